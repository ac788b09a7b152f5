/*
 * Reads paper questionnaire settings from an XML file in three passes over the same text. A
 * validating DOM parse only checks the document, a SAX pass fills dataHandler with the version and
 * element count, and a final SAX pass runs through the handler chosen for versions 1 to 3. The
 * text is read from filePath when it is set, otherwise xmlContent is used as it stands. The chosen
 * handler stays in versionHandler, which accepts relies on afterwards. Error messages are literal
 * German texts rather than bundle lookups.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Liest Papierfragebogeneinstellungen im PQS-Format über den
 * zur Dateiversion passenden Handler ein.
 */
public class PqsImportTask extends BackgroundTask {
    /**
     * Der Klassenspezifische Logger.
     */
    private static final Logger logger =
        Logger.getLogger(PqsImportTask.class);

    /**
     * Dateipfad, von dem die Daten gelesen werden.
     */
    public String filePath;

    /**
     * Inhalt der zu parsenden Datei.
     */
    private String xmlContent;

    /**
     * Ergebnis des ersten Durchlaufs, der die Dateiversion ermittelt.
     */
    private ParseState dataHandler =
        new ParseState();

    /**
     * Holds the element count from the version pass, not the version itself. It is reset to 0 at
     * the start of each run.
     */
    public int formatLevel;

    /**
     * Der zur Dateiversion passende Import-Handler.
     */
    public PqsImportHandler versionHandler;

    @Override
    public void execute() throws AppException, InstitutionLoadException {

        // Reset so that a failed run does not report the element count of an earlier one.
        this.formatLevel = 0;

        if (this.filePath != null) {

            StringBuilder contentBuilder = new StringBuilder();

            BufferedReader reader;

            try {

                // Decoded as UTF-8 whatever the XML declaration says, because the parsers only
                // receive the decoded string.
                reader =
                    new BufferedReader(
                        new InputStreamReader(
                            new FileInputStream(this.filePath),
                            "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error(e);
                throw new RuntimeException("Encoding nicht unterstützt", e);
            } catch (FileNotFoundException e) {
                logger.error("File not found: " + this.filePath, e);
                throw new AppException("Datei nicht gefunden: " + this.filePath);
            }

            try {

                String line = reader.readLine();

                while (line != null) {

                    // Each line gets a \n appended, so line ends become LF. An empty file yields
                    // an empty string, which the validating pass rejects.
                    contentBuilder.append(line);
                    contentBuilder.append("\n");

                    line = reader.readLine();
                }
            } catch (IOException e) {
                logger.error("Error while reading file", e);
                throw new AppException("E/A-Fehler beim Einlesen der Datei.", e);
            } finally {
                // Closing in finally releases the file even after a read error. A close failure is
                // only logged so that it does not hide the content or an earlier exception.
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("While closing reader", e);
                }
            }

            this.xmlContent = contentBuilder.toString();
        }

        // Die Datei zuerst validierend einlesen.
        DocumentBuilderFactory parserFactory =
            DocumentBuilderFactory.newInstance();
        // This enables DTD validation. PqsImportErrorHandler rethrows errors and fatal errors, so
        // any DTD violation ends the import in this pass.
        parserFactory.setValidating(true);

        try {
            // Features go on the factory before the builder is created so that the builder is made
            // with them.
            disableExternalEntities(parserFactory);
            DocumentBuilder parser = parserFactory.newDocumentBuilder();
            parser.setErrorHandler(new PqsImportErrorHandler(this));
            // The parsed document is not kept; this pass only checks the text.
            parser.parse(new InputSource(new StringReader(this.xmlContent)));

        } catch (SAXParseException e) {

            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());

            StringBuilder messageBuilder = new StringBuilder();

            messageBuilder.append("Fehlermeldung:\n");
            messageBuilder.append(e.getMessage());
            messageBuilder.append("\nZeile: ");
            messageBuilder.append(e.getLineNumber());
            messageBuilder.append(", Spalte: ");
            messageBuilder.append(e.getColumnNumber());

            String message = messageBuilder.toString();

            throw new InstitutionLoadException(
                "Konnte die Datei nicht einlesen. Es können nur Papierfragebogeneinstellungen im PQS-Format eingelesen werden.\n"
                + message,
                e.getException());
        } catch (SAXException e) {
            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());
            throw new InstitutionLoadException(
                "Konnte die Datei nicht einlesen. Es können nur Papierfragebogeneinstellungen im PQS-Format eingelesen werden.\nFehlermeldung: "
                + e.getMessage(),
                e.getException());

        } catch (IOException e) {
            logger.error(e);
            throw new RuntimeException("E/A-Fehler beim Einlesen der Datei.", e);

        } catch (ParserConfigurationException e) {
            logger.error(e);
            throw new RuntimeException("Fehler beim Einlesen der Datei", e);

        }

        // Dateiversion und Elementanzahl ermitteln.
        try {

            // Same object as dataHandler, so what PqsHandler records is read from the field after
            // the pass.
            ParseState parseTarget = this.dataHandler;

            InputSource repositoryHead =
                new InputSource(new StringReader(this.xmlContent));

            SAXParserFactory parserFactory2 =
                SAXParserFactory.newInstance();
            parserFactory2.setValidating(true);

            try {
                disableExternalEntities(parserFactory2);
                SAXParser parser2 = parserFactory2.newSAXParser();

                parser2.parse(repositoryHead, new PqsHandler(parseTarget, (byte) 0));

            } catch (ParserConfigurationException e) {
                ParseState.logger.fatal("pce", e);
                ErrorDispatcher.notifyError(
                    "Parserkonfigurationsfehler",
                    e, false, null, parseTarget.getClass());

                throw new DataException(null);

            } catch (SAXException e) {
                ParseState.logger.error("SaxEx", e);
                throw new DataException(
                        "Konnte die Datei nicht einlesen.");

            } catch (IOException e) {
                ParseState.logger.error("ioex", e);
                throw new DataException(
                        "Fehler beim \u00d6ffnen einer Datei.");
            }

        } catch (DataException e) {
            // Every failure in the version pass is reduced to one generic message; the details are
            // only in the log.
            logger.fatal("Could not analyse xml source string", e);
            throw new AppException("Parserfehler.");
        }

        this.formatLevel = this.dataHandler.elementCount;

        // The version from the file alone selects the handler below.
        int importLevel = this.dataHandler.version;

        // Versions above 3 are rejected before any parser for the final pass is created, with no
        // prompt to continue.
        if (importLevel > 3) {

            throw new InstitutionLoadException(
                "Dateiversion ist fehlerhaft: " + importLevel);
        }

        SAXParserFactory saxParserFactory =
            SAXParserFactory.newInstance();

        saxParserFactory.setValidating(true);

        try {
            disableExternalEntities(saxParserFactory);
            SAXParser parser = saxParserFactory.newSAXParser();

            // Versions 1, 2 and 3 each get their own handler. Zero and negative values pass the
            // check above and end in the unknown-version error. Example: version 2 uses
            // QuestionnaireCatTableReader, while version 0 throws.
            if (importLevel == 1) {
                this.versionHandler =
                    new QuestionnaireTableReader(this);

            } else if (importLevel == 2) {
                this.versionHandler =
                    new QuestionnaireCatTableReader(this);

            } else if (importLevel == 3) {
                this.versionHandler =
                    new QuestionnaireTemplateParser(this);

            } else {

                throw new InstitutionLoadException(
                    "Unbekannte Dateiversion: " + importLevel);
            }

            parser.parse(new InputSource(new StringReader(this.xmlContent)),
                this.versionHandler);

            // The handler reports its own problems through getErrorMessage, so a parse that ends
            // without an exception can still fail here.
            if (this.versionHandler.getErrorMessage() != null) {
                throw new AppException(
                    "Ein-Ausgabe-Fehler:" + this.versionHandler.getErrorMessage());
            }

        } catch (ParserConfigurationException e) {
            logger.fatal("pce", e);
            throw new AppException("Parserfehler.");

        } catch (SAXException e) {
            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());
            throw new AppException("Konnte die Datei nicht einlesen.");

        } catch (IOException e) {
            logger.error("ioex", e);
            throw new AppException(
                    "Fehler beim \u00d6ffnen einer Datei.");

        }
    }

    @Override
    public String getName() {
        return "Papierfragebogeneinstellungen aus Datei einlesen";
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * DOM variant: entity references are also left unexpanded, so the tree keeps them as reference
     * nodes.
     */
    private static void disableExternalEntities(
            final DocumentBuilderFactory factory)
            throws ParserConfigurationException {
        factory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
        factory.setExpandEntityReferences(false);
    }

    /**
     * SAX variant. An unrecognised or unsupported feature surfaces as a SAXException subtype,
     * which the callers handle with their SAX errors.
     */
    private static void disableExternalEntities(
            final SAXParserFactory factory)
            throws ParserConfigurationException, SAXException {
        factory.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * Prüft das Objekt über den Versionshandler.
     * Bei einem E/A-Fehler gilt es als akzeptiert.
     * @param question Das zu prüfende Objekt.
     * @return Das Ergebnis des Handlers, bei E/A-Fehlern true.
     */
    public final boolean accepts(
            final ListItem2 question) {
        boolean result;

        try {
            // versionHandler must have been chosen by an earlier execute. Exceptions other than
            // IOException from validate pass through to the caller.
            result = this.versionHandler.validate(question);
        } catch (IOException e) {
            result = true;
        }

        return result;
    }
}
