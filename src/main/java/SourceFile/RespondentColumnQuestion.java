package SourceFile;

import java.util.List;

/**
 * Exports one free field (1 to 5) of the participant's record as a string column. The column is
 * named by the prefix, "frei" and the field number and labelled with the field's label. Without a
 * participant record the value is missing, or an empty text when identity is forced.
 */
final class RespondentColumnQuestion extends ExportColumn
{
    private final int fieldIndex;
    private final boolean forceIdentity;

    RespondentColumnQuestion(int fieldIndex, SafeTextBase base, String prefix, String suffix, boolean forceIdentity)
    {
        super(base, prefix, suffix);
        this.fieldIndex = fieldIndex;
        this.forceIdentity = forceIdentity;
    }

    @Override
    final String buildQuestionText()
    {
        return ParticipantRecord.getFreeFieldLabel(fieldIndex);
    }

    @Override
    protected final void writeHeader(LineWriter writer)
    {
        writer.writeLine(getCode() + " A" + " ");
    }

    @Override
    protected final void writeValueLabels(LineWriter writer, List values)
    {
        writer.newLine();
        writer.writeLine("format " + getCode() + "(A) .");
        writer.newLine();
    }

    @Override
    protected final String getCode()
    {
        return prefix + "frei" + fieldIndex;
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        return null;
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        // the raw data id is the participation's id
        final ParticipantRecord record = ParticipantRecord.findByRawDataId(Integer.valueOf(part.id));
        if (record == null)
        {
            return forceIdentity ? "" : null;
        }
        return record.getFreeField(fieldIndex);
    }

    @Override
    protected final boolean isNumeric()
    {
        return false;
    }
}
