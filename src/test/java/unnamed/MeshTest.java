/*
 * Checks how TriangleMesh fills its vertices and how TexturedAppearance maps its modes onto the
 * JSR 184 classes; the helpers reach the VertexBuffer inside a mesh's MeshBuffers, and normals
 * copies count three-short normals out of it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.VertexBuffer;

import org.junit.Test;

import demo.Host;

public class MeshTest {

	static TexturedAppearance look(int shading, int textureMode, int compositeMode, int culling) {
		return new TexturedAppearance(shading, "/res/mesh/texture.png", textureMode, compositeMode, culling);
	}

	static VertexBuffer buffer(TriangleMesh mesh) {
		return ((MeshBuffers) mesh.getRenderData()).vertices;
	}

	static short[] normals(TriangleMesh mesh, int count) {
		short[] values = new short[count * 3];
		buffer(mesh).getNormals().get(0, count, values);
		return values;
	}

	public static class Vertices implements Runnable {
		public void run() {
			short[] triangle = new short[9];
			// Mode 0 with room for 6 vertices: 18 shorts are six xyz vertices, two triangles, each
			// given one normal; addVertices returns the first vertex index, or -1 once the mesh is
			// full.
			TriangleMesh triangles = new TriangleMesh(0, look(0, 0, 0, 0), 6);
			assertEquals(0, triangles.addVertices(new short[18], new short[] { 1, 2, 3, 4, 5, 6 }, null, null));
			assertEquals(-1, triangles.addVertices(triangle, new short[] { 7, 8, 9 }, null, null));
			assertArrayEquals(new short[] { 1, 2, 3, 1, 2, 3, 1, 2, 3, 4, 5, 6, 4, 5, 6, 4, 5, 6 }, normals(triangles, 6));

			// In mode 1, 24 shorts with two normals make runs of four vertices, so the next call
			// starts at vertex 8 and the third finds all 12 places taken.
			TriangleMesh strips = new TriangleMesh(1, look(0, 0, 0, 0), 12);
			assertEquals(0, strips.addVertices(new short[24], new short[] { 1, 2, 3, 4, 5, 6 }, null, null));
			assertEquals(8, strips.addVertices(new short[12], new short[] { 7, 8, 9 }, null, null));
			assertEquals(-1, strips.addVertices(new short[12], new short[] { 0, 0, 0 }, null, null));
			short[] expected = new short[36];
			for (int i = 0; i < 36; i++) {
				// Each normal repeats over four vertices: for i 0 to 11 the pattern is 1, 2, 3;
				// from 12 on it is 4, 5, 6.
				expected[i] = (short) (i / 12 * 3 + i % 3 + 1);
			}
			assertArrayEquals(expected, normals(strips, 12));

			// The bytes go in as red, green, blue, alpha and come out packed as ARGB: 255, 200,
			// 100, 150 give 0xFF, 0xC8, 0x64, 0x96.
			strips.setColors(new byte[] { (byte) 200, 100, (byte) 150, (byte) 255 });
			assertEquals(0xFFC86496, buffer(strips).getDefaultColor());
		}
	}

	@Test
	public void addVerticesFillsToCapacityWithOneNormalPerPrimitive() throws Exception {
		Host.run(Vertices.class);
	}

	public static class Modes implements Runnable {
		public void run() {
			int[] blending = { 228, 225, 224, 227 };
			int[] compositing = { 68, 64, 65, 66, 67 };
			int[] culling = { 160, 161, 162 };
			for (int i = 0; i < 5; i++) {
				TexturedAppearance look = look(i % 2, i % 4, i, i % 3);
				Appearance a = (Appearance) look.getAppearance();
				assertEquals(blending[i % 4], a.getTexture(0).getBlending());
				assertEquals(compositing[i], a.getCompositingMode().getBlending());
				assertEquals(culling[i % 3], a.getPolygonMode().getCulling());
				assertEquals(i % 2 == 1 ? 165 : 164, a.getPolygonMode().getShading());
				// Composite mode 7 must leave the blending as it was, while a new culling value
				// takes effect at once.
				look.setCompositeMode(7);
				assertEquals(compositing[i], a.getCompositingMode().getBlending());
				look.setCulling((i + 1) % 3);
				assertEquals(culling[(i + 1) % 3], a.getPolygonMode().getCulling());
			}
		}
	}

	@Test
	public void texturedAppearanceMapsItsModesToM3g() throws Exception {
		Host.run(Modes.class);
	}

	@Test
	public void setViewportKeepsTheDrawMode() {
		RenderConfig.setViewport(2, 5, 6, 7);
		assertEquals(2, RenderConfig.drawMode);
		assertEquals(6, RenderConfig.viewportWidth);
	}
}
