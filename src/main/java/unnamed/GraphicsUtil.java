/*
 * Static drawing helpers for MIDP screens: word wrapping by pixel width, nearest-neighbour scaling
 * by percent, gradient images, ellipsis truncation and decoding MenuItem media into images. None
 * of them keeps state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
  private GraphicsUtil()
  {
  }

  /**
   * Splits text into lines that fit width minus both padding values; yPadding is also taken off
   * the width. Breaks fall at space, tab, CR and LF, and LF always forces one. A word too wide by
   * itself is split inside the word. Null text gives one empty line. Exceptions are caught, and
   * the lines gathered so far are returned.
   */
  public static Vector wrapText(int width, Font font, String text, int xPadding, int yPadding)
  {
    Vector lines = new Vector();
    width = width - xPadding - yPadding;
    char[] chars = text == null ? new char[0] : text.toCharArray();

    int start = 0;
    int lastWordBoundary = 0;
    try {
      // Count of widest 'w' characters that fit, used as a cheap check before measuring a run.
      // Example: width 100 and 'w' 8 pixels wide give 11.
      int charWidth = width / font.charWidth('w') - 1;
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        boolean isWordBoundary = (c == ' ') || (c == '\r') || (c == '\n') || (c == '\t');
        if (isWordBoundary) {
          try {
            // If the text since the line start overflows at this boundary, the line ends at the
            // previous boundary, and that boundary character is dropped.
            if (font.charsWidth(chars, start, i - start) > width) {
              lines.addElement(new String(chars, start, lastWordBoundary - start));
              start = lastWordBoundary + 1;
            }
            if (chars[i] == '\n') {
              lines.addElement(new String(chars, start, i - start));
              start = i + 1;
            }
            lastWordBoundary = i;
          } catch (Exception aIOOBE) {
          }
        } else {
          try {
            // a word too long for one line is broken inside the word
            if ((i - lastWordBoundary > charWidth) && 
              (font.charsWidth(chars, lastWordBoundary, i - lastWordBoundary) > width)) {
              // If the line holds only this word, it is cut one character before i. Otherwise it
              // ends at the last boundary.
              if ((start == lastWordBoundary + 1) || (start == lastWordBoundary))
              {
                lines.addElement(new String(chars, start, i - start - 1));
                start = i - 1;
                lastWordBoundary = i - 1;
              } else {
                lines.addElement(new String(chars, start, lastWordBoundary - start));
                start = lastWordBoundary + 1;
              }
            }
          }
          catch (Exception aIOOBE) {
          }
        }
      }
      // The tail gets the same treatment. A single overlong word is cut into pieces that fit;
      // otherwise the break falls at the last boundary.
      if (font.charsWidth(chars, start, chars.length - start) > width) {
        try {
          if ((start == lastWordBoundary + 1) || (start == lastWordBoundary))
          {
            for (int i = start; i <= chars.length; i++) {
              if (font.charsWidth(chars, start, i - start) <= width) {
                continue;
              }
              lines.addElement(new String(chars, start, i - start - 1));
              start = i - 1;
            }
          }
          else
          {
            lines.addElement(new String(chars, start, lastWordBoundary - start));
            start = lastWordBoundary + 1;
          }
        }
        catch (Exception aIOOBE) {
        }
      }
      lines.addElement(new String(chars, start, chars.length - start));
    }
    catch (Exception aIOOBE) {
    }
    return lines;
  }

  /**
   * Nearest-neighbour scaling with ratios kept in hundredths, to stay in integer arithmetic.
   * Example: 200x100 at 50% gives 100x50 with x_ratio 200, so output x reads source x*2. Alpha is
   * kept. Percent must leave both sides at least one pixel, since the ratios divide by the new
   * size.
   */
  public static Image scaleImage(Image src, int percent) {
    int nuwid = src.getWidth() * percent / 100;
    int nuhit = src.getHeight() * percent / 100;
    int nuscanWidth = nuwid;
    Image img = src;
    int[] inPixels = new int[img.getWidth() * img.getHeight()];
    int width = img.getWidth();
    int height = img.getHeight();
    img.getRGB(inPixels, 0, width, 0, 0, width, height);
    int[] outPixels = new int[nuscanWidth * nuhit];
    int index = 0;
    int yInc = 0;
    int x_ratio = width * 100 / nuscanWidth;
    int y_ratio = height * 100 / nuhit;
    for (int y = 0; y < nuhit; y++) {
      int x2 = 0;
      index = y * nuscanWidth;
      yInc = y * y_ratio / 100 * width;
      for (int x = 0; x < nuscanWidth; x++) {
        x2 = x * x_ratio / 100;
        outPixels[(index++)] = inPixels[(yInc + x2)];
      }
    }
    return Image.createRGBImage(outPixels, nuscanWidth, nuhit, true);
  }

  // aDirection 1 shades top to bottom, 2 left to right
  public static Image createGradient(int aReturnWidth, int aReturnHeight, int aStartColor, int aEndColor, int aDirection)
  {
    Image workImg = Image.createImage(aReturnWidth, aReturnHeight);

    Graphics g = workImg.getGraphics();

    // Starting at 1 keeps the division defined. Other direction values leave the image as created,
    // since neither drawing loop runs.
    int lngth = 1;
    switch (aDirection) {
    case 1:
      lngth = aReturnHeight;

      break;
    case 2:
      lngth = aReturnWidth;

      break;
    }

    double red = aStartColor >> 16 & 0xFF;
    double green = aStartColor >> 8 & 0xFF;
    double blue = aStartColor & 0xFF;

    // Per-line channel steps as doubles, so rounding does not build up. The last line stops one
    // step short of the end colour. Example: 0 to 255 over 5 rows steps by 51: 0, 51, 102, 153,
    // 204.
    double redIncr = ((aEndColor >> 16 & 0xFF) - red) / lngth;
    double greenIncr = ((aEndColor >> 8 & 0xFF) - green) / lngth;
    double blueIncr = ((aEndColor & 0xFF) - blue) / lngth;

    switch (aDirection) {
    case 1:
      for (int i = 0; i < aReturnHeight; i++) {
        g.setColor((int)red, (int)green, (int)blue);
        g.drawLine(0, i, aReturnWidth, i);

        red += redIncr;
        green += greenIncr;
        blue += blueIncr;
      }

      break;
    case 2:
      for (int i = 0; i < aReturnWidth; i++) {
        g.setColor((int)red, (int)green, (int)blue);
        g.drawLine(i, 0, i, aReturnHeight);

        red += redIncr;
        green += greenIncr;
        blue += blueIncr;
      }

      break;
    }

    return workImg;
  }

  /**
   * Text that is null, one character long or narrower than maxWidth is returned unchanged.
   * Otherwise the first prefix wider than maxWidth loses its last 4 characters and gets "...".
   * Example: if "Hello w" is the first prefix too wide, the result is "Hel...".
   */
  public static String truncateText(String aText, int maxWidth, Font f)
  {
    if ((aText != null) && (aText.length() > 1) && (f.stringWidth(aText) >= maxWidth)) {
      String working = aText;

      int maxLength = aText.length() - 1;
      for (int i = 1; i < maxLength; i++) {
        working = aText.substring(0, i);
        if (f.stringWidth(working) <= maxWidth) continue;
        working = working.substring(0, Math.max(0, working.length() - 4));
        aText = working + "...";

        break;
      }
    }

    return aText;
  }

  /**
   * Decodes each item's media and sets item.image. It stops at the first failure and returns
   * false, leaving earlier items with their images; it returns true when all succeed.
   */
  public static boolean loadImages(Vector aList)
  {
    MenuItem item = null;
    try {
      for (int i = 0; i < aList.size(); i++) {
        item = (MenuItem)aList.elementAt(i);
        int length = Validator.decode(item.getMedia()).length;
        byte[] bytes = null;
        bytes = Validator.decode(item.getMedia());
        item.image = Image.createImage(bytes, 0, length);
      }
      return true;
    }
    catch (Exception aThrowable) {
      aThrowable.printStackTrace();
      System.out.println(aThrowable.getMessage());
    }
    return false;
  }
}
