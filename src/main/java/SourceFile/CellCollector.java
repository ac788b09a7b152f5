package SourceFile;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the added cells and tables as one-column tables, so that
 * {@link PdfSampleSolutionWriter} can lay them out in columns later.
 */
final class CellCollector extends PdfPTable {
	List cells = new ArrayList();
	
	CellCollector() {
		super();
	}

	@Override
	public final void addCell(PdfPTable aTable) {
		cells.add(aTable);
	}

	@Override
	public final void addCell(PdfPCell aCell) {
		// Each cell becomes its own one-column table, so it can be measured and placed separately.
		PdfPTable table = new PdfPTable(1);
		table.addCell(aCell);
		cells.add(table);
	}
}
