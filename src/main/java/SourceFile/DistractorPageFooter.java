/*
 * Page event that draws the distractor report's running text on every page when the page ends. The
 * intro phrase is centered half a font size above the body, and the page number, framed by dashes,
 * is centered one and a half font sizes below it. Both sit in the margin space that
 * DistractorAnalysisReport.beginPdf adds.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

final class DistractorPageFooter extends PdfPageEventHelper {
    private Phrase footerPhrase;
    private FontFamily footerFontInfo;
    private BaseFont baseFont;
    private DistractorAnalysisReport report;

    DistractorPageFooter(DistractorAnalysisReport report, Phrase phrase, FontFamily fontInfo, BaseFont base) {
        this.report = report;
        this.footerPhrase = phrase;
        this.footerFontInfo = fontInfo;
        this.baseFont = base;
    }

    /**
     * With an 8-point font, the phrase baseline sits 4 points above the body top and the page
     * number 12 points below the body bottom, both centered between the left and right body edges.
     */
    @Override
    public final void onEndPage(PdfWriter writer, Document document) {
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                footerPhrase,
                (document.right() + document.left()) / 2,
                document.top() + footerFontInfo.fontSize * 0.5f, 0);
        ColumnText.
                showTextAligned(writer.getDirectContent(),
                        Element.ALIGN_CENTER,
                        new Phrase("– " +
                                (document.getPageNumber()) +
                                " –",
                                new Font(
                                        baseFont,
                                        footerFontInfo.fontSize
                                )
                        ),
                        (document.right() + document.left()) / 2,
                        document.bottom() - (footerFontInfo.fontSize * 1.5f), 0);
    }
}
