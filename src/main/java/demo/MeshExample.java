/*
 * Runs the mesh classes outside a game and prints what M3G reports. Once the emulated device is
 * set up, one TexturedAppearance is shared by a mesh of separate triangles and a mesh of strips.
 * Each mesh then takes one more addVertices call than the vertex count passed to its constructor
 * covers, and the value of every call is printed. The normals are then read back from the mesh's
 * M3G VertexBuffer. After the appearance's mode setters run, the resulting Texture2D,
 * CompositingMode and PolygonMode values are printed, followed by RenderConfig's viewport fields
 * and the M3G version.
 */
package demo;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.VertexBuffer;

import unnamed.MeshBuffers;
import unnamed.RenderConfig;
import unnamed.TexturedAppearance;
import unnamed.TriangleMesh;

/**
 * The mesh library's example: a textured appearance, a mesh of each primitive type on it, and
 * what the M3G objects hold afterwards.
 */
public final class MeshExample {

	public static void main(String[] args) {
		// The host's part: sets up the emulated device, so that lcdui Image works.
		org.microemu.app.Headless.main(new String[0]);

		TexturedAppearance look = new TexturedAppearance(1, "/res/mesh/texture.png", 0, 1, 0);
		// Two triangles, each with its own normal, colour and texture coordinates.
		TriangleMesh triangles = new TriangleMesh(0, look, 6);
		// Six vertices of x, y and z each.
		short[] trianglePositions = { 0, 0, 0, 256, 0, 0, 0, 256, 0, 0, 0, 256, 256, 0, 256, 0, 256, 256 };
		// Two normals, one per triangle rather than one per vertex.
		short[] triangleNormals = { 0, 0, 127, 0, 127, 0 };
		print("triangles: first index", triangles.addVertices(trianglePositions, triangleNormals,
				colours(6), texCoords(6)));
		// Colours and texture coordinates are null here, and the call brings the mesh to twelve
		// vertices against the six passed to the constructor.
		print("triangles: past capacity", triangles.addVertices(trianglePositions, triangleNormals, null, null));
		printNormals("triangles", triangles, 6);

		// Two four-vertex strips.
		TriangleMesh strips = new TriangleMesh(1, look, 8);
		short[] strip = { 0, 0, 0, 256, 0, 0, 0, 256, 0, 256, 256, 0 };
		// Four vertices of one strip, with a single normal for the whole strip.
		print("strips: first index", strips.addVertices(strip, new short[] { 127, 0, 0 }, colours(4), texCoords(4)));
		print("strips: first index", strips.addVertices(strip, new short[] { 0, -127, 0 }, colours(4), texCoords(4)));
		print("strips: past capacity", strips.addVertices(strip, new short[] { 0, 0, -127 }, null, null));
		printNormals("strips", strips, 8);

		look.setTextureMode(3);
		look.setCompositeMode(2);
		look.setCulling(2);
		strips.setColors(new byte[] { (byte) 200, 100, (byte) 150, (byte) 255 });
		// The values printed below show what the mode numbers set above become in the M3G objects.
		Appearance appearance = (Appearance) look.getAppearance();
		System.out.println("texture blending: " + appearance.getTexture(0).getBlending()
				+ ", wrapping: " + appearance.getTexture(0).getWrappingS()
				+ ", filter: " + appearance.getTexture(0).getImageFilter());
		System.out.println("compositing blending: " + appearance.getCompositingMode().getBlending());
		System.out.println("culling: " + appearance.getPolygonMode().getCulling()
				+ ", shading: " + appearance.getPolygonMode().getShading());
		System.out.println("strips' colour: " + Integer.toHexString(buffer(strips).getDefaultColor()));

		RenderConfig.setViewport(1, 16, 320, 240);
		System.out.println("viewport: mode " + RenderConfig.drawMode + ", x " + RenderConfig.viewportX + ", "
				+ RenderConfig.viewportWidth + " x " + RenderConfig.viewportHeight);
		System.out.println("M3G version: " + RenderConfig.getM3gVersion());
		System.exit(0);
	}

	private static byte[] colours(int vertices) {
		byte[] rgba = new byte[vertices * 4];
		for (int i = 0; i < rgba.length; i++) {
			// One RGBA quadruple per vertex; i * 40 wraps in the byte cast, so i = 7 gives 280 -
			// 256 = 24.
			rgba[i] = (byte) (i * 40);
		}
		return rgba;
	}

	private static short[] texCoords(int vertices) {
		short[] uv = new short[vertices * 2];
		for (int i = 0; i < uv.length; i++) {
			// This is (i % 2) * 32, so every vertex gets u = 0 and v = 32.
			uv[i] = (short) (i % 2 * 32);
		}
		return uv;
	}

	private static VertexBuffer buffer(TriangleMesh mesh) {
		return ((MeshBuffers) mesh.getRenderData()).vertices;
	}

	private static void print(String what, int value) {
		System.out.println(what + ": " + value);
	}

	private static void printNormals(String what, TriangleMesh mesh, int vertices) {
		short[] normals = new short[vertices * 3];
		// VertexArray.get copies vertices × 3 components, starting at vertex 0.
		buffer(mesh).getNormals().get(0, vertices, normals);
		StringBuffer s = new StringBuffer(what).append(" normals:");
		for (int i = 0; i < normals.length; i += 3) {
			s.append(" (").append(normals[i]).append(' ').append(normals[i + 1]).append(' ').append(normals[i + 2]).append(')');
		}
		System.out.println(s);
	}
}
