/*
 * Builds and drives the option panel shown before questionnaire PDFs are generated. createPanel
 * assembles the components in a fixed order and ends by calling updateFromSettings, which fills
 * them from stored properties read under getTemplateContext. saveSettings writes the same
 * properties back, and validateInput checks the output directory, filename pattern and per-course
 * language coverage before delegating to validateSettings. Subclasses decide which sections appear
 * through the has-option hooks and supply the questionnaires, the copies dialog and the final
 * validation. The getters below read the components created by createPanel, so they need that
 * method to have run first.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

public abstract class QuestionnairePrintPanel
{
    /**
     * Package-visible because SettingsSelectionListener rebuilds and reselects its contents; it
     * stays null when usesSettingsChooser returns false.
     */
    ResultList settingsChooser;

    protected FileNames directoryChooser;
    /**
     * Static, so every panel instance shares it; it is assigned only when createPanel runs with
     * hasSingleFileOption true. The static accessors below all act on the chooser from the most
     * recent such call.
     */
    private static FileNames fileChooser;
    /**
     * Null unless the TC_MANAGER feature added the return-notice editor; updateFromSettings and
     * saveSettings skip the notice when it is null.
     */
    private JTextArea returnNoticeArea;
    /**
     * Chooses the initially selected preview radio and whether the preview/real choice is shown at
     * all.
     */
    private GenerationMode previewType;
    protected JDialog dialog;
    protected Object selection;
    /**
     * When false, no output-directory or filename-pattern fields are shown, directory validation
     * is skipped and getOutputDirectory falls back to the temp directory.
     */
    private boolean outputDirEnabled;
    /**
     * Created in createPanel by the subclass; the copy-count, duplex and sheets-per-PDF getters
     * and saveSettings read it.
     */
    private DuplexOptionsDialog copiesSettings;
    public BoundCheckBox colorCheckBox = UiFactory.createSelector("farbig drucken");
    public BoundCheckBox twoPerPageCheckBox = UiFactory.createSelector("Zwei Seiten pro A4-Seite drucken");
    /**
     * Holds the preview/real choice even when the radios are not shown, since createPanel still
     * selects one according to previewType.
     */
    public JRadioButton previewRadio;
    /**
     * Null unless hasSingleFileOption is true, and the single-file and duplex queries treat null
     * as unselected.
     */
    protected BoundCheckBox singleFileCheckBox;
    BoundCheckBox duplexCheckBox;
    private JRadioButton copyTemplateRadio;
    private JRadioButton multiPdfRadio;
    private JButton countButton;

    @NonNls
    public static final String FALSE_VALUE = "false";
    protected JTextField filenamePatternField;
    /**
     * Languages every course's setting must translate; when null, each course's own language list
     * is used instead.
     */
    public List languages;

    protected boolean supportsPreview;

    /**
     * The constructor only stores its arguments, and components are built later by createPanel.
     */
    protected QuestionnairePrintPanel(JDialog dialog, GenerationMode previewType, Object selection,
                                      boolean outputDirEnabled, boolean supportsPreview)
    {
        this.dialog = dialog;
        this.previewType = previewType;
        this.selection = selection;
        this.outputDirEnabled = outputDirEnabled;
        this.supportsPreview = supportsPreview;
    }

    /** Builds the panel's component; see createPanel. */
    public final JComponent getComponent()
    {
        return createPanel();
    }

    /**
     * When overridden to false, no settings chooser is built and getSelectedSettings returns null,
     * so each course's effective setting is validated instead.
     */
    protected boolean usesSettingsChooser()
    {
        return true;
    }

    protected abstract boolean hasParticipantCount();

    protected abstract boolean hasCopyTemplateOption();

    public abstract String validateSettings(Object selection);

    /**
     * Each call builds new components and replaces the fields holding them. Steps run in the order
     * they appear on screen, and updateFromSettings comes last because it needs the pattern field
     * and both print radios to exist.
     */
    public final JComponent createPanel()
    {
        ScrollableMigPanel panel = new ScrollableMigPanel((new LC()).wrapAfter(1).width("500:650").fill().insetsAll("0"));
        this.addExtraComponents(panel);
        if (this.usesSettingsChooser())
        {
            DialogUtils.addLabel(panel, "Zu verwendende Papierfragebogeneinstellung");
            this.settingsChooser = new ResultList();
            // The edit button opens the settings dialog, and its change listener rebuilds the
            // chooser list while keeping the current selection.
            PqSettingsDialog settingsDialog = new PqSettingsDialog(this.getLayoutMode());
            settingsDialog.changeListener = new SettingsSelectionListener(this);
            panel.add(this.settingsChooser, (new CC()).growX().split(2));
            panel.add(UiFactory.createEditButton(settingsDialog));
        }

        this.addReturnNotice(panel);
        this.previewRadio = UiFactory.createRadioButton("Voransicht", (String) null, true);
        JRadioButton realRadio = UiFactory.createRadioButton("Echter Bogen", (String) null, false);
        ButtonGroup group;
        (group = new ButtonGroup()).add(this.previewRadio);
        group.add(realRadio);
        // CHOICE and PREVIEW both start on the preview radio, while only REAL starts on the real
        // one.
        switch (this.previewType)
        {
            case CHOICE:
            case PREVIEW:
                this.previewRadio.setSelected(true);
                break;
            case REAL:
                realRadio.setSelected(true);
                break;
            default:
                throw new IllegalStateException("unknown preview type: " + this.previewType);
        }

        // The radios are added to the panel only for CHOICE; in the other modes they exist but
        // stay hidden with the fixed selection chosen above.
        if (this.previewType == GenerationMode.CHOICE)
        {
            DialogUtils.addLabelWithButton(panel, "Art der Dokumente", UiFactory
                    .createNamedButton("Art der Dokumente", this.getPreviewHelpText()));
            panel.add(this.previewRadio, (new CC()).split(2).gapAfter("unrel"));
            panel.add(realRadio);
        }

        // The copies dialog and both print radios are created even without the copy-template
        // option, because updateFromSettings, saveSettings and the getters read them
        // unconditionally.
        this.copiesSettings = this.createCopiesSettings();
        this.copyTemplateRadio = UiFactory.createRadioButton("Kopiervorlage", (String) null, true);
        this.multiPdfRadio = UiFactory.createRadioButton("PDF mit mehreren Bögen hintereinander", (String) null, false);
        // The count button exists only in this branch, so elsewhere it is null and its uses are
        // guarded.
        if (this.hasCopyTemplateOption())
        {
            this.countButton = createCountButton(this.copiesSettings);
            addPrintOptions(panel, this.countButton, this.copyTemplateRadio, this.multiPdfRadio, UiFactory
                    .createNamedButton("Druckeinstellungen", "<html><h2>Kopiervorlage</h2>Ein so erzeugtes PDF " +
                            "enthält die Fragen ganz normal und nur ein Mal. Sie können mehrere Exemplare drucken, indem Sie im Druckdialog eine Anzahl einstellen oder ausgedruckte Exemplare kopieren." +
                            "<h2>PDF mit mehreren Bögen hintereinander</h2>Ein solches PDF enthält mehrere " +
                            "Bögen, alle gleich, hintereinander. " + (this.hasParticipantCount() ?
                            "Das ist besonders dann nützlich, wenn Sie Die <i>Anzahl der TeilnehmerInnen</i> " +
                                    "in den Stammdaten eingegeben haben, denn dann können diese verwendet " +
                                    "werden. " : "") + "Klicken Sie hierzu auf den <i>Anzahl...</i>-Knopf. " +
                            "Die entstehenden PDF-Dateien müssen dann nur je einmal gedruckt werden und " +
                            "es kommen aber jeweils genügend Exemplare aus dem Drucker."), this.twoPerPageCheckBox,
                    this.colorCheckBox);
        }

        if (this.hasSingleFileOption())
        {
            this.singleFileCheckBox = UiFactory.createSelector("Alle Fragebögen in einer Datei speichern");
            this.duplexCheckBox = UiFactory.createSelector("Für Duplexdruck anpassen");
            // Duplex starts disabled and SingleFileToggleListener enables it only while the
            // single-file box is checked.
            this.duplexCheckBox.setEnabled(false);
            this.singleFileCheckBox.addActionListener(new SingleFileToggleListener(this));
            List singleFileComponents = new ArrayList();
            if (this.singleFileCheckBox != null)
            {
                this.singleFileCheckBox.setSelected(false);
                panel.add(this.singleFileCheckBox);
                singleFileComponents.add(this.singleFileCheckBox);
                if (this.duplexCheckBox != null)
                {
                    this.duplexCheckBox.setSelected(false);
                    this.duplexCheckBox.setEnabled(false);
                    panel.add(this.duplexCheckBox, (new CC()).gapBefore("20"));
                    singleFileComponents.add(this.duplexCheckBox);
                }
            }
            // The static chooser is replaced each time a single-file panel is built, and it is
            // optional so an empty selection is accepted.
            fileChooser = new FileNames(FileChooserMode.SAVE_FILE, "pdf", "genquestionnaires");
            fileChooser.changeListener = new PdfChooserPackListener(this);
            fileChooser.mandatory = false;
        }

        // Created even when the output directory is disabled, because SingleFileToggleListener and
        // getOutputDirectory refer to it.
        this.directoryChooser = new FileNames(FileChooserMode.SAVE_DIR, "genquestionnaires");
        this.directoryChooser.changeListener = new DirChooserPackListener(this);
        this.directoryChooser.mandatory = false;
        this.filenamePatternField = new JTextField(30);
        if (this.outputDirEnabled)
        {
            DialogUtils.addLabel(panel, "Ausgabeverzeichnis");
            panel.add(this.directoryChooser.getLabel(), (new CC()).split(2));
            panel.add(this.directoryChooser.button, (new CC()).tag("right").gapY("", "para"));
            String filenameHelp;
            // A help button is shown only when getFilenameHelp returns non-null, so subclasses can
            // return null to get a plain label.
            if ((filenameHelp = this.getFilenameHelp()) != null)
            {
                DialogUtils.addLabelWithButton(panel, "Muster für Dateinamen", UiFactory
                        .createNamedButton("Hilfe zum Dateinamenmuster", filenameHelp));
            } else
            {
                DialogUtils.addLabel(panel, "Muster für Dateinamen");
            }

            panel.add(this.filenamePatternField, (new CC()).growX());
        }

        this.updateFromSettings();
        return panel;
    }

    protected boolean hasSingleFileOption()
    {
        return false;
    }

    /**
     * False when the single-file option was never built.
     */
    public final boolean isSingleFileSelected()
    {
        return this.singleFileCheckBox != null && this.singleFileCheckBox.isSelected();
    }

    /**
     * Duplex counts only together with single-file mode, even if the duplex box was left checked.
     */
    public final boolean isDuplexSelected()
    {
        return this.isSingleFileSelected() && this.duplexCheckBox != null && this.duplexCheckBox.isSelected();
    }

    protected abstract DuplexOptionsDialog createCopiesSettings();

    /**
     * Shown only with the TC_MANAGER feature, and pre-filled from the cpq.return.sheet property of
     * the template context.
     */
    protected void addReturnNotice(ScrollableMigPanel panel)
    {
        if (Initializer.isFeatureEnabled(Feature.TC_MANAGER))
        {
            EvalProperty returnNotice = EvalProperty.get("cpq.return.sheet", this.getTemplateContext());
            AccessPanel noticePanel = new AccessPanel(returnNotice.getValue(), new Dimension(500, 50), true);
            this.returnNoticeArea = noticePanel.getTextArea();
            DialogUtils.addLabelWithButton(panel, "Rücksendehinweis", UiFactory
                    .createNamedButton("Hilfe zum Rücksendehinweis", "<html><h2>Rücksendung des Bogens</h2>" +
                            "Dieser Text wird unter der Ausfüllanleitung auf dem erzeugten Bogen abgedruckt, " +
                            "bevor die eigentlichen Fragenkataloge beginnen. <h2>Formatierungsregeln:</h2>" +
                            PdfFormatter.followingRulesAll + "</html>"));
            panel.add(noticePanel.getView(), (new CC()).grow().push());
        }

    }

    /**
     * All stored properties are read and written under this context, so overriding it or
     * getLayoutMode changes where the panel's settings live.
     */
    protected Evaluation getTemplateContext()
    {
        return this.getLayoutMode().selectTarget(null, null);
    }

    protected String getFilenameHelp()
    {
        return FileNameGenerator.buildHelp(true, true);
    }

    /**
     * Variables allowed in the filename pattern, and validateInput reports any others.
     */
    protected List getVariableNames()
    {
        return AddressFormatter.getAllKeys();
    }

    protected String getPreviewHelpText()
    {
        return "<html><h2>Voransicht</h2>Erzeugen Sie eine Vorschau der echten Fragebögen, um das Layout " +
                "und die Fragen zu prüfen. Diese Bögen können <b>nicht</b> automatisch erfasst werden!" +
                "<p /><b>Hinweis:</b> Existieren bereits gedruckte Bögen für eine Veranstaltung, " +
                "können keine Voransichts-Bögen erstellt werden und es werden die echten Bögen " +
                "geladen.<h2>Echte Bögen</h2>Diese Bögen können automatisch erfasst werden. Es kann zu " +
                "jeder Veranstaltung nur einmal ein echter Bogen erzeugt werden. Wenn Sie sich vertan " +
                "haben, müssen Sie die entsprechende Veranstaltung zurücksetzen. ";
    }

    /**
     * Hook for subclasses to place components at the top of the panel, before the settings
     * chooser.
     */
    protected void addExtraComponents(ScrollableMigPanel panel)
    {
    }

    /**
     * Returns the first problem found as a message. Checks run in order: directory, filename
     * pattern, then each course's language coverage, and finally validateSettings whose result is
     * returned when all earlier checks pass.
     */
    public String validateInput()
    {
        boolean invalidPattern = false;
        StringBuffer message = new StringBuffer();
        if (this.outputDirEnabled)
        {
            // A missing directory is allowed in single-file mode, where output goes to the file
            // chooser instead.
            if (!this.isSingleFileSelected() && this.directoryChooser.getSelectedDirectory() == null)
            {
                return "Bitte wählen Sie ein gültiges Zielverzeichnis";
            }

            // The returned flag tells whether the pattern uses unknown variables, and the filled
            // message buffer is what is returned in that case.
            invalidPattern = Stuff.hasInvalidVariables(false, this.filenamePatternField.getText(),
                    "Das Dateinamenmuster enthält folgende ungültigen Variablen:", message, this.getVariableNames());
        }

        if (invalidPattern)
        {
            return message.toString();
        } else
        {
            ListItem2 selected = this.getSelectedSettings();
            Iterator iterator = this.getQuestionnaires().iterator();

            while (iterator.hasNext())
            {
                Course2 course = (Course2) iterator.next();
                // Without a chooser selection each course is checked against its own effective
                // setting.
                ListItem2 setting = selected == null ? course.getEffectiveSetting() : selected;
                SortedSet required;
                if (this.languages == null)
                {
                    required = new TreeSet(course.getLanguagesList());
                } else
                {
                    required = new TreeSet(this.languages);
                }

                // Excluded languages never need a translation. For example, required {de, en, fr}
                // minus excluded {fr} leaves {de, en}.
                required.removeAll(course.getExcludedLanguages());
                // Continuing the example, if the setting has only {de}, removing its languages
                // leaves {en}, which is listed as untranslated.
                if (!setting.getLanguages().containsAll(required))
                {
                    required.removeAll(setting.getLanguages());
                    return "Die Papierfragebogeneinstellung " + "\"" + setting.getName13() +
                            "\" hat keine Übersetzung für folgende Sprache(n):\n" +
                            Language.buildLanguageEnumString(required);
                }

                // Here required is a subset of the setting's languages, so only those marked
                // missing remain and are reported as incomplete.
                required.retainAll(setting.getMissingLanguages());
                if (!required.isEmpty())
                {
                    return "Die Papierfragebogeneinstellung " +
                            "\"" + setting.getName13() + "\" hat nur " +
                            "unvollständige Übersetzungen für folgende Sprache(n):\n" +
                            Language.buildLanguageEnumString(required);
                }
            }

            return this.validateSettings(this.selection);
        }
    }

    protected String getFilenamePatternKey()
    {
        return "cpq.filename.pattern";
    }

    /**
     * Reloads every component from stored properties; it is called at the end of createPanel and
     * reads the same keys saveSettings writes.
     */
    public final void updateFromSettings()
    {
        Evaluation context = this.getTemplateContext();
        // The chooser's list is rebuilt for the current layout mode and questionnaires before a
        // selection is set.
        if (this.usesSettingsChooser())
        {
            QuestionnaireKind2 layoutMode = this.getLayoutMode();
            this.settingsChooser.setSourceModel(layoutMode);
            this.settingsChooser.updateSelection(this.getQuestionnaires(), layoutMode);
        }

        EvalProperty pattern = EvalProperty.get(this.getFilenamePatternKey(), context);
        this.filenamePatternField.setText(pattern.getValue());
        if (this.returnNoticeArea != null)
        {
            this.returnNoticeArea.setText(EvalProperty.get("cpq.return.sheet", context).getValue());
        }

        // The stored flag selects exactly one of the two print radios and enables the count button
        // only for multi-PDF.
        boolean multiPerPdf = EvalProperty.get("quest.multiperpdf", context).getBooleanValue();
        this.multiPdfRadio.setSelected(multiPerPdf);
        this.copyTemplateRadio.setSelected(!multiPerPdf);
        if (this.countButton != null)
        {
            this.countButton.setEnabled(multiPerPdf);
        }

        if (this.copiesSettings != null)
        {
            this.copiesSettings.loadSettings();
        }

    }

    protected QuestionnaireKind2 getLayoutMode()
    {
        return QuestionnaireKind2.NORMAL;
    }

    /**
     * Writes the pattern, return notice, print mode, copies settings and two-per-page flag under
     * the template context.
     */
    public void saveSettings()
    {
        Evaluation context = this.getTemplateContext();
        EvalProperty.set(this.getFilenamePatternKey(), context, this.filenamePatternField.getText());
        // The notice is also copied into each questionnaire's course, and each non-null course
        // writes its changes.
        if (this.returnNoticeArea != null)
        {
            String noticeText = this.returnNoticeArea.getText();
            EvalProperty.set("cpq.return.sheet", this.getTemplateContext(), noticeText);
            List questionnaires;
            if ((questionnaires = this.getQuestionnaires()) != null)
            {
                Iterator iterator = questionnaires.iterator();

                while (iterator.hasNext())
                {
                    Course2 course;
                    if ((course = (Course2) iterator.next()) != null)
                    {
                        // Blank text removes the course's notice box instead of storing empty
                        // text.
                        if (Stuff.isBlank(noticeText, true))
                        {
                            course.setWebBox((BoxFactory) null);
                        } else
                        {
                            BoxFactory notice = course.getWebBox();
                            TranslationEntry translation = new TranslationEntry("Hinweis zur Rücksendung", noticeText);
                            // A box is created only when the course has none, so an existing box
                            // keeps its identity and only gets new text.
                            if (notice == null)
                            {
                                notice = BoxFactory.create(new IdName());
                                course.setWebBox(notice);
                            }

                            // The text is stored for the default language only.
                            notice.setText(Language.getDefaultLanguage(), translation);
                            notice.update();
                        }

                        course.writeChanges();
                    }
                }
            }
        }

        EvalProperty.set("quest.multiperpdf", context, String.valueOf(this.multiPdfRadio.isSelected()));
        this.copiesSettings.saveSettings();
        EvalProperty.setFlag("pg.2on1", context, this.twoPerPageCheckBox.isSelected());
    }

    public abstract List getQuestionnaires();

    /**
     * Uses the temp directory when no output directory can be chosen.
     */
    public final String getOutputDirectory()
    {
        return this.outputDirEnabled ? this.directoryChooser.getSelectedPath() : Initializer.getTempDirPath();
    }

    /**
     * Acts on the shared static chooser, which exists only after a single-file panel has been
     * built.
     */
    public static void showFileChooser()
    {
        fileChooser.showChooser();
    }

    public static boolean isFileChooserCancelled()
    {
        return fileChooser.cancelled;
    }

    public static void setFileChooserFileName(String fileName)
    {
        fileChooser.setFileName(fileName);
    }

    public static String getFileChooserPath()
    {
        return fileChooser.getSelectedPath();
    }

    public final String getFilenamePattern()
    {
        return this.filenamePatternField.getText();
    }

    /**
     * True only when the subclass supports participant counts, multi-PDF is chosen and the copies
     * dialog selects participant count.
     */
    public final boolean isParticipantCountSelected()
    {
        return this.hasParticipantCount() && this.multiPdfRadio.isSelected() && this.copiesSettings.participantCountRadio.isSelected();
    }

    public final int getCopyCount()
    {
        return this.copiesSettings.marginSpinner.getIntValue();
    }

    public final int getCountRangeStart()
    {
        return this.copiesSettings.marginPercentSpinner.getIntValue();
    }

    /**
     * Copy-template mode always yields one sheet per PDF, and the spinner value applies only to
     * multi-PDF.
     */
    public final int getSheetsPerPdf()
    {
        return this.multiPdfRadio.isSelected() ? this.copiesSettings.copySpinner.getIntValue() : 1;
    }

    /**
     * Duplex settings from the copies dialog apply only to multi-PDF output; otherwise the result
     * is NO_DUPLEX.
     */
    public final DuplexMode getDuplexMode()
    {
        return this.multiPdfRadio.isSelected() ? this.copiesSettings.getDuplexMode() : DuplexMode.NO_DUPLEX;
    }

    /**
     * A4 duplex is used only when single-file output with duplex is chosen.
     */
    public final DuplexMode getPrintDuplexMode()
    {
        return this.isSingleFileSelected() && this.isDuplexSelected() ? DuplexMode.A4_DUPLEX : DuplexMode.NO_DUPLEX;
    }

    public final void setSelection(Object selection)
    {
        this.selection = selection;
    }

    /**
     * Keeps the count button matching the multi-PDF radio, and does nothing when there is no count
     * button.
     */
    public void updateCountButton()
    {
        if (this.countButton != null)
        {
            this.countButton.setEnabled(this.multiPdfRadio.isSelected());
        }

    }

    /**
     * Lays out the print-mode row and optional checkboxes, and returns every component it added so
     * callers can handle them together. The two radios share one group, and their listeners enable
     * the count button only while multi-PDF is chosen.
     */
    public static List addPrintOptions(ScrollableMigPanel panel, JButton countButton, JRadioButton copyTemplateRadio,
                                       JRadioButton multiPdfRadio, JButton helpButton, BoundCheckBox twoPerPageBox,
                                       BoundCheckBox colorBox)
    {
        ArrayList components = new ArrayList();
        ButtonGroup group;
        (group = new ButtonGroup()).add(copyTemplateRadio);
        group.add(multiPdfRadio);
        copyTemplateRadio.addActionListener(new DisableButtonListener(countButton));
        multiPdfRadio.addActionListener(new EnableButtonListener(countButton));
        components.addAll(DialogUtils.addLabelWithButton(panel, "Druckeinstellungen", helpButton));
        panel.add(copyTemplateRadio, (new CC()).split(3).gapAfter("unrel"));
        components.add(copyTemplateRadio);
        panel.add(multiPdfRadio, (new CC()).gapAfter("rel"));
        components.add(multiPdfRadio);
        panel.add(countButton);
        components.add(countButton);
        // The two-per-page box appears only when the feature is enabled, and the color box only
        // when color printing is available, with the color box reset to unselected.
        if (twoPerPageBox != null && Initializer.isFeatureEnabled(Feature.PAPERQUEST_TWO_ON_ONE))
        {
            panel.add(twoPerPageBox);
            components.add(twoPerPageBox);
        }

        if (colorBox != null && AppContext.isColorPrintingAvailable())
        {
            colorBox.setSelected(false);
            components.add(colorBox);
            panel.add(colorBox);
        }

        return components;
    }

    /**
     * The button opens the copies dialog through ActionRunner.
     */
    public static JButton createCountButton(DuplexOptionsDialog settings)
    {
        JButton button;
        (button = UiFactory.createButton("Anzahl...")).addActionListener(new ShowDuplexOptionsListener(settings));
        button.setToolTipText("Einstellungen zur Anzahl der generierten Fragebögen.");
        return button;
    }

    /**
     * Returns null when there is no settings chooser or nothing is selected in it.
     */
    public final ListItem2 getSelectedSettings()
    {
        if (!this.usesSettingsChooser())
        {
            return null;
        } else
        {
            ListItem2 selected;
            return (selected = (ListItem2) this.settingsChooser.getRealSelection()) == null ? null : selected;
        }
    }
}
