/*
 * Attaches the questionnaire PDF already stored for a course and language instead of rendering it.
 * When the wizard set genericFileName, it also attaches the stored PDFs of the course's generic
 * questionnaire in each of its languages. check() builds the attachment name from the cover-sheet
 * or questionnaire pattern in the same way as the rendering task, then looks up the questionnaire
 * ID and exports the PDF through Questionnaire.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;

/** Task zum Laden eines bereits existierenden PDFs. */
final class LoadExistingPdfTask extends AbstractMailTask {
    /**
     * Erzeuge Importiertes-Dokument-Task.
     *
     * @param question Dokument, bei der Questionnaire-Object gespeichert ist.
     * @param lang     Sprache des zu ladenden Bogens
     * @param settings zentrale Einstellungen für ganzen E-Mail-Prozess.
     */
    LoadExistingPdfTask(final Course2 question, final Language lang, final MailWizardData settings) {
        // Nothing is rendered; the PDF stored for this course and language is exported from
        // Questionnaire.
        super(question, lang, settings);
    }

    @Override
    public final void check() throws CatalogException {
        // Berechne Dateinamen für importiertes PDF
        final String pdfPattern = language.equals(Language.CANONICAL_LANGUAGE) ? data.coverSheetFileName : data.questionnaireFileName;
        // The canonical language uses the cover-sheet pattern and other languages the
        // questionnaire pattern; with the I18N feature, a non-canonical language adds an
        // underscore and its two-letter code before ".pdf".
        String filename = AddressFormatter.replaceCoursePlaceholders(document, pdfPattern);
        final StringBuilder erzeugterBuilder = new StringBuilder(filename);
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            if (!language.equals(Language.CANONICAL_LANGUAGE)) {
                erzeugterBuilder.append('_');
                erzeugterBuilder.append(language.getTwoLetterCode());
            }
        }
        erzeugterBuilder.append('.');
        erzeugterBuilder.append("pdf");
        // Unlike the rendering task, the finished name including ".pdf" is passed through
        // replaceQuestionnaireIdFor with the course and language before use.
        filename = AddressFormatter.replaceQuestionnaireIdFor(erzeugterBuilder.toString(), document, language);

        // Hole PDF-Datei aus der Datenbank
        File pdfFile;
        int questionnaireID;
        // questionnaireID holds the course's own ID here and is reused for each generic language
        // below.
        if (Questionnaire.hasPdf(questionnaireID = document.getQuestionnaireId(language).intValue())) {
            // A true hasPdf does not by itself yield a file, so a null export is reported
            // separately from a missing PDF.
            if ((pdfFile = Questionnaire.exportPdf(questionnaireID, null)) == null) {
                throw new CatalogException("Konnte Fragebogen nicht aus der Datenbank laden.");
            } else {
                results.add(new Attachment(pdfFile, Stuff.toFileName(filename)));
                // Falls gewünscht, zugehörige generische Fragebögen anhängen
                if (data.genericFileName != null) {
                    // Reached only when genericFileName is set; a course without a generic course
                    // adds nothing beyond the main attachment.
                    final Course2 generischesDocument = document.getGenericCourse();
                    if (generischesDocument != null) {
                        for (final Language genLang : (java.util.List<Language>) generischesDocument.getLanguagesList()) {
                            // Berechne Dateinamen für erzeugtes PDF
                            final StringBuilder genericFileName = new StringBuilder();
                            genericFileName.append(AddressFormatter.replaceQuestionnairePlaceholders(generischesDocument, data.genericFileName));
                            if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                                genericFileName.append('_');
                                genericFileName.append(genLang.getTwoLetterCode());
                            }
                            genericFileName.append('.');
                            genericFileName.append("pdf");

                            // Each generic language must have a stored PDF; the first missing one
                            // aborts check with a CatalogException, leaving the main attachment
                            // and any earlier generic ones in results.
                            if (Questionnaire.hasPdf(questionnaireID = generischesDocument.getQuestionnaireId(genLang).intValue())) {
                                pdfFile = Questionnaire.exportPdf(questionnaireID, null);
                                if (pdfFile == null) {
                                    throw new CatalogException("Konnte zugehörigen generischen Fragebogen nicht aus der Datenbank laden.");
                                }
                            } else {
                                throw new CatalogException("Der zugehörige generische Fragebogen ist nicht in der Datenbank gespeichert.");
                            }
                            results.add(new Attachment(pdfFile, Stuff.toFileName(genericFileName.toString())));
                        }
                    }
                }
            }
        } else {
            // Without a stored PDF for the course itself, nothing is attached at all.
            throw new CatalogException("Dieser Fragebogen ist nicht in der Datenbank gespeichert.");
        }
    }

    @Override
    public final String getProcessingLabel() {
        return Stuff.abbreviate(document.getName(), 40) + ": Lade Fragebogen";
    }
}
