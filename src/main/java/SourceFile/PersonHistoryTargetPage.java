package SourceFile;

import java.awt.Component;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Last wizard page. It takes the target directory and the filename pattern.
 */
public class PersonHistoryTargetPage extends WizardPage {

    private static final Logger LOG = Logger.getLogger(PersonHistoryTargetPage.class);

    private FileSettingField directoryChooser;
    private TextField2 patternField;

    /**
     * Gibt den Titel der aktuellen Seite zurück.
     *
     * @return Titel der Seite
     */
    @Override
    public final String getTitle() {
        return "Zielverzeichnis wählen";
    }

    /**
     * Gesamtkomponente für die Seite, die nur einmal
     * aufgerufen wird.
     *
     * @return eine SWING-Komponente
     */
    @Override
    public final Component getComponent() {
        // New components are created on every call, so entries are not kept when the view is
        // rebuilt. The pattern starts from the last saved value.
        directoryChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "personHistResultDir");
        patternField = UiFactory.createFieldOfWidth(30);
        patternField.setText(AppPreferences.getProperty("cph.filename.pattern"));
        final GridPanel layout = new GridPanel(1, 2, 1);
        layout.add(UiFactory.createLabel("Zielverzeichnis"));
        layout.add(directoryChooser.createField());
        layout.add(directoryChooser.getDialogTitle());
        layout.add(UiFactory.createLabel("Dateinamensmuster"));
        layout.add(patternField);
        layout.add(UiFactory.createNamedButton("Hilfe zu Dateinamen", FileNameGenerator.buildHelpBasic()));
        return layout;
    }

    /**
     * Überprüft based auf den Inhalt der View die Parametrisierung
     * des Dataobjects und liefert eine informative Fehlermeldung.
     * null bedeutet, dass alles ok ist.
     *
     * @return Fehlermeldung oder null
     */
    @Override
    public final String getErrorMessage() {
        // An empty or null pattern is rejected before the directory is checked, so at most one
        // message is shown.
        final String pattern = patternField.getText();
        if (pattern == null || pattern.isEmpty()) {
            return "Bitte geben Sie ein Dateinamensmuster an.";
        }
        final String selectedDirectory = directoryChooser.getSelectedPath();
        // This guarantees a non-null path for createTask, where new File(null) would throw.
        if (selectedDirectory == null) {
            return "Bitte geben Sie ein Zielverzeichnis an.";
        }
        return null;
    }

    /**
     * Erzeugt die zur Wizardpage gehörige Backgroundtask.
     *
     * @return Backgroundtask
     */
    @Override
    public final BackgroundTask createTask() {
        ((PersonHistorySettings) data).filenamePattern = patternField.getText();
        // Relies on validate having passed. Otherwise the path may be null.
        final String selectedDirectory = directoryChooser.getSelectedPath();
        ((PersonHistorySettings) data).targetDir = new File(selectedDirectory);
        // Remembers the pattern as the default for the next run.
        AppPreferences.set("cph.filename.pattern", ((PersonHistorySettings) data).filenamePattern);
        return null;
    }
}
