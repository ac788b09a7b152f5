/*
 * Renders a course's questionnaire into a temporary PDF and attaches it under a name built from a
 * wizard pattern, then optionally attaches the stored PDFs of the course's generic questionnaire.
 * check() first initialises the QuestionnairePdfRenderer with course, language and parameters,
 * builds the file name, renders into a new temp file and adds the result to the inherited results
 * list. The generic attachments follow only when the wizard set genericFileName.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;

/** Task zum Erzeugen eines noch nicht existierenden PDFs und evtl. zugehöriger generischer Fragebogen. */
final class GeneratePdfTask extends AbstractMailTask {
    /**
     * Erzeuge Generiertes-Dokument-Task.
     *
     * @param question Veranstaltung des zu generierenden Dokuments.
     * @param lang     Sprache des zu erzeugenden Bogens.
     * @param item     Parameter zur Generierung.
     * @param pdfGen   zu benutzender PDF-Encoder
     * @param settings zentrale Einstellungen für ganzen E-Mail-Prozess.
     */
    GeneratePdfTask(final Course2 question, final Language lang, final ListItem2 item, final QuestionnairePdfRenderer pdfGen, final MailWizardData settings) {
        super(question, lang, settings);
        pdfParams = item;
        pdfGenerator = pdfGen;
    }

    private QuestionnairePdfRenderer pdfGenerator;
    private ListItem2 pdfParams;

    @Override
    public final void check() throws CatalogException {
        // PDF-Erzeuger vorbereiten
        pdfGenerator.init(document, language, pdfParams);

        // Berechne Dateinamen für erzeugtes PDF
        final String pdfPattern = language.equals(Language.CANONICAL_LANGUAGE) ? data.coverSheetFileName : data.questionnaireFileName;
        // pdfPattern is the cover-sheet pattern for the canonical language and the questionnaire
        // pattern for every other language.
        String filename = AddressFormatter.replaceCoursePlaceholders(document, pdfPattern);
        final StringBuilder erzeugterBuilder = new StringBuilder(filename);
        // The language suffix is added only with the I18N feature and only for non-canonical
        // languages: a pattern resolving to "Stat1" gives "Stat1_en.pdf" for a language coded "en"
        // and "Stat1.pdf" for the canonical one.
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            if (!language.equals(Language.CANONICAL_LANGUAGE)) {
                erzeugterBuilder.append('_');
                erzeugterBuilder.append(language.getTwoLetterCode());
            }
        }
        erzeugterBuilder.append('.');
        erzeugterBuilder.append("pdf");
        filename = erzeugterBuilder.toString();

        File pdfFile;
        try {
            pdfFile = Initializer.createTempFile("quest", "pdf", true);
        } catch (final IOException e1) {
            // The IOException is replaced by a CatalogException without its cause, so the original
            // message is not passed on.
            throw new CatalogException("Konnte temporäre Datei nicht erzeugen.");
        }
        pdfGenerator.setSource(pdfFile.getAbsolutePath(), new PdfEncryptor(EncryptionLevel.NONE));
        pdfGenerator.setMode(RenderMode.NORMAL);
        pdfGenerator.execute();
        // The attachment is named after the computed file name run through Stuff.toFileName, not
        // after the temp file's own name.
        results.add(new Attachment(pdfFile, Stuff.toFileName(filename)));

        // Falls gewünscht, zugehörige generische Fragebögen anhängen
        if (data.genericFileName != null) {
            final Course2 generischerQuestionnaireDoc = document.getGenericCourse();
            if (generischerQuestionnaireDoc != null) {
                for (final Language genLang : (java.util.List<Language>) generischerQuestionnaireDoc.getLanguagesList()) {
                    // Berechne Dateinamen für erzeugtes PDF
                    final StringBuilder genericFileName = new StringBuilder();
                    genericFileName.append(AddressFormatter.replaceQuestionnairePlaceholders(generischerQuestionnaireDoc, data.genericFileName));
                    // Here the suffix is added for every generic language, the canonical one
                    // included, whenever the I18N feature is on.
                    if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                        genericFileName.append('_');
                        genericFileName.append(genLang.getTwoLetterCode());
                    }
                    genericFileName.append('.');
                    genericFileName.append("pdf");

                    final int questionnaireID;
                    File genericPdf;
                    // A generic language without a stored PDF, or one whose export returns null,
                    // ends check with a CatalogException; attachments added before that remain in
                    // results.
                    if (Questionnaire.hasPdf(questionnaireID = generischerQuestionnaireDoc.getQuestionnaireId(genLang).intValue())) {
                        genericPdf = Questionnaire.exportPdf(questionnaireID, null);

                        if (genericPdf == null) {
                            throw new CatalogException("Konnte zugehörigen generischen Fragebogen nicht aus der Datenbank laden.");
                        }
                    } else {
                        throw new CatalogException("Der zugehörige generische Fragebogen ist nicht in der Datenbank gespeichert.");
                    }
                    results.add(new Attachment(genericPdf, Stuff.toFileName(genericFileName.toString())));
                }
            }
        }
    }

    @Override
    public final String getProcessingLabel() {
        return Stuff.abbreviate(document.getName(), 40) + ": Erzeuge Fragebogen";
    }
}
