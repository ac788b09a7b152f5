package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the settings of an integrated exam print job and passes them to the printer.
 */
public final class ExamPrintSettings implements ExamExporter {
	/**
	 * The sheet printer used to print the actual question pages.
	 */
	PercentSplitTable printer;
	/**
	 * The main coordinator for the current print job.
	 */
	private PermutationSheetGenerator printJob;
	Integer maxPages;
	Boolean bothSides;
	Boolean showBorders;
	Integer marginLeft;
	Integer marginTop;
	Integer marginBottom;
	String headerText;
	PdfCompositionType mergeMode;
	String filePattern;
	DuplexMode duplexMode;
	Integer firstPageNumber;
	Boolean colorPrinting;
	Boolean autoRotate;
	String watermark;
	Integer columnCount;
	CalibrationPosition paperLayout;
	String sheetTitle;
	Boolean useHeader;
	AnswerSheetType sheetKind;

	/**
	 * Creates a new settings structure.
	 */
	public ExamPrintSettings(boolean sampleSolution) {
		if (sampleSolution) {
			// The sample-solution renderer is stored as a PercentSplitTable, so generate
			// configures both kinds the same way.
			printer = new SampleSolutionRenderer();
		} else {
			printer = new PercentSplitTable();
		}
		// The print job stays bound to this one printer. Each generate call changes that same
		// printer, so values persist between runs unless overwritten.
		printJob = new PermutationSheetGenerator(printer);
	}

	/**
	 * Maps the output mode to the file names that will be written.
	 */
	@Override
	public final Map transform(Map clone, File targetPath) {
		// Only a map with exactly one entry is supported. Any other size throws.
		if (clone.size() != 1) {
			throw new UnsupportedOperationException("Not implemented yet");
		}
		final HashMap result = new HashMap();
		// For individual output, the single map value gives the participants, and filePattern
		// yields one name per participant.
		if (mergeMode == PdfCompositionType.INDIVIDUAL) {
			final List list = (List) clone.values().iterator().next();
			// An individual file for each participant.
			result.put(SheetOutputMode.INDIVIDUAL, Application.buildParticipantLabels(filePattern,
				list));
		} else {
			result.put(SheetOutputMode.ALL_IN_ONE,
				new ArrayList<>(Collections.singletonList(targetPath.getName())));
		}
		return result;
	}

	/**
	 * Delegates to the variable field.
	 */
	@Override
	public final AnswerSheetType getSheetType() {
		return sheetKind;
	}

	/**
	 * Delegates to the variable field.
	 */
	@Override
	public final PdfCompositionType getCompositionType() {
		return mergeMode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DuplexMode getSettings() {
		return duplexMode;
	}

	/**
	 * Delegates to the variable field.
	 */
	@Override
	public final CalibrationPosition getLayoutStrategy() {
		return paperLayout;
	}

	/**
	 * Delegates to the variable field.
	 */
	@Override
	public final String getFileExtension() {
		return sheetTitle;
	}

	/**
	 * Transfers all printing settings to the printer and returns the configured print job.
	 */
	@Override
	public final BackgroundTask generate(RenderMode printMode, File targetFile,
		CancelListener listener, List prepared, EncryptionLevel encrypted, OutputMode outputMode) {

		final PdfEncryptor encryptor = new PdfEncryptor(encrypted);
		// A preview always goes to a single file, whatever the merge mode.
		if (mergeMode == PdfCompositionType.ONE_MERGED || printMode == RenderMode.PREVIEW) {
			// A preview target that is not a PDF file gets a file name appended.
			if (printMode == RenderMode.PREVIEW
				&& !targetFile.getAbsolutePath().endsWith(".pdf")) {
				// A target not ending in ".pdf" is treated as a directory: "/tmp/out" becomes
				// "/tmp/out/Pruefung.pdf". The check is case-sensitive.
				targetFile = new File(targetFile.getAbsolutePath(), "Pruefung.pdf");
			}
			printJob.configureOutput(targetFile.getAbsolutePath(), encryptor);
		} else {
			// For separate files, filePattern names the files and targetFile is their directory.
			printJob.configureOutput(filePattern, null, encryptor);
			printJob.setOutputPath(targetFile.getAbsolutePath());
		}
		printJob.setSheetData(prepared, null);
		printer.showPoints = showBorders;
		printer.pageNumbersVisible = autoRotate;
		printer.boldEnabled = colorPrinting;
		// useHeader must not be null, or unboxing throws NullPointerException.
		if (useHeader) {
			printer.dropdownTemplate = headerText;
		} else {
			printer.dropdownTemplate = null;
		}
		printer.boldEnabled = colorPrinting;
		printer.setPrefix(watermark);
		printer.fontSize = columnCount;
		printer.setIndex = marginLeft;
		printer.paperId = marginTop;
		printer.copyIndex = marginBottom;
		printer.setMode(printMode);
		printer.outputMode = outputMode;
		printer.hasExternalIds = bothSides;

		printer.setDuplex(duplexMode);
		// The same value sets the printer's split percentage and the current catalog's column
		// ratio.
		printer.splitPercent = firstPageNumber;
		final QuestionCatalog cat = SingleCatalogDesigner.getCurrentCatalog();
		// Without a current catalog, only the printer is updated.
		if (cat != null) {
			cat.columnRatio = firstPageNumber;
		}

		// A null value or 50 leaves the printer's scale untouched.
		if (maxPages != null && !maxPages.equals(50)) {
			printer.setScale(maxPages);
		}

		// The listener gets the target file after any preview rewrite.
		printJob.setFinishedListener(new PrintFinishedListener(this,
			targetFile));
		printJob.setCanceledListener(listener);
		return printJob;
	}

}
