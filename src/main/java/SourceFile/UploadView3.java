/*
 * Builds the page from which recognised sheets are uploaded. Its options cover single-page upload,
 * batch mode with a chosen course, extra cut borders and TIFF archiving, and it has start,
 * clustering-check and archive buttons. The page owns one UploadPagesTask that FullUploadListener
 * and StartUploadListener fill from the controls and then queue; they and their handlers reach the
 * controls through package-private fields. createComponent must run before activate, reset,
 * refresh or saveBorderSettings, because these use the controls it creates. Border and image-mode
 * choices live in evaluation properties: reset loads them, and refresh and the full upload write
 * them back.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Seite zum Hochladen der erkannten Bögen.
 * 
 */
public class UploadView3 extends ModulePage
{
    @SuppressWarnings("unused")
	final private static Logger logger = Logger.getLogger(UploadView3.class);
    /**
     * Created once in the constructor and reused by every upload and clustering check; the
     * listeners overwrite its options before each run.
     */
    UploadPagesTask uploadTask;

    /**
     * Stays null unless the generic questionnaires feature is on, and eventChooser and eventLabel
     * are then null too; activate, reset and both upload listeners test this field before touching
     * any of them.
     */
    BoundCheckBox stapelCheckBox;
    BoundCheckBox singlePageBox;
    /**
     * Holds UploadImageMode values. The maxBytes of the selected item is what the full upload and
     * refresh use.
     */
    AutoSizeComboBox imageModeCombo;

    EmptyAwareComboBox eventChooser;
    private JLabel eventLabel;

    private NumberSpinner freetextBorder;
    private NumberSpinner otherBorder;

    private static Color highlightColor = new Color(195, 233, 249);

    /**
     * Runs once when the class is loaded, not for each page. When the extra-border feature is on,
     * it copies the default subject's two border properties into the subject that is current at
     * load time.
     */
    static
    {
        if (Initializer.isFeatureEnabled(Feature.PAPER_FREETEXT_ANSWERS_EXTRA_BORDER))
        {
            // Take over the border settings of the default Fach into the current one
            DefaultProperty defaultOther = DefaultProperty.get("pap_entoth_extra_border", Subject.getDefault());
            String otherValue = defaultOther.getValue();
            DefaultProperty currentOther = DefaultProperty.get("pap_entoth_extra_border", AppContext.currentSubject());
            // A save happens only when the values differ, so matching settings cause no write.
            if (!currentOther.getValue().equals(otherValue))
            {
                currentOther.setValue(otherValue);
                currentOther.save();
            }

            DefaultProperty defaultFreetext = DefaultProperty.get("pap_freetext_extra_border", Subject.getDefault());
            String freetextValue = defaultFreetext.getValue();
            DefaultProperty currentFreetext = DefaultProperty.get("pap_freetext_extra_border", AppContext.currentSubject());
            if (!currentFreetext.getValue().equals(freetextValue))
            {
                currentFreetext.setValue(freetextValue);
                currentFreetext.save();
            }
        }
    }

    /**
     * Remember if questionnaire list has been loaded yet.
     */
    private boolean firstLoad = true;

    /**
     * Desired image upload mode (or null if the entire ability to save TIFFs in database is disabled).
     */
    private UploadImageMode tiffMode;
    private TooltipButton archiveLabel;
    private TooltipButton startButton;
    private TooltipButton clusterButton;
    /**
     * In activate, its checkPrerequisites result decides whether the archive button is enabled and
     * what its tooltip says.
     */
    private CleanupDialog archiveView;

    /**
     * Adds highlighting image at the top.
     */
    private boolean wideLayout = true;

    /**
     * Package-private so that FullUploadFinishedHandler can run it after reactivating the page.
     */
    Executable finishListener;

    /**
     * Einfacher Konstruktor.
     * 
     * @param wideLayout
     *            Adds highlighting image at the top
     * @param tiffMode
     *            Desired image upload mode (or null if the entire ability to save TIFFs in database
     *            is disabled, otherwise setting to NONE indicates no image upload is desired by default)
     * @param finishListener
     *            Called when process finishes, can be null (if not null, it will be executed before the dialog with the
     *            status summary is shown)
     */
    public UploadView3(boolean wideLayout, UploadImageMode tiffMode, Executable finishListener)
    {
        this.wideLayout = wideLayout;
        this.tiffMode = tiffMode;
        this.finishListener = finishListener;
        // Created here rather than in createComponent, so the task exists before any listener can
        // refer to it.
        uploadTask = new UploadPagesTask();
    }

    @Override
    public final boolean isCancellable()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return "Daten hochladen";
    }

    @Override
    public final JComponent createComponent()
    {
        // wrapAfter(1) puts each added component on its own row, unless a CC split groups several
        // components into one row.
        MigPanel pan = new MigPanel(new LC().wrapAfter(1).fillX(),
            new AC().align("center"));

        if (wideLayout)
        {
            String imageName = "paper_upload_wide.png";

            // Image as main element
            JPanel imagePanel = new JPanel();
            imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));

            ImageIcon highlight = IconLoader.loadIcon(imageName);
            JComponent hlRow = DialogUtils.createCenteredRow(Box.createHorizontalGlue(), new JLabel(highlight), Box
                .createHorizontalGlue());
            imagePanel.add(hlRow);

            imagePanel.setOpaque(true);
            imagePanel.setBackground(highlightColor);
            // The height cap is the icon height plus 40 pixels; for example, a 100-pixel icon
            // gives a 140-pixel band. The 10000 width lets the band stretch across the page.
            imagePanel.setMaximumSize(new Dimension(10000, 40 + highlight.getIconHeight()));
            pan.add(imagePanel, new CC().gapBottom("15"));
        }

        DialogUtils.addLabelWithFont(pan, Messages.getDefaultMessage("generic.ti.options", new Object[0]), true,
            UiConstants.TITLE_FONT);
        // When this box is ticked, the upload task skips clustering and the summary speaks of
        // pages.
        singlePageBox = UiFactory.createSelector(getSingleUploadLabel());
        pan.add(singlePageBox, new CC().split(2));
        pan.add(UiFactory.createNamedButton("Einzelseiten erfassen", buildHelpText(true)));

        if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES))
        {
            stapelCheckBox = UiFactory.createSelector("Stapelverfahren aktivieren");
            eventLabel = UiFactory.createLabel("Veranstaltung " + "wählen:");
            eventChooser = new EmptyAwareComboBox(null, "<bitte wählen>", "Keine Veranstaltung mit "
                + "gedrucktem Deckblatt vorhanden");
            // The chooser starts disabled. setEventSelectionEnabled later switches it together
            // with its label.
            eventChooser.setEnabled(false);
            eventChooser.setTextFormatter(Course2.courseLabelFormatter);
            eventChooser.setMaximumSize(eventChooser.getPreferredSize());
            eventLabel.setForeground(UiConstants.PLACEHOLDER_COLOR);
            stapelCheckBox.addActionListener(new StapelToggleListener(this));
            // In Swing, setSelected fires no ActionEvent, so restoring the preference here neither
            // rewrites it nor enables the chooser; activate and reset do that.
            stapelCheckBox.setSelected(AppPreferences.getBoolean("upload.activatestapel"));
            pan.add(stapelCheckBox, new CC().split(2));
            pan.add(UiFactory.createNamedButton("Stapelverarbeitung",
                "<html>" + "<h2>Stapelverfahren und automatisches Verfahren</h2>"
                + "Standardmäßig wird das"
                + " <i>automatische Verfahren</i> genutzt, d.h. einer eingescannten Seite wird anhand des aufgedruckten"
                + " Barcodes die richtige Veranstaltung zugewiesen.<p>Falls Sie generische Fragebögen nutzen, aber"
                + " gerade das passende Deckblatt nicht zur Hand haben, müssen Sie das"
                + " <i>Stapelverfahren</i> aktivieren und im Menü unter dieser Ankreuzbox festlegen, welcher"
                + " Veranstaltung (es werden nur die angezeigt, für die ein Deckblatt erzeugt wurde) die gerade"
                + " erkannten Bewertungen zugeordnet werden sollen.</html>"));
            pan.add(eventLabel);
            pan.add(eventChooser, new CC().growX().minWidth("10"));
        }

        // Both spinners are created even when the extra-border feature hides them, because
        // saveBorderSettings always reads their values.
        freetextBorder = UiFactory.createNumberField(loadBorderSetting(false), 50, null);
        otherBorder = UiFactory.createNumberField(loadBorderSetting(true), 20, null);

        if (Initializer.isFeatureEnabled(Feature.PAPER_FREETEXT_ANSWERS_EXTRA_BORDER))
        {
            // Freitextrand
            JLabel ftl = UiFactory.createLabel("Um Freitextantworten extra Rand ausschneiden:");
            JLabel mmLabel = UiFactory.createLabel("mm");
            pan.add(ftl, new CC().split(3).gapAfter("rel"));
            pan.add(freetextBorder.spinner, new CC().gapAfter("rel"));
            pan.add(mmLabel);
            
            // Sonstigesrand
            JLabel etl = UiFactory.createLabel("Um Sonstiges-Antworten extra Rand ausschneiden:");
            mmLabel = UiFactory.createLabel("mm");
            pan.add(etl, new CC().split(3).gapAfter("rel"));
            pan.add(otherBorder.spinner, new CC().gapAfter("rel"));
            pan.add(mmLabel);
        }

        // Image archiving
        imageModeCombo = UiFactory.createComboBox((Refreshable) null, UploadImageMode.COMPRESSED.label);
        imageModeCombo.setMaximumSize(imageModeCombo.getPreferredSize());
        for (UploadImageMode mode : UploadImageMode.values())
        {
            imageModeCombo.addItem(mode);
        }

        // With tiffMode null the combo still exists, set to NONE, so a full upload passes a limit
        // of 0 while no image controls are shown.
        if (tiffMode == null) // TIFF upload disabled => no controls displayed
        {
            imageModeCombo.setSelectedItem(UploadImageMode.NONE);
        }
        else
        {
            imageModeCombo.setSelectedItem(tiffMode);
            pan.add(UiFactory.createLabel("TIFF-Dateien in Datenbank hochladen:"), new CC().split(3));
            pan.add(imageModeCombo);
            pan.add(UiFactory.createNamedButton("TIFFs in der Datenbank", "Sie können die TIFF-Dateien in die Datenbank"
                + " übernehmen oder nicht. Der Vorteil ist dann, dass beim verteilten Abtippen die kompletten Dateien"
                + " eingesehen werden können. Der Nachteil ist der Platzbedarf der Datenbank. Komprimierte TIFF-Dateien"
                + " haben typischerweise 50 kB pro Seite, unkomprimierte 1 MB."));
        }

        JLabel spLabel = new JLabel();
        // The empty label works as a vertical spacer of at most 130 pixels between the option and
        // start sections.
        pan.add(spLabel, new CC().grow().maxHeight("130"));
        DialogUtils.addLabelWithFont(pan, getStartTooltip(), true, UiConstants.TITLE_FONT);
        pan.add(UiFactory.createLabel(getUploadHint()));

        startButton = UiFactory.createButton(getStartLabel());
        // Both buttons act on the same uploadTask and differ only in the listener that fills it.
        startButton.addActionListener(new FullUploadListener(this));
        clusterButton = UiFactory.createButton("Bögenclustering prüfen");
        clusterButton.addActionListener(new StartUploadListener(this));

        pan.add(startButton, new CC().split(2).gapAfter("unrel"));
        pan.add(clusterButton);

        // dialog used for archiving
        archiveView = new CleanupDialog(true);
        archiveLabel = UiFactory.createArchiveButton(archiveView);
        spLabel = new JLabel();
        pan.add(spLabel, new CC().grow().maxHeight("130"));
        DialogUtils.addLabelWithFont(pan, "Archivieren", true, UiConstants.TITLE_FONT);
        pan.add(UiFactory.createLabel("Hier können Sie die Scan- und Erkennungsdateien archivieren."));
        pan.add(UiFactory.createLabel("Danach können Sie, ohne Konflikte befürchten zu müssen," + " den nächsten"
            + " Scan- und Erkennungsvorgang starten."));
        pan.add(archiveLabel);
        return pan;
    }


    /**
     * Loads border settings.
     * 
     * @param old
     *            If true, loads the border for "Sonstiges" answers, otherwise the border for free text answers
     */
    private static int loadBorderSetting(boolean old)
    {
        // Both keys are read per evaluation through EvalProperty, which is where
        // saveBorderSettings writes them.
        String key = old ? "pap_entoth_extra_border" : "pap_freetext_extra_border";
        return EvalProperty.get(key, AppContext.getEvaluation()).getInt();
    }


    /**
     * Saves border settings.
     */
    final void saveBorderSettings()
    {
        // Writes both spinner values to the current evaluation. It is called by the full upload
        // before it queues the task, and by refresh.
        EvalProperty prop;
        prop = EvalProperty.get("pap_freetext_extra_border", AppContext.getEvaluation());
        prop.setIntValue(freetextBorder.getValue());
        prop.save();
        prop = EvalProperty.get("pap_entoth_extra_border", AppContext.getEvaluation());
        prop.setIntValue(otherBorder.getValue());
        prop.save();
    }


    /**
     * Label used for start button.
     * 
     * @return Label for start button
     */
    protected String getStartLabel()
    {
        return "Hochladen starten";
    }


    /**
     * Heading of the section containing the start button.
     * 
     * @return Heading of the start section
     */
    protected String getStartTooltip()
    {
        return "Hochladevorgang starten";
    }


    /**
     * Label used for <em>single</em> upload checkbox.
     * 
     * @return Label for single upload checkbox
     */
    protected String getSingleUploadLabel()
    {
        return "Als Einzelseiten hochladen";
    }


    /**
     * Small message indicating it is OK now to start the upload process.
     * 
     * @return Hint message
     */
    protected String getUploadHint()
    {
        return "Der Hochladevorgang kann nun gestartet werden.";
    }


    /**
     * Message that will be shown when upload is complete.
     * 
     * @return Messages when upload process is finished
     */
    protected String getDoneMessage()
    {
        // FullUploadFinishedHandler uses this text as the title of the completion summary dialog.
        return "Hochladen abgeschlossen";
    }


    @Override
    public final void activate()
    {
        // With zero pages in READY_FOR_UPLOAD, the start, check, single-page, image-mode and batch
        // controls are all disabled; one or more pages enables them.
        super.activate();

        ScanFolders sf = AppContext.getScanFolders();
        int pages = sf.getCount(FolderType.READY_FOR_UPLOAD);
        boolean okCheck = pages > 0;
        startButton.setEnabled(okCheck);
        clusterButton.setEnabled(okCheck);
        singlePageBox.setEnabled(okCheck);
        imageModeCombo.setEnabled(okCheck);

        if (stapelCheckBox != null)
        {
            stapelCheckBox.setEnabled(okCheck);
            // The course chooser is usable only when the batch checkbox is both enabled and
            // ticked, so with no pages it stays off even if ticked.
            setEventSelectionEnabled(stapelCheckBox.isEnabled() && stapelCheckBox.isSelected());
        }

        String checkInfo = archiveView.checkPrerequisites();
        // A null result means archiving can go ahead; otherwise the returned text becomes the
        // tooltip that explains why not.
        archiveLabel.setEnabled(checkInfo == null); // enabled only if all prerequisites are met
        archiveLabel.setToolTipText(checkInfo);
    }


    /**
     * Erzeugt den Hilfetext.
     * 
     * @param enableSinglePage
     *            wird nicht ausgewertet
     * @return HTML-Hilfetext
     */
    public String buildHelpText(boolean enableSinglePage)
    {
        // Wraps the two message texts in one html element for the help button.
        StringBuilder sb = new StringBuilder("<html>");
        sb.append(Messages.getDefaultMessage("uploadpersp.he.partialupload", new Object[0]));
        sb.append(Messages.getDefaultMessage("uploadpersp.he.clustering", new Object[0]));

        sb.append("</html>");
        return sb.toString();
    }




    /**
     * Switches the course chooser on or off and shows its label in black or in the placeholder
     * colour. It needs the batch controls, since eventChooser and eventLabel are null without
     * them.
     */
    final void setEventSelectionEnabled(boolean enabled)
    {
        eventChooser.setEnabled(enabled);
        if (enabled)
        {
            eventLabel.setForeground(Color.BLACK);
        }
        else
        {
            eventLabel.setForeground(UiConstants.PLACEHOLDER_COLOR);
        }
    }


    @Override
    public final String getTooltip()
    {
        return getTitle();
    }


    @Override
    public String getDescription()
    {
        return "Korrekte Bögen in das System hochladen";
    }


    @Override
    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofImage("zpaper_main_butt_upload.png");
    }


    @Override
    public final void reset()
    {
        super.reset();
        Evaluation e = AppContext.getEvaluation();

        if (stapelCheckBox != null)
        {
            // Courses are loaded for the evaluation only on this page instance's first reset;
            // later resets read them with findAll.
            if (firstLoad)
            {
                Course2.loadCourses(e);
                firstLoad = false;
            }

            List<Course2> routes = Course2.findAll(e);

            List<Course2> filtered = Course2.PREFERRED_FILTER.filter(routes);
            // If the preferred filter leaves no course, the fallback filter is applied to the full
            // list instead.
            List<Course2> toSort = filtered.isEmpty() ? Course2.FALLBACK_FILTER.filter(routes) : filtered;
            // Sorted by evaluation, then by name without regard to case. The selection is then
            // cleared, so a batch upload needs an explicit pick after each reset.
            Collections.sort(toSort, new CourseEvaluationComparator(this));
            eventChooser.setChoices(toSort, true);
            eventChooser.setSelectedItem(null);
            setEventSelectionEnabled(stapelCheckBox.isEnabled() && stapelCheckBox.isSelected());
        }
        // The spinners are reloaded from the current evaluation, which drops unsaved edits from
        // before the reset.
        freetextBorder.setValue(loadBorderSetting(false));
        otherBorder.setValue(loadBorderSetting(true));

        // The stored mode is matched through its byte limit as text: "102400" selects COMPRESSED.
        // A value that matches no mode leaves the selection as it was.
        if (tiffMode != null && EvalProperty.exists("upload.image.mode", e))
        {
            EvalProperty p = EvalProperty.get("upload.image.mode", e);
            String configValue = p.getValue();
            for (UploadImageMode mode : UploadImageMode.values())
            {
                if (Long.toString(mode.maxBytes).equals(configValue))
                {
                    imageModeCombo.setSelectedItem(mode);
                    break;
                }
            }
        }
    }


    @Override
    public final void refresh()
    {
        if (tiffMode != null)
        {
            EvalProperty p = EvalProperty.get("upload.image.mode", AppContext.getEvaluation());
            // Stored in the same text form of maxBytes that reset parses. Borders are saved next,
            // and the superclass refresh runs last.
            p.setValue(Long.toString(((UploadImageMode) imageModeCombo.getSelectedItem()).maxBytes));
            p.save();
        }
        saveBorderSettings();
        super.refresh();
    }


    /**
     * Prüft, ob das Hochladen gestartet werden kann.
     * 
     * @return Fehlermeldung, falls das Hochladen noch nicht möglich ist, sonst der Wert der Oberklasse
     */
    @Override
    public final String getIconName()
    {
        // Checks conditions in order and returns the message for the first one that fails: no
        // image folder, no pages ready, or pages still needing correction. The superclass value
        // comes back only when all checks pass.
        ScanFolders folders = AppContext.getScanFolders();
        String result;
        if (folders.folders.get(FolderType.IMAGE) == null)
        {
            // A missing IMAGE entry in the folder map means no valid directory has been chosen.
            result = Messages.getDefaultMessage("reco.er.choose.valid.dir", new Object[0]);
        }
        else if (folders.getCount(FolderType.READY_FOR_UPLOAD) == 0)
        {
            result = Messages.getDefaultMessage("reco.er.no.ready.read.pages.found", new Object[0]);
        }
        else if (folders.getCount(FolderType.NEED_CORRECTION) + folders.getCount(FolderType.NEED_CORRECTION) > 0)
        {
            // Any sheet left in NEED_CORRECTION blocks the upload with this message, even when
            // pages are ready.
            result = Messages.getDefaultMessage("reco.er.first.correct.all.errors", new Object[0]);
        }
        else
        {
            result = null;
        }
        return result != null ? result : super.getIconName();
    }



}
