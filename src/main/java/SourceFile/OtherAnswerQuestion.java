package SourceFile;

import java.util.List;

/**
 * The text typed for the "other" option of a multiple-choice question, as a text column of the
 * raw data export.
 */
class OtherAnswerQuestion extends ExportColumn
{
    private final SurveyElement question;
    private final boolean useStoredCodes;

    public OtherAnswerQuestion(SafeTextBase base, SurveyElement question, String prefix,
                               boolean useStoredCodes, boolean usesLabels)
    {
        super(base, prefix, "");
        this.question = question;
        this.useStoredCodes = useStoredCodes;
    }

    @Override
    protected final String getCode()
    {
        return buildColumnKey(question, useStoredCodes, true) + "_t";
    }

    @Override
    final String buildQuestionText()
    {
        return "\n" + getCode() + " -- " + quoteWith(question.getQuestion().getEnterOther(language), true)
                + " (Text)\nTyp: Freitext";
    }

    /**
     * Every answer that is neither an option, nor the other option itself, nor the refusal is
     * text typed for the other option; several such texts are joined with a space.
     */
    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values = collectValues(part, holder, question);
        if (values == null)
        {
            return "";
        }
        Question3 q = question.getQuestion();
        List options = q.getAnswerList(language);
        StringBuilder text = new StringBuilder();
        for (String value : values)
        {
            if (value == null || options.contains(value) || value.equals(q.getEnterOther(language))
                    || (q.hasRefuse() && value.equals(q.getRefuse(language))))
            {
                continue;
            }
            if (text.length() > 0)
            {
                text.append(' ');
            }
            text.append(value);
        }
        return text.length() == 0 ? "" : quoteWith(text.toString(), true);
    }

    @Override
    protected final SurveyElement getQuestion()
    {
        return question;
    }

    @Override
    protected final boolean isNumeric()
    {
        return false;
    }
}
