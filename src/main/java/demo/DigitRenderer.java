package demo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws numbers from a strip of digit cells: cell i of a row shows digit i.
 */
public final class DigitRenderer {

	/**
	 * Draws the decimal digits of value, one cell every advance pixels: from x rightwards when
	 * fromLeft is set, else ending with the last digit at x. row picks the strip's row of cells.
	 */
	public static void draw(Graphics g, Image digits, int value, int x, int y, int cellWidth,
			int cellHeight, int advance, int row, boolean fromLeft) {
		String s = Integer.toString(value);
		// Right-aligned start: for "48" with advance 7 and x 45 the cells begin at 38 and 45, so
		// the last digit's cell starts at x.
		int cellX = fromLeft ? x : x - (s.length() - 1) * advance;
		for (int i = 0; i < s.length(); i++, cellX += advance) {
			int digit = s.charAt(i) - '0';
			g.setClip(cellX, y, cellWidth, cellHeight);
			// The strip shifts left by digit cells and up by row cells, so only the wanted cell
			// falls in the clip. The clip stays set after return.
			g.drawImage(digits, cellX - digit * cellWidth, y - row * cellHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
