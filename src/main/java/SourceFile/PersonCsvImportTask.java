/*
 * Imports persons for one subject from CSV lines. parseLine turns each line into a ParticipantInfo
 * entry or an error message. importRow casts its row to ParticipantInfo and stores it, matching by
 * external ID when there is one and by full name otherwise. getHint reports the three outcome
 * lists as HTML. subject must be set before execute, which clears the lists from a previous run
 * before handing over to the inherited execute.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * Ein Importfilter für Personen. Erwartet eine CSV-Datei der Form Titel; Vorname; Nachname; E-Mail-Adresse
 * und optional einer externen ID.
 *
 */
public class PersonCsvImportTask extends ImportTask
{

    private static final Logger LOG = Logger.getLogger(PersonCsvImportTask.class);
    Subject subject;

    /**
     * Filled by importRow and read by getHint; cleared at the start of each execute.
     */
    private List createdEntries = new ArrayList();
    private List updatedEntries = new ArrayList();
    private List skippedEntries = new ArrayList();

    @Override
    public void execute()
    {
        if (subject == null)
        {
            throw new IllegalStateException("no fach set");
        }
        createdEntries.clear();
        updatedEntries.clear();
        skippedEntries.clear();
        super.execute();
    }

    @Override
    final protected void parseLine(final String line, final List entries, final List errors)
    {
        String[] elems = Stuff.splitQuoted(line, separator, quoteChar); // Gehe nach Titel; Vorname; Nachname; E-Mail; Ext.ID

        // With fewer than four fields one of the index reads throws, and the catch turns that into
        // a "zuwenig Elemente" error for the line; a fifth field is optional.
        try
        {
            String title = elems[0].trim();
            String firstName = elems[1].trim();
            String lastName = elems[2].trim();
            String key = elems[3].trim();

            // A line with an empty or blank last name is rejected, while an empty title, first
            // name or e-mail is accepted.
            if (lastName.trim().length() == 0)
            {
                errors.add(line + " (Grund: Kein Nachname)");
                return;
            }

            // Each field goes through Stuff.truncate with a limit of 30 for the title and 100 for
            // the others. If the result differs, a warning is recorded, but the line is still
            // imported with the shortened value.
            String truncTitle = Stuff.truncate(title, 30);
            if (!truncTitle.equals(title))
            {
                addTruncatedError("Titel", title, truncTitle);
            }
            String truncFirstName = Stuff.truncate(firstName, 100);
            if (!truncFirstName.equals(firstName))
            {
                addTruncatedError("Vorname", firstName, truncFirstName);
            }
            String truncLastName = Stuff.truncate(lastName, 100);
            if (!truncLastName.equals(lastName))
            {
                addTruncatedError("Nachname", lastName, truncLastName);
            }
            String truncKey = Stuff.truncate(key, 100);
            if (!truncKey.equals(key))
            {
                addTruncatedError("E-Mail", key, truncKey);
            }
            String comment = null;
            // The optional fifth field is the external ID. Over 200 characters it is dropped, with
            // the warning added only once per distinct text. An empty value also becomes null, so
            // such rows are matched by name instead of by ID.
            if (elems.length > 4)
            {
                comment = elems[4].trim();
                if(comment.length() > 200)
                {
                    String error = "Externe ID '" + comment + "' zu lang (Maximum 200" +
                            "), wird ignoriert.";
                    if (!lineErrors.contains(error))
                    {
                        lineErrors.add(error);
                    }
                    comment = null;
                }
                else if(comment.length() == 0)
                {
                    comment = null;
                }
            }


            // The entry gets Secretariat.none and a null language, unlike the XML import, which
            // sets the default language.
            entries.add(new ParticipantInfo(truncKey, truncLastName, truncFirstName, Secretariat.none,"",
                                        Boolean.TRUE, Boolean.FALSE, subject, truncTitle, null, comment));
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            LOG.debug("", ex);
            errors.add(line + " (Grund: zuwenig Elemente)");
            return;
        }
    }

    @Override
    final public String getHint()
    {
        // Sections appear only for non-empty lists; with nothing imported the result is just the
        // html tags.
        StringBuffer result = new StringBuffer();
        result.append("<html>");
        if (!createdEntries.isEmpty())
        {
            result.append("<h2>");
            result.append("Erfolgreich neu angelegt:");
            result.append("</h2>");
            result.append(buildTable(createdEntries));
        }
        if (!updatedEntries.isEmpty())
        {
            result.append("<h2>");
            result.append("Externe ID schon vorhanden, aktualisiert:");
            result.append("</h2>");
            result.append(buildTable(updatedEntries));
        }
        if (!skippedEntries.isEmpty())
        {
            result.append("<h2>");
            result.append("Mit diesem Vor- und Nachnamen schon vorhanden, ignoriert:");
            result.append("</h2>");
            result.append(buildTable(skippedEntries));
        }
        result.append("</html>");
        return result.toString();
    }

    @Override
    public String getName()
    {
        return "Importiere Personen aus einer CSV-Datei.";
    }

    @Override
    final protected String getItemName()
    {
        return "Lese Daten";
    }

    @Override
    final protected String getTaskName()
    {
        return "Lade Personen";
    }

    /**
     * Stellt aus einer Liste von Personen-Einträgen ein HTML-Tabelle zusammen.
     * @param  entries Liste von Einträgen des Typs ParticipantInfo
     * @return HTML-Tabelle als String
     */
    public static String buildTable(List entries)
    {
        // A null comment shows as an empty Externe ID cell; other fields are appended as they are,
        // so a null title prints as "null".
        StringBuffer result = new StringBuffer();
        result.append("<table border=1>\n");
        result.append("<tr>");
        result.append("<th>Titel</th>");
        result.append("<th>Vorname</th>");
        result.append("<th>Nachname</th>");
        result.append("<th>E-Mail</th>");
        result.append("<th>Externe ID</th>");
        result.append("</tr>\n");

        for (Iterator it = entries.iterator(); it.hasNext();)
        {
            // Every entry must be an ParticipantInfo, or the cast fails.
            ParticipantInfo person = (ParticipantInfo) it.next();
            result.append("<tr><td>");
            result.append(person.title);
            result.append("</td><td>");
            result.append(person.firstName);
            result.append("</td><td>");
            result.append(person.lastName);
            result.append("</td><td>");
            result.append(person.key);
            result.append("</td>");
            String id = person.comment;
            if(id == null)
            {
                id = "";
            }
            result.append("<td>");
            result.append(id);
            result.append("</td></tr>\n");
        }
        result.append("</table>\n");
        return result.toString();
    }

    @Override
    final protected void importRow(Object row)
    {
        // With an external ID, the person is matched by that ID within the subject. If found, the
        // person is restored from the archive and overwritten with the row's names and e-mail.
        // Without an ID, matching is by last and first name, and a person found that way is only
        // restored, not changed.
        ParticipantInfo entry = (ParticipantInfo) row;
        if(entry.comment != null)
        {
            Person existing;
            if((existing = Person.findByExtIdAndSubject(entry.comment, subject)) == null)
            {
                Person.create(entry);
                createdEntries.add(entry);
            }
            else
            {
                if (existing.getArchived())
                {
                    // wiederherstellen, da neue Person mit dieser externen ID
                    existing.unarchive();
                }
                existing.setTitle(entry.title);
                existing.setName(entry.lastName);
                existing.setFirstName(entry.firstName);
                existing.setEmail(entry.key.trim());
                existing.commit();
                updatedEntries.add(entry);
            }
        }
        else
        {
            Person p;
            if((p = Person.findByFullName(entry.lastName, entry.firstName, subject)) == null)
            {
                Person.create(entry);
                createdEntries.add(entry);
            }
            else
            {
                if (p.getArchived())
                {
                    // wiederherstellen, da neue Person mit den gleichen Namen
                    p.unarchive();
                }
                // Counts as skipped even when it was just restored from the archive.
                skippedEntries.add(entry);
            }
        }
    }
}
