/*
 * Second SAX pass over the import XML. It turns each Lecture element into a course, or in a dry
 * run into a line of the owner's report. Lecturers are looked up in the persons map from the
 * earlier person pass, using the key attributes of UniVisRef elements of type person inside doz. A
 * Lecture is only picked up once a type element has set the current category, and that category
 * stays in force for all following lectures until the next type element. On the first start tag it
 * picks or creates the target evaluation and, outside dry runs, a placeholder Secretariat for
 * newly created persons.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class LectureSaxHandler extends DefaultHandler
{

    /**
     * Only -1 and 2 are ever assigned; 2 lasts from a Lecture start tag to its end tag.
     */
    private int state = -1; // -1 = außerhalb, 2 = lecture

    /**
     * Set on a start tag and read on the next end tag inside a lecture to choose which field gets
     * the collected text; kind 3 marks being inside doz, so that UniVisRef tags are accepted.
     */
    private int elementKind = -1; // -1 = unbekannt, 0 = Nummer, 2 = name, 3 = doz, 4 = ID

    private String text;
    private String number;
    private String typeKey;
    private String lectureTitle;
    /**
     * Person keys of the current lecture in document order; index 0 becomes the creating lecturer
     * and the rest are added afterwards.
     */
    private java.util.Vector personKeys = new Vector();
    private Evaluation evaluation;
    private Secretariat type;
    private Category category;
    /**
     * Counts only categories created here, not ones found, and supplies both the fallback name and
     * the number passed to Category2.
     */
    private int categoryCount = 0;
    private boolean inCategory = false;
    private String univisId;
    /**
     * Assigned by UnivisImport from the person pass before this handler parses; endElement and
     * nobodyKey read it directly.
     */
    HashMap persons; // key = univis key, value = ParticipantInfo
    private UnivisImport owner;

    LectureSaxHandler(final UnivisImport forOwner)
    {
        super();
        owner = forOwner;
    }

    @Override
    public final void startElement(final String uri, final String lName, final String name, final Attributes a)
    {
        // Once evaluation holds a value this block is skipped, so the target is chosen at the
        // first start tag of the document.
        if (evaluation == null)
        {
            if (!owner.dryRun)
            {
                if (owner.catalog == null)
                {
                    // The names are cut to their first 8 and 6 characters, e.g. a 12-character
                    // semester name keeps 8 and a 9-character subject name keeps 6, joined with "
                    // - ".
                    String rootName = owner.semester.getName20();
                    if (rootName.length() > 7)
                    {
                        rootName = rootName.substring(0, 8);
                    }
                    String nicerSubjectName = owner.subject.getName9();
                    if (nicerSubjectName.length() > 5)
                    {
                        nicerSubjectName = nicerSubjectName.substring(0, 6);
                    }
                    evaluation = Evaluation.create(rootName + " - " + nicerSubjectName, owner.subject, owner.semester);
                }
                else
                {
                    evaluation = owner.catalog;
                }
                // Looking up before creating keeps one placeholder Secretariat per subject;
                // findOrCreateRecord gives it to every person it creates.
                type = Secretariat.find("unbekannt", owner.subject);
                if (type == null)
                {
                    type = Secretariat.createFrom(new SecretariatData("unbekannt", owner.subject));
                }
            }
            else
            {
                // Dry runs create nothing here; they use the given catalog or fall back to the
                // evaluation with id 1, and only need it to look up categories.
                evaluation = owner.catalog;
                if (evaluation == null)
                {
                    evaluation = Evaluation.getById(1);
                }
            }
        }

        // Text is reset on every start tag, so a field keeps only the characters after the last
        // opening tag.
        text = "";
        // A Lecture before any type element is ignored, because category is still null and state
        // stays -1.
        if ("Lecture".equalsIgnoreCase(name) && category != null)
        {
            state = 2;
            elementKind = -1;
            number = "";
            lectureTitle = "";
            univisId = null;
            personKeys.clear();
        }
        else if ("ID".equalsIgnoreCase(name))
        {
            elementKind = 4;
        }
        else if ("number".equalsIgnoreCase(name))
        {
            elementKind = 0;
        }
        else if ("name".equalsIgnoreCase(name))
        {
            elementKind = 2;
        }
        else if ("type".equalsIgnoreCase(name))
        {
            // When the key attribute is absent, typeKey is null at lookup. If nothing is found,
            // the new category is named after the count, e.g. the third category created becomes
            // "Kategorie 3". typeKey also stays set for the course type chosen in endElement.
            typeKey = a.getValue("key");
            typeKey = Stuff.truncate(typeKey, 50);
            // Prüfen ob Typ schon existiert
            category = Category.findByName(typeKey, evaluation);
            if (category == null)
            {
                categoryCount++;
                if (typeKey == null)
                {
                    typeKey = "Kategorie " + categoryCount;
                }
                // Nummer ergibt sich aus der Reihenfolge
                category = Category.create(new Category2(typeKey, evaluation, categoryCount));
            }
        }
        // <doz>. Ersteller kommt zuerst, Rest hintendran
        else if ("doz".equalsIgnoreCase(name))
        {
            elementKind = 3;
        }
        else if (elementKind == 3 && "UniVisRef".equalsIgnoreCase(name))
        {
            elementKind = 3;
            String dozType = a.getValue("type");
            // References of any other type return without adding a key.
            if (!dozType.equalsIgnoreCase("person"))
            {
                return;
            }
            String dozKey = a.getValue("key");
            UnivisImport.LOG.debug("dozkey = " + dozKey);
            personKeys.add(dozKey);
        }
    }

    @Override
    public final void endElement(final java.lang.String uri, final java.lang.String lName, final java.lang.String name)
    {
        // The Lecture end tag and the end tags of its fields share this method; state 2 tells them
        // apart from tags outside a lecture.
        if (state == 2 && "Lecture".equalsIgnoreCase(name))
        {
            state = -1;
            // ok, als lecture anlegen
            UnivisImport.LOG.debug("Create VA: typ = " + typeKey + "; titel = " + lectureTitle + "; nummer = " + number +
                          "; univisId = " + univisId);
            // lecturer finden
            ParticipantInfo creator;
            // If there is no first key, or no person record for it, the shared "Keiner"
            // placeholder record becomes the creator.
            if (personKeys.isEmpty())
            {
                creator = (ParticipantInfo) persons.get(nobodyKey());
            }
            else
            {
                creator = (ParticipantInfo) persons.get(personKeys.get(0));

                if (creator == null)
                {
                    creator = (ParticipantInfo) persons.get(nobodyKey());
                }
            }

            if (!owner.dryRun)
            {
                // Person laden
                Person lecturer = resolvePerson(creator);
                if (lecturer == null)
                {
                    // irgendein Fehler, überspringen
                    return;
                }

                // Typ finden
                typeKey = Stuff.truncate(typeKey, 30);
                // Found or created per evaluation, like the category.
                CourseType type = CourseType.findByName(typeKey, evaluation);
                if (type == null)
                {
                    type = CourseType.create(new EventType(typeKey, evaluation));
                }
                // ok, neue lecture anlegen
                lectureTitle = Stuff.truncate(lectureTitle, 100);
                UnivisImport.LOG.debug("new v" + number + " " + lectureTitle);
                Course2 newCourse = Course2.create(new CourseData(evaluation, number, lectureTitle, lecturer, category,
                        type, null, 0, Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));
                // restliche Dozenten hinzufügen
                ArrayList additionalPersonKeys = new ArrayList();
                // Starts at 1 because index 0 is already the creator; keys with no person record
                // are skipped.
                for (int pos = 1; pos < personKeys.size(); pos++)
                {
                    ParticipantInfo personRecord2 = (ParticipantInfo) persons.get(personKeys.get(pos));
                    if (personRecord2 == null)
                    {
                        continue;
                    }
                    Person lecturer2 = resolvePerson(personRecord2);
                    additionalPersonKeys.add(lecturer2);
                }
                // writeChanges runs only when lecturers were added, and again separately for the
                // id below.
                if (!additionalPersonKeys.isEmpty())
                {
                    newCourse.addLecturers((Collection) additionalPersonKeys);
                    newCourse.writeChanges();
                }

                // The id is stored only if the lecture had an ID element.
                if (univisId != null)
                {
                    UnivisImport.LOG.debug("setting uniVisId = " + univisId);
                    newCourse.setAttribute(AttributeKey.UNIVIS_VL_ID, univisId);
                    newCourse.writeChanges();
                }
            }
            else
            {
                // Each report line is two spaces, the title, then the creator and any further
                // lecturers in parentheses, e.g. "  <title> (<creator>, <second>)".
                owner.report.append("  ");
                owner.report.append(lectureTitle);
                owner.report.append(" (");
                owner.report.append(creator.getFormalName());
                for (int pos = 1; pos < personKeys.size(); pos++)
                {
                    String pKey = (String) personKeys.get(pos);
                    ParticipantInfo teacher = (ParticipantInfo) persons.get(pKey);
                    if (teacher == null)
                    {
                        continue;
                    }
                    owner.report.append(", ");
                    owner.report.append(teacher.getFormalName());
                }
                owner.report.append(")\n");
            }
        }
        else if (state == 2)
        {
            // The trimmed text is stored according to the element that opened last. The kind is
            // then reset, so text after it is no longer collected.
            switch (elementKind)
            {
                case 0:
                    number = text.trim();
                    elementKind = -1;
                    break;
                case 4:
                    univisId = text.trim();
                    elementKind = -1;
                    break;
                case 2:
                    lectureTitle = text.trim();
                    elementKind = -1;
                    break;
                // Closing any element while in doz mode leaves doz mode.
                case 3:
                    elementKind = -1;
            }
        }
    }

    /**
     * Puts a placeholder record named "Keiner" with Secretariat.none into persons on first use and
     * returns its key, so later calls reuse the same entry.
     */
    private String nobodyKey()
    {
        String nobodyKey = "__Keiner__";
        if (persons.get(nobodyKey) == null)
        {
            // ja, einen Dummy anlegen
            persons.put(nobodyKey, new ParticipantInfo("", "Keiner", "", Secretariat.none,"", Boolean.TRUE, Boolean.FALSE,
                                                   owner.subject, "", Language.getDefaultLanguage(), null));
        }
        return nobodyKey;
    }

    /**
     * Matching uses last name, first name and subject only. The title is used only when a new
     * person is created, and the record's e-mail is not passed on.
     */
    private Person resolvePerson(ParticipantInfo personRecord)
    {
        // Person finden, notfalls anlegen
        return findOrCreateRecord(personRecord.lastName, personRecord.firstName, personRecord.title);
    }

    private Person findOrCreateRecord(String lastName, String firstName, String title)
    {
        Person p = Person.findByFullName(lastName, firstName, owner.subject);
        if (p == null)
        {
            // New persons get the placeholder Secretariat chosen in startElement and the default
            // language.
            p = Person.create(new ParticipantInfo("", lastName, firstName, type,"", Boolean.TRUE, Boolean.FALSE, owner.subject,
                                              title, Language.getDefaultLanguage(), null));
        }
        return p;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // Because state is only ever -1 or 2, text is collected only inside a lecture while a
        // field element is open.
        if (state != -1 && state != 2 || (state == 2 && elementKind != -1))
        {
            String newText = new String(ch, start, length);
            text += newText;
        }
    }
}
