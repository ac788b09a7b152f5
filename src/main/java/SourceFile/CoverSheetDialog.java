/*
 * Turns the options chosen in the cover sheet panel into a configured QuestionnaireGenerator,
 * which renders the cover sheets as a background task. createView builds the options panel and
 * keeps it, and getPanel later reads that panel, so createView must have run first. The generator
 * shares the job settings object, which getPanel prepares before handing the generator back.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Collections;
import java.util.List;

/**
 * Wizard, um Deckblätter für eine Auswahl von Veranstaltungen zu erzeugen
 */
public final class CoverSheetDialog extends AbstractCoverSheetDialog {

    private CoverSheetJob settings = new CoverSheetJob();
    /**
     * Declared after settings, since field initializers run in order and the generator would
     * otherwise get a null job.
     */
    private QuestionnaireGenerator generator = new QuestionnaireGenerator(settings);
    private CoverSheetBatchDialog optionsPanel;

    public CoverSheetDialog() {
        buildLayout();
    }

    @Override
    protected final QuestionnairePrintPanel createView() {
        optionsPanel = new CoverSheetBatchDialog(this, mode, (List<Course2>) target, true, false);
        return optionsPanel;
    }

    @Override
    public final String getErrorTitle() {
        return mode == GenerationMode.PREVIEW ? "Musterdeckblätter erzeugen" : "Deckblätter erzeugen";
    }

    @Override
    public final BackgroundTask getPanel() {
        boolean sampleSolutions = optionsPanel.previewRadio.isSelected();
        settings.setMode(sampleSolutions ? RenderMode.PREVIEW : RenderMode.NORMAL);
        boolean mergeToSingleFile = optionsPanel.isSingleFileSelected();
        DuplexMode duplexMode = optionsPanel.getPrintDuplexMode();
        optionsPanel.saveSettings();
        // Every cover sheet is made from the chosen printed generic questionnaire, in the
        // canonical language only.
        settings.prepare(optionsPanel.getPrintOptions(), false);
        generator.setSelection(optionsPanel.getQuestionnaires(), optionsPanel.getSelectedSettings());
        generator.languageProvider = new FixedQuestionListProvider(Collections.singletonList(Language.CANONICAL_LANGUAGE));
        generator.setOutputDir(optionsPanel.getOutputDirectory());
        if (mergeToSingleFile) {
            String path = QuestionnairePrintPanel.getFileChooserPath();
            // A chosen path such as "covers" becomes "covers.pdf"; one already ending in ".pdf" is
            // kept.
            if (!path.endsWith(".pdf")) {
                path = path + ".pdf";
            }
            generator.setMergeTarget(path, new PdfEncryptor(EncryptionLevel.NONE));
            generator.duplexMode = duplexMode;
        } else {
            // With separate files the duplex mode read above is not used, and preview runs put
            // Muster_ in front of each file name.
            generator.setFileNames(optionsPanel.getFilenamePattern(), sampleSolutions ? "Muster_" : "",
                    new PdfEncryptor(EncryptionLevel.NONE));
        }
        generator.setFinishedListener(new AutoOpenChecker(generator));
        return generator;
    }
}
