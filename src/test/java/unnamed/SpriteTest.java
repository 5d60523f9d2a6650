package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import demo.Host;

/**
 * TiledAnimation on res/test/backref.act, whose payload copies rect 1 from rect 0 with a
 * back-reference: one frame a transform (0, 1, 2, 3, 5, 6), each drawing rect 1 (x 2, y 1, 3 x 2
 * in atlas.png, where pixel (x, y) has red x + 1 and green y + 1) at (10, 10); sequence 6 plays
 * frames 0, 1, 2.
 */
public class SpriteTest {

	static TiledAnimation sheet() {
		return new TiledAnimation("/res/test/backref.act", "/res/test/atlas.png");
	}

	public static class Wrap implements Runnable {
		public void run() {
			TiledAnimation sprite = sheet();
			sprite.setSequence(6);
			Image screen = Image.createImage(352, 416);
			boolean[] wraps = new boolean[6];
			for (int i = 0; i < wraps.length; i++) {
				wraps[i] = sprite.drawFrame(screen.getGraphics(), 0, 0);
			}
			// Sequence 6 has three frames, so drawFrame is true on every third call.
			assertEquals("[false, false, true, false, false, true]", java.util.Arrays.toString(wraps));
			assertTrue(sprite.looped);
			sprite.setSequence(0);
			// setSequence clears looped.
			assertFalse(sprite.looped);
			assertEquals(0, sprite.sequenceIndex);

			// a second sprite on the same atlas draws from the image the first one loaded
			Image shot = Image.createImage(40, 40);
			sheet().drawFrame(shot.getGraphics(), 0, 0);
			// Tile pixel (0, 0) is atlas (2, 1): red 3 and green 2, hence 0x030280.
			assertEquals(3 << 16 | 2 << 8 | 0x80, Transforms.pixel(shot, 10, 10));
		}
	}

	@Test
	public void aPackedSheetPlaysAndDrawFrameTellsTheWrap() throws Exception {
		Host.run(Wrap.class);
	}

	public static class Transforms implements Runnable {
		public void run() {
			TiledAnimation sprite = sheet();
			// for each transform: the tile pixel (x, y) that lands at (10 + u, 10 + v)
			int[][] expected = {
					{ 0, 0, 1, 0, 2, 0, 0, 1 }, // none: (u, v)
					{ 0, 1, 1, 1, 2, 1, 0, 0 }, // upside down: (u, 1 - v)
					{ 2, 0, 1, 0, 0, 0, 2, 1 }, // mirrored: (2 - u, v)
					{ 2, 1, 1, 1, 0, 1, 2, 0 }, // turned 180: (2 - u, 1 - v)
					{ 0, 1, 1, 1, -1, -1, 2, 0 }, // turned a quarter clockwise, 2 wide: (v, 1 - u)
					{ 2, 0, 1, 0, -1, -1, 0, 1 }, // turned a quarter counter-clockwise: (2 - v, u)
			};
			int[][] at = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 0, 1 } };
			for (int t = 0; t < expected.length; t++) {
				Image screen = Image.createImage(40, 40);
				sprite.setSequence(t);
				sprite.drawFrame(screen.getGraphics(), 0, 0);
				// Quarter turns make the tile 2 wide and 3 tall, so two sample points move inside
				// it; entries with x -1 are not checked.
				if (t >= 4) {
					at[1] = new int[] { 0, 1 };
					at[3] = new int[] { 1, 2 };
				}
				for (int i = 0; i < at.length; i++) {
					int x = expected[t][i * 2], y = expected[t][i * 2 + 1];
					int pixel = pixel(screen, 10 + at[i][0], 10 + at[i][1]);
					if (x >= 0) {
						// Tile pixel (x, y) is atlas (x + 2, y + 1), so red is x + 3 and green is
						// y + 2.
						assertEquals("transform " + t + " at " + i, (x + 3) << 16 | (y + 2) << 8 | 0x80, pixel);
					}
				}
				// A new image is white; the column just right of the tile, which is 3 or 2 wide,
				// must stay white.
				assertEquals("outside the tile", 0xFFFFFF, pixel(screen, t < 4 ? 13 : 12, 10));
			}
		}

		static int pixel(Image image, int x, int y) {
			int[] rgb = new int[1];
			image.getRGB(rgb, 0, 1, x, y, 1, 1);
			return rgb[0] & 0xFFFFFF;
		}
	}

	@Test
	public void eachTransformLandsTheTileAtThePartsPosition() throws Exception {
		Host.run(Transforms.class);
	}
}
