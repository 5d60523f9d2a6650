/*
 * Stand-in for JSR 184 (javax.microedition.m3g.VertexBuffer), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

public class VertexBuffer {

    private VertexArray positions;
    private float positionScale = 1.0F;
    private VertexArray normals;
    private VertexArray colors;
    private final VertexArray[] texCoords = new VertexArray[2];
    private final float[] texCoordScales = new float[2];
    private int defaultColor = 0xFFFFFFFF;

    /**
     * The bias is ignored and no component count is checked, unlike JSR 184.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public VertexArray getNormals() {
        return normals;
    }

    public void setColors(VertexArray colors) {
        this.colors = colors;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        texCoordScales[index] = scale;
    }

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }

    public int getDefaultColor() {
        return defaultColor;
    }
}
