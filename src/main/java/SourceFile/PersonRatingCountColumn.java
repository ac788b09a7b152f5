/*
 * A right-aligned report column giving, for each ranking row, how many ratings count for its
 * person. For a parallel course that is the person's own ratings; for any other course it is the
 * evaluation's total. Width is 0 and the PDF cell builders return null.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

public final class PersonRatingCountColumn extends Column
{
	@Override
	final float getWidth()
	{
		return 0;
	}

    @Override
    final PdfPCell buildHeaderCell(float cellWidth, float totalWidth)
    {
        return null;
    }

    @Override
    final String getLabel()
	{
		return "Anzahl Bewertungen (Person)";
	}

	@Override
	final boolean isRightAligned()
	{
		return true;
	}

	@Override
	final String getText(Object value, int idx, DecimalFormat ignored)
	{
        RankingResultLabel label = (RankingResultLabel)value;
        // For a parallel course the count comes from countRatingsFor with the row's person and
        // true. Otherwise the person is ignored, so every row of the same evaluation shows the
        // same all-source total.
        if(ParallelCourseConfig.isParallel(label.evaluation))
			return String.valueOf(label.evaluation.countRatingsFor(label.person, true));
		else
			return String.valueOf(label.evaluation.countFor(EvaluationSource.ALL));
	}

	@Override
	final String formatValue(Object value, DecimalFormat format)
	{
		return null;
	}

	@Override
	final PdfPCell buildTotalCell(Object value, float width, float height, boolean filterMode)
	{
		return null;
	}

	@Override
	final PdfPCell buildDataCell(Object value, PdfContentByte cb, int index, float width, float height, boolean ignored)
	{
		return null;
	}
}
