/*
 * Imports an XML questionnaire file in three passes over the same text. A validating DOM parse
 * only checks the document, a SAX pass records the file version and element count into
 * parseResult, and a final SAX pass runs through a handler chosen by that version. The text comes
 * from filePath when it is set, otherwise from xmlContent as given. Options set before execute
 * (replaceExisting, showSummary and the values from setImportOptions) are handed to the chosen
 * handler, which then stays in formatHandler for getResultCount and applyMapping. Reading and
 * parsing failures are logged and rethrown as AppException, InstitutionLoadException or
 * RuntimeException with message-bundle texts.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
 * Importiert eine Klaus-Datei (OQF) über den zur Dateiversion passenden Handler.
 */
public class KlausImportTask extends BackgroundTask {
    /**
     * Der Klassenspezifische Logger.
     */
    private static final Logger logger =
        Logger.getLogger(KlausImportTask.class);

    /**
     * Meldung, wenn die Datei eine zu alte Version hat.
     */
    public String tooOldMessage =
        Messages.getDefaultMessage("oqfimport.too.old.klaus");

    /**
     * Dateipfad, von dem die Daten gelesen werden.
     * Ist er nicht gesetzt, wird xmlContent direkt verwendet.
     */
    public String filePath;

    /**
     * Inhalt der zu parsenden Datei.
     */
    public String xmlContent;

    public Evaluation importTarget;

    /**
     * Reset to 0 at the start of execute and then set to the element count found by the version
     * pass. It stays 0 when execute fails before that pass ends.
     */
    public int dataKind;

    /**
     * Filled from the handler's label only after a final pass without error message, so it keeps
     * its previous value when execute throws.
     */
    public String resultName;

    /**
     * Der zur Dateiversion passende Import-Handler.
     */
    public XmlImportHandler formatHandler;

    /**
     * Passed to the handler before the final pass; true unless the caller changes it.
     */
    public boolean replaceExisting = true;

    /**
     * Passed to the handler before the final pass; false unless the caller sets it.
     */
    public boolean showSummary;

    /**
     * Ergebnis des ersten Durchlaufs, der die Dateiversion ermittelt.
     */
    private QuestionnaireStats
    parseResult = new QuestionnaireStats();

    /**
     * This field and sourceLabel are only stored by setImportOptions and handed to the handler in
     * execute, so setImportOptions must be called before execute to have any effect.
     */
    private ParserException importListener;

    private String sourceLabel;

    @Override
    public void execute() throws AppException, InstitutionLoadException {

        // Reset so that a failed run does not leave the element count of an earlier run behind.
        this.dataKind = 0;

        // Without a path, xmlContent must already hold the whole document text.
        if (this.filePath != null) {

            StringBuilder contentBuilder = new StringBuilder();

            BufferedReader reader;

            try {

                // The file is decoded as UTF-8 whatever its XML declaration says, because all
                // later passes only see the decoded string.
                reader =
                    new BufferedReader(
                        new InputStreamReader(
                            new FileInputStream(this.filePath),
                            "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                logger.error(e);
                // UTF-8 is a charset every Java platform must support, so this case ends in an
                // unchecked exception rather than a user-facing AppException.
                throw new RuntimeException(
                    Messages.getDefaultMessage("oqfimport.er.unsupported.encoding"), e);
            } catch (FileNotFoundException e) {
                logger.error("File not found: " + this.filePath, e);
                throw new AppException(
                    Messages.getDefaultMessage("oqfimport.er.file.not.found", this.filePath));
            }

            try {
                String line = reader.readLine();

                while (line != null) {
                    // Each line gets a \n appended, so CRLF line ends become LF. An empty file
                    // yields an empty string, which the validating pass then rejects.
                    contentBuilder.append(line);
                    contentBuilder.append("\n");

                    line = reader.readLine();
                }
            } catch (IOException e) {
                logger.error("Error while reading file", e);
                throw new AppException(Messages.getDefaultMessage("oqfimport.er.io.generic"), e);
            } finally {
                // Closing in finally releases the file even when reading fails. A failure while
                // closing is only logged, since the content is already read or another exception
                // is already propagating.
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("While closing reader", e);
                }
            }

            this.xmlContent = contentBuilder.toString();
        }

//      Die Datei zuerst validierend einlesen.
        DocumentBuilderFactory parserFactory =
            DocumentBuilderFactory.newInstance();
        // This enables DTD validation. Because KlausImportErrorHandler rethrows errors and fatal
        // errors, any document that breaks its DTD stops the import in this pass instead of only
        // producing reports.
        parserFactory.setValidating(true);

        try {
            // Entity features are set on the factory before the builder is created, so the builder
            // is made with them.
            disableExternalEntities(parserFactory);
            DocumentBuilder parser = parserFactory.newDocumentBuilder();
            parser.setErrorHandler(new KlausImportErrorHandler(this));
            // The resulting document is discarded; this pass only decides whether the text is
            // acceptable at all.
            parser.parse(new InputSource(new StringReader(this.xmlContent)));
        } catch (SAXParseException e) {
            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());
            // A SAXParseException carries a position, so the message adds the parser text plus
            // line and column to the bundle text.
            throw new InstitutionLoadException(
                Messages.getDefaultMessage(
                    "oqfimport.er.only.oqf",
                    e.getMessage(),
                    e.getLineNumber(),
                    e.getColumnNumber()), e.getException());
        } catch (SAXException e) {
            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());
            throw new InstitutionLoadException(
                Messages.getDefaultMessage("oqfimport.er.only.oqf.generic",
                e.getMessage()), e.getException());
        } catch (IOException e) {
            logger.error(e);
            throw new RuntimeException(
                    Messages.getDefaultMessage("oqfimport.er.io.generic"), e);
        } catch (ParserConfigurationException e) {
            logger.error(e);
            throw new RuntimeException(
                    Messages.getDefaultMessage("oqfimport.er.sax"), e);
        }

//      Dateiversion und Elementanzahl ermitteln.
        try {
            // This is the field object itself, so the version and count the handler writes are
            // read back from parseResult after the pass.
            QuestionnaireStats parseTarget = this.parseResult;

            InputSource repositoryHead =
                new InputSource(new StringReader(this.xmlContent));

            SAXParserFactory parserFactory2 =
                SAXParserFactory.newInstance();
            parserFactory2.setValidating(true);

            try {
                disableExternalEntities(parserFactory2);
                SAXParser parser2 = parserFactory2.newSAXParser();

                parser2.parse(repositoryHead, new QuestionnaireHandler(parseTarget, (byte) 0));

            } catch (ParserConfigurationException e) {
                QuestionnaireStats.logger.fatal("pce", e);
                ErrorDispatcher.notifyError(
                    "Parserkonfigurationsfehler",
                    e, false, null, parseTarget.getClass());

                throw new DataException(null);

            } catch (SAXException e) {
                QuestionnaireStats.logger.error("SaxEx", e);
                throw new DataException(
                    "Konnte die Datei nicht einlesen.");

            } catch (IOException e) {
                QuestionnaireStats.logger.error("ioex", e);
                throw new DataException(
                    "Fehler beim \u00d6ffnen einer Datei.");
            }

        } catch (DataException e) {
            // All three failure cases of the version pass arrive here as DataException and leave
            // with one generic parser message. The details are only in the log.
            logger.fatal("Could not analyse xml source string", e);
            throw new AppException(Messages.getDefaultMessage("oqfimport.er.parser"));
        }

        this.dataKind = this.parseResult.elementCount;
        // The version found in the file decides the prompt, the strict check and the handler
        // choice below.
        int importLevel = this.parseResult.version;

        boolean continueEnabled = false;

        // For versions above 14 the user decides whether to try anyway. The answer is kept for the
        // handler choice and for the hint shown after the import.
        if (importLevel > 14) {

            int answer =
                JOptionPane.showConfirmDialog(
                    AppFrames.getMainFrame(),
                    new JLabel("<html>Die gew\u00e4hlte Klaus-Datei wurde mit einer neueren Programmversion von Klaus erstellt.<br>Eventuell wird das Importieren fehlschlagen, oder es werden nicht alle Inhalte korrekt importiert.<br>Soll der Import trotzdem versucht werden?</html>"),
                    "Falsche Klaus-Datei version!",
                    JOptionPane.YES_NO_OPTION);

            continueEnabled = answer == JOptionPane.YES_OPTION;
        }

        // With strict checking on, versions below 14 are refused before any handler is built;
        // without it they fall through to the version switch. For example, version 9 ends here
        // under strict checking and otherwise gets ItemXmlHandler.
        if (Initializer.isStrictVersionCheck() && importLevel < 14) {
            throw new InstitutionLoadException(this.tooOldMessage);
        }

        SAXParserFactory saxParserFactory =
            SAXParserFactory.newInstance();

        saxParserFactory.setValidating(true);

        try {
            disableExternalEntities(saxParserFactory);
            SAXParser parser = saxParserFactory.newSAXParser();

            // All versions below 7, including 0, share one handler, and 7 to 14 each have their
            // own. A higher version only gets the version-14 handler when the user said yes.
            // Example: version 16 with a yes answer uses PaperSettingsParser, with a no answer it
            // throws the unknown-version error.
            if (importLevel < 7) {
                this.formatHandler =
                    new LegacyIndicatorImporter(this);
            } else if (importLevel == 7) {
                this.formatHandler =
                    new SubHeadingXmlHandler(this);
            } else if (importLevel == 8) {
                this.formatHandler =
                    new HeadingXmlHandler(this);
            } else if (importLevel == 9) {
                this.formatHandler =
                    new ItemXmlHandler(this);
            } else if (importLevel == 10) {
                this.formatHandler =
                    new BaseSurveyImporter(this);
            } else if (importLevel == 11) {
                this.formatHandler =
                    new ImageFreeTextImporter(this);
            } else if (importLevel == 12) {
                this.formatHandler =
                    new ChoiceAnswerImporter(this);
            } else if (importLevel == 13) {
                this.formatHandler =
                    new SurveyImporter(this);
            } else if (importLevel == 14) {
                this.formatHandler =
                    new PaperSettingsParser(this);
            } else {
                if (!continueEnabled) {
                    throw new InstitutionLoadException(
                        Messages.getDefaultMessage("oqfimport.er.unknown.file.version", importLevel));
                } else {
                    // Neuere Version: mit dem aktuellsten Handler versuchen.
                    this.formatHandler =
                        new PaperSettingsParser(this);
                }
            }

            // Options are applied before parse, so they are in place for the whole final pass.
            this.formatHandler.setReplaceExisting(replaceExisting);
            this.formatHandler.setShowSummary(showSummary);

            this.formatHandler.setImportOptions(
                this.sourceLabel, this.importListener);

            parser.parse(new InputSource(new StringReader(this.xmlContent)),
                this.formatHandler);

            // The handler reports problems through getErrorMessage rather than by throwing, so a
            // parse that ends without an exception can still fail here.
            if (this.formatHandler.getErrorMessage() != null) {
                throw new AppException(
                    Messages.getDefaultMessage("oqfimport.er.io.error", this.formatHandler.getErrorMessage()));
            }

            this.resultName = this.formatHandler.label;

            // After a forced import of a newer version the user is asked to check the result.
            if (continueEnabled) {
                DialogUtils.openDialog(
                    "Import Abgeschlossen",
                    "Bitte pr\u00fcfen Sie, ob alles korrekt importiert wurde.",
                    true, Application.getMainWindow());
            }

        } catch (ParserConfigurationException e) {
            logger.fatal("pce", e);
            throw new AppException(Messages.getDefaultMessage("oqfimport.er.parser"));

        } catch (SAXException e) {
            logger.error("SaxEx", e);
            logger.error("Inner", e.getException());
            throw new AppException(Messages.getDefaultMessage("oqfimport.er.sax"));

        } catch (IOException e) {
            logger.error("ioex", e);
            throw new AppException(Messages.getDefaultMessage("oqfimport.er.io.generic"));

        } catch (ParserException e) {
            // A ParserException keeps its own message as the text of the AppException, unlike the
            // other cases, which use fixed bundle texts.
            logger.error("icex", e);
            throw new AppException(e.getMessage());
        }
    }

    /**
     * Setzt die Optionen, die an den Import-Handler weitergegeben werden.
     * @param newLabel Das zu verwendende Label.
     * @param newListener Der weiterzugebende Wert.
     */
    public final void setImportOptions(
            final String newLabel,
            final ParserException newListener) {

        this.sourceLabel = newLabel;
        this.importListener = newListener;
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("oqfimport.name");
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * DOM variant: besides the two SAX features, entity references are not expanded, so the built
     * tree keeps them as reference nodes.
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
     * SAX variant. setFeature throws SAXException subtypes when the parser does not recognise or
     * support a feature, and the callers handle those with their other SAX errors.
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
     * Wenn der Handler gesetzt ist, wird sein Index zurückgegeben.
     * @return Der Index des Handlers oder null.
     */
    public final Integer getResultCount() {

        // Null until a run of execute has reached the handler choice.
        if (this.formatHandler == null) return null;

        return this.formatHandler.getIndex();
    }

    /**
     * Gibt die Quelle an den Import-Handler weiter; das Ziel wird nicht verwendet.
     * @param source Die Quelle.
     * @param target Das Ziel.
     */
    public final void applyMapping(
            final Evaluation source,
            final Evaluation target) {

        // A null source hands null on instead of its evaluation data. formatHandler must already
        // have been chosen by execute.
        this.formatHandler.applyMapping(
            (source != null ? source.getEvaluationData() : null),
            null);
    }
}
