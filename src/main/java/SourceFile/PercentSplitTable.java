package SourceFile;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import org.apache.log4j.Logger;

/**
 * For questions whose marking is placed BESIDE, the width is split between a question column and
 * an answer column by splitPercent.
 */
public class PercentSplitTable extends AbstractExamPdfRenderer {

	private final static Logger log = Logger.getLogger(PercentSplitTable.class);

	/**
	 * Breite der Fragespalte in Prozent, der Rest geht an die Antwortspalte
	 */
	public Integer splitPercent;

	/** Whether a split percentage is set, i.e. BESIDE questions get a question and an answer column. */
	public final boolean isSplit() {
		return splitPercent != null;
	}

	@Override
	protected boolean isConceptPageEnabled() {
		return true;
	}

	@Override
	final float[] getColumnWidths(final Question3 c) {
		// The split applies only without explicit layout columns and with BESIDE placement;
		// otherwise a single full-width column is used.
		if (c.getLayoutColumns().intValue() <= 0) {
			if (isSplit() && LayoutMode.BESIDE == c.getMarkingPlacement()) {
				// splitPercent must be set here. For example, 40 gives {0.4, 0.6}.
				float global = splitPercent.intValue() / 100f;
				return new float[] { global, 1f - global };
			}
		}
		return new float[] { 1 };
	}

	@Override
	final float[] getDefaultColumns() {
		if (splitPercent == null) {
			return super.getDefaultColumns();
		}
		float global = splitPercent.intValue() / 100f;
		return new float[] { global, 1f - global };
	}

	@Override
	protected final int scaleColumnCount(final Question3 c) {
		int cols = super.scaleColumnCount(c);
		if (c.getLayoutColumns().intValue() > 0) {
			return cols;
		}

		if (isSplit() && LayoutMode.BESIDE == c.getMarkingPlacement()) {
			// Spaltenzahl um den Anteil der Fragespalte verkleinern, mindestens 2
			float global = splitPercent.intValue() / 100f;
			// The compound assignment truncates, e.g. 10 columns at 40% give 6. The minimum is 2.
			cols *= 1 - global;
			if (cols < 2) {
				cols = 2;
			}
		}
		return cols;
	}

	@Override
	protected final void styleScaleCell(PdfPCell scaleCell, final Question3 c) {
		if (c.getLayoutColumns().intValue() <= 0) {
			if (LayoutMode.BESIDE == c.getMarkingPlacement()) {
				// The top and left borders separate the answer cell from the question column
				// beside it.
				scaleCell.setBorder(Rectangle.TOP | Rectangle.LEFT);
				return;
			}
		}
		super.styleScaleCell(scaleCell, c);
	}
}
