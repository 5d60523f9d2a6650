/*
 * Stand-in for JSR 184 (javax.microedition.m3g.PolygonMode), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

/**
 * Unlike JSR 184, it keeps no winding or two-sided lighting settings.
 */
public class PolygonMode {

    public static final int CULL_BACK = 160;
    public static final int CULL_FRONT = 161;
    public static final int CULL_NONE = 162;
    public static final int SHADE_FLAT = 164;
    public static final int SHADE_SMOOTH = 165;

    private int culling = CULL_BACK;
    private int shading = SHADE_SMOOTH;
    private boolean perspectiveCorrection;

    public void setCulling(int mode) {
        if (mode < CULL_BACK || mode > CULL_NONE) {
            throw new IllegalArgumentException("culling " + mode);
        }
        culling = mode;
    }

    public int getCulling() {
        return culling;
    }

    public void setShading(int mode) {
        if (mode != SHADE_FLAT && mode != SHADE_SMOOTH) {
            throw new IllegalArgumentException("shading " + mode);
        }
        shading = mode;
    }

    public int getShading() {
        return shading;
    }

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
