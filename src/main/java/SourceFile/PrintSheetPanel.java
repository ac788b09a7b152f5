/*
 * Builds a scrollable Swing settings form for one answer-sheet type and copies its values into a
 * PrintJobSettings. createContent creates the options and records them in sections. It lays them
 * out under headings that depend on the form type, PreviewMode and licence, then appends groups
 * added through registerGroup. fillSettings and getSubtitle read those option fields, so both need
 * createContent to have run first. getSubtitle reports the first help text found among the
 * options, then checks the variables used in the title and the top-right texts.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class PrintSheetPanel extends PrintableTab {

	private PrintOption pageBreakSetting;

	/**
	 * Created by createContent only for SPLIT forms, like splitEnabled and splitOption; null
	 * otherwise.
	 */
	private AnswerSheetColumnsOption splitPanel;

	private PrintOption splitEnabled;

	private PrintOption splitOption;

	private PrintOption spreadOption;

	private PrintOption headerSection;

	private PrintOption gridOption;

	private PrintOption borderOption;

	private PrintOption logoOption;

	private PrintOption answerTopRight;

	private PrintOption questionSizeField;

	private PrintOption questionTopRight;

	private PrintOption answerSizeField;

	private PrintOption answerEpilogField;

	private PrintOption answerPrologField;

	private PrintOption titleField;

	private ExtraDocumentOption answerRanges;

	private QuestionnaireLayoutPanel headerSettings;

	/**
	 * Every option that getSubtitle inspects, in inspection order; built by createContent,
	 * extended by addSections and returned as the same list by getItems.
	 */
	private List sections;

	private PrintOption inkSection;

	/**
	 * Maps a heading to a PrintOption array and is filled by registerGroup; being a HashMap, it
	 * does not guarantee that groups appear in registration order.
	 */
	private HashMap sectionGroups;

	private PrintOption questionSheetNumbering;

	private PrintOption answerSheetNumbering;

	private PrintOption examTitle;

	/**
	 * Created only for MATRIX and FIXED forms.
	 */
	private PrintOption matrixOption;

	/**
	 * Decides whether headerSettings is shown and validated; headerSettings itself is always
	 * created and always read by fillSettings.
	 */
	private boolean hasHeaderSettings;

	private PreviewMode printMode;

	/**
	 * Only stores flags and an empty group map; no option exists until createContent, so
	 * registerGroup works right away but setHeading does not.
	 */
	protected PrintSheetPanel(boolean headerSettings,
			PrintCondition enableCondition, PrintCondition resetCondition,
			PreviewMode printMode) {
		super(enableCondition, resetCondition);
		this.hasHeaderSettings = headerSettings;
		this.printMode = printMode;
		this.sectionGroups = new HashMap();
	}

	/**
	 * Requires createContent to have run. Options map to settings under other names, e.g.
	 * pageBreakSetting to startNumber, spreadOption to showLogo, headerSection to showGrid and
	 * inkSection to pageMargin; each cast assumes the option's value type.
	 */
	protected final void fillSettings(PrintJobSettings printer) {
		printer.setPrintType(getFormType());
		printer
				.setStartNumber(((Integer) this.pageBreakSetting.getValue()));
		final AnswerSheetType type1 = getFormType();

		// The split options exist only for SPLIT forms, so this guard matches how createContent
		// creates them.
		if (type1 == AnswerSheetType.SPLIT) {
			printer.setColumnMode(this.splitPanel
					.getSelectedColumnCount());
			printer
					.setShowTitle(((Boolean) this.splitEnabled.getValue()));
			printer.setShowSubtitle(((Boolean) this.splitOption.getValue()));
		}
		final AnswerSheetType type2 = getFormType();

		// The block-rows value becomes the copies count; other form types leave copies untouched.
		if ((type2 == AnswerSheetType.MATRIX)
				|| (type2 == AnswerSheetType.FIXED)) {
			printer.setCopies(((RowCount) this.matrixOption.getValue()).rows);
		}

		printer.setShowLogo(((Boolean) this.spreadOption.getValue()));
		printer.setShowGrid(((Boolean) this.headerSection.getValue()));
		printer
				.setShowBorder(((Boolean) this.gridOption.getValue()));
		printer.setUseCustomHeader(((Boolean) this.borderOption.getValue()));
		printer
				.setCustomHeader(((String) this.logoOption.getValue()));
		printer.setFooterText(((String) this.answerTopRight.getValue()));
		printer
				.setFirstPage(((Integer) this.questionSizeField.getValue()));
		printer.setAnswerEpilog(((String) this.questionTopRight
				.getValue()));
		printer
				.setLastPage(((Integer) this.answerSizeField.getValue()));
		printer.setQuestionProlog(((String) this.answerEpilogField
				.getValue()));
		printer.setAnswerProlog(((String) this.answerPrologField
				.getValue()));
		printer.setOutputTarget(this.answerRanges
				.getSelectedPosition());
		printer.setOutputPath(this.answerRanges.textField.getText());
		printer.setCombinedOutput(this.headerSettings.beforeAnswerSheetCheckBox
				.isSelected());
		printer.setSheetPrefix(this.headerSettings.getBaseFileName());
		// A trailing lowercase ".pdf" is removed before cleaning, so "exam.pdf" becomes "exam";
		// "exam.PDF" keeps its suffix because endsWith is case-sensitive.
		String fixFile = this.headerSettings.answerSheetFileField
				.getText();
		if (fixFile.endsWith(".pdf"))
		{
			fixFile = fixFile.substring(0, fixFile.length()
					- ".pdf".length());
		}
		printer.setAnswerFileName(Stuff.cleanFileName(fixFile));
		fixFile = this.headerSettings.questionnaireFileField
				.getText();
		if (fixFile.endsWith(".pdf"))
			fixFile = fixFile.substring(0, fixFile.length()
					- ".pdf".length());
		printer.setQuestionFileName(Stuff.cleanFileName(fixFile));
		final PdfCompositionType comp = this.headerSettings.getPrintMode();
		printer.setMergeMode(comp);
		printer.setPrintSettings(this.headerSettings.getDuplexMode());
		// Options that are shown only in REGULAR mode or with the advanced licence are still read
		// here, since createContent creates them in every case.
		printer.setPageMargin(((Integer) this.inkSection.getValue()));
		printer.setColumnWidth(((Integer) this.questionSheetNumbering
				.getValue()));
		printer.setRowHeight(((Integer) this.answerSheetNumbering.getValue()));
		printer.setRowSpacing(((Integer) this.examTitle.getValue()));
	}

	@Override
	public final String getTitle() {
		// Always null; the title text that the variable checks use comes from getTitle2.
		return null;
	}

	@Override
	public final String getId() {
		// Returns the same value as getName6, the form type's string.
		return getFormType().toString();
	}

	private String getQuestionTopRight() {
		return ((String) questionTopRight.getValue());
	}

	@Override
	public final String getSubtitle() {
		// The first non-null help text in sections order wins, before any variable check runs.
		for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
			final PrintOption option = (PrintOption) iterator
					.next();
			final String hint = option.getHelpText();
			if (hint != null) {
				return hint;
			}
		}
		// With combined output outside TWO_MERGED, the check goes through Application and runs
		// only when variable checking is enabled; it also includes the answer top-right text,
		// which the branch below does not.
		if (createSolution().getCompositionType() != PdfCompositionType.TWO_MERGED
				&& this.headerSettings.beforeAnswerSheetCheckBox.isSelected()) {
			if (Application.isVariableCheckEnabled()) {
				final StringBuilder errors = new StringBuilder();
				if (!Application.checkVariableUsage(errors, getTitle2(),
						getQuestionTopRight(), ((String) answerTopRight
								.getValue()))) {
					return errors.toString();
				}
			}
			return super.getSubtitle();
		}

		// The title and the question top-right text are both checked against the same five
		// participant keys, and each check appends to errors. The title may also name the course,
		// which the sheets fill with the exam's title.
		final StringBuilder errors = new StringBuilder();
		final boolean instructionInvalid = Stuff
				.checkVariables(
						false,
						getTitle2(),
						Messages
								.getDefaultMessage("printexam.er.wrong.instruction.variable"),
						errors, Arrays.asList(new String[] {
								Application.participantNameKey,
								Application.participantForenameKey,
								Application.participantLastNameKey,
								Application.participantAliasKey,
								Application.participantIdNumberKey,
								"veranstaltung"}));
		// non-short-circuit so that both checks add their messages
		if (instructionInvalid
				| Stuff
						.checkVariables(
								instructionInvalid,
								getQuestionTopRight(),
								Messages
										.getDefaultMessage("printexam.er.wrong.above.question.variable"),
								errors, Arrays.asList(new String[] {
										Application.participantNameKey,
										Application.participantForenameKey,
										Application.participantLastNameKey,
										Application.participantAliasKey,
										Application.participantIdNumberKey}))) {
			// errors may hold messages from both checks.
			return errors.toString();
		}
		return super.getSubtitle();
	}

	@Override
	public JComponent createContent() {
		// Each call creates new option objects and a new sections list, and the fields then point
		// at the newest ones.
		this.inkSection = PrintOption.createInkSpreadOption();
		this.gridOption = PrintOption.createPointsOption();
		this.borderOption = PrintOption.createOptionCountOption();
		this.logoOption = PrintOption
				.createOptionCountInfoOption();
		PrintOption conceptPages = null;
		PrintOption conceptColumns = null;

		// Concept page and column options exist only with the advanced licence; they are validated
		// and shown in REGULAR mode, but fillSettings never reads them.
		if (KlausMain.isAdvancedLicence()) {
			conceptPages = PrintOption.createSheetOption();
			conceptColumns = PrintOption.createColumnOption();
		}

		this.headerSection = PrintOption.createPageNumberOption();
		this.spreadOption = PrintOption.createVignetteOption();
		if (getFormType() == AnswerSheetType.SPLIT) {
			this.splitPanel = new AnswerSheetColumnsOption();
			this.splitEnabled = PrintOption.createSubheadOption();
			this.splitOption = PrintOption.createRepeatHeaderOption();
		}
		if ((getFormType() == AnswerSheetType.MATRIX)
				|| (getFormType() == AnswerSheetType.FIXED)) {
			this.matrixOption = PrintOption.createBlockRowsOption();
		}
		this.answerTopRight = PrintOption.createTextOption(
				PrintOption.topRightKey,
				"exam.questionsheet.topright.anon",
				"exam.questionsheet.topright.generic", true);
		this.questionTopRight = PrintOption.createTextOption(
				"exam.questionsheet.topright",
				"exam.questionsheet.topright", "exam.questionsheet.topright",
				true);
		this.questionSizeField = PrintOption
				.createFontSizeOption("exam.questionsheet.topright.size");
		this.answerSizeField = PrintOption
				.createFontSizeOption("exam.answersheet.topright.size");
		this.questionSheetNumbering = PrintOption
				.createNormalFontSizeOption();
		this.answerSheetNumbering = PrintOption
				.createHeadingFontSizeOption();
		this.examTitle = PrintOption.createCatalogTitleFontSizeOption();
		this.answerEpilogField = PrintOption
				.createEpilogOption("key.answer.sheet.epilog");
		this.answerPrologField = PrintOption
				.createPrologOption("key.answer.sheet.prolog");
		// fontSize is local: it is validated and shown but never copied into the settings.
		PrintOption fontSize = PrintOption
				.createFontSizeOption(AppContext.getCurrentEvaluation().getSetting(
						QuestionnaireKind2.NORMAL));
		this.titleField = PrintOption
				.createEpilogOption(AppContext.getCurrentEvaluation().getSetting(
						QuestionnaireKind2.NORMAL));
		this.pageBreakSetting = PrintOption.createQuestionSpacingOption();
		this.headerSettings = createSettings();
		// headerSettings must exist before answerRanges, which is built from it.
		this.answerRanges = new ExtraDocumentOption(this.headerSettings);
		// The order here decides which help text getSubtitle reports first, and it differs from
		// the display order below.
		this.sections = new ArrayList();
		this.sections.add(examTitle);
		this.sections.add(questionSheetNumbering);
		this.sections.add(answerSheetNumbering);
		this.sections.add(gridOption);
		this.sections.add(borderOption);
		this.sections.add(logoOption);
		if (conceptPages != null) {
			this.sections.add(conceptPages);
			this.sections.add(conceptColumns);
		}
		this.sections.add(headerSection);
		this.sections.add(answerTopRight);
		this.sections.add(questionSizeField);
		this.sections.add(questionTopRight);
		this.sections.add(answerSizeField);
		if (KlausMain.isAdvancedLicence()) {
			this.sections.add(answerPrologField);
			this.sections.add(answerEpilogField);
		}
		this.sections.add(fontSize);
		this.sections.add(inkSection);
		this.sections.add(titleField);
		this.sections.add(pageBreakSetting);
		// headerSettings is validated only when it is shown.
		if (this.hasHeaderSettings) {
			this.sections.add(this.headerSettings);
		}
		this.sections.add(this.answerRanges);
		if (this.splitPanel != null) {
			this.sections.add(splitPanel);
		}
		if (this.splitEnabled != null) {
			this.sections.add(splitEnabled);
		}
		if (this.matrixOption != null) {
			this.sections.add(matrixOption);
		}
		if (this.splitOption != null) {
			this.sections.add(splitOption);
		}
		this.sections.add(spreadOption);
		// wrapAfter(2) gives two cells per row, label then field; the MiG size strings give the
		// first column a preferred 200 and a maximum of 300, and the second a preferred 400 and a
		// maximum of 750.
		final ScrollableMigPanel sc = new ScrollableMigPanel(new LC().fill()
				.wrapAfter(2), new AC().size(":200:300").gap().size(
				":400:750"));
		sc.setBackground(AppContext.getTheme().getBackground());

		sc.add(UiFactory.createLabel(getFormType().toString(),
				UiConstants.LARGE_TITLE_FONT), new CC().spanX().gapBottom(
				"unrel"));
		sc.add(UiFactory.createLabel(Messages
				.getDefaultMessage("printexam.ti.all.sheets"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX());

		headerSection.addToPanel(sc);

		examTitle.addToPanel(sc);
		questionSheetNumbering.addToPanel(sc);
		answerSheetNumbering.addToPanel(sc);
		if (splitOption != null) {
			splitOption.addToPanel(sc);
		}
		sc.add(UiFactory.createLabel(Messages
				.getDefaultMessage("printexam.ti.question.sheets"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapTop("10"));
		// The top-right text and size options appear only in REGULAR preview mode, yet they stay
		// in sections and fillSettings still reads them.
		if (printMode == PreviewMode.REGULAR) {
			questionTopRight.addToPanel(sc);
			answerSizeField.addToPanel(sc);
		}
		fontSize.addToPanel(sc);
		titleField.addToPanel(sc);
		spreadOption.addToPanel(sc);
		pageBreakSetting.addToPanel(sc);
		sc
				.add(
						UiFactory.createLabel(Messages
								.getDefaultMessage("printexamintegrated.ti.information.per.question"),
								UiConstants.BOLD_LARGE_FONT), new CC()
								.spanX().gapY("10", "0"));
		gridOption.addToPanel(sc);
		borderOption.addToPanel(sc);
		logoOption.addToPanel(sc);
		sc.add(UiFactory.createLabel(Messages
				.getDefaultMessage("printexam.ti.answer.sheets"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapTop("10"));
		if (printMode == PreviewMode.REGULAR) {
			answerTopRight.addToPanel(sc);
			questionSizeField.addToPanel(sc);
		}
		if (splitPanel != null) {
			splitPanel.addToPanel(sc);
		}
		if (splitEnabled != null) {
			splitEnabled.addToPanel(sc);
		}
		if (matrixOption != null) {
			matrixOption.addToPanel(sc);
		}
		if (printMode == PreviewMode.REGULAR) {
			if (KlausMain.isAdvancedLicence()) {
				answerPrologField.addToPanel(sc);
				answerEpilogField.addToPanel(sc);
			}
			if (conceptPages != null) {
				sc.add(UiFactory.createLabel(Messages
						.getDefaultMessage("printexam.ti.concept.pages"),
						UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapTop(
						"10"));
				conceptPages.addToPanel(sc);
				conceptColumns.addToPanel(sc);
			}
		}
		if (hasHeaderSettings) {
			sc.add(PrintOption.createGenerationInfoLabel(), new CC()
					.spanX().gapTop("10"));
			headerSettings.addToPanel(sc);
		}
		if (printMode == PreviewMode.REGULAR) {
			sc.add(PrintOption.createCalibrationLabel(), new CC()
					.spanX().gapTop("10"));
			answerRanges.addToPanel(sc);
		}
		if (KlausMain.isAdvancedLicence()) {
			sc.add(UiFactory.createLabel(Messages
					.getDefaultMessage("printexamintegrated.ti.ink.spreading"),
					UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10",
					"0"));
			inkSection.addToPanel(sc);
		}
		// Registered groups go last, both on the panel and in sections, so their help texts are
		// checked after the built-in ones.
		addSections(sc);

		final JScrollPane scrollPane = UiFactory
				.createScrollPane(sc,
						ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The outer panel has no insets, so the scroll pane fills it and grows with it.
		final ScrollableMigPanel mainPanel = new ScrollableMigPanel(new LC()
				.fill().insetsAll("0"));
		mainPanel.add(scrollPane, new CC().grow().push());

		return mainPanel;
	}

	/**
	 * A group must be registered before createContent to appear; a repeated key replaces the
	 * earlier array.
	 */
	protected final void registerGroup(String key,
			PrintOption[] options) {
		this.sectionGroups.put(key, options);
	}

	/**
	 * Needs createContent first, because headerSettings is created there.
	 */
	protected final void setHeading(String string) {
		this.headerSettings.refreshModeOptions(string);
	}

	/**
	 * Overridable source of the header-settings panel; fillSettings also takes file names, merge
	 * mode and duplex mode from it.
	 */
	protected QuestionnaireLayoutPanel createSettings() {
		return PrintOption.createFontOption();
	}

	/**
	 * Adds each registered group with a heading to the panel and to the
	 * validated sections.
	 */
	private void addSections(JPanel sc) {
		// HashMap key order decides the heading order; each option in a group goes into both
		// sections and the panel.
		for (final Iterator iter = this.sectionGroups.keySet().iterator(); iter
				.hasNext();) {
			final String element = (String) iter.next();
			sc
					.add(UiFactory.createLabel(element,
							UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY(
							"10", ""));
			final PrintOption[] sec = (PrintOption[]) this.sectionGroups
					.get(element);
			for (int i = 0; i < sec.length; i++) {
				final PrintOption panel = sec[i];
				sections.add(panel);
				panel.addToPanel(sc);
			}
		}
	}

	@Override
	public final String getCategory() {
		// A fixed category string, independent of the form type.
		return "verwalten";
	}

	@Override
	public final String getName6() {
		return getFormType().toString();
	}

	/**
	 * Read by getSubtitle's variable checks, so titleField must already exist.
	 */
	public String getTitle2() {
		return ((String) titleField.getValue());
	}

	@Override
	final List getItems() {
		return this.sections;
	}
}
