/*
 * Background task that fetches a course list from the LSF SOAP service at the configured URL and
 * turns it into CourseEntry objects. The response is walked down three fixed elements, and its
 * escaped text is unescaped and parsed again. Each Veranstaltung element is then read by
 * parseCourse, which also fills lecturerCache. Entries whose LSF id already exists in the database
 * go to skippedCourses, and repeats within the batch go to duplicateCourses. The rest stay in
 * courses for DataSourcePage.onFinish to pick up.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

class LsfCourseLoader extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(LsfCourseLoader.class);
    /**
     * semester, institutionId, semesterId and institutionName are filled by
     * DataSourcePage.createTask before each run; semester goes into every ParticipantInfo built
     * here.
     */
    Subject semester;
    Vector courses;
    Vector duplicateCourses;
    Vector skippedCourses;
    HashMap lecturerCache;
    String institutionId;
    String semesterId;
    String institutionName;

    /**
     * The result collections are created once and cleared by execute, so they stay the same
     * objects across runs.
     */
    LsfCourseLoader() {
        courses = new Vector();
        duplicateCourses = new Vector();
        skippedCourses = new Vector();
        lecturerCache = new HashMap();
    }

    @Override
    public String getName() {
        return "LSF-Daten übertragen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    /**
     * SneakyThrows lets any checked exception thrown outside the try block leave execute without
     * being declared.
     */
    @Override
    @SneakyThrows
    public void execute() {
        URL url;
        XmlElement xmlDoc;
        try {
            url = new URL(ServerUrlPage.lsfUrlSetting.getValue());
            // The inner request is escaped as &lt;/&gt; inside xmlParams. institutionId and
            // semesterId are inserted as given.
            BufferedReader reader = ConnectionFactory.postSoap(ConnectionFactory.openHttpConnection(url, true), "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n  <SOAP-ENV:Body>\n    <m:getDataXML xmlns:m=\"http://dbinterface.xml.his.de\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n      <xmlParams xsi:type=\"xsd:string\">&lt;SOAPDataService&gt;    \n          &lt;general&gt;      \n            &lt;object&gt;Veranstaltungen_UNIZENSUS&lt;/object&gt;    \n          &lt;/general&gt;    \n          &lt;condition&gt;      \n            &lt;EinrichtungID&gt;" + institutionId + "&lt;/EinrichtungID&gt;\n            &lt;SemesterID&gt;" + semesterId + "&lt;/SemesterID&gt;\n          &lt;/condition&gt;  \n" + "        &lt;/SOAPDataService&gt;</xmlParams>\n    </m:getDataXML>\n" + "  </SOAP-ENV:Body>\n</SOAP-ENV:Envelope>", "getDataXML");
            xmlDoc = new XmlElement();
            try {
                xmlDoc.load(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Any I/O failure, including a malformed URL setting, gets the same user message as
            // the three structure checks below, which differ only in their log line.
            logger.error("Loading from URL failed", e);
            throw new AppException("Konnte Veranstaltungsliste nicht laden");
        }
        // Element names must match including their prefixes, compared case-insensitively, so a
        // response using other namespace prefixes stops here.
        XmlElement body = findChild(xmlDoc, "soapenv:Body");
        if (body == null) {
            logger.error("child soapenv:Body not found");
            throw new AppException("Konnte Veranstaltungsliste nicht laden");
        }
        XmlElement response = findChild(body, "ns1:getDataXMLResponse");
        if (response == null) {
            logger.error("child ns1:getDataXMLResponse not found");
            throw new AppException("Konnte Veranstaltungsliste nicht laden");
        }
        XmlElement result = findChild(response, "getDataXMLReturn");
        if (result == null) {
            logger.error("child getDataXMLReturn not found");
            throw new AppException("Konnte Veranstaltungsliste nicht laden");
        }
        // The returned text holds the inner XML with only &gt; and &lt; escaped, and these are
        // undone before parsing.
        String data = result.text;
        // &gt; is undone before &lt;, and no other entity is replaced; replaceAll takes these
        // strings as regex patterns, which here match literally.
        data = data.replaceAll("&gt;", ">");
        data = data.replaceAll("&lt;", "<");
        // Previous results are cleared only now, after the download succeeded, so a failed run
        // leaves the last results in place.
        lecturerCache.clear();
        courses.clear();
        duplicateCourses.clear();
        skippedCourses.clear();
        xmlDoc = new XmlElement();
        xmlDoc.parse(data);
        // Only direct children of the parsed root are read.
        Vector eventNodes = findChildren(xmlDoc, "Veranstaltung");
        for (int i = 0; i < eventNodes.size(); i++) {
            XmlElement currentCourse = (XmlElement) eventNodes.elementAt(i);
            courses.add(parseCourse(currentCourse));
        }

        HashSet courseLsfIds = new HashSet();
        Iterator iterator = courses.iterator();

        // Works like a while loop over hasNext. Courses already in the database, or whose lookup
        // throws DuplicateKeyException, move to skippedCourses, and a repeat of an id seen earlier
        // in this batch moves to duplicateCourses. For ids A, B, A with none stored, courses ends
        // as A, B and duplicateCourses holds the second A.
        do {
            if (!iterator.hasNext()) {
                break;
            }

            CourseEntry newCourse;
            String lsfId = (newCourse = (CourseEntry) iterator.next()).studIpId;

            Course2 existingCourse = null;
            try {
                if ((existingCourse =
                        Course2.findByAttribute(AttributeKey.LSF_VL_ID,
                                lsfId)) != null) {
                    iterator.remove();
                    skippedCourses.add(newCourse);
                    continue;
                }
            }
            catch (DuplicateKeyException ex) {
                iterator.remove();
                skippedCourses.add(newCourse);
                continue;
            }

            if (courseLsfIds.contains(lsfId)) {
                iterator.remove();
                duplicateCourses.add(newCourse);
            }
            // Adding an id that is already in the set changes nothing, so this also runs for
            // duplicates.
            courseLsfIds.add(lsfId);
        } while (true);
        logger.debug("LSF-Einlesen fertig.");
    }

    /**
     * VeranstaltungID, VBezeichnung and VArt must exist or a NullPointerException follows. The
     * participant count comes from VErwarteteTeilnehmerzahl, else VMaximaleTeilnehmerzahl, else 0,
     * and a non-numeric value makes parseInt throw.
     */
    private CourseEntry parseCourse(XmlElement event) {
        XmlElement lsfIdNode = findChild(event, "VeranstaltungID");
        XmlElement titleNode = findChild(event, "VBezeichnung");
        XmlElement courseTypeNode = findChild(event, "VArt");
        String title = titleNode.text;
        String type = courseTypeNode.text;
        String lsfId = lsfIdNode.text;

        XmlElement participantsNode = findChild(event, "VErwarteteTeilnehmerzahl");
        if (participantsNode == null) {
            participantsNode = findChild(event, "VMaximaleTeilnehmerzahl");
        }

        int participants = 0;
        if (participantsNode != null) {
            participants = Integer.parseInt(participantsNode.text);
        }

        Vector lecturerIds = new Vector();
        Vector lecturerNodes = findChildren(event, "VLehrperson");
        for (int i = 0; i < lecturerNodes.size(); i++) {
            XmlElement currentLecturerNode = (XmlElement) lecturerNodes.elementAt(i);
            XmlElement lecturerInfoNode = findChild(currentLecturerNode, "VLehrpersonID");
            String id = lecturerInfoNode.text;

            String lecturerId;
            // A lecturer's details are read only the first time their id appears; later courses
            // reuse the cached info, so the first occurrence wins. Either way the stored key is
            // the id itself.
            if (lecturerCache.get(id) != null) {
                lecturerId = id;
            } else {
                String email = "";
                XmlElement contactNode;
                XmlElement emailNode;
                // Email and title need both the outer and the inner element; any missing name,
                // email or title element leaves an empty string.
                if ((contactNode = findChild(currentLecturerNode, "VLehrpersonKontakt")) != null && (emailNode = findChild(contactNode, "EMail")) != null) {
                    email = emailNode.text;
                }

                XmlElement lastNameNode = findChild(currentLecturerNode, "VLehrpersonNachname");
                String lastName = "";
                if (lastNameNode != null) {
                    lastName = lastNameNode.text;
                }

                XmlElement firstNameNode = findChild(currentLecturerNode, "VLehrpersonVorname");
                String firstName = "";
                if (firstNameNode != null) {
                    firstName = firstNameNode.text;
                }

                String title2 = "";
                XmlElement titleNode2;
                XmlElement titleNameNode;
                if ((titleNode2 = findChild(currentLecturerNode, "VLehrpersonTitel")) != null && (titleNameNode = findChild(titleNode2, "VLehrpersonTitelBezeichnung")) != null) {
                    title2 = titleNameNode.text;
                }

                ParticipantInfo info = new ParticipantInfo(email, lastName, firstName, Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, semester, title2, Language.getDefaultLanguage(), null);
                lecturerCache.put(id, info);
                lecturerId = id;
            }

            lecturerIds.add(lecturerId);
        }

        // The entry gets an empty kvvId and the institution name as its category.
        return new CourseEntry("", title, lecturerIds, institutionName, type, lsfId, participants);
    }

    /**
     * Returns the first direct child whose name is case-insensitively equal, or null when none
     * matches.
     */
    private static XmlElement findChild(XmlElement parent, String name) {
        name = name.toLowerCase();
        Vector children = parent.getChildren();

        for (int i = 0; i < children.size(); i++) {
            XmlElement child = (XmlElement) children.elementAt(i);
            if (child.name.toLowerCase().equals(name)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Like findChild but collects every match in document order; no match gives an empty Vector.
     */
    private static Vector findChildren(XmlElement parent, String name) {
        Vector result = new Vector();
        name = name.toLowerCase();
        Vector children = parent.getChildren();

        for (int i = 0; i < children.size(); i++) {
            XmlElement child = (XmlElement) children.elementAt(i);
            if (child.name.toLowerCase().equals(name)) {
                result.add(child);
            }
        }

        return result;
    }
}
