/*
 * First step of a wizard: a form where the user picks an XML file, a period and a subject, plus a
 * validation method that reports the first problem with that choice as a German message. The three
 * input widgets are package-private fields, so code in the same package can read the selections
 * directly once this step is done. getView hands out the form built once in the constructor. The
 * other overrides return null or false, or do nothing.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The page where the user selects an XML file, a period and a subject.
 */

final class BasicDataPage extends StepDefaults {
    FileSettingField fileChooser;

    PeriodComboBox termBox;

    JComboBox subjectBox;

    private GridPanel form;

    public BasicDataPage() {
        this.fileChooser = new FileSettingField(FileChooserMode.OPEN_FILE,
                "xml", "import");
        this.termBox = UiFactory.createStatusWidget(null, false, true);
        this.subjectBox = UiFactory.createComponentPanel(Subject.getRoot());
        this.form = new GridPanel(1, 1);

        // The add order and the empty placeholder cells decide where each widget lands in the
        // grid, so inserting or dropping a cell shifts every widget added after it.
        form.add(UiFactory.createLabel("Dateiname: "));
        form.add(fileChooser.getLabel());
        form.addEmptyCell();
        form.add(fileChooser.button);
        form.addEmptyCell();
        form.addEmptyCell();
        form.add(UiFactory.createLabel("Zeitraum:"));
        form.add(termBox);
        form.add(UiFactory.createLabel("Fach:"));
        form.add(subjectBox);
    }

    @Override
    public JComponent getDetailView() {
        return null;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public JComponent getView() {
        return form;
    }

    @Override
    public String getTitle() {
        return "Grunddaten ausw\u00e4hlen";
    }

    @Override
    public boolean canProceed() {
        return false;
    }

    @Override
    public String getDescription() {
        // Checks run in a fixed order and the first failing one wins: no path, a directory, an
        // unreadable file, the DTD beside it, then an empty period or subject. Null comes back
        // only when every check passes.
        String f = fileChooser.getSelectedPath();
        if (f == null) {
            return "Bitte eine Datei ausw\u00e4hlen.";
        } else {
            File file = new File(f);
            if (file.isDirectory()) {
                return "Bitte eine Datei, nicht ein" +
                        " Verzeichnis, ausw\u00e4hlen";
            } else {
                if (!file.canRead()) {
                    return "Die Datei ist nicht lesbar.";
                }

                File parent = file.getParentFile();

                File dtd = new File(parent, "vorlesungsverz.dtd");
                // When the DTD file is missing or unreadable, an empty one is created beside the
                // XML file. A message is returned only if createNewFile throws; otherwise
                // validation carries on to the period and subject checks.
                if (!dtd.exists() || !dtd.canRead()) {
                    try {
                        dtd.createNewFile();
                    } catch (IOException ex) {
                        return "<html>Die Datei \"vorlesungsverz.dtd\"" +
                                " kann nicht gefunden werden.<br>Bitte kopieren Sie diese" +
                                " in das Verzeichnis<br><tt>" + parent.getAbsolutePath() +
                                "</tt><br>und wiederholen Sie den Vorgang.";
                    }
                }
            }
        }
        if (this.termBox.getSelectedItem() == null) {
            return "Bitte erst einen Zeitraum anlegen.";
        }
        if (this.subjectBox.getSelectedItem() == null) {
            return "Bitte erst ein Fach anlegen";
        }
        return null;
    }
}
