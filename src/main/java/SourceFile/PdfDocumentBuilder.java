/*
 * Renders a course's result elements into PDF, either as a standalone file for each generate call
 * or appended to one document shared between open() and close(). In standalone mode generate
 * creates the document and writer, lets the first creator render its title with an optional
 * interim watermark, applies permissions and opens the document. In shared mode it reuses the open
 * document and puts an EvaluationSection creator first. Every creator then draws the course's
 * filtered question rows through runCreators, which reports whether any row produced output. A
 * file that receives no output is deleted.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class PdfDocumentBuilder extends AbstractResultDocumentGenerator {
	private static final Logger logger = Logger.getLogger(PdfDocumentBuilder.class);

	private Document document;

	private PdfWriter writer;

	/**
	 * Stream of the shared document; it is created in open() and closed in close().
	 */
	private FileOutputStream outputStream;

	private String outputPath;

	/**
	 * Accumulates, over all generate calls since open(), whether any row produced output; close()
	 * deletes the file when it is still false.
	 */
	private boolean outputWritten;

	/** True between open() and close(), while generate() appends to one document. */
	private boolean sharedDocument;

	/** Entries collected for the shared document since open(). */
	private final List collectedEntries = new Vector();

	/**
	 * Created in open() and put ahead of the factory's creators on each generate call while a
	 * shared document exists.
	 */
	private EvaluationSection extraCreator;

	/**
	 * Chooses the encryption level in getPermissions, for standalone files and for shared
	 * documents alike.
	 */
	public boolean noPrinting = false;

	@Override
	protected final void generate(PdfRenderer reportElementFactory,
			Person addressee, String outputPath, @NonNls Language lang) {

		// Becomes true once any drawItem call returns TRUE for any creator.
		boolean written;
		RuntimeException error = null;

		Document doc = null;
		FileOutputStream os = null;

		written = false;
		try {
			AbstractReportBase[] creators;
			creators = reportElementFactory.createElements(currentEvaluation(), lang);
			fireProgress(0, "Generiere Ergebnis", "\u00d6ffne Datei");
			PdfWriter writer;
			// document is assigned only by open(), so a null value selects the standalone path.
			if (document == null) {
				doc = new Document();

				// When output is set, no file stream is opened. os stays null, so the
				// finally block never closes the caller's stream.
				if (output == null)
					os = Stuff.createFileOutputStream(outputPath);
				writer = PdfWriter.getInstance(doc, output == null ? os : output);
				writer.setStrictImageSequence(true);
				String watermark = null;

				EvaluationType state = course.getCurrentType();
				// The interim watermark is used only while the course is neither finished nor in
				// analysis and has at least one online response.
				if (state != EvaluationType.FINISHED && state != EvaluationType.ANALYZE) {
					if (course.countFor(EvaluationSource.ONLINE) > 0) {
						watermark = GeneralResultSettings.interimWatermarkText.getText(course.getEvaluation(), lang);
					}
				}
				watermark = Stuff.prepareText(watermark, true);
				creators[0].renderPdf(doc, writer, course, addressee, watermark);

				// Permissions are applied before doc.open(), since iText's PdfWriter accepts
				// encryption settings only before the document is opened.
				PdfEncryptor pe = getPermissions();
				pe.apply(writer, doc);

				doc.open();
			} else {
				doc = document;
				writer = this.writer;
				if (extraCreator != null) {
					// Shifts the factory creators one slot right, for example 3 creators become 4
					// with extraCreator at index 0.
					AbstractReportBase[] newCreators = new AbstractReportBase[creators.length + 1];
					System.arraycopy(creators, 0, newCreators, 1, creators.length);
					newCreators[0] = extraCreator;
					creators = newCreators;
				}
			}

			PdfContentByte cb = writer.getDirectContent();

			for (int i = 0; i < creators.length; i++) {
				AbstractReportBase creator = creators[i];
				// Each creator gets an equal slice of 0–100, for example with 4 creators the
				// second reports 25..50.
				int breakpoint = (int) ((double) i / creators.length * 100.0);
				int nextBreakpoint = (int) ((double) (i + 1) / creators.length * 100.0);

				if (logger.isDebugEnabled())
					logger.debug("starting creator #" + i + ": " + creator.getClass().getName() + " "
							+ breakpoint + "->" + nextBreakpoint);

				// this.addressee is the inherited role field, distinct from the addressee
				// parameter. For a lecturer report, a keep-together creator runs once per tutor
				// inside its slice, for example 25..50 with 2 tutors gives 25..37 and 37..50; with
				// no tutors it does not run at all.
				if (this.addressee == InstructorRole.DOZENT && creator.isKeepTogether()) {
					List<Person> localtutaus = course.getTutors();
					int localTuts = localtutaus.size();
					if (logger.isDebugEnabled())
						logger.debug("special case. tutausw for Doz. " + localTuts + " Tuts: " + localtutaus);

					for (int tutid = 0; tutid < localTuts; tutid++) {
						Person tut = localtutaus.get(tutid);
						written |= runCreators(creator, doc, cb, writer, tut, breakpoint + tutid
								* (nextBreakpoint - breakpoint) / localTuts, breakpoint + (tutid + 1)
								* (nextBreakpoint - breakpoint) / localTuts, reportElementFactory, lang);
					}
				} else if (this.addressee == InstructorRole.DOZENT) {
					Person target;
					// Parallel courses use the person passed to generate; other courses use the
					// course's own lecturer.
					if (ParallelCourseConfig.isParallel(course)) {
						if (logger.isDebugEnabled())
							logger.debug("targettype dozent, parallelva, using addressee " + addressee);
						target = addressee;
					} else {
						target = course.getLecturer();
						if (logger.isDebugEnabled())
							logger.debug("targettype dozent, not parallel, using dozent " + target);
					}
					written |= runCreators(creator, doc, cb, writer, target, breakpoint, nextBreakpoint,
							reportElementFactory, lang);
				} else {
					written |= runCreators(creator, doc, cb, writer, addressee, breakpoint,
							nextBreakpoint, reportElementFactory, lang);
				}
			}

		} catch (DocumentException e1) {
			logger.error("while generating", e1);
			throw new CatalogException("Fehler in der PDF-Generierung");
		} catch (ReportException e) {
			throw new CatalogException(e.getMessage());
		} catch (RuntimeException e) {
			// a runtime failure is passed on once the document and stream are closed
			error = e;
		} finally {
			// Cleanup runs only in standalone mode; a shared document and its stream stay open
			// until close().
			if (this.document == null) {
				if (doc != null) {
					try {
						doc.close();
					} catch (Exception e) {
						// A failure while closing is reported only when no earlier runtime error
						// is pending, so the first error wins.
						if(error == null)
							error = new CatalogException(e);
					}
					if (!written) {
						if (logger.isDebugEnabled())
							logger.debug("no output done! killing " + outputPath);
						new File(outputPath).delete();
					}
				}

				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
						logger.error("While closing fileoutputstream", e);
					}
			}
		}

		if (error != null)
			throw error;

		// Output that produced nothing is handed to addPending together with its addressee.
		if (!written)
			addPending(reportElementFactory, addressee);

		outputWritten |= written;
	}

	private PdfEncryptor getPermissions() {
		final PdfEncryptor pe;
		if (noPrinting){
			pe = new PdfEncryptor(EncryptionLevel.NO_PRINTING);
		}else{
			pe = new PdfEncryptor(EncryptionLevel.NONE);
		}
		return pe;
	}

	@Override
	public final String getFileExtension() {
		return "pdf";
	}

	@Override
	public final void open(String outputPath, String headertext, FontFamily font, String subheader) {
		outputWritten = false;
		try {
			document = new Document();
			sharedDocument = true;
			this.outputPath = outputPath;
			extraCreator = new EvaluationSection();
			collectedEntries.clear();
			outputStream = Stuff.createFileOutputStream(outputPath);
			writer = PdfWriter.getInstance(document, outputStream);
			writer.setStrictImageSequence(true);
			if (!Stuff.isBlank(headertext)) {
				Phrase phrase = new Phrase();

				for (Chunk chunk : (Vector<Chunk>) PdfUtils.toStyledChunks(headertext, font)) {
					phrase.add(chunk);
				}

				HeaderFooter header = new HeaderFooter(phrase, false);
				header.setAlignment(Element.ALIGN_CENTER);
				header.setBorder(Rectangle.NO_BORDER);
				document.setHeader(header);
			}

			PageHeaderFooter footer = new PageHeaderFooter("\u2013 ", " \u2013", font);
			footer.setBorder(Rectangle.NO_BORDER);
			footer.setAlignment(Element.ALIGN_CENTER);
			footer.setTop(0);
			footer.setBottom(0);
			document.setFooter(footer);

			PdfEncryptor pe = getPermissions();
			pe.apply(writer, document);

			document.open();
		} catch (DocumentException e1) {
			throw new CatalogException("Fehler in der PDF-Generierung");
		}
	}

	@Override
	public final boolean close() {
		if (document != null)
			document.close();

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				logger.error("While closing fileoutputstream", e);
			}
		}
		if (!outputWritten) {
			if (logger.isDebugEnabled())
				logger.debug("no output done! killing " + outputPath);
			new File(outputPath).delete();
		}
		return outputWritten;
	}

	@SneakyThrows
	private boolean runCreators(AbstractReportBase creator, Document doc, PdfContentByte cb,
			PdfWriter writer2, Person asWho, int fromProgress, int toProgress,
			PdfRenderer reportElementFactory, Language lang) throws ReportException {
		boolean written;
		creator.renderPdfWithOptions(doc, writer2, course, asWho, addressee, lang);
		PageBuilder itCol2 = new PageBuilder(course.getCourseSpec(), creator.getFilter(), lang);
		List<SurveyElement> questions2 = itCol2.firstStepQuestions();

		if (logger.isDebugEnabled())
			logger.debug("Number of rows:" + questions2.size());
		int rowProgress = 0;
		int total2 = questions2.size();

		String subTitle = null;
		written = false;
		for (SurveyElement question : questions2) {
			rowProgress++;
			SurveyElement abstractQuestion = question;
			if (question.type == ElementType.SUB_HEADING)
				subTitle = question.getText();
			reportProgress(rowProgress, total2, fromProgress, toProgress, subTitle, question.getText(),
					reportElementFactory);
			if (logger.isDebugEnabled())
				logger.debug("calling handleQ: " + question);
			Boolean handled = creator.drawItem(doc, cb, writer2, abstractQuestion);
			if (handled != null)
				written |= handled;
		}
		creator.beginPdf(doc, writer2);
		return written;
	}
}
