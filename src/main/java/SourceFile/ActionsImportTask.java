/*
 * Parses an exported XML file into lookup maps and a list of evaluation records, then sorts those
 * records by comparing each one with the courses already stored. ActionsXmlHandler fills this
 * task's fields directly while parsing: lecture types, units, sections, persons and evaluations.
 * After the parse, each evaluation is looked up by its external ID. Matches move to
 * updatedEvaluations, repeats within the export move to duplicateEvaluations, and first
 * occurrences stay in evaluations. sourceFile must be set before execute runs.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ActionsImportTask extends BackgroundTask {

    final static Logger logger = Logger.getLogger(ActionsImportTask.class);
    String sourceFile;
    List evaluations = new Vector();
    List duplicateEvaluations = new Vector();
    List updatedEvaluations = new Vector();
    /**
     * Maps an evaluation record that matched a stored course to that Course2; it is filled only in
     * the lookup loop of execute.
     */
    Map actionsByEvaluation = new HashMap();
    Map personsById = new HashMap();
    Map unitsById = new HashMap();
    Map sectionsById = new HashMap();
    Map typesById = new HashMap();

    @Override
    public void execute() {
        try {
            // Clear data
            evaluations.clear();
            this.updatedEvaluations.clear();
            this.duplicateEvaluations.clear();
            this.personsById.clear();
            this.unitsById.clear();
            this.sectionsById.clear();
            this.typesById.clear();
            // Instantiate new Handler
            ActionsXmlHandler eenahandler = new ActionsXmlHandler(this);
            // Parse
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            try {
                // Keine externen Entitäten auflösen
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.newSAXParser().parse(new File(this.sourceFile), eenahandler);
                // A file that parses but contains no mitarbeiter record is rejected with a
                // CatalogException.
                if (this.personsById.isEmpty()) {
                    throw new CatalogException("Keine Personendaten im Export enthalten.");
                }
            } catch (ParserConfigurationException ex) {
                logger.fatal("pce", ex);
                throw new CatalogException("Fehler beim Initialisieren des Parsers.", ex);
            } catch (SAXException ex) {
                logger.error("SaxEx", ex);
                throw new CatalogException("Fehler beim Einlesen der Datei.", ex);
            } catch (IOException ex) {
                logger.error("ioex", ex);
                throw new CatalogException("Fehler beim Öffnen einer Datei.", ex);
            }
            // Now check each Course against database;
            // store duplicates in a seperate list; move those who are already in the
            // database to the another list
            HashSet list = new HashSet();
            Iterator iterator = this.evaluations.iterator();
            Course2 s;
            while (iterator.hasNext()) {
                EvaluationRecord ac = (EvaluationRecord) iterator.next();
                final String extId = ac.studIpId;
                try {
                    s = Course2.findByAttribute(AttributeKey.ACTIONS_ID, extId);
                } catch (DuplicateKeyException ex2) {
                    // An ambiguous lookup is treated like a match: the record goes to
                    // updatedEvaluations but gets no entry in actionsByEvaluation. Removing
                    // through the iterator is what allows changing the Vector while walking it.
                    logger.error("", ex2);
                    iterator.remove();
                    this.updatedEvaluations.add(ac);
                    continue;
                }
                if (s != null) {
                    iterator.remove();
                    this.updatedEvaluations.add(ac);
                    this.actionsByEvaluation.put(ac, s);
                } else if (list.contains(extId)) {
                    iterator.remove();
                    this.duplicateEvaluations.add(ac);
                } else {
                    list.add(extId);
                }
            }
            logger.debug("aCTIons-Einlesen fertig");
        } catch (Throwable thrown) {
            // Any failure, including CatalogException and errors, leaves execute unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getName() {
        return "aCTIons-Daten übertragen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    // Reicht geprüfte Ausnahmen ungeprüft weiter
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
