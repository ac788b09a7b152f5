/*
 * Wizard page for choosing the target directory and the filename pattern, starting the pattern
 * field from the saved pattern. It rejects a blank pattern or a missing directory. createTask
 * strips a known output-format extension from the pattern, stores the name and directory in the
 * shared export data, and saves the name back as the pattern.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.io.File;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class TargetDirectoryPage extends WizardPage {

    private static final Logger logger = Logger.getLogger(TargetDirectoryPage.class);
    private FileSettingField fileField;
    private TextField2 patternField;

    @Override
    public final String getTitle() {
        return "Zielverzeichnis wählen";
    }

    @Override
    public final Component getComponent() {
        // getComponent makes new fields on each call, and the other methods read them, so it must
        // run first.
        fileField = new FileSettingField(FileChooserMode.SAVE_DIR, "per.resultdir");
        patternField = UiFactory.createFieldOfWidth(30);
        patternField.setText(PersonalEvaluationJob.getFilenamePattern());
        final TwoColumnPanel panel = new TwoColumnPanel();
        panel.add(UiFactory.createLabel("Zielverzeichnis"));
        panel.add(fileField.getPathField(), new CC().split(2));
        panel.add(fileField.getDialogTitle());
        panel.add(UiFactory.createLabel("Dateinamensmuster"));
        panel.add(patternField, new CC().split(2));
        panel.add(UiFactory.createNamedButton("Hilfe zu Dateinamen", FileNameGenerator.buildHelpBasic()), new CC().tag("right"));
        return panel;
    }

    @Override
    public final String getErrorMessage() {
        final String pattern = patternField.getText();
        // The blank-pattern check comes first, so with both inputs empty only the pattern message
        // is returned.
        if (Stuff.isBlank(pattern, true)) {
            return "Bitte geben Sie ein Dateinamensmuster an.";
        }
        if(fileField.getPath() == null) {
            return "Bitte geben Sie ein Zielverzeichnis an.";
        }
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        String name = patternField.getText();
        // If the trailing extension is one OutputFormat recognizes, it is dropped so the stored
        // name has no format suffix; any other extension stays part of the name.
        String ext = FileChooserField.extractExtension(name);
        if(OutputFormat.isKnownExtension(ext)) {
            name = FileChooserField.stripExtension(name);
        }
        ((ExportData)data).fileName = name;
        ((ExportData)data).file = new File(fileField.getPath());
        // The stripped name, not the raw field text, is what gets saved as the filename pattern.
        PersonalEvaluationJob.setFilenamePattern(((ExportData) data).fileName);
        return null;
    }
}
