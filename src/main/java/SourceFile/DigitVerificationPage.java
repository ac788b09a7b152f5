package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.paper.RecoDataFetcher;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Seite zur Ziffernverifikation.
 * 
 */
public class DigitVerificationPage extends ModulePage
{
    /** Der Logger. */
    static final Logger LOG = Logger
            .getLogger(DigitVerificationPage.class);

    /** Anzahl der Ziffern pro Seite. */
    static final int digitsPerPage;

    /** Anzahl der Ziffern pro Zeile. */
    private static int digitsPerRow;

    /**
     * Der RecoDataFetcher, der derzeit für {@link FileSortTask}s verwendet
     * wird.
     */
    private static final RecoDataFetcher recDataFetcher;

    /**
     * Komparator, der stets 1 liefert.
     */
    static final Comparator COMPARATOR;

    /** Die einzelnen Ziffernlabels. */
    DigitLabel[] digitLabels;

    /** Zusammenfassung der Ziffern, sortiert nach Klasse. */
    HashMap digitsByClass = new HashMap();

    /**
     * Die Markierungswerte für die einzelnen Ziffern gemäß ihres Benutzereintrags.
     */
    HashMap markValues = new HashMap();

    /** Kompletter Index aller vorhandenen Ziffernklassen. */
    List classes = new ArrayList();

    /** Panel für die Ziffernlabels. */
    JPanel digitPanel;

    /**
     * Button, um eine Seite zurückzugehen.
     */
    TooltipButton backButton;

    /**
     * Button, um eine Seite vorwärtszugehen.
     */
    TooltipButton nextButton;

    /** Titel-Label für die Klasse und Seite. */
    JLabel titleLabel;

    /** Nummer der anzuzeigenden vorherigen Klasse. */
    int backClassIndex;

    /** Nummer der anzuzeigenden vorherigen Seite. */
    int backPageIndex;

    /** Nummer der anzuzeigenden folgenden Klasse. */
    int nextClassIndex;

    /** Nummer der anzuzeigenden folgenden Seite. */
    int nextPageIndex;

    /** Nummer der aktuellen Klasse. */
    int classIndex;

    /** Nummer der aktuellen Seite. */
    int pageIndex;

    /** Task, um neue Ziffernseiten zu laden. */
    LoadDigitsTask loadDigitsTask;

    /** Task für den Erkennungsvorgang. */
    private DigitVerificationTask verificationTask;

    /**
     * Checkbox zur Bestimmung, ob Trainingsdaten gespeichert werden sollen.
     */
    javax.swing.JCheckBox trainingCheckBox;

    /**
     * Feld zur Auswahl der Ausgabedatei für Trainingsdaten.
     */
    FileSettingField trainingFileField;

    /**
     * Task, um alle benötigten Daten zur Verifikation zu sammeln.
     */
    DigitIndexTask finishTask;

    /**
     * Task, um alle Ziffernbildpfade nach ihrer Klasse zu sortieren.
     */
    FileSortTask sortTask;

    /**
     * Task, dessen Ergebnis vor der Zusammenfassung sortiert wird.
     */
    MarkedFilesTask collectTask;

    /**
     * Hilfe-Label.
     */
    JLabel helpLabel;

    /**
     * Button, um Ziffernbilder abzusenden.
     */
    TooltipButton sendButton;

    /**
     * Hilfe-Button.
     */
    JButton helpButton;

    /**
     * Task, um Bilddateien abzusenden.
     */
    SendFilesDialog sendTask;

    /**
     * Page geometry is fixed once, when the class loads, from the debug flag: 19 × 10 = 190 digits
     * per page in debug mode, otherwise 21 × 12 = 252. Changing the flag later does not change it.
     */
    static
    {
        int rowCount;

        if (AppContext.isDebugMode())
        {
            digitsPerRow = 19;
            rowCount = 10;
        }
        else
        {
            digitsPerRow = 21;
            rowCount = 12;
        }
        digitsPerPage = digitsPerRow * rowCount;
        // This fetcher is shared by every page instance, and FileSortTask reads rec data through
        // it.
        recDataFetcher = new RecDataLoader();
        COMPARATOR = new ConstantComparator();
    }

    @Override
    public final String getTitle()
    {
        return "Ziffern überprüfen";
    }

    @Override
    public final String getDescription()
    {
        return "Automatisch erkannte Ziffern überprüfen";
    }

    @Override
    public final String getSubtitle()
    {
        return "Ziffern überprüfen";
    }

    /**
     * Builds the tasks, wires their listeners and lays out the page. verificationTask leads to
     * finishTask and then to the start screen. After the last page, collectTask leads to sortTask
     * and then to the summary.
     */
    @Override
    public final JComponent createComponent()
    {
        verificationTask = new DigitVerificationTask();
        verificationTask.setFinishedListener(new VerifyFinishedCallback(this));
        verificationTask.setCanceledListener(new VerifyCancelListener(this));
        verificationTask.setErrorListener(new VerifyErrorListener(this));

        finishTask = new DigitIndexTask(this, (byte) 0);
        finishTask.setFinishedListener(new ShowVerificationStart(this));

        sortTask = new FileSortTask(recDataFetcher);
        sortTask.setFinishedListener(new ShowSummaryListener(this));

        collectTask = new MarkedFilesTask(this, (byte) 0);
        collectTask.setFinishedListener(new ShowVerifyRunnerListener(this));

        sendTask = new SendFilesDialog(false, false);
        sendButton = UiFactory.createButton("Ziffernbilder senden");
        sendButton.addActionListener(new SendImagesListener(this));

        // The byte argument only selects the package-visible constructor.
        loadDigitsTask = new LoadDigitsTask(this, (byte) 0);

        MigPanel result = new MigPanel(new LC().wrapAfter(1));

        titleLabel = UiFactory.createLabel("");
        result.add(titleLabel, new CC().split(2));
        helpButton = UiFactory.createHelpButton(
                Messages.getDefaultMessage("generic.help", new Object[] {}),
                "<html><h3>Hilfe zur Ziffernverifikation</h3>"
                        + "<p>In diesem Schritt müssen Sie die Ziffern, die das Programm automatisch erkannt hat, verifizieren."
                        + "<p>Dazu bekommen Sie nacheinander die als &quot;1&quot;, &quot;2&quot; usw. erkannten Ziffern angezeigt, und"
                        + "<br> müssen jeweils die falsch erkannten Ziffern durch Anklicken markieren."
                        + "<br><p>Die von Ihnen als falsch erkannt markierten Ziffern werden mit einem roten Rahmen markiert. Falls"
                        + "<br>Sie sich einmal vertun sollten, können Sie dies durch erneutes Anklicken &#150; wodurch der Rahmen"
                        + "<br>grün wird &#150; korrigieren."
                        + "<p>Alle Ziffern, die Sie als falsch erkannt markieren, werden Ihnen genauso wie die, die nicht"
                        + "<br>mit genügend hoher Sicherheit zugeordnet werden konnten, in der Sichtkorrektur vorgelegt, wo Sie"
                        + "<br>dann die richtige Ziffer eintragen können.</html>");
        result.add(helpButton, new CC().tag("right"));
        // The help button stays hidden until a page of digits is loaded.
        helpButton.setVisible(false);
        helpLabel = UiFactory.createHtmlLabel();
        // With hideMode(3), hidden components take no space in the layout.
        result.add(helpLabel, new CC().hideMode(3));
        result.add(sendButton, new CC().hideMode(3));
        sendButton.setVisible(false);
        helpLabel.setVisible(false);
        // The panel wraps after digitsPerRow labels, so its rows match the page geometry.
        digitPanel = new MigPanel(new LC().wrapAfter(digitsPerRow));

        // The large preferred size, together with growX/growY, lets the panel take all the room
        // the layout offers.
        digitPanel.setPreferredSize(new Dimension(10000, 10000));
        // One label per page slot is created here, once. LoadDigitsTask only reassigns their
        // files.
        digitLabels = new DigitLabel[digitsPerPage];

        for (int i = 0; i < digitsPerPage; i++)
        {
            digitLabels[i] = new DigitLabel(this);
            digitPanel.add(digitLabels[i]);
        }

        result.add(digitPanel, new CC().growX().growY());
        backButton = UiFactory.createButton("Zurück");
        backButton.addActionListener(new BackButtonListener(this));
        nextButton = UiFactory.createButton("Weiter");
        nextButton.addActionListener(new NextButtonListener(this));
        result.add(backButton, new CC().split(2).alignX("center"));
        result.add(nextButton);

        // The training widgets exist only in debug mode. Outside it both fields stay null, so
        // every other use checks AppContext.isDebugMode() first.
        if (AppContext.isDebugMode())
        {
            trainingFileField = new FileSettingField(FileChooserMode.SAVE_FILE,
                    "svm", "prop.file.digitreco.training", "training.svm");
            trainingCheckBox = UiFactory
                    .createCheckBox("Trainingsdaten sichern");
            trainingCheckBox.addActionListener(new TrainingCheckBoxListener(
                    this));
            result.add(trainingCheckBox, new CC().split(3).alignX("center"));
            result.add(trainingFileField.getDialogTitle());
            result.add(trainingFileField.createLabel());
        }
        return result;
    }

    @Override
    public final void deactivated()
    {
        // Short.MAX_VALUE in pageIndex means the summary is already shown and the marks were
        // collected, so collectTask is not run again. onExit waits for it, while onLeave only
        // queues it.
        if (pageIndex != Short.MAX_VALUE)
        {
            ActionRunner.runAndWait(collectTask);
        }
    }

    @Override
    public final void leave()
    {
        if (pageIndex != Short.MAX_VALUE)
        {
            ActionRunner.queueAction(collectTask);
        }
    }

    @Override
    public final void activated()
    {
        // Resets the page to an empty state with both navigation buttons disabled.
        super.activated();
        titleLabel.setText(null);
        helpButton.setVisible(false);
        nextButton.setEnabled(false);
        backButton.setEnabled(false);

        if (AppContext.isDebugMode())
        {
            trainingFileField.getDialogTitle().setEnabled(
                    trainingCheckBox.isSelected());
            trainingFileField.reset();
        }
        digitPanel.setVisible(false);
        sendButton.setVisible(false);

        final String text;

        // Recognition starts only when the page is available. Otherwise the reason is shown as a
        // heading and nothing runs.
        if ((text = getDisabledReason()) == null)
        {
            helpLabel.setText(null);
            helpLabel.setVisible(false);
            ActionRunner.queueAction(verificationTask);
        }
        else
        {
            helpLabel.setText("<html><h2>" + text + "</h2></html>");
            helpLabel.setVisible(true);
        }
    }

    /**
     * Called when the recognition of the digits ended or was cancelled: the files of the scan
     * folders are counted again and the views show the new counts.
     */
    final void updateState()
    {
        AppContext.getScanFolders().recountAll();
        AppContext.refreshCurrent();
    }

    @Override
    public final boolean isEnabled4()
    {
        // When training data is enabled, an output file must be chosen before the input counts as
        // valid.
        if (AppContext.isDebugMode() && trainingCheckBox.isSelected())
        {
            if (trainingFileField.getSelectedPath() == null)
            {
                UiFactory.showError("Keine gültige Datei gewählt.");
                return false;
            }
        }
        return super.isEnabled4();
    }

    @Override
    public final String getDisabledReason()
    {
        final String reason;

        // A denial from the access check takes precedence over the reason given by the superclass.
        if ((reason = AppContext.getScanFolders().validateInput()) != null)
        {
            return reason;
        }
        return super.getDisabledReason();
    }
}
