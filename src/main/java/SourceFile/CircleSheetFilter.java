/*
 * Filters items for the circle sheet: a question passes only if it is not block-flagged and the
 * inherited SheetFilter2 check also allows it.
 */
package SourceFile;

import java.util.Map;

final class CircleSheetFilter extends SheetFilter2
{

    private CircleSheetRenderer sheet;

    CircleSheetFilter(CircleSheetRenderer sheet, Map variants, AbstractExamPdfRenderer accessor) {
        super(sheet, variants, accessor);
        this.sheet = sheet;
    }

    @Override
    public final boolean isAllowed(Question3 q, Person p) {

        return !q.isBlockFlagged()
                && super.isAllowed(q, p);
    }
}
