/*
 * Wizard page that chooses between downloading Stud.IP data from a server and reading a local XML
 * export. prepare fills the form from stored properties; createTask saves the online flag and auth
 * code, then returns either a StudIpDownloader or the shared StudipImportTask configured with the
 * file path. onFinish copies the import results into the shared StudipSettings only when
 * createTask took the local branch, which it learns from useOnline, so createTask must run first.
 */
package SourceFile;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Einstellungen für den Import von Stud.IP Daten aus einer lokalen XML Datei
 * oder als Download mit WebService.
 */
public class SourceSelectionPage extends WizardPage
{

    private static final Logger log = Logger.getLogger(SourceSelectionPage.class);

    /**
     * GUI Elemente für die Auswahl der Quelle.
     */
    private JCheckBox useOnlineBox;
    private JTextField addressField;
    private JTextField authCodeField;

    private ScrollableMigPanel formPanel;

    /**
     * Interner Import-Task für lokale Dateien.
     */
    private StudipImportTask importTask = new StudipImportTask();
    /**
     * Set by createTask to the branch it chose; onFinish reads it to decide whether the import
     * task's results are copied.
     */
    private boolean useOnline;

    /**
     * Erzeugt ein neues Panel zur Auswahl der Datenquelle.
     */
    public SourceSelectionPage()
    {
        // wrapAfter(2) makes a two-column form in which each pair of added cells forms one row.
        this.formPanel = new ScrollableMigPanel(new LC().wrapAfter(2));
        this.useOnlineBox = UiFactory.createCheckBox();
        this.addressField = UiFactory.createEmptyTextField(20);
        this.authCodeField = UiFactory.createEmptyTextField(20);

        this.formPanel.add(this.useOnlineBox);
        this.formPanel.add(UiFactory.createLabel("Daten online laden"));

        this.formPanel.add(UiFactory.createLabel("Adresse:"));
        this.formPanel.add(this.addressField);

        this.formPanel.add(UiFactory.createLabel("Autorisierungskode:"));
        // split(2) lets the auth code field share its cell with the help button added next, and
        // growX stretches the field.
        this.formPanel.add(this.authCodeField, new CC().split(2).growX());
        this.formPanel.add(UiFactory.createNamedButton("Autorisierungskode", "<html><h2>Autorisierungskode</h2>Das Zensus-Plugin für Stud.IP kann auf zwei Arten eingestellt sein. "
           + "Entweder Zensus darf direkt alle Veranstaltungen importieren oder der Import erfordert einen Autorisierungskode."
           +"<p>Wenn Ihr Stud.IP einen solchen Kode erfordert, so müssen Sie diesen hier angeben. Der Kode kann in Stud.IP von "
           +"einem Teilbereichs-Admin erzeugt werden und erlaubt den Zugriff dann nur auf die jeweilige Teilmenge der Veranstaltungen.</html>"));
    }


    /**
     * Lädt Standard-Einstellungen in die GUI Elemente.
     */
    @Override
    public final void prepare()
    {
        EvalProperty useOnline = EvalProperty.get("studip.useonline", AppContext.getCurrentEvaluation());
        // The online flag is stored per evaluation, "T" meaning on and any other value off;
        // address and auth code come from subject-level properties.
        this.useOnlineBox.setSelected("T".equals(useOnline.getValue()));
        this.addressField.setText(DefaultProperty.get("studip.source", Subject.getPropertyOwner()).getValue());
        this.authCodeField.setText(DefaultProperty.get("studip.authcode", AppContext.currentSubject()).getValue());
    }

    /**
     * Returns a new help button with the same auth code explanation that the constructor adds to
     * the form.
     */
    public static JButton createAuthCodeHelpButton()
    {
        return UiFactory.createNamedButton("Autorisierungskode", "<html><h2>Autorisierungskode</h2>Das Zensus-Plugin für Stud.IP kann auf zwei Arten eingestellt sein. "
           + "Entweder Zensus darf direkt alle Veranstaltungen importieren oder der Import erfordert einen Autorisierungskode."
           +"<p>Wenn Ihr Stud.IP einen solchen Kode erfordert, so müssen Sie diesen hier angeben. Der Kode kann in Stud.IP von "
           +"einem Teilbereichs-Admin erzeugt werden und erlaubt den Zugriff dann nur auf die jeweilige Teilmenge der Veranstaltungen.</html>");
    }

    /**
     * @see WizardPage#getTitle()
     */
    @Override
    public final String getTitle()
    {
        return "Quelle wählen";
    }

    /**
     * @see WizardPage#getComponent()
     */
    @Override
    public final Component getComponent()
    {
        return this.formPanel;
    }

    /**
     * @see WizardPage#validate()
     */
    @Override
    public final String getErrorMessage()
    {
        // A blank address blocks the page with a message matching the chosen source; null means
        // the input is accepted.
        if(this.addressField.getText().trim().isEmpty())
        {
            if(this.useOnlineBox.isSelected()) return "Keine Serveradresse eingegeben.";
            else return "Kein Pfad eingegeben.";
        }
        else
        {
            return null;
        }
    }

    /**
     * @see WizardPage#createTask()
     */
    @Override
    public final BackgroundTask createTask()
    {
        EvalProperty online = EvalProperty.get("studip.useonline", AppContext.getCurrentEvaluation());
        // Settings are saved before the task is built, so they persist even if the later load
        // fails.
        online.setValue(this.useOnlineBox.isSelected() ? "T" : "F");
        online.save();

        DefaultProperty authCode = DefaultProperty.get("studip.authcode", AppContext.currentSubject());
        authCode.setValue(this.authCodeField.getText());
        authCode.save();

        BackgroundTask result;
        if(this.useOnlineBox.isSelected())
        {
            // The address is turned into a download URL for the root resource; the downloader also
            // receives the settings and the import task.
            String url = StudIpDownloader.buildUrl(this.addressField.getText(), "root");
            StudIpDownloader downloader = new StudIpDownloader(url, (StudipSettings) this.data, this.importTask, this.authCodeField.getText());
            // Download errors are reported to the user through a dialog.
            downloader.setErrorListener(new LoadErrorListener(this));

            this.useOnline = true;
            result = downloader;
        }
        else
        {
            // Relative paths are resolved against the working directory before being stored in the
            // settings and handed to the import task with the chosen subject.
            File target = new File(this.addressField.getText());

            ((StudipSettings) this.data).sourcePath = (target.getAbsolutePath());

            this.importTask.configure(((StudipSettings) this.data).sourcePath, ((StudipSettings) this.data).subject);
            result = this.importTask;
            this.useOnline = false;
        }

        return result;
    }

    /**
     * @see WizardPage#store()
     */
    @Override
    public final void onFinish()
    {
        // Übernimmt die Daten nur, wenn sie von einer lokalen Datei geladen
        // wurden.
        if(!this.useOnline)
        {
            ((StudipSettings) this.data).personMap = this.importTask.persons;
            ((StudipSettings) this.data).personHashMap = this.importTask.personHashes;
            ((StudipSettings) this.data).steps = this.importTask.seminars;
            ((StudipSettings) this.data).seminarList = this.importTask.duplicateSeminars;
            ((StudipSettings) this.data).duplicateList = this.importTask.matchedSeminars;
            ((StudipSettings) this.data).matchMap = this.importTask.matches;
            ((StudipSettings) this.data).authCode = this.importTask.semesterId;
        }
    }
}
