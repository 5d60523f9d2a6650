/*
 * Stand-in for JSR 184 (javax.microedition.m3g.Image2D), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {

    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private final int format;
    private final int width;
    private final int height;

    public Image2D(int format, Object image) {
        if (format < ALPHA || format > RGBA) {
            throw new IllegalArgumentException("format " + format);
        }
        // A non-Image source throws ClassCastException here; JSR 184 throws
        // IllegalArgumentException.
        Image source = (Image) image;
        this.format = format;
        width = source.getWidth();
        height = source.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
