/*
 * Builds one raw-data export column for the enter-other option of a question. getCode derives the
 * column key, which the header line, the question listing and the data all share. writeHeader
 * declares the column as text or number depending on usesLabels, and isNumeric reports the same
 * choice. getValue checks each participation's collected answers for the enter-other text in the
 * export language.
 */
package SourceFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * The "other" option of a multiple-choice question in the raw data export: a column whose cells
 * hold 1 when the other option was chosen and 0 when it was not.
 */
class SingleCheckQuestion extends ExportColumn
{
    private final SurveyElement question;
    private final boolean showValues;
    private final boolean useStoredCodes;
    private final boolean usesLabels;
    private final boolean showNotAnswered;

    public SingleCheckQuestion(SafeTextBase base, SurveyElement question, String prefix, String suffix,
                               boolean showNumerical, boolean useStoredCodes, boolean usesLabels,
                               boolean showNotAnswered)
    {
        super(base, prefix, suffix);
        this.question = question;
        this.showValues = showNumerical;
        this.useStoredCodes = useStoredCodes;
        this.usesLabels = usesLabels;
        this.showNotAnswered = showNotAnswered;
    }

    @Override
    protected final String getCode()
    {
        // The key is the question's column key with "_s" appended, so this column is named apart
        // from the bare key.
        return buildColumnKey(question, useStoredCodes, true) + "_s";
    }

    @Override
    final String buildQuestionText()
    {
        StringBuilder ret = new StringBuilder();
        ret.append("\n");
        ret.append(getCode());
        ret.append(" -- ");
        ret.append(quoteWith(question.getQuestion().getEnterOther(language), true));
        if (showValues)
        {
            // the other option carries no weight
            ret.append(" -- 0");
        }
        return ret.toString();
    }

    @Override
    protected final void writeHeader(@NonNls LineWriter writer)
    {
        // With labels the cells hold quoted text, declared A255; otherwise they hold 1 or 0,
        // declared f8.0.
        writer.writeLine(getCode() + (usesLabels ? " A255 " : " f8.0 "));
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values = collectValues(part, holder, question);
        // A null or empty answer list means not answered: -42 when showNotAnswered is set, else an
        // empty cell.
        if (values == null || values.isEmpty())
        {
            return showNotAnswered ? "-42" : "";
        }
        String other = question.getQuestion().getEnterOther(language);
        // The match uses List.contains, so it is exact equals: answers ["A", "X"] with enter-other
        // text "X" give "1", or the quoted "X" with labels.
        boolean chosen = values.contains(other);
        if (usesLabels)
        {
            return chosen ? quoteWith(other, true) : "";
        }
        return chosen ? "1" : "0";
    }

    @Override
    protected final SurveyElement getQuestion()
    {
        return question;
    }

    @Override
    protected final boolean isNumeric()
    {
        return !usesLabels;
    }
}
