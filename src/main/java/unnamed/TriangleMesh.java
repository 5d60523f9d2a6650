/*
 * Holds a fixed-capacity M3G vertex buffer and triangle-strip index buffer for independent
 * triangles or four-vertex strips. Construction sizes the arrays from the capacity and builds
 * every strip up front. addVertices appends blocks and reports where each block starts, while the
 * set methods overwrite data in place. Positions use scale 1/256, and texture coordinates are
 * scaled by the inverse of the texture's larger side.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TriangleMesh extends MeshBase
{
    private MeshBuffers buffers;
    private VertexArray positions;
    private VertexArray normals;
    private VertexArray colors;
    private VertexArray texCoords;
    /**
     * For a 128 by 64 texture this becomes 1/128, so a texel coordinate of 64 maps to 0.5.
     */
    private float texScale = 1.0F;
    private int primitiveType;
    private int vertexCount;
    /**
     * Only addVertices advances this count.
     */
    private int usedVertices;

    public TriangleMesh(int primitive_type, Material material, int max_vertices)
    {
        initialize(primitive_type, material, max_vertices);
    }

    public TriangleMesh(short[] pos, short[] n, byte[] colors, short[] uvs, int primitive_type, Material material)
    {
        // The capacity equals the vertex count of pos, which is then filled completely.
        initialize(primitive_type, material, pos.length / 3);
        addVertices(pos, n, colors, uvs);
    }

    private void initialize(int primitive, Material material, int max_vertices)
    {
        primitiveType = primitive;
        this.material = material;

        Appearance a;
        Texture2D tex;
        int texSize;

        texSize = 0;

        if (((a = (Appearance)material.getAppearance()) != null) && ((tex = a.getTexture(0)) != null))
        {
            texSize = Math.max(tex.getImage().getWidth(), tex.getImage().getHeight());
        }

        if (texSize > 0)
        {
            texScale /= texSize;
        }

        vertexCount = max_vertices;
        buffers = new MeshBuffers();
        buffers.vertices = new VertexBuffer();
        int[] strips = null;

        // Type 0 uses 3-vertex strips and type 1 uses 4-vertex strips. With capacity 10 and type 0
        // there are 3 strips covering 9 vertices, so vertex 9 is never indexed.
        if (primitiveType == 0)
        {
            strips = new int[vertexCount / 3];

            for (int i = 0; i < strips.length; ++i)
            {
                strips[i] = 3;
            }
        }
        else if (primitiveType == 1)
        {
            strips = new int[vertexCount / 4];

            for (int i = 0; i < strips.length; ++i)
            {
                strips[i] = 4;
            }
        }

        // Indices are implicit, starting at 0, so strip k covers consecutive vertices.
        buffers.indices = new TriangleStripArray(0, strips);
        // Normal and color arrays are created only when their data first arrives.
        positions = new VertexArray(vertexCount, 3, 2);
        texCoords = new VertexArray(vertexCount, 2, 2);
    }

    /**
     * Returns -1 without changes when pos is null or capacity would be exceeded. Otherwise it
     * returns the block's first vertex. For example, with 6 used, 9 shorts fill vertices 6 to 8
     * and it returns 6.
     */
    public final int addVertices(short[] pos, short[] n, byte[] colors, short[] uvs)
    {
        if (pos == null)
        {
            return -1;
        }
        else
        {
            int vertexCount = pos.length / 3;

            if (usedVertices + vertexCount > this.vertexCount)
            {
                return -1;
            }
            else
            {
                positions.set(usedVertices, vertexCount, pos);
                // 0.00390625 is 1/256, so a stored 256 means one unit.
                buffers.vertices.setPositions(positions, 0.00390625F, null);

                if (n != null)
                {
                    if (normals == null)
                    {
                        normals = new VertexArray(this.vertexCount, 3, 2);
                    }

                    if (n.length == vertexCount * 3)
                    {
                        normals.set(usedVertices, vertexCount, n);
                    }

                    // one normal per primitive: expand it to every vertex
                    if (primitiveType == 0 && n.length == vertexCount || primitiveType == 1 && n.length / 3 == vertexCount / 4)
                    {
                        // Each normal triple is repeated for every vertex of its primitive: 9
                        // shorts per input normal for triangles, 12 for four-vertex strips.
                        int stride = primitiveType == 0 ? 9 : 12;
                        short[] nin = new short[vertexCount * 3];

                        // For 6 triangle vertices given normals n[0..5], slots 0, 3 and 6 take
                        // triple 0, and slots 9, 12 and 15 take triple 1.
                        for (int i = 0; i < nin.length; i += 3)
                        {
                            short nx = n[i / stride * 3];
                            short ny = n[i / stride * 3 + 1];
                            short nz = n[i / stride * 3 + 2];

                            nin[i] = nx;
                            nin[i + 1] = ny;
                            nin[i + 2] = nz;
                        }

                        normals.set(usedVertices, vertexCount, nin);
                    }

                    buffers.vertices.setNormals(normals);
                }

                // Both sides equal 12 times the vertex count only when colors carries four bytes
                // per vertex.
                if (colors != null && colors.length * 3 == pos.length << 2)
                {
                    if (this.colors == null)
                    {
                        this.colors = new VertexArray(this.vertexCount, 4, 1);
                    }

                    this.colors.set(usedVertices, vertexCount, colors);
                    buffers.vertices.setColors(this.colors);
                }

                // Texture coordinates are skipped for this block unless there are two shorts per
                // vertex.
                if (uvs != null && uvs.length / 2 == vertexCount)
                {
                    texCoords.set(usedVertices, vertexCount, uvs);
                    buffers.vertices.setTexCoords(0, texCoords, texScale, null);
                }

                usedVertices += vertexCount;
                return usedVertices - vertexCount;
            }
        }
    }

    /**
     * Writes pos.length / 3 vertices from offset without changing usedVertices.
     */
    public final void setPositionsAt(int offset, short[] pos)
    {
        positions.set(offset, pos.length / 3, pos);
        buffers.vertices.setPositions(positions, 0.00390625F, null);
    }

    public final void setTexCoordsAt(int offset, short[] uvs)
    {
        texCoords.set(offset, uvs.length / 2, uvs);
        buffers.vertices.setTexCoords(0, texCoords, texScale, null);
    }

    public final Object getRenderData()
    {
        return buffers;
    }

    public final void setPositions(short[] vertices)
    {
        // An array longer than the capacity is ignored entirely.
        if (vertices.length <= vertexCount * 3)
        {
            positions.set(0, vertices.length / 3, vertices);
            buffers.vertices.setPositions(positions, 0.00390625F, null);
        }
    }

    public final void setTexCoords(short[] uvs)
    {
        texCoords.set(0, uvs.length / 2, uvs);
        buffers.vertices.setTexCoords(0, texCoords, texScale, null);
    }

    /**
     * Accepts four bytes per vertex, or a single RGBA color that becomes the buffer's default
     * color. When the capacity is 1, four bytes take the first branch.
     */
    public final void setColors(byte[] newColors)
    {
        if (newColors != null)
        {
            if (this.colors == null)
            {
                this.colors = new VertexArray(vertexCount, 4, 1);
            }

            if (newColors.length == vertexCount << 2)
            {
                this.colors.set(0, newColors.length / 4, newColors);
                buffers.vertices.setColors(this.colors);
            }
            else if (newColors.length == 4)
            {
                // The bytes R, G, B, A are repacked as ARGB. For example, 255, 0, 0, 128 becomes
                // 0x80FF0000.
                int color = (newColors[3] & 0xFF) << 24 | (newColors[0] & 0xFF) << 16 | (newColors[1] & 0xFF) << 8 | newColors[2] & 0xFF;
                buffers.vertices.setDefaultColor(color);
            }
        }
    }

    public final void setDefaultColor(int color)
    {
        buffers.vertices.setDefaultColor(color);
    }
}
