/*
 * Draws the cell through the inherited layout. When highlight is set, it also strokes a red
 * one-point box on the text canvas around the area that computeMarkArea derives from the cell
 * position. The box is drawn between saveState and restoreState so its colour and width don't
 * carry over to later drawing.
 */
package SourceFile;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

public class BorderedCellLayout extends CellLabelBase {

    float markSize = 10;
    public boolean highlight = false;

    @Override
    protected Rectangle computeMarkArea(Rectangle pdfRect) {
        // let mark be a quadrilateral
        float centerH = (pdfRect.getLeft() + pdfRect.getRight()) / 2;
        // The box starts half a markSize left of the cell's horizontal centre. For a cell from 100
        // to 200 with markSize 10, lbx is 145 and rtx is 155 plus contentWidth.
        float lbx = centerH - markSize / 2;
        // The box reaches two points below the cell bottom and two above its top, so it frames the
        // cell edges vertically.
        float lby = pdfRect.getBottom() - 2;
        float rtx = lbx + markSize + contentWidth;
        float rty = pdfRect.getTop() + 2;
        return new Rectangle(lbx, lby, rtx, rty);
    }

    @Override
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] cb) {
        super.cellLayout(cell, position, cb);

        if (highlight) {
            PdfContentByte text = cb[PdfPTable.TEXTCANVAS];
            Rectangle rec = computeMarkArea(position);
            text.saveState();
            rec.setBorderColor(Color.RED);
            rec.setBorder(Rectangle.BOX);
            rec.setBorderWidth(1);
            text.rectangle(rec);
            text.stroke();
            text.restoreState();
        }
    }
}
