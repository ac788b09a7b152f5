/*
 * SAX callback that turns the export's elements into records and stores them directly in the
 * ActionsImportTask it was given. It works as a small state machine. startElement sets section to
 * the kind of record being read (1 lytyp, 2 bereich, 3 einheit, 4 mitarbeiter, 5 evaluierung, 0
 * none) and sets field to a code for the child element just opened. characters gathers that
 * element's text. endElement stores the text according to section and field, and on a record's
 * closing tag it hands the collected values to the task. Attributes are ignored and only qualified
 * names are compared.
 */
package SourceFile;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ActionsXmlHandler extends DefaultHandler {

    // Variablen
    private int field;
    /**
     * Kind of record being read; at 0, outside any record, characters collects nothing.
     */
    private int section;
    private String id;
    private String salutation;
    /**
     * Text of the most recently opened element; startElement empties it and characters appends to
     * it.
     */
    private String text;
    private String name;
    private String username;
    private String email;
    private String firstName;
    private String code;
    private String type;
    private String form;
    private int participantCount;
    private Date endDate;
    /**
     * One format per handler instance, used for bis elements such as 15.07.2021.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private List lecturerKeys;
    private Map units;
    private Map unitAttributes;
    private ActionsImportTask importTask;

    ActionsXmlHandler(ActionsImportTask t) {
        super();
        this.importTask = t;
    }

    /**
     * Called when a mitarbeiter or evaluierung record starts, so no value carries over from the
     * previous record. participantCount starts at -1, so an evaluation without teilnehmer keeps
     * -1, and the three collections start as null.
     */
    private void resetRecord() {
        this.id = "";
        this.name = "";
        this.code = "";
        this.firstName = "";
        this.email = "";
        this.type = "";
        this.salutation = "";
        this.username = "";
        this.form = "";
        this.participantCount = -1;
        this.endDate = null;
        this.lecturerKeys = null;
        this.units = null;
        this.unitAttributes = null;
    }

    @Override
    public final void startElement(String uri, String name, String qname, Attributes attrib) {
        // Every opening tag discards the text gathered so far, so text seen before a child element
        // does not end up in the child's value.
        this.text = "";
        if (qname.equals("bereich")) {
            // Inside an evaluierung, a bereich tag opens no new section, so the evaluation's
            // values collected so far are kept.
            if (this.section != 5) {
                this.field = 0;
                this.section = 2;
                // A fresh units map for each bereich; every einheit closed inside it is added to
                // this map.
                this.units = new HashMap();
                this.id = "";
                this.name = "";
            }
        } else if (qname.equals("einheit")) {
            // Inside an evaluierung, einheit is a plain field (3) whose text becomes the
            // evaluation's unit, not a nested unit record.
            if (this.section != 5) {
                this.section = 3;
                this.field = 0;
                this.unitAttributes = new HashMap();
                this.code = "";
            } else {
                this.field = 3;
            }
        } else if (qname.equals("lytyp")) {
            // Likewise, lytyp inside an evaluierung is field 1, whose text becomes the
            // evaluation's type.
            if (this.section != 5) {
                this.field = 0;
                this.section = 1;
                this.id = "";
                this.name = "";
            } else {
                this.field = 1;
            }
        } else if (qname.equals("mitarbeiter")) {
            this.resetRecord();
            this.field = 0;
            this.section = 4;
        } else if (qname.equals("evaluierung")) {
            this.resetRecord();
            this.field = 0;
            this.section = 5;
        } else if (qname.equals("id")) {
            this.field = 6;
        } else if (qname.equals("kurzbez") || qname.equals("vorname")) {
            this.field = 7;
        } else if (qname.equals("bez") || qname.equals("nachname") || qname.equals("name")) {
            this.field = 8;
        } else if (qname.equals("titel")) {
            this.field = 9;
        } else if (qname.equals("geschlecht")) {
            this.field = 10;
        } else if (qname.equals("benutzername")) {
            this.field = 11;
        } else if (qname.equals("email")) {
            this.field = 12;
        } else if (qname.equals("beschaeftigung")) {
            this.field = 13;
        } else if (qname.equals("nummer")) {
            this.field = 14;
        } else if (qname.equals("person")) {
            this.field = 4;
        } else if (qname.equals("typ")) {
            this.field = 15;
        } else if (qname.equals("semester")) {
            this.field = 16;
        } else if (qname.equals("stgart_kuerzel")) {
            this.field = 17;
        } else if (qname.equals("orgform")) {
            this.field = 18;
        } else if (qname.equals("form")) {
            this.field = 19;
        } else if (qname.equals("teilnehmer")) {
            this.field = 20;
        } else if (qname.equals("bis")) {
            this.field = 21;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qname) throws SAXException {
        // Only the current section is checked, so an element with no meaning in that section, such
        // as person inside mitarbeiter, is ignored.
        switch (this.section) {
            case 1:
                // LvTyp
                if (qname.equals("lytyp")) {
                    this.section = 0;
                    // Types are keyed by their id text; a later lytyp with the same id replaces
                    // the earlier name.
                    this.importTask.typesById.put(this.id, this.name);
                } else {
                    switch (this.field) {
                        // ID
                        case 6:
                            this.id = this.text;
                            break;
                        // Name
                        case 7:
                            this.name = this.text;
                            break;
                    }
                }
                break;
            case 2:
                // Bereich
                if (qname.equals("bereich")) {
                    this.section = 0;
                    // Each bereich is stored twice under its id: its name in unitsById and its map
                    // of units in sectionsById.
                    this.importTask.unitsById.put(this.id, this.name);
                    this.importTask.sectionsById.put(this.id, this.units);
                } else {
                    switch (this.field) {
                        case 6:
                            // Bereich-ID
                            this.id = this.text;
                            break;
                        case 8:
                            // Bereich-Name
                            this.name = this.text;
                            break;
                    }
                }
                break;
            case 3:
                // Einheit
                if (qname.equals("einheit")) {
                    // Units are keyed by the code read from their id element. Closing einheit
                    // returns to section 2, so later id and bez elements belong to the bereich
                    // again.
                    this.units.put(this.code, this.unitAttributes);
                    this.section = 2;
                } else {
                    switch (this.field) {
                        case 6:
                            // Einheiten-Code
                            this.code = this.text;
                            break;
                        case 8:
                            // Einheit Name
                            this.unitAttributes.put("bez", this.text);
                            break;
                        case 17:
                            // Einheit Kürzel
                            this.unitAttributes.put("stgart_kuerzel", this.text);
                            break;
                        case 18:
                            this.unitAttributes.put("orgform", this.text);
                            break;
                    }
                }
                break;
            case 4:
                // Abschnitt Mitarbeiter
                if (qname.equals("mitarbeiter")) {
                    this.section = 0;
                    // Persons are keyed by id, and a later record with the same id replaces the
                    // earlier one. code carries the title here, and lecturerKeys stays null when
                    // the record had no beschaeftigung element.
                    this.importTask.personsById.put(this.id, new ActionsLecturerRecord(firstName, this.name, this.code, this.email, this.salutation, this.username, this.lecturerKeys));
                } else {
                    switch (this.field) {
                        case 6:
                            // MitarbeiterID
                            this.id = this.text;
                            break;
                        case 7:
                            // Vorname
                            this.firstName = this.text;
                            break;
                        case 8:
                            // Nachname
                            this.name = this.text;
                            break;
                        case 9:
                            // Titel
                            this.code = this.text;
                            break;
                        case 10:
                            // Anrede
                            this.salutation = this.text.equals("M")
                                    ? "Sehr geehrter Herr "
                                    : "Sehr geehrte Frau ";
                            break;
                        case 11:
                            // Benutzername
                            this.username = this.text;
                            break;
                        case 12:
                            // E-Mail
                            this.email = this.text;
                            break;
                        case 13:
                            // Each beschaeftigung element adds one entry, in document order.
                            if (this.lecturerKeys == null) {
                                this.lecturerKeys = new LinkedList();
                            }
                            this.lecturerKeys.add(this.text);
                            break;
                    }
                }
                break;
            case 5:
                // Abschnitt Evaluierung
                if (qname.equals("evaluierung")) {
                    // The evaluation reuses fields: code holds nummer, firstName holds typ,
                    // username holds the semester ID and salutation holds the unit. An evaluation
                    // without person entries gets an empty lecturer list.
                    if (this.lecturerKeys == null) {
                        this.lecturerKeys = new LinkedList();
                    }
                    // Records are added in document order, and the import task later checks them
                    // in that same order.
                    this.importTask.evaluations.add(new EvaluationRecord(this.code, this.name, this.lecturerKeys, this.type, this.id, this.salutation, this.username, this.firstName, this.form, this.participantCount, this.endDate));
                    this.section = 0;
                } else {
                    switch (this.field) {
                        // LvTyp
                        case 1:
                            this.type = this.text;
                            break;
                        // ID
                        case 6:
                            this.id = this.text;
                            break;
                        // Name
                        case 8:
                            this.name = this.text;
                            break;
                        case 14:
                            // Veranstaltungsnummer
                            this.code = this.text;
                            break;
                        case 15:
                            // Typ
                            this.firstName = this.text;
                            break;
                        case 16:
                            // Semester-ID
                            this.username = this.text;
                            break;
                        case 3:
                            // Einheit
                            this.salutation = this.text;
                            break;
                        // Each person element inside an evaluation adds one lecturer key, in
                        // document order.
                        case 4:
                            if (this.lecturerKeys == null) {
                                this.lecturerKeys = new LinkedList();
                            }
                            this.lecturerKeys.add(this.text);
                            break;
                        case 19:
                            // Form
                            this.form = this.text;
                            break;
                        case 20:
                            // Anzahl der Teilnehmer
                            try {
                                // The text is not trimmed, so whitespace around the number makes
                                // parseInt fail. The SAXException ends the whole parse, and
                                // ActionsImportTask reports it as a file read error.
                                this.participantCount = Integer.parseInt(this.text);
                            } catch (NumberFormatException nfe) {
                                ActionsImportTask.logger.error("parsing participant count from xml", nfe);
                                throw new SAXException(nfe);
                            }
                            break;
                        case 21:
                            // Enddatum (dd.MM.yyyy)
                            try {
                                // A date that cannot be parsed with the dd.MM.yyyy pattern
                                // likewise aborts the whole parse.
                                this.endDate = this.dateFormat.parse(this.text);
                            } catch (ParseException pe) {
                                ActionsImportTask.logger.error("parsing date from xml", pe);
                                throw new SAXException(pe);
                            }
                            break;
                    }
                }
                break;
        }

        // Resetting here means text after a closing tag, such as whitespace before the next
        // sibling, is never stored.
        this.field = 0;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // characters may be called several times for one element, so the chunks are appended
        // rather than assigned.
        if (this.section != 0) {
            // Tabs and line breaks become spaces, so a value written over two lines as a and b is
            // stored as "a b".
            String inString = (new String(ch, start, length)).replaceAll("\t", " ").replaceAll("\n", " ");
            this.text = this.text + inString;
        }
    }
}
