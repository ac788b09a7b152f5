package SourceFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * One answer option of a multiple-choice question in the raw data export: a column of its own
 * whose cells hold 1 when the option was chosen and 0 when it was not, or the quoted option text
 * and an empty cell when labels are exported.
 */
class MultipleSelectQuestion extends ExportColumn
{
    private final SurveyElement question;
    private final boolean showValues;
    private final boolean noScaling;
    private final int answerIndex;
    private final boolean useStoredCodes;
    private final boolean usesLabels;
    private final boolean showNotAnswered;
    private final boolean lastColumn;

    public MultipleSelectQuestion(SafeTextBase base, SurveyElement question, String prefix, String suffix,
                                  boolean showNumerical, boolean showText, int answerIndex,
                                  boolean useStoredCodes, boolean usesLabels, boolean showNotAnswered,
                                  boolean lastColumn)
    {
        super(base, prefix, suffix);
        this.question = question;
        this.showValues = showNumerical;
        this.noScaling = showText;
        this.answerIndex = answerIndex;
        this.useStoredCodes = useStoredCodes;
        this.usesLabels = usesLabels;
        this.showNotAnswered = showNotAnswered;
        this.lastColumn = lastColumn;
    }

    /** The text of the option this column stands for. */
    private String getOption()
    {
        return (String) question.getQuestion().getAnswerList(language).get(answerIndex);
    }

    @Override
    protected final String getCode()
    {
        return buildColumnKey(question, useStoredCodes, true) + "_" + (answerIndex + 1);
    }

    /**
     * The first option column carries the question header; every column lists its option with
     * its value. The last column also lists the not-answered code.
     */
    @Override
    final String buildQuestionText()
    {
        Question3 q = question.getQuestion();
        StringBuilder ret = new StringBuilder();
        if (answerIndex == 0)
        {
            ret.append("\n");
            ret.append(buildColumnKey(question, useStoredCodes, true));
            ret.append(" -- ");
            ret.append(quoteWith(question.getText(), true));
            ret.append(": \n");
            ret.append("Typ: Multiple-Choice Frage, Mehrfachauswahl.");
        }
        String option = getOption();
        ret.append("\n");
        ret.append(getCode());
        ret.append(" -- ");
        ret.append(quoteWith(option, true));
        if (showValues)
        {
            ret.append(" -- ");
            // Stored values carry the weight multiplier, which is divided out unless scaling is off.
            if (!noScaling && q.getMcWeightMult() != 1.0)
            {
                ret.append(de.talvano.common.Stuff.formatNumber(q.getPoints(option) / q.getMcWeightMult()));
            }
            else
            {
                ret.append(q.getPoints(option));
            }
        }
        if (lastColumn && showNotAnswered)
        {
            ret.append("\n-42 -- \"nicht beantwortet\"");
        }
        return ret.toString();
    }

    @Override
    protected final void writeHeader(@NonNls LineWriter writer)
    {
        writer.writeLine(getCode() + (usesLabels ? " A255 " : " f8.0 "));
    }

    @Override
    protected final void writeValueLabels(@NonNls LineWriter writer, List values)
    {
        if (usesLabels)
        {
            return;
        }
        String code = getCode();
        writer.newLine();
        writer.writeLine("var lab " + code + "  " + quoteValue(question.getQuestion().getQuestionText(language) + ": " + getOption()) + " .");
        writer.newLine();
        writer.writeLine("val lab " + code + " ");
        writer.writeLine("1 " + quoteValue("gewählt") + " ");
        writer.writeLine("0 " + quoteValue("nicht gewählt") + " ");
        writer.writeLine(".");
        writer.newLine();
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values = collectValues(part, holder, question);
        if (values == null || values.isEmpty())
        {
            return showNotAnswered ? "-42" : "";
        }
        boolean chosen = values.contains(getOption());
        if (usesLabels)
        {
            return chosen ? quoteWith(getOption(), true) : "";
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

    @Override
    public final boolean isEmpty2(String value)
    {
        return value.isEmpty() || value.equals("0") || value.equals("1") || value.equals("-42");
    }
}
