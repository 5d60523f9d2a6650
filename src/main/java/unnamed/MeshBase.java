/*
 * Declares the mesh contract: appending vertex blocks, overwriting positions, texture coordinates
 * or colors, exposing backend render data, and holding the material that subclasses assign.
 */
package unnamed;

public abstract class MeshBase {

    protected Material material;

    public abstract int addVertices(short[] pos, short[] n, byte[] colors, short[] uvs);

    public abstract Object getRenderData();

    public final Material getMaterial() {
        return material;
    }

    public abstract void setPositions(short[] vertices);

    public abstract void setPositionsAt(int offset, short[] vertices);

    public abstract void setTexCoords(short[] uvs);

    public abstract void setTexCoordsAt(int offset, short[] uvs);

    public abstract void setColors(byte[] colors);

    public abstract void setDefaultColor(int color);
}
