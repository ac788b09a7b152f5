/*
 * Splits text into a Phrase of Chunks, giving each character the first font in the list whose base
 * font has its glyph, and starting a new Chunk only when that font changes. A surrogate pair is
 * looked up as one code point and kept together. A character no font has becomes U+FFFD from the
 * first font that has it, or is dropped when none does. Line breaks join the pending run without a
 * lookup. The helpers share the pending StringBuilder and pass back the current font index, with
 * -1 meaning none chosen yet.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Utilities;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;

public final class FallbackFontSelector extends FontSelector {

  @Override
  public final Phrase process(String text) {
    int size;
    if ((size = fonts.size()) == 0) {
      throw new IndexOutOfBoundsException("No font is defined.");
    } else {
      final char[] cc = text.toCharArray();
      int len = cc.length;
      int currentFont = -1;
      StringBuilder sb = new StringBuilder();
      Phrase ret = new Phrase();

      char c;
      int k;
      for (int j = 0; j < len; ++j) {
        switch (c = cc[j]) {
          case '\n':
          case '\r':
            sb.append(c);
            break;
          default:
            if (Utilities.isSurrogatePair(cc, j)) {
              k = Utilities.convertToUtf32(cc, j);
              boolean found = false;

              int i;
              for (i = 0; i < size; ++i) {
                Font font;
                BaseFont ft = (font = (Font) fonts.get(i)).getBaseFont();

                try {
                  // A base font that throws ArrayIndexOutOfBoundsException on this lookup counts
                  // as lacking the glyph.
                  if (ft.charExists(k)) {
                    currentFont = fconsume(sb, currentFont, ret, i);
                    sb.append(c).append(cc[j + 1]);
                    found = true;
                    break;
                  }
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
              }

              if (!found) {
                currentFont = appendReplacementChar(size, currentFont, sb, ret);
              }

              // Skips the low surrogate, which was already appended with its pair.
              ++j;
            } else {
              currentFont = appendChar(size, sb, currentFont, ret, c);
            }
        }
      }

      if (sb.length() > 0) {
        // Flushes the last run; if no font was ever chosen, e.g. text of only line breaks, the
        // first font is used.
        ret.add(new Chunk(sb.toString(), (Font) fonts.get(currentFont == -1 ? 0 : currentFont)));
      }

      return ret;
    }
  }

  private int appendChar(int size, StringBuilder sb, int currentFont, Phrase ret, char c) {
    boolean found = false;

    Font font;
    BaseFont ft;
    int j;
    for (j = 0; j < size; ++j) {
      font = (Font) fonts.get(j);
      ft = font.getBaseFont();

      try {
        if (ft.charExists(c)) {
          currentFont = fconsume(sb, currentFont, ret, j);
          found = true;
          sb.append(c);
          break;
        }
      } catch (ArrayIndexOutOfBoundsException e) {
      }
    }

    if (!found) {
      currentFont = appendReplacementChar(size, currentFont, sb, ret);
    }

    return currentFont;
  }

  private int fconsume(StringBuilder sb, int currentFont, Phrase ret, int index) {
    if (currentFont == index) {
      return currentFont;
    } else {
      // With no font chosen yet, pending line breaks are not flushed and so become the start of
      // the first run in the new font.
      if (sb.length() > 0 && currentFont != -1) {
        ret.add(new Chunk(sb.toString(), (Font) fonts.get(currentFont)));
        sb.setLength(0);
      }

      return index;
    }
  }

  private int appendReplacementChar(int size, int currentFont, StringBuilder sb, Phrase ret) {
    for (int j = 0; j < size; ++j) {
      Font font = (Font) fonts.get(j);
      BaseFont ft = font.getBaseFont();

      try {
        if (ft.charExists('\uFFFD')) {
          currentFont = fconsume(sb, currentFont, ret, j);
          sb.append('\uFFFD');
          return currentFont;
        }
      } catch (ArrayIndexOutOfBoundsException ignored) {
      }
    }

    return currentFont;
  }
}
