/*
 * Places a label box at the bottom-left of a cell; its width comes from contentWidth, which the
 * constructor sets to 25.
 */
package SourceFile;

import com.lowagie.text.Rectangle;

/**
 * label in the lower left corner of a cell
 */
public final class LeftAlignedCellLabel extends BorderedCellLayout {

    public LeftAlignedCellLabel() {
        markSize = 10;
        contentWidth = markSize + 15;
    }

    @Override
    protected final Rectangle computeMarkArea(Rectangle pdfPCellRect) {

        float llx;
        float lly;
        float urx;
        float ury;

        // The box width is contentWidth minus twice padding, flush with the cell's bottom edge.
        llx = pdfPCellRect.getLeft() + padding;
        lly = pdfPCellRect.getBottom();
        urx = pdfPCellRect.getLeft() + contentWidth - padding;
        ury = pdfPCellRect.getBottom() + boxHeight;

        return new Rectangle(llx, lly, urx, ury);
    }

}
