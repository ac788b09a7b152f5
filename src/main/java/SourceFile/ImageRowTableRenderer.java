/*
 * Renders answer sheets as a single-column, borderless PDF table that leaves out answer rows,
 * score scales and page marks, so the output holds question texts, paragraphs and images. If every
 * vignette in the exam holds a single question, full-width vignette images are held back in
 * pendingImageRow and emitted just after the text cell of the next question. With repeatHeaders
 * set, the first question of each later exam part starts a new page that begins with the header
 * block, and processedBlocks records which parts were seen. execute clears that set and the
 * coverage cache so each run starts fresh. Spacer cells of spacerHeight millimetres follow
 * question rows.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class ImageRowTableRenderer extends AnswerSheetRenderer {
	private static final Logger logger = Logger.getLogger(ImageRowTableRenderer.class);
	/**
	 * One column of relative width 1, used both as the default columns and for every blank table.
	 */
	private static final float[] columnWidths;

	static {
		columnWidths = new float[1];
		for (int i = 0; i <= 0; i++) {
			columnWidths[i] = 1f;
		}
	}

	/**
	 * Read from the superclass at construction and then returned by this class's usesBarcodeTable
	 * override.
	 */
	boolean keepRowsTogether = super.usesBarcodeTable();
	AnswerSheetType layoutMode;
	/**
	 * Height in millimetres, converted to points in addSpacerCell; zero or below disables spacer
	 * cells.
	 */
	int spacerHeight;
	boolean repeatHeaders;
	/**
	 * Null means coverage has not been computed for this run; addRow fills it once and execute
	 * resets it.
	 */
	private Boolean fullWidthCache;
	private Set processedBlocks = new HashSet();

	/**
	 * Set by addRow and cleared by flushPendingImage once its image cell has been added.
	 */
	private SurveyElement pendingImageRow;

	@Override
	protected final int getPageHeight() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected final void styleTable(PdfPTable table) {
		setBorders(table, false);
	}

	@Override
	public void execute() {
		// Without these resets a second run would reuse the old coverage result and treat exam
		// parts from the previous run as already seen, suppressing their page breaks.
		this.processedBlocks.clear();
		this.fullWidthCache = null;
		super.execute();
	}

	@Override
	final void addTextRow(SurveyElement row, PdfPTable table, Document document, PdfWriter writer) {
		// With an image pending, the text cell is built with the false flag and no hint, the image
		// follows it directly, and a choice list, if shown, comes after the image indented by 10
		// points.
		if (pendingImageRow != null) {
			Question3 q = row.getQuestion();
			String text = buildQuestionText(Stuff.normalize(row.getText()), q, false);

			PdfPCell cell = createQuestionHeaderCell(getQuestionPrefix(q), text, q, true);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			flushPendingImage(table);

			if (showsChoiceList(q)) {
				cell = createQuestionHeaderCell(null, appendChoiceList("", q), q, true);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setPaddingLeft(10f);
				table.addCell(cell);
			}

			this.addSpacerCell(table, document, writer);

			return;
		}

		Question3 q = row.getQuestion();
		String text = buildQuestionText(Stuff.normalize(row.getText()), q, true);
		String hint = getHint();

		// The hint is appended in parentheses only for multiple-selection questions and only when
		// it is not blank.
		if (q.isMultipleSelection() && !Stuff.isEmpty(hint, true))
			text += (" (" + hint + ")");

		PdfPCell cell = createQuestionHeaderCell(getQuestionPrefix(q), text, q, true);
		cell.setBorder(Rectangle.NO_BORDER);
		table.addCell(cell);

		this.addSpacerCell(table, document, writer);
	}

	/**
	 * SneakyThrows lets the wrapped DocumentException escape without a throws clause; the
	 * IOException is logged with the row's id key first.
	 */
	@SneakyThrows
	private void flushPendingImage(PdfPTable table) {
		PdfPCell imageCell;
		try {
			imageCell = createImageCell(pendingImageRow);
		} catch (IOException e) {
			logger.error("could not create image cell from questrow: " + pendingImageRow.getIdKey(), e);
			throw new DocumentException(e);
		}
		table.addCell(imageCell);
		// Cleared only after the cell was added, so if creating the cell throws, the row is still
		// pending.
		pendingImageRow = null;
	}

	@Override
	@SneakyThrows
	protected final void addParagraphRow(Question3 q, Paragraph paragraph, Document document, PdfWriter writer, PdfPTable table) {
		this.startGroupIfNeeded(q, document);
		super.addParagraphRow(q, paragraph, document, writer, table);
	}

	private void addSpacerCell(PdfPTable table, Document document, PdfWriter writer) {
		if (this.spacerHeight <= 0)
			return;

		float points = PdfUtils.mmToPoints(spacerHeight);

		// When startNewPageIfLow returns true no spacer cell is added.
		if (PdfFormatter.startNewPageIfLow(points, document, writer))
			return;

		PdfPCell imageCell = new PdfPCell();

		imageCell.setBorder(Rectangle.NO_BORDER);
		imageCell.setFixedHeight(points);
		table.addCell(imageCell);
	}

	@Override
	@SneakyThrows
	final void addRow(SurveyElement row, PdfPTable galleryTable) {

		// Computed once per run from the exam definition's top block and reused for every later
		// row.
		if (this.fullWidthCache == null)
			this.fullWidthCache = isFullyCovered(Application.getExamDefinition().getTopBlock());

		if (this.fullWidthCache) {
			// A row is held back only outside INTEGRATED mode, for IMAGE_FULL_WIDTH rows whose
			// question block is a vignette.
			boolean fullWidth = this.getDefaultMode() != AnswerSheetType.INTEGRATED && row.type == ElementType.IMAGE_FULL_WIDTH
					&& row.getQuestion().getQuestionBlock().isVignette();
			if (fullWidth) {
				pendingImageRow = row;

				if (this.hasSpacer(row)) {
					galleryTable.setKeepTogether(true);
					// Math.max keeps the counter at least 1 even if it was zero or negative before
					// the increment.
					this.keepTogetherCount = Math.max(this.keepTogetherCount + 1, 1);
				}

				// The held-back row skips the superclass entirely; it is emitted later by
				// addTextRow or addQuestionRow.
				return;
			}
		}
		super.addRow(row, galleryTable);
	}

	/**
	 * Recursive. Returns false as soon as any vignette in the subtree holds other than a single question.
	 */
	private Boolean isFullyCovered(QuestionBlock cat) {
		// A vignette holding more than one item fails at once; a vignette with a single item and
		// any other block go on to check their children.
		if (cat.isVignette())
			if (!cat.isSingleItemInVignette()) {
				return Boolean.FALSE;
			}

		// Only children with a question block are followed, and the first failing subtree ends the
		// search; a tree with no vignettes yields TRUE.
		for (Object o2 : cat.items.getElements()) {
			ChildElement element = (ChildElement) o2;

			QuestionBlock category = element.questionBlock;
			if (category != null)
				if (!this.isFullyCovered(category)) {
					return Boolean.FALSE;
				}
		}

		return Boolean.TRUE;
	}

	@Override
	@SneakyThrows
	final PdfPCell createImageCell(SurveyElement row) throws IOException {
		PdfPCell imageCell = super.createImageCell(row);
		// Colspan 1 so the image fits the single-column table.
		imageCell.setColspan(1);
		imageCell.setBorder(Rectangle.NO_BORDER);
		return imageCell;
	}

	@Override
	final void addQuestionRow(SurveyElement aO, PdfPTable paperTable, Document doc, PdfWriter writer) throws DocumentException {
		this.startGroupIfNeeded(aO.getQuestion(), doc);

		super.addQuestionRow(aO, paperTable, doc, writer);

		// An image still pending after the superclass row is flushed here, so it appears before
		// the spacer.
		if (pendingImageRow != null)
			flushPendingImage(paperTable);

		this.addSpacerCell(paperTable, doc, writer);
	}

	/**
	 * Draws nothing, so no page marks appear on the output.
	 */
	@Override
	final void drawPageMark(PdfWriter writer, Rectangle mark, Integer markId, int y) {
	}

	@Override
	protected final String getSubtitle() {
		return null;
	}

	@Override
	final float[] getDefaultColumns() {
		return columnWidths;
	}

	@Override
	protected final void addCellRow(SurveyElement aO, PdfPCell cell, PdfPTable paperTable, Document doc) {
		this.startGroupIfNeeded(aO.getQuestion(), doc);

		super.addCellRow(aO, cell, paperTable, doc);
	}

	@Override
	protected final void addAnswerRows(SurveyElement q, PdfPTable paperTable, int columns, boolean colouredCells) {
	}

	@Override
	protected final void addScoreScale(Question3 aO, PdfPTable paperTable) {
	}

	@Override
	protected final boolean isDatabaseMode() {
		return false;
	}

	@Override
	protected final boolean isRepeatable() {
		return false;
	}

	@Override
	protected final PdfPCell createQuestionCell(SurveyElement aO, PdfPTable paperTable) {

		PdfPCell questionCell = super.createQuestionCell(aO, paperTable);
		if (questionCell == null)
			return null;

		// The table's default cell border is switched off and completeRow fills the open row
		// before the question cell is returned to the caller.
		paperTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		paperTable.completeRow();
		questionCell.setBorder(Rectangle.NO_BORDER);
		return questionCell;
	}

	@Override
	protected final AnswerSheetType getDefaultMode() {
		// A set layoutMode takes precedence over the superclass default.
		if (layoutMode != null)
			return layoutMode;
		else
			return super.getDefaultMode();
	}

	@Override
	final String getQuestionLabel(Question3 q) {
		// Meta questions get a marker from QuestionMarkers instead of the superclass label.
		return q.getQuestionType().isMeta() ? QuestionMarkers.getMarker(q) : super.getQuestionLabel(q);
	}

	@Override
	protected final void addNestedTable(PdfPTable nestedTable, PdfPTable mainTable) {
		// The nested table is wrapped in a borderless cell spanning one column, matching the
		// single-column main table.
		PdfPCell wrapper = new PdfPCell(nestedTable);

		wrapper.setBorder(Rectangle.NO_BORDER);
		wrapper.setColspan(1);

		mainTable.addCell(wrapper);
	}

	@Override
	public final boolean isEnabledFor(QuestionCatalog2 line) {
		// Enabled for every catalog except the exam definition itself.
		return !line.equals(Application.getExamDefinition());
	}

	@Override
	protected final boolean usesBarcodeTable() {
		return keepRowsTogether;
	}

	@Override
	protected final PdfPTable createBlankTable(float[] cols, SurveyElement aO) {
		// The requested columns are ignored; every blank table gets the single full-width column.
		return super.createBlankTable(columnWidths, aO);
	}

	@SneakyThrows
	private void startGroupIfNeeded(Question3 q, Document doc) {
		// For exam parts A then B: the first question of A only records A, the first question of B
		// starts a new page with the header block and records B, and later questions of A or B
		// cause no further breaks.
		if (!this.repeatHeaders)
			return;

		if (q != null) {
			QuestionBlock cat = q.getQuestionBlock();

			if (cat != null && cat.isExamPart()) {
				if (!processedBlocks.contains(cat)) {
					if (!processedBlocks.isEmpty()) {

						newPage(doc);
						// The new section starts with the header block again.
						addHeaderBlock(doc);
					}

					processedBlocks.add(cat);
				}
			}
		}
	}
}
