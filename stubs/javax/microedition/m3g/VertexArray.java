/*
 * Stand-in for JSR 184 (javax.microedition.m3g.VertexArray), which no registry serves: not a renderer, it
 * keeps what it is given, with the members that this project calls.
 */
package javax.microedition.m3g;

/**
 * Keeps vertex components as shorts or bytes, chosen by the component size, and copies them in and
 * out with range checks; unlike JSR 184, the constructor does not reject more than 65535 vertices.
 */
public class VertexArray {

    private final int vertexCount;
    private final int componentCount;
    private final short[] shorts;
    private final byte[] bytes;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (numVertices < 1 || numComponents < 2 || numComponents > 4
                || componentSize < 1 || componentSize > 2) {
            throw new IllegalArgumentException(numVertices + " x " + numComponents + " x " + componentSize);
        }
        vertexCount = numVertices;
        componentCount = numComponents;
        shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
        bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) {
            throw new IllegalStateException("the components are bytes");
        }
        System.arraycopy(values, 0, shorts, start(firstVertex, numVertices, values.length), numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) {
            throw new IllegalStateException("the components are shorts");
        }
        System.arraycopy(values, 0, bytes, start(firstVertex, numVertices, values.length), numVertices * componentCount);
    }

    public void get(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) {
            throw new IllegalStateException("the components are bytes");
        }
        System.arraycopy(shorts, start(firstVertex, numVertices, values.length), values, 0, numVertices * componentCount);
    }

    private int start(int firstVertex, int numVertices, int valueCount) {
        if (firstVertex < 0 || numVertices < 0 || firstVertex + numVertices > vertexCount) {
            throw new IndexOutOfBoundsException("vertices " + firstVertex + " to "
                    + (firstVertex + numVertices) + " of " + vertexCount);
        }
        if (valueCount < numVertices * componentCount) {
            throw new IllegalArgumentException("too few values: " + valueCount);
        }
        return firstVertex * componentCount;
    }
}
