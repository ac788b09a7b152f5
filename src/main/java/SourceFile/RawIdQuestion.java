/*
 * Exports each participation's numeric id as an integer column (f8.0) whose name is the prefix
 * followed by "rawid".
 */
package SourceFile;

import java.util.List;

final class RawIdQuestion extends ExportColumn
{
    public RawIdQuestion(SafeTextBase base, String s, String s1)
    {
        super(base, s, s1);
    }

    @Override
    protected final void writeHeader(LineWriter writer)
    {
        writer.writeLine(getCode() + " f8.0 ");
    }

    @Override
    final String buildQuestionText()
    {
        return null;
    }

    @Override
    protected final void writeValueLabels(LineWriter writer, List votes)
    {
    }

    @Override
    protected final String getCode()
    {
        // With prefix "x_" the column is named "x_rawid".
        return prefix + "rawid";
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        return null;
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        // Concatenation with "" turns the id into its decimal text.
        return "" + part.id;
    }

    @Override
    protected final boolean isNumeric()
    {
        return false;
    }
}
