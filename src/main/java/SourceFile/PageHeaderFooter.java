package SourceFile;

import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;

/**
 * Page footer (or header) that prints the page number between two texts, e.g. "– 3 –", with every
 * part set in the given font family, including its fallback fonts.
 */
public class PageHeaderFooter extends HeaderFooter {
    private final FontFamily font;
    private int pageNumber;

    public PageHeaderFooter(String before, String after, FontFamily font) {
        super(font.getFontSelector().process(before), font.getFontSelector().process(after));
        this.font = font;
    }

    @Override
    public void setPageNumber(int pageN) {
        super.setPageNumber(pageN);
        this.pageNumber = pageN;
    }

    /**
     * The number is set in the font family as well; the plain HeaderFooter takes the font of the
     * text before it, which a font selector leaves unset.
     */
    @Override
    public Paragraph paragraph() {
        Paragraph paragraph = new Paragraph(font.fontSize * 1.2f);
        paragraph.add(getBefore());
        Phrase number = font.getFontSelector().process(String.valueOf(pageNumber));
        paragraph.add(number);
        if (getAfter() != null) {
            paragraph.add(getAfter());
        }
        paragraph.setAlignment(alignment());
        return paragraph;
    }
}
