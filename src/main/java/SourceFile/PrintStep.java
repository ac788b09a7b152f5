package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.io.File;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Wizard step for saving the evaluation files locally: the target directory and the pattern the
 * file names of the persons are made from.
 */
public class PrintStep extends WizardPage {

    private final FileSettingField directoryChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "per.output.dir");
    private TextField2 patternField;

    @Override
    public final String getTitle() {
        return "Speicherort wählen";
    }

    @Override
    public final Component getComponent() {
        // Prefilled with the currently stored pattern.
        patternField = UiFactory.createFieldOfWidth(30);
        patternField.setText(PersonalEvaluationJob.getFilenamePattern());

        ScrollableMigPanel result = new ScrollableMigPanel(new LC().wrapAfter(1));
        result.add(UiFactory.createLabel("Zielverzeichnis", UiConstants.BOLD_LARGE_FONT));
        result.add(directoryChooser.getPathField(), new CC().split(2).growX());
        result.add(directoryChooser.button);
        DialogUtils.addLabelWithButton(result, "Dateinamensmuster für die Evaluationsakte",
                UiFactory.createNamedButton("Hilfe zu Dateinamen", FileNameGenerator.buildHelpBasic()));
        result.add(patternField, new CC().growX());
        return result;
    }

    /**
     * Returns null when valid: a directory must be chosen and the pattern must not be empty.
     */
    @Override
    public final String getErrorMessage() {
        File directory = directoryChooser.getFile();
        if (directory == null || !directory.isDirectory()) {
            return "Bitte wählen Sie ein gültiges Zielverzeichnis.";
        }
        if (Stuff.isEmpty(patternField.getText(), true)) {
            return "Bitte geben Sie ein Dateinamensmuster an.";
        }
        return null;
    }

    /**
     * Stores directory and pattern in the wizard data; the pattern is also stored globally, so the
     * next wizard shows it. No background task is needed.
     */
    @Override
    public final BackgroundTask createTask() {
        ((PersonalEvaluationSettings) data).outputDirectory = directoryChooser.getFile().getAbsolutePath();
        ((PersonalEvaluationSettings) data).filenamePattern = patternField.getText();
        PersonalEvaluationJob.setFilenamePattern(((PersonalEvaluationSettings) data).filenamePattern);
        return null;
    }
}
