/*
 * Reads the whole resource into memory, decodes it once and splits it into lines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a text table: UTF-8, one text per line in id order. A missing or unreadable resource gives
 * an empty table.
 */
public final class ResourceLoader
{
    public String[] loadTexts(String path)
    {
        Vector lines = new Vector();
        try
        {
            // For a missing resource getResourceAsStream gives null, the read throws, and the
            // catch is reached before any line is added.
            InputStream in = "".getClass().getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1;)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoding all the bytes at once keeps whole any UTF-8 sequence that two 1024-byte
            // reads split.
            String all = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            for (int end; (end = all.indexOf('\n', start)) != -1; start = end + 1)
            {
                lines.addElement(all.substring(start, end));
            }
            // A last line without '\n' is kept, and a trailing '\n' adds no empty text.
            if (start < all.length())
            {
                lines.addElement(all.substring(start));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String[] texts = new String[lines.size()];
        lines.copyInto(texts);
        return texts;
    }
}
