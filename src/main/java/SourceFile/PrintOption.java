package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;

/**
 * Abstract implementation of a single print configuration option for the print
 * dialog. Each sub class is responsible for defining the concrete behaviour of
 * a specific print option.
 */
public abstract class PrintOption {

    /**
     * The localized header pretext for sheets, containing the participant name
     * variable.
     */
    public static final String headerPretext = Messages.getDefaultMessage("klaus.sheet.headerpretext",
            Messages.formatVariableName(Application.participantNameKey, true));
    /**
     * The prefix to use for the configurable top right text.
     */
    public static String prefix = "";
    /**
     * The suffix to use for the configurable top right text.
     */
    public static String suffix = "";
    /**
     * The top right text key (for named exams).
     */
    @NonNls public static String topRightKey = "exam.answersheet.topright.named";
    /** The top right text key (for named exams) as a constant. */
    @NonNls public static final String TOP_RIGHT_KEY = topRightKey;
    /**
     * The localized header pretext for answer sheets, containing the
     * participant name variable.
     */
    public static String answerSheetHeaderPretext = Messages.getDefaultMessage(
            "klausanswersheet.headerpretext",
            Messages.formatVariableName(Application.participantNameKey, true));
    /**
     * The prefix for answer sheets.
     */
    public static String answerSheetPrefix = "";
    /**
     * The suffix for answer sheets.
     */
    public static String answerSheetSuffix = "";

    /**
     * A mutable static like the other answer sheet texts, empty by default and shared by all
     * options.
     */
    public static String answerSheetExtra = "";

    /**
     * The logo key.
     */
    @NonNls public static String logoKey = "klaus.paper.logo";

    /**
     * The normal font size.
     */
    public static String normalFontSize = "10";

    /**
     * The small font size.
     */
    public static String smallFontSize = "9";

    /**
     * The heading font size.
     */
    public static String headingFontSize = "10";

    /**
     * The title font size.
     */
    public static String titleFontSize = "14";

    /**
     * Adds this option to the given print configuration panel.
     *
     * @param panel the panel to add this option button to.
     */
    public abstract void addToPanel(JPanel panel);

    /**
     * Loads the option for the current option panel or exam.
     */
    public abstract void load();

    /**
     * Saves the current UI selection to the option holder.
     */
    public abstract void save();

    /**
     * Returns the value of the currently configured parameter as an object as
     * directly as possible.
     *
     * @return the value of this configuration.
     */
    public abstract Object getValue();

    /**
     * Enables or disables the component panel this option is managing.
     *
     * @param editable true, if the panel should be enabled, false if it should
     * be disabled.
     */
    public abstract void setEditable(boolean editable);

    /**
     * Creates a new spacing option panel.
     *
     * @return the created option panel.
     */
    public static PatternPanel createSpacingOption() {
        return new PatternPanel();
    }

    /**
     * Creates a new questionnaire layout option panel.
     *
     * @return the created option panel.
     */
    public static QuestionnaireLayoutPanel createFontOption() {
        return new QuestionnaireLayoutPanel();
    }

    /**
     * Creates a new spacing block option panel.
     *
     * @return the created option panel.
     */
    public static QuestionnaireLayoutPanel createSpacingBlockOption() {
        return new QuestionnaireLayoutPanel();
    }

    /**
     * Creates a label representing the generation parameters headline.
     *
     * @return the parameters label.
     */
    public static JLabel createGenerationInfoLabel() {
        return UiFactory.createLabel(Messages.getDefaultMessage("klauspdfcomposition.generation.information"), UiConstants.BOLD_LARGE_FONT);
    }

    /**
     * Creates a label representing the calibration separator.
     *
     * @return the parameters label.
     */
    public static JLabel createCalibrationLabel() {
        return UiFactory.createLabel(Messages.getDefaultMessage("klauspdfcomposition.calibration"), UiConstants.BOLD_LARGE_FONT);
    }


    /**
     * Creates a checkbox holding the input whether to print question numbers or
     * not.
     *
     * @return a checkbox option bitmapping question numbers to a selection
     * state.
     */
    public static PrintOption createQuestionNumbersOption() {
        // A null help key means CheckBoxOption adds no help button.
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.cb.question.numbers"), "print.question.numbers", null);
    }

    /**
     * Creates a checkbox holding the input whether to print the count of true
     * options.
     *
     * @return a checkbox for the option count printing option.
     */
    public static PrintOption createOptionCountOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.cb.question.printoptioncount"), "print.true.option.count", null);
    }

    /**
     * Creates a text field for optioncount with default intl key printexam.cb.question.optioncountinfotext.
     *
     * @return a text field option panel for optioncount text.
     */
    public static PrintOption createOptionCountInfoOption() {
        // The describable chooses the wording with or without neutral options each time it is
        // asked.
        Describable optionCountText = new OptionCountInfoText();

        return new TextFieldPanel(Messages.getDefaultMessage(
                "printexam.cb.question.optioncountinfotext"), "print.true.option.count.text", optionCountText);
    }

    /**
     * Creates an option for the space between question texts.
     *
     * @return the question spacing option.
     */
    public static PrintOption createQuestionSpacingOption() {
        // This spinner uses the three-argument form, without the 1 to 30 limits used by the font
        // size options below.
        return new SpinnerPanel(Messages.getDefaultMessage(
                "klo.spacebetweenquestiontexts.la"), "quest.sheet.space", Messages.getDefaultMessage(
                "klo.spacebetweenquestiontexts.he"));
    }

    /**
     * Creates a concept page count panel.
     *
     * @return the concept page count panel.
     */
    public static PrintOption createSheetOption() {
        return new ConceptPageCountPanel();
    }

    /**
     * Creates a concept page text panel.
     *
     * @return the concept page text panel.
     */
    public static PrintOption createColumnOption() {
        return new ConceptPageTextPanel();
    }

    /**
     * Creates a checkbox holding the input whether print points of a question
     * or not.
     *
     * @return a checkbox option bitmapping print points to a selection state.
     */
    public static PrintOption createPointsOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.cb.points"), "print.question.points", null);
    }

    /**
     * Creates a checkbox holding the input whether print page numbers on the
     * question sheet or not.
     *
     * @return a checkbox option bitmapping print page numbers to a selection
     * state.
     */
    public static PrintOption createPageNumberOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.page.number"), "user.klo.printpagenumbers", null);
    }

    /**
     * Creates a checkbox holding the input whether to print the answer sheet
     * sub header.
     *
     * @return the sub header option panel.
     */
    public static PrintOption createSubheadOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.subhead.answersheet"), "answer.sheet.subh", null);
    }

    /**
     * Creates an option panel for setting whether first question of a vignette
     * must be displayed on the same page.
     *
     * @return the vignette flow option panel
     */
    public static PrintOption createVignetteOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.keep.vignette.and.first.question.together"), "vignette.intro.together",
                Messages.getDefaultMessage("printexam.he.keep.vignette.and.first.question.together"));
    }

    /**
     * Creates a checkbox holding the input whether to repeat the header.
     *
     * @return a checkbox option for repeating the header.
     */
    public static PrintOption createRepeatHeaderOption() {
        return new CheckBoxOption(Messages.getDefaultMessage(
                "printexam.repeat.header.qs"), "repeat.header",
                Messages.getDefaultMessage("printexam.he.repeat.header.qs"));
    }

    /**
     * Creates a text field option.
     *
     * @param labelKey the label to be shown in front of the text field.
     * @param configName the property key where to read and write the component
     * state from resp. to.
     * @param tooltipKey the tooltip text to be shown for the input component.
     * @param bigField not evaluated; a big field is always created.
     * @return the text component holding the target config name.
     */
    public static PrintOption createTextOption(String labelKey, String configName,
                                               String tooltipKey, boolean bigField) {
        return new ParticipantInfoPanel(labelKey, configName, tooltipKey, true);
    }

    /**
     * Creates an option for the font size of the top right text.
     *
     * @param configBase the property key of the font size.
     * @return the panel to be added to the print option panel.
     */
    public static PrintOption createFontSizeOption(String configBase) {
        // The font size spinner is limited to 1 through 30.
        return new SpinnerPanel(Messages.getDefaultMessage("printexam.topright.font.size"), configBase, null, 1, 30);
    }

    /**
     * Creates an option for the text font size kept in the given paper setting.
     *
     * @param setting the paper setting holding the font size.
     * @return the spinner option, limited to 1 through 30.
     */
    public static PrintOption createFontSizeOption(final ListItem2 setting) {
        return new PrintOption() {
            private final NumberSpinner spinner = UiFactory.createNumberField(setting.getSteps(), 1, 30, null);

            @Override
            public void addToPanel(JPanel panel) {
                panel.add(UiFactory.createLabel("Schriftgröße"), new net.miginfocom.layout.CC().newline());
                panel.add(spinner.spinner, new net.miginfocom.layout.CC().growX());
            }

            @Override
            public void load() {
                spinner.setIntValue(setting.getSteps());
            }

            @Override
            public void save() {
                setting.setSteps(spinner.getIntValue());
                setting.writeChanges();
            }

            @Override
            public Object getValue() {
                return spinner.getIntValue();
            }

            @Override
            public void setEditable(boolean editable) {
                spinner.setEnabled(editable);
            }
        };
    }

    /**
     * Creates the edit panel for the heading kept in the given paper setting, in the default
     * language.
     *
     * @param setting the paper setting holding the heading.
     * @return the edit panel for the heading.
     */
    public static PrintOption createEpilogOption(final ListItem2 setting) {
        return new PrintOption() {
            private final AccessPanel field = new AccessPanel(setting.getInstructions(de.talvano.common.Language.getDefaultLanguage()), true);

            @Override
            public void addToPanel(JPanel panel) {
                panel.add(UiFactory.createLabel("Überschrift"), new net.miginfocom.layout.CC().spanX());
                panel.add(field.getPanel(), new net.miginfocom.layout.CC().spanX().growX().pushX());
            }

            @Override
            public void load() {
                field.getTextArea().setText(setting.getInstructions(de.talvano.common.Language.getDefaultLanguage()));
            }

            @Override
            public void save() {
                setting.setInstructions(de.talvano.common.Language.getDefaultLanguage(), field.getTextArea().getText());
                setting.writeChanges();
            }

            @Override
            public Object getValue() {
                return field.getTextArea().getText();
            }

            @Override
            public void setEditable(boolean editable) {
                field.getTextArea().setEnabled(editable);
            }
        };
    }

    /**
     * Creates an option panel for changing the normal font size.
     *
     * @return the spinner option to change normal or default font.
     */
    public static PrintOption createNormalFontSizeOption() {
        return new SpinnerPanel(Messages.getDefaultMessage("printexam.normal.font.size"), "exam.sheet.normal.size", null, 1, 30);
    }

    /**
     * Creates an option panel for changing the heading font size.
     *
     * @return the spinner option to change the heading font.
     */
    public static PrintOption createHeadingFontSizeOption() {
        return new SpinnerPanel(Messages.getDefaultMessage("printexam.heading.font.size"), "exam.sheet.heading.size", null, 1, 30);
    }

    /**
     * Creates an option panel for changing the catalog title font size.
     *
     * @return the spinner option to change the catalog title font.
     */
    public static PrintOption createCatalogTitleFontSizeOption() {
        return new SpinnerPanel(Messages.getDefaultMessage("printexam.catalog.title.font.size"),
                "exam.sheet.catalogtitle.size", null, 1, 30);
    }

    /**
     * Creates the edit panel for the answer sheet epilog text.
     *
     * @param configKey the key of the configured epilog property.
     * @return the edit panel for the epilog text.
     */
    public static PrintOption createEpilogOption(String configKey) {
        return new TextAreaPanel(Messages.getDefaultMessage("printexam.answersheet.epilog"),
                configKey, Messages.getDefaultMessage("printexam.answersheet.epilog.he"), true);
    }

    /**
     * Creates the edit panel for the answer sheet prolog text.
     *
     * @param configKey the key of the configured prolog property.
     * @return the edit panel for the prolog text.
     */
    public static PrintOption createPrologOption(String configKey) {
        return new TextAreaPanel(Messages.getDefaultMessage("printexam.answersheet.prolog"),
                configKey, Messages.getDefaultMessage("printexam.answersheet.prolog.he"), true);
    }

    /**
     * Creates a logo panel for the given paper setting.
     *
     * @param qSetting the paper setting.
     * @return the configured component.
     */
    public static PrintOption createLeftDividerOption(ListItem2 qSetting) {
        return new LogoPanel(qSetting, (byte) 0);
    }

    /**
     * Creates an instruction text panel for the given paper setting.
     *
     * @param qSetting the paper setting.
     * @return the configured component.
     */
    public static PrintOption createRightDividerOption(ListItem2 qSetting) {
        return new InstructionTextPanel(qSetting, (byte) 0);
    }

    /**
     * Creates the divider position slider panel.
     *
     * @return the initialized divider position component panel.
     */
    public static PrintOption createDividerPositionOption() {
        // DividerPositionOption ignores the 10, 80 and 50 passed here and always uses its own
        // fixed limits, so changing these numbers has no effect.
        return new DividerPositionOption(Messages.getDefaultMessage(
                "printexam.he.divider.position.title"), 10, 80,
                50, Messages.getDefaultMessage("printexam.he.divider.position"),
                Messages.getDefaultMessage("printexam.sl.ti.left"),
                Messages.getDefaultMessage("printexam.sl.ti.right"));
    }

    /**
     * Creates an option slider for the ink spreading value.
     *
     * @return the ink spreading slider option panel.
     */
    public static PrintOption createInkSpreadOption() {
        // The ink spread slider ranges from 20 to 80 and starts at 50.
        return new SliderPanel(Messages.getDefaultMessage("printexam.sl.ink.spreading.value"),
                "user.klo.inkspread", 20,
                80, 50,
                Messages.getDefaultMessage("printexam.he.ink.spreading.value"),
                Messages.getDefaultMessage("printexam.sl.ti.ink.spread.left"),
                Messages.getDefaultMessage("printexam.sl.ti.ink.spread.right"));
    }

    /**
     * Creates an option panel for setting the page breaks possibility in a
     * question sheet. The available options are:
     *
     * <p><li> Everywhere </li>
     * <li> Only on the answer sheet </li>
     * <li> Only on the question sheet </li></p>
     *
     * @return the page break option panel.
     */
    public static PrintOption createPageBreakOption() {
        // ComboBoxOption persists the selected index, not the item. Reordering this array changes
        // what stored values mean.
        return new ComboBoxOption(Messages.getDefaultMessage("klo.pagebreakavailability.la"),
                "exam.sheet.pagebreaks", new SplitType[]{SplitType.AVAILABLE_ON_BOTH,
                    SplitType.AVAILABLE_ON_ANSWER_SHEET, SplitType.AVAILABLE_ON_QUESTION_SHEET});
    }

    /**
     * Creates the option for block rows to be used in a matrix layout.
     *
     * @return an option for the block rows count.
     */
    public static PrintOption createBlockRowsOption() {
        // The stored value is an index into this array: 0 is ten rows, 1 is five rows. Keep the
        // order.
        return new ComboBoxOption(Messages.getDefaultMessage("klo.table.block.rows.la"),
                "exam.matrix.block.rows",
                new RowCount[]{RowCount.TEN_ROWS, RowCount.FIVE_ROWS});
    }

    /**
     * The help button most recently created by a checkbox option.
     */
    static JButton lastButton;

    /**
     * Creates a help button for the given resource bundle key.
     *
     * @param helpKey the key of the help text to be shown.
     * @return the help button ready to be added to a component.
     */
    public static JButton createHelpButton(String helpKey) {
        return Application.createHelpButton(helpKey);
    }

    /**
     * Returns a list of all available answer sheet items that should be offered
     * by any dialog for configuring things like the top right corner of papers.
     *
     * @param answerSheet true if the call comes from a dialog showing answer
     * sheet options or false for question sheet options.
     * @param configKey the property holding the answer sheet field.
     * @return the list of item to be offered in the UI, or null if none.
     */
    public static List getAnswerSheetItems(boolean answerSheet, String configKey) {
        // The annotation field key always gets items, regardless of generic mode or the sheet
        // type.
        if (!Messages.equalsCollated(configKey, "key.annotation.field")) {
            // In generic question mode, every key other than the annotation field gets no items.
            if (Application.isGenericQuestionMode()) {
                return null;
            }
            // Question sheet calls only get items for the three top-right keys. Answer sheet calls
            // pass for any key.
            if (!Messages.equalsCollated(configKey, PrintOption.topRightKey)
                    && !Messages.equalsCollated(configKey, "exam.questionsheet.topright.anon")
                    && !Messages.equalsCollated(configKey, "exam.questionsheet.topright.generic")
                    && !answerSheet) {
                return null;
            }
        }
        List items = new LinkedList();
        if (KlausMain.isAdvancedLicence()) {
            // With two option sets, non-annotation fields offer only the participant ID.
            if (Application.hasTwoOptionSets() && (!Messages.equalsCollated(configKey, "key.annotation.field"))) {
                items.add(Application.participantIdKey);
            } else {
                items.add(Application.participantNameKey);
                items.add(Application.participantFirstNameKey);
                items.add(Application.participantLastNameKey);
                items.add(Application.participantIdKey);
                items.add(Application.participantEmailKey);

                // Up to three extended participant fields are offered with all whitespace removed.
                // Fields that end up empty are skipped.
                if (!Application.hasTwoOptionSets()) {
                    // Extended participant fields, added with their whitespace removed.
                    Evaluation evaluation = AppContext.getCurrentEvaluation();
                    for (int i = 1; i <= 3; i++) {
                        String extendedParamName =
                                ExtendedParticipantPart.getFreedbParam(i).getValue(evaluation).replaceAll("\\s+", "");
                        if (!Stuff.isEmpty(extendedParamName)) {
                            items.add(extendedParamName);
                        }
                    }
                }
            }
        } else {
            // Without the advanced licence, only the participant name and ID are offered.
            items.add(Application.participantNameKey);
            items.add(Application.participantIdKey);
        }
        return items;
    }

    /**
     * Returns the help text associated with this option. If null is returned,
     * no help information will be shown.
     *
     * @return the help text of this option.
     */
    public String getHelpText() {
        // The default of null means no help is shown. Subclasses override this to provide help
        // text.
        return null;
    }

}
