/*
 * Draws dotted vertical lines down the right edge of table cells on the line canvas, starting from
 * the first cell's top.
 */
package SourceFile;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

final class DashedLineCellEvent implements PdfPCellEvent {
    private float lastTop;
    private AbstractCreatePaper report;

    DashedLineCellEvent(AbstractCreatePaper report) {
        this.report = report;
        lastTop = -1;
    }

    public final void cellLayout(PdfPCell cell, Rectangle rectangle, PdfContentByte[] cb) {
        // The first call only records its top, with -1 as the unset mark. Every later call draws
        // from that first top down to its own cell's bottom.
        if(lastTop == -1) {
            lastTop = rectangle.getTop();
            return;
        }
        PdfContentByte pcb = cb[PdfPTable.LINECANVAS];
        // saveState and restoreState keep the 0.5-on, 2-off dash pattern from affecting later
        // strokes on that canvas.
        pcb.saveState();
        pcb.setLineDash(new float[] {0.5f, 2f}, 0f);
        pcb.moveTo(rectangle.getRight(), lastTop);
        pcb.lineTo(rectangle.getRight(), rectangle.getBottom());
        pcb.stroke();
        pcb.restoreState();
    }
}
