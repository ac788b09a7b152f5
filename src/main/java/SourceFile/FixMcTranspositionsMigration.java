/*
 * Migration fix_mc_transpositions repairs questionnaire XML for multiple-choice questions whose
 * frageatt mc.transpose is 'udlr'. It finds the questionnaires whose XML mentions such an
 * MCQUESTION and reports the affected events to the log, to stderr and, in one distribution, in a
 * dialog. It then parses each XML with PositionSaxHandler to get, per question, the number of
 * distinct X positions and of ACTIVE options. ColumnOrder.UP_DOWN_LEFT_RIGHT.arrange turns 0..n-1
 * into a new order, remapActiveIds rewrites the ACTIVE IDs in the DOM, and the serialized XML is
 * saved to a temp file and written back to questionnare.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FixMcTranspositionsMigration extends Migration {
    private static final Logger logger = Logger.getLogger(FixMcTranspositionsMigration.class);
    
    @Override
    public final String getName() {
        return "fix_mc_transpositions";
    }

    @Override
    public final Date getDate() {
        return new GregorianCalendar(2013, 6, 13, 11, 0).getTime();
    }

    @Override
    @SneakyThrows
    public final void migrate(final Connection con, final SqlDialect helper, final SchemaUpdateDialog context) {
        // Testen, ob überhaupt etwas zu tun ist
        final List<Integer> questionsToFix = new ArrayList<Integer>();
        // Collects the ids of questions whose transposition attribute is 'udlr'; if there are
        // none, the migration returns before reading any questionnaire.
        ResultSet rs = executeQuerySql(con, helper, "SELECT id FROM frageatt WHERE attid='mc.transpose' AND att='udlr'");
        while (rs.next()) {
            final int id = rs.getInt(1);
            questionsToFix.add(id);
        }
        if (questionsToFix.isEmpty()) {
            return;
        }

        // Betroffene POs bestimmen und XML einlesen
        final HashMap<Integer,List<Integer>> poids = new HashMap<Integer,List<Integer>>();
        final HashMap<Integer,String> xmls = new HashMap<Integer,String>();
        final List<Integer> mcPoids = new ArrayList<Integer>(); // Liste der MC-Fragetemplates, die betroffen sind
        final Set<Integer> veranstaltungen = new HashSet<Integer>(); // Alle Veranstaltungs-IDs
        for (final int frage : questionsToFix) {
            // Matches the id as an MCQUESTION ID attribute with or without a trailing '*', as in
            // ID="17" or ID="17*"; the closing quote keeps 17 from also matching 170.
            rs = executeQuerySql(con, helper, "SELECT id, veranstaltungid, xmlstring FROM questionnare " +
                    "WHERE xmlstring LIKE '%MCQUESTION ID=\"" + frage + "\"%' " +
                    "OR xmlstring LIKE '%MCQUESTION ID=\"" + frage + "*\"%'");
            while (rs.next()) {
                int poid = rs.getInt(1);
                veranstaltungen.add(rs.getInt(2));
                // poids maps each questionnaire id to every listed question it contains; a
                // questionnaire holding two such questions is returned by two queries and collects
                // both.
                List<Integer> questions = poids.get(poid);
                if (questions == null) {
                    questions = new ArrayList<Integer>();
                    poids.put(poid, questions);
                }
                questions.add(frage);
                // Added once per matching row, so a question found in several questionnaires
                // appears several times; the later loop then just recomputes the same entry.
                mcPoids.add(frage);
                // Only the first copy of a questionnaire's XML is kept, because each further
                // question query returns the same row.
                if (!xmls.containsKey(poid)) {
                    xmls.put(poid, rs.getString(3));
                }
            }
        }
        // No questionnaire references an affected question, so there is nothing to report or
        // rewrite.
        if (poids.isEmpty()) {
            return;
        }


        // Hinweis loggen
        final List<String> veranstaltungenWTroubles = new ArrayList<String>();
        // Lists every affected event as "name (ID n)"; ids with no veranstaltung row are left out.
        PreparedStatement stVer = prepareStatement(con, helper, "SELECT name FROM veranstaltung WHERE id=?");
        for (Integer veranstaltung : veranstaltungen) {
            stVer.setInt(1, veranstaltung);
            rs = stVer.executeQuery();
            if (rs.next()) {
                veranstaltungenWTroubles.add(rs.getString(1) + " (ID " + veranstaltung + ")");
            }
        }
        final List<String> veranstaltungenWPdfs = new ArrayList<String>();
        // A second list holds the affected events that have rawdatavl rows with
        // durationseconds=-1; the report labels these as events with results.
        stVer = prepareStatement(con, helper, "SELECT va.name FROM rawdatavl rd, veranstaltung va " +
                "WHERE rd.durationseconds=-1 AND rd.veranstaltungid=? " +
                "AND va.id=rd.veranstaltungid");
        for (Integer veranstaltung : veranstaltungen) {
            stVer.setInt(1, veranstaltung);
            rs = stVer.executeQuery();
            if (rs.next()) {
                veranstaltungenWPdfs.add(rs.getString(1) + " (ID " + veranstaltung + ")");
            }
        }

        // Each entry begins with the event name, so sorting orders the lists by name.
        Collections.sort(veranstaltungenWPdfs);
        Collections.sort(veranstaltungenWTroubles);
        final StringBuilder problems = new StringBuilder(
                "MC-Fragen mit Antworttransposition gefunden in folgenden Wellen mit gedruckten Papierfragebögen:\n");
        problems.append(StringUtils.join(veranstaltungenWTroubles, ","));
        if (!veranstaltungenWPdfs.isEmpty()) {
            problems.append("\nErgebnisse vorhanden für folgende Wellen:\n");
            problems.append(StringUtils.join(veranstaltungenWPdfs, ","));
        }

        logger.error(problems + "\nBitte diese Information kopieren und an Beispielfirma weitergeben.");
        System.err.println(problems + "\nBitte diese Information kopieren und an Beispielfirma weitergeben.");

        // The dialog appears only in the distribution Initializer reports, and its closing advice
        // depends on whether any affected event has results.
        if (Initializer.isQuestorDistribution()) {
            String msg = "Durch einen Programmierfehler in der letzten Version von Questor wurden die Beschreibungen für\n" +
                    "Papierfragebögen mit MC-Fragen, bei denen die Antwortanordnung \"von oben nach unten\" gewählt wurde,\n" +
                    "fehlerhaft erzeugt.\n\n";
            msg += problems.toString();
            if (!veranstaltungenWPdfs.isEmpty()) {
                msg += "\n\n" +
                        "Die Ergebnisse der oben genannten Wellen sind mit hoher Wahrscheinlichkeit falsch. Falls Sie die\n" +
                        "Scandaten noch nicht gelöscht haben, können wir Ihnen helfen, die Daten zu reparieren, ohne alle\n" +
                        "Fragebögen noch einmal einlesen zu müssen.\n\n" +
                        "Bitte kontaktieren Sie Beispielfirma, um das Vorgehen abzuklären.";
            } else {
                msg += "Falls Sie noch keine Papierfragebögen in Questor erfasst haben, müssen Sie nichts tun, da die\n" +
                        "Papierfragebogenbeschreibung automatisch repariert wurde.";
            }
            UiFactory.showErrorDialog("Datenbankfehler", msg);
        }

        // A non-validating parser is used; the handler reads only element names and attributes.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setValidating(false);
        final HashMap<Integer,Integer> anzahlen = new HashMap<Integer,Integer>(); // Anzahl verschiedener X-Positionen
        // Option count per question, taken as the highest ACTIVE ID plus one.
        final HashMap<Integer,Integer> activevals = new HashMap<Integer,Integer>();
        for (final Map.Entry<Integer,List<Integer>> entry : poids.entrySet()) {
            // Anzahl an Positionen je Frage bestimmen
            List<Integer> toFix = entry.getValue();
            final int poid = entry.getKey();
            PositionSaxHandler handler = new PositionSaxHandler(toFix);
            try {
                SAXParser sp = spf.newSAXParser();
                sp.parse(new InputSource(new StringReader(xmls.get(poid))), handler);
            } catch (ParserConfigurationException e) {
                // Any parse failure is rethrown unchecked and ends the migration before any XML
                // has been written back.
                throw new IllegalStateException(e);
            } catch (SAXException e) {
                throw new IllegalStateException(e);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // get(q) cannot return null here, because the handler seeded every id in toFix.
            for (Integer q : toFix) {
                anzahlen.put(q, handler.positionsByQuestion.get(q).size());
                activevals.put(q, handler.optionCounts.get(q));
            }
        }

        // Neue ACTIVE-Numerierung bestimmen
        HashMap<Integer,List<Integer>> newActive = new HashMap<Integer,List<Integer>>(); // qid -> liste von 0-basierten reihenfolge
        for (int q : mcPoids) {
            List<Integer> numbers = new ArrayList<Integer>();
            // Example: 5 options laid out in 2 columns pass [0,1,2,3,4] and 2 to arrange, and the
            // returned list is indexed by old ACTIVE ID to give the new one.
            for (int i = 0; i < activevals.get(q); i++) {
                numbers.add(i);
            }
            newActive.put(q, ColumnOrder.UP_DOWN_LEFT_RIGHT.arrange(numbers, anzahlen.get(q)));
        }


        // Änderungen vornehmen
        PreparedStatement stUpdate = prepareStatement(con, helper, "UPDATE questionnare SET xmlstring=? WHERE id=?");
        // transformXml receives every listed question id, so a single call rewrites all affected
        // MCQUESTIONs in the questionnaire.
        for (final Map.Entry<Integer,String> entry : xmls.entrySet()) {
            String newxml = transformXml(mcPoids, newActive, entry.getValue());
            // Testweise neues XML vorhalten
            try {
                // A copy of each new XML goes to a temp file for inspection; a failure there is
                // only logged, and the database update still runs.
                final File outputFile = Initializer.createTempFile("xmlnew", "xml", true);
                final FileWriter fw = new FileWriter(outputFile);
                fw.write(newxml);
                fw.close();
                logger.info("New XML in " + outputFile.getAbsolutePath());
            } catch (IOException e) {
                logger.error("", e);
            }
            stUpdate.setString(1, newxml);
            stUpdate.setInt(2, entry.getKey());
            stUpdate.executeUpdate();
        }
    }

    /**
     * Parses the XML into a DOM, remaps the ACTIVE IDs of every MCQUESTION whose leading-digit ID
     * is in qids, and serializes the result behind a fixed UTF-8 declaration and the original
     * DOCTYPE. Returns null after logging when parsing or transforming fails.
     */
    private static String transformXml(List<Integer> qids, HashMap<Integer,List<Integer>> active, String xml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource xmlsource = new InputSource();
            xmlsource.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(xmlsource);

            NodeList nl = doc.getElementsByTagName("MCQUESTION");
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                NamedNodeMap namedNodeMap = n.getAttributes();
                Node curNode = namedNodeMap.getNamedItem("ID");
                if (curNode != null) {
                    String value = curNode.getNodeValue();

                    // Keeps only the leading digits, so "17*" becomes "17"; an ID without leading
                    // digits is left unchanged, fails parseInt below and the question is skipped.
                    value = value.replaceAll("^([0-9]+).*", "$1");
                    int val;
                    try {
                        val = Integer.parseInt(value);
                        if (!qids.contains(val)) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    // Inhalt des Fragekartons verarbeiten:
                    remapActiveIds(n, active.get(val));
                }
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            // The DOCTYPE is captured before the transform because the transform does not carry it
            // over from a DOMSource; it is rebuilt by hand below.
            final DocumentType doctype = doc.getDoctype();
            // The transformer's own declaration is suppressed so that exactly one fixed UTF-8
            // declaration gets prepended.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(sw));
            final String xmlString = sw.getBuffer().toString();
            String prefix = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
            if (doctype != null) {
                return prefix + (new Object() {
                    @Override
                    public String toString() {
                        StringBuilder sb = new StringBuilder();

                        final String name = doctype.getName();
                        sb.append("<!DOCTYPE ").append(name).append("\n");

                        String publicId = doctype.getPublicId();
                        String systemId = doctype.getSystemId();
                        final String internalSubset = doctype.getInternalSubset();

                        // A system id takes precedence, and the public id is written only when no
                        // system id exists, for example <!DOCTYPE Q, a newline, then SYSTEM
                        // "q.dtd">.
                        if (systemId != null) {
                            sb.append(" SYSTEM \"").append(systemId).append('"');
                        } else if (publicId != null){
                            sb.append(" PUBLIC \"").append(publicId).append('"');
                        }
                        if (internalSubset != null) {
                            sb.append('[').append(internalSubset).append(']');
                        }
                        sb.append('>');
                        return sb.toString();
                    }
                }) + xmlString;
            } else {
                return prefix + xmlString;
            }
        } catch (ParserConfigurationException e) {
            logger.error("", e);
        } catch (SAXException e) {
            logger.error("", e);
        } catch (IOException e) {
            logger.error("", e);
        } catch (TransformerException e) {
            logger.error("", e);
        }
        return null;
    }

    /**
     * Visits only the direct children of the MCQUESTION node that are named ACTIVE.
     */
    private static void remapActiveIds(Node n2, List<Integer> activeRemap) {
        final NodeList childNodes = n2.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node node = childNodes.item(j);
            if (node.getNodeName().equals("ACTIVE")) {
                final NamedNodeMap attributes = node.getAttributes();
                Node nodeid = attributes.getNamedItem("ID");
                if (nodeid != null) {
                    // Dieses Value wird anders sein
                    String oldValue = nodeid.getNodeValue();
                    int oldVal;
                    try {
                        oldVal = Integer.parseInt(oldValue);
                        // Negative and non-numeric IDs are left as they are, the same ones
                        // PositionSaxHandler leaves out of the option count.
                        if (oldVal < 0) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        // ignore
                        continue;
                    }
                    // The old ID indexes the arranged list: with [0,3,1,4,2], ID 1 becomes 3.
                    Integer newVal = activeRemap.get(oldVal);

                    nodeid.setNodeValue(String.valueOf(newVal));
                }
            }
        }
    }
}
