/*
 * Pulls course, tutor and participant data from a SOAP web service and sorts the courses into new,
 * unchanged and changed events for an import. execute runs three fetches in a fixed order, and
 * courses must come first because the participant step walks the course list to count participants
 * per course. Each fetch builds a SOAP envelope, posts it, takes the text of the return element
 * from the response and parses that text again as its own XML document. The course lists and the
 * tutor map are instance state, cleared at the start of each run, and filterDuplicates finally
 * splits the courses and hands all results to result.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class SemiroTransferTask extends BackgroundTask {

    private static final Logger logger = Logger
            .getLogger(SemiroTransferTask.class);
    /**
     * Receives the three course lists and the tutor map at the end of execute; it is assigned
     * nowhere here, so it has to be non-null before execute runs.
     */
    ImportData3 result;

    /**
     * Holds every parsed course until filterDuplicates removes the ones already stored, so by the
     * end only new courses remain in it.
     */
    private List courses = new LinkedList();
    /**
     * Courses whose identifier is already stored with the same participant count, or whose lookup
     * reported several stored matches.
     */
    private List duplicates = new LinkedList();
    /**
     * Courses that are already stored but whose stored participant count differs from the fetched
     * count.
     */
    private List conflicts = new LinkedList();

    /**
     * Maps a participant-group string to the list of tutor PersonRecords in that group; a tutor
     * without a group element lands under the null key, which HashMap permits.
     */
    private Map tutorsByGroup = new HashMap();

    @Override
    public void execute() {
        // All three endpoints come from configuration, and a malformed value aborts the run before
        // any request is sent.
        URL urlV, urlD, urlT;
        try {
            urlV = new URL(DefaultProperty.getValue("semiro.sem.url"));
            urlD = new URL(DefaultProperty.getValue("semiro.tut.url"));
            urlT = new URL(DefaultProperty.getValue("semiro.parti.url"));
        } catch (MalformedURLException e) {
            throw new CatalogException("Ungültige URL zum Semiro-Webservice",
                    e);
        }
        String pw = DefaultProperty.getValue("semiro.pass");
        // LinkedHashMap keeps insertion order, so parameters appear in the SOAP body in the order
        // they were put; the same map serves all three requests.
        LinkedHashMap params = new LinkedHashMap();
        params.put("pw", pw);

        // Clearing lets one task instance run repeatedly without mixing in data from an earlier
        // run.
        courses.clear();
        duplicates.clear();
        conflicts.clear();
        tutorsByGroup.clear();

        XmlElement xml;
        try {
            // Progress moves through 0, 16, 32, 48, 64 and 80 for the load and parse halves of the
            // three fetches, leaving 96 to 100 for the duplicate check.
            fireProgress(0, "", "Lade Veranstaltungsdaten");
            xml = fetchXml(urlV, buildSoapRequest("getSeminareXML", params));
            fireProgress(16, "", "Interpretiere Veranstaltungsdaten");
            parseCourses(xml);
        } catch (IOException e) {
            logger.error("ioex", e);
            throw new DetailedException2("Fehler beim Laden der Veranstaltung",
                    e);
        }

        try {
            fireProgress(32, "", "Lade Daten der Personen");
            xml = fetchXml(urlD, buildSoapRequest("getTutorenXML", params));
            fireProgress(48, "", "Interpretiere Daten der Personen");
            parseTutors(xml);
        } catch (IOException e) {
            logger.error("ioex", e);
            throw new DetailedException2("Fehler beim Laden der Personen", e);
        }

        List parti;
        try {
            fireProgress(64, "", "Lade Daten der Teilnehmer");
            xml = fetchXml(urlT, buildSoapRequest("getTeilnehmerXML", params));
            fireProgress(80, "", "Interpretiere Daten der Teilnehmer");
            // The one participant document is scanned again for each course, keeping entries whose
            // group text equals the course identifier; with 3 courses and 200 participants that is
            // 600 element checks. Only the count is kept. A course with a null identifier passes a
            // null filter and so counts every participant.
            for (Iterator i = courses.iterator(); i.hasNext();) {
                CourseInfo ci = (CourseInfo) i.next();
                parti = parseParticipants(xml, ci.semiroId);
                ci.participants = parti.size();
            }

        } catch (IOException e) {
            logger.error("ioex", e);
            throw new CatalogException("Fehler beim Laden der Teilnehmer", e);
        }

        // Must come after the counts are set, because the duplicate check compares them with the
        // stored counts.
        filterDuplicates(96, 100);
        result.participantsByEvent = tutorsByGroup;
    }

    /**
     * Only a root named document is read; any other root silently yields no courses. A type child
     * other than seminare throws IllegalArgumentException, which is not an IOException and so
     * leaves execute uncaught. Children other than type and seminar are skipped.
     */
    private void parseCourses(XmlElement xml) {
        if (!"document".equals(xml.name)) {
            // invalid
            return;
        }
        for (Enumeration e = xml.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            if ("type".equals(c.name)) {
                if (!"seminare".equals(c.text)) {
                    throw new IllegalArgumentException("wrong value for <type>");
                }
            } else if ("seminar".equals(c.name)) {
                parseCourse(c);
            }
        }
    }

    /**
     * Collects child texts by element name: a name that occurs twice keeps its last value and a
     * missing one stays null. Names are trimmed before comparison here, unlike in the tutor and
     * participant parsers.
     */
    private void parseCourse(XmlElement course) {
        String title = null;
        String group = null;
        String category = null;
        String semiroId = null;
        String participantG = null;

        String personId = null;
        String salutation = null;
        String email = null;
        String firstName = null;
        String lastName = null;
        String title2 = null;

        String startD = null;
        String endD = null;
        for (Enumeration e = course.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            String s = c.name.trim();
            if (s.equals("NACHNAME_DOZENT")) {
                lastName = c.text.trim();
            } else if (s.equals("VORNAME_DOZENT")) {
                firstName = c.text.trim();
            } else if (s.equals("TITEL_DOZENT")) {
                title2 = c.text.trim();
            } else if (s.equals("ANREDE_DOZENT")) {
                salutation = c.text.trim();
            } else if (s.equals("EMAIL_DOZENT")) {
                email = c.text.trim();
            } else if (s.equals("ENDTERMIN")) {
                endD = c.text.trim();
            } else if (s.equals("ID_DOZENT")) {
                personId = c.text.trim();
            } else if (s.equals("SCHULUNGSART")) {
                category = c.text.trim();
            } else if (s.equals("NAME_VERANSTALTUNG")) {
                title = c.text.trim();
            } else if (s.equals("STARTTERMIN")) {
                startD = c.text.trim();
            } else if (s.equals("TEILNEHMERGRUPPE")) {
                // The same group text fills both the group and the participant-group arguments of
                // CourseInfo.
                participantG = c.text.trim();
                group = c.text.trim();
            } else if (s.equals("VERANSTALTUNGSNUMMER")) {
                semiroId = c.text.trim();
            }
        }
        // The lecturer fields always form one PersonRecord attached to the course, even when every
        // one of them is null.
        PersonRecord pr = new PersonRecord(personId, salutation, email,
                firstName, lastName, title2);
        CourseInfo ci = new CourseInfo(title, group, category, semiroId,
                participantG, pr, startD, endD);
        courses.add(ci);
    }

    // moves already known courses to duplicates (same participant count) or conflicts
    private void filterDuplicates(int percentFrom, int percentTo) {
        // Courses are moved out through Iterator.remove; removing from the list directly during
        // this loop would make the iterator throw ConcurrentModificationException.
        int i = 0;
        int total = courses.size();
        for (Iterator it = courses.iterator(); it.hasNext();) {
            CourseInfo w = (CourseInfo) it.next();
            StringBuilder b = new StringBuilder();
            // Reports step i of total inside the band from percentFrom to percentTo, with i
            // running from 0 to total minus 1.
            fireProgress(i++, total, percentFrom, percentTo, "",
                    b.append("Prüfe, ob bereits vorhanden: ").append(
                            Stuff.abbreviate(w.title, 25)).toString());
            try {
                // A null result means the identifier is unknown and the course stays in courses as
                // new. A match with equal counts, say 12 fetched and 12 stored, goes to
                // duplicates; 12 fetched against 10 stored goes to conflicts.
                Course2 d = Course2.findByAttribute(AttributeKey.SEMIRO_ID,
                        w.semiroId);
                if (d != null) {
                    it.remove();
                    int ec = d.getParticipants();
                    if (ec == w.participants) {
                        duplicates.add(w);
                    } else {
                        conflicts.add(w);
                    }
                }
            } catch (DuplicateKeyException e) {
                // Several stored matches count as already present, so the course is filed under
                // duplicates without comparing counts.
                logger.warn("Duplicate veranstaltung", e);
                it.remove();
                duplicates.add(w);
            }
        }
        // The lists are handed over by reference, so the clear calls at the start of a later
        // execute also empty these result fields.
        result.newEvents = courses;
        result.unchangedEvents = duplicates;
        result.updatedEvents = conflicts;
    }

    /**
     * Same checks as the course parser, except that type must read tutor and each tutor element
     * goes to parseTutor.
     */
    private void parseTutors(XmlElement xml) {
        if (!"document".equals(xml.name)) {
            // invalid
            return;
        }
        for (Enumeration e = xml.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            if ("type".equals(c.name)) {
                if (!"tutor".equals(c.text)) {
                    throw new IllegalArgumentException("wrong value for <type>");
                }
            } else if ("tutor".equals(c.name)) {
                parseTutor(c);
            }
        }
    }

    private void parseTutor(XmlElement course) {
        String personId = null;
        String salutation = null;
        String email = null;
        String firstName = null;
        String lastName = null;
        String title2 = null;

        String group = null;
        for (Enumeration e = course.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            // Element names are compared untrimmed here, so a name with surrounding whitespace is
            // ignored.
            String s = c.name;
            if (s.equals("ID_TUTOR")) {
                personId = c.text.trim();
            } else if (s.equals("ANREDE_TUTOR")) {
                salutation = c.text.trim();
            } else if (s.equals("VORNAME_TUTOR")) {
                firstName = c.text.trim();
            } else if (s.equals("NACHNAME_TUTOR")) {
                lastName = c.text.trim();
            } else if (s.equals("TITEL_TUTOR")) {
                title2 = c.text.trim();
            } else if (s.equals("EMAIL_TUTOR")) {
                email = c.text.trim();
            } else if (s.equals("TEILNEHMERGRUPPE")) {
                group = c.text.trim();
            }
        }
        // A group's list is created the first time the group is seen, so tutors of one group
        // collect in document order.
        List l = (List) tutorsByGroup.get(group);
        if (l == null) {
            l = new LinkedList();
            tutorsByGroup.put(group, l);
        }
        PersonRecord pr = new PersonRecord(personId, salutation, email,
                firstName, lastName, title2);
        l.add(pr);
    }

    /**
     * Static so that loadParticipants can use it without a task instance. A root not named
     * document gives an empty list, and a type other than teilnehmer throws
     * IllegalArgumentException.
     */
    private static List parseParticipants(XmlElement xml, String group) {
        List courses = new LinkedList();
        if (!"document".equals(xml.name)) {
            // invalid
            return courses;
        }
        for (Enumeration e = xml.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            if ("type".equals(c.name)) {
                if (!"teilnehmer".equals(c.text)) {
                    throw new IllegalArgumentException("wrong value for <type>");
                }
            } else if ("teilnehmer".equals(c.name)) {
                PersonRecord pr = parseParticipant(c, group);
                // Null marks a participant outside the requested group, and it is dropped.
                if (pr != null) {
                    courses.add(pr);
                }
            }
        }
        return courses;
    }

    private static PersonRecord parseParticipant(XmlElement course,
            String filter) {
        String personId = null;
        String firstName = null;
        String email = null;

        String group = null;
        for (Enumeration e = course.children.elements(); e.hasMoreElements();) {
            XmlElement c = (XmlElement) e.nextElement();
            String s = c.name;
            if (s.equals("ID_TEILNEHMER")) {
                personId = c.text.trim();
            } else if (s.equals("TEILNEHMER")) {
                firstName = c.text.trim();
            } else if (s.equals("EMAIL_TEILNEHMER")) {
                email = c.text.trim();
            } else if (s.equals("TEILNEHMERGRUPPE")) {
                group = c.text.trim();
            }
        }
        // A null filter accepts every participant; otherwise the trimmed group text must equal the
        // filter exactly. The TEILNEHMER text goes into the first-name slot, while salutation,
        // last name and title stay null.
        if (filter == null || filter.equals(group)) {
            return new PersonRecord(personId, null, email, firstName, null,
                    null);
        }
        return null;
    }

    @Override
    public String getName() {
        return "Import-Daten übertragen";
    }
    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Fetches participants outside a task run. A given group is sent as a request parameter and
     * also applied again as a local filter, so only that group is returned even if the service
     * sends more; a null group sends only the password and returns every participant.
     */
    public static List loadParticipants(String group) throws IOException {
        LinkedHashMap params = new LinkedHashMap();
        params.put("pw", DefaultProperty.getValue("semiro.pass"));
        if (group != null) {
            params.put("teilnehmergruppe", group);
        }
        URL url = new URL(DefaultProperty.getValue("semiro.parti.url"));
        XmlElement xml = fetchXml(url, buildSoapRequest("getTeilnehmerXML",
                params));
        return parseParticipants(xml, group);
    }

    /**
     * Joins strings: each map entry becomes a web-prefixed element named after its key, holding
     * the value as text, in map order. For function f and the one entry pw=x the body holds web:f
     * around web:pw with text x. Keys and values are cast to String, and a null value is written
     * as the text null.
     */
    @NonNls
    public static String buildSoapRequest(String function,
            @NonNls LinkedHashMap parameters) {
        String params = "";
        for (Iterator i = parameters.keySet().iterator(); i.hasNext();) {
            String a = (String) i.next();
            String b = (String) parameters.get(a);
            params += "         <web:" + a + ">" + b + "</web:" + a + ">\n";
        }
        String xml = "<soapenv:Envelope"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:web=\"http://webservices.scheduler.dynamic.web\">\n"
                + "   <soapenv:Header/>\n"
                + "   <soapenv:Body>\n"
                + "      <web:" + function + ">\n"
                + params
                + "      </web:" + function + ">\n"
                + "   </soapenv:Body>\n"
                + "</soapenv:Envelope>";
        return xml;
    }

    /**
     * The service delivers its payload as text inside the return element, so the data is parsed
     * twice: first the envelope, then the extracted text as its own document.
     */
    private static XmlElement fetchXml(URL url, String soap)
            throws IOException {
        String r = fetchResponseBody(url, soap);
        return parseXml(r);
    }

    /**
     * Gives the unescaped return text, or null when the envelope lacks the expected path.
     */
    public static String fetchResponseBody(URL url, String soap)
            throws IOException {
        XmlElement xml = fetchDocument(url, soap);
        return extractReturn(xml);
    }

    private static XmlElement fetchDocument(URL url, String soap)
            throws IOException {
        HttpURLConnection huc = (HttpURLConnection) ConnectionFactory
                .openConnection(url, true);
        BufferedReader in = ConnectionFactory.postSoap(huc, soap, null);
        XmlElement xml = new XmlElement();
        try {
            // Closing in finally releases the response stream even when parsing throws.
            xml.parse(in);
        } finally {
            in.close();
        }
        return xml;
    }

    // returns the content of Envelope/Body/*Response/*:return, or null
    private static String extractReturn(XmlElement xml) {
        String ret = null;
        // Names match case-insensitively. Envelope and body may carry a prefix or not; the
        // response element must be exactly response or have a colon before a name ending in
        // response; the return element needs a colon before return.
        // soap:Envelope/soap:Body/ns:getSeminareXMLResponse/ns:return matches, and the first
        // return found wins.
        if (xml.name.matches("(?i:(.*:)?envelope)")) {
            for (Enumeration e = xml.children.elements(); e.hasMoreElements();) {
                XmlElement c = (XmlElement) e.nextElement();
                if (c.name.matches("(?i:(.*:)?body)")) {
                    for (Enumeration e2 = c.children.elements(); e2
                            .hasMoreElements();) {
                        XmlElement d = (XmlElement) e2.nextElement();
                        if (d.name.matches("(?i:(.*:.*)?response)")) {
                            for (Enumeration e3 = d.children.elements(); e3
                                    .hasMoreElements();) {
                                XmlElement f = (XmlElement) e3.nextElement();
                                if (f.name.matches("(?i:(.*):return)")) {
                                    return Stuff.unescape(f.text);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    private static XmlElement parseXml(String s) {
        XmlElement xml = new XmlElement();
        xml.parse(s);
        return xml;
    }

}
