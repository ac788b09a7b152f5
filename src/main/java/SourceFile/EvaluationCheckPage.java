/*
 * Second step of the wizard. It looks up existing evaluations for the chosen period and subject,
 * offers to delete their courses, and lets the user choose between fetching the data online or
 * reading a local file. prepare builds the form from the shared ImportSettings filled by the
 * previous page. createTask configures the import as a dry run and returns either a DownloadTask
 * or the configuration itself. onFinish copies the dry run's report into linesText for the preview
 * page.
 */
package SourceFile;

import java.awt.Component;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class EvaluationCheckPage extends WizardPage {
    private GridPanel panel;

    private JCheckBox deleteCheck;

    private Evaluation existingEvaluation;

    private JCheckBox onlineCheck;

    private JTextField addressField;

    private UnivisImportWizard wizard;

    EvaluationCheckPage(UnivisImportWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void prepare() {
        GlobalEvaluation term = ((ImportSettings) this.data).term;
        Subject s = ((ImportSettings) this.data).subject;

        Vector existing = term.getEvaluations(s);

        panel = new GridPanel(1, 3);
        panel.addEmptyCell();

        // deleteCheck stays null when nothing exists, and createTask uses that null to clear the
        // catalog and skip deletion.
        if (existing.isEmpty()) {
            JLabel msg = UiFactory.createLabel(
                    "<html>Im Zeitraum \"" + term.getName() +
                            "\" gibt es noch keine Evaluation im Fach \"" + s.getName() +
                            "\".<br>Der Import wird eine anlegen.</html>");
            panel.add(msg);
            deleteCheck = null;
        } else {
            // Only the first evaluation found is used, even if several exist.
            existingEvaluation = (Evaluation) existing.get(0);
            JLabel msg = UiFactory.createLabel(
                    "<html>Im Zeitraum \"" + term.getName() +
                            "\" gibt es bereits eine Evaluation im Fach \"" + s.getName() +
                            "\".<br>Sollen die dort vorhandenen Veranstaltungen" +
                            " vor dem Import gel\u00f6scht werden?</html>");
            panel.add(msg);
            deleteCheck = UiFactory.createCheckBox();
            panel.add(deleteCheck);
            panel.add(UiFactory.createLabel(
                    "Vorhandene Veranstaltungen l\u00f6schen"));
            deleteCheck.setSelected(false);
        }

        onlineCheck = UiFactory.createCheckBox();
        addressField = UiFactory.createEmptyTextField(20);
        panel.add(onlineCheck);
        panel.add(UiFactory.createLabel("Daten online laden"));
        panel.add(UiFactory.createLabel("Adresse:"));
        panel.add(addressField);

        // Online loading is preselected with a default address. The address field holds a host
        // name when the box is ticked, or a local file path when it is not.
        onlineCheck.setSelected(true);
        addressField.setText("demo.studip.de");
    }

    @Override
    public String getTitle() {
        return "Evaluations-\u00dcberpr\u00fcfung";
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public BackgroundTask createTask() {
        BackgroundTask run;
        if (onlineCheck.isSelected()) {
            // The URL is built from fixed export parameters, the current time at minute resolution
            // and a hash of that same time string. The hash and the timestamp both come from the
            // single now value.
            StringBuffer url = new StringBuffer();
            url.append("http://");
            url.append(addressField.getText());
            url.append("/export.php?range_id=root&o_mode=direct&");
            url.append("ex_type=veranstaltung");
            url.append("&ex_sem=actual");
            url.append("&ex_person_details=1&ex_tstamp=");

            String now = UnivisImportWizard.dateFormat.format(new Date());
            url.append(now);
            url.append("&ex_hash=");
            url.append(AppFrames.cacheKey(now));
            String urlString = url.toString();

            run = new DownloadTask(this, urlString);
        } else {
            File f = new File(addressField.getText());
            UnivisImportWizard.logger.debug("directly using file " + f);
            ((ImportSettings) this.data).config.filePath =
                    f.getAbsolutePath();
            run = ((ImportSettings) this.data).config;
        }
        ((ImportSettings) this.data).config.semester = (((ImportSettings) this.
                data).term);
        ((ImportSettings) this.data).config.subject = (((ImportSettings) this.
                data).subject);
        ((ImportSettings) this.data).config.dryRun = true;
        // Both branches share this setup, and dryRun true makes the task a preview run; the
        // wizard's own createTask switches it off later.
        if (deleteCheck != null) {
            ((ImportSettings) this.data).config.catalog =
                    existingEvaluation;
            // Deletion happens as soon as the task is created, before any download or dry run, and
            // is not undone if the import later fails.
            if (deleteCheck.isSelected()) {
                List c = Course2.findAll(existingEvaluation);
                for (Iterator it = c.iterator(); it.hasNext(); ) {
                    Course2 co = (Course2) it.next();
                    co.delete();
                }
            }
        } else {
            ((ImportSettings) this.data).config.catalog = null;
        }
        return run;
    }

    @Override
    public void onFinish() {
        ((ImportSettings) this.data).linesText = ((ImportSettings) this.
                data).config.report.toString();
    }
}
