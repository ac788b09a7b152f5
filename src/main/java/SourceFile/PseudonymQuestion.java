/*
 * Exports a participant pseudonym as a text column named "Pseudonym" that has no description text.
 * getMappedValue takes the first participation from the map. It prefers that participation's
 * cryptedId and falls back to a ParticipantRecord lookup by cryptedKey. getValue throws, so only
 * the mapped path produces cells.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;

public final class PseudonymQuestion extends ExportColumn
{

    protected PseudonymQuestion(SafeTextBase base, String prefix, String suffix)
    {
        super(base, prefix, suffix);
    }

    @Override
    final String buildQuestionText()
    {
        return null;
    }

    @Override
    protected final void writeHeader(LineWriter writer)
    {
        // header line
        writer.writeLine(getCode() + " A" + " ");
    }

    @Override
    protected final void writeValueLabels(LineWriter writer, List values)
    {
        writer.newLine();

        // format
        writer.writeLine("format " + getCode() + "(A) .");
        writer.newLine();
    }

    @Override
    protected final String getCode()
    {
        return "Pseudonym";
    }

    @Override
    protected final String getCodeFor(boolean printResponses)
    {
        return null;
    }

    @Override
    public final String getMappedValue(HashMap assocValues, ContextHolder holder)
    {
        // An empty map makes next() throw NoSuchElementException.
        Participation part = (Participation) assocValues.values().iterator().next();
        if (part.cryptedId != null)
        {
            return part.cryptedId;
        }
        else if (part.cryptedKey != null)
        {
            return ParticipantRecord.findById(part.cryptedKey.intValue()).getPseudonym();
        }
        else
        {
            // Null is returned when the participation has neither a crypted id nor a crypted key.
            return null;
        }
    }

    @Override
    protected final String getValue(Participation part, ContextHolder holder)
    {
        throw new UnsupportedOperationException();
    }
}
