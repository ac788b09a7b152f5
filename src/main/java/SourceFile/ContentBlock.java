/*
 * Wraps a paragraph or a list together with the line height used for it. getContent hands out the
 * list when present, otherwise the paragraph. adjustSpacingAfter sets the paragraph's trailing
 * space from its text fonts' metrics, but only when the paragraph also holds image chunks.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.List;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;

/**
 * Diese Klasse speichert einen ContentBlock (Absatz oder Liste)
 */
public final class ContentBlock {

    private com.lowagie.text.Paragraph paragraph;

    private com.lowagie.text.List list;

    /**
     * Zeilenhoehe des Blocks
     */
    public float lineHeight;

    public ContentBlock(com.lowagie.text.Paragraph paragraph, com.lowagie.text.List list, float lineHeight) {
        this.paragraph = paragraph;
        this.list = list;
        this.lineHeight = lineHeight;
    }

    /**
     * A non-null list is returned even when a paragraph was also given.
     */
    public final Element getContent() {
        if (list != null)
            return list;
        else
            return paragraph;
    }

    /**
     * soll den spacingAfter so setzen, dass ein mathml-Objekt im Absatz richtig dargestellt wird
     *
     * @return der gesetzte spacingAfter, sonst 0
     */
    public final float adjustSpacingAfter() {
        float maxAscent = 0;
        float maxDescent = 0;

        boolean containsMath = false;
        // Non-Chunk elements are skipped; image chunks only set the flag, and text chunks with a
        // base font feed the metrics.
        for (Object value : paragraph.getChunks()) {
            if (value instanceof Chunk) {
                final Chunk chunk = (Chunk) value;
                // deu Mathe-Objekt
                if (chunk.getImage() != null) {
                    containsMath = true;

                } else {
                    // deu Text

                    final Font font = chunk.getFont();
                    if (font != null) {
                        final BaseFont baseFont = font.getBaseFont();

                        if (baseFont != null) {
                            final float baseFontDescent = baseFont.getFontDescriptor(BaseFont.DESCENT, font.getSize());
                            // Descent is negative, so min keeps the deepest value and max keeps
                            // the tallest ascent.
                            maxDescent = Math.min(maxDescent, baseFontDescent);

                            float baseFontAscent = baseFont.getFontDescriptor(BaseFont.ASCENT, font.getSize());
                            maxAscent = Math.max(maxAscent, baseFontAscent);
                        }
                    }
                }
            }
        }


        // Needs both an image chunk and at least one text chunk with a base font; otherwise
        // maxAscent stays 0 and nothing is set.
        if (containsMath && maxAscent > 0) {
            // Example: lineHeight 14, ascent 7 and descent -2 give (14 - 7 - 2) / 2 = 2.5.
            float spacingAfter = (lineHeight - maxAscent + maxDescent) / 2f;

            paragraph.setSpacingAfter(spacingAfter);

            return spacingAfter;
        } else {
            // KEIN mathml-Element --> Regel nicht anwenden
            return 0;
        }
    }
}
