/*
 * Sample-solution variant of the PDF answer-sheet writer. Options are marked by whether they earn
 * points, and no answer boxes or score scale are produced. Under each question it adds the
 * question's sample solution as an italic cell with a gray top border. It is enabled only for
 * catalogs other than the current exam definition. A single lazily created SolutionFilter serves
 * as both the item-order formatter and the item filter.
 */
package SourceFile;

import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import de.talvano.common.pdf.PdfUtils;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;

public class KlausSampleSolutionWriter extends PdfSampleSolutionWriter {
	private static final Logger LOG5 = Logger.getLogger(KlausSampleSolutionWriter.class);
	
	@Override
	public final PdfUtils.OType getOptionKind(Question3 vordruckFrage, String ansInner) {
		// For choice lists, ansInner is a coded text: its position in the KPrim items picks the
		// real answer text at the same, or mapped, index. For example, with items [a, b, c], "b"
		// gives index 1, and realTexts.get(1) is used unless answerMapper remaps it.
		if (showsChoiceList(vordruckFrage)) {
			final List innerTexts = vordruckFrage.getKPrimItems(language);
			List realTexts = vordruckFrage.getAnswerList(language);
			final int idx = innerTexts.indexOf(ansInner);
			if (idx < 0) {
				LOG5.error("could not find coded answer");
				return PdfUtils.OType.EMPTY;
			}
			ansInner = (String) realTexts.get(answerMapper != null ? answerMapper.mapIndex(idx, vordruckFrage) : idx);
		}
		// Only the second flag depends on the answer: it is true when the answer text scores more
		// than zero points.
		return vordruckFrage.getOutputType().deriveResultOType(true, vordruckFrage.getPoints(ansInner) > 0, false, false);
	}

	@Override
	public final boolean usesAnswerBoxes() {
		return false;
	}
	
	@Override
	public final void addAnswerRows(SurveyElement vordruckFrage, PdfPTable answerTable, int ansOffset, boolean grid) {
		String answerText = vordruckFrage.getQuestion().getSampleSolution();
		// A question without a sample solution adds no row at all.
		if (answerText == null) {
			return;
		}
		PdfPCell pdfCell = new PdfPCell();	
		PdfFormatter.addTextToCell(pdfCell, answerText, FontFamily.withStyle(getTextStyle(), Font.ITALIC), getNoteStyle(), PdfFormatter.lineSpacing);
		pdfCell.setBorder(Rectangle.TOP);
		pdfCell.setBorderColor(Color.gray);
		answerTable.addCell(pdfCell);
	}

	@Override
	public final String getTitleText() {
		return Messages.getDefaultMessage("klaussamplesolution.samplesolution");
	}
	
	@Override
	public final boolean isEnabledFor(QuestionCatalog2 t) {
		if (!t.equals(Application.getExamDefinition())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Deliberately empty, so no score scale is printed in the solution.
	 */
	@Override
	public final void addScoreScale(Question3 aQuestion, PdfPTable contentTable) {
	}
	

	@Override
	public final ItemOrderResolver getFormatter() {
		// Created once on first use and then reused, so createFilter and getFormatter return the
		// same object.
		if (formatter == null) {
			formatter = new SolutionFilter(this);
		}
		return formatter;
	}
	

	@Override
	public final ItemPolicy createFilter() {
		return getFormatter();
	}
	
	

}
