/*
 * Renders an answer sheet that shows each question's sample solution in place of answer rows. It
 * turns off the concept page and the score scale, and uses one lazily built SolutionFilter as both
 * filter and formatter. Before the output type is derived, coded answers are mapped back to the
 * real answer text.
 */
package SourceFile;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils.OType;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;

public  class SampleSolutionSheet extends AnswerSheetRenderer {
	private static final Logger logger = Logger.getLogger(SampleSolutionSheet.class);


	@Override
	protected final boolean isConceptPageEnabled() {
		return false;
	}

	@Override
	protected final void addAnswerRows(SurveyElement m, PdfPTable inner, int postfixCount, boolean autocreateImages) {
		Question3 question = m.getQuestion();
		String result = question.getSampleSolution();
		// A question without a sample solution adds no row at all.
		if (result == null) {
			return;
		}
		FontFamily font = FontFamily.withStyle(getTextStyle(), Font.ITALIC);
		PdfPCell cell = new PdfPCell();
		PdfFormatter.addTextToCell(cell, result, font, getNoteStyle(), PdfFormatter.lineSpacing);
		cell.setBorder(PdfPCell.TOP);
		cell.setBorderColor(Color.GRAY);
		inner.addCell(cell);
	}
	
	/**
	 * derives the result type of the given answer
	 * @param q
	 * @param anss
	 * @return
	 */
	@Override
	protected final OType getOptionKind(Question3 q, String anss) {
		// Coded answers are resolved only when the question shows a choice list.
		return resolveCodedAnswerType(q, anss, language, answerMapper, showsChoiceList(q));
	}

	public static OType resolveCodedAnswerType(
			Question3 q,
			 String anss, Language language,
			 AnswerOrder answerMapper, boolean useCodedAnswers) {
		if (useCodedAnswers) {
			List coded = q.getKPrimItems(language);
			List lls = q.getAnswerList(language);
			// Example: a coded list [x, y, z] and anss y give idx 1; after optional remapping by
			// answerMapper, the answer list item at that index replaces anss.
			int idx = coded.indexOf(anss);
			if (idx < 0) {
				logger.error("could not find coded answer");
				return OType.EMPTY;
			} else {
				if (answerMapper != null) {
					idx = answerMapper.mapIndex(idx, q);
				}
				String real = (String) lls.get(idx);
				anss = real;
			}
		}
		// The answer counts as valid when its value is above zero; the first argument to
		// deriveResultOType is fixed to true here.
		boolean valid = q.getAnswerValue(anss).intValue() > 0;
		return q.getOutputType().deriveResultOType(true, valid, false, false);
	}

	@Override
	protected final void addScoreScale(Question3 ad, PdfPTable table) {
	}

	@Override

	protected final String getTitleText() {
		return Messages.getDefaultMessage("klaussamplesolution.samplesolution");
	}


	@Override
	public final boolean isEnabledFor(QuestionCatalog2 adm) {
		// The sheet is disabled only for the catalog equal to the exam definition.
		return !adm.equals(Application.getExamDefinition());
	}
	
	@Override
	protected final ItemPolicy createFilter() {
		return getFormatter();
	}
	
	@Override
	protected final ItemOrderResolver getFormatter() {
		if (formatter == null) {
			formatter = new SolutionFilter(this);
		}
		return formatter;
	}


}
