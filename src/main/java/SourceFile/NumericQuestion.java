/*
 * Turns one numeric survey question into an export column and reads it back on import. It builds a
 * German description, writes the header and variable-label lines through a LineWriter, and
 * converts a participation's collected answers into one cell. A cell holds the whole number, the
 * number poured into the '#' placeholders of the question's format, or a slice of the zero-padded
 * number selected by substring fields and tagged by groupIndex. Refusals are encoded as -99 and,
 * when enabled, unanswered questions as -42, and applyValue and isEmpty2 read the same codes back.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.jetbrains.annotations.NonNls;

final class NumericQuestion extends ExportColumn
{

    /**
     * Supplies the text, format, bounds, refusal option and number parsing for every method here.
     */
    private SurveyElement question;
    private  int          padWidth;
    private  boolean      atOwnField;
    private  boolean      isTextFormat;
    private  boolean      showNotAnswered;
    private  int          substringStart;
    private  int          substringLength;
    private  int          groupIndex;
    private  boolean      usesParentCode;

    public NumericQuestion(SafeTextBase base,
                           SurveyElement question,
                           String prefix,
                           String suffix,
                           boolean atOwnField,
                           boolean isTextFormat,
                           boolean usesParentCode,
                           boolean showNotAnswered)
    {
        super(base, prefix, suffix);
        this.question = question;
        this.atOwnField = atOwnField;
        this.isTextFormat = isTextFormat;
        this.usesParentCode = usesParentCode;
        this.showNotAnswered = showNotAnswered;
        // The value -1 marks slicing as off: getCode, getCodeFor and getValue test
        // substringLength, while groupLabel and buildQuestionText test groupIndex.
        substringStart = -1;
        substringLength = -1;
        groupIndex = -1;
        padWidth = -1;
    }

    /**
     * Always exports to an own field, and isTextFormat keeps its default false, so header and
     * labels use the numeric f8.2 form.
     */
    public NumericQuestion(SafeTextBase base,
                           SurveyElement question,
                           String prefix,
                           String suffix,
                           boolean noIntPart,
                           int substringStart,
                           int substringLength,
                           int groupIndex,
                           int padWidth,
                           boolean usesParentCode,
                           boolean showNotAnswered)
    {
        super(base, prefix, suffix);
        this.question = question;
        this.atOwnField = true;
        this.substringStart = substringStart;
        this.substringLength = substringLength;
        this.groupIndex = groupIndex;
        this.padWidth = padWidth;
        this.usesParentCode = usesParentCode;
        this.showNotAnswered = showNotAnswered;
    }

    @Override
    public final String buildQuestionText()
    {
        StringBuffer ret = new StringBuffer();
        Question3 q = question.getQuestion();

        ret.append("\n");
        ret.append(getCode());
        ret.append(" -- ");
        ret.append(quoteWith(question.getText(), true));
        ret.append(": \n");
        ret.append("Typ: Zahlenwertfrage.\n");

        // The format line is printed only for an own field and only when it has non-blank text.
        String format = q.getFormat(language);
        if (atOwnField)
        {
            if (format != null && format.trim().length() > 0)
            {
                ret.append("Formatierung: ");
                ret.append(format);
                ret.append("\n");
            }
            ret.append("Ausgabe in den Rohdaten: ");
            // Group slicing is checked before text format, so a sliced column is described as
            // one-per-hash-group even when isTextFormat is set.
            if (groupIndex != -1)
            {
                ret.append(ContentMode.ONE_PER_HASHGROUP.toString());
                ret.append("\nGruppe: ");
                ret.append(groupLabel());
            }
            else if (isTextFormat)
            {

                ret.append(ContentMode.FORMATTED.toString());
            }
            else
            {
                ret.append(ContentMode.ONE_INT.toString());
            }
            ret.append("\n");
        }
        // Bounds are printed exactly as getMinValue and getMaxValue return them.
        ret.append("Minimum: ");
        ret.append(q.getMinValue());
        ret.append("\nMaximum: ");
        ret.append(q.getMaxValue());

        if (q.hasRefuse())
        {
            ret.append("\nVerweigerungsantwort: ");
            ret.append(q.getRefuse(language));
            ret.append(" - ");
            // Must stay equal to the "-99" that getValue emits and applyValue and isEmpty2 accept.
            ret.append(-99);
        }
        if (showNotAnswered)
        {
            ret.append("\nNicht beantwortet: ");
            ret.append("-42");
        }

        return ret.toString();
    }

    @Override
    protected final void writeHeader(@NonNls LineWriter writer)
    {
        // Text-format columns are declared as strings (A) because getValue returns a quoted,
        // formatted string for them, and all other columns are declared as f8.2 numbers.
        if (isTextFormat)
        {
            writer.writeLine(getCode() + " A" + " ");
        }
        else
        {
            writer.writeLine(getCode() + " f8.2" + " ");
        }
    }

    @Override
    protected final void writeValueLabels(@NonNls LineWriter writer, List values)
    {
        writer.newLine();
        String code = getCode();
        // variable label
        if (isTextFormat)
        {
            writer.writeLine("var lab " + code + "  " + quoteValue(question.getText() + groupLabel()) + " .");
            writer.newLine();

            // format
            writer.writeLine("format " + code + "(A) .");
            writer.newLine();
        }
        else
        {
            writer.writeLine("var lab " + code + "  " + quoteValue(question.getText() + groupLabel()) + " .");
            writer.newLine();

            // format
            writer.writeLine("format " + code + "(f8.2) .");
            writer.newLine();
        }
    }

    /**
     * Suffix for the variable label: for example, groupIndex 2 gives " Gruppe 2", and -1 gives
     * nothing.
     */
    private String groupLabel()
    {
        if (groupIndex != -1)
        {
            return " Gruppe " + groupIndex;
        }
        else
        {
            return "";
        }
    }

    @Override
    protected final String getCode()
    {
        String ret;
        if (usesParentCode)
        {
            ret = quoteWith(question.getText(), true);
        }
        else
        {
            ret = buildColumnKey(question, atOwnField, true);
        }
        // A sliced column gets the group index appended, so key "q5" with groupIndex 1 becomes
        // "q5_1" and each slice has a distinct code.
        if (substringLength == -1)
        {
            return ret;
        }
        else
        {
            return ret + "_" + groupIndex;
        }
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        String ret;
        if (usesParentCode)
        {
            ret = quoteWith(question.getText(), false);
        }
        else
        {
            ret = buildColumnKey(question, atOwnField, false);
        }
        if (substringLength == -1)
        {
            return ret;
        }
        else
        {
            return ret + "_" + groupIndex;
        }
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        List<String> values;
        // Only the first collected value is used, except when a temporary participation has a
        // format and the full list is combined.
        if ((values = collectValues(part, holder, question)) != null && !values.isEmpty())
        {
            Question3 q = question.getQuestion();
            String value = values.get(0);
            // The refusal text is compared with collation, so a match found this way wins over any
            // numeric parsing.
            if (q.hasRefuse() && Messages.equalsCollated(value, q.getRefuse(language)))
            {
                return "-99";
            }
            // For temporary participations the raw input is first combined through the format when
            // one exists and then parsed into a number, and stored participations use the first
            // value unchanged.
            if (part.isTemporary())
            {
                String format = q.getFormat(language);
                if (format != null)
                {
                    // When Stuff.removeEmpty leaves nothing, the cell is empty rather than a
                    // parsed zero.
                    List<String> ormRes = Stuff.removeEmpty(values);
                    if (ormRes.isEmpty())
                    {
                        return "";
                    }
                    else
                    {
                        value = Stuff.fillFormat(values, format);
                    }
                }
                else
                {
                    value = values.get(0);
                }
                value = String.valueOf(q.parseNumberInput(language, value));
            }
            if (substringLength == -1)
            {
                if (!isTextFormat)
                {
                    return value;
                }
                // fill the '#' placeholders of the format from the right with the value's digits
                String format = q.getFormat(language);
                // Fills placeholders right to left. For example, format "##-##" with value "123"
                // gives "#1-23" after three steps, then "01-23" because missing digits become 0.
                // Surplus leading digits of a longer value are dropped.
                int ind = format.lastIndexOf("#");
                while (ind != -1)
                {
                    String digit = "0";
                    if (!value.isEmpty())
                    {
                        digit = value.substring(value.length() - 1);
                        value = value.substring(0, value.length() - 1);
                    }
                    format = format.substring(0, ind) + digit + format.substring(ind + 1);
                    ind = format.lastIndexOf("#");
                }
                return quoteWith(format, true);
            }
            else
            {
                // Left-pads with zeros to padWidth, cuts the slice, then strips leading zeros but
                // keeps the last character. For example, padWidth 6, start 2, length 2 and value
                // "1234" give "001234", then "12". A slice "05" gives "5" and "00" gives "0".
                while (value.length() < padWidth)
                {
                    value = "0" + value;
                }
                value = value.substring(substringStart, substringStart + substringLength);
                while (value.length() > 1 && value.startsWith("0"))
                {
                    value = value.substring(1);
                }
                return value;
            }
        }
        // No usable value yields -42 when not-answered output is enabled, otherwise an empty cell.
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
    public final void applyValue(ImportRecord ir, String value, Course2 course, Person person)
    {
        String answer;
        final Question3 q = question.getQuestion();
        // "-99" becomes the refusal text only if the question offers a refusal, and anything else
        // goes through parseNumberInput.
        if (q.hasRefuse() && Messages.equalsCollated(value, "-99"))
        {
            answer = q.getRefuse(language);
        }
        else
        {
            answer = String.valueOf(q.parseNumberInput(language, value));
        }

        final Rating r = new Rating(course, person, q, answer);
        ir.addAnswer(r);
    }

    @Override
    public final boolean isEmpty2(String value)
    {
        // The result is true for an empty string, for the refusal code, and for any value that
        // isValidNumberInput accepts, and false otherwise.
        if (value.isEmpty())
        {
            return true;
        }
        final Question3 q = question.getQuestion();
        if (q.hasRefuse() && Messages.equalsCollated(value, "-99"))
        {
            return true;
        }
        return q.isValidNumberInput(language, value);
    }

}
