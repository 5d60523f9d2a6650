package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sprite sheet, parsed from big-endian shorts: the image count, then per image its tile count
 * and x, y, width, height per tile; the frame count, then per frame its part count and image id,
 * rect id, transform, x offset, y offset per part; the sequence count, then per sequence its
 * length and frame indices. A sheet that cannot be read leaves the arrays it did not reach null.
 */
public final class SpriteData
{
    public int[] tileCounts;
    public int[][][] tileRects;
    public int[][] frames;
    public int[][] sequences;

    public SpriteData(byte[] data)
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try
        {
            tileCounts = new int[in.readShort()];
            tileRects = new int[tileCounts.length][][];
            for (int i = 0; i < tileCounts.length; i++)
            {
                tileCounts[i] = in.readShort();
                // Four shorts per tile: x, y, width, height.
                tileRects[i] = readRecords(in, tileCounts[i], 4);
            }
            frames = new int[in.readShort()][];
            for (int i = 0; i < frames.length; i++)
            {
                int parts = in.readShort();
                // [0] is the part count, and part p sits at 1 + 5p to 5 + 5p. Two parts give
                // length 11.
                frames[i] = new int[1 + parts * 5];
                frames[i][0] = parts;
                for (int j = 1; j < frames[i].length; j++)
                {
                    frames[i][j] = in.readShort();
                }
            }
            sequences = new int[in.readShort()][];
            for (int i = 0; i < sequences.length; i++)
            {
                // The length is read before readRecords starts, since arguments run left to right.
                // The result is one record of that length.
                sequences[i] = readRecords(in, 1, in.readShort())[0];
            }
        }
        catch (IOException e)
        {
            // Data that ends early leaves the section it was in with null entries, and later
            // sections null.
            e.printStackTrace();
        }
    }

    private static int[][] readRecords(DataInputStream in, int count, int length) throws IOException
    {
        int[][] records = new int[count][length];
        for (int i = 0; i < count; i++)
        {
            for (int j = 0; j < length; j++)
            {
                records[i][j] = in.readShort();
            }
        }
        return records;
    }
}
