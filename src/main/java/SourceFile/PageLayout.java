package SourceFile;

import com.lowagie.text.PageSize;

/**
 * Geometry of the printed page: sheets are A4 and drawn in points, with y counted from the top
 * edge when drawing into a page.
 */
final class PageLayout {

    /** Height of an A4 page in points. */
    static final float pageHeight = PageSize.A4.getHeight();

    private PageLayout() {
    }
}
