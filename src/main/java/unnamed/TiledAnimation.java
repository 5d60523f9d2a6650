/*
 * Plays animations built from rectangles cut from one atlas image, using frame and sequence tables
 * read from a resource. The constructor loads both through static caches keyed by path, so
 * instances given the same paths share one Image and the same table arrays. A table resource is an
 * 8-byte header holding a big-endian length, followed by a payload that is LZSS-decoded only when
 * the signature matches. Each drawFrame call advances one step in the current sequence, then draws
 * that frame's parts inside a fixed 352 by 416 area.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledAnimation 
{
  private Image atlas;
  private SpriteData sheet;
  /**
   * tileCounts[i] is the number of rectangles for image i. tileRects[i][r] holds the x, y, width
   * and height of rectangle r.
   */
  private int[] tileCounts;
  private int[][][] tileRects;
  /**
   * Each frame row starts with its part count, followed by five ints per part: image id, rectangle
   * id, transform, x offset and y offset.
   */
  private int[][] frames;
  private int[][] sequences;
  private static int loadedImageCount;
  
  private static int maxImages = 30;
  private static Image[] images = new Image[maxImages];
  private static String[] imagePaths = new String[maxImages];
  
  private static byte sheetCount;
  private static String[] sheetPaths = new String[20];
  private static SpriteData[] sheets = new SpriteData[20];
  
  private static byte[] magicNormal = new byte[] {'s','l','h','!'};
  private static byte[] magicPacked = new byte[] {'s','l','h','.'};

  private int drawX;
  private int drawY;
  private int frameIndex;
  private boolean frameDrawn = true;
  
  /**
   * drawFrame advances this before drawing, so starting from 0 the first frame drawn is step 1
   * whenever the sequence has more than one entry.
   */
  private int sequenceStep = 0;
  public int sequenceIndex = 0;
  
  boolean looped;
  

  
  public TiledAnimation(String path, String img)
  {
    // Load exceptions are printed, not thrown. If no table data results, the table fields stay
    // null.
    try
    {
      atlas = loadImage(img);
      sheet =loadSheet(path);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    if(sheet != null)
    {
      tileCounts = sheet.tileCounts;
      tileRects = sheet.tileRects;
      frames = sheet.frames;
      sequences = sheet.sequences;
    }
    
    // The fields keep the cached sheet's own arrays, which are shared with other instances of the
    // same path.
    sheet = null;
  }

  
  /**
   * On a miss, the path is appended to the cache. A failed load still takes a slot holding null,
   * so later requests for that path get null without retrying.
   */
  private Image loadImage(String img){
    Image loadedImage;
    int loadedIndex;
    
    loadedIndex = -1;
    for (int i = 0; i < loadedImageCount; i++) {
      if (img.compareTo(imagePaths[i]) == 0) {
        loadedIndex = i;
        break;
      }
    }
    if (loadedIndex == -1) {
      imagePaths[loadedImageCount] = img;
      
      try {
        images[loadedImageCount] = Image.createImage(img);
        
        if (images[loadedImageCount] == null) {
          images[loadedImageCount] = Image.createImage(img);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      loadedImageCount++;
      loadedImage = images[loadedImageCount - 1];
    }
    else {
      loadedImage = images[loadedIndex];
    }
    
    return loadedImage;    
  }
  
  
  private static SpriteData loadSheet(String img){
    for (int i = 0; i < sheetCount; i++) {
      if (img.compareTo(sheetPaths[i]) == 0) {
        return sheets[i];
      }
    }
    
    byte[] resource;
    // A null result is returned without being cached.
    if ((resource = readSheetResource(img)) != null) {
      sheetPaths[sheetCount] = img;
      sheets[sheetCount] = new SpriteData(resource);
      sheetCount++;
      return sheets[sheetCount - 1];
    }
    else {
      return null;
    }
  }

  /**
   * Returns null for a null path or for one whose trimmed length is at most 1.
   */
  private static byte[] readSheetResource(String res){
    if (res != null) {
      if (res.trim().length() > 1) {
        byte[] ldata = null;
        byte[] data;
        DataInputStream is = new DataInputStream("o".getClass().getResourceAsStream(res));
        byte[] linf = new byte[8];
        
        int len = 0;
        try {
          is.readFully(linf);
          // Bytes 4 to 7 give the payload length, big-endian. For example, 00 00 01 00 gives 256.
          // Read failures are swallowed.
          len = ((linf[4] & 255) << 24 | (linf[5] & 255) << 16
              | (linf[6] & 255) << 8 | (linf[7] & 255));
         
          ldata = new byte[len];
          is.readFully(ldata);
        }
        catch (Exception e) {}
        finally {
          try { is.close(); } catch (Exception e) {}
        }
        
        // keep the 4-byte signature in front of the payload
        data = new byte[len + 4];
        System.arraycopy(linf, 0, data, 0, 4);
        System.arraycopy(ldata, 0, data, 4, len);
        
        boolean isPacked = false;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
          byte[] sign = new byte[4];
          
          bais.read(sign, 0, sign.length);
          // Any mismatch with magicNormal, including in the fourth byte, leaves the data as read.
          // The magicPacked test yields the same result either way.
          for (int i = 2; i >= 0; i--) {
            if (sign[i] != magicNormal[i]) {
              isPacked = true;
            }
          }
          
          if ((!isPacked) && (sign[3] != magicNormal[3])) {
            if (sign[3] == magicPacked[3]) {
              isPacked = true;
            }
            else {
              isPacked = true;
            }
            
          }
          
          
          // Decoding starts past the signature bytes already consumed, so the decoded result
          // replaces data without them. Undecoded data keeps the signature in front.
          if (!isPacked)
          {
            decompress(bais, baos, 0);
            data = baos.toByteArray();
          }
          bais.close();
          baos.close();
        }
        catch (Exception e) {}
        
        return data;
      }
      
      return null;
    }
    return null;
  }
  
  // LZSS decoder with a 4 KB ring buffer
  private static int decompress(ByteArrayInputStream bais, ByteArrayOutputStream baos, int offset){
    int totalDecompressed = 0;
    int copyIndex = 0;
    int copyCount = 0;
    int copyBase = 0;
    int step = 0;
    int token = 0;
    
    // Every index is masked with 0xFFF, so only 4096 zero-initialised entries are used. Writing
    // starts at 4078, 18 bytes before the wrap.
    byte[] window = new byte[4113];
    int windowNext = 4078;
    

    do
    {
      // step 2 means a back-reference is being copied. A new token is read once copyIndex passes
      // copyCount.
      if ((step != 2) || (copyIndex > copyCount))
      {
        // The flag byte sits below a 0xFF00 marker. After eight shifts bit 8 is clear, and the
        // next flag byte is read. The initial 0 forces a read on the first pass.
        if (((token >>>= 1) & 0x100) == 0) {
          int bread;
          if ((bread = bais.read()) == -1) {
            break;
          }
          token = bread | 0xFF00;
        }
        

        // Flag 1 means a literal byte, which goes both to the output and into the window.
        if ((token & 0x1) == 1) {
          int bread;
          if ((bread = bais.read()) == -1) {
            break;
          }
          window[(windowNext++)] = ((byte) bread);
          windowNext &= 0xFFF;
          baos.write(bread);
          totalDecompressed++;
          step = 1;
        }
        else {
          int bread;
          int bread2;
          if ((bread = bais.read()) == -1) {
            break;
          }
          if ((bread2 = bais.read()) == -1) {
            break;
          }
          // The offset is the first byte plus the second byte's high nibble as bits 8 to 11. The
          // length is the low nibble plus 3. For example, bytes 0x10 0x23 give offset 528 and
          // copyCount 5, so 6 bytes are copied.
          copyBase = (bread | (bread2 & 0xF0) << 4);
          copyCount = ((bread2 & 0xF) + 2);
          copyIndex = 0;
          step = 2;
        }
        
      }
      else
      {
        // Each copied byte is also written back to the window, so a reference may overlap the
        // bytes it produces.
        byte next = window[(copyBase + copyIndex & 0xFFF)];
        window[(windowNext++)] = next;
        baos.write(next);
        windowNext &= 0xFFF;
        copyIndex++;
        totalDecompressed++;
      }
    } while (true);
    
    if (totalDecompressed == 0) {
      return -1;
    }
    return totalDecompressed;
  }
  

  
  /**
   * sequenceStep is kept. drawFrame wraps to step 0 if that step is at or past the new sequence's
   * last index.
   */
  public final void setSequence(int seq) {
    sequenceIndex = seq;
    looped = false;
  }
  

  

  
  public final boolean drawFrame(Graphics g, int x, int y) {
    boolean flag = false;
    
    drawX = x;
    drawY = y;
    // For a 3-entry sequence, calls draw steps 1, 2, 0, 1 and so on, returning true on the call
    // that draws step 0.
    if (sequenceStep < sequences[sequenceIndex].length - 1) {
      sequenceStep += 1;
    } else {
      sequenceStep = 0;
      looped = true;
      flag = true;
    }
    frameIndex = sequences[sequenceIndex][sequenceStep];
    
    if (frames != null) {
      for (int i = 0; i < frames[frameIndex][0]; i++) {
        int iId = frames[frameIndex][(i * 5 + 1)];
        int rId;
        // Parts are processed in order until the first one whose rectangle id is not below its
        // image's count.
        if ((rId = frames[frameIndex][(i * 5 + 2)]) >= tileCounts[iId]) {
          break;
        }
        if (!frameDrawn) {
          System.out.println("drawframe iId = " + iId + " rId = " + rId + " tileRects[0].length = " + tileRects[0].length + " e");
        }
        
        // A part lying wholly outside the 352 by 416 area is skipped.
        if ((drawX + frames[frameIndex][(i * 5 + 4)] + tileRects[iId][rId][2] < 0) || (drawX + frames[frameIndex][(i * 5 + 4)] >= 352) || (drawY + frames[frameIndex][(i * 5 + 5)] + tileRects[iId][rId][3] < 0) || (drawY + frames[frameIndex][(i * 5 + 5)] >= 416)) {
          continue;
        }
        // Only parts of image id 0 are drawn.
        if (iId != 0) {
          continue;
        }
        int xPix = tileRects[iId][rId][0];
        int yPix = tileRects[iId][rId][1];
        int wPix = tileRects[iId][rId][2];
        int hPix = tileRects[iId][rId][3];
        int transform = frames[frameIndex][(i * 5 + 3)];
        int xPos = x + frames[frameIndex][(i * 5 + 4)];
        int yPos = y + frames[frameIndex][(i * 5 + 5)];
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // orientations 4 and above are rotated, so width and height swap
        if (transform < 4) {
          g.setClip(xPos, yPos, wPix, hPix);
          g.clipRect(xPos, yPos, wPix, hPix);
        } else {
          g.setClip(xPos, yPos, hPix, wPix);
          g.clipRect(xPos, yPos, hPix, wPix);
        }
        switch (transform) {
        case 0: 
        case 7: 
        default: 
          // The atlas is offset so the rectangle's top-left corner lands at xPos, yPos. Codes 0, 7
          // and any unlisted code, including 4, draw it unflipped.
          dg.drawImage(atlas, xPos - xPix, yPos - yPix, Graphics.TOP | Graphics.LEFT, 0);
          break;
        case 1: 
          dg.drawImage(atlas, xPos - xPix, yPos - (atlas.getHeight() - hPix - yPix), 0, DirectGraphics.FLIP_VERTICAL);
          break;
        case 2: 
          // The offset uses the rectangle's place in the mirrored atlas. For a 128-pixel-wide
          // atlas and a rectangle at x 16 with width 32, that place is 128 - 32 - 16 = 80.
          dg.drawImage(atlas, xPos - (atlas.getWidth() - wPix - xPix), yPos - yPix, 0, DirectGraphics.FLIP_HORIZONTAL);
          break;
        case 3: 
          dg.drawImage(atlas, xPos - (atlas.getWidth() - wPix - xPix), yPos - (atlas.getHeight() - hPix - yPix), 0, DirectGraphics.ROTATE_180);
          break;
        case 5: 
          // For the rotations, atlas width and height trade places in the offsets, matching the
          // swapped clip.
          dg.drawImage(atlas, xPos - (atlas.getHeight() - hPix - yPix), yPos - xPix, 0, DirectGraphics.ROTATE_270);
          break;
        case 6: 
          dg.drawImage(atlas, xPos - yPix, yPos - (atlas.getWidth() - wPix - xPix), 0, DirectGraphics.ROTATE_90);
        }
        
        // The clip is restored to the full area after each part.
        g.setClip(0, 0, 352, 416);
      }
    }
    
    frameDrawn = true;
    return flag;
  }
}
