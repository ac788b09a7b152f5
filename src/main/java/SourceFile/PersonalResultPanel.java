/*
 * Builds and persists the settings view for per-participant result PDFs. createContent assembles
 * the Swing widgets and their listeners once, and each call wraps that cached panel in a new
 * scroll pane. reset needs those widgets and fills them from the evaluation's stored properties;
 * refresh writes them back. The print button passes this panel and the two renderers created here
 * to PersonalResultPrintListener, which reads the widgets and both sheet generators directly.
 * Static helpers find or create the PersonalResult template, make sure the participant field holds
 * an identifying placeholder, and list the placeholders offered in the help next to the file name
 * pattern.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Most widget fields are package-private and stay null until createContent has run; the listener
 * classes in this package read and change them directly.
 */
public final class PersonalResultPanel extends AbstractView {
    /**
     * Detailierter Sheet-Generator.
     */
    PermutationSheetGenerator detailedGenerator;
    /**
     * Kompakter Sheet-Generator.
     */
    PermutationSheetGenerator compactGenerator;
    /**
     * Einstellungs-Panel.
     */
    private ScrollableMigPanel settingsPanel;
    /**
     * Text-Editor für den Einführungstext.
     */
    ConfigTextEditor annotationPanel;
    /**
     * Option <code>Nur geamtpunkte drucken</code>.
     */
    JCheckBox totalPoints;
    /**
     * Option <code>Benotung drucken</code>.
     */
    JCheckBox showGrade;
    /**
     * Option <code>Fragetexte drucken</code>.
     */
    JCheckBox showQuestionTexts;
    /**
     * Option <code>Seitenzahlen drucken</code>.
     */
    JCheckBox showPageNumbers;
    /**
     * Option <code>Fragenummer drucken</code>.
     */
    JCheckBox showQuestionNumbers;
    /**
     * Option <code>Punkte pro Frage</code>.
     */
    JCheckBox showPointsPerQuestion;
    /**
     * Feld zum Drucken der Teilnehmerdatan.
     */
    JTextField participantInfo;
    /**
     * Speicherpfad für alle Personal Results (zusammengeführt).
     */
    FileSettingField resultFile = new DirectoryItem(FileChooserMode.SAVE_FILE, "pdf", "save.personal.result",
            Messages.getDefaultMessage("exampersonalresult.de.file.name"), Application.getDefaultDialogHelper());
    /**
     * Speicherpfad für einzelne Personal Results.
     */
    FileSettingField resultDirectory = new DirectoryItem(FileChooserMode.SAVE_DIR, "save.personal.result.indiv");
    /**
     * Nachricht bei Abbruch.
     */
    static final String abortedMessage = Messages.getDefaultMessage("exampersonalresult.er.aborted");
    /**
     * Header built from the participant name placeholder followed by the alias placeholder in
     * parentheses; headerTextShort uses the ID number placeholder instead.
     */
    public static final String headerText = Messages.getDefaultMessage("klausdefaultpersonalresult.headerpretext",
            Messages.formatVariableName(Application.participantNameKey, true) + " ("
                    + Messages.formatVariableName(Application.participantAliasKey, true) + ")");
    public static final String headerTextShort = Messages.getDefaultMessage("klausdefaultpersonalresult.headerpretext",
            Messages.formatVariableName(Application.participantIdNumberKey, true));
    /**
     * Muster für Datei-Namen.
     */
    TextField2 filePattern;
    /**
     * Drop-Down-Liste für die Dateinamensgenerierungsoption.
     */
    AutoSizeComboBox modeCombo;
    /**
     * Drop-Down-Liste für die Duplex-Drucken.
     */
    DuplexComboBox duplexBox;
    /**
     * Bild für Abschluss-Logo.
     */
    PqPreviewPanel logoChooser;
    /**
     * Button für Logo-löschen.
     */
    TooltipButton deleteLogoButton;
    /**
     * Option <code>Musterlösung drucken</code>.
     */
    JCheckBox sampleSolutionBox;
    /**
     * Option <code>Richtige Antworten drucken</code>.
     */
    JCheckBox showCorrectAnswers;
    /**
     * Option <code>Bilder drucken</code>.
     */
    JCheckBox printImages;

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausresult.bt.personal.result");
    }

    /**
     * Widgets are built only on the first call, while settingsPanel is still null, so listeners
     * are attached once and later calls reuse the same components.
     */
    @Override
    public final JComponent createContent() {
        // initial einmal !
        if (settingsPanel == null) {
            // sichert den annotationstext
            DefaultProperty.insertIfAbsent("klaus.personal_result_annotation", Application.getConnection(), "");

            // die jeweiligen in-menu-gui-elements
            logoChooser = new PqPreviewPanel(8f, 4f);
            // Choosing a logo enables the delete button again.
            logoChooser.changeListener = new LogoChangeListener(this);
            deleteLogoButton =
                    UiFactory.createButton(Messages.getDefaultMessage("exampersonalresult.delete.logo"));
            deleteLogoButton.addActionListener(new DeleteLogoListener(this));
            annotationPanel = new ConfigTextEditor("klaus.personal_result_annotation");
            totalPoints =
                    UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.total.points"), true);
            // With the dynamicgrade preference the grade box gets a fixed literal label instead of
            // a localized message.
            if (AppPreferences.getBoolean("dynamicgrade")) {
                showGrade = UiFactory.createCheckBox("Notenpunktzahl", true);
            } else {
                showGrade = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.grade"),
                        true);
            }
            showQuestionTexts = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.cb.print.question.texts"), true);
            showPointsPerQuestion = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.cb.points.per.question"), true);
            showQuestionNumbers = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.cb.show.question.numbers"), true);
            showPageNumbers = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.show.page.numbers"), true);
            duplexBox = new DuplexComboBox();
            participantInfo = new JTextField(20);
            showCorrectAnswers = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.cb.show.correct.answers"), true);
            sampleSolutionBox =
                    UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.print.sample.solution"), false);
            printImages = UiFactory.createCheckBox(Messages.getDefaultMessage("exampersonalresult.print.images"), false);
            filePattern = UiFactory.createSquareField(100);
            // PatternToggleListener enables the file pattern only when INDIVIDUAL is selected; the
            // line after filling the combo sets the same state from the initial selection.
            modeCombo = UiFactory.createComboBox(new PatternToggleListener(this));
            modeCombo.addItem(PdfCompositionType.ONE_MERGED);
            modeCombo.addItem(PdfCompositionType.INDIVIDUAL);
            filePattern.setEnabled(modeCombo.getSelectedItem() == PdfCompositionType.INDIVIDUAL);
            // One guard shared by both boxes ticks question numbers again whenever both boxes
            // would be off, so texts or numbers are always printed.
            QuestionNumbersGuard guard = new QuestionNumbersGuard(this);
            showQuestionTexts.addItemListener(guard);
            showQuestionNumbers.addItemListener(guard);
            // Each generator is built around its own renderer, and the same renderer and sheet
            // objects go to the print listener, which configures the pair that matches the
            // question-texts option.
            ResultTableRenderer renderer = new ResultTableRenderer();
            detailedGenerator = new TextElementFactory(renderer);
            detailedGenerator.customName = Messages.getDefaultMessage("exampersonalresult.cb.generate.detailed.results");
            ResultTableSheet sheet = new ResultTableSheet();
            compactGenerator = new TextElementFactory(sheet);
            compactGenerator.customName = Messages.getDefaultMessage("exampersonalresult.db.generate.compact.results");
            TooltipButton printButton =
                    UiFactory.createSizedButton(Messages.getDefaultMessage("examresultannouncment.bt.print"));
            printButton.addActionListener(new PersonalResultPrintListener(this, renderer, sheet));
            JButton formatButton;

            String introText =
                    Messages.getDefaultMessage("exampersonalresult.he.formatting.introduction.text") + "<br/>";
            // s holds the participant placeholders listed in the introduction help; the ID number
            // placeholder is offered only with the advanced licence. The same list is passed to
            // the help button.
            List<String> s = new LinkedList<>();
            if (KlausMain.isAdvancedLicence()) {
                s.add(Application.participantNameKey);
                s.add(Application.participantForenameKey);
                s.add(Application.participantLastNameKey);
                s.add(Application.participantIdNumberKey);
                s.add(Application.participantAliasKey);
                introText += Messages.getDefaultMessage("klo.he.participant.fields", AddressFormatter.buildLiList(s));
            } else {
                s.add(Application.participantNameKey);
                s.add(Application.participantForenameKey);
                s.add(Application.participantLastNameKey);
                s.add(Application.participantAliasKey);
                introText += Messages.getDefaultMessage("klo.he.participant.fields", AddressFormatter.buildLiList(s));
            }
            formatButton = Application.createFormattingHelpButton(introText, true, true, s);

            // layout ...
            settingsPanel = new ScrollableMigPanel(new LC().wrapAfter(1).fill(), new AC().size("::800"));
            DialogUtils.addLabelWithButton(settingsPanel,
                    Messages.getDefaultMessage("exampersonalresult.print.participant.information"),
                    HelpButtons.createHelpButton("key.annotation.field"));
            settingsPanel.add(participantInfo, new CC().growX().pushX());
            settingsPanel.add(showQuestionTexts, new CC().split(2));
            settingsPanel.add(showQuestionNumbers);
            DialogUtils.addLabel(settingsPanel,
                    Messages.getDefaultMessage("exampersonalresult.print.information"));
            settingsPanel.add(showGrade, new CC().split(5));
            settingsPanel.add(totalPoints);
            settingsPanel.add(showPageNumbers);
            settingsPanel.add(printImages);
            settingsPanel.add(showPointsPerQuestion, new CC().wrap());
            settingsPanel.add(sampleSolutionBox, new CC().split(5));
            settingsPanel.add(showCorrectAnswers);
            DialogUtils.addLabel(settingsPanel,
                    Messages.getDefaultMessage("examinternaloverview.cb.print.logo"));
            settingsPanel.add(logoChooser.preview);
            settingsPanel.add(logoChooser.chooseButton, new CC().split(2));
            settingsPanel.add(deleteLogoButton);
            DialogUtils.addLabelWithButton(settingsPanel,
                    Messages.getDefaultMessage("examinternaloverview.ti.introduction.text"), formatButton);
            // The editor grows and is 50 to 300 pixels high, preferring 300.
            settingsPanel.add(annotationPanel.component, new CC().grow().height("50:300:300"));
            DialogUtils.addLabel(settingsPanel,
                    Messages.getDefaultMessage("exampersonalresult.file.settings"));
            settingsPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("exampersonalresult.count")),
                    new CC().split(2));
            settingsPanel.add(modeCombo);
            settingsPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("exampersonalresult.file.pattern")),
                    new CC().split(3));
            settingsPanel.add(filePattern);
            JButton fh = UiFactory.createNamedButton(Messages.getDefaultMessage("klausformattinghelp.tt"), new FormattingHelpSource(this));
            settingsPanel.add(fh);
            settingsPanel.add(
                    UiFactory.createLabel(Messages.getDefaultMessage("exampersonalresult.adjust.for.duplex.printing")),
                    new CC().split(2));
            settingsPanel.add(duplexBox);
            settingsPanel.add(printButton);
            // An empty label takes up the remaining space, keeping the controls at the top.
            settingsPanel.add(new JLabel(), new CC().grow().push());
        }
        // Every call creates a new borderless scroll pane around the same cached panel.
        JScrollPane pane = UiFactory.createScrollPane(settingsPanel);
        pane.setBorder(null);
        return pane;
    }

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("klausresult.bt.personal.result");
    }

    @Override
    public final String getCategory() {
        return "verwalten";
    }

    @Override
    public final String getDisplayName() {
        return Messages.getDefaultMessage("klausresult.bt.personal.result");
    }

    /**
     * Requires createContent to have run. The participant field reads a different property in
     * generic question mode or with two option sets, the same key that refresh and the print
     * listener write.
     */
    @Override
    public final void reset() {
        logoChooser.setSource(getPersonalResultTemplate(), Language.getDefaultLanguage());
        // The delete button is enabled only while a logo is present.
        deleteLogoButton.setEnabled(logoChooser.readCurrentLogo() != null);
        Evaluation eval1 = AppContext.getEvaluation();
        if (Application.isGenericQuestionMode() || Application.hasTwoOptionSets()) {
            participantInfo.setText(EvalProperty.get("klaus.generic.result.partdata", eval1).getValue());
        } else {
            participantInfo.setText(EvalProperty.get("klaus.personal.result.partdata", eval1).getValue());
        }
        sampleSolutionBox.setSelected(EvalProperty.get("pers.res.sam.sol", eval1).getBoolean());
        printImages.setSelected(EvalProperty.get("pers.res.images", eval1).getBoolean());
        filePattern.setText(EvalProperty.get("klaus.personal.result.filename.pattern", eval1).getValue());
        // The stored boolean chooses the mode: true selects INDIVIDUAL (separate PDFs), false
        // selects ONE_MERGED.
        modeCombo.setSelectedItem(EvalProperty.get("klaus.personal.result.indiv.pdfs", eval1).getBoolean() ? PdfCompositionType.INDIVIDUAL
                : PdfCompositionType.ONE_MERGED);
    }

    /**
     * Mirrors reset key by key. Only these options are stored; checkboxes such as grade, total
     * points or page numbers keep their state only for the session.
     */
    @Override
    public final void refresh() {
        Evaluation eval1 = AppContext.getEvaluation();
        if (Application.isGenericQuestionMode() || Application.hasTwoOptionSets()) {
            EvalProperty.setValueFor("klaus.generic.result.partdata", eval1, participantInfo.getText());
        } else {
            EvalProperty.setValueFor("klaus.personal.result.partdata", eval1, participantInfo.getText());
        }
        EvalProperty.setBoolean("pers.res.sam.sol", eval1, sampleSolutionBox.isSelected());
        EvalProperty.setBoolean("pers.res.images", eval1, printImages.isSelected());
        EvalProperty.setValueFor("klaus.personal.result.filename.pattern", eval1, filePattern.getText());
        EvalProperty.setBoolean("klaus.personal.result.indiv.pdfs", eval1,
                modeCombo.getSelectedItem() == PdfCompositionType.INDIVIDUAL);
    }

    /**
     * @return Die <code>PersonalResult</code>-Vorlage. Falls noch keine vorhanden ist, wird eine neue erstellt.
     */
    public static ListItem2 getPersonalResultTemplate() {
        // Looks up the template named PersonalResult for the current evaluation; if it is missing,
        // one is copied from the evaluation's NORMAL factory under that name, so the first call
        // creates it.
        ListItem2 template =
                ListItem2.findByName(AppContext.getEvaluation(), "PersonalResult", QuestionnaireKind2.NORMAL);
        if (template == null) {
            template = AppContext.getEvaluation().getFactory(QuestionnaireKind2.NORMAL).copy(AppContext.getEvaluation(),
                    "PersonalResult");
        }
        return template;
    }

    /**
     * Stellt sicher, dass das Teilnehmerfeld mindestens einen identifizierenden Platzhalter enthält.
     *
     * @param panel Panel mit dem Teilnehmerfeld
     */
    static void ensureParticipantInfo(PersonalResultPanel panel) {
        // The check is case-insensitive and accepts the alias or name placeholder, plus the ID
        // number placeholder with the advanced licence. Example: for the text Room 4, an error is
        // shown and the field becomes Room 4, a space, then the formatted name placeholder.
        // Without the licence, a text holding only the ID number placeholder also fails.
        String partData = panel.participantInfo.getText();
        List<String> checkStrings = new ArrayList<>();
        checkStrings.add(Application.participantAliasKey);
        if (KlausMain.isAdvancedLicence()) {
            checkStrings.add(Application.participantIdNumberKey);
        }
        checkStrings.add(Application.participantNameKey);
        if (!AddressFormatter.containsAnyIgnoreCase(partData, checkStrings)) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("exampersonalresult.er.need.at.least.one.participant.info"));
            panel.participantInfo.setText(partData + " " + Messages.formatVariableName(Application.participantNameKey, true));
        }
    }

    /**
     * @return Die im Text verwendbaren Platzhalter.
     */
    static List<String> getPlaceholderKeys() {
        // Keys are added in display order; the licence and the question mode decide which ones
        // appear.
        List<String> keys = new LinkedList<>();
        if (KlausMain.isAdvancedLicence()) {
            keys.add(Application.participantNameKey2);
        }
        keys.add(Application.examIdKey);
        keys.add(Application.examTitleKey);
        keys.add(Application.participantNameKey);
        keys.add(Application.participantForenameKey);
        keys.add(Application.participantLastNameKey);
        if (KlausMain.isAdvancedLicence()) {
            keys.add(Application.participantIdNumberKey);
        }
        // In generic question mode, the questionnaire id, the alias and the free fields are left
        // out.
        if (!Application.isGenericQuestionMode()) {
            keys.add("questionnaireid");
            keys.add(Application.participantAliasKey);
            if (!Application.hasTwoOptionSets() && KlausMain.isAdvancedLicence()) {
                // Up to three free parameters are resolved against the evaluation, only without
                // two option sets and with the advanced licence; all whitespace is removed, so '
                // my field ' becomes 'myfield', and empty results are skipped.
                for (int i = 1; i <= 3; i++) {
                    final String key =
                            ExtendedParticipantPart.getFreedbParam(i).resolve(AppContext.getEvaluation()).trim()
                                    .replaceAll("\\s+", "");
                    if (!Stuff.isEmpty(key)) {
                        keys.add(key);
                    }
                }
            }
        }
        return keys;
    }
}
