/*
 * Stand-in for JSR 184 (javax.microedition.m3g.CompositingMode), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

public class CompositingMode {

    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;

    private int blending = REPLACE;

    public void setBlending(int mode) {
        if (mode < ALPHA || mode > REPLACE) {
            throw new IllegalArgumentException("blending " + mode);
        }
        blending = mode;
    }

    public int getBlending() {
        return blending;
    }
}
