/*
 * Gives the same result view as ResultTableRenderer but on AnswerSheetRenderer, delegating header
 * suffix, points text, image cell and option marking to that class's static helpers so both
 * outputs agree. It creates no PDF form, no concept page and no page marks. Questions are filtered
 * by an ImageResultFilter that reads this sheet's extra-cell flag, and addRow adds the image cell
 * only while that flag is on.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.pdf.PdfUtils.OType;

public final class ResultTableSheet extends AnswerSheetRenderer implements ResultOptions {

	private boolean showPoints2 = true;
	private boolean showGrade = true;
	private boolean showDetails;
	private boolean showCorrectAnswer;

	private boolean showExtraCell;

	@Override
	protected final boolean isPdfForm() {
		return false;
	}

	/**
	 * Disabled for the exam definition itself and enabled for every other catalog.
	 */
	@Override
	public final boolean isEnabledFor(QuestionCatalog2 q) {
		return !q.equals(Application.getExamDefinition());
	}

	@Override
	protected final boolean isConceptPageEnabled() {
		return false;
	}

	@Override
	protected final boolean isDatabaseMode() {
		return false;
	}

	@Override
	final void drawPageMark(PdfWriter writer, Rectangle pageSize, Integer page, int nChoices) {
	}

	@Override
	protected final String getHeaderSuffix() {
		return ResultTableRenderer.buildSuffixText(pqs, showPoints2, showGrade);
	}

	@Override
	protected final boolean isRepeatable() {
		return false;
	}

	@Override
	protected final ItemOrderResolver getFormatter() {
		// Created lazily and shared by getFormatter and createFilter.
		if (formatter == null) {
			formatter = new ImageResultFilter(this);
		}
		return formatter;
	}

	@Override
	protected final ItemPolicy createFilter() {
		return getFormatter();
	}

	@Override
	protected final String getSubtitle() {
		return null;
	}

	@Override
	protected final boolean useCustomFooter() {
		return true;
	}

	@Override
	@SneakyThrows
	final void addRow(SurveyElement e, PdfPTable t) {
		if (showExtraCell) {
			PdfPCell scaleCell = createImageCell(e);
			styleCell(scaleCell, false);
			t.addCell(scaleCell);
		}
	}

	@Override
	public final void setShowGrade(boolean grade) {
		showGrade = grade;
	}

	@Override
	public final void setShowPoints(boolean points) {
		showPoints2 = points;
	}

	@Override
	public final void setShowDetails(final boolean details) {
		showDetails = details;
	}

	@Override
	public final void setShowCorrectAnswer(final boolean correctAnswer) {
		showCorrectAnswer = correctAnswer;
	}

	@Override
	protected final void addScoreScale(Question3 q, PdfPTable t) {
	}

	@Override
	protected final String getPointsText(final Question3 q) {
		return ResultTableRenderer.buildPointsText(q, pqs);
	}

	@Override
	protected final void addAnswerRows(SurveyElement e, PdfPTable t, int indent, boolean lastInSheet) {
		final Question3 q = e.getQuestion();
		// Image lookup and the empty or unreadable cases follow ResultTableRenderer.addImageCell.
		ResultTableRenderer.addImageCell(pqs, q, t);
		if (showDetails) {
			addNoteRow(e, t);
		}
	}

	@Override
	protected final OType getOptionKind(final Question3 q, String answer) {
		return ResultTableRenderer.resolveCodedType(q, answer, pqs, language, answerMapper, showsChoiceList(q),
				showCorrectAnswer);
	}

	@Override
	public final void setShowExtraCell(boolean extra) {
		this.showExtraCell = extra;
	}

	@Override
	public final boolean isShowExtraCell() {
		return showExtraCell;
	}
}
