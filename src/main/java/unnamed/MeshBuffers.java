/*
 * Pairs a vertex buffer with the index buffer that draws it.
 */
package unnamed;

import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.VertexBuffer;

public final class MeshBuffers
{
    public VertexBuffer vertices;
    public IndexBuffer indices;
}
