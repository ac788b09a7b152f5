/*
 * Background task that asks the server at the configured URL for the institution list and turns
 * each complete record into a Course. It sorts the list and stores it in context.institutions,
 * replacing any earlier list together with its selections. The caller must set context before
 * execute. The response is handled as in CourseListTask.fetchCourseXml: the data arrives as
 * escaped XML text three levels down and is parsed a second time.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;

public class InstitutionListTask extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(InstitutionListTask.class);

    /**
     * Package-private so that EvaluationCheckPage2 can set it; it must not be null when execute
     * runs.
     */
    ImportSettings context;

    @Override
    @SneakyThrows
    public void execute() {
        fireProgress(10, "", "Lade Einrichtungsliste");

        // An IOException is logged and rethrown as DetailedException2; @SneakyThrows lets checked
        // exceptions leave execute.
        try {
            // An Server
            URL url = new URL(ServerUrlPage.lsfUrlSetting.getValue());
            HttpURLConnection con = ConnectionFactory.openHttpConnection(url, true);
            String postString = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                    "                     xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
                    "                     xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "                     xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" +
                    "  <SOAP-ENV:Body>\n" +
                    "    <m:getDataXML xmlns:m=\"http://dbinterface.xml.his.de\" " +
                    "                 SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "      <xmlParams xsi:type=\"xsd:string\">&lt;SOAPDataService&gt;\n" +
                    "&lt;general&gt;\n" +
                    "&lt;object&gt;UnizensusEinrichtungsliste&lt;/object&gt;\n" +
                    "&lt;/general&gt;\n" +
                    "&lt;/SOAPDataService&gt;\n" +
                    "      </xmlParams>\n" +
                    "    </m:getDataXML>\n" +
                    "  </SOAP-ENV:Body>\n" +
                    "</SOAP-ENV:Envelope>";
            BufferedReader in = ConnectionFactory.postSoap(con, postString, "getDataXML");
            XmlElement root = new XmlElement();
            try {
                root.read(in);
            }
            finally {
                in.close();
            }
            // Three first-child steps reach the element whose text holds the escaped result
            // document; a shallower response makes firstElement throw.
            for (int i = 0; i < 3; i++) {
                root = (XmlElement) root.getChildren().firstElement();
            }
            // Auswerten
            XmlElement root2 = new XmlElement();
            root2.parse(root.text);
            fireProgress(90, "", "Lese ein");
            parseInstitutions(root2);
        }
        catch (IOException e) {
            logger.error("", e);
            throw new DetailedException2("Laden der Einrichtungen fehlgeschlagen", e);
        }
    }

    /**
     * Only direct children named okz count as records. Within each record the okz, einrichtung and
     * fachbereich subelements are read, in any letter case, with the last two passed through
     * Stuff.normalize. A record that lacks any of the three is dropped without notice.
     */
    private void parseInstitutions(XmlElement root) {
        List institutions = new ArrayList();

        for (Iterator iterator = root.getChildren().iterator(); iterator.hasNext(); ) {
            XmlElement child = (XmlElement) iterator.next();
            if (child.name.equalsIgnoreCase("okz")) {
                String okz = null;
                String einrichtung = null;
                String category = null;
                for (Iterator iterator1 = child.getChildren().iterator(); iterator1.
                        hasNext(); ) {
                    XmlElement node = (XmlElement) iterator1.next();
                    if (node.name.equalsIgnoreCase("okz")) {
                        okz = node.text;
                    }
                    else if (node.name.equalsIgnoreCase("einrichtung")) {
                        einrichtung = Stuff.normalize(node.text);
                    }
                    else if (node.name.equalsIgnoreCase("fachbereich")) {
                        category = Stuff.normalize(node.text);
                    }
                }

                if (okz != null && einrichtung != null && category != null) {
                    institutions.add(new Course(okz, einrichtung, category));
                }
            }
        }

        // Collections.sort uses the natural ordering of Course, which sets the row order of the
        // selection table; a Course that is not Comparable would throw ClassCastException here.
        Collections.sort(institutions);
        // The cast holds because the list was built as an ArrayList above.
        this.context.institutions = (ArrayList) institutions;
    }

    @Override
    public String getName() {
        return "Einrichtungsliste laden";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
