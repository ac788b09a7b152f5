package SourceFile;

import java.awt.Component;

import org.apache.log4j.Logger;

/**
 * Page where the directory where the files are written can be selected and a file name
 * pattern for all files can be specified.
 */
public class PersonHistSavePage extends WizardPage {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(PersonHistSavePage.class);

    /** Verzeichnis in dem die Dateien gespeichert werden. */
    private FileNames directory;
    /** Basis-Muster für Dateinamen. */
    private TextField2 nameField;

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Zielverzeichnis wählen";
    }

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        directory = new FileNames(FileChooserMode.SAVE_DIR, "personHistResultDir");
        nameField = UiFactory.createFieldOfWidth(30);
        // The pattern is read from the quote property and saveSettings writes it back there, so it
        // round-trips through that property.
        nameField.setText(((GroupingResultOptions) data).getQuote());
        GridPanel panel = new GridPanel(1, 2, 1);
        panel.add(UiFactory.createLabel("Zielverzeichnis"));
        panel.add(directory.createField());
        panel.add(directory.createButton());
        panel.add(UiFactory.createLabel("Dateinamensmuster"));
        panel.add(nameField);
        panel.add(UiFactory.createNamedButton("Hilfe zu Dateinamen", FileNameGenerator.buildHelpBasic()));

        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        String name = nameField.getText();

        // Only the pattern is checked here. A pattern made only of spaces is not empty and passes.
        if ((name == null) || name.isEmpty()) {
            return "Bitte geben Sie ein Dateinamensmuster an.";
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        GroupingResultOptions cSettings = (GroupingResultOptions) data;
        cSettings.setQuote(nameField.getText());
        // charset receives the chosen directory path, the same way SaveLocationPage stores its
        // target directory.
        cSettings.charset = directory.getPath();

        return null;
    }
}
