/*
 * Runs personal-result PDF generation when the print button fires. It first makes sure the
 * participant text has a placeholder, saves the annotation and that text, then asks for a target
 * file in merged mode or a directory in individual mode, and stops with an info message if none is
 * chosen. The question-texts option picks the detailed or compact generator with its matching
 * renderer. The generator receives the output target, encryption, finish listener and
 * participants, the renderer receives the formatting options, and ActionRunner starts the job.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erzeugt die Ergebnis-PDFs, wenn der Drucken-Button betätigt wurde.
 * @see ActionListener
 */
final class PersonalResultPrintListener implements ActionListener {
    /**
     * Detailierete PDF-Dokument-Generator.
     */
    private ResultTableRenderer detailedGenerator;
    /**
     * Kompakte PDF-Dokument-Generator.
     */
    private ResultTableSheet compactGenerator;
    /**
     * SettingsPanel.
     */
    private PersonalResultPanel panel;

    /**
     * Erstellt einen neuen Eventbehandler mit Dokument-Generator-Objekten.
     * @param set Setting panel
     * @param detail Detaillierte pdf-Dokumnet-Generator
     * @param compact kompakte pdf-Dokumnet-Generator
     */
    PersonalResultPrintListener(PersonalResultPanel set, ResultTableRenderer detail, ResultTableSheet compact) {
        panel = set;
        detailedGenerator = detail;
        compactGenerator = compact;
    }

    @Override
    public final void actionPerformed(ActionEvent e1) {
        // das wichtigste voranstellen
        PersonalResultPanel.ensureParticipantInfo(panel);
        // die annotation
        panel.annotationPanel.save();
        // model eintrag korrigieren/speichern
        Evaluation eval1 = AppContext.getEvaluation();
        // Any selection other than INDIVIDUAL counts as merged.
        boolean merged = panel.modeCombo.getSelectedItem() != PdfCompositionType.INDIVIDUAL;
        EvalProperty partDataProperty;
        // The property key depends on the mode and matches the key PersonalResultPanel.reset
        // reads.
        if (Application.isGenericQuestionMode() || Application.hasTwoOptionSets()) {
            partDataProperty = EvalProperty.get("klaus.generic.result.partdata", eval1);
        } else {
            partDataProperty = EvalProperty.get("klaus.personal.result.partdata", eval1);
        }
        partDataProperty.setValue(panel.participantInfo.getText());
        partDataProperty.save();
        EvalProperty.setBoolean("pers.res.sam.sol", eval1, panel.sampleSolutionBox.isSelected());
        // eine Datei oder ein Verzeichnis wählen
        String selectedFile;
        if (merged) {
            panel.resultFile.showChooser();
            selectedFile = panel.resultFile.getSelectedPath();
        } else {
            panel.resultDirectory.showChooser();
            selectedFile = panel.resultDirectory.getSelectedPath();
        }
        // A null path is treated as an abort and nothing is generated.
        if (selectedFile == null) {
            MessageBus.reportInfo(PersonalResultPanel.abortedMessage);
            return;
        }

        // welcher generator!
        PermutationSheetGenerator formula;
        AbstractExamPdfRenderer renderer;
        // The detailed generator was built around the ResultTableRenderer and the compact one
        // around the ResultTableSheet. Pairing them any other way would set options on a renderer
        // that the chosen generator does not use.
        if (panel.showQuestionTexts.isSelected()) {
            formula = panel.detailedGenerator;
            renderer = detailedGenerator;
        } else {
            formula = panel.compactGenerator;
            renderer = compactGenerator;
        }
        // encryption
        PdfEncryptor encryption = new PdfEncryptor(Initializer.isDemoMode() ? EncryptionLevel.NO_PRINTING : EncryptionLevel.NONE);
        if (merged) {
            formula.setMergeTarget(selectedFile, encryption);
        } else {
            formula.setOutputDir(selectedFile);
            // In individual mode the panel's pattern text names each file.
            formula.setFileNames(panel.filePattern.getText(), null, encryption);
        }
        formula.setFinishedListener(new AutoOpenChecker(formula));
        formula.setSelection(Application.removeParticipantsWithoutAnswers(), PersonalResultPanel.getPersonalResultTemplate());
        // formating options
        ResultOptions options = (ResultOptions) renderer;
        options.setShowGrade(panel.showGrade.isSelected());
        options.setShowPoints(panel.totalPoints.isSelected());
        options.setShowDetails(panel.sampleSolutionBox.isSelected());
        options.setShowExtraCell(panel.printImages.isSelected());
        options.setShowCorrectAnswer(panel.showCorrectAnswers.isSelected());
        renderer.pageNumbersVisible = panel.showPageNumbers.isSelected();
        renderer.dropdownTemplate = null;
        renderer.showPoints = panel.showPointsPerQuestion.isSelected();
        renderer.boldEnabled = panel.showQuestionNumbers.isSelected();
        renderer.setPrefix(panel.participantInfo.getText());
        renderer.setCustomText(panel.annotationPanel.textArea.getText());
        renderer.setDuplex((DuplexMode) panel.duplexBox.getSelectedItem());
        renderer.setMode(RenderMode.NORMAL);
        // ausführen
        ActionRunner.run(formula);
    }
}
