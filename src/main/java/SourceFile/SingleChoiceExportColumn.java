/*
 * Exports one single-choice question as a column of numeric choice codes and parses such codes
 * back on import. choiceNumber maps an answer text to a stored label, or -99 for refusal, the
 * answer count plus one for the enter-other option, or the 1-based position of a regular choice.
 * Unanswered questions become -42 when enabled. buildQuestionText, writeValueLabels, getValue,
 * applyValue and isEmpty2 all go through choiceCode, so the description, labels, data and import
 * use the same codes.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

class SingleChoiceExportColumn extends ExportColumn
{

    /**
     * Records import values that match neither a code nor an answer text.
     */
    private static Logger   logger = Logger.getLogger(SingleChoiceExportColumn.class);
    private        boolean  showNotAnswered;
    private SurveyElement question;
    private        boolean  showValues;
    private        boolean  noScaling;
    private        boolean  useStoredCodes;
    private        boolean  usesParentCode;

    public SingleChoiceExportColumn(SafeTextBase base,
                                 SurveyElement question,
                                 boolean showNumerical,
                                 boolean showText,
                                 String prefix,
                                 String suffix,
                                 boolean useStoredCodes,
                                 boolean usesParentCode,
                                 boolean showNotAnswered)
    {
        super(base, prefix, suffix);

        this.question = question;
        // showNumerical turns on weight output and showText is stored as noScaling, which skips
        // dividing weights by the multiplier.
        this.showValues = showNumerical;
        this.noScaling = showText;
        this.useStoredCodes = useStoredCodes;
        this.usesParentCode = usesParentCode;
        this.showNotAnswered = showNotAnswered;
    }

    @Override
    public final String buildQuestionText()
    {
        StringBuilder ret = new StringBuilder();
        Question3 q = question.getQuestion();

        // header
        ret.append("\n");
        ret.append(getCode());
        ret.append(" -- ");
        ret.append(quoteWith(question.getText(), true));
        ret.append(": \n");
        ret.append("Typ: Multiple-Choice Frage, Einfachauswahl.");

        // list answer choices
        List<String> answers = q.getAnswerList(language);
        for (String a : answers)
        {
            ret.append("\n");
            ret.append(choiceCode(a));
            ret.append(" -- ");
            ret.append(quoteWith(a, true));
            if (showValues)
            {
                ret.append(" -- ");
                // The weight is truncated to an int before division. For example, value 7 with
                // multiplier 2.0 prints formatNumber(3.5), and multiplier 1.0 prints the raw
                // value.
                if (!noScaling && q.getMcWeightMult() != 1.0)
                {
                    ret.append(Stuff.formatNumber(q.getAnswerValue(a).intValue() / q.getMcWeightMult()));
                }
                else
                {
                    ret.append(q.getAnswerValue(a));
                }
            }
        }

        // maybe add other answer choices
        if (q.hasEnterOther())
        {
            ret.append("\n");
            ret.append(choiceCode(q.getEnterOther(language)));
            ret.append(" -- ");
            ret.append(quoteWith(q.getEnterOther(language), true));
            if (showValues)
            {
                ret.append(" -- ");
                ret.append("0");
            }
        }

        if (q.hasRefuse())
        {
            ret.append("\n");
            ret.append(choiceCode(q.getRefuse(language)));
            ret.append(" -- ");
            ret.append(quoteWith(q.getRefuse(language), true));
            if (showValues)
            {
                ret.append(" -- ");
                ret.append("0");
            }
        }

        if (showNotAnswered)
        {
            ret.append("\n");
            ret.append("-42");
            ret.append(" -- ");
            ret.append("\"nicht beantwortet\"");
            if (showValues)
            {
                ret.append(" -- ");
                ret.append("0");
            }
        }
        return ret.toString();
    }

    private String choiceCode(String a)
    {
        return choiceNumber(question.getQuestion(), a, useStoredCodes, language);
    }

    /**
     * Checks run in order: stored label, refusal, enter-other, then position. For example, with
     * answers [a, b, c] and enter-other "other", "b" gives "2" and "other" gives "4". A text not
     * in the list gives "0" because indexOf returns -1.
     */
    static String choiceNumber(Question3 q, String choice, boolean useStoredCodes, Language language)
    {
        String ret;
        if (useStoredCodes && (ret = q.getAnswerLabel(choice)) != null)
        {
            return ret;
        }
        if (isRefusal(q, choice, language))
        {
            return "-99";
        }
        if (q.hasEnterOther() && choice.equals(q.getEnterOther(language)))
        {
            return String.valueOf(q.getAnswerList(language).size() + 1);
        }
        return String.valueOf(q.getAnswerList(language).indexOf(choice) + 1);
    }

    @Override
    protected final void writeHeader(@NonNls LineWriter writer)
    {
        writer.writeLine(getCode() + " f8.2" + " ");
    }

    /**
     * An empty string always counts as a refusal, even when the question has no refusal option, so
     * it encodes as -99. Null counts as a refusal only through this equality check, which fails
     * for null.
     */
    private static boolean isRefusal(Question3 q, String s, Language language)
    {
        String refuse = q.getRefuse(language);
        if ("".equals(s))
        {
            return true;
        }
        else if (s != null && s.equals(refuse))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected final void writeValueLabels(@NonNls LineWriter writer, List values)
    {
        Question3 q = question.getQuestion();

        writer.newLine();
        String code = getCode();
        // variable label
        writer.writeLine("var lab " + code + "  " + quoteValue(q.getQuestionText(language)) + " .");

        // format
        writer.newLine();
        writer.writeLine("format " + code + "(f8.2) .");

        // values
        writer.newLine();
        // Only regular choices get value labels, and refusal, enter-other and -42 codes are left
        // unlabeled.
        List<String> choices = q.getAnswerList(language);
        writer.writeLine("val lab " + code + " ");
        for (String choice : choices)
        {
            writer.writeLine(quoteValue(choiceCode(choice)) + " " + quoteValue(choice) + " ");
        }
        writer.writeLine(".");

        writer.newLine();
    }

    @Override
    protected final String getCode()
    {
        if (usesParentCode)
        {
            return quoteWith(question.getText(), true);
        }
        // useStoredCodes is passed as the second argument of buildColumnKey.
        return buildColumnKey(question, useStoredCodes, true);
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        Question3 q;
        // Returns null only when responses are not printed and the answers carry no weights, and q
        // is assigned only when the first operand is true.
        if (!printResponses && !(q = question.getQuestion()).answers.hasWeights())
        {
            return null;
        }
        return getCode();
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values;
        if ((values = collectValues(part, holder, question)) != null && !values.isEmpty())
        {
            String s = values.get(0);
            // With usesParentCode the answer text itself is exported, quoted, instead of its code.
            if (usesParentCode)
            {
                return quoteWith(s, true);
            }
            return choiceCode(s);
        }
        if (showNotAnswered)
        {
            return "-42";
        }
        return "";
    }

    @Override
    protected final SurveyElement getQuestion()
    {
        return question;
    }

    @Override
    public final void applyValue(final ImportRecord ir, String value, final Course2 course, final Person person)
    {
        final Question3 q = question.getQuestion();
        String answer = null;
        // A first pass matches the value against codes for refusal, then enter-other, then each
        // regular choice.
        if (q.hasRefuse() && Messages.equalsCollated(value, choiceCode(q.getRefuse(language))))
        {
            answer = q.getRefuse(language);
        }
        else if (q.hasEnterOther() && Messages.equalsCollated(value, choiceCode(q.getEnterOther(language))))
        {
            answer = q.getEnterOther(language);
        }
        else
        {
            for (String choice : (List<String>) q.getAnswerList(language))
            {
                // The loop does not stop at a match, so if several choices share a code the last
                // one wins.
                if (Messages.equalsCollated(value, choiceCode(choice)))
                {
                    answer = choice;
                }
            }
        }

        // A second pass, used only when no code matched, compares the value against the answer
        // texts themselves.
        if (answer == null)
        {
            if (q.hasRefuse() && Messages.equalsCollated(value, q.getRefuse(language)))
            {
                answer = q.getRefuse(language);
            }
            else if (q.hasEnterOther() && Messages.equalsCollated(value, q.getEnterOther(language)))
            {
                answer = q.getEnterOther(language);
            }
            else
            {
                List<String> choices = q.getAnswerList(language);
                for (String choice : choices)
                {
                    if (Messages.equalsCollated(value, choice))
                    {
                        answer = choice;
                    }
                }
            }
        }

        if (answer != null)
        {
            ir.addAnswer(new Rating(course, person, q, answer));
        }
        else
        {
            // An unmatched value is logged and no Rating is added.
            logger.warn("unknown value " + value + " for frage " + q.getId() + ": " + q.getQuestionText(language));
        }
    }

    @Override
    public final boolean isEmpty2(String value)
    {
        // Returns true for an empty value, the refusal or enter-other code, any parseable number
        // on slider questions, or a regular choice code, and false otherwise.
        if (value.isEmpty())
        {
            return true;
        }
        final Question3 q = question.getQuestion();
        if (q.hasRefuse() && Messages.equalsCollated(value, choiceCode(q.getRefuse(language))))
        {
            return true;
        }
        if (q.hasEnterOther() && Messages.equalsCollated(value, choiceCode(q.getEnterOther(language))))
        {
            return true;
        }
        // For slider questions any number is accepted and the choice codes below are never
        // checked.
        if (q.usesSlider())
        {
            try
            {
                //noinspection ResultOfMethodCallIgnored
                Double.parseDouble(value);
                return true;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        for (String choice : (List<String>) q.getAnswerList(language))
        {
            if (Messages.equalsCollated(value, choiceCode(choice)))
            {
                return true;
            }
        }
        return false;
    }
}
