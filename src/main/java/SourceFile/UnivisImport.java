/*
 * Reads one XML file twice with the same non-validating SAX parser. First PersonSaxHandler
 * collects the persons. Their map is then handed to LectureSaxHandler, which creates courses or,
 * when dryRun is set, writes a summary into report. filePath and subject must be set before
 * execute, and so must semester when no catalog is given outside a dry run; catalog, if set, is
 * used as the target evaluation. report is replaced on every run.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class UnivisImport extends BackgroundTask
{

    static final Logger LOG = Logger.getLogger(UnivisImport.class);
    String filePath;
    Subject subject;
    boolean dryRun;
    GlobalEvaluation semester;
    Evaluation catalog;
    StringBuffer report;

    @Override
    public void execute()
    {
        report = new StringBuffer();
        PersonSaxHandler personHandler = new PersonSaxHandler(this);
        LectureSaxHandler lectureHandler = new LectureSaxHandler(this);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setValidating(false);
        SAXParser saxParser;

        try
        {
            // keine externen Entities aus der Importdatei auflösen
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParser = spf.newSAXParser();
            File file = new File(filePath);
            LOG.debug("reading person data");
            saxParser.parse(file, personHandler);
            // This must come before the second parse, because LectureSaxHandler reads persons
            // while parsing.
            lectureHandler.persons = personHandler.persons;
            LOG.debug("Found " + lectureHandler.persons.size() + " persons, now reading va data");
            saxParser.parse(file, lectureHandler);
        }
        catch (ParserConfigurationException ex)
        {
            // Parser configuration failures are only logged; the task then ends normally with an
            // empty report.
            LOG.fatal("pce", ex);
        }
        catch (SAXException ex)
        {
            LOG.error("SaxEx", ex);
            LOG.error("Inner", ex.getException());
            // Parse errors end the task with an AppException; the cause is only logged, not passed
            // into the exception.
            throw new AppException("Fehler beim Lesen der Importdatei.");
        }
        catch (IOException ex)
        {
            // A failure to read the file stops the task with an error.
            LOG.error("ioex", ex);
            throw new AppException("Fehler beim Öffnen einer Datei.");
        }
        LOG.debug("EVVImport fertig.");
    }

    @Override
    public String getName()
    {
        return "UnivIS-Daten übertragen";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }
}
