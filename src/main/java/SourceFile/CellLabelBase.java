package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;

import java.awt.Color;

/**
 * Cell event that fills a semi-transparent box and writes right-aligned text into it. Subclasses
 * decide only where the box sits, through computeMarkArea.
 */
public abstract class CellLabelBase implements PdfPCellEvent {

    float contentWidth = 0;
    float boxHeight = 12;
    float padding = 3;
    float fillOpacity = 0.7f;

    /**
     * Index in pcbs, der in der cellLayout-Methode verwendet wird. Default ist 0.
     */
    int pcbIndex = 0;
    public String text = "";
    public static final Color yellowBackground = new Color(0xff, 0xff, 0x00, 125);
    public static final Color blueBackground = new Color(0x33, 0xbb, 0xff, 125);
    public Color backgroundColor = yellowBackground;
    public float fontSize = 9;


    /**
     * Called after contentWidth has been set from this text's width, so the returned box can use the
     * new width.
     */
    protected abstract Rectangle computeMarkArea(Rectangle pdfPCellRect);

    @Override
    public void cellLayout(PdfPCell cell, Rectangle pdfPCellRect, PdfContentByte[] pdfContentByteArray) {
        // pcbIndex picks which of the table canvases is painted on. The default 0 is the base
        // canvas.
        PdfContentByte pdfContentByte = pdfContentByteArray[pcbIndex];


        // Any exception while creating or setting the font is ignored, and layout goes on.
        try {
            BaseFont bf = BaseFont.createFont(
                    BaseFont.HELVETICA,
                    BaseFont.CP1252, false);

            pdfContentByte.setFontAndSize(bf, fontSize);

        } catch (Exception e) {
        }

        String text = this.text;

        // hoehe ist fix (boxHeight). bestimme breite
        float stringWidth = pdfContentByte.getEffectiveStringWidth(text, false);
        // Each cellLayout call sets the width to text width plus padding, so one instance
        // used for several cells or pages keeps the same width.
        contentWidth = stringWidth + padding;


        // containing rectangle for label box with appropriate width
        Rectangle rectangleBox = computeMarkArea(pdfPCellRect);


        // The opacity is set inside saveState/restoreState so that it does not carry over to the
        // text drawn afterwards.
        pdfContentByte.saveState();
        PdfGState state = new PdfGState();
        state.setFillOpacity(fillOpacity);
        pdfContentByte.setGState(state);
        rectangleBox.setBackgroundColor(backgroundColor);
        pdfContentByte.rectangle(rectangleBox);
        pdfContentByte.fill();
        pdfContentByte.restoreState();

        pdfContentByte.beginText();
        // The text is anchored 2 points in from the box's right edge and 2 points above its
        // bottom.
        pdfContentByte.showTextAligned(Element.ALIGN_RIGHT, text,
                rectangleBox.getRight() - 2, rectangleBox.getBottom() + 2, 0);
        pdfContentByte.endText();
    }
}
