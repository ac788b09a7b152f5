/*
 * Import task that splits each CSV line, looks up its first value as a course id and adds the
 * found objects to the result list; importRow then marks each of them TRUE in the owning dialog's
 * selections map, so nothing reaches the database until the dialog is submitted.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Imports matriculation numbers from a CSV file and marks the matching participants as selected.
 */
class ParticipantCsvImporter extends ImportTask
{
    private ReferenceGroupDialog dialog;

    /**
     * @param owner the dialog whose selections are updated
     */
    public ParticipantCsvImporter( final ReferenceGroupDialog owner )
    {
        super();
        dialog = owner;
        // Turns off the base task's comment skipping, so every line reaches parseLine.
        skipComments = false;
    }

    @Override
    public final String getTaskName()
    {
        return "Lade Matrikelnummern";
    }

    @Override
    public final String getItemName()
    {
        return Messages.getDefaultMessage("importparticipants.pr.reading");
    }

    @Override
    public final void parseLine( final String line, final List list, final List errorTokens )
    {
        // Blank or whitespace-only lines are ignored without being reported as errors.
        if(line.trim().length()==0)
            return;
        final String tokens[] = Stuff.split(line, separator, quoteChar);
        Course2 p;
        try
        {
            // A value with no matching entry is silently dropped rather than reported as an error.
            try
            {
                p = Course2.findByKvvId(tokens[0]);
            }
            catch ( final LookupException e )
            {
                p = null;
            }
        }
        catch ( final ArrayIndexOutOfBoundsException e )
        {
            // Reached only when the split yields no tokens, so tokens[0] fails; the line is logged
            // and kept as an error token.
            ReferenceGroupDialog.importLog.warn("Invalid line:"+line);
            errorTokens.add(line);
            return;
        }
        if ( p != null )
        {
            list.add(p);
        }
    }

    @Override
    public String getName()
    {
        return "Matrikelnummern aus CSV-Datei importieren";
    }

    @Override
    public final void importRow( final Object object )
    {
        final Course2 p = (Course2) object;
        // Overwrites any earlier selection with TRUE; a duplicate line just sets the same entry
        // again.
        dialog.selections.put(p, Boolean.TRUE);
    }

}
