/*
 * A page-event helper that writes a centred footer of the form "<title> - Seite N von T" on every
 * page. T is unknown while pages are written, so each footer places the same shared template after
 * its text, and the total is drawn into that template once the document closes. The template and
 * font are created when the document opens, so this helper must be registered before open().
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;

final class PdfFooterHelper extends PdfPageEventHelper {

    private PdfTemplate pageNumberTemplate;
    private BaseFont bf;
    private int fontSize = 9;
    private String footerText;

    PdfFooterHelper(String footerText) { this.footerText = footerText; }

    public final void onCloseDocument(PdfWriter writer, Document document) {
        // The text is written into the shared template, so every page's footer shows it at once.
        pageNumberTemplate.beginText();
        pageNumberTemplate.setFontAndSize(bf, fontSize);
        pageNumberTemplate.setTextMatrix(0,0);
        // At close, the writer's page counter stands one past the last page, so subtracting one
        // gives the total. For example, after 3 pages it reads 4 and the footers show 3.
        pageNumberTemplate.showText(" "+
                                    (writer.getPageNumber()-1)); // pagecount
        pageNumberTemplate.endText();
    }

    public final void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();
        cb.saveState();
        String text = footerText + 
                      " - Seite "+
                      writer.getPageNumber()+
                      " von";

        // len is the width of the fixed text. textSize reserves room for the number that is filled
        // in later, estimated as the width of " 0".
        float len = bf.getWidthPoint(text, fontSize);
        Rectangle pageSize = document.getPageSize();
        // Placed 25 points below the bottom of the text area, i.e. in the bottom margin.
        float footY = document.bottom()-25f;
        cb.beginText();
        cb.setFontAndSize(bf, fontSize);
        float textSize = bf.getWidthPoint(" 0", fontSize);
        // ypos is the horizontal start. Text plus number are centred between the margins: left
        // margin + half the text width − half of (len + textSize).
        float ypos = (float)(document.leftMargin() +
                             (pageSize.getWidth() - document.rightMargin() - document.leftMargin()) / 2.0
                             - (len+textSize) / 2.0);
        cb.setTextMatrix(ypos, footY);
        cb.showText(text);
        cb.endText();
        // The template goes directly after the text, at the same baseline.
        cb.addTemplate(pageNumberTemplate, ypos+len, footY);
        cb.restoreState();
    }
    public final void onOpenDocument(PdfWriter writer, Document document) {
        PdfContentByte cb = writer.getDirectContent();
        // One 100×100 template is shared by every footer. Its bounding box reaches to −20 so that
        // glyph parts left of or below the origin are not clipped.
        pageNumberTemplate = cb.createTemplate(100, 100);
        pageNumberTemplate.setBoundingBox(new Rectangle(-20, -20, 100, 100));
        try {
            // Standard Helvetica in WinAnsi encoding, not embedded. Failures are only printed.
            bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
