/*
 * Lays out a paper questionnaire as a PDF with the com.lowagie PDF library and records where every
 * printed answer field landed, so that scanned sheets can be evaluated. execute reads the page,
 * range and format texts from the settings record. Unless previewing, it creates the questionnaire
 * record, then renders the rows into a PDF. handleGenericTag turns each chunk tag and its
 * rectangle into field positions grouped per question; writeXml then stores these with the corner
 * marks, page-ID box and calibration boxes as evaluation XML. Optional processors rewrite the file
 * through temp files, and init and setSource must run before execute.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.RecoState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Basisklasse für das Erstellen von Papierfragebögen.
 */
public abstract class AbstractCreatePaper extends BackgroundTask implements FileOutputProvider
{

	static final Logger LOG = Logger.getLogger(AbstractCreatePaper.class);

	/**
	 * Set through setMode; execute only logs when it is still null, and isPreview is then false,
	 * so the run is treated as a database run.
	 */
	protected RenderMode mode;

	/**
	 * Answer position given to the not-readable option in createOptionTable.
	 */
	private static int IGNORED_ID = Integer.parseInt("-2");
	/**
	 * Answer position of the other-text option and handler of its free-text field;
	 * handleGenericTag frames a FREETEXT field with this handler, and createQuestionElement writes
	 * a block whose question index equals either constant as a person-selection MCQUESTION.
	 */
	private static int UNKNOWN_ID = Integer.parseInt("-3");

	/**
	 * Inset of the corner marks from each page edge; drawCornerMarks strokes the L-shapes at this
	 * offset, and writeXml reports it, converted to cm, as the mark radius.
	 */
	protected static final float MARK_WIDTH = PdfUtils.cmToPoints(0.6f);
	/**
	 * Arm length of each L-shaped corner mark; writeXml adds 3.5 points to it to get the width of
	 * each reported mark square.
	 */
	private static float MARK_GAP = PdfUtils.cmToPoints(0.5f);


	/**
	 * Offset of the page-ID box's top edge above the lower page edge, in drawPageMark's downward
	 * Graphics2D coordinates; handleGenericTag also refuses any answer field whose bottom lies
	 * below it.
	 */
	private static final float MARK_BOTTOM = PdfUtils.cmToPoints(0.48f)+MARK_WIDTH;
	/**
	 * Distance from the right page edge to the right side of the page-ID box (0.3 cm plus mark
	 * width and gap); drawSubtitle right-aligns its text at the same x.
	 */
	static final float MARK_RIGHT = PdfUtils.cmToPoints(0.3f)+MARK_WIDTH+MARK_GAP;
	/**
	 * Height of the page-ID box, split into four rows of cells by drawPageMark; cut to whole
	 * points.
	 */
	private static int MARK_HEIGHT = (int)PdfUtils.cmToPoints(0.6f);
	/**
	 * Width of the page-ID box, split into nine columns by drawPageMark.
	 */
	static final int MARK_BOX_WIDTH = (int)PdfUtils.cmToPoints(1.35f);

	static
	{
		PdfUtils.cmToPoints(2.8f);
	}

	/**
	 * Passed to every tagged symbol chunk; in drawPageMark it also adds a red outline of the
	 * page-ID box.
	 */
	public boolean showDebugMarks = false;

	/**
	 * Settings record that supplies the page-number, range, format and hint texts, the logo, the
	 * column ratio and the cell style; chosen in init.
	 */
	protected ListItem2 pqsQuestionnaire;

	protected Course2 pqs;

	/**
	 * Sprache, in der das Dokument erstellt werden soll.
	 */
	protected Language language;

	/**
	 * Dateiname des erzeugten PDF-Fragebogens
	 */
	protected String questionnaireFile;
	/**
	 * Database record created by execute in database mode; writeXml stores the evaluation XML,
	 * page count and print date in it, and deleteQuestionnaire removes it when a run fails.
	 */
	protected Questionnaire questionnaire;

	/**
	 * Anzahl der Seiten.
	 */
	int pageCount;

	PdfTemplate pageTemplate;

	/**
	 * Text für Seitenangaben.
	 */
	String pageTotalText;

	/**
	 * execute ANDs this with a non-blank page text, so once switched off it stays off for later
	 * runs of the same object.
	 */
	public boolean pageNumbersVisible = true;

	/**
	 * Enthält der Text sowohl die aktuelle Seitenzahl als auch die Seitengesamtzahl?
	 */
	boolean hasPageTotal;

	/**
	 * Range template from the settings' other text, with min and max turned into {0} and {1};
	 * passed to getNumberLabel for wide number ranges.
	 */
	private String minText;
	/**
	 * Format template from the settings hint, with format turned into {0}; passed to getFillerText
	 * for recognition fields.
	 */
	private String formatText;
	/**
	 * Second range template, from the settings caption, with the same {0} and {1} placeholders;
	 * passed to getFillerText as its range text.
	 */
	private String maxText;

	/**
	 * Wenn true, handelt es sich um einen generischen Bogen.
	 */
	protected boolean generic;

	/**
	 * Set by setSource; execute applies it to the writer before the page event handler is
	 * registered, so it must be set before execute runs.
	 */
	protected PdfEncryptor paperStamp;

	/**
	 * Erstellungszeitpunkt, wird als Druckdatum gespeichert.
	 */
	protected Date createdDate;
	/** How the printed sheets are laid out on paper; null for single-sided. */
	protected DuplexMode duplex;
	/** Text of the page header; see getHeaderText. */
	protected String headerText;
	/** Set once a subtitle line has been drawn at the top of a page. */
	boolean hasTitleLine;
	/** Distance of the page header's top from the upper page edge, below the marks. */
	static final float headerMargin = MARK_WIDTH + 3.5f;

	/**
	 * Ob die Barcode-Position in die Auswertungs-XML geschrieben wird.
	 */
	boolean barcodeUsed;

	/**
	 * Counts rows that asked their table to keep together; execute resets it to -1, and addRow and
	 * addCellRow raise it.
	 */
	protected int keepTogetherCount;
	/**
	 * Error text set by drawPageMark when a page number exceeds getPageHeight; execute's finally
	 * block then deletes the record and the written file and throws it.
	 */
	private String pendingError;

	/**
	 * Zellen mit Rahmenlinien statt mit zusätzlichem Abstand absetzen.
	 */
	protected boolean borderedCells;

	/**
	 * Fonts built on demand; execute clears every slot, so each run builds them anew for the
	 * current settings.
	 */
	protected FontSet styles = new FontSet(this);

	/**
	 * PageStamper objects that applyPageEvents stamps onto pages and saveLists stores with the
	 * questionnaire after the PDF is written; may be null.
	 */
	public List extraPageEvents;

	/**
	 * Barcode-Typen aus den Markierungs-Tags, nach Antwort-ID.
	 */
	private final Map barcodeTypes = new HashMap();

	/**
	 * Default is null; addAnswerElements indexes this array by answer ID for permutation blocks,
	 * so a subclass that emits permutation tags has to return one type per answer index.
	 */
	protected PdfUtils.OType[] getPermutationTypes()
	{
		return null;
	}

	/**
	 * A white bold exclamation mark in a black, centered cell.
	 */
	protected static PdfPCell createMarkerCell()
	{
		Phrase tmp;
		PdfPCell result;

		tmp = new Phrase("!", new Font(Font.HELVETICA, 14, Font.BOLD, Color.WHITE));
		result = new PdfPCell(tmp);
		result.setBackgroundColor(Color.BLACK);
		result.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
		return result;
	}

	protected AbstractCreatePaper()
	{
		this(false);
	}

	protected AbstractCreatePaper(boolean generic)
	{
		this.generic = generic;
	}


	/**
	 * PQS darf nicht null sein.
	 * @param pqs
	 * @param lang
	 * @throws IllegalArgumentException  PQS is null.
	 */
	public void init(Course2 pqs, Language lang, ListItem2 pqsQuest)
	{
		// Course and language are stored before the check, so they stay set even when the
		// exception is thrown.
		this.pqs = pqs;
		this.language = lang;
		// A missing settings record falls back to the course default; init fails only when that
		// default is missing too.
		if (pqsQuest==null)
			pqsQuest = this.pqs.getDefaultSetting();
		if (pqsQuest==null)
			throw new IllegalArgumentException("PQS must not be null");
		this.pqsQuestionnaire = pqsQuest;
		// Hidden settings switch to bordered cells, which styleCell then leaves untouched.
		this.borderedCells = pqsQuest.isHidden();
	}

	protected String getSubtitle()
	{
		return null;
	}

	/**
	 * Keeps at most the first five characters: 'abcdefg' gives 'abcde', while shorter strings and
	 * null come back unchanged.
	 */
	public static String truncate(String s)
	{
		if (s==null)
			return s;
		if (s.length()>5)
		{
			s = s.substring(0, 5);
		}
		return s;
	}

	/**
	 * Setzt die Ausgabedatei und den Seitenstempel.
	 * @param filename
	 */
	public final void setSource(String filename, PdfEncryptor enc)
	{
		// The name may hold a $$questionnaireid$$ placeholder, which execute replaces once the
		// record ID is known.
		questionnaireFile = filename;
		paperStamp = enc;
	}

	@Override
	public String getName()
	{
		return Messages.getString("abstractcreatepq.name");
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Runs the whole job: prepare texts and the record, render into a PDF, then in database mode
	 * store the PDF, page stampers and evaluation XML, and finally pass the file through each
	 * processor. Failures surface as CatalogException or DetailedException2, and pendingError is
	 * checked only after the document is closed.
	 */
	@Override
	public void execute()
	{
		ArrayList processors;
		String tempQuestName;

		if (mode==null)
			LOG.error("Mode ist nicht gesetzt", new IllegalStateException());

		// With no processors the PDF is written straight to the target; otherwise it goes to a
		// temp file that the processor chain reads.
		processors = getRowList();
		if (processors.isEmpty())
			tempQuestName = questionnaireFile;
		else
			tempQuestName = createTempFile();

		// Cleared per run, so a page overflow from an earlier run is not reported again.
		this.pendingError = null;
		Document document = new Document();
		List evaluations = new Vector();
		List supplements = new Vector();
		List calibrations = new Vector();
		OutputStream out = null;
		fireProgress(20, Messages.getString("abstractcreatepq.name"), Messages.getString("abstractcreatepq.pr.openfile"));
		try
		{
			// keepTogetherCount starts at -1; the first row that keeps together raises it straight
			// to 1.
			pageCount = 0;
			keepTogetherCount = -1;
			styles.titleFont = null;
			styles.headerFont = null;
			styles.bodyFont = null;
			styles.pageNumberFont = null;
			styles.footerFont = null;
			styles.sectionFont = null;
			styles.questionFont = null;
			styles.subtitleFont = null;
			styles.captionFont = null;
			styles.textFont = null;

			// Time stamp written into the XML as print date and used by replaceDateTokens for
			// footers.
			createdDate = new Date();
			// Page text from the settings tooltip, with page turned into {0}; if it held
			// $$pagetotal$$, that token is removed and hasPageTotal records that a total is
			// wanted.
			pageTotalText = pqsQuestionnaire.getTooltip(language);
			pageTotalText = Stuff.replaceVariable(pageTotalText, "page", "{0}");
			hasPageTotal = pageTotalText.contains("$$pagetotal$$");
			if (hasPageTotal)
				pageTotalText = Stuff.replaceVariable(pageTotalText, "pagetotal", "");
			pageNumbersVisible = pageNumbersVisible && !pageTotalText.trim().isEmpty();

			minText = pqsQuestionnaire.getOtherText(language);
			minText= Stuff.replaceVariable(minText, "min", "{0}");
			minText= Stuff.replaceVariable(minText, "max", "{1}");
			formatText = pqsQuestionnaire.getHint(language);
			formatText = Stuff.replaceVariable(formatText, "format", "{0}");
			maxText = pqsQuestionnaire.getCaption(language);
			maxText= Stuff.replaceVariable(maxText, "min", "{0}");
			maxText= Stuff.replaceVariable(maxText, "max", "{1}");

			// Outside preview the record must exist with an ID before rendering, since that ID
			// replaces the file name placeholder below.
			if (isDatabaseMode())
			{
				questionnaire = createQuestionnaire();
				if (questionnaire==null || questionnaire.getId()==null)
					throw new CatalogException(Messages.getString("abstractcreatepq.er.couldnotcreatequest"));
			}
			// With record ID 42, 'q_$$questionnaireid$$.pdf' becomes 'q_42.pdf'; without a record
			// the digits inside the placeholder are kept, so '$$questionnaireid007$$' becomes
			// '007' and a bare placeholder disappears.
			if (questionnaire!=null && questionnaire.getId()!=null)
			{
				String save;
				save = String.valueOf(questionnaire.getId());
				tempQuestName = tempQuestName.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", save);
				questionnaireFile = questionnaireFile.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", save);
			} else {
				tempQuestName = tempQuestName.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", "$1");
				questionnaireFile = questionnaireFile.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", "$1");
			}
			// Margins depend on the title font, so they are set before the writer is created and
			// the document opened.
			applyMargins(document);

			out = Stuff.createOutputStream(tempQuestName);
			PdfWriter pdfWriter = PdfWriter.getInstance(document, out);
			// Empty content, the page stamp and the page event handler are all in place before
			// open, so they already take effect on the first page.
			addEmptyContent(document);
			paperStamp.apply(pdfWriter, document);
			// The three lists are filled while the document is rendered and read only after it has
			// been closed.
			pdfWriter.setPageEvent(new PageEventHandler(this, evaluations, supplements, calibrations));
			document.open();
			renderRows(document, pdfWriter);
			finishForm(pdfWriter, document);
		} catch (DocumentException | IOException e) {
			// A PageConflictException raised while writing arrives as the cause; its message names
			// the question and is shown to the user rather than logged and wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof PageConflictException)
			{
				throw new DetailedException2(Messages.getString("abstractcreatepq.er.couldnotcreatequest"),cause.getMessage());
			} else {
				LOG.error("while creating paper", e);
				throw new CatalogException(Messages.getString("abstractcreatepq.er.couldnotcreatequest"),e);
			}
		} catch (CatalogException e) {
			throw e;
		} catch (Exception e) {
			ErrorDispatcher.notifyError(Messages.getString("abstractcreatepq.er.couldnotcreatequest"), e, false, null, this.getClass());
			throw new CatalogException(Messages.getString("abstractcreatepq.er.couldnotcreatequest"),e);
		} finally {
			// Closing the document finishes the PDF; only when it never opened is the raw stream
			// closed directly.
			if (document.isOpen())
				document.close();
			else if (out != null)
			{
				try {
					out.close();
				} catch (IOException e) {
					LOG.error("", e);
				}
			}
			// Page overflow found during rendering: remove the record and the partial file, add a
			// note when the file cannot be deleted, then throw. With no processors the partial
			// file is the target itself.
			if (pendingError!=null)
			{
				deleteQuestionnaire();
				if (!new File(tempQuestName).delete())
					pendingError += Messages.getString("abstractcreatepq.er.deletemanual", tempQuestName);
				throw new DetailedException2(pendingError);
			}
		}

		// Everything from here to the processors needs the record, so it runs only outside
		// preview.
		if (isDatabaseMode())
		{
			fireProgress(90, Messages.getString("abstractcreatepq.pr.createpdf"), Messages.getString("abstractcreatepq.pr.savingtodb"));
			// A subclass returning false from isPersistent keeps the PDF out of the record; a
			// failed save removes the record.
			if (isPersistent())
			{
				try {
					questionnaire.savePDF(new File(tempQuestName));
					if (!questionnaire.writeChanges())
						LOG.error("Could not save PDF to database");
				} catch (SQLException e) {
					deleteQuestionnaire();
					throw new CatalogException(Messages.getString("abstractcreatepq.er.could.not.save.pdf"),e);
				}
			}

			saveLists(questionnaire, extraPageEvents);

			// Text fields are merged before writeXml, so the XML holds one area per free-text
			// block; a failed XML write removes the record.
			markCheckboxes(evaluations);
			if (!finishDocument(document, evaluations, supplements, calibrations))
			{
				deleteQuestionnaire();
				throw new CatalogException(Messages.getString("abstractcreatepq.er.could.not.save.xml"));
			}
		}
		fireProgress(91, Messages.getString("abstractcreatepq.pr.createpdf"), Messages.getString("abstractcreatepq.pr.creating"));
		// Each processor reads the previous file and writes the next: with three processors, temp0
		// to temp1, temp1 to temp2, temp2 to questionnaireFile. Progress runs from 92 to 96.
		if (!processors.isEmpty())
		{
			int cnt = 0;
			for (Iterator it = processors.iterator(); it.hasNext();)
			{
				PdfProcessor fped = (PdfProcessor)it.next();
				fireProgress((cnt++), processors.size(), 92, 96, fped.getDescription(), fped.getDescription());
				String nextTemp;
				if (it.hasNext())
					nextTemp = createTempFile();
				else
					nextTemp = questionnaireFile;
				fped.insertFields(tempQuestName, nextTemp, pqs);
				tempQuestName = nextTemp;
			}
		}
	}

	/**
	 * Render page content.
	 * @param document
	 * @param pdfWriter
	 * @throws DocumentException
	 */
	protected void renderRows(Document document, PdfWriter pdfWriter) throws DocumentException
	{
		ElementBlock page;

		// Header first; filled is true when the intro text put content on the page.
		boolean filled = addHeaderBlock(document);

		// Without page borders only the header block is written.
		if (hasPageBorders())
		{
			PageBuilder layout;


			// The first step of the page builder holds every element to print; with no steps an
			// empty block stands in, so the loop below always has a list.
			layout = new PageBuilder(pqs.getCourseSpec(),
				createFilter(), this.language,
				this.pqsQuestionnaire);

			if (layout.steps==null || layout.steps.isEmpty())
				page = null;
			else
				page = (ElementBlock)layout.steps.get(0);

			if (page==null)
				page = new ElementBlock(null, null, null);

			// An empty sheet with no header content gets a notice, so the PDF still has an
			// element, unless the first page is skipped.
			if (!filled && page.isEmpty() && !isFirstPageSkipped())
				page.add((SurveyElement.createExplanation(Messages.getString("questionnairerow.emptypage"))));

			SurveyElement qr;
			RowWriter writer;

			writer = new RowWriter(this, document, pdfWriter);
			List items = page.items;

			// Progress moves from 30 toward 89 with the share of elements done: element 5 of 10
			// gives 30 + 29 = 59.
			for (int i = 0; i < items.size(); i++)
			{
				fireProgress(30+(int)(59.0*i/items.size()), Messages.getString("abstractcreatepq.pr.createpdf"), Messages.getString("abstractcreatepq.pr.creating"));
				qr = (SurveyElement)items.get(i);
				// Each element type maps to one RowWriter call; a matrix start first flushes the
				// open table so that the matrix begins a fresh one.
				switch(QuestRowType.of(qr))
				{
				case PAGEBREAK:
					writer.pageBreak();
					break;
				case CHOICE:
					writer.addChoice(qr);
					break;
				case QUESTION:
					writer.addQuestion(qr);
					break;
				case SPACER:
					writer.addSpacer();
					break;
				case TEXT:
					writer.addText(qr);
					break;
				case MATRIX:
					writer.flushTable(0.0f);
					writer.startMatrix(false, null);
					break;
				case IMAGE:
					writer.addImage(qr);
					break;
				case MATRIX_HEADER:
					writer.addMatrixHeader(qr);
					break;
				case MATRIX_ITEM:
					writer.addMatrixItem(qr);
					break;
				case NEWLINE:
					writer.newLine();
					break;
				case NUMBER:
					writer.addNumber(qr);
					break;
				case TRANSPOSED_ITEM:
					writer.addTransposedItem(qr);
					break;
				// Placeholders have no paper form and abort rendering with a DocumentException.
				case PLACEHOLDER:
					throw new DocumentException("illegal QuestRowType for paper quest "+qr.type);
				default:
					throw new DocumentException("unknown qr-type "+qr.type);
				}
			}
			// Flushed before and after the additional content, so rows and additional content
			// never share one table.
			writer.flushTable(0.0f);

			writeAdditionalContent(document, pdfWriter);
			writer.flushTable(0.0f);
			addConceptPages(document);
		}

	}

	private void deleteQuestionnaire()
	{
		// Removes the record over a new connection and commits; SQL errors are reported and logged
		// but not thrown, and the connection is handed back in every case, together with the
		// exception if there was one.
		if (isDatabaseMode() && questionnaire!=null)
		{
			Integer questId = questionnaire.getId();
			Database src = Initializer.getDbmsHolder();
			Connection con = null;
			SQLException ex = null;
			try {
				con = src.getConnection2(this.getClass());
				Questionnaire.deleteById(con, questId);
				con.commit();
			} catch (SQLException e)
			{
				ErrorDispatcher.notifySqlError(e);
				ex = e;
				LOG.error("Could not delete questionnare with id"+questId, e);
			} finally {
				src.returnConnection2(con, ex);
			}
		}
	}

	/**
	 * Auch die Kopfzeile kann leer bleiben.
	 * @param document
	 * @return true, wenn Kopfzeile Inhalte aufweist
	 * @throws DocumentException
	 */
	protected final boolean addHeaderBlock(Document document) throws DocumentException
	{
		float trans;
		// The logo is added before the title so that the title paragraph wraps beside it;
		// writeLogo's spacing is passed on to writeIntroText.
		Paragraph p = createTitleParagraph();
		trans = writeLogo(document, p);
		if (p!=null)
			document.add(p);
		return writeIntroText(document, trans);
	}

	protected void applyMargins(Document document)
	{
		// Top margin clears the corner marks (MARK_WIDTH plus 3.5 points, the same as
		// headerMargin) plus one title line of 1.2 times the title font size; the other three
		// margins are 36 points.
		float marginTop = MARK_WIDTH + 3.5f + styles.getTitleFont().fontSize*1.2f;
		document.setMargins(36, /*right*/36, marginTop, /*bottom*/36);
	}

	public static void applyPageEvents(PdfWriter writer, Document document, List pageEvents)
	{
		// A null list does nothing; a DocumentException from one stamper is logged and the
		// remaining stampers still run.
		if (pageEvents==null)
			return;
		for (Iterator it = pageEvents.iterator(); it.hasNext();)
		{
			PageStamper ps = (PageStamper)it.next();
			try {
				ps.stamp(writer, document);
			} catch (DocumentException e) {
				LOG.error("", e);
			}
		}
	}

	private static void saveLists(Questionnaire quest, List pageEvents)
	{
		// Lets each page stamper store its data with the questionnaire; a null list stores
		// nothing.
		if (pageEvents==null)
			return;
		for (Iterator it = pageEvents.iterator(); it.hasNext();)
		{
			PageStamper ps = (PageStamper)it.next();
			ps.store(quest);
		}
	}

	protected final FontFamily getHeaderStyle()
	{
		return styles.getTitleFont();
	}

	protected final FontFamily getTitleStyle()
	{
		return styles.getHeaderFont();
	}


	protected final FontFamily getNumberStyle() {
		return this.styles.getBodyFont();
	}

	protected FontFamily getTextStyle()
	{
		return styles.getPageNumberFont();
	}

	protected FontFamily getLabelStyle() {
		return styles.getFooterFont();
	}

	protected final FontFamily getBoldStyle() {
		return styles.getSectionFont();
	}

	protected final FontFamily getSmallStyle() {
		return styles.getQuestionFont();
	}

	protected FontFamily getNoteStyle()
	{
		return styles.getCaptionFont();
	}

	protected final FontFamily getCaptionStyle() {
		return styles.getTextFont();
	}

	protected boolean hasPageBorders()
	{
		// When false, renderRows writes only the header block.
		return true;
	}

	/**
	 * Writes the evaluation XML and releases the course data.
	 * @param document
	 * @param evaluations
	 * @return true, if save was succesfull
	 */
	protected boolean finishDocument(Document document, List evaluations, List supplements, List calibrations)
	{
		boolean succ;
		// Caches are reset and the course rebuilt only after the XML was stored, so a failed write
		// leaves the course data as it was.
		succ = writeXml(evaluations, supplements, calibrations, document.getPageSize());
		if (!succ)
			return false;
		pqs.resetCaches();
		for (Iterator it = pqs.getAllQuestionCatalogs().iterator(); it.hasNext();)
		{
			QuestionCatalog2 cat = (QuestionCatalog2)it.next();
			cat.printing.reset();
		}
		CourseType type = pqs.getCourseType();
		type.subTypeA.reset();
		pqs.build();
		return true;
	}

	boolean isPersistent()
	{
		// When false, execute does not store the PDF in the record but still writes the XML.
		return true;
	}

	@Override
	public final List getGeneratedFiles()
	{
		// Reports questionnaireFile, which after execute no longer carries the ID placeholder.
		List files = new ArrayList();
		files.add(questionnaireFile);
		return files;
	}

	/**
	 * Die Methode ist erst aufgrufen, wenn die Zeilen fertig geschrieben sind.
	 * @param document
	 * @param writer
	 * @throws DocumentException
	 */
	protected void writeAdditionalContent(Document document, PdfWriter writer) throws DocumentException
	{

	}

	public void setDuplex(DuplexMode mode)
	{
		duplex = mode;
	}

	public static String createTempFile()
	{
		File f;
		// Returns an absolute path; failing to create the file becomes a CatalogException.
		try {
			f = Initializer.createTempFile("quest", "pdf", true);
		} catch (IOException e) {
			LOG.error("while creating paper", e);
			throw new CatalogException(Messages.getString("generic.could.not.create.tempfile"), e);
		}
		return f.getAbsolutePath();
	}

	protected ArrayList getRowList()
	{
		// Empty by default, so execute writes the PDF straight to the target; entries are used as
		// PdfProcessor objects.
		return new ArrayList();
	}

	protected Questionnaire createQuestionnaire()
	{
		QuestionnaireType type;
		// Saves a new record for the course and language, typed generic or normal after the
		// constructor flag.
		if (generic)
			type = QuestionnaireType.TYPE_GENERIC;
		else
			type = QuestionnaireType.TYPE_NORMAL;
		return Questionnaire.save2(new QuestionnaireData(pqs, language, "", type));
	}

	/**
	 * Außer in der Vorschau wird der Fragebogen in der Datenbank angelegt.
	 * @return
	 */
	protected boolean isDatabaseMode()
	{
		return !isPreview();
	}

	protected boolean isRepeatable()
	{
		return true;
	}

	/**
	 * Whether rows may repeat on one page; the same as isRepeatable unless a renderer restricts
	 * it, e.g. for forms.
	 */
	protected boolean isRepeatableOnPage()
	{
		return isRepeatable();
	}

	/**
	 * Writes the field where the participant marks the exam variant. Only exam sheets have
	 * variants, so the other renderers write nothing.
	 */
	protected void writeVariantChooser(Document document, SurveyElement element)
	{
	}

	protected ItemPolicy createFilter()
	{
		return new QuestionnaireResultFilter(pqs.isIteratingDoz());
	}


	/**
	 * @param document
	 * @param logo
	 * @throws DocumentException
	 */
	float writeLogo(Document document, Paragraph logo) throws DocumentException
	{
		// Returns 0 without a logo; with one it returns 0.2 cm converted by cmToPoints, the same
		// amount used for the title's right indent and spacing after.
		float border = 0;
		LogoData file = pqsQuestionnaire.getFile(language);

		if (file!=null)
		{
			try {
				Image image = Image.getInstance(file.getFile().getAbsolutePath());
				scaleImage(image, file.description);
				image.setAlignment(Image.RIGHT | Image.TEXTWRAP);
				document.add(image);
				border = PdfUtils.cmToPoints(0.2f);
				if (logo!=null) {

					logo.setIndentationRight(border);
					logo.setSpacingAfter(PdfUtils.cmToPoints(0.2f));
				}
			} catch (IOException e) {
				// An unreadable logo is reported and detached from the settings, so later runs no
				// longer try it; this sheet is made without it.
				MessageBus.reportError(e.getMessage());
				pqsQuestionnaire.detachFile(language, pqsQuestionnaire.isMultiLanguage());
			}
		}
		return border;
	}

	public static void scaleImage(Image image, String desc)
	{
		// desc 'w,h' gives the bounding box in cm: '4,2.5' fits the image into 4 x 2.5 cm keeping
		// its proportions; a missing, one-part or non-numeric value falls back to 5 x 3 cm.
		float factorX = -1;
		float factorY = -1;
		if (desc!=null)
		{
			String[] tmp = desc.split(",");
			if (tmp.length==2)
				try {
					factorX = Float.valueOf(tmp[0]);
					factorY = Float.valueOf(tmp[1]);
				} catch (NumberFormatException e) {
					// Resetting factorX alone is enough, because the fallback test checks either
					// factor.
					factorX = -1;
				}
		}
		if (factorY==-1 || factorX==-1)
			image.scaleToFit(PdfUtils.cmToPoints(5.0f), PdfUtils.cmToPoints(3.0f));
		else
			image.scaleToFit(PdfUtils.cmToPoints(factorX), PdfUtils.cmToPoints(factorY));
	}

	/**
	 * Returns whether the intro added content; boxLineX is the logo spacing returned by writeLogo.
	 */
	protected abstract boolean writeIntroText(Document document, float boxLineX) throws DocumentException;

	void addConceptPages(Document document) {

	}

	protected boolean isFirstPageSkipped()
	{
		return false;
	}

	protected abstract Paragraph createTitleParagraph();

	protected abstract void addEmptyContent(Document document) throws DocumentException;

	/**
	 * Number question: a header cell plus either digit boxes for number recognition, a grid of
	 * every value for small ranges, or a decade table; a refuse label adds a separate option under
	 * them.
	 */
	protected void addChoiceRow(SurveyElement qr, PdfPTable table) {
		String id;
		PdfPTable choices;
		Phrase choicePhrase;
		int padding;

		Question3 question;
		question = qr.getQuestion();

		if (usesUnicodeText())
			id = maybeDemoQuestion(qr.getText());
		else
			id = qr.getText();

		int minVal;
		long maxVal;
		minVal = getDefaultValue(question);
		maxVal = getMaxValue(question);

		choicePhrase = null;
		choices = null;

		NumberLayout layout = question.getNumberLayoutOrDefault();

		// Number recognition prints digit fields instead of a selection grid
		if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION) &&
				layout == NumberLayout.RECO)
		{
			String format;

			// Filler text joins the range and format hints to the question text; without a format
			// there is one box per digit of the maximum, with one the boxes follow its '#'
			// characters.
			id += getFillerText(minVal, maxVal, Stuff.emptyIfNull(question.getFormat(language)), formatText, maxText);
			format = question.getFormat(language);
			if (format == null)
				choicePhrase = createNumberPhrase(qr, question);
			else
				choicePhrase = createRecoPhrase(qr, format);
			padding = 3;

		} else if(maxVal - minVal < 20)
		{
			// Fewer than 20 steps between minimum and maximum: every value becomes an option, so 1
			// to 15 gives options '1' to '15'.
			List options;
			int cutpoint;

			options = new ArrayList(20);
			for(long i=minVal;i<=maxVal;i++)
				options.add(String.valueOf(i));
			// Columns shrink as values grow longer: a digit count below 4 gives 6 columns, 4 gives
			// 5, 5 or 6 give 4, anything longer 3.
			cutpoint = Stuff.digitCount(maxVal);
			if(cutpoint<4)
				cutpoint = 6;
			else if(cutpoint<5)
				cutpoint = 5;
			else if(cutpoint<7)
				cutpoint = 4;
			else
				cutpoint = 3;
			choices = createOptionTable(question, options, null, null, String.valueOf(question.getId()),
					cutpoint, ColumnOrder.LEFT_RIGHT_UP_DOWN);
			padding = 3;
		}
		else
		{
			// Wide ranges use the decade table, with the range text appended to the question.
			id += getNumberLabel(minVal, maxVal, minText);
			choices = createNumberTable(qr, minVal, maxVal);
			padding = 0;
		}
		PdfPCell cell;

		cell = createQuestionHeaderCell(getQuestionPrefix(question), id, question, true);
		table.addCell(cell);
		PdfPCell optionsCell;
		if (choices != null)
			optionsCell = new PdfPCell(choices);
		else if (choicePhrase != null)
			optionsCell = new PdfPCell(choicePhrase);
		else
			throw new IllegalStateException("Subelement not defined?!");

		PdfPTable refuseTable;
		optionsCell.setPadding(padding);
		refuseTable = null;
		// A refuse label stacks the options and a refuse option in a one-column table, the options
		// losing their border and gaining bottom space; without one the options cell is styled and
		// added alone.
		String label = question.getRefuse(language);

		if (!label.isEmpty())
		{
			refuseTable = new PdfPTable(1);
			optionsCell.setBorder(Rectangle.NO_BORDER);
			optionsCell.setPaddingBottom(5.0f);
			refuseTable.addCell(optionsCell);
			cell = createNumberedOptionCell(qr);
			refuseTable.addCell(cell);
		}
		if (refuseTable == null)
		{
			styleCell(optionsCell, false);
			table.addCell(optionsCell);
		} else {
			table.addCell(refuseTable);
		}
	}

	protected PdfPCell createNumberedOptionCell(SurveyElement qr)
	{
		// Refuse option of number questions: a circle tagged with answer -2, the value of
		// IGNORED_ID, followed by the refuse text; its question type depends on the
		// number-recognition distribution.
		PdfUtils.OType type = PdfUtils.OType.CIRCLE;

		Chunk c;
		Paragraph p;
		PdfPCell result;

		QuestionType qt = Initializer.isNumberRecoDistribution()?
				QuestionType.NUM_RECO_QUESTION:QuestionType.NUM_MATRIX_QUESTION;
		c = PdfUtils.createTaggedSymbolChunk(type, qr.getIdKey(), -2, qt, showDebugMarks, null);

		p = new Paragraph();
		p.add(c);
		PdfFormatter.addTextLine("  ", getTextStyle(), p);
		for (Iterator it = PdfUtils.toStyledChunks(qr.getQuestion().getRefuse(language), getTextStyle()).iterator(); it.hasNext();)
		{
			c = (Chunk)it.next();
			p.add(c);
		}
		// A hanging indent of 1.25 times the font size keeps wrapped lines behind the circle; the
		// gray top border separates the option from the grid above.
		float indentation = this.getTextStyle().fontSize*1.25f;
		p.setIndentationLeft(indentation);
		p.setFirstLineIndent(-indentation);
		p.setLeading(PdfFormatter.lineSpacing.computeSize(getTextStyle()));

		result = new PdfPCell();
		result.setVerticalAlignment(com.lowagie.text.Element.ALIGN_TOP);
		result.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
		result.setBorder(Rectangle.NO_BORDER);
		result.setBorderColor(Color.GRAY);
		result.enableBorderSide(Rectangle.TOP);

		result.addElement(p);
		return result;
	}

	private Phrase createRecoPhrase(SurveyElement qr, String format)
	{
		List blocks;

		// One recognition box per character of each '#' token, numbered across the whole format
		// from 1; other tokens are printed as raised text. Tokens '##', '-', '###' give boxes 1
		// and 2, the dash, then boxes 3 to 5.
		blocks = Stuff.tokenize(format, false);

		Phrase result;

		result = new Phrase();
		int i0 = 1;
		for (String token0 : (List<String>) blocks)
		{
			if (token0.startsWith("#"))
			{
				for (int i1 = 0; i1 < token0.length(); i1++)
				{
					result.add(createParagraph(qr.getIdKey(), i0++,
							QuestionType.NUM_RECO_QUESTION, PdfUtils.OType.NUMBER_RECO));
				}
			} else {
				Paragraph p = createTextParagraph(Stuff.unescape(token0));
				result.add(p);
			}
		}
		return result;
	}

	private Phrase createNumberPhrase(SurveyElement qr, Question3 question) {
		Phrase result;
		result = new Phrase();
		// One recognition box per digit of the maximum value, numbered from 1; the maximum is cut
		// to int first.
		int length = Stuff.digitCount((long) question.getMaxValue().intValue());
		for (int i =1; i <= length; i++)
		{
			result.add(createParagraph(qr.getIdKey(), i, QuestionType.NUM_RECO_QUESTION,
					PdfUtils.OType.NUMBER_RECO));
		}
		return result;
	}

	private Paragraph createTextParagraph(String text)
	{
		Paragraph result;

		result = new Paragraph();
		PdfFormatter.addTextLine(text, styles.getSubtitleFont(), result);
		// Text rise lifts the text level with the boxes: max(2, 7 + (16 - size) / 2), so a
		// 10-point subtitle font rises 10 points and fonts of 26 points or more rise 2.
		float delta = Math.max(2.0f, 7.0f + (16.0f - styles.getSubtitleFont().fontSize) / 2.0f);
		for(Object obj: result.getChunks())
			((Chunk)obj).setTextRise(delta);
		return result;
	}

	protected boolean usesUnicodeText() {
		return true;
	}

	/**
	 * Builds a table containing all selectable numbers.
	 * @param qr
	 * @param minVal
	 * @param maxVal
	 * @return
	 */
	private PdfPTable createNumberTable(SurveyElement qr, int minVal,
			long maxVal) {
		Question3 question;

		PdfPTable result;
		long ccur;

		PdfPCell cell;

		// Shift the digits by one if the scale starts with one
		question = qr.getQuestion();
		// With a scale starting at one, columns run 1 to 9 then 0, both in the header and in each
		// row.
		int adjust = question.isStartsWithOne() ? 1 : 0;
		// The first column fits the longest decade label, 1.3 width units per character of
		// formatNumber(1), formatNumber(10) and so on up to maxVal, between 4 and 11; if
		// formatNumber(100) is '100', 3 characters give 3.9 and the width stays 4.
		float firstColumn = 4;
		ccur = 1;
		while(ccur<=maxVal)
		{
			firstColumn = Math.max(firstColumn, formatNumber(ccur).length()*1.3f);
			ccur = ccur*10;
		}
		firstColumn = Math.min(firstColumn, 11);

		Color backgroundColor = getBackgroundColor();

		// One label column and ten digit columns, each digit column 4 units wide.
		result = new PdfPTable(new float[]{firstColumn, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4});
		DashedLineCellEvent startHandler = new DashedLineCellEvent(this);

		/*
		 * The cells in the header are omitted if there is a background, because then the
		 * numbers are used instead.
		 */
		if (backgroundColor == null)
		{
			// Header row: an empty corner cell, then the ten digits; the zero column gets the
			// dashed-line cell event unless the scale starts with one.
			cell = new PdfPCell();
			cell.setBorder(Rectangle.BOTTOM | Rectangle.RIGHT);
			result.addCell(cell);
			for (int i = 0; i < 10; i++)
			{
				cell = new PdfPCell();
				PdfFormatter.addTextToCellAligned(cell, String.valueOf((i + adjust) % 10), getTextStyle(), getNoteStyle(), com.lowagie.text.Element.ALIGN_CENTER, PdfFormatter.lineSpacing);

				cell.setBorder(Rectangle.BOTTOM);
				if (i == 0 && !question.isStartsWithOne())
					cell.setCellEvent(startHandler);
				cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
				cell.setPadding(0);
				cell.setPaddingBottom(3);
				result.addCell(cell);
			}
		}

		// One row per decimal place, highest first: with headerSize 3 the rows are labelled for
		// 100, 10 and 1.
		int headerSize = Stuff.digitCount(maxVal);

		/*
		 * now print the rows from top to bottom (indicating the decades) and within
		 * those rows print the digits from left to right
		 */
		for (int i = headerSize-1; i >= 0; i--)
		{
			cell = new PdfPCell();
			PdfFormatter.addTextToCellAligned(cell, formatNumber((long) Math.pow(10, i)), getTextStyle(), getNoteStyle(), com.lowagie.text.Element.ALIGN_RIGHT, PdfFormatter.lineSpacing);
			cell.setBorder(Rectangle.RIGHT);
			cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_TOP);

			// Only the first row has 5 points of top padding, the others -1; only the last row has
			// 5 points of bottom padding, the others 3.
			float paddingUp = (i == headerSize-1) ? 5 : -1;
			float paddingDown = i > 0 ? 3 : 5;
			cell.setPaddingTop(paddingUp);
			cell.setPaddingBottom(paddingDown);

			result.addCell(cell);
			for (int j = adjust; j < adjust+10; j++)
			{
				int x = j % 10;
				// Answer index is the digit plus ten times the row: in the row for 10 (i = 1) the
				// digit 4 is answer 14; addAnswerElements later uses answerId / 10 as the label
				// index.
				int num = x + i * 10;
				boolean visible = true;

				if (i == headerSize)
				{
					if (x == 0)
						visible = (minVal / i) * i == 0;
					else
					{
						long dec1 = (minVal / i) * i;
						long dec2 = (maxVal / i) * i;
						visible = num >= dec1 && num <= dec2;
					}
				}

				if (visible)
				{
					String id = getRowText(qr);

					Character value = null;
					// With a background color the digit itself is printed inside the circle,
					// standing in for the omitted header row.
					if (backgroundColor != null)
						value = String.valueOf(x).charAt(0);

					Paragraph p = createParagraph(id, num, QuestionType.NUM_MATRIX_QUESTION,
							PdfUtils.OType.CIRCLE, value, backgroundColor);
					cell = new PdfPCell(p);

					if (j == 0 && !question.isStartsWithOne() && i == 0)
						cell.setCellEvent(startHandler);
				} else {
					cell = new PdfPCell();
				}
				cell.setPaddingTop(paddingUp);
				cell.setPaddingBottom(paddingDown);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
				cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
				result.addCell(cell);
			}
		}

		// Two hairline cells close the table, carrying the label column's right border below the
		// last row.
		cell = new PdfPCell();
		cell.setBorder(Rectangle.RIGHT);
		cell.setFixedHeight(0.1f);
		result.addCell(cell);

		cell = new PdfPCell();
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setColspan(10);
		cell.setFixedHeight(0.1f);
		result.addCell(cell);

		return result;
	}

	protected String getRowText(SurveyElement qr)
	{
		// Tag id for the digit circles; subclasses may return another id.
		return qr.getIdKey();
	}

	protected abstract String formatNumber(long n);

	protected abstract String getNumberLabel(int minVal, long maxVal,
			String rangeText);

	protected abstract String getFillerText(int minVal, long maxVal, String format,
			String formatText, String rangeText);

	protected abstract long getMaxValue(Question3 question);

	protected abstract int getDefaultValue(Question3 question);

	/**
	 * Freitextfrage, bei Barcode-Fragen stattdessen ein Barcode-Feld.
	 * @param qr
	 * @param table
	 * @param document
	 * @param writer
	 * @throws DocumentException
	 */
	void addQuestionRow(SurveyElement qr, PdfPTable table, Document document,
		PdfWriter writer) throws DocumentException
	{
		Question3 question;
		float[] nestedWidths;
		PdfPTable nestedTable;

		PdfPCell questionCell;
		int lines;

		question = qr.getQuestion();
		// For free-text questions the maximum value is the number of answer lines.
		lines = question.getMaxValue();
		nestedWidths = getColumnWidths(question);

		nestedTable = new PdfPTable(nestedWidths);
		String text;

		text = qr.getText();
		text = maybeDemoQuestion(text);
		// Public questions get the settings caption appended to their text.
		if (question.isPublic())
			text += " " + pqsQuestionnaire.getCaption(language);
		text = appendOptionLines(text, question);

		// Barcode questions print a dotted box sized from the barcode dimensions plus 0.2 cm and
		// tag it as a barcode field instead of answer lines.
		if (question.isBarcode())
		{
			PdfPCell barcodeCell;
			PdfPCell textCell;
			BufferedImage img;

			int imageWidth;
			int imageHeight;


			imageHeight = (int) PdfUtils.cmToPoints(question.getBarcodeHeight(pqsQuestionnaire.getColumnRatio())+0.2f);
			imageWidth = (int) PdfUtils.cmToPoints(question.getBarcodeWidth(pqsQuestionnaire.getColumnRatio())+0.2f);
			Chunk chunk = null;

			textCell = createQuestionHeaderCell(getQuestionPrefix(question), text, question, true);
			textCell.setPaddingBottom(3);

			// Drawn at twice the size, so text and dots stay sharp once scaleAbsolute shrinks the
			// image.
			img = new BufferedImage(imageWidth*2, imageHeight*2, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2;
			g2 = img.createGraphics();

			/*
			 * Fill in empty barcode fields with text...
			 */
			String text0 = question.getBarcodeFieldText();
			if (!Stuff.isBlank(text0))
			{

				g2.setColor(new Color(70,70,70));
				DialogUtils.applyRenderingHints(g2);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				Map map = new HashMap();
				map.put(TextAttribute.FAMILY, "Serif");
				map.put(TextAttribute.SIZE, new Float(14));
				AttributedString string = new AttributedString(text0,map);
				AttributedCharacterIterator iterator = string.getIterator();
				int start = iterator.getBeginIndex();
				int end = iterator.getEndIndex();
				FontRenderContext context = g2.getFontRenderContext();
				LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, context);
				// This first pass only measures: the wrap width is (imageWidth - 15) * 2 and the
				// height starts at 5, so the second pass can center the text block vertically.
				float width = (imageWidth-15)*2;
				float height = 5;
				measurer.setPosition(start);
				while (measurer.getPosition() < end) {
				    TextLayout layout = measurer.nextLayout(width);
				    height += layout.getAscent()+layout.getDescent()+layout.getLeading();
				}
				float y = ((imageHeight*2)-height)/2f;

				measurer.setPosition(start);
				while (measurer.getPosition() < end) {
				    TextLayout layout = measurer.nextLayout(width);
				    // Each line is centered within the wrap width and shifted right by 15.
				    float x = (width-layout.getAdvance())/2+15;
				    y+=layout.getAscent();
				    layout.draw(g2, x, y);
				    y+=(layout.getDescent()+layout.getLeading());
				}
			}

			g2.setColor(new Color(1, 1, 1));
			// A dash of 1 and a gap of 9 draw a dotted frame just inside the image edge.
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1f, new float[] {1f, 9f}, 5f));
			g2.drawRect(0, 0, imageWidth*2-1, imageHeight*2-1);
			g2.dispose();

			Image image;
			try {
				image = Image.getInstance(img, null);
				image.scaleAbsolute(imageWidth, imageHeight);
				chunk = new Chunk(image, 0, 0);
				// Tag fields: question id, handler 0, type, an empty field and the barcode type;
				// handleGenericTag stores that fifth field under handler 0, where
				// createQuestionElement reads it.
				chunk.setGenericTag(qr.getIdKey() + ";" + 0 +";" + QuestionType.BARCODE_QUESTION + ";" +
						";" + qr.getQuestion().getBarcodeType());
			} catch (IOException e) {
				LOG.error("", e);
			}
			barcodeCell = new PdfPCell(new Phrase(chunk));
			barcodeCell.setPadding(3.0f);
			table.addCell(textCell);
			styleCell(barcodeCell, true);
			table.addCell(barcodeCell);
			return;
		}
		questionCell = createQuestionHeaderCell(getQuestionPrefix(question), text, question, true);
		questionCell.setBorder(Rectangle.NO_BORDER);
		nestedTable.addCell(questionCell);

		// Two column widths mean the answer lines sit beside the text; addAnswerRows then draws
		// them fully boxed.
		addAnswerRows(qr, nestedTable, lines, nestedWidths.length == 2);

		addNestedTable(nestedTable, table);

	}


	float[] getColumnWidths(Question3 qobj)
	{
		// BESIDE placement splits by the block value in percent, so 30 gives {0.3, 0.7}; every
		// other placement is one full-width column.
		float columnBlockSize = 0.0f;
		if (FreeTextPaperQuestPlacement.BESIDE == qobj.getPlacement())
		{
			columnBlockSize = qobj.getBlockValue(pqsQuestionnaire.getColumnRatio()).intValue();
			return new float[] { columnBlockSize / 100.0f, 1.0f - columnBlockSize / 100.0f };
		}
		return new float[] { 1.0f };
	}

	/**
	 * Fügt nestedTable als Zelle über drei Spalten in table ein.
	 * @param nestedTable
	 * @param table
	 */
	protected void addNestedTable(PdfPTable nestedTable, PdfPTable table) {
		PdfPCell big = new PdfPCell(nestedTable);
		big.setColspan(3);
		styleCell(big, true);
		table.addCell(big);
	}

	/**
	 * Die Freitextfelder
	 * @param qr
	 * @param table
	 * @param lines
	 * @throws DocumentException
	 */
	protected void addAnswerRows(SurveyElement qr, PdfPTable table, int lines, boolean nested) throws DocumentException
	{
		int tmp;
		Chunk c;
		Paragraph p;
		PdfPCell anspart;
		// A negative line count adds nothing; otherwise at least minPaperLines lines are made, so
		// 2 lines with a minimum of 3 give 3.
		tmp = lines;
		if (tmp >= 0)
		{
			tmp = Math.max(tmp, AnswerLinesQuestionEditor.minPaperLines.intValue());
			StringBuilder builder = new StringBuilder();
			for (int z = 0; z < tmp; z++)
			{
				// Each line is a space between two non-breaking spaces; ALIGN_JUSTIFIED_ALL below
				// stretches them across the cell, so the tagged chunk spans the answer area.
				String inputmarker = "\u00a0 \u00a0";
				builder.append(inputmarker).append("\n");
			}
			p = new Paragraph();
			PdfFormatter.addTextLine(builder.toString(), getTextStyle(), p);
			c = (Chunk)p.get(0);
			// Only the first chunk is tagged, with handler 0 and the free-text type.
			c.setGenericTag(qr.getIdKey() + ";" + 0 +";" + QuestionType.FREETEXT_QUESTION + ";");
			anspart = new PdfPCell(new Phrase(c));
			anspart.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_JUSTIFIED_ALL);
			if (!borderedCells || nested) {
				// With bordered cells and no nesting, only a gray top
				// line is drawn.
				anspart.setBorder(Rectangle.BOX);
			} else {
				anspart.setBorder(Rectangle.TOP);
				anspart.setBorderColor(Color.gray);
			}

			table.addCell(anspart);
		}
	}

	protected Color getBackgroundColor() {
		return null;
	}

	/**
	 * Returns the formated question dependig on type.
	 * @param base
	 * @param qobj
	 * @return
	 */
	String appendOptionLines(String base, Question3 qobj)
	{
		// Coded answers add one line per option after the text, as '##label text'; K-prim entries
		// lose their first character and every second entry is skipped. Labels A, B with texts x,
		// y give 'base\n##A x\n##B y\n'.
		if (!qobj.isCodedAnswers())
			return base;
		else
		{
			StringBuilder result;
			List questText;
			List answers;
			String qt;
			String a;

			result = new StringBuilder();
			result.append(base).append("\n");
			questText = qobj.getAnswerList(language);
			answers = qobj.getAnswerLabels(language);
			for (int i = 0; i < questText.size(); i++)
			{
				qt = getOptionText(qobj, i);
				a = (String)answers.get(i);
				if (qobj.isKPrim())
				{
					qt = qt.substring(1);
					a = a.substring(1);
					i++;
				}
				result.append("##");
				result.append(a).append(" ");
				result.append(qt).append("\n");
			}
			return result.toString();
		}
	}

	protected String getOptionText(Question3 qobj, int i) {
		return (String) qobj.getAnswerList(language).get(i);
	}

	/**
	 * @param question
	 * @return
	 */
	protected String getQuestionPrefix(Question3 question)
	{
		// A null question or a blank label gives null; otherwise the trimmed label plus one space,
		// so ' 3a ' becomes '3a '.
		String number;
		if (question==null)
			return null;
		number = getQuestionLabel(question);
		if (Stuff.isEmpty(number, true))
			return null;
		else
			return number.trim()+" ";
	}

	/**
	 * @param question
	 * @return
	 */
	protected String getQuestionSuffix(Question3 question) {
		String number;
		if (question==null)
			return null;
		number = getQuestionLabel(question);
		if (Stuff.isEmpty(number, true))
			return null;
		else
			return number.trim()+" ";
	}


	/**
	 * Einspaltige Freitextabelle
	 * Obere Zeile: Fragetext, bzw. Fragennr und Fragetext
	 * Untere Zeile: Antworttexte, bzw. Antw.-Kennungen und Antworttexte
	 * @param qr
	 * @param table
	 * @param document
	 * @param writer
	 * @throws DocumentException
	 */
	void addTextRow(SurveyElement qr, PdfPTable table, Document document,
		PdfWriter writer) throws DocumentException {
		PdfPCell topCell;
		String id;
		AnswerLengthClass layoutType;
		Question3 qobj;
		String refuse;
		String text;
		String hint;
		List labels;

		qobj = qr.getQuestion();

		text = maybeDemoQuestion(qr.getText());
		text = appendOptionLines(text, qobj);
		refuse = qr.getQuestion().getQuestionNotePaper(language);

		hint = getHint();

		// The settings hint is appended only to multiple-selection questions.
		if (qobj.isMultipleSelection() && !Stuff.isEmpty(hint, true))
			text += " " + hint;
		topCell = createQuestionHeaderCell(getQuestionPrefix(qobj), text, qobj, true);

		id = qr.getIdKey();
		// A copy of the answer list, so adding the refuse and other-text entries for the layout
		// choice leaves the question's own list untouched.
		labels = new ArrayList(qobj.getAnswerList(language));

		String optionKind = getOptionLabel(qobj);
		if (!Stuff.isEmpty(optionKind, true))
			labels.add(optionKind);
		else
			optionKind = null;

		String enterOther = qobj.getEnterOther(language);
		if (!Stuff.isEmpty(enterOther, true))
		{
			labels.add(enterOther);
		} else
			enterOther = null;

		layoutType = qobj.getAnswerType(language);

		McQuestionLayout layout = qobj.getPaperLayout();
		ColumnOrder order = qobj.getPaperTransposeOrDefault();
		PdfPCell optionsCell;
		PdfPTable optionsTable;
		// Choose a layout if the question has none
		if (layout == null)
		{
			// Coded answers are measured by their display texts, others by all labels; the width
			// left for options is 100 minus the block value.
			if (qobj.isCodedAnswers())
				layout = McQuestionLayout.chooseLayout(qobj.getAnswerDisplay(language),
					text, layoutType, order, qobj.isKPrim(), false, 100
																- qobj.getBlockValue(pqsQuestionnaire.getColumnRatio()).intValue());
			else
				layout = McQuestionLayout.chooseLayout(labels, text, layoutType, order, qobj.isKPrim(), false, 100
																- qobj.getBlockValue(pqsQuestionnaire.getColumnRatio()).intValue());
		}

		List buttons;

		buttons = qobj.getAnswerList(language);
		// The plain answer list is passed, with refuse and other text separately, so
		// createOptionTable can give those two their special positions.
		optionsTable = createOptionTable(qobj, buttons, optionKind, enterOther, id, layout.columns, order);

		// A paper note goes under the options, above a gray line, in the question's paper
		// alignment.
		if (Stuff.isBlank(refuse))
		{
			optionsCell = new PdfPCell(optionsTable);
			optionsCell.setPadding(3);
			optionsCell.setPaddingLeft(0);
		} else {
			PdfPTable subtable;
			PdfPCell refuseCell;
			PdfPCell tableCell;
			refuseCell = new PdfPCell();
			refuseCell.setBorder(Rectangle.NO_BORDER);
			refuseCell.setBorderColor(Color.GRAY);
			refuseCell.enableBorderSide(Rectangle.TOP);
			PdfFormatter.addTextToCellAligned(refuseCell, refuse, getTextStyle(), getNoteStyle(), qobj.getPaperAlignmentOrDefault(pqsQuestionnaire).code, PdfFormatter.lineSpacing);
			subtable = new PdfPTable(1);
			tableCell = new PdfPCell(optionsTable);
			tableCell.setBorder(Rectangle.NO_BORDER);
			tableCell.setPaddingBottom(5.0f);
			tableCell.setPaddingLeft(0);
			subtable.addCell(tableCell);
			subtable.addCell(refuseCell);
			optionsCell = new PdfPCell(subtable);
			optionsCell.setPadding(3);
		}

		// The beside layout puts header and options in two cells; the below layout stacks them in
		// a one-column table spanning two columns.
		if (!layout.below)
		{
			table.addCell(topCell);
			styleCell(optionsCell, true);
			table.addCell(optionsCell);
		} else {
			PdfPTable optionTable;

			optionTable = new PdfPTable(1);
			topCell.setBorder(Rectangle.NO_BORDER);
			topCell.setPaddingBottom(3);
			optionTable.addCell(topCell);
			if (borderedCells) {
				optionsCell.setBorder(Rectangle.TOP);
				optionsCell.setBorderColor(Color.GRAY);
			} else {
				optionsCell.setBorder(Rectangle.NO_BORDER);
			}
			optionTable.addCell(optionsCell);
			optionsCell = new PdfPCell(optionTable);
			optionsCell.setPadding(0.0f);
			optionsCell.setColspan(2);
			styleCell(optionsCell, true);
			table.addCell(optionsCell);
		}
	}

	/**
	 * Ohne Rahmenlinien werden die Rahmen entfernt und optional der untere Abstand erhöht.
	 * @param optionsCell
	 * @param showPadding
	 */
	protected final void styleCell(PdfPCell optionsCell, boolean showPadding)
	{
		if (borderedCells)
			return;
		optionsCell.setBorder(Rectangle.NO_BORDER);
		// With showPadding a bottom padding of 3 becomes 7.
		if (showPadding)
			optionsCell.setPaddingBottom(optionsCell.getPaddingBottom() + 4.0f);
	}

	/**
	 * Fragentitel ohne Antwortoptionen drucken.
	 * @param document
	 * @param qr
	 * @throws DocumentException
	 */
	protected void addTitle(Document document, SurveyElement qr) throws DocumentException {
		String query;
		query = qr.getText();
		PdfFormatter.addTextToDocument(document, query, styles.getBodyFont(), null, PdfFormatter.lineSpacing);
	}

	/**
	 * Paragraph row.
	 * @param qobj
	 * @param p
	 * @param document
	 * @param writer
	 * @param table
	 * @throws DocumentException
	 */
	protected void addParagraphRow(Question3 qobj, Paragraph p, Document document,
		PdfWriter writer, PdfPTable table) throws DocumentException
	{
		// A paper note goes into a second full-width row, and the 5-point bottom padding always
		// sits on the last of the rows.
		String additionalText = null;
		if (qobj != null)
			additionalText = qobj.getQuestionNotePaper(language);
		PdfPCell pcell;
		pcell = new PdfPCell(p);
		pcell.setBorder(Rectangle.NO_BORDER);
		pcell.setColspan(table.getNumberOfColumns());
		if (additionalText == null)
			pcell.setPaddingBottom(5.0f);
		table.addCell(pcell);


		if (additionalText != null) {
			pcell = new PdfPCell();
			PdfFormatter.addTextToCell(pcell, additionalText, getTextStyle(), getNoteStyle(), PdfFormatter.lineSpacing);
			pcell.setBorder(Rectangle.NO_BORDER);
			pcell.setPaddingBottom(5.0f);
			pcell.setColspan(table.getNumberOfColumns());
			table.addCell(pcell);
		}
	}

	protected void addEmptyRow(Document document, SurveyElement qr) {
	}

	String getHint() {
		// Hint appended to multiple-selection questions, taken from the settings' low label.
		return pqsQuestionnaire.getLowLabel(language);
	}

	protected PdfUtils.OType getOptionKind(Question3 qobj, String label) {
		// A marking size above 0.25 wins over multiple selection and gives big circles; otherwise
		// squares for multiple selection and circles for single selection. The label is not used
		// here.
		if (qobj.getMarkingSize() > 0.25)
			return PdfUtils.OType.BIG_CIRCLE;
		if (qobj.isMultipleSelection())
			return PdfUtils.OType.RECTANGLE;
		return PdfUtils.OType.CIRCLE;
	}


	/**
	 * Creates the option table of a choice question.
	 *
	 * @param qobj		Question3 to get type of the option.
	 * @param items			Option labels
	 * @param notReadable	Label of notReadable option
	 * @param otherText		Label of otherText option
	 * @param id			Id of the question used as tag
	 * @param cutpoint		Between columns
	 * @param order
	 */
	protected PdfPTable createOptionTable(Question3 qobj,
		List items, String notReadable, String otherText, String id, int cutpoint, ColumnOrder order)
	{
		List work;
		List division;
		PdfPTable innerTable;
		PdfPCell cell;
		List exactWidth;

		// Empty last rows are not stretched, and default cells have no border.
		innerTable = new PdfPTable(cutpoint);
		innerTable.setExtendLastRow(false);
		innerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		work = new ArrayList();
		// Coded answers keep the given items; all others go through getOptionText, so subclasses
		// can change each text.
		if (qobj.isCodedAnswers())
			work.addAll(items);
		else
		{
			int count = items.size();
			for (int i = 0; i < count; i++)
			{
				work.add(getOptionText(qobj, i));
			}
		}

		// Not-readable takes part in the column arrangement, while other text is appended after
		// arranging, so it always comes last.
		if (!Stuff.isEmpty(notReadable, true))
			work.add(notReadable);

		division = order.arrange(work, cutpoint);

		if (!Stuff.isEmpty(otherText, true))
			division.add(otherText);
		float ix;

		// Alle Zellen einer Zeile sammeln, damit der Innenabstand gleichgesetzt werden
		// kann bei mehrzeiligem Text
		exactWidth = new ArrayList();
		for (Iterator it0 = division.iterator(); it0.hasNext();)
		{
			String item;
			PdfUtils.OType optionKind;
			int pos;

			item = (String)it0.next();
			/*
			 * null entries are empty placeholder cells
			 */
			if (item == null)
			{
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				innerTable.addCell(cell);
				exactWidth.add(cell);
				if (exactWidth.size()==cutpoint)
				{
					addRowCells(exactWidth, innerTable);
					exactWidth.clear();
				}
			} else {
				optionKind = getOptionKind(qobj, item);
				// The tag's answer position is IGNORED_ID or UNKNOWN_ID for the two special
				// options, otherwise the item's index in work found by collated comparison; the
				// other-text option also starts a new row.
				if (Messages.equalsCollated(item, notReadable))
					pos = IGNORED_ID;
				else if (Messages.equalsCollated(item, otherText))
				{
					pos = UNKNOWN_ID;
					innerTable.completeRow();
				} else
					pos = Messages.indexOfEquivalent(item, work);

				Chunk c;
				// Tag type follows the selection mode: K-prim, multiple or single selection.
				if (qobj.isMultipleSelection())
					if (qobj.isKPrim())
						c = PdfUtils.createTaggedSymbolChunk(optionKind, id,
							pos, QuestionType.K_PRIM, showDebugMarks, null);
					else
						c = PdfUtils.createTaggedSymbolChunk(optionKind, id,
							pos, QuestionType.MULTI_SEL_QUESTION, showDebugMarks, null);
				else
					c = PdfUtils.createTaggedSymbolChunk(optionKind, id, pos,
						QuestionType.SINGLE_SEL_QUESTION, showDebugMarks, null);

				setAnswerTag(qobj, Integer.valueOf(pos), c);

				// Room for symbol and gap: 11 points, or 13.75 for big circles.
				ix = 11;
				if (optionKind == PdfUtils.OType.BIG_CIRCLE)
					ix = 13.75f;
				cell = createOptionCell(c, item, ix);
				exactWidth.add(cell);
				if (exactWidth.size()==cutpoint)
				{
					addRowCells(exactWidth, innerTable);
					exactWidth.clear();
				}

				// After the other-text option comes a full-width free-text field tagged with
				// UNKNOWN_ID, which handleGenericTag frames.
				if (Messages.equalsCollated(item, otherText))
				{
					String idText = ";" + UNKNOWN_ID;
					Chunk inputmarker = new Chunk("\u00a0 \u00a0");
					inputmarker.setGenericTag(id + idText + ";" + QuestionType.FREETEXT_QUESTION + ";");
					cell = new PdfPCell(new Phrase(inputmarker));
					cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_JUSTIFIED_ALL);
					cell.setColspan(cutpoint);
					cell.setBorder(Rectangle.NO_BORDER);
					new OtherFieldMarker((byte) 0);
					innerTable.addCell(cell);
				}
			}
		}
		// Cells of a last, partly filled row are still added, and completeRow pads that row.
		if (!exactWidth.isEmpty())
		{
			addRowCells(exactWidth, innerTable);
		}
		innerTable.completeRow();
		return innerTable;
	}

	/**
	 * Hook to attach data to each option chunk; does nothing by default.
	 */
	protected void setAnswerTag(Question3 qobj, Integer pos, Chunk c) {
	}

	/**
	 * Gleicht den oberen Innenabstand der Zellen an die größte Zeilenhöhe an und
	 * fügt die Zellen der Tabelle hinzu.
	 *
	 * @param cells
	 * @param table
	 */
	protected static void addRowCells(
		List cells, PdfPTable table)
	{
		PdfPCell pcell;
		// Aligns the first lines of a row: each cell's top padding grows by its gap to the largest
		// leading, so leadings 12 and 15 give the first cell 3 more points.
		float max = 0;

		for (Iterator it0 = cells.iterator(); it0.hasNext();)
		{
			pcell = (PdfPCell)it0.next();
			max = Math.max(max, pcell.getLeading());
		}
		for (Iterator it0 = cells.iterator(); it0.hasNext();)
		{
			pcell = (PdfPCell)it0.next();
			float diff = max - pcell.getLeading();
			if (diff > 0)
				pcell.setPaddingTop(pcell.getPaddingTop()+diff);
		}
		for (Iterator it0 = cells.iterator(); it0.hasNext();)
		{
			pcell = (PdfPCell)it0.next();
			table.addCell(pcell);
		}
	}

	private PdfPCell createOptionCell(Chunk c, String label, float ix)
	{
		String text;
		PdfPCell pcell;
		Chunk spaceText;
		Paragraph paragraph;
		FontFamily textStyle;
		FontFamily headerStyle;
		List chunks;
		List blocks;
		float minLeading;
		float maxSpace;
		String head;

		// An option is its symbol chunk, a space stretched so symbol and space fill ix points, and
		// the label in a hanging paragraph so wrapped lines start after the symbol.
		text = PdfFormatter.replaceMathTags(label);
		textStyle = getTextStyle();
		headerStyle = styles.getHeaderFont();
		chunks = new ArrayList();
		chunks.addAll(PdfUtils.toStyledChunks(" ", textStyle));
		spaceText = (Chunk)chunks.get(0);
		// Horizontal scaling is (ix - symbol width) / space width: ix 11, a 7-point symbol and a
		// 2-point space scale the space by 2.
		spaceText.setHorizontalScaling((ix-c.getWidthPoint())/spaceText.getWidthPoint());

		paragraph = new Paragraph();
		paragraph.setIndentationLeft(ix);
		paragraph.setFirstLineIndent(-ix);

		paragraph.add(c);
		paragraph.add(spaceText);

		minLeading = PdfFormatter.lineSpacing.computeSize(textStyle);

		maxSpace = 0.0f;
		// When maybeDemoAnswer changes '.', that demo text is printed instead of the label.
		head = maybeDemoAnswer(".");
		pcell = new PdfPCell();
		blocks = new ArrayList();
		if (!head.equals("."))
		{
			ContentBlock anelement;
			List tokens = Arrays.asList(new TextOrChunk[]{new TextOrChunk(head)});
			anelement = PdfFormatter.buildParagraphWithOptions(tokens, textStyle, headerStyle, ix, 0.0f, com.lowagie.text.Element.ALIGN_LEFT,
					false, PdfFormatter.lineSpacing, paragraph, 1.0f);
			paragraph = null;
			blocks.add(anelement);
		} else if (!text.isEmpty()) {
			ContentBlock anelement;
			StringTokenizer lines;
			boolean afterBreak;

			// [br] becomes a line break and delimiters come back as tokens: a single break only
			// ends its line, a second one in a row yields an empty line, so 'a[br][br]b' gives
			// lines 'a', blank, 'b'.
			lines = new StringTokenizer(PdfFormatter.replaceMathTags(text).replaceAll(Pattern.quote("[br]"), "\n"), "\n", true);
			afterBreak = false;
			while (lines.hasMoreTokens())
			{
				String line = lines.nextToken();
				if (line.equals("\n"))
				{
					// the first line break only ends the previous line
					if (!afterBreak)
					{
						afterBreak = true;
						continue;
					}
				} else
					afterBreak = false;
				List tokens = new ArrayList();
				// MathML parts are cut out in order: text before each becomes a text token, the
				// formula a chunk, and the rest is scanned again; buildChunk may also consume
				// further tokens from lines.
				while (MathMlUtils.containsMathMl(line))
				{
					StringBuilder plainText = new StringBuilder();
					StringBuilder tail = new StringBuilder();
					Chunk math = MathMlUtils.buildChunk(line, lines, textStyle, plainText, tail);
					if (plainText.length()>0)
						tokens.add(new TextOrChunk(plainText.toString()));
					tokens.add(new TextOrChunk(math));
					line = tail.toString();
				}
				tokens.add(new TextOrChunk(line));
				anelement = PdfFormatter.buildParagraphWithOptions(tokens, textStyle, headerStyle,
					ix, 0.0f, com.lowagie.text.Element.ALIGN_LEFT, false, PdfFormatter.lineSpacing, paragraph, 1.0f);
				// The symbol paragraph is consumed by the first block only, so later lines carry
				// no symbol.
				paragraph = null;
				blocks.add(anelement);
			}
		}
		// With neither label nor demo text, the symbol paragraph alone fills the cell.
		if (paragraph != null)
			blocks.add(new ContentBlock(paragraph, null, PdfFormatter.lineSpacing.computeSize(textStyle)));
		for (Iterator it = blocks.iterator(); it.hasNext();)
		{
			ContentBlock block = (ContentBlock)it.next();
			maxSpace = Math.max(maxSpace, block.adjustSpacingAfter());
			minLeading = Math.max(minLeading, block.lineHeight);
			pcell.addElement(block.getContent());
		}
		// Cell leading is the largest line height of any block, at least the normal line spacing;
		// addRowCells compares these leadings across a row.
		pcell.setLeading(minLeading, 0);

		pcell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_TOP);
		pcell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
		pcell.setBorder(Rectangle.NO_BORDER);
		pcell.setPadding(0);
		pcell.setPaddingLeft(4);
		pcell.setPaddingTop(2);
		pcell.setPaddingBottom(2);
		return pcell;
	}



	protected abstract PdfPCell createQuestionHeaderCell(String prefix, String id,
			Question3 question, boolean questionListing);

	private static PdfPTable createFloatTable(List columnWidths)
	{
		float[] flex;
		flex = new float[columnWidths.size()];
		for (int i = 0; i < flex.length; i++)
			flex[i] = (Float)columnWidths.get(i);
		return new PdfPTable(flex);
	}

	protected PdfPCell createIndexedOptionCell(SurveyElement qr, int column)
	{
		PdfPCell cell;
		Paragraph p;

		// Circle for one scale option, tagged as single selection with the column as answer index.
		p = createParagraph(qr.getIdKey(), column, QuestionType.SINGLE_SEL_QUESTION,
			PdfUtils.OType.CIRCLE);
		cell = new PdfPCell(p);
		cell.setPadding(0);
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
		cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
		return cell;
	}

	/**
	 * Fügt die Optionen einer Skala als Zelle in leftCell ein.
	 *
	 * @param scale
	 * @param tableCaption		Verweigerungstext, wenn nicht null
	 * @param width				Anzahl der Optionen
	 * @param leftCell
	 * @param type
	 * @param qr
	 * @param multi				Zelle mit linkem Rand
	 */
	private void addScaleOptions(AnswerRange2 scale, String tableCaption, int width,
			PdfPTable leftCell, PdfUtils.OType type, SurveyElement qr, boolean multi)
	{
	    PdfPCell cell;
	    Paragraph p = null;
	    // Loaded scales get one centered cell per option; other scales one paragraph of symbols
	    // separated by spaces, justified across the cell. multi adds the left border of a second
	    // scale, and a non-null caption adds the refuse option cell.
	    if (scale.isLoadedData())
	    {
	    	PdfPTable table;

	    	table = new PdfPTable(width);
	    	for (int i = 0; i < width; i++)
	    	{
	    		cell = createIndexedOptionCell(qr, i);
	    		table.addCell(cell);
	    	}
	    	cell = new PdfPCell(table);
	    	if (multi)
	    		cell.setBorder(Rectangle.LEFT);
	    	else
	    		cell.setBorder(Rectangle.NO_BORDER);
	    	cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
	    	if (type == PdfUtils.OType.BIG_CIRCLE)
	    	{
	    		cell.setPaddingTop(4);
	    		cell.setPaddingBottom(4);
	    	}
	    	leftCell.addCell(cell);
	    } else {
	    	p = new Paragraph();
	    	p.setAlignment(com.lowagie.text.Element.ALIGN_TOP);
	    	for (int i = 0; i < width; i++)
	    	{
	    		Chunk c = PdfUtils.createTaggedSymbolChunk(type, qr.getIdKey(), i,
	    				QuestionType.SINGLE_SEL_QUESTION, showDebugMarks, null);
	    		p.add(c);
	    		p.add(" ");

	    	}

	    	cell = new PdfPCell(p);
	    	if (multi)
	    		cell.setBorder(Rectangle.LEFT);
	    	else
	    		cell.setBorder(Rectangle.NO_BORDER);

	    	if (type == PdfUtils.OType.BIG_CIRCLE)
	    	{
	    		cell.setPadding(5);
	    	} else {
	    		cell.setPaddingTop(-4);
	    		cell.setPaddingBottom(0);
	    		cell.setPaddingLeft(4);
	    		cell.setPaddingRight(4);
	    	}
	    	cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_JUSTIFIED_ALL);
	    	cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
	    	leftCell.addCell(cell);
	    }
		if (tableCaption!=null)
		{
			leftCell.addCell(createNumberedOptionCell(qr));
		}
	}

	private String getOptionLabel(Question3 qobj)
	{
		return getOptionTextFor(qobj, language);
    }

	public static String getOptionTextFor(Question3 qobj, Language language)
	{
		String label;
		 label = null;
		// Refuse text for multiple-choice questions, the scale's refuse text for scaled ones, null
		// for anything else.
		if (qobj.isMultipleChoice())
			label = qobj.getRefuse(language);
		else if (qobj.isScaled())
		{
			label = qobj.getScale().getRefuseText(language);
		}
		return label;
	}

	void addRow(SurveyElement qr, PdfPTable table) throws DocumentException, IOException {
		PdfPCell cell;
		cell = createImageCell(qr);
		styleCell(cell, false);
		table.addCell(cell);
		// A row with spacer keeps its table together and is counted: from -1 the count jumps to 1,
		// after that it rises by one.
		if (hasSpacer(qr))
		{
			table.setKeepTogether(true);
			keepTogetherCount = Math.max(keepTogetherCount + 1, 1);
		}
	}

	/**
	 * Creates a new page in document.
	 * @param document
	 */
	public void newPage(Document document) {
		document.newPage();
	}

	protected void addSpacerRow(PdfPTable table, int height) {
		PdfPCell cell;

		// Height is in tenths of a cm, so 15 gives 1.5 cm; demo mode frames the cell, prints the
		// height and adds 1 cm.
		if (Initializer.isDemoMode())
		{
			table.getDefaultCell().setBorder(Rectangle.BOX);
			cell = new PdfPCell(new Phrase(String.valueOf(height)));
			height = height + 10;
			cell.setBorder(Rectangle.BOX);
		} else {
			table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
		}
		cell.setFixedHeight(PdfUtils.cmToPoints(height / 10.0f));
		table.addCell(cell);
		table.completeRow();
	}

	/**
	 * Creates a single cell with bounded Image. This cell was centered and had some
	 * padding on every side.
	 * @param qr
	 * @return
	 * @throws DocumentException
	 * @throws IOException
	 */
	PdfPCell createImageCell(SurveyElement qr) throws DocumentException, IOException
	{
		PdfPCell result;
		Image image;
		Question3 question;

		question = qr.getQuestion();
		image = Image.getInstance(question.getImageFile(language).getAbsolutePath());
		image.setAlignment(Image.MIDDLE);
		// Minimum and maximum value bound the image in tenths of a cm: 80 and 40 fit it into 8 x 4
		// cm, keeping its proportions.
		image.scaleToFit(PdfUtils.cmToPoints(question.getMinValue().floatValue() / 10f), PdfUtils.cmToPoints(question.getMaxValue().floatValue() / 10f));
		result = new PdfPCell(image);
		result.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
		result.setPadding(PdfUtils.cmToPoints(0.3f));
		result.setColspan(2);
		return result;
	}

	/**
	 * Zeichnet die Seitenkennung (Fragebogen-ID und Seitennummer) oben rechts auf die
	 * Seite.
	 *
	 * @param pageNo Seitennummer
	 */
	void drawPageMark(PdfWriter writer, Rectangle page, Integer qid, int pageNo)
	{
		BaseFont font;
		Graphics2D g2;
		String text;
		PdfContentByte cb;
		int right;
		int top;
		float per;

		// A page beyond getPageHeight is not marked; the error waits in pendingError, which
		// execute throws after closing the document.
		if (pageNo>getPageHeight())
		{
			pendingError = Messages.getString("abstractcreatepq.er.toomanypages", Integer.valueOf(getPageHeight()));
			return;
		}

		/*
		 * GRAFIK RECHTS OBEN
		 *
		 */
		cb = writer.getDirectContent();
		// The Graphics2D origin is the top-left corner with y growing downward, so the box's top
		// lies MARK_BOTTOM above the lower page edge.
		g2 = cb.createGraphics(page.getWidth(), page.getHeight());
		g2.setColor(Color.black);
		right = (int)(page.getWidth()-AbstractCreatePaper.MARK_RIGHT-AbstractCreatePaper.MARK_BOX_WIDTH);
		top = (int)(page.getHeight()-AbstractCreatePaper.MARK_BOTTOM);
		Shape area = new Rectangle2D.Double(right, top, AbstractCreatePaper.MARK_BOX_WIDTH, AbstractCreatePaper.MARK_HEIGHT);
		g2.draw(area);

		// Nine columns by four rows; cell (i, j) reads checkboxes[i*4+j], and the cell in column
		// 8, row 3 is never filled.
		boolean[] checkboxes = getCheckedCells(qid.intValue(), pageNo);
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 4; j++) {
				if ((j!=3 || i!=8) && checkboxes[i*4+j])
					g2.fill(new Rectangle2D.Double(right+i*AbstractCreatePaper.MARK_BOX_WIDTH/9+0.5, top+j*AbstractCreatePaper.MARK_HEIGHT/4+0.5, AbstractCreatePaper.MARK_BOX_WIDTH/9+0.1, AbstractCreatePaper.MARK_HEIGHT/4+0.1));
			}
		}
		g2.dispose();

		/*
		 * TEXT RECHTS OBEN
		 */
		cb.beginText();
		// Text 'questionnaire ID.page', such as '42.3', right-aligned in 15-point Courier just
		// left of the box, its baseline on the box's bottom edge converted back to PDF
		// coordinates.
		text = qid+"."+pageNo;
		try {
			font = BaseFont.createFont("Courier", "Cp1250", false);
		} catch (DocumentException e) {
			LOG.error("font not creatable", e);
			return;
		} catch (IOException e) {
			LOG.error("font not readable", e);
			return;
		}
		cb.setFontAndSize(font, 15);
		per = right-PdfUtils.cmToPoints(0.2f)-1.35f;
		cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, text, per, page.getHeight()-top-AbstractCreatePaper.MARK_HEIGHT, 0);
		cb.endText();

		// Debug outline of the box, drawn in PDF coordinates counted from the lower edge.
		if (showDebugMarks)
		{
			cb.setColorStroke(new Color(180, 40, 40));
			cb.rectangle(right, AbstractCreatePaper.MARK_BOTTOM-AbstractCreatePaper.MARK_HEIGHT,
				AbstractCreatePaper.MARK_BOX_WIDTH, AbstractCreatePaper.MARK_HEIGHT);
			cb.stroke();
		}
	}

	public static boolean drawBarcode(String questionBased, String altText, String caption,
			PdfContentByte cb0, Double spreading)
	{
		Barcode128 barcode;
		Image barcodeImage;
		float pointVert;
		float barcodeWidth;
		float barcodeHeight;
		float tX;

		// No code draws nothing; a code that fails validation is reported and logged, and false is
		// returned.
		if (questionBased==null)
			return false;
		String error = BarcodeDecoder.validate(questionBased);
		if (error!=null)
		{
			MessageBus.reportError(Messages.getString("abstractcreatepq.er.couldnotsetbarcode", error));
			LOG.error("Barcode 128 not placeable");
			return false;
		}
		barcode = new Barcode128();
		barcode.setCode(questionBased);
		if (altText!=null)
			barcode.setAltText(altText);
		// Module width 1.6; ink spreading applies only when given.
		barcode.setX(1.6f);
		if (spreading!=null)
			barcode.setInkSpreading(spreading.floatValue());
		barcodeImage = barcode.createImageWithBarcode(cb0, null, null);
		try {
			barcodeWidth = PdfUtils.cmToPoints(1.6f);
			barcodeHeight = PdfUtils.cmToPoints(0.4f);
			tX = PdfUtils.cmToPoints(0.8f);
			pointVert = PdfUtils.cmToPoints(3.5f);
			// Per the affine form of addImage, the barcode is drawn 3.5 cm wide and 0.8 cm high
			// with its lower-left corner at 1.6 cm, 0.4 cm; writeXml's BC128 entry states the same
			// X, Y, W and H.
			cb0.addImage(barcodeImage, pointVert, 0, 0, tX, barcodeWidth, barcodeHeight);
			if (caption!=null)
			{
				Paragraph paragraph;
				ColumnText ct;
				paragraph = new Paragraph();
				PdfFormatter.addTextLine(caption, PdfFormatter.mediumFont(), paragraph);
				ct = new ColumnText(cb0);
				// The caption column starts 5 points right of the barcode and ends 10 cm past its
				// left edge, spanning 0.4 cm to 1.2 cm above the lower edge.
				ct.setSimpleColumn(barcodeWidth+pointVert+5, barcodeHeight, barcodeWidth+ pointVert+ PdfUtils.cmToPoints(10), barcodeHeight+tX);
				ct.addText(paragraph);
				ct.go();
			}
		} catch (DocumentException e) {
			LOG.error("Could not place barcode", e);
			return false;
		}
		return true;

	}

	/**
	 * Unterpunkte als dreispaltige Tabelle.
	 * @param qr
	 * @param options
	 * @param columnsFlex
	 * @return
	 */
	protected final PdfPTable createChoiceTable(String qr, List options, int columnsFlex)
	{
		PdfUtils.OType[] ifOd;
		// Every option gets a circle and a single-selection tag.
		ifOd = new PdfUtils.OType[options.size()];
		for (int i=0;i<ifOd.length;i++)
			ifOd[i] = PdfUtils.OType.CIRCLE;
		return createTypedChoiceTable(qr, options, 3, ifOd, QuestionType.SINGLE_SEL_QUESTION);
	}

	/**
	 * @param qr
	 *
	 * @param options		List of labels
	 * @param columnsFlex
	 * @param ifOd
	 * @param questType
	 * @return
	 */
	@SneakyThrows
	protected final PdfPTable createTypedChoiceTable(String qr, List options, int columnsFlex, PdfUtils.OType[] ifOd, QuestionType questType)
	{
		PdfPTable innerTable;
		Paragraph p;

		PdfPCell cell;
		Chunk entry;

		innerTable = new PdfPTable(columnsFlex);
		int count = options.size();
		for (int i = 0; i < count; i++)
		{
			p = new Paragraph();
			// A single option gets no symbol, only its text.
			if (count>1)
			{
				entry = PdfUtils.createTaggedSymbolChunk(ifOd[i], qr, i, questType, showDebugMarks, null);
				p.add(entry);
			}
			PdfFormatter.addTextLine("  ", getTextStyle(), p);
			p.addAll(PdfUtils.toChunks((String)options.get(i), getTextStyle()));
			cell = new PdfPCell(p);
			cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingLeft(10);
			cell.setPaddingBottom(5);
			innerTable.addCell(cell);
		}
		// Empty cells fill the last row: 7 options in 3 columns add 2, 6 options add none.
		for (int i = 0; i < (columnsFlex-count%columnsFlex)%columnsFlex; i++)
		{
			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			innerTable.addCell(cell);
		}
		return innerTable;
	}


	protected void styleTable(PdfPTable innerTable) {
	}

	protected static void setBorders(PdfPTable innerTable, boolean show)
	{
		// Sets the default border for cells added later and completes the current row; null does
		// nothing.
		if (innerTable==null)
		return;
		innerTable.getDefaultCell().setBorder(show?Rectangle.BOX:Rectangle.NO_BORDER);
		innerTable.completeRow();
	}

	/**
	 * Highest page number the page-ID grid can mark; drawPageMark refuses pages beyond it.
	 */
	abstract int getPageHeight();

	/**
	 * Flags for the page-ID grid of one questionnaire and page, read as column * 4 + row.
	 */
	abstract boolean[] getCheckedCells(int qid, int pageNo);

	protected final boolean writeXml(List evaluations, List supplements, List calibrations, Rectangle page)
	{
		DocumentBuilderFactory factory;
		DocumentBuilder builder;
		org.w3c.dom.Document document;

		Transformer transformer;
		TransformerFactory transFactory;

		Element root;
		Element marks;
		boolean succ;
		factory = null;
		Element optional;

		succ = false;
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();

			document = builder.newDocument();
			document.setXmlStandalone(true);
			// Root EVALUATION, version 2; SUPPMARKS, QUESTIONNAIRE and CALIBRATION are added only
			// with content, while MARKS and ID always are.
			root = document.createElement("EVALUATION");
			root.setAttribute("VERSION", "2");
			marks = document.createElement("MARKS");

			/*
			 * Marken an allen vier Ecken
			 */

			float markerRadius = PdfUtils.pointsToCm(AbstractCreatePaper.MARK_WIDTH);

			// Mark squares in cm: each starts 3.5 points inside the mark offset and is MARK_GAP
			// plus 3.5 points wide, the same squares drawCornerMarks outlines in preview.
			float markerLeft = PdfUtils.pointsToCm(3.5f);
			float markerWidth = PdfUtils.pointsToCm(AbstractCreatePaper.MARK_GAP) + markerLeft;
			float height = PdfUtils.pointsToCm(page.getHeight());
			float width = PdfUtils.pointsToCm(page.getWidth());

			marks.appendChild(createMarkElement(document, "BottomLeft", markerRadius - markerLeft, markerRadius - markerLeft, markerWidth, markerWidth));
			marks.appendChild(createMarkElement(document, "BottomRight", width - markerRadius - markerWidth + markerLeft, markerRadius - markerLeft, markerWidth, markerWidth));
			marks.appendChild(createMarkElement(document, "TopRight", width - markerRadius - markerWidth + markerLeft, height - markerRadius - markerWidth + markerLeft, markerWidth, markerWidth));
			marks.appendChild(createMarkElement(document, "TopLeft", markerRadius - markerLeft, height - markerRadius - markerWidth + markerLeft, markerWidth, markerWidth));

			optional = document.createElement("SUPPMARKS");
			for (Iterator it = supplements.iterator(); it.hasNext();)
			{
				PrintPosition supplement = (PrintPosition)it.next();
				// Only supplements on page 1 are written; X2 carries the width and W the height.
				if (supplement.page==1)
				{
					Element oneMark;
					oneMark = document.createElement("SUPPMARK");
					float x1 = supplement.x;
					float x2 = supplement.width;
					float y = supplement.y;
					float width2 = supplement.height;

					oneMark.setAttribute("X1", String.valueOf(x1));
					oneMark.setAttribute("X2", String.valueOf(x2));
					oneMark.setAttribute("Y", String.valueOf(y));
					oneMark.setAttribute("W", String.valueOf(width2));
					optional.appendChild(oneMark);
				}
			}

			/*
			 * Entnehmen des thematischen Inhaltes aus dem Fragebogen
			 */

			Element questionnaireNode = document.createElement("QUESTIONNAIRE");
			// ID is the course ID and PAGE_COUNT the pages counted during this run.
			questionnaireNode.setAttribute("ID", String.valueOf(pqs.getId()));
			questionnaireNode.setAttribute("PAGE_COUNT", String.valueOf(pageCount));
			try
			{
				Element question;
				int pageNo;
				QuestionType questionType;
				QuestionBlock2 block;
				String idField;
				Map registry;
				// The registry keys elements by question index, so blocks of one question, such as
				// its options and its other-text field, share one element.
				registry = new HashMap();
				for (Iterator it = evaluations.iterator(); it.hasNext();)
				{
					block = (QuestionBlock2)it.next();
					pageNo = ((PrintPosition)block.items.get(0)).page;
					idField = String.valueOf(block.index);

					question = null;
					if (registry.containsKey(idField))
						question = (Element)registry.get(idField);
					else
					{
						question = createQuestionElement(document, block, pageNo);
						if (question!=null)
						{
							registry.put(idField, question);
							questionnaireNode.appendChild(question);
						}
					}

					questionType = block.questionType;
					// Choice-like types write CHECKBOX answers; all other types write text fields,
					// or checkboxes where a field has an output type.
					if (questionType==QuestionType.K_PRIM ||
							questionType == QuestionType.NUM_MATRIX_QUESTION ||
							questionType == QuestionType.PERMUTATION_QUESTION ||
							questionType == QuestionType.MULTI_SEL_QUESTION ||
							questionType == QuestionType.SINGLE_SEL_QUESTION ||
							QuestionType.PERSON_SELECTION_QUESTION == questionType)
						addAnswerElements(document, question, block);
					else
						addTextAnswers(document, question, block);
				}
			} catch (CatalogException e)
			{
				return false;
			}
			Element calibration;

			calibration = document.createElement("CALIBRATION");

			addCrossBoxes(document, calibration, calibrations);

			root.appendChild(marks);
			if (optional.hasChildNodes())
				root.appendChild(optional);
			if (questionnaireNode.hasChildNodes())
				root.appendChild(questionnaireNode);
			if (calibration.hasChildNodes())
				root.appendChild(calibration);
			optional = null;
			if (barcodeUsed)
			{
				optional = document.createElement("BC128");
				// Fixed barcode area in cm, matching where drawBarcode places the barcode.
				optional.appendChild(createPositionElement(document, 1.6f, 0.4f, 3.5f, 0.8f));
				root.appendChild(optional);
			}
			optional = document.createElement("ID");

			// ID box from the same corner drawPageMark computes; Y is its bottom edge measured
			// from the lower page edge.
			int x = (int)(page.getWidth()-AbstractCreatePaper.MARK_RIGHT-AbstractCreatePaper.MARK_BOX_WIDTH);
			int y = (int)(page.getHeight()-AbstractCreatePaper.MARK_BOTTOM);
			optional.appendChild(createPositionElement(document, PdfUtils.pointsToCm(x), PdfUtils.pointsToCm(page.getHeight()-y-AbstractCreatePaper.MARK_HEIGHT), PdfUtils.pointsToCm(AbstractCreatePaper.MARK_BOX_WIDTH),
					PdfUtils.pointsToCm(AbstractCreatePaper.MARK_HEIGHT)));
			root.appendChild(optional);

			document.appendChild(root);
			transFactory = TransformerFactory.newInstance();
			transformer = transFactory.newTransformer();
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			StringWriter writer;
			String result;
			writer = new StringWriter();
			StreamResult streamResult;
			DOMSource source;
			streamResult = new StreamResult(writer);
			source = new DOMSource(document);
			transformer.transform(source, streamResult);

			result = writer.getBuffer().toString();
			// Reload and commit after each change: the XML with xmlCache cleared, the page count,
			// then the print date in milliseconds; writeChanges decides the result.
			questionnaire.ensureLoaded();
			questionnaire.data.xml = result;
			questionnaire.data.xmlCache = null;
			questionnaire.commitChanges();
			questionnaire.ensureLoaded();
			questionnaire.data.pageCount = pageCount;
			questionnaire.commitChanges();

			questionnaire.ensureLoaded();
			questionnaire.data.printDate = createdDate.getTime();
			questionnaire.commitChanges();

			succ = questionnaire.writeChanges();
		} catch (ParserConfigurationException e) {
			LOG.error("", e);
		} catch (TransformerException e) {
			LOG.error("", e);
		}
		return succ;
	}

	/**
	 * Erzeugt den QUESTION-Tag, ID wird immer hinzugefügt
	 * @param document
	 * @param qr
	 * @param pageNo
	 * Seitennummer bei Evaluation
	 * @return
	 */
	private Element createQuestionElement(org.w3c.dom.Document document, QuestionBlock2 qr, int pageNo) {
		Element result = null;
		Question3 qobj = null;
		String idField;
		idField = String.valueOf(qr.index);
		// Permutation blocks and the two special indexes give MCQUESTION; otherwise the question
		// is looked up (index -7 takes Application.getFirstQuestionAnswer(0)), choice types give
		// MCQUESTION, number types NUMQ, free text and barcode FREEQUESTION. An unknown question
		// or other type gives null.
		if ((QuestionType.PERMUTATION_QUESTION == qr.questionType))
		{
			result = document.createElement("MCQUESTION");
			result.setAttribute("TYPE", String.valueOf(QuestionType.PERMUTATION_QUESTION));
		} else if (UNKNOWN_ID == qr.index || IGNORED_ID == qr.index) {
			result = document.createElement("MCQUESTION");
			result.setAttribute("TYPE", String.valueOf(QuestionType.PERSON_SELECTION_QUESTION));
		} else {
			try {
				if (!"-7".equals(idField))
					qobj = Question3.findById(Integer.parseInt(idField));
				else
					qobj = Application.getFirstQuestionAnswer(0);
				if (qobj != null)
				{
					if ((qr.questionType == QuestionType.MULTI_SEL_QUESTION || qr.questionType == QuestionType.SINGLE_SEL_QUESTION || qr.questionType == QuestionType.K_PRIM))
					{
						result = document.createElement("MCQUESTION");
						result.setAttribute("TYPE", String.valueOf(qr.questionType));
					} else {
						if (qr.questionType == QuestionType.MATRIKEL || qr.questionType == QuestionType.NUM_MATRIX_QUESTION || qr.questionType == QuestionType.NUM_RECO_QUESTION)
						{
							String format;

							result = document.createElement("NUMQ");
							// Recognition questions with a format store it; every other number
							// question stores MIN and MAX.
							if ((qr.questionType == QuestionType.NUM_RECO_QUESTION) && ((format = qobj.getFormat(language)) != null))
								result.setAttribute("FORMAT", format);
							else {
								result.setAttribute("MIN", String.valueOf(qobj.getMinValue()));
								result.setAttribute("MAX", String.valueOf(qobj.getMaxValue()));
							}
							NumberLayout n;
							n = qobj.getNumberLayoutOrDefault();
							result.setAttribute("TYPE", n.code);
						} else
							if ((qr.questionType == QuestionType.FREETEXT_QUESTION || qr.questionType == QuestionType.BARCODE_QUESTION))
							{
								result = document.createElement("FREEQUESTION");
								if (qr.questionType == QuestionType.BARCODE_QUESTION)
								{
									// Barcode type from the tag stored under handler 0, taking its
									// second '-'-separated part.
									result.setAttribute("BARCODETYPE", ((String)barcodeTypes.get(Integer.valueOf(0))).split("-")[1]);
								}
							}
					}
				}
			} catch (NumberFormatException e) {
				LOG.error("Could not parse id", e);
			}
		}
		if (result!=null)
		{
			result.setAttribute("ID", idField);
			result.setAttribute("PAGE", String.valueOf(pageNo));
		}
		return result;
	}

	/**
	 * Schreibt die Ankreuzfelder einer Auswahlfrage.
	 * @param document
	 * @param parent
	 * @param qr
	 */
	private void addAnswerElements(org.w3c.dom.Document document, Element parent, QuestionBlock2 qr)
	{
		Question3 qobj;
		int answerId;
		PdfUtils.OType optionType;

		try {
			// Looks up the question the same way as createQuestionElement; an unknown question
			// adds nothing.
			if (!"-7".equals(String.valueOf(qr.index)))
				qobj = Question3.findById(qr.index);
			else
				qobj = Application.getFirstQuestionAnswer(0);
			if (qobj == null)
				return;
			for (Iterator it = qr.items.iterator(); it.hasNext();)
			{
				PrintPosition position = (PrintPosition)it.next();
				answerId = position.answerId;
				// For number matrices the box type is recomputed from the label at answerId / 10,
				// so answer 14 uses label 1, except where answerId / 10 is -3; permutation blocks
				// use getPermutationTypes, others the type taken from the tag.
				if ((qr.questionType != QuestionType.MATRIKEL && qr.questionType != QuestionType.NUM_MATRIX_QUESTION) || answerId / 10 == -3)
				{
					if (QuestionType.PERMUTATION_QUESTION == qr.questionType)
						optionType = getPermutationTypes()[answerId];
					else
						optionType = position.outputType;
				} else {
					optionType = getOptionKind(qobj, (String)qobj.getAnswerList(language).get(answerId / 10));
				}
				appendCheckboxAnswer(document, parent, position, optionType, String.valueOf(answerId));
			}
		} catch (NumberFormatException e) {
			LOG.error("Could not parse id", e);
		}
	}

	private static void appendCheckboxAnswer(org.w3c.dom.Document document, Element parent, PrintPosition position,
			PdfUtils.OType checkboxType, String answerId)
	{
		Node answer;

		// Positions with the same answer ID are collected under one ANSWER element.
		answer = findAnswerNode(parent, answerId);
		if (answer == null)
		{
			Element created = document.createElement("ANSWER");
			created.setAttribute("ID", answerId);
			parent.appendChild(created);
			answer = created;
		}
		answer.appendChild(createCheckboxElement(document, position, checkboxType));
	}

	/**
	 * Schreibt die Textfelder eines Blocks; Felder mit Ankreuztyp als Ankreuzfeld.
	 * @param document
	 * @param parent
	 * @param q
	 */
	private static void addTextAnswers(org.w3c.dom.Document document, Element parent, QuestionBlock2 q) {
		PrintPosition position;
		int answerId;
		// Fields without output type become TEXTFIELD, those with one CHECKBOX.
		for (Iterator it = q.items.iterator(); it.hasNext();)
		{
			position = (PrintPosition)it.next();
			answerId = position.answerId;
			if (position.outputType==null)
				appendTextAnswer(document, parent, position, String.valueOf(answerId));
			else
				appendCheckboxAnswer(document, parent, position, position.outputType,  String.valueOf(answerId));
		}
	}

	/**
	 * @param document
	 * @param parent		Knoten für die Frage
	 * @param position
	 * @param answerId		ID des ANSWER-Knotens
	 */
	private static void appendTextAnswer(org.w3c.dom.Document document, Element parent, PrintPosition position, String answerId)
	{
		Node answer;
		answer = findAnswerNode(parent, answerId);
		if (answer==null)
		{
			Element created = document.createElement("ANSWER");
			created.setAttribute("ID", answerId);
			parent.appendChild(created);
			answer = created;
		}
		answer.appendChild(createTextFieldElement(document, position));
	}

	private static Node findAnswerNode(Element root, String id) {
		Node result;
		NodeList list;
		Node node;
		result = null;
		list = root.getChildNodes();
		// Compares the ID attribute of each child, which every child appended by these methods
		// carries; returns null when none matches.
		for (int i = 0; i < list.getLength(); i++)
		{
			node = list.item(i);
			if (node.getAttributes().getNamedItem("ID").getNodeValue().equals(id))
			{
				result = node;
				break;
			}
		}
		return result;
	}

	private static void addCrossBoxes(org.w3c.dom.Document document, Element calibration, List positions)
	{
		Element localBox;
		Element crossBox;
		CalibrationMark pos;
		PrintPosition position;

		// One BOX per calibration mark, holding its type, its position and a CROSS with alpha,
		// line width and state.
		for (Iterator it = positions.iterator(); it.hasNext();)
		{
			pos = (CalibrationMark)it.next();
			localBox = document.createElement("BOX");
			localBox.setAttribute("TYPE", pos.type.toString());
			crossBox = document.createElement("CROSS");
			crossBox.setAttribute("ALPHA", String.valueOf(pos.alpha));
			crossBox.setAttribute("LINEWIDTH", String.valueOf(pos.lineWidth));
			crossBox.setAttribute("CROSSSTATE", String.valueOf(pos.state));

			position = pos.position;
			localBox.appendChild(createPositionElement(document, position.x, position.y, position.width, position.height));
			localBox.appendChild(crossBox);
			calibration.appendChild(localBox);
		}
	}

	private static Element createCheckboxElement(org.w3c.dom.Document document, PrintPosition position, PdfUtils.OType optionKind)
	{
		Element evaluation;

		evaluation = document.createElement("CHECKBOX");
		evaluation.setAttribute("OTYPE", optionKind.toString());
		evaluation.appendChild(createPositionElement(document, position.x, position.y, position.width, position.height));
		return evaluation;
	}

	private static Element createTextFieldElement(org.w3c.dom.Document document, PrintPosition position)
	{
		Element textfield;
		textfield = document.createElement("TEXTFIELD");
		textfield.appendChild(createPositionElement(document, position.x, position.y, position.width, position.height));
		return textfield;
	}

	/**
	 * Stellt Eckmarke dar
	 * @param document
	 * @param pos (BottomLeft,BottomRight,TopLeft,TopRight)
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return
	 */
	private static Element createMarkElement(org.w3c.dom.Document document, String pos, float x, float y, float width, float height) {

		Element mark;
		mark = document.createElement("MARK");
		mark.setAttribute("POS", pos);
		mark.appendChild(createPositionElement(document, x, y, width, height));
		return mark;
	}

	/**
	 * POSITION with X, Y, W and H exactly as passed; each caller chooses the unit.
	 */
	private static Element createPositionElement(org.w3c.dom.Document document, float x, float y, float width, float height)
	{
		Element position;
		position = document.createElement("POSITION");
		position.setAttribute("X", String.valueOf(x));
		position.setAttribute("Y", String.valueOf(y));
		position.setAttribute("W", String.valueOf(width));
		position.setAttribute("H", String.valueOf(height));
		return position;
	}

	public static void drawCornerMarks(PdfWriter writer, Rectangle page, boolean isPreview)
	{
		PdfContentByte cb;
		cb = writer.getDirectContent();
		// Four L-shaped marks 7 points thick, their corners MARK_WIDTH in from both edges and
		// their arms MARK_GAP long, pointing into the page.
		cb.setColorStroke(Color.BLACK);
		cb.setLineWidth(7);
		float offset;
		offset = AbstractCreatePaper.MARK_WIDTH;
		cb.moveTo(offset, offset+AbstractCreatePaper.MARK_GAP);
		cb.lineTo(offset, offset);
		cb.lineTo(offset+AbstractCreatePaper.MARK_GAP, offset);
		cb.stroke();
		cb.moveTo(page.getWidth()-offset, offset+AbstractCreatePaper.MARK_GAP);
		cb.lineTo(page.getWidth()-offset, offset);
		cb.lineTo(page.getWidth()-offset-AbstractCreatePaper.MARK_GAP, offset);
		cb.stroke();
		cb.moveTo(page.getWidth()-offset-AbstractCreatePaper.MARK_GAP, page.getHeight()-offset);
		cb.lineTo(page.getWidth()-offset, page.getHeight()-offset);
		cb.lineTo(page.getWidth()-offset, page.getHeight()-offset-AbstractCreatePaper.MARK_GAP);
		cb.stroke();
		cb.moveTo(offset, page.getHeight()-offset-AbstractCreatePaper.MARK_GAP);
		cb.lineTo(offset, page.getHeight()-offset);
		cb.lineTo(offset+AbstractCreatePaper.MARK_GAP, page.getHeight()-offset);
		cb.stroke();

		// Preview adds cyan squares around each mark, the areas writeXml reports for them.
		if (isPreview) {
	    	cb.setColorStroke(new Color(10, 180, 200));
	    	cb.setLineWidth(1);
			float width = offset;
			float markHeight = AbstractCreatePaper.MARK_GAP + 3.5f;

			float fullHeight = page.getHeight();
			float right = page.getWidth();
			cb.rectangle(width - 3.5f, width - 3.5f, markHeight, markHeight);
			cb.rectangle(right - width - markHeight + 3.5f, width - 3.5f, markHeight, markHeight);
			cb.rectangle(right - width - markHeight + 3.5f, fullHeight - width - markHeight + 3.5f, markHeight, markHeight);
			cb.rectangle(width - 3.5f, fullHeight - width - markHeight + 3.5f, markHeight, markHeight);
			cb.stroke();
	    }
	}

	/**
	 * Fasst die Textfelder eines Freitext- oder Barcode-Blocks zu einem umschließenden
	 * Feld zusammen; Ankreuzfelder bleiben erhalten.
	 * @param evaluations
	 */
	void markCheckboxes(List evaluations) {
		QuestionBlock2 block;
		PrintPosition evidence;

		for (Iterator it = evaluations.iterator(); it.hasNext();)
		{
			block = (QuestionBlock2)it.next();
			// Only free-text or barcode blocks with more than one item change.
			if (!block.isFreeTextOrBarcode() || block.items.size()<=1)
				continue;
			evidence = null;
			PrintPosition checkbox;
			PrintPosition first = null;
			PrintPosition last = null;
			List locals = new LinkedList();
			// Text fields (no output type) are reduced to the first and last; checkbox fields are
			// kept aside.
			for (Iterator it0 = block.items.iterator(); it0.hasNext();)
			{
				checkbox = (PrintPosition)it0.next();
				if (checkbox.outputType==null)
				{
					if (first==null)
						first = checkbox;
					last = checkbox;
				} else
					locals.add(checkbox);
			}
			block.items.clear();
			if (first!=null)
			{
				float left;
				float bottom;
				float width;
				float height;
				// Merged area: left and width of the first field, bottom of the last, height from
				// the last field's y to the first field's top, so first y 10 with height 0.5 and
				// last y 8 give 2.5; values pass through cmToPoints, and a zero width takes
				// getExtraSpacing.
				left = PdfUtils.cmToPoints(first.x);
				bottom = PdfUtils.cmToPoints(last.y);
				width = PdfUtils.cmToPoints(first.width);
				height = PdfUtils.cmToPoints(first.y-last.y+first.height);
				if (width==0)
					width = getExtraSpacing();
				evidence = new PrintPosition(first.answerId, left, bottom, width, height, first.page, null);
				block.items.add(evidence);
			}
			// Checkbox fields follow the merged field, so items.get(0) remains the text area.
			block.items.addAll(locals);
		}
	}

	/**
	 * Breite eines zusammengefassten Textfeldes, das selbst keine Breite hat.
	 * @return
	 */
	protected float getExtraSpacing() {
		return 0;
	}

	protected Paragraph createParagraphFor(String text, Question3 question) {
		// Note-style paragraph; the question is not used here.
		Paragraph p = new Paragraph();
		PdfFormatter.addTextToParagraph(p, text, getNoteStyle(), getNoteStyle(), PdfFormatter.lineSpacing);
		return p;
	}

	/**
	 * Fragentext einer Zeile über zwei Spalten.
	 * @param qr
	 * @param table
	 * @return
	 */
	protected PdfPCell createQuestionCell(SurveyElement qr, PdfPTable table) {
		Question3 question;
		question = qr.getQuestion();
		// Prefix and text joined; without a question only the text is printed, in default
		// alignment.
		String qId = null;
		if (question!=null)
			qId = getQuestionPrefix(question);
		if (qId==null)
			qId = "";
		qId += qr.getText();
		PdfPCell cell;
		cell = new PdfPCell();
		if (question!=null)
		{
			int alignment;
			alignment = question.getPaperAlignmentOrDefault(pqsQuestionnaire).code;
			PdfFormatter.addTextToCellAligned(cell, qId, styles.getQuestionFont(), getNoteStyle(), alignment, PdfFormatter.lineSpacing);
		} else
			PdfFormatter.addTextToCell(cell, qId, styles.getQuestionFont(), getNoteStyle(), PdfFormatter.lineSpacing);
		cell.setColspan(2);
		cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
		cell.setPaddingTop(0.0f);
		cell.setPaddingBottom(5.0f);
		cell.setPaddingLeft(6.0f);
		styleCell(cell, false);
		return cell;
	}

	protected final Paragraph createParagraph(String rowId, int index, QuestionType qt,
			PdfUtils.OType type)
	{
		return createParagraph(rowId, index, qt, type, null, null);
	}

	protected final Paragraph createParagraph(String rowId, int index, QuestionType qt,
			PdfUtils.OType type, Character cc, Color color)
	{
		Chunk c;
		Paragraph p;

		// Symbol chunk tagged with row, index and type; cc and color optionally print a character
		// on a colored background.
		c = PdfUtils.createColoredTaggedSymbolChunk(type, rowId, index, qt, showDebugMarks, cc, color);
		p = new Paragraph(c);
		p.setAlignment(com.lowagie.text.Element.ALIGN_TOP);
		return p;
	}

	public final boolean isPreview()
	{
		return mode== RenderMode.PREVIEW;
	}

	abstract void writeOutput(PdfWriter writer, Document document, List pageEvents) throws DocumentException;

	abstract String maybeDemoQuestion(String text);

	abstract String maybeDemoAnswer(String text);

	abstract String getQuestionLabel(Question3 question);

	protected Double getSpacing()
	{
		return null;
	}

	public final void setMode(RenderMode mode)
	{
		this.mode = mode;
	}

	float[] getDefaultColumns() {
		// A 60/40 split, used by createBlankTable when no widths are given.
		return defaultWidths;
	}

	private static float defaultWidths[] = new float[]{0.6f,0.4f};

	public void drawPreview(PdfWriter writer, Document document, boolean full)
	{
		String bottom;
		String middle;
		// Stamp with the localized preview title and do-not-fill-in text; full is not used here.
		bottom = Messages.getMessage(language, "abstractcreatepq.preview");
		middle = Messages.getMessage(language, "abstractcreatepq.dontfillin");
		drawPreviewStamp(writer, document, true, bottom, middle);
	}

	public static void drawPreviewStamp(PdfWriter writer, Document document,
			boolean fillInMsg, String title, String info)
	{
		PdfContentByte cb;
		BaseFont bFont;
		// Drawn under the page content, in light gray at 35 degrees.
		cb = writer.getDirectContentUnder();

		float w;
		float w0;
		float x;
		float y;
		Chunk c;
		List chunks;
		chunks = PdfUtils.toStyledChunks(title, FontFamily.create(PdfFormatter.getFontList(), 68, Font.NORMAL));

		// Only the first chunk's font is used, so text that needs several fonts is logged.
		if (chunks.size()!=1)
			LOG.error("Preview-Stamp line 1 requires more than one font, not supported.");

		if (!chunks.isEmpty())
		{
			cb.beginText();
			c = (Chunk)chunks.get(0);
			bFont = c.getFont().getBaseFont();
			cb.setFontAndSize(bFont, 68);
			// The width at size 8 shifts the anchor: x = (w0 / 2 + page width) / 2, so a 595-point
			// page and w0 200 give x = 347.5.
			w0 = (bFont.getWidthPoint(title, 8));
			x = (w0/2.0f+document.getPageSize().getWidth())/2.0f;
			y = document.getPageSize().getHeight()/2.0f;
			cb.setTextMatrix(30, 30);
			cb.setColorFill(Color.LIGHT_GRAY);
			cb.showTextAligned(Chunk.ALIGN_CENTER, title, x, y, 35);
			cb.endText();
		}

		if (fillInMsg) {
			chunks = PdfUtils.toStyledChunks(info, FontFamily.create(PdfFormatter.getFontList(), 36, Font.NORMAL));
			if (chunks.size()!=1)
				LOG.error("Preview-Stamp line 2 requires more than one font, not supported.");

			if (!chunks.isEmpty())
			{
				cb.beginText();
				c = (Chunk)chunks.get(0);
				bFont = c.getFont().getBaseFont();
				cb.setFontAndSize(bFont, 36);
				w = bFont.getWidthPoint(info, 8);
				// The second line sits 18 points further right and 36 points lower.
				x = (w/2.0f+document.getPageSize().getWidth())/2.0f+18;
				y = document.getPageSize().getHeight()/2.0f-36;
				cb.setTextMatrix(50, 20);
				cb.setColorFill(Color.LIGHT_GRAY);
				cb.showTextAligned(Chunk.ALIGN_CENTER, info, x, y, 35);
				cb.endText();
			}
		}
	}

	public final String getQuestionnaireCode()
	{
		return questionnaireFile;
	}

	public final boolean isGeneric() {
		return generic;
	}

	/**
	 * Whether the sheets belong to no person, so their file names carry none: generic sheets are
	 * made for everybody.
	 */
	public boolean isAnonymous() {
		return generic;
	}

	protected void registerWriter(PdfWriter writer)
	{

	}

	/**
	 * Runs once all rows are laid out, before the document is closed; forms write their pending
	 * fields here.
	 */
	protected void finishForm(PdfWriter writer, Document document)
	{
	}

	protected void onDocumentOpen(PdfWriter writer, Document document)
	{

	}



	/**
	 * Wertet einen Markierungs-Tag aus: Codeplan-Beschriftung, Kalibrierungsbox oder
	 * Position eines Antwortfeldes.
	 *
	 * @param writer
	 * @param document
	 * @param source
	 * @param tag
	 * @param disposedPosition		Antwortblöcke
	 * @param disposedPosition0		Kalibrierungsboxen
	 */
	protected void handleGenericTag(PdfWriter writer, Document document, Rectangle source,
			String tag, List disposedPosition, List disposedPosition0)
	{
		int handler;
		QuestionType qrType;

		int queryid;
		PdfContentByte cb;
		PrintPosition position;
		String fillerName;
		String[] nodes;
		PdfUtils.OType checkKind;
		QuestionBlock2 qObj2;
		// Three tag kinds: 'codeplan:' labels, 'calibrate:' boxes, and answer tags
		// 'id;handler;type;otype' with an optional fifth barcode field.
		if (tag.startsWith("codeplan:"))
		{
			// A '%%blue:' prefix after 'codeplan:' switches to the blue code-plan color.
			tag = tag.substring(9);
			Color color = PrintColors.codeplan;
			if (tag.startsWith("%%blue:"))
			{
				color = PrintColors.codeplanBlue;
				tag = tag.substring(7);
			}
			String keyword = tag;
			cb = writer.getDirectContent();
			try {
				cb.setFontAndSize(BaseFont.createFont("Helvetica", "Cp1252", false), 8.0f);
			} catch (Exception e) {
				// keep the current font
			}
			// Label box 8 points high and text width plus 3 wide, centered 3 points left of the
			// chunk's right edge and hanging below its bottom.
			float width = cb.getEffectiveStringWidth(keyword, false) + 3.0f;
			float left = source.getRight() - width / 2.0f - 3.0f;
			float lower = source.getBottom() - 8.0f;
			float right = source.getRight() - 3.0f + width / 2.0f;
			float upper = source.getBottom();
			Rectangle rect = new Rectangle(left, lower, right, upper);
			cb.saveState();
			PdfGState color0 = new PdfGState();
			cb.setGState(color0);
			color0.setFillOpacity(0.7f);
			rect.setBackgroundColor(color);
			cb.rectangle(rect);
			cb.fill();
			cb.restoreState();
			cb.beginText();
			cb.showTextAligned(com.lowagie.text.Element.ALIGN_RIGHT, keyword, rect.getRight() - 2, rect.getBottom() + 2, 0);
			cb.endText();


		} else if (tag.startsWith("calibrate:"))
		{
			String tmp0;
			String[] data;
			// Calibration data splits at '-' into name, x, y and state; a name with '_' loses its
			// last two characters, so 'CIRCLE_b' gives 'CIRCLE'.
			tmp0 = tag.substring(10);
			data = tmp0.split("-");
			String name = data[0];
			if (name.contains("_"))
			{
				Character variant = name.charAt(name.length()-1);
				name = name.substring(0, name.length()-2);
			}
			PdfUtils.OType type = PdfUtils.OType.findByName(name);
			float xx = Float.parseFloat(data[1]);
			float yy = Float.parseFloat(data[2]);
			RecoState ss = RecoState.valueOf(data[3]);
			Graphics2D mark;
			cb = writer.getDirectContent();
			// The graphics area has A4 size whatever the page size.
			mark = cb.createGraphics(PageSize.A4.getWidth(),PageSize.A4.getHeight());

			CalibrationCoverTask.drawMark(mark, source, tmp0);

			mark.dispose();
			float left = source.getLeft();
			float bottom = source.getBottom();
			float w = source.getWidth();
			float h = source.getHeight();
			// The box is recorded with answer 1, the chunk rectangle and the current page.
			disposedPosition0.add(new CalibrationMark(new PrintPosition(1, left, bottom, w, h, getPageNumber(writer), null),
					type, ss, xx, yy));

		} else {
			// Limit -1 keeps trailing empty fields, so 'x;0;FREETEXT_QUESTION;' still has its
			// fourth field.
			nodes = tag.split(";", -1);
			queryid = Integer.parseInt(nodes[0]);
			handler = Integer.parseInt(nodes[1]);
			qrType = QuestionType.valueOf(nodes[2]);
			// Other-text free-text field: a dark frame reaching 15 percent of its height below the
			// chunk, dotted when the settings are locked.
			if (handler==UNKNOWN_ID && qrType==QuestionType.FREETEXT_QUESTION)
			{
				cb = writer.getDirectContent();
				cb.saveState();
				cb.setRGBColorStroke(0, 0, 0);
				float height = source.getHeight();
				source = new Rectangle(source.getLeft(), source.getBottom()-height*0.15f, source.getRight(), source.getTop());
				source.setBorderColor(Color.darkGray);
				source.setBorder(Rectangle.BOX);
				source.setBorderWidth(0.75f);
				if (pqsQuestionnaire.isLocked())
					cb.setLineDash(new float[]{1f, 2f}, 0);
				cb.rectangle(source);
				cb.stroke();
				cb.restoreState();
			}
			// Consecutive tags of the same question and type extend the last block; any change
			// opens a new one.
			if (disposedPosition.isEmpty())
			{
				disposedPosition.add(new QuestionBlock2(qrType, queryid));
			} else {
				qObj2 = (QuestionBlock2)disposedPosition.get(disposedPosition.size()-1);
				if (qObj2.index!=queryid || qObj2.questionType!=qrType)
					disposedPosition.add(new QuestionBlock2(qrType, queryid));
			}
			qObj2 = (QuestionBlock2)disposedPosition.get(disposedPosition.size()-1);
			fillerName = nodes[3];
			// The same two-character suffix rule as for calibration names.
			if (fillerName.contains("_"))
			{
				Character variant = fillerName.charAt(fillerName.length()-1);
				fillerName = fillerName.substring(0, fillerName.length()-2);
			}
			checkKind = PdfUtils.OType.findByName(fillerName);
			// A field on another page than the block's earlier fields raises
			// PageConflictException, which execute turns into a message naming the question.
			int qnum = getPageNumber(writer);
			/*
			 * Alle Felder einer Frage müssen auf derselben Seite liegen.
			 */
			for (Iterator it = qObj2.items.iterator(); it.hasNext();)
			{
				position = (PrintPosition)it.next();
				if (qnum!=position.page)
				{
					fillerName = getPageLabel(queryid);
					throw new PageConflictException(qrType, fillerName);
				}
			}
			float bottom;
			// A field whose bottom lies below MARK_BOTTOM reaches into the page-ID zone and is
			// refused the same way.
			if ((bottom = source.getBottom())<AbstractCreatePaper.MARK_BOTTOM)
			{
				fillerName = getPageLabel(queryid);
				throw new PageConflictException(qrType, fillerName);
			} else {
				position = new PrintPosition(handler, source.getLeft(), bottom, source.getWidth(), source.getHeight(), qnum, checkKind);
				qObj2.items.add(position);
				// A fifth field holds the barcode type, stored by handler.
				if (nodes.length==5)
				{
					barcodeTypes.put(Integer.valueOf(handler), nodes[4]);
				}
			}
		}
	}

	/**
	 * Bezeichnung einer Frage für Fehlermeldungen: Fragennummer und gekürzter Text.
	 *
	 * @param qid
	 * @return
	 */
	protected String getPageLabel(int qid)
	{
		Question3 qObj;
		String face;
		// Positive ids give the paper question number, ': ' and the canonical text shortened to 50
		// characters; other ids give the number itself.
		if (qid>0)
		{

		qObj = Question3.findById(qid);
		face = Stuff.abbreviate(qObj.getText(
				Language.CANONICAL_LANGUAGE)
				, 50
		);
		face = qObj.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER)+": "+face;
		} else
			face = String.valueOf(qid);
		return face;
	}



	protected String getFooter() {
		return null;
	}

	/** Text of the page header, null for none. */
	protected String getHeaderText() {
		return headerText;
	}

	boolean hasQuestionnaire() {
		return questionnaire != null;
	}

	FontFamily getSubtitleStyle() {
		return styles.getSubtitleFont();
	}

	FontFamily getPageHeaderFont() {
		return styles.getPageNumberFont();
	}

	/** Drawn first on every page: in a preview, the stamp that marks the sheet as not to be filled in. */
	void drawPageFrame(PdfWriter writer, Document document) {
		if (isPreview())
			drawPreview(writer, document, true);
	}

	/**
	 * Called when the first page is finished. The margins are set again, so that later pages
	 * follow what the first page changed, such as a subtitle line.
	 */
	protected void afterFirstPage(Document document) {
		applyMargins(document);
	}

	/**
	 * Draws the subtitle right-aligned below the marks at the top of the page; the alternative
	 * text stands in for a blank subtitle.
	 *
	 * @param color may be null for black
	 * @return true when a line was drawn
	 */
	static boolean drawSubtitle(String subtitle, String altText, Color color, PdfContentByte cb, FontFamily font) {
		String text = Stuff.isBlank(subtitle, true) ? altText : subtitle;
		if (Stuff.isBlank(text, true) || font == null)
			return false;
		Rectangle page = cb.getPdfDocument().getPageSize();
		FontFamily family = color == null ? font : FontFamily.getOrCreate(font.fontNames, font.fontSize, font.fontStyle, color);
		Phrase phrase = family.getFontSelector().process(text);
		// Baseline one font size below headerMargin from the top, right-aligned MARK_RIGHT in from
		// the right edge.
		float y = page.getHeight() - headerMargin - font.fontSize;
		ColumnText.showTextAligned(cb, com.lowagie.text.Element.ALIGN_RIGHT, phrase, page.getWidth() - MARK_RIGHT, y, 0);
		return true;
	}

	/** True when drawFooter is to draw a footer on every page; by default when there is a footer text. */
	protected boolean hasFooter() {
		return !Stuff.isBlank(getFooter(), true);
	}

	/**
	 * Draws the footer of the page that ends; subclasses with a footer draw it here.
	 *
	 * @param pageEnd true when called at the end of a page
	 */
	protected void drawFooter(PdfWriter writer, Document document, boolean pageEnd) {
		String footer = getFooter();
		if (Stuff.isBlank(footer, true))
			return;
		// Centered between the side margins at half the bottom margin, with print-date tokens
		// filled in.
		Phrase phrase = styles.getFooterFont().getFontSelector().process(replaceDateTokens(footer));
		ColumnText.showTextAligned(writer.getDirectContent(), com.lowagie.text.Element.ALIGN_CENTER, phrase,
				(document.left() + document.right()) / 2, document.bottom() / 2, 0);
	}


	protected boolean hasSpacer(SurveyElement qr)
	{
		return false;
	}

	/**
	 * Fragezeile mit Text
	 * @param sequence
	 * @param cell
	 * @param table
	 * @param document
	 */
	protected void addCellRow(SurveyElement sequence, PdfPCell cell,
		PdfPTable table, Document document) {
		table.addCell(cell);
		// Same keep-together counting as addRow.
		if (hasSpacer(sequence))
		{
			table.setKeepTogether(true);
			keepTogetherCount = Math.max(keepTogetherCount + 1, 1);
		}
	}

	protected boolean isLeftAligned()
	{
		return false;
	}

	protected final String replaceDateTokens(String skeleton)
	{
		// Before execute sets createdDate the text comes back unchanged; afterwards four date and
		// time formats of the print date replace their tokens.
		if (createdDate!=null)
		{
			skeleton = Stuff.replaceVariable(skeleton, AddressFormatter.printDate, Stuff.formatDate(createdDate));
			skeleton = Stuff.replaceVariable(skeleton, AddressFormatter.printDateTime, Stuff.formatDateTime(createdDate));
			skeleton = Stuff.replaceVariable(skeleton, AddressFormatter.printDateLong, Stuff.formatDateLong(createdDate));
			skeleton = Stuff.replaceVariable(skeleton, AddressFormatter.printDateTimeLong, Stuff.formatDateTimeLong(createdDate));
		}
		return skeleton;
	}

	protected boolean usesBarcodeTable()
	{
		return true;
	}

	protected PdfPTable createBlankTable(float[] widths, SurveyElement sequence) {
		return AppFrames.createPdfTable(widths==null?getDefaultColumns():widths);

	}

	/**
	 * Fasst die Textfelder zusammen und umrahmt die Felder der aktuellen Seite zur Kontrolle.
	 * @param writer
	 * @param evaluations
	 */
	void drawEvaluationMarks(PdfWriter writer, List evaluations)
	{
		PdfContentByte cb;

		// Merges first, so item 0 of each free-text block is its whole area; only blocks whose
		// first field lies on the current page are outlined in green.
		markCheckboxes(evaluations);
		cb = writer.getDirectContent();
		cb.setColorStroke(new Color(40, 180, 30));
		for (Iterator it = evaluations.iterator(); it.hasNext();)
		{
			QuestionBlock2 block = (QuestionBlock2)it.next();
			if (block.isFreeTextOrBarcode())
			{
				int page = ((PrintPosition)block.items.get(0)).page;
				if (page == getPageNumber(writer))
				{
					PrintPosition position = (PrintPosition)block.items.get(0);
					cb.rectangle(PdfUtils.cmToPoints(position.x), PdfUtils.cmToPoints(position.y), PdfUtils.cmToPoints(position.width), PdfUtils.cmToPoints(position.height));
					cb.stroke();
				}
			}
		}
	}

	static int getPageNumber(PdfWriter writer)
	{
		return writer.getPageNumber();
	}

	/**
	 * Skalenfrage: Fragetext und Skala, optional mit einer zweiten Skala daneben.
	 * @param qr
	 * @param table
	 */
	private void addScaleRow(SurveyElement qr, PdfPTable table)
	{
		Question3 question;
		AnswerRange2 scale;
		String label;
		AnswerRange2 secondScale;
		String secondLabel;
		String text;
		PdfPCell cell;
		List widths;
		PdfPTable scaleTable;
		PdfUtils.OType type;

		question = qr.getQuestion();
		scale = question.getScale();
		label = getOptionLabel(question);
		secondScale = null;
		secondLabel = null;
		// A second row shares this table, its scale placed beside the first one.
		if (qr.secondRow != null)
		{
			Question3 secondQuestion = qr.secondRow.getQuestion();
			secondScale = secondQuestion.getScale();
			secondLabel = getOptionLabel(secondQuestion);
		}
		text = maybeDemoQuestion(qr.getText());
		// A blank text becomes a space, so the header cell keeps a line.
		if (Stuff.isBlank(text))
			text = " ";
		cell = createQuestionHeaderCell(getQuestionPrefix(question), text, question, false);
		cell.setPaddingTop(0.0f);
		cell.setPaddingBottom(5.0f);
		table.addCell(cell);

		// Relative widths: 1.5 per step and 1 per refuse column, so 5 steps with a refuse label
		// give {7.5, 1}.
		widths = new ArrayList();
		widths.add(Float.valueOf(scale.getSteps().intValue() * 1.5f));
		if (label != null)
			widths.add(Float.valueOf(1.0f));
		if (secondScale != null)
		{
			widths.add(Float.valueOf(secondScale.getSteps().intValue() * 1.5f));
			if (secondLabel != null)
				widths.add(Float.valueOf(1.0f));
		}
		scaleTable = createFloatTable(widths);
		// One symbol kind for both scales, chosen without a label.
		type = getOptionKind(question, (String) null);
		addScaleOptions(scale, label, scale.getSteps().intValue(), scaleTable, type, qr, false);
		if (secondScale != null)
			addScaleOptions(secondScale, secondLabel, secondScale.getSteps().intValue(), scaleTable, type, qr.secondRow, true);

		cell = new PdfPCell(scaleTable);
		cell.setPadding(0.0f);
		cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_JUSTIFIED_ALL);
		cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_TOP);
		styleCell(cell, false);
		table.addCell(cell);
	}

	/**
	 * Beschriftung einer Skala: eine Beschriftung je Option oder linke und rechte
	 * Randbeschriftung.
	 * @param qr
	 * @param caption		zusätzliche Beschriftung, wenn nicht null
	 * @param table
	 * @param multi			Zelle mit linkem Rand
	 * @return Anzahl der nicht leeren Beschriftungen
	 */
	int addScaleLabels(SurveyElement qr, String caption, PdfPTable table, boolean multi)
	{
		int size;
		boolean perOption;
		FontFamily textStyle;
		int count;
		PdfPCell cell;
		Paragraph p;

		// One label per step gives per-option labels; any other count gives left and right end
		// labels in a two-column table.
		size = qr.getScaleValues().size();
		perOption = size == qr.getScaleSize();
		textStyle = styles.getTextFont();
		count = 0;
		if (perOption)
		{
			PdfPTable labelTable = new PdfPTable(qr.getScaleSize());
			for (int i = 0; i < size; i++)
			{
				p = new Paragraph();
				String label = (String)qr.getScaleValues().get(i);
				if (!Stuff.isEmpty(label, true))
					count++;
				PdfFormatter.addTextToParagraph(p, label, textStyle, null, PdfFormatter.lineSpacing);
				cell = new PdfPCell(p);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
				cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
				labelTable.addCell(cell);
			}
			cell = new PdfPCell(labelTable);
			if (multi)
				cell.setBorder(Rectangle.LEFT);
			else
				cell.setBorder(Rectangle.NO_BORDER);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingBottom(2.0f);
			table.addCell(cell);
		} else {
			PdfPTable labelTable = new PdfPTable(2);
			p = new Paragraph();
			String left = qr.getScaleLabelLeft();
			if (!Stuff.isEmpty(left, true))
			{
				PdfFormatter.addTextToParagraph(p, left, textStyle, null, PdfFormatter.lineSpacing);
				count++;
			}
			cell = new PdfPCell(p);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingLeft(5.0f);
			labelTable.addCell(cell);
			p = new Paragraph();
			String right = qr.getScaleLabelRight();
			if (!Stuff.isEmpty(right, true))
			{
				PdfFormatter.addTextToParagraph(p, right, textStyle, null, PdfFormatter.lineSpacing);
				count++;
			}
			cell = new PdfPCell(p);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingRight(5.0f);
			labelTable.addCell(cell);
			cell = new PdfPCell(labelTable);
			if (multi)
				cell.setBorder(Rectangle.LEFT);
			else
				cell.setBorder(Rectangle.NO_BORDER);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingBottom(2.0f);
			table.addCell(cell);
		}
		if (caption != null)
		{
			p = new Paragraph();
			PdfFormatter.addTextToParagraph(p, caption, textStyle, null, PdfFormatter.lineSpacing);
			cell = new PdfPCell(p);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
			cell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			cell.setPaddingBottom(2.0f);
			table.addCell(cell);
		}
		return count;
	}
}
