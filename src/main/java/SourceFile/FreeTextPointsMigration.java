/*
 * Converts free-text questions (frage typ=1) so their point weights live in the questionnaire XML
 * and in the stored answers rather than in the istmoeglich option rows. migrate first loads each
 * question's map from answer index to weight and saves the old weights as an oldftpoints frageatt
 * entry. It then rewrites every type-0 questionnare XML through a tmpquest staging table so ANSWER
 * IDs become weights, and rewrites rawdata and bewertung answers from index to weight. The
 * istmoeglich rows are deleted only after the map drawn from them has been saved and applied
 * everywhere.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FreeTextPointsMigration extends Migration {
    private static final Logger logger = Logger.getLogger(FreeTextPointsMigration.class);

    @Override
    @NonNls
    public final String getName() {
        return "changeklausfreetextpoints";
    }

    @Override
    public final String getDescription() {
        return "Punkte für Freitextfragen modifizierbar machen";
    }

    @Override
    public final Date getDate() {
        // GregorianCalendar counts months from zero, so 9 is October.
        return new GregorianCalendar(2018, 9, 1, 18, 30).getTime();
    }

    @Override
    @SneakyThrows
    public final void migrate(final Connection connection, final SqlDialect databaseHelper, final SchemaUpdateDialog migrationContext) {
        // speicher Punkte sichern und in xml umschreiben. Rawdaten umschreiben
        if (!Initializer.isKlausDistribution()) {
            // Any other distribution leaves the database unchanged and the migration counts as
            // done.
            return;
        }

        // Keys are frageid; each inner map goes from the old answer index to its weight, and every
        // later step works from this in-memory copy.
        Map<Integer, Map<Integer, Integer>> answers = loadAnswerWeights(connection, databaseHelper);
        if (answers.isEmpty()) {
            // nichts zum konvertieren
            return;
        }

        // speichere alte gewichte in table frageatt
        try (PreparedStatement prepareStatement = prepareStatement(connection, databaseHelper, "INSERT INTO frageatt(id,attid,lang,att) VALUES (?,'oldftpoints','--',?)")) {
            for (Map.Entry<Integer, Map<Integer, Integer>> entry : answers.entrySet()) {
                int frageid = entry.getKey();
                Map<Integer, Integer> awmap = entry.getValue();

                List<Integer> l = new ArrayList<>();
                // Walks indices 0, 1, 2, … and stops at the first index with no weight, so a gap
                // drops everything after it; e.g. {0:2, 1:0, 3:5} is saved as "2;0".
                int i = 0;
                Integer integer;
                while ((integer = awmap.get(i++)) != null) {
                    l.add(integer);
                }

                prepareStatement.setInt(1, frageid);
                // The list follows answer index order, so position n of the stored string is the
                // weight of answer n.
                prepareStatement.setString(2, Stuff.join(l, ";"));

                prepareStatement.executeUpdate();
            }
        }

        // Both rewrites read the same map, so the istmoeglich delete below must stay after them.
        rewriteQuestionXml(connection, databaseHelper, answers);
        markAnswersChanged(connection, databaseHelper, answers);

        // antworten loeschen
        executeUpdateSql(connection, databaseHelper, "DELETE FROM istmoeglich WHERE frageid IN (SELECT id FROM frage WHERE typ=1)");
        // last, as the DROP commits what ran before
        executeUpdateSql(connection, databaseHelper, "DROP TABLE tmpquest");
    }

    /**
     * Builds frageid → (answer index → weight) from the istmoeglich rows of typ=1 questions and
     * returns an empty map when none exist. antwort is read as text and parsed, so a non-numeric
     * value throws NumberFormatException and aborts the migration; a repeated (frageid, antwort)
     * pair keeps the weight of the last row read.
     */
    @NotNull
    @SneakyThrows
    private static Map<Integer, Map<Integer, Integer>> loadAnswerWeights(final Connection connection, final SqlDialect databaseHelper) {
        Map<Integer, Map<Integer, Integer>> answers = new HashMap<>();
        try (ResultSet resultSet = executeQuerySql(connection, databaseHelper, "SELECT frageid, antwort, gewicht FROM istmoeglich WHERE frageid IN (SELECT id FROM frage WHERE typ=1)")) {

            while (resultSet.next()) {
                // nur gewicht behalten
                int frageid = resultSet.getInt("frageid");
                // The inner map is created at the first row seen for each question.
                Map<Integer, Integer> awmap = answers.get(frageid);
                if (awmap == null) {
                    awmap = new HashMap<>();
                    answers.put(frageid, awmap);
                }
                int anwort = Integer.parseInt(resultSet.getString("antwort"));
                int gewicht = resultSet.getInt("gewicht");

                awmap.put(anwort, gewicht);
            }
        }
        return answers;
    }

    /**
     * Works in two passes: every type-0 questionnaire is converted into tmpquest first, and
     * tmpquest is copied back afterwards. An exception during conversion, such as an unknown
     * question or answer ID, is therefore raised before any questionnare row has been updated.
     */
    @SneakyThrows
    private void rewriteQuestionXml(final Connection connection, final SqlDialect databaseHelper, final Map<Integer, Map<Integer, Integer>> answers) {
        // erzeuge temporaere tabelle in der ich die neuen objekte cache
        // a table left by an aborted run goes first
        executeUpdateSql(connection, databaseHelper, "DROP TABLE IF EXISTS tmpquest");
        executeUpdateSql(connection, databaseHelper, "CREATE TABLE tmpquest (id INT, xmlstring LONGVARCHAR)");
        try (PreparedStatement insert = prepareStatement(connection, databaseHelper, "INSERT INTO tmpquest (id,xmlstring) VALUES (?,?)");
            ResultSet s = executeQuerySql(connection, databaseHelper, "SELECT xmlstring, id FROM questionnare WHERE type=0")) {
            while (s.next()) {
                String xmlstring = s.getString("xmlstring");
                // Stored XML is either plain, recognised by its leading "<?" declaration, or
                // compressed; compressed text is decompressed before parsing.
                if (!xmlstring.startsWith("<?")) {
                    xmlstring = Stuff.decompress(xmlstring);
                }
                String newXml = convertQuestionXml(xmlstring, answers);
                insert.setInt(1, s.getInt("id"));
                // The converted XML is always written compressed, whatever form it was read in.
                insert.setString(2, Stuff.compress(newXml));
                insert.executeUpdate();
            }
        }

        // kopieren
        try (PreparedStatement update = prepareStatement(connection, databaseHelper, "UPDATE questionnare SET xmlstring=? WHERE id=?");
            ResultSet s = executeQuerySql(connection, databaseHelper, "SELECT xmlstring, id FROM tmpquest")) {
            // Each staged row overwrites the questionnare row with the same id.
            while (s.next()) {
                update.setString(1, s.getString("xmlstring"));
                update.setInt(2, s.getInt("id"));
                update.executeUpdate();
            }
        }
    }

    /**
     * For each question, replaces every stored answer index with its weight in rawdata (by
     * frageid) and bewertung (by klickfrageid). Values are first written as "x" + weight so that a
     * value already converted cannot be matched again: with {0:2, 2:5}, '0' becomes 'x2' and only
     * the original '2' rows become 'x5', whereas plain values would turn the first group into 5 as
     * well.
     */
    @SneakyThrows
    private static void markAnswersChanged(final Connection connection, final SqlDialect databaseHelper, final Map<Integer, Map<Integer, Integer>> answers) {


        try (PreparedStatement updateFunctionRaw = prepareStatement(connection, databaseHelper, "UPDATE rawdata SET antwort=? WHERE frageid=? AND antwort=?");
            PreparedStatement countChangedRaw = prepareStatement(connection, databaseHelper, "SELECT COUNT(*) AS ac FROM rawdata WHERE frageid=? AND antwort NOT LIKE 'x%'");
            PreparedStatement replaceChangedRaw = prepareStatement(connection, databaseHelper, "UPDATE rawdata SET antwort=REPLACE(antwort, 'x') WHERE frageid=?");
            PreparedStatement updateFunctionBew = prepareStatement(connection, databaseHelper, "UPDATE bewertung SET antwort=? WHERE klickfrageid=? AND antwort=?");
            PreparedStatement countChangedBew = prepareStatement(connection, databaseHelper, "SELECT COUNT(*) AS ac FROM bewertung WHERE klickfrageid=? AND antwort NOT LIKE 'x%'");
            PreparedStatement replaceChangedBew = prepareStatement(connection, databaseHelper, "UPDATE bewertung SET antwort=REPLACE(antwort, 'x') WHERE klickfrageid=?")) {
            // jede einzeln behandeln
            for (Map.Entry<Integer, Map<Integer, Integer>> rootEntry : answers.entrySet()) {
                int frageid = rootEntry.getKey();
                Map<Integer, Integer> awmap = rootEntry.getValue();

                // update rawdata und bewertung

                // RawData
                updateFunctionRaw.setInt(2, frageid);
                for (Map.Entry<Integer, Integer> entry : awmap.entrySet()) {
                    final Integer anwort = entry.getKey();
                    final Integer gewicht = entry.getValue();
                    updateFunctionRaw.setString(1, "x" + gewicht);
                    updateFunctionRaw.setString(3, String.valueOf(anwort));
                    updateFunctionRaw.executeUpdate();
                }


                // pruef noch mal ob es was nicht veraendertes gibt
                countChangedRaw.setInt(1, frageid);
                // After the updates, every row of the question must carry the x prefix; a row
                // whose answer was not an index in the map is counted here, and the exception
                // aborts the migration.
                try (ResultSet resultSet = countChangedRaw.executeQuery()) {
                    // COUNT(*) always yields exactly one row, so the result of next() needs no
                    // check.
                    resultSet.next();
                    if (resultSet.getInt("ac") > 0) {
                        throw new IllegalStateException("Still not changed answers in rawdata");
                    }
                }
                // aendere jetzt alle x
                replaceChangedRaw.setInt(1, frageid);
                // With every row marked, the two-argument REPLACE strips the 'x' so only the
                // weight remains.
                replaceChangedRaw.executeUpdate();

                // update Bewertung
                updateFunctionBew.setInt(2, frageid);
                // Same mark, check and strip sequence for bewertung, keyed by klickfrageid instead
                // of frageid.
                for (Map.Entry<Integer, Integer> entry : awmap.entrySet()) {
                    final Integer anwort = entry.getKey();
                    final Integer gewicht = entry.getValue();
                    updateFunctionBew.setString(1, "x" + gewicht);
                    updateFunctionBew.setString(3, String.valueOf(anwort));
                    updateFunctionBew.executeUpdate();
                }
                // pruef noch mal ob es was nicht veraendertes gibt
                countChangedBew.setInt(1, frageid);
                try (ResultSet resultSet = countChangedBew.executeQuery()) {
                    resultSet.next();
                    if (resultSet.getInt("ac") > 0) {
                        throw new IllegalStateException("Still not changed answers in bewertung");
                    }
                }
                // aendere jetzt alle x
                replaceChangedBew.setInt(1, frageid);
                replaceChangedBew.executeUpdate();
            }
        }
    }

    /**
     * Parses the XML, rewrites the answer IDs of every FREEQUESTION that carries an ID, and
     * serialises the document again. A FREEQUESTION ID that is not a number, or not a key of
     * answers, throws IllegalStateException. Parser or transformer errors are logged and the
     * method returns null.
     */
    private String convertQuestionXml(final String xmlstring, final Map<Integer, Map<Integer, Integer>> answers) {
        try {

            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // keine externen Entities aufloesen
            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domBuilder = domfac.newDocumentBuilder();

            org.xml.sax.InputSource xmlinput = new org.xml.sax.InputSource();
            xmlinput.setCharacterStream(new StringReader(xmlstring));
            Document dom = domBuilder.parse(xmlinput);

            // getElementsByTagName finds FREEQUESTION elements at any depth, in document order.
            NodeList elementsByTagName = dom.getElementsByTagName("FREEQUESTION");
            // updateAnswerIds for all Questions
            for (int i = 0; i < elementsByTagName.getLength(); i++) {
                Node questionsxml = elementsByTagName.item(i);
                NamedNodeMap map = questionsxml.getAttributes();
                Node questionId = map.getNamedItem("ID");
                // FREEQUESTION elements without an ID attribute are left unchanged.
                if (questionId != null) {
                    String text = questionId.getNodeValue();
                    int nume;
                    try {
                        nume = Integer.parseInt(text);
                        if (!answers.containsKey(nume)) {
                            throw new IllegalStateException("Unknown ID: " + nume);
                        }
                    } catch (NumberFormatException e) {
                        throw new IllegalStateException("Illegal ID: " + text);
                    }
                    // The containsKey check above ensures that get returns a map here.
                    updateAnswerIds(questionsxml, answers.get(nume));
                }
            }

            // return xml ;-)
            javax.xml.transform.TransformerFactory fact = javax.xml.transform.TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer = fact.newTransformer();

            StringWriter sw = new StringWriter();
            javax.xml.transform.Result result = new javax.xml.transform.stream.StreamResult(sw);
            javax.xml.transform.Source source = new javax.xml.transform.dom.DOMSource(dom);

            // The DOCTYPE is rebuilt by hand from these fields below and placed after the
            // declaration.
            DocumentType doctype = dom.getDoctype();
            // The declaration is suppressed here and written by hand below, fixed to UTF-8.
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");

            transformer.transform(source, result);

            StringBuffer buf = sw.getBuffer();
            String xmlcontent = buf.toString();

            String xmltag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
            if (doctype != null) {
                StringBuilder dtag = new StringBuilder();

                String name = doctype.getName();
                dtag.append("<!DOCTYPE ");
                dtag.append(name);
                dtag.append("\n");
                // A system id takes precedence; the public id is written, on its own, only when no
                // system id exists.
                String dsystem = doctype.getSystemId();
                if (dsystem != null) {
                    dtag.append(" SYSTEM \"").append(dsystem).append("\"");
                } else {
                    String dpublic = doctype.getPublicId();
                    if (dpublic != null) {
                        dtag.append(" PUBLIC \"").append(dpublic).append("\"");
                    }
                }
                // The internal subset goes in brackets; e.g. name q with system id q.dtd and no
                // subset gives <!DOCTYPE q, a newline, then SYSTEM "q.dtd">.
                String dtd = doctype.getInternalSubset();
                if (dtd != null) {
                    dtag.append("[").append(dtd).append("]");
                }
                dtag.append(">");

                xmltag += dtag.toString();
            }

            xmltag += xmlcontent;

            return xmltag;

        } catch (ParserConfigurationException | TransformerException | IOException | SAXException e) {
            logger.error("", e);
        }
        return null;
    }

    /**
     * Only direct ANSWER children of the question are touched, and each numeric, non-negative ID
     * is replaced by the weight stored for that index; e.g. ID 1 with {1:3} becomes 3. Negative or
     * non-numeric IDs stay as they are, and a non-negative ID missing from the map throws
     * IllegalStateException.
     */
    private static void updateAnswerIds(final Node questionsxml, final Map<Integer, Integer> answerIds) {
        NodeList answerlist = questionsxml.getChildNodes();
        for (int j = 0; j < answerlist.getLength(); j++) {
            Node answer = answerlist.item(j);
            if (answer.getNodeName().equals("ANSWER")) {
                NamedNodeMap answermap = answer.getAttributes();
                Node aIdNode = answermap.getNamedItem("ID");
                if (aIdNode != null) {
                    String text = aIdNode.getNodeValue();
                    int aId;
                    try {
                        aId = Integer.parseInt(text);
                        if (aId < 0) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        // ignore this one
                        continue;
                    }
                    Integer newId = answerIds.get(aId);
                    if (newId == null) {
                        throw new IllegalStateException("Unknown answer ID: " + aId);
                    }
                    aIdNode.setNodeValue(String.valueOf(newId));
                }
            }
        }
    }
}
