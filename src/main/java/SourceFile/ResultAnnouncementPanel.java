/*
 * Provides the settings view for the result announcement PDF. createContent builds the widgets
 * once and wires listeners: points per question and points per exam part exclude each other, the
 * chart options follow points per question, and grouping is possible only with an attached chart.
 * reset loads stored preferences and limits with updating set to false, so the two points
 * listeners ignore the changes it makes. refresh, through saveOptions, writes most choices back.
 * The print button is wired to an AnnouncementListener for this panel.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Widget fields are null until createContent has run; reset and saveOptions rely on them.
 */
final class ResultAnnouncementPanel extends AbstractView {
    /**
     * SettingsPanel.
     */
    private ScrollableMigPanel panel;
    /**
     * Speicherpfad für das Ergebnis-Dokument.
     */
    FileSettingField resultFile = new DirectoryItem(FileChooserMode.SAVE_FILE, "pdf", "save.aushangliste",
            Messages.getDefaultMessage("examresultannouncment.de.file.name"), Application.getDefaultDialogHelper());
    /**
     * Auswertungs-Task.
     */
    ValueResultsTask chartBuilder = new ValueResultsTask();
    /**
     * Nachricht, wenn Abbrechen wurde gewählt.
     */
    static final String abortedMessage = Messages.getDefaultMessage("examresultannouncment.it.aborted.generation");
    /**
     * Text-Editor für Informationen.
     */
    private ConfigTextEditor explanationPanel;
    /**
     * Titel.
     */
    private JTextField titleField;
    /**
     * Box - mit Option gesamtpunktsummen zu drucken.
     */
    JCheckBox showPointSum, showPointSumPercent;
    /**
     * Box - mit Option Punkte-je-Frage drucken.
     */
    JCheckBox pointsPerQuestionBox;
    /**
     * Box - mit Option Punkte-je-testteil drucken.
     */
    JCheckBox pointsPerExamPartBox;
    /**
     * Während des Ladens false, damit die Listener nicht reagieren.
     */
    boolean updating = true;
    /**
     * Computed in reset; updateDependentBoxes changes a box only when its flag is true.
     */
    private boolean pointsPerPartAllowed, pointsPerQuestionAllowed;
    /**
     * Option zu drucken farbige Liste.
     */
    JCheckBox printColored;
    /**
     * Combobox für Teilnehmer informationen.
     */
    JComboBox identCombo;
    /**
     * Option, das Diagramm nach Gruppen aufzuteilen.
     */
    JCheckBox groupChart;
    /**
     * Box beim Anhängen der chart.
     */
    JCheckBox attachChart;
    /**
     * Zusatzoptionen, abhängig von Punkte-je-Frage.
     */
    SortVariantSelector chartOptions;

    public ResultAnnouncementPanel() {
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausresults.bt.result.announcement");
    }

    @Override
    public final JComponent createContent() {
        // Widgets are created only on the first call; later calls return the same panel.
        if (panel == null) {
            DefaultProperty.insertIfAbsent("klaus.aushangExplanation", Application.getConnection(), "");
            // component
            LogoChooser logoChooser = new FileDataLoader("klaus.aushangLogo", AppContext.getCurrentEvaluation());
            explanationPanel = new ConfigTextEditor("klaus.aushangExplanation");
            showPointSum = UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.cb.show.point.sum"), true);
            showPointSumPercent =
                    UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.cb.show.point.sum.percent"), true);
            pointsPerQuestionBox =
                    UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.rb.points.per.question"), false);
            // One listener instance serves both points boxes; pointsPerQuestionBox also gets the
            // listener that updates the chart options.
            AnnouncementOptionListener listener = new AnnouncementOptionListener(this);
            pointsPerQuestionBox.addActionListener(listener);
            pointsPerQuestionBox.addActionListener(new AnnouncementCheckListener(this));
            pointsPerExamPartBox = UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.rb.points.per.exam.part"), false);
            pointsPerExamPartBox.addActionListener(listener);
            JButton explanationButton;
            explanationButton = Application.createFormattingHelpButton(Messages.getDefaultMessage("examresultannouncment.he.layout.introduction.text"),
                    true, false, null);
            printColored =
                    UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.print.colored.announcement"), true);
            // The ID number entry exists only with the advanced licence; alias is selected by
            // default.
            identCombo = new JComboBox<>();
            identCombo.addItem(ResultAnnouncementPdf.ALIAS_TITLE);
            if (KlausMain.isAdvancedLicence()) {
                identCombo.addItem(ResultAnnouncementPdf.ID_NUMBER_TITLE);
            }
            identCombo.addItem(ResultAnnouncementPdf.PARTICIPANT_NAME_TITLE);
            identCombo.addItem(ResultAnnouncementPdf.QUESTIONNAIRE_ID_TITLE);
            identCombo.setSelectedItem(ResultAnnouncementPdf.ALIAS_TITLE);
            // Caps the size at the preferred size so the combo does not stretch.
            identCombo.setMaximumSize(identCombo.getPreferredSize());
            JButton printButton;
            printButton = UiFactory.createSizedButton(Messages.getDefaultMessage("examresultannouncment.bt.print"));
            groupChart = UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.cb.group.chart.by.groups"), true);
            attachChart = UiFactory.createCheckBox(Messages.getDefaultMessage("examresultannouncment.cb.attach.chart"), true);
            attachChart.setSelected(true);
            attachChart.setOpaque(false);
            attachChart.addItemListener(new GroupChartListener(this));
            LogoCheckBox checkBox =
                    new LogoCheckBox(Messages.getDefaultMessage("examresultannouncment.cb.use.logo"),
                            "klaus.aushangLogo", "klaus.aushang.use.logo", true,
                            DatabaseAccess.getDatabase());
            printButton.addActionListener(new AnnouncementListener(this, (byte) 0));
            titleField = UiFactory.createEmptyTextField(20);
            chartOptions = new SortVariantSelector(true);

            // layout
            panel = new ScrollableMigPanel(new LC().wrapAfter(1).fill(), new AC().size("::800"));
            // The same CC object is passed for both point-sum boxes, and setSplit(4) changes that
            // object when the exam-part box is included.
            CC justify = new CC().split(3);
            panel.add(showPointSum, justify);
            panel.add(showPointSumPercent, justify);
            panel.add(pointsPerQuestionBox);
            if (KlausMain.isAdvancedLicence()) {
                justify.setSplit(4);
                panel.add(pointsPerExamPartBox);
            }
            // The sort variant selector adds its own components to the panel here.
            chartOptions.addTo(panel);
            panel.add(printColored);
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.print.participant.info")),
                    new CC().split(2));
            panel.add(identCombo);
            panel.add(attachChart);
            panel.add(groupChart);
            panel.add(checkBox.checkBox);
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.title")), new CC().split(2));
            panel.add(titleField);
            panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.logo")), new CC().split(2));
            panel.add(logoChooser.preview);
            panel.add(logoChooser.chooseButton, new CC().split(2));
            panel.add(logoChooser.previewLabel);
            DialogUtils.addLabelWithButton(panel, Messages.getDefaultMessage("examinternaloverview.ti.introduction.text"),
                    explanationButton);
            panel.add(explanationPanel.component, new CC().grow().height("50:300:300"));
            panel.add(printButton);
            panel.add(new JLabel(), new CC().grow().push());
        }
        return panel;
    }

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("klausresults.bt.result.announcement");
    }

    @Override
    public final String getCategory() {
        return "verwalten";
    }

    @Override
    public final String getDisplayName() {
        return Messages.getDefaultMessage("klausresults.bt.result.announcement");
    }

    @Override
    public final void reset() {
        // Mutes the two points listeners while values are set below; the flag is set back to true
        // at the end.
        updating = false;
        showPointSum.setSelected(AppPreferences.getBoolean("resannounce.point.sum"));
        showPointSumPercent.setSelected(AppPreferences.getBoolean("resannounce.point.sum.percent"));
        // Points per question is allowed only up to 20 questions; with 21 the box is disabled,
        // unticked and gets an explanatory tooltip.
        pointsPerQuestionAllowed = ExamPerspective.countQuestions(null) <= 20;
        pointsPerQuestionBox.setEnabled(pointsPerQuestionAllowed);
        if (!pointsPerQuestionAllowed) {
            pointsPerQuestionBox.setSelected(false);
            pointsPerQuestionBox.setToolTipText(Messages.getDefaultMessage("examresultannouncment.no.points.per.question"));
        } else {
            pointsPerQuestionBox.setSelected(AppPreferences.getBoolean("resannounce.points.p.q"));
            pointsPerQuestionBox.setToolTipText(null);
        }
        int sectionCount = ExamPerspective.countSections(false);
        // Points per exam part needs the advanced licence and 2 to 20 sections; a single section,
        // or 21, disables and unticks it.
        pointsPerPartAllowed = KlausMain.isAdvancedLicence() && sectionCount > 1 && sectionCount <= 20;
        pointsPerExamPartBox.setEnabled(pointsPerPartAllowed);
        if (!pointsPerPartAllowed) {
            pointsPerExamPartBox.setSelected(false);
            pointsPerExamPartBox.setToolTipText(Messages.getDefaultMessage("examresultannouncment.no.points.per.question"));
        } else {
            pointsPerExamPartBox.setSelected(AppPreferences.getBoolean("resannounce.points.p.ep"));
            pointsPerExamPartBox.setToolTipText(null);
        }
        // Runs after both boxes are set so that each can disable the other; for example, a stored
        // exam-part choice disables points per question.
        updateDependentBoxes();

        attachChart.setSelected(AppPreferences.getBoolean("resannounce.show.histo"));
        groupChart.setSelected(AppPreferences.getBoolean("resannounce.group.histo"));
        String ident = AppPreferences.getProperty("resannounce.ident");
        // A stored identifier is applied only if present; if the selection ends up null, the
        // previous index is restored.
        if (ident != null) {
            int index = identCombo.getSelectedIndex();
            identCombo.setSelectedItem(ident);
            if (identCombo.getSelectedItem() == null) {
                identCombo.setSelectedIndex(index);
            }
        }
        printColored.setSelected(AppPreferences.getBoolean("resannounce.color"));
        titleField.setText(CorrectionSettings.klausAushang.resolve(Application.getCurrentEvaluation()));
        explanationPanel.load();
        chartOptions.reload();
        // Set directly here because AnnouncementCheckListener is still muted while updating is
        // false.
        chartOptions.setBoxEnabled(pointsPerQuestionAllowed && pointsPerQuestionBox.isEnabled()
                && pointsPerQuestionBox.isSelected());
        updating = true;
    }

    /**
     * Methode zum Ein- und Ausschalten der abhängigen Boxen.
     */
    final void updateDependentBoxes() {
        // Each box is changed only when its limit allows it, so a box that reset disabled stays
        // disabled. Example: with both allowed and exam part ticked, points per question is
        // disabled and shows the either-or tooltip, while exam part stays enabled because points
        // per question is not ticked.
        if (pointsPerQuestionAllowed) {
            boolean select = pointsPerExamPartBox.isSelected();
            pointsPerQuestionBox.setEnabled(!select);
            if (select) {
                pointsPerQuestionBox.setToolTipText(Messages.getDefaultMessage("examresultannouncment.either.points.per.exam.part.or.question"));
            } else {
                pointsPerQuestionBox.setToolTipText(null);
            }
        }
        if (pointsPerPartAllowed) {
            boolean ques = pointsPerQuestionBox.isSelected();
            pointsPerExamPartBox.setEnabled(!ques);
            if (ques) {
                pointsPerExamPartBox.setToolTipText(Messages.getDefaultMessage("examresultannouncment.either.points.per.exam.part.or.question"));
            } else {
                pointsPerExamPartBox.setToolTipText(null);
            }
        }
    }

    @Override
    public final void refresh() {
        saveOptions();
    }

    /**
     * Speichert die meisten aktuellen Einstellungen in den settings.
     */
    final void saveOptions() {
        // Most options go to global preferences; only the title and explanation are stored through
        // CorrectionSettings and the editor.
        AppPreferences.setBoolean("resannounce.point.sum", showPointSum.isSelected());
        AppPreferences.setBoolean("resannounce.point.sum.percent", showPointSumPercent.isSelected());
        AppPreferences.setBoolean("resannounce.points.p.q", pointsPerQuestionBox.isSelected());
        AppPreferences.setBoolean("resannounce.points.p.ep", pointsPerExamPartBox.isSelected());
        // titel und erklärung
        CorrectionSettings.klausAushang.setAnnouncementText(Application.getCurrentEvaluation(), titleField.getText());
        explanationPanel.save();
        AppPreferences.setBoolean("resannounce.show.histo", attachChart.isSelected());
        AppPreferences.setBoolean("resannounce.group.histo", groupChart.isSelected());
        // The identifier is stored as the item's string, which reset later tries to select again.
        AppPreferences.set("resannounce.ident", identCombo.getSelectedItem().toString());
        AppPreferences.setBoolean("resannounce.color", printColored.isSelected());
    }
}
