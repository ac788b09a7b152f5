package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Task zum Generieren des Gesamtauswerdungsdokuments.
 */
public class ValueResultsTask extends BackgroundTask
		implements FileOutputProvider {
   	
	private static final Logger logger = Logger.getLogger(ValueResultsTask.class);
	private File outputDirectory;
	private List resultSets;
	private ArrayList generatedFiles = new ArrayList();

	public String displayName;
	private ResultExporter fileNamer;
	private boolean useOutputPath;
	
	private boolean exportCsv;
	private LoggingException configError;

	/* Der Ausgabetyp. Siehe dazu OutputFormat */
	private OutputFormat outputType;
	
	/**
	 * If this variable is <code>null</code>, {@link #execute()} sets it to
	 * {@link Language#CANONICAL_LANGUAGE}.
	 */
	private @Nullable Language language;
	
	/** 
	 * Das Trennzeichen für die CSV-Datei.
	 * 
	 * Kann <code>null</code> sein, in diesem Fall wird ein Standardwert verwendet.
	 */
	private Character separator;
	
	/** 
	 * Zeichen, das zum Quoting verwendet wird.
	 * 
	 * Kann <code>null</code> sein, in diesem Fall wird ein Standardwert verwendet.
	 */
	private Character quoteChar;
	
	/** 
	 * Zeichen, das zum Escaping von Sonderzeichen verwendet wird.
	 * 
	 * Kann <code>null</code> sein, in diesem Fall wird ein Standardwert verwendet.
	 */
	private Character escapeChar;

	@Override
	public boolean cancelable() {
		return true;
	}

	@Override
	public void execute() {

		// A configuration error is reported before anything else, even when there are no result
		// sets.
		if (this.configError != null) {
			throw new DetailedException2(this.configError.getMessage());
		}
		int enumCount = this.resultSets.size();
		if (enumCount == 0) {
			throw new DetailedException2(
					"Für die gewählten Parameter sind keine Ergebnisse berechenbar.");
		}

		if (this.language == null) {
			this.language = Language.CANONICAL_LANGUAGE;
		}
		
		// Cleared before and after the run so cached lookups do not carry over between runs.
		LookupCache.clearCache();
		long start = 0;
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
		}

		// Each result set gets an equal share of 0..100. With 4 sets, set 2 runs from 25 to 50.
		final double progress = 100.0D / enumCount;
		String name = getName();
		for (int i = 0; i < enumCount; i++) {
			// Cancellation is checked once per set, per collector and per pair.
			checkCanceled();
			final int low = (int) (i * progress);
			final int high = (int) ((i + 1) * progress);
			fireProgress(1.0, low, high, name, name);
			AbstractPrintableSection item = (AbstractPrintableSection) this.resultSets
					.get(i);

			AbstractPrintableSection doc = item;

			ScoreCollector[] scoreCollectors = item.scores;
			// Integer division happens before the conversion to double. For example, 2 collectors
			// give 80/3 = 26, not 26.67, and 3 collectors give 20.
			double progressPer = 80 / (scoreCollectors.length + 1);
			double currentProgress = 1.0;
			for (int j = 0, m = scoreCollectors.length; j < m; j++) {
				ScoreCollector collector = scoreCollectors[j];
				checkCanceled();

				// forward data to collector, including progress
				double segmentStart = currentProgress;
				double segmentEnd = currentProgress + progressPer;
				Collection pairs = doc.collectItems();
				double pairProgress = segmentStart;
				// The last 10 units of each collector's segment are kept for the total row. If
				// there are no pairs, the increment is infinite but never used, because the loop
				// body does not run.
				final double progressIncr = (segmentEnd - 10.0 - segmentStart)
						/ pairs.size();
				for (CourseLecturerPair pair : (Collection<CourseLecturerPair>) pairs) {
					this.checkCanceled();

					this.fireProgress(pairProgress, segmentEnd, low, 90.0,
							name, "Veranstaltung: " + pair.course.getName());
					pairProgress += progressIncr;
					Person lecturer = pair.lecturer;
					collector.setContext(pair.course, lecturer);
					doc.addScores(collector);
					collector.finish();
				}
				
				// draw collectors total row
				this.fireProgress(pairProgress, segmentEnd, low, 90.0,
						name, "Berechne Summenwerte");
				collector.addRow(this, pairProgress, segmentEnd, low, 90.0,
						name, "Berechne Summenwerte");
				
				// go to next collector
				currentProgress += progressPer;
			}
			fireProgress(90.0, low, high,
					name, name);
			
			String fSubName = doc.getFileName();
			String fileName;

			// no explicit file name, let the file namer create one
			if (fSubName == null) {
				// With no explicit file name, the namer derives one from the section. Otherwise
				// the name is resolved inside outputDirectory.
				fileName = this.fileNamer.export(this.outputDirectory, doc, doc, null);
			} else {
				fileName = new File(this.outputDirectory, fSubName).getAbsolutePath();
			}
			String outputPath;
			// Only with useOutputPath does the output stay next to fileName and get listed in
			// generatedFiles. Otherwise it goes to a temporary file and is not listed.
			if (this.useOutputPath) {
				if (!fileName.endsWith("." + outputType.extension)) {
					outputPath = fileName + "." + outputType.extension;
				} else {
					outputPath = fileName;
				}
			} else {
				try {
					outputPath = Initializer.createTempFile("cer",
							outputType.extension, true).getAbsolutePath();
				} catch (IOException e) {
					logger.error("tmpfile not creatable", e);
					throw new CatalogException(Messages.getDefaultMessage(
							"createvalresults.er.could.not.create.tempfile", new Object[0]), e
					);
				}
			}
			
			Document document = null;
			WordprocessingMLPackage documentDocx = null;
			try {
				if (this.outputType == OutputFormat.PDF) {
					document = doc.createDocument();

					final PdfWriter writer = PdfWriter.getInstance(document,
							Stuff.openOutputStream(outputPath));
					writer.setStrictImageSequence(true);
					doc.createEncryptor().apply(writer, document);
					doc.beginPdf(document, writer);
					document.open();

					doc.renderPdfSection(document, writer, writer
							.getDirectContent(), this.language);
					if (this.useOutputPath) {
						this.generatedFiles.add(outputPath);
					}
				} else if (this.outputType == OutputFormat.DOCX) {
					documentDocx = DocxUtils.createPackage();
					doc.beginDocx(documentDocx);
					doc.renderDocxSection(documentDocx, language);
					
				} else {
					throw new IllegalArgumentException("Unknown result doc type: " + this.outputType);
				}
				
				if (this.exportCsv) {
					final String sep;
					if (separator == null) {
						sep = ";";
					} else {
						sep = String.valueOf(separator);
					}
					
					final String quote;
					if (quoteChar == null) {
						quote = "\"";
					} else {
						quote = String.valueOf(quoteChar);
					}
					
					final String escape;
					if (escapeChar == null) {
						// The escape character defaults to CsvDelimiterPanel.DECIMAL_SEPARATOR,
						// the separator to ";" and the quote to a double quote.
						escape = String.valueOf(CsvDelimiterPanel.DECIMAL_SEPARATOR);
					} else {
						escape = String.valueOf(escapeChar);
					}
					
					// The CSV is written beside fileName, not outputPath, even when the main
					// output goes to a temporary file.
					doc.exportCsv(fileName + ".csv", sep, quote, escape);
				}
			} catch (DocumentException e) {
				logger.error("While creating document", e);
				throw new DetailedException2(e.getMessage());
			} catch (ReportException e) {
				throw new DetailedException2(e.getMessage());
			} catch (Docx4JException e) {
				logger.error("While creating document", e);
				throw new DetailedException2(e.getMessage());
			} catch (Exception e) {
				logger.error("While creating document", e);
				throw new DetailedException2(e.getMessage());
			} finally {
				if (document != null) {
					// Closing writes the PDF to disk. It is skipped when the document was never
					// opened.
					if (document.isOpen()) {
						document.close();
					}
					document = null;
				}
				// The DOCX is saved in finally, so it is still written when the CSV export throws.
				// A failed save is logged and reported as an error, and the path is not listed.
				if (documentDocx != null) {
					final File file = new File(outputPath);
					
					try {
						documentDocx.save(file);
						if (this.useOutputPath) {
							this.generatedFiles.add(outputPath);
						}
					} catch (Docx4JException e) {
						logger.error("While saving docx", e);
						throw new DetailedException2(e.getMessage());
					}
					
					documentDocx = null;
				}
			}
		}
		LookupCache.logStats();
		LookupCache.clearCache();
		if (logger.isDebugEnabled()) {
			long stop = System.currentTimeMillis();
			logger.debug("Creating this document took "
					+ Stuff.formatDuration((stop - start) / 1000L));
		}
		fireProgress(99, name, name);
	}

	@Override
	public String getName() {
		if (this.displayName == null) {
			return Messages.getDefaultMessage("createvalresults.ti.gen.global.result", new Object[0]);
		}
		return this.displayName;
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Konfiguriert die Task..
	 * 
	 * @param outputDirectory
	 *            Verzeichnis, in das die fertigen Dokumente geschrieben werden
	 *            sollen.
	 * @param resultSets
	 *            Die Liste der zu aus den aktuellen parametern generierbaren
	 *            Dokumente, vom Typ
	 *            <code>AbstractPrintableSection</code>.
	 * @param fileNamer
	 *            Objekt, das für die Benennung der Ausgabedokumente
	 * verantwortlich ist.
	 * @param outputType
	 *            Der Ausgabetyp - PDF, DOCX, ...
	 * @param language
	 *            Die Sprachvariante, die verwendet werden soll.
	 */
	public final void configure(String outputDirectory, List resultSets,
			LoggingException configError, ResultExporter fileNamer,
			boolean useOutputPath, boolean csv, Character separator, Character quoteChar, Character
			escapeChar, OutputFormat outputType, @NotNull Language language) {
		this.configError = configError;
		this.outputType = outputType;
		this.language = language;
		
		
		this.outputDirectory = new File(outputDirectory);
		this.resultSets = resultSets;
		this.fileNamer = fileNamer;
		this.useOutputPath = useOutputPath;
		this.exportCsv = csv;
		this.separator = separator;
		this.quoteChar = quoteChar;
		this.escapeChar = escapeChar;
		// Clears files from an earlier run. Later runs without a new configure call keep adding to
		// the list.
		this.generatedFiles.clear();
	}

	@Override
	public final List getGeneratedFiles() {
		// Sorts the live list in place and returns it, not a copy.
		Collections.sort(this.generatedFiles);
		return this.generatedFiles;
	}
}
