/*
 * Collects where and how result files are written: a target directory and a file name pattern.
 * There is optionally a second pattern for graphical output, and, when the settings allow CSV,
 * checkboxes for the main format and for CSV along with three delimiter fields. getComponent
 * builds every field and must run before validation or createTask, which read them. createTask
 * writes the choices into the shared AbstractCsvSettings, with charset receiving the directory,
 * withHeader the main format flag and trimValues the CSV flag.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Page for selecting the location where files are stored to. Can contain just a directory or also configuration for CSV file supplements.
 */
final class SaveLocationPage extends WizardPage {
    /** Pfad zu dem die Dateien geschrieben werden. */
    private FileNames directory;
    /** Dateinamenschablone. */
    private JTextField nameField;
    /** Dateinamenschablone für die Grafiken. */
    private JTextField graphicNameField;
    /** Hauptformat erzeugen? */
    private JCheckBox graphicCheckBox;
    /** .csv-Eintrag?. */
    JCheckBox csvCheckBox;
    /** Optionen für die CSV-Datei. */
    CsvDelimiterPanel csvOptions;

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        JPanel panel = new MigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
        directory = new FileNames(FileChooserMode.SAVE_DIR, "rankingdir");
        // For EvalResultSettings this is false when no result type is set or for detailed results,
        // so those runs show neither format checkbox.
        boolean enableCsv = ((AbstractCsvSettings) data).isEnabled();

        panel.add(UiFactory.createLabel("Zielverzeichnis"));
        panel.add(directory.createField());
        panel.add(directory.button, new CC().skip(1));
        nameField = UiFactory.createField(40, 200);
        nameField.setText(((AbstractCsvSettings) data).getHeader());
        panel.add(UiFactory.createLabel("Dateinamensmuster:"));
        panel.add(nameField, new CC().split(2));
        panel.add(UiFactory.createNamedButton("Hilfe zu Dateinamen", OutputFileNamer.getHelpText()));

        // The graphic pattern row appears only for settings with a separator key.
        // EvalResultSettings returns null there, so it never gets this row.
        if (((AbstractCsvSettings) data).getSeparatorKey() != null) {
            graphicNameField = UiFactory.createField(40, 200);
            graphicNameField.setText(((AbstractCsvSettings) data).getSeparator());
            panel.add(UiFactory.createLabel("<html>Dateinamensmuster für<br>die grafische Auswertung:"));
            panel.add(graphicNameField, new CC().split(2));
            panel.add(UiFactory.createNamedButton("Hilfe zu Dateinamen", OutputFileNamer.getHelpText()));
        }

        // file format choice
        graphicCheckBox = new JCheckBox();
        // Both checkboxes exist even when hidden. With CSV disabled the main format stays selected
        // and CSV unselected, so validation passes the at-least-one-format check.
        graphicCheckBox.setSelected(true);

        if (enableCsv) {
            panel.add(UiFactory.createLabel(((AbstractCsvSettings) data).format + " erzeugen"));
            panel.add(graphicCheckBox);
        }

        // CSV options
        csvCheckBox = new JCheckBox();
        csvCheckBox.setSelected(enableCsv);
        csvOptions = new CsvDelimiterPanel();

        if (enableCsv) {
            csvOptions.load();
            panel.add(UiFactory.createLabel("CSV erzeugen"));
            panel.add(csvCheckBox);
            // The listener only enables or disables the three delimiter fields to follow the CSV
            // checkbox.
            csvCheckBox.addActionListener(new CsvCheckListener(this));
            panel.add(UiFactory.createLabel("CSV-Trennzeichen"));
            // split(6) places the three label and field pairs together in the cell beside the
            // delimiter label.
            panel.add(UiFactory.createLabel("Spalten:"), new CC().gapAfter("rel").split(6));
            panel.add(csvOptions.columnDelimiterField, new CC().gapAfter("unrel"));
            panel.add(UiFactory.createLabel("Text:"), new CC().gapAfter("rel"));
            panel.add(csvOptions.textDelimiterField, new CC().gapAfter("unrel"));
            panel.add(UiFactory.createLabel("Dezimal:"), new CC().gapAfter("rel"));
            panel.add(csvOptions.decimalSeparatorField);
        }

        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        String dir = directory.getPath();

        // Checks run in order: missing directory, unwritable directory, no format chosen, then the
        // delimiter panel's own validation, whose result is returned unchanged.
        if (dir == null) {
            return "Bitte ein gültiges Verzeichnis wählen.";
        } else if (!Stuff.isWritable(dir)) {
            return "Verzeichnis nicht schreibbar.";
        } else if (!csvCheckBox.isSelected() && !graphicCheckBox.isSelected()) {
            return "Sie müssen mindestens ein Ergebnisformat auswählen.";
        } else if (csvCheckBox.isSelected()) {
            return csvOptions.validate();
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        ((AbstractCsvSettings) data).charset = directory.getPath();
        ((AbstractCsvSettings) data).setHeader(nameField.getText());

        // The field stays null when the graphic row was not built, and the separator pattern in
        // the settings is then left as it was.
        if (graphicNameField != null) {
            ((AbstractCsvSettings) data).setSeparator(graphicNameField.getText());
        }

        ((AbstractCsvSettings) data).withHeader = graphicCheckBox.isSelected();
        ((AbstractCsvSettings) data).quoteAll = true;
        ((AbstractCsvSettings) data).trimValues = csvCheckBox.isSelected();

        // Delimiters are copied and the panel saved only when CSV is wanted. Otherwise the earlier
        // delimiter values in the settings remain.
        if (((AbstractCsvSettings) data).trimValues) {
            ((AbstractCsvSettings) data).separator = csvOptions.getColumnDelimiter();
            ((AbstractCsvSettings) data).quote = csvOptions.getTextDelimiter();
            ((AbstractCsvSettings) data).escape = csvOptions.getDecimalSeparator2();
            csvOptions.save();
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Speicherort wählen";
    }
}
