/*
 * Places the base class's text-measured label box at the bottom-right of a cell, flush with the
 * bottom edge.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

import de.talvano.common.Stuff;

public final class RightAlignedCellLabel extends CellLabelBase {

    @Override
    protected final Rectangle computeMarkArea(Rectangle pdfPCellRect) {


        float llx;
        float lly;
        float urx;
        float ury;

        // Empty text yields a zero-size box at the origin, so the fill covers no area.
        if (Stuff.isEmpty(text))
            return new Rectangle(0, 0, 0, 0);

        llx = pdfPCellRect.getRight() - contentWidth - padding;
        lly = pdfPCellRect.getBottom();
        urx = pdfPCellRect.getRight() - padding;
        ury = pdfPCellRect.getBottom() + boxHeight;


        return new Rectangle(llx, lly, urx, ury);
    }

}
