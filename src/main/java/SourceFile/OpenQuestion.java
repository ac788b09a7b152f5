/*
 * Turns a free-text question into one column of the raw data export. getCode gives the column key,
 * buildQuestionText gives its entry in the question description, and getValue gives the cell for
 * one participation. That cell is built from the trimmed, non-blank answers, and the result is
 * quoted.
 */
package SourceFile;

import java.util.List;

/**
 * A free-text question as a text column of the raw data export; several answers of one
 * participation are joined with a space.
 */
class OpenQuestion extends ExportColumn
{
    private final SurveyElement question;
    private final boolean useStoredCodes;
    private final boolean showNotAnswered;

    public OpenQuestion(SafeTextBase base, SurveyElement question, String prefix,
                        boolean useStoredCodes, boolean usesLabels, boolean showNotAnswered)
    {
        super(base, prefix, "");
        this.question = question;
        this.useStoredCodes = useStoredCodes;
        this.showNotAnswered = showNotAnswered;
    }

    @Override
    protected final String getCode()
    {
        return buildColumnKey(question, useStoredCodes, true);
    }

    @Override
    final String buildQuestionText()
    {
        // The leading newline separates this entry from the one before it. The key and quoted
        // question text come next, followed by a type line.
        return "\n" + getCode() + " -- " + quoteWith(question.getText(), true) + ": \nTyp: Freitext";
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values = collectValues(part, holder, question);
        StringBuilder text = new StringBuilder();
        if (values != null)
        {
            for (String value : values)
            {
                // Null and blank answers are skipped, so they add no extra separators.
                if (value == null || value.trim().isEmpty())
                {
                    continue;
                }
                // The separator goes only between two kept answers: "a", " " and "b " give "a b".
                if (text.length() > 0)
                {
                    text.append(' ');
                }
                text.append(value.trim());
            }
        }
        if (text.length() == 0)
        {
            // With no text left, the cell is "-42" when not-answered is to be shown, and empty
            // otherwise.
            return showNotAnswered ? "-42" : "";
        }
        // Only a non-empty result is quoted.
        return quoteWith(text.toString(), true);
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
