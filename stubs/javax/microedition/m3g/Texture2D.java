/*
 * Stand-in for JSR 184 (javax.microedition.m3g.Texture2D), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

/**
 * Holds an image and the blending, wrapping and filtering codes set on it, checking each code's
 * range, with no rendering and no Object3D base; unlike JSR 184, the constructor does not reject
 * images whose width or height is not a power of two.
 */
public class Texture2D {

    public static final int FILTER_BASE_LEVEL = 208;
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_ADD = 224;
    public static final int FUNC_BLEND = 225;
    public static final int FUNC_DECAL = 226;
    public static final int FUNC_MODULATE = 227;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;
    public static final int WRAP_REPEAT = 241;

    private final Image2D image;
    private int blending = FUNC_MODULATE;
    private int wrappingS = WRAP_REPEAT;
    private int wrappingT = WRAP_REPEAT;
    private int levelFilter = FILTER_BASE_LEVEL;
    private int imageFilter = FILTER_NEAREST;

    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException("image");
        }
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setBlending(int func) {
        if (func < FUNC_ADD || func > FUNC_REPLACE) {
            throw new IllegalArgumentException("blending " + func);
        }
        blending = func;
    }

    public int getBlending() {
        return blending;
    }

    public void setWrapping(int wrapS, int wrapT) {
        if (wrapS < WRAP_CLAMP || wrapS > WRAP_REPEAT || wrapT < WRAP_CLAMP || wrapT > WRAP_REPEAT) {
            throw new IllegalArgumentException("wrapping " + wrapS + ", " + wrapT);
        }
        wrappingS = wrapS;
        wrappingT = wrapT;
    }

    public int getWrappingS() {
        return wrappingS;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        if (levelFilter < FILTER_BASE_LEVEL || levelFilter > FILTER_NEAREST
                || imageFilter < FILTER_LINEAR || imageFilter > FILTER_NEAREST) {
            throw new IllegalArgumentException("filtering " + levelFilter + ", " + imageFilter);
        }
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public int getImageFilter() {
        return imageFilter;
    }
}
