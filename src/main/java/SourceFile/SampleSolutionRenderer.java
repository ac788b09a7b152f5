/*
 * Renders the sample solution with PercentSplitTable's column layout, a title from the
 * sample-solution message, the note row in place of each answer area, no score scale and no
 * concept page. Option marking comes from SampleSolutionSheet.resolveCodedAnswerType, and
 * block-flagged questions are hidden by a lazily created SolutionFilter shared by getFormatter and
 * createFilter.
 */
package SourceFile;

import com.lowagie.text.pdf.PdfPTable;

import de.talvano.common.pdf.PdfUtils.OType;

public final class SampleSolutionRenderer extends PercentSplitTable {

	@Override
	protected final boolean isConceptPageEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabledFor(QuestionCatalog2 q) {
		return !q.equals(Application.getExamDefinition());
	}

	@Override
	protected final String getTitleText() {
		return Messages.getDefaultMessage("klaussamplesolution.samplesolution", new Object[0]);
	}

	@Override
	protected final void addAnswerRows(SurveyElement e, PdfPTable t, int indent, boolean lastInSheet) {
		addNoteRow(e, t);
	}

	@Override
	protected final OType getOptionKind(final Question3 q, final String answer) {
		return SampleSolutionSheet.resolveCodedAnswerType(q, answer, language, answerMapper, showsChoiceList(q));
	}

	@Override
	protected final void addScoreScale(Question3 q, PdfPTable t) {
	}

	@Override
	protected final ItemOrderResolver getFormatter() {
		if (formatter == null) {
			formatter = new SolutionFilter(this);
		}
		return formatter;
	}

	@Override
	protected final ItemPolicy createFilter() {
		return getFormatter();
	}

}
