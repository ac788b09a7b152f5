/*
 * Background task that fetches, for each institution marked in the ImportSettings, its course list
 * from the server at the configured URL. It then sorts the fetched courses into skipped, duplicate
 * and new by checking the database, and fetches the responsible and the executing lecturers of
 * each new course. All results go into the shared context: skippedCourses, duplicateCourses,
 * newCourses, lecturersById and the lecturerKeys of each new entry. setContext must be called
 * before execute, and the context must already hold institutions, period, subject and
 * deleteExisting.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;

/**
 * - Ruft die Liste der Veranstaltungen jeder markierten Einrichtung von Lsf ab
 * - Prüft welche Evaluationen schon existieren
 * - Holt Name und email von Dozenten
 */
public class CourseListTask extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(CourseListTask.class);
    /**
     * Name of the id element sent with each course-list request; it is chosen once, when the class
     * is loaded, from the device name.
     */
    private static String eidColumn;

    static {
        // Only the device names "hu" and "sandbox-hu" use the externid column; every other device
        // uses eid.
        String dev = Initializer.getDeviceName();
        if (dev.equals("hu") || dev.equals("sandbox-hu")) {
            eidColumn = "einrichtung.externid";
        } else {
            eidColumn = "einrichtung.eid";
        }
    }

    protected ImportSettings context;

    public final void setContext(ImportSettings context) {
        this.context = context;
    }

    @Override
    @SneakyThrows
    public void execute() {
        fireProgress(50, "", "Verarbeite XML");

        // An IOException from any request is logged and rethrown as CatalogException;
        // @SneakyThrows lets checked exceptions leave execute without being declared.
        try {
            List courses = new ArrayList();

            // Zählen
            int count = 0;
            // This first pass only counts the selected institutions, so that the progress steps in
            // the second pass know their total.
            for (Iterator iterator = this.context.getInstitutions().iterator(); iterator.hasNext(); ) {
                Course info = (Course) iterator.next();
                if (info.selected) {
                    count++;
                }
            }

            // An Server
            int i = 0;
            Course info;
            for (Iterator it = this.context.getInstitutions().iterator(); it.hasNext(); ) {
                info = (Course) it.next();
                if (info.selected) {
                    String eid = info.id;
                    String name = Stuff.shorten(info.name, 30);
                    // Each institution takes two progress steps, fetch and parse, which is why i
                    // and count are doubled; with 3 selected institutions the second one reports
                    // steps 2 and 3 of 6.
                    fireProgress(i << 1, count << 1, 0, 70, "", "Lade Veranstaltungsliste " + name + " vom LSF-Server");
                    // An Server
                    XmlElement root = fetchCourseXml("UnizensusVeranstaltungenMitParameter", eidColumn, eid);

                    // Parsen
                    fireProgress((i << 1) + 1, count << 1, 0, 70, "", "Verarbeite Liste " + name);
                    // All institutions append to the one shared list, so a course id delivered by
                    // two institutions appears twice and checkExisting later files the second copy
                    // as a duplicate.
                    collectCourses(root, courses);
                    i++;
                }
            }

            // Nach schon vorhandenen
            this.context.skippedCourses = new Vector();
            this.context.duplicateCourses = new Vector();
            this.context.newCourses = new Vector();
            fireProgress(75, "", "Pr\u00fcfe auf bereits vorhandene Veranstaltungen");
            checkExisting(courses);

            // Dozenten der neuen
            context.lecturersById = new HashMap();
            // count and i are reused for the lecturer phase, which covers only the new courses and
            // makes two requests for each of them.
            count = context.newCourses.size();
            for (i = 0; i < count; ++i) {
                CourseEntry entry = (CourseEntry) context.newCourses.get(i);
                String id = entry.studIpId;
                String title = Stuff.shorten(entry.title, 30);

                fireProgress(i << 1, count << 1, 80, 100, "", "Lade verantwortliche Dozenten: " + title);
                XmlElement root = fetchCourseXml("UnizensusDozentenVerantwortlichParam",
                        "veranstaltung.veranstid", id);
                // Both requests feed the same entry and the same lecturersById map, so a lecturer
                // listed as both responsible and executing is stored once and added to
                // lecturerKeys once.
                fillLecturers(root, entry);

                fireProgress((i << 1) + 1, count << 1, 80, 100, "", "Lade durchf\u00fchrende Dozenten: " + title);
                root = fetchCourseXml("UnizensusDozentenDurchfuehrendParam",
                        "veranstaltung.veranstid", id);
                fillLecturers(root, entry);
            }

        }
        catch (IOException e) {
            logger.error("", e);
            throw new CatalogException("Konnte Veranstaltungsliste nicht lesen", e);
        }
    }

    /**
     * Posts a SOAP getDataXML request that names the data object part and one parameter (element
     * idType with text eid), and returns the result document. The response carries that document
     * as escaped text three elements deep. The loop reaches it by taking the first child three
     * times, and parse turns its text into a new element tree. A response with fewer levels makes
     * firstElement throw NoSuchElementException.
     */
    private static XmlElement fetchCourseXml(String part, String idType, String eid) throws IOException {
        URL url = new URL(ServerUrlPage.lsfUrlSetting.getValue());
        HttpURLConnection con = ConnectionFactory.openHttpConnection(url, true);
        String postString = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dbin=\"http://dbinterface.xml.his.de\">\n" +
                "   <soapenv:Header/>\n" +
                "   <soapenv:Body>\n" +
                "      <dbin:getDataXML soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                "         <xmlParams xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                "\n" +
                "&lt;SOAPDataService&gt;\n" +
                "&lt;general&gt;\n" +
                "&lt;object&gt;" + part + "\n" +
                "&lt;/object&gt;\n" +
                "&lt;/general&gt;\n" +
                "&lt;" + idType + "&gt;\n" +
                eid + "\n" +
                "&lt;/" + idType + "&gt;\n" +
                "&lt;/SOAPDataService&gt;\n" +
                "</xmlParams>\n" +
                "      </dbin:getDataXML>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
        BufferedReader in = ConnectionFactory.postSoap(con, postString, "getDataXML");
        XmlElement root = new XmlElement();
        try {
            root.read(in);
        } finally {
            // Closing in finally releases the stream even when read throws.
            in.close();
        }
        for (int i = 0; i < 3; i++) {
            root = (XmlElement) root.getChildren().firstElement();
        }

        XmlElement result = new XmlElement();
        result.parse(root.text);
        return result;
    }

    /**
     * Patch context.
     */
    protected void checkExisting(List courses) {
        // Files each course into exactly one of skippedCourses, duplicateCourses or newCourses.
        // doneKeys holds the ids already filed as new or duplicate in this pass, so the first
        // occurrence of an id counts as new and later ones count as duplicates.
        Set doneKeys = new HashSet();
        int n = courses.size();

        // Evaluation der wir erlauben. Falls null, ist Vorhandensein schon ein Fehler
        Evaluation existingEvaluation = null;
        if (context.deleteExisting) {
            // EvaluationCheckPage2 shows the delete checkbox only when exactly one evaluation
            // exists, and it resets the checkbox on every showing, so get(0) is that single
            // evaluation.
            existingEvaluation = (Evaluation)context.period.getEvaluations(context.subject).get(0);
        }

        // Nach bereits vorhanden
        int done = 0;
        String id;
        String title;
        Course2 c;
        for (Iterator iterator = courses.iterator(); iterator.hasNext(); ) {
            CourseEntry course = (CourseEntry) iterator.next();
            id = course.studIpId;
            title = Stuff.shorten(course.title, 25);
            fireProgress(done++, n, 60, 99, "", "Pr\u00fcfe, ob bereits vorhanden: " + title);

            // DB: Vorhanden?
            try {
                // Bereits einmal in der DB vorhanden
                c = Course2.findByAttribute(AttributeKey.LSF_VL_ID, id);
                // When existingEvaluation is null, equals returns false under the Object contract,
                // so any course already in the database is skipped. With deleteExisting set, only
                // courses belonging to the evaluation that is to be cleared may be imported again.
                if (c != null && !c.getEvaluation().equals(existingEvaluation)) {
                    // Nur erlauben, wenn der Kurs in der zu leerenden Evaluation ist
                    context.skippedCourses.add(course);
                    continue;
                }

                // Doppelt
                if (doneKeys.contains(id)) {
                    // A repeated id that was skipped never reaches doneKeys, so its later copies
                    // go through the database check again instead of being filed as duplicates.
                    context.duplicateCourses.add(course);
                }

                // Neu
                else {
                    context.newCourses.add(course);
                }
            }
            catch (DuplicateKeyException e2) {
                // As the handling here shows, a lookup that raises DuplicateKeyException also
                // leads to the course being skipped.
                logger.error("", e2);
                // Mehrfach in der DB vorhanden
                context.skippedCourses.add(course);
                continue;
            }
            doneKeys.add(id);
        }
    }

    private void fillLecturers(XmlElement root, CourseEntry course) {
        // Each child of root is one lecturer record. Tag names are compared in lower case, and a
        // missing tag leaves its value as an empty string.
        for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext(); ) {
            XmlElement child = (XmlElement) iterator.next();
            String id = "";
            String lecturerKey = "";

            // Herausfinden für welche Veranstaltung das ist, und rid des Dozenten
            XmlElement entry2;
            String key;
            String value;
            for (Iterator it = child.getChildren().iterator(); it.hasNext(); ) {
                entry2 = (XmlElement) it.next();
                key = entry2.name.toLowerCase();
                value = entry2.text;
                if (key.equals("id")) {
                    id = value;
                }
                else if (key.equals("dozentenid")) {
                    lecturerKey = value;
                }
            }

            // Nicht passender Kurs
            if (!course.studIpId.equals(id)) {
                continue;
            }

            HashMap l = context.lecturersById;
            String studipId = "";
            String title = "";
            String customTitle = "";
            String surname = "";
            String firstname = "";
            String studipEmail = "";

            // Alles rauslesen
            for (Iterator it = child.getChildren().iterator(); it.
                    hasNext(); ) {
                XmlElement entry = (XmlElement) it.next();
                String subKey = entry.name.toLowerCase();
                String subValue = entry.text;

                if (subKey.equals("dozentenid")) {
                    studipId = subValue;
                }
                else if (subKey.equals("titel")) {
                    title = subValue;
                }
                else if (subKey.equals("akademischergrad")) {
                    customTitle = subValue;
                }
                else if (subKey.equals("dozentenname")) {
                    surname = subValue;
                }
                else if (subKey.equals("dozentenvorname")) {
                    firstname = subValue;
                }
                else if (subKey.equals("dozentenemail")) {
                    studipEmail = subValue;
                }
            }

            // Speichern, falls neu
            if (l.get(studipId) == null) {
                String code = "";
                if (!title.trim().isEmpty()) {
                    code = title;
                }
                else if (!customTitle.trim().isEmpty()) {
                    code = customTitle;
                }

                String templateCode = "";
                l.put(
                        studipId,
                        new ParticipantInfo(studipEmail, surname, firstname, Secretariat.none, templateCode, Boolean.TRUE, Boolean.FALSE, this
                                .context.subject, code, Language.
                                getDefaultLanguage(), null));
            }

            // Zuweisung
            List ids = course.lecturerKeys;
            // lecturerKey and studipId both come from dozentenid, so every course key points to an
            // entry in lecturersById; the contains check keeps the list free of duplicates.
            if (!ids.contains(lecturerKey)) {
                ids.add(lecturerKey);
            }
        }
    }

    /**
     * Walks the tree depth first. Each element named veranstaltung, in any letter case, becomes
     * one CourseEntry and its subtree is not searched further; every other element is descended
     * into. Fields missing from a record stay as empty strings.
     */
    protected void collectCourses(XmlElement root, List courses) {
        XmlElement element = root;
        if (element.name.equalsIgnoreCase("veranstaltung")) {
            String id = "";
            String name = "";
            String number = "";
            String type = "";
            for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext(); ) {
                XmlElement veranstaltungsoption = (XmlElement) iterator.next();
                String key = veranstaltungsoption.name.toLowerCase();
                String value = veranstaltungsoption.text;

                if (key.equals("id")) {
                    id = value;
                }
                else if (key.equals("veranstaltungstitel")) {
                    name = value;
                }
                else if (key.equals("nummer")) {
                    number = value;
                }
                else if (key.equals("veranstaltungsart")) {
                    type = value;
                }
            }

            courses.add(new CourseEntry(number, name, new Vector(), "Allgemein", type, id, 0));
        }
        else {
            // Weitersuchen
            for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext(); ) {
                XmlElement child = (XmlElement) iterator.next();
                collectCourses(child, courses);
            }
        }
    }

    @Override
    public String getName() {
        return "Veranstaltungsliste abrufen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
