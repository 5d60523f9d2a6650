/*
 * Checks ResourceLoader's text table and BitmapFont's layout; each font case draws on a white
 * image and measures the box around every non-white pixel.
 */
package unnamed;

import static demo.TextIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import demo.Host;

public class TextTest {

	public static class Texts implements Runnable {
		public void run() {
			String[] texts = new ResourceLoader().loadTexts("/res/common/txt.lang");
			// One text per id, so the count is the highest id, levelTextAlt[14], plus one; a
			// missing file gives an empty array, not an exception.
			assertEquals(levelTextAlt[14] + 1, texts.length);
			for (int i = 0; i < texts.length; i++) {
				assertTrue("text " + i, texts[i].trim().length() > 0);
			}
			int[] board = { 0, TXT_DEFAULT, TXT_LEVEL_HINT, TXT_SPECIAL, TXT_NEEDS_KEY, TXT_ONE_STAR, TXT_TWO_STARS, TXT_THREE_STARS };
			for (int i = 0; i < board.length; i++) {
				String s = texts[board[i]];
				// Every one of these needs '#' and '*', and those from index 5 on also need '$'.
				assertTrue(s, s.indexOf('#') >= 0 && s.indexOf('*') >= 0 && (i < 5 || s.indexOf('$') >= 0));
			}
			assertEquals(0, new ResourceLoader().loadTexts("/res/common/missing.lang").length);
		}
	}

	@Test
	public void loadTextsGivesOneTextPerId() throws Exception {
		Host.run(Texts.class);
	}

	public static class Font implements Runnable {
		public void run() {
			BitmapFont font = new BitmapFont(new DataInputStream("".getClass().getResourceAsStream("/res/common/fontSmall.ssf")));
			int h = font.getHeight();
			// wrapped to the width: three lines, each within it
			Image image = Image.createImage(200, 100);
			font.drawText(image.getGraphics(), "aaa bbb ccc", 10, 0, 30, 100, Graphics.TOP | Graphics.LEFT);
			int[] box = ink(image);
			// Wrapped into the 30-wide box at x 10, the ink stays in columns 10 to 39 and ends
			// between two and three line heights down, so three lines.
			assertTrue(box[0] >= 10 && box[2] < 40);
			assertTrue(box[3] > 2 * h && box[3] < 3 * h);
			// placed by the anchor in the box
			image = Image.createImage(200, 100);
			font.drawText(image.getGraphics(), "ab", 0, 0, 200, 100, Graphics.HCENTER | Graphics.VCENTER);
			box = ink(image);
			// Centred in 200 by 100, the ink's left plus right is about 200 and its top plus
			// bottom about 100.
			assertTrue(Math.abs(box[0] + box[2] - 200) <= 2 && Math.abs(box[1] + box[3] - 100) <= h);
			image = Image.createImage(200, 100);
			font.drawText(image.getGraphics(), "ab", 0, 0, 200, 100, Graphics.RIGHT | Graphics.BOTTOM);
			box = ink(image);
			assertTrue(box[2] >= 194 && box[3] >= 100 - h / 2);
			image = Image.createImage(200, 100);
			font.drawTextAnchored(image.getGraphics(), "ab", 100, 50, Graphics.RIGHT | Graphics.TOP);
			box = ink(image);
			assertTrue(box[2] < 100 && box[2] >= 96 && box[1] >= 50);
			// with the clip region on, lines wholly outside it are left out
			image = Image.createImage(200, 100);
			// Only rows 2h to 3h are drawn, where the third of the six '|'-separated lines lies;
			// the clip stays set on the font until it is turned off.
			font.setClipRegion(true, 0, 2 * h, 200, h);
			font.drawText(image.getGraphics(), "a|b|c|d|e|f", 0, 0, 200, 100, Graphics.TOP | Graphics.LEFT);
			font.setClipRegion(false, 0, 0, 0, 0);
			box = ink(image);
			assertTrue(box[1] >= 2 * h && box[3] < 3 * h);
		}

		/** The left, top, right and bottom of the ink on the image. */
		static int[] ink(Image image) {
			int w = image.getWidth(), h = image.getHeight();
			int[] pixels = new int[w * h];
			image.getRGB(pixels, 0, w, 0, 0, w, h);
			// Starts inverted so that any ink pixel replaces it; a right edge still at -1 means
			// the image is blank.
			int[] box = { w, h, -1, -1 };
			for (int i = 0; i < pixels.length; i++) {
				if ((pixels[i] & 0xFFFFFF) != 0xFFFFFF) {
					box[0] = Math.min(box[0], i % w);
					box[1] = Math.min(box[1], i / w);
					box[2] = Math.max(box[2], i % w);
					box[3] = Math.max(box[3], i / w);
				}
			}
			assertTrue("ink", box[2] >= 0);
			return box;
		}
	}

	@Test
	public void bitmapFontWrapsPlacesAndClipsItsLines() throws Exception {
		Host.run(Font.class);
	}
}
