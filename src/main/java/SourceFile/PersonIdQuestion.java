package SourceFile;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The lecturer of a row as a numeric column of the raw data export: the person id, with the
 * names of the given persons as value labels.
 */
final class PersonIdQuestion extends ExportColumn
{
    private final Collection persons;

    PersonIdQuestion(SafeTextBase writer, Collection persons)
    {
        super(writer, "", "");
        this.persons = persons;
    }

    @Override
    protected String getCode()
    {
        return "person-id";
    }

    @Override
    String buildQuestionText()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("\nperson-id -- Person");
        for (Iterator it = persons.iterator(); it.hasNext();)
        {
            Person person = (Person) it.next();
            sb.append("\n").append(person.getId()).append(" -- ").append(quoteWith(person.getHeader(), true));
        }
        return sb.toString();
    }

    @Override
    protected void writeValueLabels(LineWriter writer, List values)
    {
        writer.newLine();
        writer.writeLine("val lab person-id ");
        for (Iterator it = persons.iterator(); it.hasNext();)
        {
            Person person = (Person) it.next();
            writer.writeLine(person.getId() + " " + quoteValue(person.getHeader()) + " ");
        }
        writer.writeLine(".");
        writer.newLine();
    }

    /** The lecturer of the context, else the lecturer of the participation; empty without one. */
    @Override
    protected String getValue(Participation p, ContextHolder ch)
    {
        Person lecturer = null;
        if (ch != null)
            lecturer = ch.context;
        if (lecturer == null)
            lecturer = p.getLecturer();
        return lecturer != null ? String.valueOf(lecturer.getId()) : "";
    }
}
