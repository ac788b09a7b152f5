/*
 * Builds StudIpCourse entries from the seminar elements of a Stud.IP XML export and appends them
 * to the import task's seminar list. A small state machine drives the SAX callbacks: -1 idle, 3
 * inside an institut element, 4 inside its name, 2 inside a seminar, while field picks which
 * seminar child receives the buffered text at its end tag. The institute name read last is
 * attached to every following seminar, and the studip element's semester_id is kept for the task.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class SeminarXmlHandler extends DefaultHandler {
    private int state = -1;

    /**
     * Selects which seminar value the next end tag stores; -1 means none, and then text is not
     * collected.
     */
    private int field = -1;

    private String text;

    private String title;

    private String statusText;
    String semesterId;

    private String seminarNumber;

    private String instituteName;

    private int participants;

    private String seminarKey;

    private Vector lecturerKeys = new Vector();

    /**
     * Not reset per seminar, so a seminar without a gruppe element inherits the previous seminar's
     * key.
     */
    private String groupKey;

    private String courseType;

    private String institute;

    private String fieldOfStudy;

    private StudipImportTask importTask;

    /**
     * Creates a new SeminarXmlHandler.
     */
    SeminarXmlHandler(final StudipImportTask importer) {
        super();
        this.importTask = importer;
    }

    /**
     * @see DefaultHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        this.text = "";
        Initializer.ensureInitialized();

        if (this.state == 3 && "name".equals(qName)) {
            this.state = 4;
            return;
        }

        // Seminars are only recognised once an institute name has been read; earlier seminar
        // elements stay idle and produce no entry.
        if ("seminar".equals(qName) && this.instituteName != null) {
            this.state = 2;
            this.field = -1;

            this.seminarNumber = "";
            this.title = "";
            this.statusText = "";

            this.institute = null;
            this.fieldOfStudy = null;
            this.courseType = null;

            this.participants = 0;
            // The lecturer list is reused across seminars, which is why endElement hands a copy to
            // each course.
            this.lecturerKeys.clear();

            this.seminarKey = attributes.getValue("key");
            return;
        }

        if ("veranstaltungsnummer".equals(qName)) {
            this.field = 0;
            return;
        }

        if ("teilnehmer_anzahl_aktuell".equals(qName)) {
            this.field = 3;
            return;
        }

        if ("titel".equals(qName)) {
            this.field = 2;
            return;
        }
        
        if ("status".equals(qName)) {
            this.field = 8;
            return;
        }

        // An institut element switches state whatever is open, so the next name element's text
        // becomes the institute name.
        if ("institut".equals(qName)) {
            this.state = 3;
            return;
        }

        if ("dozent".equals(qName)) {
            String key = attributes.getValue("key");
            StudipImportTask.log.debug("dozkey = " + key);
            this.lecturerKeys.add(key);
            return;
        }

        if ("gruppe".equals(qName)) {
            this.groupKey = attributes.getValue("key");
            return;
        }

        if("studip".equals(qName)) {
            this.semesterId = attributes.getValue("semester_id");
        }

    }

    /**
     * @see DefaultHandler#endElement(String, String, String)
     */
    @Override
    public final void endElement(String uri, String localName, String qName) {
        // The first end tag after entering state 4, normally the closing name tag, fixes the
        // institute name and returns to idle.
        if (this.state == 4) {
            this.instituteName = this.text.trim();
            this.state = -1;
        }

        if (this.state == 2 && "seminar".equals(qName)) {
            this.state = -1;
            String displayType = this.statusText;
            // The status text is preferred as display type; when it is blank the current gruppe
            // key is used instead.
            if(Stuff.isBlank(this.statusText, true)) displayType = this.groupKey;

            StudIpCourse entry = new StudIpCourse(this.seminarNumber, this.title, new Vector(this.lecturerKeys), this.instituteName, displayType, this.seminarKey, this.participants, this.institute, this.fieldOfStudy, this.courseType);
            StudipImportTask.log.debug("Create VA: " + entry);
            this.importTask.seminars.add(entry);
            return;
        }

        if (this.state == 2) {
            switch (this.field) {
            case 0:
                this.seminarNumber = this.text.trim();
                this.field = -1;
                return;
                
            case 8:
                this.statusText = this.text.trim();
                this.field = -1;
                return;

            case 2:
                this.title = this.text.trim();
                this.field = -1;
                return;

            case 3:
                try {
                    // Whitespace is trimmed, so " 42 " yields 42; empty or non-numeric text logs
                    // an error and counts as 0.
                    this.participants = Integer.parseInt(this.text.trim());

                } catch (final NumberFormatException e) {
                    StudipImportTask.log.error("Invalid int while parsing participants.", e);
                    this.participants = 0;
                }
                this.field = -1;
                return;
                
            case 5:
                this.institute = this.text.trim();
                this.field = -1;
                return;

            case 6:
                this.fieldOfStudy = this.text.trim();
                this.field = -1;
                return;

            case 7:
                this.courseType = this.text.trim();
                this.field = -1;
                return;

            default:
                return;
            }
        }
    }

    /**
     * @see DefaultHandler#characters(char[], int, int)
     */
    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.state == -1) return;
        // Inside a seminar, text outside a selected field is skipped so it cannot leak into the
        // next value.
        if (this.state == 2 && this.field == -1) return;
        String temp = new String(ch, start, length);
        this.text += temp;
    }
}
