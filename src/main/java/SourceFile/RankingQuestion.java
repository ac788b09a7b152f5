/*
 * Column that writes no header, no labels and no description, has a null code, and exports an
 * empty string for every participation. It is identified only through getCodeFor, which returns
 * "ranking" whatever the flag.
 */
package SourceFile;

import java.util.List;

final class RankingQuestion extends ExportColumn
{
    protected RankingQuestion(SafeTextBase base)
    {
        super(base, "", "");
    }

    @Override
    protected final void writeHeader(LineWriter writer)
    {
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
        return null;
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        return "ranking";
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        return "";
    }

    @Override
    protected final boolean isNumeric()
    {
        return false;
    }
}
