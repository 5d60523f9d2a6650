package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A one-colour bitmap font read from a .ssf resource: the line height (byte), the colour (int,
 * 0xRRGGBB), the glyph count (short), then per glyph its char, its width (byte, the advance) and
 * one short per pixel row, the leftmost pixel in the top bit. The glyphs are kept side by side in
 * one image. '|' in a text starts a new line.
 */
public final class BitmapFont
{
    private int height;
    private Image strip;
    /**
     * Indexed by char code, so glyph chars in the file must be below 256.
     */
    private int[] offsets = new int[256];
    private int[] widths = new int[256];
    private boolean clipOn;
    private int clipTop;
    private int clipBottom;

    public BitmapFont(DataInputStream in)
    {
        try
        {
            // Signed byte, so a line height is at most 127.
            height = in.readByte();
            // The file gives RGB only. The alpha is forced opaque.
            int colour = 0xFF000000 | in.readInt();
            int count = in.readShort();
            char[] chars = new char[count];
            // One short per pixel row, so a glyph is at most 16 pixels wide.
            short[][] rows = new short[count][height];
            int total = 0;
            for (int i = 0; i < count; i++)
            {
                chars[i] = in.readChar();
                // A glyph's x in the strip is the sum of the earlier widths. Widths 5 and 3 put
                // the second glyph at 5.
                offsets[chars[i]] = total;
                widths[chars[i]] = in.readByte();
                // A repeated char overwrites its offset and width, but its earlier columns still
                // widen the strip.
                total += widths[chars[i]];
                for (int r = 0; r < height; r++)
                {
                    rows[i][r] = in.readShort();
                }
            }
            in.close();
            // The strip is total wide and height tall. Pixels left at 0 are transparent, since
            // alpha is processed.
            int[] pixels = new int[total * height];
            for (int i = 0; i < count; i++)
            {
                for (int r = 0; r < height; r++)
                {
                    for (int c = 0; c < widths[chars[i]]; c++)
                    {
                        // Shifting left by c brings column c to bit 15. For example, row 0xC000
                        // sets columns 0 and 1.
                        if ((rows[i][r] << c & 0x8000) != 0)
                        {
                            pixels[r * total + offsets[chars[i]] + c] = colour;
                        }
                    }
                }
            }
            strip = Image.createRGBImage(pixels, total, height, true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * While on, lines that lie wholly outside the rows y to y + h are not drawn.
     */
    public void setClipRegion(boolean on, int x, int y, int w, int h)
    {
        clipOn = on;
        clipTop = y;
        clipBottom = y + h;
    }

    /**
     * Wraps s at spaces to the width and lays the lines out in the box by the anchor's LEFT,
     * HCENTER, RIGHT and TOP, VCENTER, BOTTOM bits.
     */
    public void drawText(Graphics g, String s, int x, int y, int width, int height, int anchor)
    {
        Vector lines = wrap(s, width);
        int lineY = y;
        if ((anchor & Graphics.VCENTER) != 0)
        {
            // height is the box's, this.height the line's. Remainders round toward zero, and text
            // taller than the box starts above y.
            lineY += (height - lines.size() * this.height) / 2;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            lineY += height - lines.size() * this.height;
        }
        for (int i = 0; i < lines.size(); i++, lineY += this.height)
        {
            // Skipped lines still move lineY, so later lines keep their places.
            if (clipOn && (lineY + this.height <= clipTop || lineY >= clipBottom))
            {
                continue;
            }
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0)
            {
                lineX += (width - stringWidth(line)) / 2;
            }
            else if ((anchor & Graphics.RIGHT) != 0)
            {
                lineX += width - stringWidth(line);
            }
            drawLine(g, line, lineX, lineY);
        }
    }

    /**
     * Draws s as one line with the anchor point at (x, y).
     */
    public void drawTextAnchored(Graphics g, String s, int x, int y, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0)
        {
            x -= stringWidth(s) / 2;
        }
        else if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= stringWidth(s);
        }
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= height / 2;
        }
        else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
        {
            y -= height;
        }
        drawLine(g, s, x, y);
    }

    private void drawLine(Graphics g, String s, int x, int y)
    {
        for (int i = 0; i < s.length(); i++)
        {
            // Masking maps every char to 0..255, so a char above 255 draws the glyph of its low
            // byte.
            int c = s.charAt(i) & 0xFF;
            // Chars the font lacks have width 0 and take no space.
            if (widths[c] > 0)
            {
                g.drawRegion(strip, offsets[c], 0, widths[c], height, Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
                x += widths[c];
            }
        }
    }

    private int stringWidth(String s)
    {
        int w = 0;
        for (int i = 0; i < s.length(); i++)
        {
            // Uses the same masking as drawLine, so measured and drawn widths agree.
            w += widths[s.charAt(i) & 0xFF];
        }
        return w;
    }

    private Vector wrap(String s, int width)
    {
        Vector lines = new Vector();
        int start = 0;
        // <= makes a text ending in '|' end with an empty line. An empty string gives one empty
        // line.
        while (start <= s.length())
        {
            int end = s.indexOf('|', start);
            if (end == -1)
            {
                end = s.length();
            }
            String line = "";
            int from = start;
            while (from < end)
            {
                int space = s.indexOf(' ', from);
                // A space past this line's '|' belongs to a later line.
                int wordEnd = space == -1 || space > end ? end : space;
                String word = s.substring(from, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                // A word wider than width stays alone on its line and is not broken.
                if (line.length() > 0 && stringWidth(joined) > width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = joined;
                }
                // Skips the space. Runs of spaces give empty words, which keep the spaces in the
                // line.
                from = wordEnd + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }
}
