package SourceFile;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

final class DashedBorderEvent implements PdfPCellEvent {
    private DashedBorderEvent() {
    }

    public final void cellLayout(PdfPCell c, Rectangle rect, PdfContentByte[] layers) {
        // Sets a 3 pt on, 3 pt off dash on the line canvas and strokes the cell's outline
        // there.
        final PdfContentByte cb = layers[PdfPTable.LINECANVAS];
        cb.saveState();
        cb.setLineDash(new float[]{3f, 3f}, 0);
        cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
        cb.stroke();
        cb.restoreState();
    }
}
