/*
 * A right-aligned ranking table column labelled with the participant count. Its text is the
 * participant number of the evaluation held by each RankingResultLabel. Its width is zero, and its
 * cell builders and formatValue return null.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import java.text.DecimalFormat;

public final class RankingParticipantCountColumn extends Column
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
		return "Anzahl TeilnehmerInnen";
	}

	@Override
	final boolean isRightAligned()
	{
		return true;
	}

	@Override
	final String getText(Object value, int idx, DecimalFormat f)
	{
		// String.valueOf gives plain digits and ignores the DecimalFormat argument. A value other
		// than a RankingResultLabel throws ClassCastException.
		return String.valueOf(((RankingResultLabel)value).evaluation.getParticipants());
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
