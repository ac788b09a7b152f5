/*
 * Takes a target directory, a file prefix and a configuration subdirectory name, and passes them
 * to a TestDataExportTask together with the public image, recognition and XML file vectors and the
 * state decider. Callers must set those public fields before the dialog runs, and getActionCommand
 * refuses to go on while any of the three vectors is null. getPanel fills the same task object
 * each time and returns it.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog zum Erstellen eines Testcases zum Test der Formularerkennung.
 */
public final class RecoTestcaseExportDialog extends ActionDialog
{
    private TestDataExportTask testcaseData = new TestDataExportTask();

    /**
     * Set by the caller, not by this dialog, and copied into the task as its input files.
     */
    public Vector imageFiles;
    public Vector recoFiles;
    public Vector xmlFiles;
    public RecoStateDecider stateDecider;

    private FileSettingField saveDirField;
    private JTextField prefixField;
    private JTextField subdirField;

    public RecoTestcaseExportDialog()
    {
        super("Reco Testcase exportieren");
        // The chosen directory is remembered under this setting key.
        saveDirField = new FileSettingField(FileChooserMode.SAVE_DIR, "export.testcase.reco.dir");
        buildLayout();
    }

    @Override
    public final String getActionCommand()
    {
        // Checks run in this order and the first failing one returns its message; null means the
        // input is complete.
        if(saveDirField.getSelectedPath() == null)
            return "Bitte wählen Sie eine gültige Datei.";

        if(imageFiles == null || recoFiles == null || xmlFiles == null)
            return "Bilddatei, recodatei und XML Datei müssen NOT NULL sein.";

        // A subdirectory name that Stuff.isEmpty counts as empty is refused.
        if(Stuff.isEmpty(subdirField.getText(), true))
            return "Bitte geben Sie einen Namen für das Unterverzeichnis der Konfiguration an";

        return null;
    }

    @Override
    public final BackgroundTask getPanel()
    {
        // Relies on getActionCommand having accepted the input first, because new File throws
        // NullPointerException when the selected path is null.
        testcaseData.inputFiles = imageFiles;
        testcaseData.recognizedPages = recoFiles;
        testcaseData.xmlDocuments = xmlFiles;
        testcaseData.outputDir = new File(saveDirField.getSelectedPath());
        testcaseData.filePrefix = prefixField.getText();
        testcaseData.subDirectory = subdirField.getText();
        testcaseData.stateDecider = stateDecider;

        return testcaseData;
    }

    @Override
    public final String getName()
    {
        return "Reco Testcase exportieren";
    }

    @Override
    public final void execute()
    {
        
    }

    @Override
    public final String getErrorTitle()
    {
        return getName();
    }

    @Override
    public final JComponent createContent()
    {
        prefixField = new JTextField(20);
        subdirField = new JTextField(20);

        // Two cells per row, a label and then its field; the path field and its button share one
        // cell through split.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2));
        panel.add(UiFactory.createLabel("Zielverzeichnis: "));
        panel.add(saveDirField.createPathField(), new CC().split(2));
        panel.add(saveDirField.button);
        panel.add(UiFactory.createLabel("Prefix"));
        panel.add(prefixField);
        panel.add(UiFactory.createLabel("Unterverzeichnis der Konfiguration"));
        panel.add(subdirField);

        return panel;
    }
}
