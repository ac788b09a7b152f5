/*
 * Item-order resolver for question sheets that picks random order only when a non-null, non-empty
 * variants map was given at construction and the sheet itself reports no variant.
 */
package SourceFile;

import java.util.Map;

public class SheetFilter2 extends ItemOrderResolver
{

    private boolean ausgefuellt;
    private QuestionSheetRenderer sheet;

    public SheetFilter2(QuestionSheetRenderer sheet, Map variants, AbstractExamPdfRenderer accessor)
    {
        super(accessor);
        this.sheet = sheet;
        this.ausgefuellt = variants != null && !variants.isEmpty();
    }

    @Override
    public final boolean isRandomOrder()
    {
        boolean random = false;
        if (this.ausgefuellt && !sheet.hasVariant())
        {
            random = true;
        }
        return random;
    }
}
