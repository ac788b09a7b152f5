package SourceFile;

import de.talvano.common.Stuff;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Prüft, ob im eingegebenen Fach und Zeitraum bereits eine Evaluation
 * existiert.
 * 
 * @see SourceFile.EvvImportWizard
 */
final class EvaluationCheckStep extends StepDefaults {
    /**
     * Analysiert die gewählte XML-Datei.
     */
    EvvXmlAnalyzer analyzer = new EvvXmlAnalyzer();

    /**
     * UIComponent zum Anzeigen des ganzen Rests.
     */
    private GridPanel panel;

    /**
     * Existierende Evaluation im eingegebenen Zeitraum bzw. Fach, null, wenn
     * zugleich keine Evaluation im Fach und im Zeitraum besteht.
     */
    Evaluation existingPeriod;

    /**
     * Lösch-Selection-Box.
     */
    JCheckBox deleteCheckBox;
    
    private EvvImportWizard wizard;

    /**
     * Keine weiter Init notwendig.
     */
    EvaluationCheckStep(EvvImportWizard wizard) {
        super();
        this.wizard = wizard;
    } // EvaluationCheckStep()

    /**
     * @return null
     * @see SourceFile.WizardStep#getDetailView()
     */
    @Override
    public final JComponent getDetailView() {
        return null;
    } // getDetailView()

    /**
     * Prüft, ob im eingegebenen Fach und Zeitraum bereits eine Evaluation
     * existiert, und baut die Anzeige entsprechend auf.
     */
    @Override
    public final void onShow() {
        // Both combo boxes must have a selection. A null term fails at getEvaluations.
        GlobalEvaluation term = (GlobalEvaluation)wizard.fileSelectStep.termBox.getSelectedItem();
        Subject subject = (Subject)wizard.fileSelectStep.subjectBox.getSelectedItem();
        // If evaluations exist for this term and subject, the first one is used.
        Vector evals = term.getEvaluations(subject);
        panel = new GridPanel(1, 3);
        panel.addEmptyCell();
        if (evals.isEmpty()) {
            panel.add(UiFactory.createLabel("<html>"
                                   + "Im Zeitraum \""
                                   + term.getName()
                                   + "\" gibt es noch keine Evaluation im Fach \""
                                   + subject.getName()
                                   + "\".<br>"
                                   + "Der Import wird eine anlegen.</html>"));
            // A null checkbox signals that no evaluation exists yet, so readers must check for
            // null.
            deleteCheckBox = null;
        } else {
            // die Studiengang-Kombi ist vorhanden
            existingPeriod = (Evaluation)evals.get(0);
            panel.add(UiFactory.createLabel("<html>"
                           + "Im Zeitraum \""
                           + term.getName()
                           + "\" gibt es bereits eine Evaluation im Fach \""
                           + subject.getName()
                           + "\".<br>"
                           + "Sollen die dort vorhandenen Veranstaltungen "
                           + "vor dem Import gelöscht werden?</html>"));
            deleteCheckBox = UiFactory.createSelector();
            panel.add(deleteCheckBox);
            panel.add(UiFactory.createLabel("Vorhandene Veranstaltungen löschen"));
            // Deleting existing events is opt-in.
            deleteCheckBox.setSelected(false);
        } // if else
    } // onShow()

    /**
     * @return false
     * @see SourceFile.WizardStep#canProceed()
     */
    @Override
    public final boolean canProceed() {
        return false;
    } // canProceed()

    @Override
    public final void setIndex(int index) {
        // The analysis runs when this step becomes index 1. The lists are cleared first so a
        // repeated run does not append to earlier results.
        if (index == 1) {
            analyzer.filePath = wizard.fileSelectStep.fileChooser.getSelectedPath();
            analyzer.headings.clear();
            analyzer.headingLines.clear();
            try {
                analyzer.execute();
            } catch (CatalogException ex) {
                EvvImportWizard.log.error("failed", ex);
                ErrorDispatcher.notifyError("<html><h3>Analyse der Datei fehlgeschlagen</h3>"
                               + "Die Datei ist kein gültiges XML. Der "
                               + "Parser gibt folgende Fehlermeldung: <br>"
                               + "<tt>" + Stuff.escapeHtml(ex.getMessage())
                               + "</tt>"
                               + "<br>Der nächste Schritt zeigt nur die "
                               + "Überschriften und Vorlesungen, "
                               + "die vor der fehlerhaften Stelle liegen.<br>"
                               + "Sie sollten das XML korrigieren und den Vorgang "
                               + "wiederholen.", null, true, null, getClass());
            } catch (Throwable e) {
                // Any other failure is reported as a dialog, a status message and an error event,
                // and processing also continues below.
                ErrorDispatcher.notifyError("XML ungültig", e, true, null, getClass());
                MessageBus.dispatchMessage(new StatusMessage(MessageType.ERROR, wizard.evvImporter.failedMessage()));
                wizard.evvImporter.fireErrorEvent();
            } // try/catch

            // The wizard shares the analyzer's lists, not copies, so clearing them in a later run
            // also clears the wizard's view.
            wizard.headings = analyzer.headings;
            wizard.lectures = analyzer.headingLines;
            // One FALSE flag per entry, so nothing is imported until the user selects it.
            wizard.selections.clear();
            for (int i = 0; i < wizard.lectures.size(); i++) {
                wizard.selections.add(Boolean.FALSE);
            } // for 
        } // if
    } // setIndex(int)

    /**
     * @return Hinweis bei fehlendem Dateinamen, sonst null
     * @see SourceFile.WizardStep#getDescription()
     */
    @Override
    public final String getDescription() {
        // Prompts for a file as long as no path is chosen.
        if (wizard.fileSelectStep.fileChooser.getSelectedPath() == null) {
            return "Bitte wählen Sie eine gültige Datei.";
        } else {
            return null;
        } // if else
    } // getDescription()

    /**
     * @return Evaluations-Überprüfung
     * @see SourceFile.WizardStep#getTitle()
     */
    @Override
    public final String getTitle() {
        return "Evaluations-Überprüfung";
    } // getTitle()

    /**
     * @return Panel
     * @see SourceFile.WizardStep#getView()
     */
    @Override
    public final JComponent getView() {
        return panel;
    } // getView()
    
} // EvaluationCheckStep
