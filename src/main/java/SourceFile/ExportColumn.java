package SourceFile;

import java.util.HashMap;
import java.util.List;

/**
 * One column of a raw data export (data file plus SPSS syntax). A column writes its variable
 * declaration, its labels and recodings, names its header and gives its value per participation.
 * <p>
 * The subclasses implement one of two sets of hooks: getName / getNameFor / describe /
 * writeDeclaration / writeSyntax, or getCode / getCodeFor / buildQuestionText / writeHeader /
 * writeValueLabels; the first set falls back to the second.
 */
public abstract class ExportColumn extends Question {

    protected ExportColumn(SafeTextBase writer, String prefix, String suffix) {
        super(writer, prefix, suffix);
    }

    // ---------------------------------------------------------------- what the exporters call

    /** The value of this column in the row of the participations (by prefix plus suffix). */
    public String getValue(HashMap contexts, ContextHolder holder) {
        return getMappedValue(contexts, holder);
    }

    /** The column header; null means the column is not part of the data file. */
    public final String getHeader(boolean quoted) {
        return getAnswerText(quoted);
    }

    /** The survey element the column exports, or null for a column of its own (ids, times ...). */
    public final SurveyElement getElement() {
        return getQuestion();
    }

    /** The description of the column for the codebook. */
    public final String getDescription() {
        return describe();
    }

    /** The name of the variable. */
    public final String getInlineTitle() {
        return getLabel();
    }

    /** Writes the variable's line of the /VARIABLES declaration. */
    public final void writeVariable(LineWriter writer) {
        writeSpec(writer);
    }

    /** Writes the labels of the variable; recodings are added to the list. */
    public final void writeRecoding(LineWriter writer, List recodings) {
        writeValues(writer, recodings);
    }

    // ---------------------------------------------------------------- Question's hooks

    @Override
    protected final void writeSpec(LineWriter writer) {
        writeDeclaration(writer);
    }

    @Override
    protected final void writeValues(LineWriter writer, List values) {
        writeSyntax(writer, values);
    }

    @Override
    protected final String getLabel() {
        return getName();
    }

    @Override
    protected final String getAnswerText(boolean quoted) {
        return getNameFor(quoted);
    }

    @Override
    protected final String getAnswerCode(Participation participation, ContextHolder holder) {
        return getValue(participation, holder);
    }

    @Override
    String describe() {
        return buildQuestionText();
    }

    @Override
    public boolean isEmptyString(String s) {
        return isEmpty2(s);
    }

    // ---------------------------------------------------------------- hooks of the subclasses

    /** The value for the participation. */
    protected abstract String getValue(Participation participation, ContextHolder holder);

    /** The value from the row's participations: the one of this column's prefix and suffix. */
    public String getMappedValue(HashMap contexts, ContextHolder holder) {
        return answerFor(contexts, holder);
    }

    protected String getName() {
        return getCode();
    }

    protected String getNameFor(boolean dataExport) {
        return getCodeFor(dataExport);
    }

    protected void writeDeclaration(LineWriter writer) {
        writeHeader(writer);
    }

    protected void writeSyntax(LineWriter writer, List transformations) {
        writeValueLabels(writer, transformations);
    }

    /** The variable name. */
    protected String getCode() {
        return null;
    }

    /** The header of the data file column, null for none. */
    protected String getCodeFor(boolean printResponses) {
        return getCode();
    }

    /** The text describing the column, null for none. */
    String buildQuestionText() {
        return null;
    }

    /** The declaration line: the name and its SPSS format (numeric or text). */
    protected void writeHeader(LineWriter writer) {
        String code = getCode();
        if (code != null) {
            writer.writeLine(code + (isNumeric() ? " F8.0 " : " A255 "));
        }
    }

    /** The value labels of the variable; a column without labels writes nothing. */
    protected void writeValueLabels(LineWriter writer, List values) {
    }

    /**
     * Whether the value can be imported into this column: a whole number for numeric columns; the
     * question columns accept their answer codes.
     */
    public boolean isEmpty2(String value) {
        if (isNumeric()) {
            try {
                Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- import of the column

    /** The name of the column in a data file: the header the export writes for it. */
    public String getColumnName() {
        String name = getNameFor(true);
        return name != null ? name : getCode();
    }

    /** The name an import header is matched against: the variable name of the column. */
    public String getAlternativeName() {
        return getCode();
    }

    /** Whether the value can be imported into this column (see isEmpty2). */
    public boolean isValidAnswer(String value) {
        return isEmpty2(value);
    }

    // ---------------------------------------------------------------- helpers

    /** The answers given to the question in the participation (for the person of the context). */
    protected static List collectAnswers(Participation participation, ContextHolder holder, SurveyElement question) {
        return findList(participation, holder, question);
    }

    protected static List<String> collectValues(Participation participation, ContextHolder holder, SurveyElement question) {
        return (List<String>) findList(participation, holder, question);
    }
}
