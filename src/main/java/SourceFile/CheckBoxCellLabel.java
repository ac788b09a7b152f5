/*
 * Draws a colored label box with text in the bottom-right corner of a table cell and, when checked
 * is set, a yellow hint box directly to its left. The base class draws the label first and sets
 * contentWidth from the text width. This class then reuses that width so the two boxes touch.
 */
package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Label, das bei gesetztem checked links daneben zusaetzlich den Hinweis "1: Kreuz, leer: kein Kreuz" zeigt
 */
public final class CheckBoxCellLabel extends CellLabelBase {

    /**
     * true = Hinweis zur Eingabe wird zusaetzlich gezeigt
     */
    public boolean checked;

    /**
     * Fixed width of the hint box in PDF units, not measured from the hint text.
     */
    private float extraWidth = 105;

    public CheckBoxCellLabel() {
        // The two PdfPTable canvas constants sum to 3, the index of TEXTCANVAS, so the label is
        // drawn on the topmost of the four canvases.
        pcbIndex = (PdfPTable.BACKGROUNDCANVAS + PdfPTable.LINECANVAS);
        backgroundColor = blueBackground;
    }

    @Override
    protected final Rectangle computeMarkArea(Rectangle pdfPCellRect) {
        float llx;
        float lly;
        float urx;
        float ury;

        // The box is inset by padding from the cell's right and bottom edges; e.g. right 200,
        // bottom 100, padding 3 and contentWidth 40 give (157,103)-(197,115).
        llx = pdfPCellRect.getRight() - contentWidth - padding;
        lly = pdfPCellRect.getBottom() + padding;
        urx = pdfPCellRect.getRight() - padding;
        ury = pdfPCellRect.getBottom() + padding + boxHeight;

        return new Rectangle(llx, lly, urx, ury);
    }

    @Override
    public final void cellLayout(PdfPCell cell, Rectangle pdfPCellRect, PdfContentByte[] pdfContentByteArray) {
        // Must run first because it sets contentWidth, which places the hint box below.
        super.cellLayout(cell, pdfPCellRect, pdfContentByteArray);

        // Hinweis nur zeigen, wenn checked
        if (checked) {

            // gelbe Box links neben dem Label (inkl. Padding und extraWidth fuer den Text)
            float actualExtraWidth = checked ? extraWidth : 0;

            // The hint's right edge equals the label box's left edge; with the numbers above it
            // spans (52,103)-(157,115).
            float llx = pdfPCellRect.getRight() - padding - actualExtraWidth - contentWidth;
            float lly = pdfPCellRect.getBottom() + padding;
            float urx = pdfPCellRect.getRight() - padding - contentWidth;
            float ury = pdfPCellRect.getBottom() + padding + boxHeight;

            Rectangle rectangleBox = new Rectangle(llx, lly, urx, ury);

            PdfContentByte pdfContentByte = pdfContentByteArray[PdfPTable.TEXTCANVAS];


            try {
                BaseFont bf = BaseFont.createFont(
                        BaseFont.HELVETICA,
                        BaseFont.CP1252, false);

                pdfContentByte.setFontAndSize(bf, fontSize);

            } catch (Exception e) {
            }

            String text = "1: Kreuz, leer: kein Kreuz";

            pdfContentByte.saveState();
            PdfGState state = new PdfGState();
            state.setFillOpacity(fillOpacity);
            pdfContentByte.setGState(state);
            rectangleBox.setBackgroundColor(yellowBackground);
            pdfContentByte.rectangle(rectangleBox);
            pdfContentByte.fill();
            pdfContentByte.restoreState();

            pdfContentByte.beginText();
            pdfContentByte.showTextAligned(Element.ALIGN_RIGHT,  text,
                    rectangleBox.getRight() - 2, rectangleBox.getBottom() + 2, 0);
            pdfContentByte.endText();
        }
    }
}
