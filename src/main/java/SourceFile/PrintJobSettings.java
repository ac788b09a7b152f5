/*
 * Holds the print options collected from the print tab and turns them into a configured sheet
 * generator. PrintSheetPanel.fillSettings fills the fields through the setters. buildPrinter then
 * calls the generate method that matches mergeMode on the generator chosen by the constructor,
 * pushes the remaining values into it, and attaches a PrintCompletionListener that reads mergeMode
 * back when the run ends. transform reports, per SheetOutputMode, which output names a run
 * produces, and is also keyed on mergeMode.
 */
package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class PrintJobSettings implements ExamExporter {

	/**
	 * Created once in the constructor and returned by every buildPrinter call, so each call
	 * reconfigures the same generator object.
	 */
	private QuestionnaireGenerator2 printer;

	private Integer startNumber;

	private ColumnCount columnMode;

	private Boolean showTitle;

	private Boolean showSubtitle;

	private Boolean showLogo;

	private Boolean showGrid;

	private Boolean showBorder;

	private Boolean useCustomHeader;

	private String customHeader;

	private String footerText;

	private Integer firstPage;

	private String answerEpilog;

	private Integer lastPage;

	private String questionProlog;

	private String answerProlog;

	private CalibrationPosition outputTarget;

	private String outputPath;

	private boolean combinedOutput;

	private String sheetPrefix;

	private String answerFileName;

	private String questionFileName;

	private DuplexMode printSettings;

	/**
	 * Package-private so PrintCompletionListener can read it; a null value falls into the last
	 * branch of both transform and buildPrinter.
	 */
	PdfCompositionType mergeMode;

	private Integer pageMargin;

	private Integer columnWidth;

	private Integer rowHeight;

	private Integer rowSpacing;

	private AnswerSheetType printType;

	/**
	 * Primitive, so it stays 0 unless setCopies is called; fillSettings calls it only for MATRIX
	 * and FIXED forms, yet all three generate calls receive it.
	 */
	private int copies;

	/**
	 * The flag only picks the generator class and is not stored, so the choice cannot change after
	 * construction.
	 */
	public PrintJobSettings(boolean generateSolution) {
		super();
		if (generateSolution) {
			this.printer = new SolutionSheetFactory();
		} else {
			this.printer = new QuestionnaireGenerator2();
		}
	}

	/**
	 * bundle must hold exactly one entry, otherwise this throws. For example, TWO_MERGED with
	 * question name "q" and answer name "a" yields ALL_QUESTION_SHEETS to ["q"] and
	 * ALL_ANSWER_SHEETS to ["a"], each in a new mutable list.
	 */
	@Override
	public Map transform(Map bundle, File f) {
		if (bundle.size() != 1) {
			throw new UnsupportedOperationException("Not implemented yet");
		}
		final Map toPrint = new HashMap();
		if (this.mergeMode == PdfCompositionType.INDIVIDUAL) {
			// The single bundle value is used as the list for Application.buildParticipantLabels
			// with sheetPrefix; the entry's key is ignored.
			final List generationWork = (List) bundle.values().iterator().next();
			toPrint.put(SheetOutputMode.INDIVIDUAL, Application
					.buildParticipantLabels(this.sheetPrefix,
							generationWork));
			// Without combined output the question sheets form a separate file, so its name is
			// reported next to the per-participant entries.
			if (!this.combinedOutput)
				toPrint
						.put(SheetOutputMode.ALL_QUESTION_SHEETS, new ArrayList(
								Collections.singletonList(this.questionFileName)));
		} else if (this.mergeMode == PdfCompositionType.ONE_MERGED) {
			// f is used only here, and only for its bare file name.
			toPrint.put(SheetOutputMode.ALL_IN_ONE, new ArrayList(
					Collections.singletonList(f.getName())));
		} else {
			// TWO_MERGED and any other mode, including null, report separate question and answer
			// files.
			toPrint.put(SheetOutputMode.ALL_QUESTION_SHEETS, new ArrayList(
					Collections.singletonList(this.questionFileName)));
			toPrint.put(SheetOutputMode.ALL_ANSWER_SHEETS, new ArrayList(
					Collections.singletonList(this.answerFileName)));
		}
		return toPrint;
	}

	/**
	 * @return the printSettings
	 */
	@Override
	public DuplexMode getSettings() {
		return this.printSettings;
	}

	/**
	 * @return the mergeMode
	 */
	@Override
	public PdfCompositionType getCompositionType() {
		return this.mergeMode;
	}

	/**
	 * @return the outputTarget
	 */
	@Override
	public CalibrationPosition getLayoutStrategy() {
		return this.outputTarget;
	}

	/**
	 * @return the outputPath
	 */
	@Override
	public String getFileExtension() {
		// Returns outputPath, which fillSettings takes from the text field of answerRanges.
		return this.outputPath;
	}

	/**
	 * showGrid, showBorder, useCustomHeader and showLogo must be non-null because they are unboxed
	 * unchecked; showTitle, showSubtitle, columnMode and pageMargin may be null. The generate call
	 * comes before all the field and listener assignments below.
	 */
	final QuestionnaireGenerator2 buildPrinter(RenderMode previewRendering,
			File output, CancelListener cancelListener, List highlights, EncryptionLevel layout, OutputMode styleSettings) {
		// headerText stays null unless the custom header is enabled, so a stored customHeader is
		// otherwise ignored.
		String headerText = null;
		if (this.useCustomHeader) {
			headerText = this.customHeader;
		}
		final String absolutePath = output.getAbsolutePath();
		// INDIVIDUAL passes the sheet prefix and question file name, TWO_MERGED passes both file
		// names, and any other mode passes neither; all three receive the same text options and
		// copies.
		if (this.mergeMode == PdfCompositionType.INDIVIDUAL) {
			this.printer
					.generateIndividual(
							highlights, absolutePath, this.showGrid.booleanValue(),
							this.showBorder.booleanValue(), true, headerText,
							this.footerText, this.firstPage, this.answerEpilog,
							this.lastPage, previewRendering, getSheetType(),
							this.sheetPrefix, this.questionFileName,
							copies);
		} else if (this.mergeMode == PdfCompositionType.TWO_MERGED) {
			this.printer.generateTwoMerged(highlights, absolutePath, this.showGrid
					.booleanValue(), this.showBorder.booleanValue(), true,
					headerText, this.footerText, this.firstPage,
					this.answerEpilog, this.lastPage, previewRendering,
					getSheetType(), this.answerFileName,
					this.questionFileName, copies);
		} else {
			this.printer
					.generateMerged(highlights, absolutePath, this.showGrid
							.booleanValue(), this.showBorder.booleanValue(), true,
							headerText, this.footerText,
							this.firstPage, this.answerEpilog, this.lastPage,
							previewRendering, getSheetType(), this.copies);
		}
		// Settings land in generator fields with other names: startNumber to columnCount,
		// questionProlog to fileTitle, answerProlog to fileSubject, columnWidth to startIndex,
		// rowHeight to numberOffset and rowSpacing to rowsPerPage.
		this.printer.columnCount = startNumber;
		this.printer.fileTitle = this.questionProlog;
		this.printer.fileSubject = this.answerProlog;
		this.printer.layout = layout;
		this.printer.setCanceledListener(cancelListener);
		this.printer.startIndex = this.columnWidth;
		this.printer.numberOffset = this.rowHeight;
		this.printer.rowsPerPage = this.rowSpacing;

		// Only ONE_COL gives a fixed layout; a null columnMode, which fillSettings leaves for
		// forms other than SPLIT, gives false.
		boolean fixedLayout = false;

		if (this.columnMode != null) {
			fixedLayout = this.columnMode == ColumnCount.ONE_COL;
		}

		this.printer.setUseFixedLayout(fixedLayout);

		// When null, showHeader and showLogo keep their previous values, which on this reused
		// generator can come from an earlier call.
		if (this.showTitle != null)
			this.printer.showHeader = this.showTitle.booleanValue();
		if (this.showSubtitle != null)
			this.printer.showLogo = this.showSubtitle.booleanValue();
		// showLogo feeds the generator's showBorder.
		this.printer.showBorder = this.showLogo.booleanValue();
		this.printer.duplex = this.printSettings;
		// A null pageMargin or the value 50 leaves pageCount unchanged; any other value overrides
		// it.
		if (this.pageMargin != null && !pageMargin.equals(50)){
			this.printer.pageCount = this.pageMargin;
		}
		// A new listener is created on each call and holds this settings object, so it sees
		// mergeMode as it is when the run completes.
		this.printer.setFinishedListener(new PrintCompletionListener(this,
				absolutePath, output));
		this.printer.styleSettings = styleSettings;
		return this.printer;
	}

	/**
	 * @param columnMode
	 *            the columnMode to set
	 */
	public void setColumnMode(ColumnCount columnMode) {
		this.columnMode = columnMode;
	}

	/**
	 * @param showTitle
	 *            the showTitle to set
	 */
	public void setShowTitle(Boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * @param showSubtitle
	 *            the showSubtitle to set
	 */
	public void setShowSubtitle(Boolean showSubtitle) {
		this.showSubtitle = showSubtitle;
	}

	/**
	 * @param showLogo
	 *            the showLogo to set
	 */
	public void setShowLogo(Boolean showLogo) {
		this.showLogo = showLogo;
	}

	/**
	 * @param showGrid
	 *            the showGrid to set
	 */
	public void setShowGrid(Boolean showGrid) {
		this.showGrid = showGrid;
	}

	/**
	 * @param showBorder
	 *            the showBorder to set
	 */
	public void setShowBorder(Boolean showBorder) {
		this.showBorder = showBorder;
	}

	/**
	 * @param useCustomHeader
	 *            the useCustomHeader to set
	 */
	public void setUseCustomHeader(Boolean useCustomHeader) {
		this.useCustomHeader = useCustomHeader;
	}

	/**
	 * @param customValue
	 *            the customHeader to set
	 */
	public void setCustomHeader(String customValue) {
		this.customHeader = customValue;
	}

	/**
	 * @param footerText
	 *            the footerText to set
	 */
	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	/**
	 * @param firstPage
	 *            the firstPage to set
	 */
	public void setFirstPage(Integer firstPage) {
		this.firstPage = firstPage;
	}

	/**
	 * @param answerEpilog
	 *            the answerEpilog to set
	 */
	public void setAnswerEpilog(String answerEpilog) {
		this.answerEpilog = answerEpilog;
	}

	/**
	 * @param lastPage
	 *            the lastPage to set
	 */
	public void setLastPage(Integer lastPage) {
		this.lastPage = lastPage;
	}

	/**
	 * @param questionProlog
	 *            the questionProlog to set
	 */
	public void setQuestionProlog(String questionProlog) {
		this.questionProlog = questionProlog;
	}

	/**
	 * @param answerProlog
	 *            the answerProlog to set
	 */
	public void setAnswerProlog(String answerProlog) {
		this.answerProlog = answerProlog;
	}

	/**
	 * @param outputTarget
	 *            the outputTarget to set
	 */
	public void setOutputTarget(CalibrationPosition outputTarget) {
		this.outputTarget = outputTarget;
	}

	/**
	 * @param outputPath
	 *            the outputPath to set
	 */
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	/**
	 * @param combinedDocument
	 *            the combinedOutput to set
	 */
	public void setCombinedOutput(boolean combinedDocument) {
		this.combinedOutput = combinedDocument;
	}

	/**
	 * @param fileName
	 *            the sheetPrefix to set
	 */
	public void setSheetPrefix(String fileName) {
		this.sheetPrefix = fileName;
	}

	/**
	 * @param fileName
	 *            the answerFileName to set
	 */
	public void setAnswerFileName(String fileName) {
		this.answerFileName = fileName;
	}

	/**
	 * @param fileName
	 *            the questionFileName to set
	 */
	public void setQuestionFileName(String fileName) {
		this.questionFileName = fileName;
	}

	/**
	 * @param printSettings
	 *            the printSettings to set
	 */
	public void setPrintSettings(DuplexMode printSettings) {
		this.printSettings = printSettings;
	}

	/**
	 * @param mergeMode
	 *            the mergeMode to set
	 */
	public void setMergeMode(PdfCompositionType mergeMode) {
		this.mergeMode = mergeMode;
	}

	/**
	 * @param pageMargin
	 *            the pageMargin to set
	 */
	public void setPageMargin(Integer pageMargin) {
		this.pageMargin = pageMargin;
	}

	/**
	 * @param columnWidth
	 *            the columnWidth to set
	 */
	public void setColumnWidth(Integer columnWidth) {
		this.columnWidth = columnWidth;
	}

	/**
	 * @param rowHeight
	 *            the rowHeight to set
	 */
	public void setRowHeight(Integer rowHeight) {
		this.rowHeight = rowHeight;
	}

	/**
	 * @param rowSpacing
	 *            the rowSpacing to set
	 */
	public void setRowSpacing(Integer rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

	/**
	 * @param startNumber
	 *            the startNumber to set
	 */
	public void setStartNumber(Integer startNumber) {
		this.startNumber = startNumber;
	}

	/**
	 * Stored as printType and returned by getSheetType, which buildPrinter passes to each generate
	 * call.
	 */
	public void setPrintType(AnswerSheetType type) {
		this.printType = type;
	}

	@Override
	public AnswerSheetType getSheetType() {
		return this.printType;
	}

	/**
	 * The value is forwarded unchanged as the last argument of every generate call.
	 */
	public void setCopies(int copies) {
		this.copies = copies;
	}
}
