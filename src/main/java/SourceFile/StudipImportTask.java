/*
 * Reads a local Stud.IP XML export in two SAX passes, first persons and then seminars, and sorts
 * the seminars against courses already stored. configure must set the file path and target subject
 * before execute; results stay in package-visible fields that SourceSelectionPage copies into its
 * settings. New seminars stay in seminars, already known ones move to matchedSeminars with their
 * stored course in matches, and repeated Stud.IP ids move to duplicateSeminars.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Importer für Stud.IP XML Daten
 */
public class StudipImportTask extends BackgroundTask
{
    static final Logger log = Logger.getLogger(StudipImportTask.class);
    private String filePath;
    Subject semester;
    Vector seminars = new Vector();
    Vector duplicateSeminars = new Vector();
    Vector matchedSeminars = new Vector();
    HashMap matches = new HashMap();
    HashMap persons;
    String semesterId;
    HashMap personHashes;

    /**
     * The semester given here goes into every person record created during parsing.
     */
    public final void configure(final String path, final Subject semester)
    {
        this.filePath = path;
        this.semester = semester;
    }

    @Override
    public void execute()
    {
        try
        {
            // Result lists are cleared because the same task object is reused on every run; the
            // person maps are replaced by the handler's new maps instead.
            this.seminars.clear();
            this.duplicateSeminars.clear();
            this.matchedSeminars.clear();
            this.matches.clear();
            PersonXmlHandler personHandler = new PersonXmlHandler(this);
            SeminarXmlHandler seminarHandler = new SeminarXmlHandler(this);

            // Get a factory
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setValidating(false);

            // Get a new parser instance
            try
            {
                // Externe Entities nicht auflösen
                parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // The same parser serves both passes over the file.
                SAXParser saxParser = parserFactory.newSAXParser();
                File file = new File(this.filePath);

                // Parse Persons
                saxParser.parse(file, personHandler);
                this.persons = personHandler.personsByKey;
                this.personHashes = personHandler.hashesByKey;

                // Without persons the seminar pass is skipped and the task fails with a
                // CatalogException.
                if(this.persons.isEmpty()) throw new CatalogException("Keine Personendaten im Export enthalten.");

                // Parse Courses
                saxParser.parse(file, seminarHandler);
                // The semester id from the seminar pass is needed below to look up existing
                // courses.
                this.semesterId = seminarHandler.semesterId;
            }
            catch(ParserConfigurationException pce)
            {
                log.fatal("pce", pce);
                throw new CatalogException("Fehler beim Initialisieren des Parsers.", pce);
            }
            catch(SAXException saxe)
            {
                log.error("SaxEx", saxe);
                throw new CatalogException("Fehler beim Einlesen der Datei.", saxe);
            }
            catch(IOException ioe)
            {
                log.error("ioex", ioe);
                throw new CatalogException("Fehler beim Öffnen einer Datei.", ioe);
            }

            // Sort out courses that already exist or whose studIpName is duplicated. The first one of a name is kept.
            HashSet names = new HashSet();
            for(Iterator iterator = this.seminars.iterator(); iterator.hasNext();)
            {
                StudIpCourse element = (StudIpCourse) iterator.next();
                final StudIpCourse el =element;
                final String studIpName = el.studIpId;
                final Course2 temp;
                try
                {
                    temp =  Course2.findByStudIpName(this.semesterId, studIpName);
                }
                catch(DuplicateKeyException e1)
                {
                    // A lookup that finds several stored courses counts as matched but gets no
                    // entry in matches.
                    log.error("", e1);
                    // iterator.remove is the permitted way to drop elements from the Vector while
                    // iterating it.
                    iterator.remove();
                    this.matchedSeminars.add(el);
                    continue;
                }
                // Example: for ids A, B, A where B exists already, seminars keeps the first A,
                // matchedSeminars gets B with its course in matches, and duplicateSeminars gets
                // the second A.
                if(temp != null)
                {
                    iterator.remove();
                    this.matchedSeminars.add(el);
                    this.matches.put(el, temp);
                    continue;
                }

                if(names.contains(studIpName))
                {
                    iterator.remove();
                    this.duplicateSeminars.add(el);
                    continue;
                }

                names.add(studIpName);
            }

            log.debug("Stud.IP-Einlesen fertig.");
        }
        catch(Throwable t)
        {
            // Checked exceptions pass through unchanged via rethrow.
            throw rethrow(t);
        }
    }

    @Override
    public String getName()
    {
        return "Stud.IP-Daten übertragen";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    /**
     * Reicht auch geprüfte Ausnahmen unverändert weiter.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
