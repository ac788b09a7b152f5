/*
 * Renders one participant's exam result as a PDF on top of AbstractExamPdfRenderer: the header
 * gets points and grade, each question shows the participant's stored image and optionally its
 * notes, and options are marked as chosen or correct. The static helpers are reused by
 * ResultTableSheet so both result outputs compute the same texts and markings. Display flags are
 * set through ResultOptions before rendering; ImageResultFilter reads the extra-cell flag back to
 * decide whether image questions appear.
 */
package SourceFile;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ResultTableRenderer extends AbstractExamPdfRenderer implements ResultOptions {

	private final static Logger log = Logger.getLogger(ResultTableRenderer.class);

	/**
	 * Returns "" when both flags are off; with both on and no dynamic grade the text reads ",
	 * <points label>: <total>, <grade label>: <grade label of the course>".
	 */
	public static String buildSuffixText(Course2 course, boolean showPoints2, boolean showGrade2) {
		StringBuilder buffer = new StringBuilder();
		Integer pt = ResultCalculator.getTotalPoints(course);
		if (showPoints2) {
			buffer.append(", ");
			buffer.append(Messages.getDefaultMessage("klausdefaultpersonalresult.points", new Object[0]));
			buffer.append(": ");
			buffer.append(Question3.formatPoints(pt.intValue()));
		}
		if (showGrade2) {
			// The "dynamicgrade" preference swaps the grade label for the rounded point score
			// under a fixed label.
			if (AppPreferences.getBoolean("dynamicgrade")) {
				buffer.append(", ");
				buffer.append("Notenpunktzahl");
				buffer.append(": ");
				buffer.append(ResultCalculator.getRoundedPoints(course));
			} else {
				buffer.append(", ");
				buffer.append(Messages.getDefaultMessage("klausdefaultpersonalresult.grade", new Object[0]));
				buffer.append(": ");
				final QuestionCatalog2 QuestionCatalog2 = Application.getExamDefinition();
				final GradeKey grade = Application.getExamDefinition().getGradeFor(course);
				buffer.append(grade.label);
			}
		}
		return buffer.toString();
	}

	protected static String buildPointsText(Question3 q, Course2 course) {
		// Questions in an unscored block or with weight 0 get no points text.
		if (q.getBlockWithFlag().isUnscored()) {
			return "";
		}
		Integer totalScore;
		if ((totalScore = q.getWeight()).intValue() == 0) {
			return "";
		}
		Integer score = ResultCalculator.getPoints(course, q);

		String res;
		// A weight of exactly 1000 selects the singular message; any other weight, e.g. 2500, uses
		// the plural message with the earned points and the formatted weight.
		if (totalScore.intValue() == 1000) {
			String earnedStr = Question3.formatPoints(score.intValue());
			String maxStr = Question3.formatPoints(1000);
			res = Messages.getDefaultMessage("klausdefaultpersonalresult.pointsresult.singular", new Object[] { earnedStr, maxStr });
		} else {
			String earnedStr = Question3.formatPoints(score.intValue());
			String maxStr = Question3.formatPoints(totalScore.intValue());
			res = Messages.getDefaultMessage("klausdefaultpersonalresult.pointsresult.plural", new Object[] { earnedStr, maxStr });
		}
		return res;
	}

	private boolean showPoints3 = true;
	private boolean showGrade = true;
	private boolean showDetails;
	private boolean showCorrectAnswer;

	private boolean showExtraCell;

	/**
	 * Disabled for the exam definition itself and enabled for every other catalog.
	 */
	@Override
	public final boolean isEnabledFor(QuestionCatalog2 q) {
		return !q.equals(Application.getExamDefinition());
	}

	/**
	 * Never database mode, so QuestionnaireGenerator always renders this document rather than
	 * taking its reprint branch.
	 */
	@Override
	protected final boolean isDatabaseMode() {
		return false;
	}

	/**
	 * Result pages get no page marks.
	 */
	@Override
	final void drawPageMark(PdfWriter writer, Rectangle pageSize, Integer page, int nChoices) {
	}

	@Override
	protected final String getHeaderSuffix() {
		return buildSuffixText(pqs, showPoints3, showGrade);
	}

	@Override
	protected final ItemPolicy createFilter() {
		return getFormatter();
	}

	/**
	 * One ImageResultFilter is created lazily and returned by both getFormatter and createFilter.
	 */
	@Override
	protected final ItemOrderResolver getFormatter() {
		if (formatter == null) {
			formatter = new ImageResultFilter(this);
		}
		return formatter;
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
	public final void setShowGrade(boolean grade) {
		showGrade = grade;
	}

	@Override
	public final void setShowPoints(boolean points) {
		showPoints3 = points;
	}

	@Override
	public final void setShowDetails(final boolean details) {
		showDetails = details;
	}

	@Override
	public final void setShowCorrectAnswer(final boolean correctAnswer) {
		showCorrectAnswer = correctAnswer;
	}

	/**
	 * Results show no score scale.
	 */
	@Override
	protected final void addScoreScale(Question3 q, PdfPTable t) {
	}

	@Override
	protected final String getPointsText(final Question3 q) {
		return buildPointsText(q, pqs);
	}

	/**
	 * The answer area holds only the stored image and, if enabled, the note row.
	 */
	@Override
	protected final void addAnswerRows(SurveyElement e, PdfPTable t, int indent, boolean lastInSheet) {
		final Question3 q = e.getQuestion();
		addImageCell(pqs, q, t);
		if (showDetails) {
			addNoteRow(e, t);
		}
	}

	@Override
	protected final PdfUtils.OType getOptionKind(final Question3 q, String answer) {
		return resolveCodedType(q, answer, pqs, language, answerMapper, showsChoiceList(q), showCorrectAnswer);
	}

	/**
	 * For choice lists the incoming answer is a code; e.g. codes [a, b, c] with answer "b" give
	 * index 1, which answerMapper may remap to 2, and answers.get(2) becomes the text compared
	 * below. An unknown code is logged and the answer is used as given.
	 */
	static PdfUtils.OType resolveCodedType(final Question3 q, String answer, Course2 course, Language language,
			AnswerOrder answerMapper, boolean isChoice, boolean showCorrectAnswer) {
		if (isChoice) {
			final List codes = q.getKPrimItems(language);
			final List answers = q.getAnswerList(language);
			int idx = codes.indexOf(answer);
			if (idx >= 0) {
				if (answerMapper != null) {
					idx = answerMapper.mapIndex(idx, q);
				}
				answer = (String) answers.get(idx);
			} else {
				log.error("could not find coded answer");
			}
		}
		// An option is marked correct only when correct answers are shown and its answer value is
		// positive; it is marked chosen when it is among the participant's multiple-choice
		// answers.
		boolean correct = showCorrectAnswer && q.getAnswerValue(answer).intValue() > 0;
		boolean hasAnswer = ResultCalculator.getMultipleChoiceAnswers(q, course).contains(answer);
		return q.getOutputType().deriveResultOType(correct, false, hasAnswer, true);
	}

	public static void addImageCell(Course2 course, Question3 q, PdfPTable table) {
		// Only the first stored entry for the course, its lecturer and the question is used;
		// without any entry the table is left unchanged.
		Vector imgs = ChoiceAnswerStore.findByQuestionPerson(course, course.getLecturer(), q);
		if (imgs.isEmpty()) {
			return;
		}

		try {
			ChoiceAnswerStore img = (ChoiceAnswerStore) imgs.firstElement();

			// Load image
			String imagePath = img.getImageFile().getAbsolutePath();
			BufferedImage bufferedImage = ImageIO.read(new File(imagePath));
			// ImageIO.read returns null when no reader handles the file, so unreadable images are
			// logged and skipped.
			if (bufferedImage == null) {
				log.error("could not read image comment file");
				return;
			}
			Image imageData = Image.getInstance(bufferedImage, null, true);

			// Scale to fit
			imageData.scaleToFit(PdfUtils.cmToPoints(18.0F), PdfUtils.cmToPoints(15.0F));
			imageData.setAlignment(Element.ALIGN_CENTER);
			imageData.setSpacingAfter(2.0F);
			imageData.setSpacingBefore(2.0F);

			// Create cell
			PdfPCell cell = new PdfPCell(imageData);
			cell.setBorder(Rectangle.TOP);
			cell.setBorderColor(Color.GRAY);
			cell.setPadding(5.0F);

			table.addCell(cell);
		} catch (BadElementException | IOException e1) {
			// Image errors are logged and the table stays without the cell.
			log.error("", e1);
		}
	}

	@Override
	protected final boolean isRepeatable() {
		return false;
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
