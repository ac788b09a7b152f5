/*
 * Lays out the answer-sheet content in two columns on A4 by collecting it instead of writing it
 * directly. createBlankTable hands every caller the shared CellCollector, and addTitle,
 * addParagraphRow and newPage append one-column tables to it, with newPage adding a PAGE_BREAK
 * marker. writeAdditionalContent then adds the header table last and places each collected table
 * in order at absolute positions with writeSelectedRows. It moves to the second column or a new
 * page when a table would pass the bottom limit, and finally empties the collector.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * render correct answers.
 */
public class PdfSampleSolutionWriter extends AnswerSheetRenderer {

	private static final float CONTENT_WIDTH;
	static {
		// A4 is 595 points wide, so each column is (595 − 70 − 15) / 2 = 255 points: 70 for the
		// outer margins and 15 for the gap between columns.
		CONTENT_WIDTH = (PageSize.A4.getWidth() - 70 - 15) / 2;
	}

	
	private CellCollector cellList = new CellCollector();
	
	
	@Override
	public final float getColumnWidth() {
		return CONTENT_WIDTH;
	}

	@Override
	public final int getMaxColumns(Question3 q) {
		// Halves the option columns to fit the narrow layout, rounding up, so 5 becomes 3 and 1
		// stays 1.
		return (int) Math.ceil(super.getMaxColumns(q) / 2.0);
	}

	@Override
	public final PdfPTable createBlankTable(float[] tableWidths, SurveyElement parent) {
		// Every caller gets the same collector, so rows added to the "table" are collected rather
		// than rendered.
		return cellList; 
	}
	
	@Override
	public final void addTitle(Document doc, SurveyElement part) {
		PdfPCell c = new PdfPCell();
		c.setBorder(Rectangle.NO_BORDER);
		PdfFormatter.addTextToCell(c, part.getText(), getHeaderStyle(), null, PdfFormatter.lineSpacing);
		cellList.addCell(c);

		final PdfPTable page2Table = createFooterTable();
		if (page2Table != null) {		
			// The footer table is collected only when the part is not a blank page.
			if (!isBlankPage(part)) {
				cellList.cells.add(page2Table);
			}
		}
	}

	/**
	 * Marker compared by identity in writeAdditionalContent and never written itself; being
	 * static, one object serves every writer instance.
	 */
	private static PdfPTable PAGE_BREAK = new PdfPTable(1);

	/**
	 * Adds the question text as a borderless cell to the collector.
	 */
	@Override
	public final void addParagraphRow(Question3 q, Paragraph questionText, Document doc, com.lowagie.text.pdf.PdfWriter writer, PdfPTable answerTable) {
		prepareQuestion(q, doc);
		PdfPCell pdfCell = new PdfPCell(questionText);
		pdfCell.setBorder(Rectangle.NO_BORDER);
		cellList.addCell(pdfCell);
	}

	@Override
	public final void newPage(Document doc) {
		cellList.addCell(PAGE_BREAK);
	}

	@Override
	@SneakyThrows
	protected final void writeAdditionalContent(Document doc, PdfWriter writer) {
		// Added after all collected content, so the header table is placed at the end of the
		// sequence.
		final PdfPTable p = createHeaderTable();
		if (p != null) {
			cellList.cells.add(p);
		}
		PdfContentByte cb = writer.getDirectContent();
		
		final float topYOfFirstPage = computeContentHeight();
		float topY;
		// topY counts downward from the top edge; it starts 5 points below the writer's current
		// vertical position.
		float topYNewPage = PageSize.A4.getHeight() - writer.getVerticalPosition(true) + 5;
		topY = topYNewPage;
		
		int columnIdx = 0;
		boolean firstPage = true;
		float currentY = 0;
		
		for (int x = 0; x < cellList.cells.size(); x++) {			 
			final PdfPTable t = (PdfPTable) cellList.cells.get(x);
			
			if (t == PAGE_BREAK) {
				doc.newPage();
				firstPage = false;
				
				columnIdx = 0;
				topY = topYOfFirstPage;
				currentY = topYOfFirstPage;
				continue;
			}
			t.setTotalWidth(CONTENT_WIDTH);
			// The bottom limit is 842 − 45 = 797 points from the top. A table that does not fit
			// moves the first column to the second one, and the second column to a new page whose
			// first column is used.
			if (topY + t.getTotalHeight() > PageSize.A4.getHeight() - 45f) {
				if (columnIdx == 0) {
					columnIdx++;
				} else {
					doc.newPage();
					firstPage = false;
					columnIdx = 0;
					currentY = 0;
				}
				// While still on the first page the column restarts at the writer-derived start;
				// after a page break it restarts at computeContentHeight.
				topY = firstPage ? topYNewPage : topYOfFirstPage;
			}
			// Column 0 starts at x = 35 and column 1 at 35 + 255 + 15 = 305.
			float left = 35 + columnIdx * CONTENT_WIDTH + columnIdx * 15;
			// Converts the top-down distance into iText's bottom-up page coordinate.
			float top = PageSize.A4.getHeight() - topY;
			try {
				// Only row 0 of each table is written; collector entries made by addCell hold a
				// single cell.
				t.writeSelectedRows(0, 1, left, top, cb);
			} catch (PageConflictException e) {
				throw new DocumentException(e);
			}
			topY += t.getTotalHeight();
			currentY = Math.max(currentY, topY);
		}
		// Reached only when every table was written, so the next document starts from an empty
		// collector.
		cellList.cells.clear(); 
	}
}
