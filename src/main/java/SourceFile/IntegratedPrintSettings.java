/*
 * Builds the settings tab for exam sheets with integrated answer fields and turns its option
 * values into an ExamPrintSettings exporter. createContent creates the PrintOptions, records them
 * in components and lays out a subset on a two-column panel depending on expert mode, sheet kind
 * and licence. getValidationError walks components for the first help-text error, then checks
 * placeholders in the instruction and participant texts. createSolution copies the option values
 * into the one settings object made in the constructor, which then drives the print job.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Settings tab for exam sheets with integrated answer fields.
 */
public class IntegratedPrintSettings extends PrintableTab {

	/**
	 * Created once per tab with the sample-solution flag taken from the sheet kind; createSolution
	 * refills and returns this same instance on every call.
	 */
	protected final ExamPrintSettings settings;
	protected PrintOption dividerPosition;
	protected PrintOption informationPerQuestion;
	protected PrintOption questionInfoOption;
	protected PrintOption pageOptionOne;
	/**
	 * Text shown at the top right of the exam sheet.
	 */
	protected PrintOption participantData;
	/**
	 * Provides options for the exam print job; only created if {@link #withDuplex} is set.
	 */
	protected PrintOptionsPanel duplexSettings;
	protected PrintOption instructionText;
	private ExtraDocumentOption topRightLayout;
	protected PrintOption questionPageOption;
	protected PrintOption fileNamePattern;
	/**
	 * Font size of the top right text.
	 */
	protected PrintOption topRightSize;
	protected PrintOption headerLeftOffset;
	protected PrintOption headerRightOffset;
	protected PrintOption footerOffset;
	protected PrintOption pageNumbering;
	private PrintOption conceptPageFirst;
	private PrintOption conceptPageSecond;
	private PrintOption inkSpreading;
	/**
	 * The tab options that should be displayed.
	 */
	protected List components;
	/**
	 * Whether the print job options are shown.
	 */
	private boolean withDuplex;
	/**
	 * Regular or sample solution sheet?
	 */
	protected PreviewMode examType;

	/**
	 * withDuplex, examType and settings are assigned before init() is called, so whatever init
	 * triggers already sees them.
	 */
	IntegratedPrintSettings(final boolean duplex, PrintCondition condition, final PrintCondition checker,
		PreviewMode sheetKind) {
		super(condition, checker);
		withDuplex = duplex;
		examType = sheetKind;
		settings = new ExamPrintSettings(sheetKind == PreviewMode.SAMPLE_SOLUTION);
		init();
	}

	@Override
	final List getItems() {
		return components;
	}

	public final String getFilePrefix() {
		return null;
	}

	@Override
	public final void updateState() {
		// duplexSettings exists only when the tab was built with duplex, so without it there are
		// no mode options to refresh.
		if (duplexSettings != null) {
			// defaultFilePattern is overridable, so subclasses can supply their own resource key
			// for the default file name.
			duplexSettings.refreshModeOptions(defaultFilePattern());
		}
		super.updateState();
	}

	/**
	 * This resource string is used as a default template.
	 *
	 *
	 * @return A string resource.
	 */
	protected String defaultFilePattern() {
		return "answersheet.filepattern.integrated";
	}

	@Override
	public JComponent createContent() {
		// The concept page options exist only in expert mode; elsewhere both stay null, and the
		// null checks below skip them.
		if (AppContext.isExpertMode()) {
			conceptPageFirst = PrintOption.createSheetOption();
			conceptPageSecond = PrintOption.createColumnOption();
		}
		inkSpreading = PrintOption.createInkSpreadOption();
		pageNumbering = PrintOption.createVignetteOption();
		informationPerQuestion = PrintOption.createPointsOption();
		questionInfoOption = PrintOption.createQuestionNumbersOption();
		questionPageOption = PrintOption.createOptionCountOption();
		fileNamePattern = PrintOption.createOptionCountInfoOption();
		pageOptionOne = PrintOption.createPageNumberOption();
		dividerPosition = PrintOption.createDividerPositionOption();
		participantData = PrintOption.createTextOption("exam.participant.data", "exam.sheet.topright.anon",
			"exam.sheet.topright.generic", true);
		topRightSize = PrintOption.createFontSizeOption("exam.sheet.topright.size");
		headerLeftOffset = PrintOption.createNormalFontSizeOption();
		headerRightOffset = PrintOption.createHeadingFontSizeOption();
		footerOffset = PrintOption.createCatalogTitleFontSizeOption();
		// points is kept only locally: it is added to components and the panel but never read by
		// createSolution.
		final PrintOption points = PrintOption
			.createLeftDividerOption(AppContext.getListSettings().forMode(QuestionnaireKind2.NORMAL));
		instructionText = PrintOption.createRightDividerOption(AppContext.getListSettings().forMode(QuestionnaireKind2.NORMAL));
		if (withDuplex) {
			duplexSettings = PrintOption.createSpacingOption();

		}
		// topRightLayout receives duplexSettings, which is still null when withDuplex is false.
		topRightLayout = new ExtraDocumentOption(duplexSettings);
		// Initialize component list
		components = new ArrayList();
		components.add(informationPerQuestion);
		components.add(questionInfoOption);
		components.add(questionPageOption);
		if (conceptPageFirst != null) {
			components.add(conceptPageFirst);
			components.add(conceptPageSecond);
		}
		components.add(fileNamePattern);
		components.add(pageOptionOne);
		components.add(dividerPosition);

		components.add(participantData);
		components.add(topRightSize);
		components.add(footerOffset);
		components.add(headerLeftOffset);
		components.add(headerRightOffset);
		components.add(inkSpreading);

		components.add(points);
		components.add(instructionText);
		if (withDuplex) {
			components.add(duplexSettings);
		}
		components.add(topRightLayout);

		components.add(pageNumbering);

		final MigPanel result;
		// The panel wraps after every two cells, with the first column capped at 300 and the
		// second at 750 in width.
		result = new MigPanel(new LC().fill().wrapAfter(2), new AC().size(":200:300").gap().size(
			":400:750"));
		result.setBackground(AppContext.getTheme().getBackground());

		// The heading uses the form type text, the same string getTitle and getId return.
		result.add(UiFactory.createLabel(getFormType().toString(),
			UiConstants.LARGE_TITLE_FONT), new CC().spanX().gapBottom("unrel"));
		result.add(
			UiFactory.createLabel(
				Messages.getDefaultMessage("printexamintegrated.ti.first.page.head"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX());

		points.addToPanel(result);
		instructionText.addToPanel(result);
		footerOffset.addToPanel(result);
		result.add(
			UiFactory.createLabel(
				Messages.getDefaultMessage("printexamintegrated.ti.on.every.page"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));
		headerLeftOffset.addToPanel(result);
		headerRightOffset.addToPanel(result);
		pageOptionOne.addToPanel(result);
		// Only regular sheets show the participant data options.
		if (examType == PreviewMode.REGULAR) {
			participantData.addToPanel(result);
			// The top right font size is offered only with an advanced licence, on top of the
			// regular-sheet condition.
			if (KlausMain.isAdvancedLicence()) {
				topRightSize.addToPanel(result);
			}
		}
		pageNumbering.addToPanel(result);
		result.add(
			UiFactory.createLabel(
				Messages.getDefaultMessage("printexamintegrated.ti.information.per.question"),
				UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));
		informationPerQuestion.addToPanel(result);
		questionInfoOption.addToPanel(result);
		questionPageOption.addToPanel(result);
		fileNamePattern.addToPanel(result);

		// Concept pages appear only for regular sheets in expert mode, the only case where both
		// options were created.
		if (examType == PreviewMode.REGULAR && conceptPageFirst != null && conceptPageSecond != null) {
			result.add(
				UiFactory.createLabel(
					Messages.getDefaultMessage("printexam.ti.concept.pages"),
					UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapTop("10"));
			conceptPageFirst.addToPanel(result);
			conceptPageSecond.addToPanel(result);
		}

		if (withDuplex) {
			result.add(UiFactory.createSpacer(), new CC().spanX().gapY("10", "0"));
			duplexSettings.addToPanel(result);
		}

		// Calibration section, only for regular sheets.
		if (examType == PreviewMode.REGULAR) {
			result.add(PrintOption.createCalibrationLabel(), new CC().spanX().gapY("10", "0"));
			topRightLayout.addToPanel(result);
		}

		// Divider position and ink spreading are editable only in expert mode, yet createSolution
		// still copies their values, so other modes print with whatever value those options hold.
		if (AppContext.isExpertMode()) {
			result.add(
				UiFactory.createLabel(
					Messages.getDefaultMessage("printexamintegrated.ti.divider.position"),
					UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));
			dividerPosition.addToPanel(result);
		}

		if (AppContext.isExpertMode()) {
			result.add(
				UiFactory.createLabel(
					Messages.getDefaultMessage("printexamintegrated.ti.ink.spreading"),
					UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));
			inkSpreading.addToPanel(result);
		}

		// The form scrolls inside a zero-inset panel that grows to fill the tab.
		final JScrollPane scrollPane = UiFactory.createScrollPane(result, 20, 31);
		final MigPanel narrow = new MigPanel(new LC().fill().insetsAll("0"));
		narrow.add(scrollPane, new CC().grow().push());
		return narrow;
	}

	@Override
	public final String getTitle() {
		return getFormType().toString();
	}

	/**
	 * Returns the entered instruction text.
	 *
	 *
	 * @return The value of the instruction text option.
	 */
	private String getInstructionText() {
		return (String) instructionText.getValue();
	}

	/**
	 * Returns the participant data that should be included in the header section.
	 *
	 *
	 * @return The value of the participant data option.
	 */
	private String getParticipantData() {
		return (String) participantData.getValue();
	}

	public final String getActionLabel() {
		return "verwalten";
	}

	@Override
	public final String getId() {
		return getFormType().toString();
	}

	/**
	 * getReason stays null here; the disabling text comes from getDisabledReason, which delegates
	 * to getValidationError.
	 */
	@Override
	String getReason() {
		return null;
	}

	@Override
	public String getDisabledReason() {
		return getValidationError();
	}

	/**
	 * Returns the reason for a disabled button.
	 */
	@Override
	public final String getValidationError() {
		// The first option, in components order, that reports a non-null help text ends validation
		// with that text.
		for (Object candidate : components) {
			final PrintOption opt = (PrintOption) candidate;
			final String error = opt.getHelpText();
			if (error != null) {
				return error;
			}
		}
		// Check the variables used in the instruction text and the participant data.
		if (Application.hasTwoOptionSets()) {
			final StringBuilder invalidRules = new StringBuilder();
			boolean selected = Stuff.checkVariables(false, getInstructionText(),
				Messages.getDefaultMessage("printexam.er.wrong.instruction.variable"), invalidRules,
				Arrays.asList(Application.participantNameKey, Application.participantForenameKey,
					Application.participantLastNameKey, Application.participantIdNumberKey));
			// The non-short-circuit | ensures the participant data is checked even when the
			// instruction text already failed, both calls sharing the same invalidRules builder.
			selected = selected | Stuff.checkVariables(selected, getParticipantData(),
				Messages.getDefaultMessage("printexam.er.wrong.above.question.variable"), invalidRules,
				Arrays.asList(Application.participantNameKey, Application.participantForenameKey,
					Application.participantLastNameKey, Application.participantIdNumberKey));
			if (selected) {
				return invalidRules.toString();
			}
		}
		// Only when no option error and no placeholder error was found does the parent's
		// validation decide.
		return super.getValidationError();
	}

	/**
	 * Copies the values of the components to the settings object and returns it.
	 *
	 * @return The filled settings object, ready to use for exam printing.
	 */
	@Override
	ExamExporter createSolution() {
		// Values land in settings fields whose names differ from the options; generate then maps
		// them on again to printer fields.
		settings.sheetKind = getFormType();
		// dividerPosition ends up as the printer split percentage and, when a catalog is open, as
		// its column ratio.
		settings.firstPageNumber = (Integer) dividerPosition.getValue();
		settings.showBorders = (Boolean) informationPerQuestion.getValue();
		settings.colorPrinting = (Boolean) questionInfoOption.getValue();
		settings.autoRotate = (Boolean) pageOptionOne.getValue();
		settings.watermark = (String) participantData.getValue();
		// With duplex, merge mode, duplex mode and file pattern come from the print job options;
		// the pattern names the files only for individual output outside preview.
		if (withDuplex) {
			settings.mergeMode = duplexSettings.getPrintMode();
			settings.duplexMode = duplexSettings.getDuplexMode();
			settings.filePattern = duplexSettings.getBaseFileName();
		} else {
			// Without duplex the output is one merged file, so filePattern keeps its previous
			// value and generate does not read it.
			settings.mergeMode = PdfCompositionType.ONE_MERGED;
			settings.duplexMode = DuplexMode.NO_DUPLEX;
		}
		settings.sheetTitle = topRightLayout.textField.getText();
		settings.paperLayout = topRightLayout.getSelectedPosition();
		// useHeader decides whether generate passes headerText to the printer or sets its template
		// to null.
		settings.useHeader = (Boolean) questionPageOption.getValue();
		settings.headerText = (String) fileNamePattern.getValue();
		settings.columnCount = (Integer) topRightSize.getValue();
		settings.marginLeft = (Integer) headerLeftOffset.getValue();
		settings.marginTop = (Integer) headerRightOffset.getValue();
		settings.marginBottom = (Integer) footerOffset.getValue();
		settings.bothSides = (Boolean) pageNumbering.getValue();
		// generate applies this value through setScale only when it is non-null and not 50; for
		// example 50 leaves the printer scale as it was.
		settings.maxPages = (Integer) inkSpreading.getValue();
		// Return result
		return settings;
	}

	@Override
	public AnswerSheetType getFormType() {
		return AnswerSheetType.INTEGRATED;
	}

}
