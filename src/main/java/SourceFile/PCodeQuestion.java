/*
 * Exports the participation label as a text column named "pcode", with no description and no value
 * labels. Values come only through getMappedValue, which reads the first participation in the
 * given map. getValue throws, so callers must use the mapped path.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.List;

final class PCodeQuestion extends ExportColumn
{
    private boolean showNotAnswered;

    public PCodeQuestion(SafeTextBase base, boolean showNotAnswered)
    {
        super(base, "", "");
        this.showNotAnswered = showNotAnswered;
    }

    @Override
    protected final void writeHeader(LineWriter writer)
    {
        writer.writeLine("pcode ");
    }

    @Override
    final String buildQuestionText()
    {
        return null;
    }

    @Override
    protected final void writeValueLabels(LineWriter writer, List values)
    {
    }

    @Override
    protected final String getCode()
    {
        return "pcode";
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        return null;
    }

    @Override
    public final String getMappedValue(HashMap assocValues, ContextHolder holder)
    {
        String code = null;
        Participation ar;
        if (!assocValues.isEmpty())
        {
            // With several entries, HashMap iteration order decides which participation's label is
            // used.
            ar = (Participation) assocValues.values().iterator().next();
            code = ar.getLabel();

        }
        // An empty map leaves code null, so it reaches this check as well and ends in the -42 or
        // empty branch.
        if (!Stuff.isEmpty(code, true))
        {
            return quoteWith(code, true);
        }
        else
        {
            if (showNotAnswered)
            {
                return "-42";
            }
            return "";
        }
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        // Cells for this column are produced only by getMappedValue.
        throw new UnsupportedOperationException();
    }

    @Override
    protected final boolean isNumeric()
    {
        return false;
    }
}
