/*
 * Renders scaled, numeric and multiple-choice survey questions as charts with their text, either
 * into a two-column PDF table or as paragraphs in a docx package. renderPdfWithOptions and
 * renderDocxWithOptions store the course, person and context that the later per-element draw and
 * write methods read. In the PDF path, rows collect in the table field: tableRowOpen records
 * whether the current row still waits for its right cell, and flushTable pads that row and adds
 * the table to the document. In the docx path, content is appended at once, and startsNewSection
 * carries a page break from writePageBreak to the next paragraph written. Chart painting
 * overwrites keys in the shared settings before each paint.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;

public class ChoiceQuestionRenderer extends AbstractReportBase {

	private final static Logger LOGGER = Logger.getLogger(ChoiceQuestionRenderer.class);

	/**
	 * Pixel sizes of docx chart images, narrow and wide; the raster is drawn at twice these sizes
	 * and then cropped.
	 */
	private final static Dimension SMALL_DIMENSION = new Dimension(600, 280);
	private final static Dimension LARGE_DIMENSION = new Dimension(1200, 280);

	/**
	 * Painter for scaled and multiple-choice charts; it is the same object as barRenderer unless
	 * setRenderer picked the circle chart.
	 */
	private HistogramPainter renderer;
	/**
	 * Always a HistogramChart; numeric questions are painted with it whatever form was chosen.
	 */
	private HistogramPainter barRenderer;
	private String commentText;
	private String commentSource;
	protected Person answerType;
	private InstructorRole context;
	private Course2 question;
	/**
	 * True when the current row of the two-column table has its left cell filled and still needs a
	 * right cell.
	 */
	private boolean tableRowOpen;
	/**
	 * Pending PDF table; null after flushTable until a later call creates a new one.
	 */
	private PdfPTable table;
	/**
	 * Space passed to ensureSpace before headings and subheadings; set only by
	 * renderPdfWithOptions, so it stays zero until then.
	 */
	private int headingSpacing;
	private int subHeadingSpacing;

	boolean numbered;
	boolean withTotals;
	boolean headingEnabled = true;
	boolean questionEnabled = true;
	boolean tableEnabled = true;
	boolean printPercentPerAnswer = false;
	boolean anonymous;
	/**
	 * Set by writePageBreak; the next docx paragraph written takes the break and clears the flag.
	 */
	private boolean startsNewSection;

	/**
	 * Null or NONE means no secondary fork; the value is also passed to every
	 * StatisticSeries.create call for averages.
	 */
	EvalMode forkMode;
	/** False leaves the explanations out of the result. */
	boolean explanationsEnabled = true;
	/** False leaves the full-width images out of the result. */
	boolean imagesEnabled = true;

	/**
	 * Shared with both painters; the chart methods below write keys into it before painting and do
	 * not always restore them.
	 */
	private TypedProperties settings;

	/**
	 * Passed to every statistics series built here; its cache is cleared at the start of each PDF
	 * or docx render.
	 */
	protected AnswerStatistics legend = new AnswerStatistics();
	public int order;

	/**
	 * Must run before any chart is drawn, since settings and both painters are null until then; a
	 * form that collates equal to "Kreise" selects the circle chart.
	 */
	public final void setRenderer(String form, TypedProperties settings) {
		this.settings = settings;
		barRenderer = new HistogramChart(settings);
		barRenderer.setGap(12);
		if (Messages.equalsCollated(form, "Kreise")) {
			(renderer = new CircleChartRenderer(settings)).setGap(12);
		}
		else {
			renderer = barRenderer;
		}
	}

	@Override
	boolean drawQuestion(Document document, PdfContentByte canvas, PdfWriter writer, SurveyElement toDraw) {
		Question3 question;
		if ((question = toDraw.getQuestion()) == null) {
			return false;
		}
		if (question.isScaled() || question.isNumber() || question.isMultipleChoice()) {
			addPdfRow(canvas, toDraw, resolveAnswer(toDraw));
		}
		else {
			throw new IllegalArgumentException("unhandled row type");
		}
		return true;
	}

	@Override
	boolean writeQuestion(WordprocessingMLPackage pkg, SurveyElement toDraw) {
		Question3 question;
		if ((question = toDraw.getQuestion()) == null) {
			return false;
		}
		if (question.isScaled() || question.isNumber() || question.isMultipleChoice()) {
			addDocxRow(pkg, toDraw, resolveAnswer(toDraw));
		}
		else {
			throw new IllegalArgumentException("unhandled row type");
		}
		return true;
	}

	/**
	 * Picks the person whose answers feed the chart. The per-person branch uses the stored course
	 * (the question field, not the element's question) and needs a non-general element;
	 * iterationIndex is parsed as an integer id, so a non-numeric index throws
	 * NumberFormatException. Every other case falls back to answerType.
	 */
	protected Person resolveAnswer(SurveyElement toDraw) {
		Person answer;
		if (question != null && !toDraw.isGeneral() && question.isIteratingDoz()) {
			// an iteration index selects the person, otherwise the survey's default applies
			if (toDraw.iterationIndex != null) {
				answer = Person.findById(Integer.parseInt(toDraw.iterationIndex));
			}
			else {
				answer = question.getLecturer();
			}
		}
		else {
			answer = answerType;
		}
		return answer;
	}

	/**
	 * Scale headings and footers are not drawn by this renderer; these final overrides stay empty.
	 */
	@Override
	final void drawScaleFooter(Document document, PdfContentByte canvas) {
	}

	@Override
	final void writeScaleFooter(WordprocessingMLPackage pkg) {
	}

	@Override
	final void drawScaleHeading(SurveyElement toDraw) {
	}

	@Override
	final void writeScaleHeading(SurveyElement toDraw) {
	}

	@SneakyThrows
	public final Image renderPdfImage(PdfContentByte canvas) {
		boolean quartiles = settings.getBoolean(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_USE_QUARTILES);
		SampleStatistics groupResults = new SampleStatistics(false, quartiles);
		SampleStatistics secondResults = new SampleStatistics(true, quartiles);
		boolean renderedPercent = settings.getBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER);
		settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, printPercentPerAnswer);
		boolean visualized = settings.getBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS);
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, true);
		boolean primarySecondary = settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK);
		settings.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, hasSecondaryFork());
		settings.put(RenderConfigKey.SCALED_MIN_TEXT, settings.get(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_LEFT_SCALE_MARK));
		settings.put(RenderConfigKey.SCALED_MAX_TEXT, settings.get(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RIGHT_SCALE_MARK));
		settings.putBoolean(RenderConfigKey.INSERT_LEGEND, true);
		PdfTemplate template = createSizedChartTemplate(canvas, groupResults, secondResults, renderer, false, true);
		settings.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, primarySecondary);
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, visualized);
		settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, renderedPercent);
		settings.putBoolean(RenderConfigKey.INSERT_LEGEND, false);
		return Image.getInstance(template);
	}

	/**
	 * Same settings sequence as renderPdfImage, but the chart is painted into an 800 by 350 raster
	 * drawn at double size and cropped to the painted height.
	 */
	public final BufferedImage renderBufferedImage() {
		boolean quartiles = settings.getBoolean(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_USE_QUARTILES);
		SampleStatistics groupResults = new SampleStatistics(false, quartiles);
		SampleStatistics secondResults = new SampleStatistics(true, quartiles);
		boolean renderedPercent = settings.getBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER);
		settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, printPercentPerAnswer);
		boolean visualized = settings.getBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS);
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, true);
		boolean primarySecondary = settings.getBoolean(RenderConfigKey.DRAW_SECONDARY_FORK);
		settings.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, hasSecondaryFork());
		settings.put(RenderConfigKey.SCALED_MIN_TEXT, settings.get(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_LEFT_SCALE_MARK));
		settings.put(RenderConfigKey.SCALED_MAX_TEXT, settings.get(RenderConfigKey.HISTO_GRAPHICAL_LEGEND_RIGHT_SCALE_MARK));
		settings.putBoolean(RenderConfigKey.INSERT_LEGEND, true);
		BufferedImage image = createSizedChartImage(groupResults, secondResults, renderer, false, true);
		settings.putBoolean(RenderConfigKey.DRAW_SECONDARY_FORK, primarySecondary);
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, visualized);
		settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, renderedPercent);
		settings.putBoolean(RenderConfigKey.INSERT_LEGEND, false);
		return image;
	}

	protected boolean hasSecondaryFork() {
		if (forkMode == null || forkMode == EvalMode.NONE) {
			return false;
		}
		return true;
	}

	@SneakyThrows
	private void addPdfRow(PdfContentByte canvas, SurveyElement toDraw, Person person) {
		if (table == null) {
			createTable();
		}
		Question3 question = toDraw.getQuestion();
		PdfPTable holder;
		(holder = new PdfPTable(1)).setSpacingBefore(0);
		holder.setSpacingAfter(0);
		PdfPCell cell;
		cell = holder.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);
		holder.setWidthPercentage(100);
		// The person's statistics are painted against averages that are built from the course and
		// forkMode.
		StatisticsBase relevant = createChartDataFor(person, question, toDraw.language);
		StatisticsBase averages = createChartData(question, toDraw.language);
		boolean visualized = true;
		// Visualization is switched off for numeric questions with more than 220 values and for
		// multiple-choice questions with VERY_MANY answers; the result goes into
		// DETAIL_VISUALIZE_ANSWERS for the painter.
		if (isTooWide(question)) {
			visualized = false;
		}
		AnswerLengthClass answerLength = question.getAnswerType(toDraw.language);
		if (question.isMultipleChoice() && answerLength == AnswerLengthClass.VERY_MANY) {
			visualized = false;
		}
		// Only when percentages per answer are wanted does the question's own hidesPercentages
		// decide; otherwise the key keeps whatever value it had.
		if (printPercentPerAnswer) {
			settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, !question.hidesPercentages());
		}
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, visualized);
		PdfTemplate template;
		int colspan = 1;
		boolean addText = true;
		boolean topStroke = false;
		boolean bottomStroke = false;
		// Cleared so scale texts from an earlier row or from renderPdfImage do not appear on this
		// chart; only scales without labels set them again below.
		settings.put(RenderConfigKey.SCALED_MIN_TEXT, "");
		settings.put(RenderConfigKey.SCALED_MAX_TEXT, "");
		if (question.isScaled()) {
			PdfPTable innerTable;
			(innerTable = new PdfPTable(2)).getDefaultCell().setPadding(3);
			AnswerRange2 scale = question.getScale();
			innerTable.setTotalWidth(100);
			// A scale without labels shows its min and max texts at the chart's ends, each padded
			// with a space on the side facing the chart.
			boolean isText = scale.getLabels(toDraw.language).isEmpty();
			if (isText) {
				settings.put(RenderConfigKey.SCALED_MIN_TEXT,
						TextFormat.toPlainText(Stuff.sanitize(scale.getMin(toDraw.language))) + ' ');
				settings.put(RenderConfigKey.SCALED_MAX_TEXT,
						' ' + TextFormat.toPlainText(Stuff.sanitize(scale.getMax(toDraw.language))));
			}
			template = createChartTemplate(canvas, relevant, averages, renderer, false);
			PdfPCell imageCell;
			(imageCell = new PdfPCell(Image.getInstance(template), false))
					.setVerticalAlignment(Element.ALIGN_MIDDLE);
			imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			imageCell.setBorder(Rectangle.NO_BORDER);
			holder.addCell(imageCell);
			// FIRST opens the frame on the right (borders top, bottom and left) and SECOND opens
			// it on the left without text, so a SECOND cell placed right of a FIRST cell joins
			// into one outline.
			if (question.getAnswerRangeMarker() == NumberedLabel.FIRST) {
				topStroke = true;
			}
			if (question.getAnswerRangeMarker() == NumberedLabel.SECOND) {
				bottomStroke = true;
				addText = false;
			}
		}
		else {
			boolean wide;
			if (question.isMultipleChoice()) {
				// MANY and CODED_MANY charts are painted 512 points wide and the frame spans both
				// columns.
				wide = answerLength == AnswerLengthClass.MANY
						|| answerLength == AnswerLengthClass.CODED_MANY;
				template = createChartTemplate(canvas, relevant, averages, renderer, wide);
				PdfPCell imageCell;
				(imageCell = new PdfPCell(Image.getInstance(template), false))
						.setVerticalAlignment(Element.ALIGN_MIDDLE);
				imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				imageCell.setBorder(Rectangle.NO_BORDER);
				if (wide) {
					colspan = 2;
				}
				holder.addCell(imageCell);
			}
			else if (question.isNumber()) {
				// Wide when the range exceeds 100, e.g. min 0 and max 150 gives 150 > 100; with
				// max 300 the range has 301 values, isTooWide turns visualization off and the
				// chart stays narrow.
				wide = visualized
						&& question.getMaxValue().intValue()
								- question.getMinValue().intValue() > 100;
				template = createChartTemplate(canvas, relevant, averages, barRenderer, wide);
				PdfPCell imageCell;
				(imageCell = new PdfPCell(Image.getInstance(template), false))
						.setVerticalAlignment(Element.ALIGN_MIDDLE);
				imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				imageCell.setBorder(Rectangle.NO_BORDER);
				if (wide) {
					colspan = 2;
				}
				holder.addCell(imageCell);
			}
		}
		PdfPCell cell2 = new PdfPCell();
		if (addText) {
			String content;
			// Coded answer classes list every option under the question text with its numbering
			// and, where present, its vote count.
			if (answerLength == AnswerLengthClass.CODED
					|| answerLength == AnswerLengthClass.CODED_MANY) {
				StringBuilder contentBuilder = new StringBuilder();
				contentBuilder.append(toDraw.getText()).append("\n");
				List<String> answerOptions;
				// Options come from the scale labels when the element has a refuse option,
				// otherwise from the answer list; an enter-other option is appended last.
				if (toDraw.hasRefuse()) {
					AnswerRange2 scale = question.getScale();
					answerOptions = new ArrayList<String>(scale.getLabels(toDraw.language));
				}
				else {
					answerOptions = new ArrayList<String>(question.getAnswerList(toDraw.language));
				}
				if (question.hasEnterOther()) {
					answerOptions.add(question.getEnterOther(toDraw.language));
				}
				int len = answerOptions.size();
				List<String> numbers = Stuff.createNumbering(len);
				List<?> votes = relevant.getCounts();
				int voteLength = votes.size();
				for (int i = 0; i < len; i++) {
					String opt = answerOptions.get(i);
					contentBuilder.append("##").append(numbers.get(i)).append(" ")
							.append(TextFormat.formatAnswerText(opt));
					// Counts are matched to options by index and appended only while counts
					// remain; e.g. 5 options and 4 counts leave the last option without a count.
					if (i < voteLength) {
						contentBuilder.append(" (").append(votes.get(i)).append(")");
					}
					contentBuilder.append("\n");
				}
				content = contentBuilder.toString();
			}
			else {
				content = toDraw.getText();
			}
			PdfFormatter.addTextToCellAligned(cell2, content, getFooterStyle(), getHeadingStyle(),
					Element.ALIGN_LEFT, getLayout());
		}
		cell2.setVerticalAlignment(Element.ALIGN_TOP);
		cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell2.setPaddingLeft(10);
		cell2.setPaddingRight(10);
		cell2.setPaddingTop(0);
		cell2.setPaddingBottom(4);
		cell2.setBorder(Rectangle.NO_BORDER);
		holder.addCell(cell2);
		PdfPCell frame;
		(frame = new PdfPCell(holder)).setColspan(colspan);
		// A FIRST cell must start in the left column, so an open row is padded with an empty cell
		// first.
		if (topStroke) {
			if (tableRowOpen) {
				table.addCell("");
				tableRowOpen = false;
			}
			frame.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.LEFT);
		}
		else if (bottomStroke) {
			frame.setBorder(Rectangle.TOP | Rectangle.BOTTOM | Rectangle.RIGHT);
		}
		// Row bookkeeping: a narrow cell on a closed row fills the left column and the flip opens
		// the row; the next narrow cell fills the right column and closes it. A wide cell pads any
		// open row, forces the flag true, spans both columns, and the flip leaves the row closed.
		if (colspan == 2) {
			if (tableRowOpen) {
				table.addCell("");
			}
			tableRowOpen = true;
		}
		frame.setPaddingTop(5);
		table.addCell(frame);
		tableRowOpen = !tableRowOpen;
	}

	@SneakyThrows
	private void addDocxRow(WordprocessingMLPackage pkg, SurveyElement toDraw, Person person) {
		MainDocumentPart document = pkg.getMainDocumentPart();
		Question3 question = toDraw.getQuestion();
		StatisticsBase relevant = createChartDataFor(person, question, toDraw.language);
		StatisticsBase averages = createChartData(question, toDraw.language);
		BufferedImage image = null;
		boolean visualized = true;
		if (isTooWide(question)) {
			visualized = false;
		}
		AnswerLengthClass answerLength = question.getAnswerType(toDraw.language);
		if (question.isMultipleChoice() && answerLength == AnswerLengthClass.VERY_MANY) {
			visualized = false;
		}
		if (printPercentPerAnswer) {
			settings.putBoolean(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, !question.hidesPercentages());
		}
		settings.putBoolean(RenderConfigKey.DETAIL_VISUALIZE_ANSWERS, visualized);
		// The pending page break goes onto the question text, and the flag is cleared so that only
		// this paragraph carries it.
		DocxUtils.addParagraph(document, toDraw.getText(), EvaluationSection2.QUESTION_TEXT, null, startsNewSection);
		startsNewSection = false;

		settings.put(RenderConfigKey.SCALED_MIN_TEXT, "");
		settings.put(RenderConfigKey.SCALED_MAX_TEXT, "");
		boolean wide = false;
		settings.put(RenderConfigKey.SCALED_MIN_TEXT, "");
		settings.put(RenderConfigKey.SCALED_MAX_TEXT, "");
		// Here the scale branch is chosen by hasRefuse; min and max texts come from the scale only
		// when it has no labels and get no space padding.
		if (toDraw.hasRefuse()) {
			AnswerRange2 scale = question.getScale();
			boolean isText = scale.getLabels(toDraw.language).isEmpty();
			String startText = Stuff.sanitize(isText ? scale.getMin(toDraw.language) : "");
			String endText = Stuff.sanitize(isText ? scale.getMax(toDraw.language) : "");
			settings.put(RenderConfigKey.SCALED_MIN_TEXT, startText);
			settings.put(RenderConfigKey.SCALED_MAX_TEXT, endText);
			image = createChartImage(relevant, averages, renderer, wide);
		}
		else if (question.isMultipleChoice()) {
			wide = answerLength == AnswerLengthClass.MANY
					|| answerLength == AnswerLengthClass.CODED_MANY;
			image = createChartImage(relevant, averages, renderer, wide);
		}
		else if (question.isNumber()) {
			wide = visualized && question.getMaxValue().intValue()
					- question.getMinValue().intValue() > 100;
			image = createChartImage(relevant, averages, barRenderer, wide);
		}
		// Image stays null when no branch matched, and then no image paragraph is added; 160 is
		// used for wide charts and 80 otherwise.
		if (image != null) {
			document.getContent().add(
					DocxUtils.createImageParagraph(image, wide ? 160 : 80, pkg, JcEnumeration.LEFT));
		}

		List<String> numbers;
		List<?> votes;
		int votelen;
		// Each option becomes its own paragraph: a numbering run, a separator, the formatted
		// answer runs and, while counts remain, the count in parentheses.
		if (answerLength == AnswerLengthClass.CODED
				|| answerLength == AnswerLengthClass.CODED_MANY) {
			List<String> answerOptions;
			if (toDraw.hasRefuse()) {
				AnswerRange2 scale = question.getScale();
				answerOptions = new ArrayList<String>(scale.getLabels(toDraw.language));
			}
			else {
				answerOptions = new ArrayList<String>(question.getAnswerList(toDraw.language));
			}
			if (question.hasEnterOther()) {
				answerOptions.add(question.getEnterOther(toDraw.language));
			}
			numbers = Stuff.createNumbering(answerOptions.size());
			votes = relevant.getCounts();
			votelen = votes.size();
			for (int i = 0; i < answerOptions.size(); i++) {
				P ptp = DocxUtils.getFactory().createP();
				ptp.getContent().add(DocxUtils.createRun(numbers.get(i), true, false, false));
				ptp.getContent().add(DocxUtils.createSeparator());
				ptp.getContent().addAll(DocxUtils.createRuns(TextFormat.formatAnswerText(answerOptions.get(i))));
				if (i < votelen) {
					ptp.getContent()
							.add(DocxUtils.createRun(" (" + votes.get(i) + ")", false, false, false));
				}
				DocxUtils.applyStyle(ptp, EvaluationSection2.CODED_ANSWERS);
				document.getContent().add(ptp);
			}
		}
	}

	/**
	 * Counts values inclusively, so min 1 and max 221 gives 221 > 220 and returns true; only
	 * numeric questions can be too wide.
	 */
	private static boolean isTooWide(Question3 question) {
		if (question.isNumber()
				&& question.getMaxValue().intValue()
						- question.getMinValue().intValue() + 1 > 220) {
			return true;
		}
		return false;
	}

	private static PdfTemplate createChartTemplate(PdfContentByte canvas, StatisticsBase relevant,
			StatisticsBase averages, HistogramPainter renderer, boolean wide) {
		// Regular chart rows never ask for the legend sizing.
		return createSizedChartTemplate(canvas, relevant, averages, renderer, wide, false);
	}

	/**
	 * The template is 250 or 512 points wide and 105 high; the graphics are scaled by 0.5 while
	 * the painter receives the doubled size (500 by 210 for a narrow chart), so it draws at twice
	 * the resolution. The gap, 8 with a legend and 12 without, goes both to the font mapper and to
	 * the shared painter, whose earlier gap is overwritten.
	 */
	private static PdfTemplate createSizedChartTemplate(PdfContentByte canvas,
			StatisticsBase relevant, StatisticsBase averages, HistogramPainter renderer, boolean wide, boolean printLegend) {
		int width = wide ? 512 : 250;
		float height = 105;
		PdfTemplate template = canvas.createTemplate(width, height);
		int gap = printLegend ? 8 : 12;
		Graphics2D graphics = template.createGraphics(width, height,
				FontFamily.create(PdfFormatter.getFontList(), gap, Font.PLAIN).createFontMapper());
		graphics.scale(0.5, 0.5);
		int fakeWidth = width << 1;
		Dimension size = new Dimension(fakeWidth, (int) height << 1);
		renderer.setGap(gap);
		renderer.paint(graphics, size, relevant, averages, null, null, null, null, true);
		graphics.dispose();
		return template;
	}

	private static BufferedImage createChartImage(StatisticsBase relevant, StatisticsBase averages,
			HistogramPainter renderer, boolean wide) {
		// Regular docx rows never ask for the legend sizing.
		return createSizedChartImage(relevant, averages, renderer, wide, false);
	}

	/**
	 * Paints at twice the chosen size and crops to the height the painter reports plus 5, capped
	 * at the doubled height. E.g. narrow gives a 1200 by 560 raster; a reported height of 300
	 * yields a 1200 by 305 image, and 600 yields 560. The returned subimage shares its raster with
	 * the full buffer.
	 */
	private static BufferedImage createSizedChartImage(StatisticsBase relevant, StatisticsBase averages,
			HistogramPainter renderer, boolean wide, boolean printLegend) {
		Dimension size;
		if (printLegend) {
			size = new Dimension(800, 350);
		}
		else {
			size = wide ? LARGE_DIMENSION : SMALL_DIMENSION;
		}
		BufferedImage bufImg = new BufferedImage(size.width << 1, size.height << 1,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D buffGraphics = bufImg.createGraphics();
		renderer.setGap(printLegend ? 30 : 40);
		renderer.enlarge(2);
		Dimension bigDim = new Dimension(size.width << 1, size.height << 1);
		int itemHeight = renderer.paint(buffGraphics, bigDim, relevant, averages, null,
				null, null, null, true);
		buffGraphics.dispose();
		BufferedImage defaultImage = bufImg.getSubimage(0, 0, bufImg.getWidth(),
				Math.min(itemHeight + 5, size.height << 1));
		return defaultImage;
	}

	/**
	 * Averages for the stored course, split according to forkMode.
	 */
	protected StatisticsBase createChartData(Question3 question,
			Language language) {
		return StatisticSeries.create(this.question, question, forkMode, legend, language);
	}

	/**
	 * Statistics for one person within the stored course.
	 */
	protected StatisticsBase createChartDataFor(
			Person person, Question3 question, Language language) {
		return StatisticSeries.create(this.question, person, question, legend, language);
	}

	/**
	 * Read by beginPdf and beginDocx; a blank text means no comment is written.
	 */
	public final void setComment(String text, String source) {
		commentText = text;
		commentSource = source;
	}

	/**
	 * These final overrides do nothing; the state for rendering is set in the WithOptions variants
	 * below.
	 */
	@Override
	final void renderPdf(Document pdfDoc, PdfWriter writer,
			Course2 question, Person answerType, String universityShortName) {
	}

	@Override
	final void renderDocx(WordprocessingMLPackage pkg, Course2 question,
			Person answerType, String universityShortName) {
	}

	/**
	 * Sets the PDF heading spacings, stores course, person and context for later element calls,
	 * clears the legend cache and sets the smiley size to 16 (40 for docx).
	 */
	@Override
	void renderPdfWithOptions(Document pdfDoc, PdfWriter writer, Course2 question,
			Person answerType, InstructorRole context, Language language) {
		headingSpacing = 187;
		subHeadingSpacing = 177;
		this.question = question;
		this.answerType = answerType;
		this.context = context;
		legend.clearCache();
		settings.put(RenderConfigKey.SMILEY_WIDTH_HEIGHT, 16);
	}

	@Override
	void renderDocxWithOptions(WordprocessingMLPackage pkg, Course2 question,
			Person answerType, InstructorRole context, Language language) {
		this.question = question;
		this.answerType = answerType;
		this.context = context;
		legend.clearCache();
		settings.put(RenderConfigKey.SMILEY_WIDTH_HEIGHT, 40);
	}

	@Override
	void beginPdf(Document document, PdfWriter writer) {
		flushTable(document, writer.getDirectContent());
		if (!Stuff.isBlank(commentText)) {
			PdfFormatter.addTextWithLegend(document, writer, this, ReportSection.buildText(
					question, answerType, context, commentText, commentSource, forkMode,
					null, null), getFooterStyle(), getHeadingStyle(), getLayout());
		}
	}

	@Override
	void beginDocx(WordprocessingMLPackage pkg) {
		if (!Stuff.isBlank(commentText)) {
			DocxUtils.addRenderedParagraph(pkg, this, ReportSection.buildText(question, answerType, context,
					commentText, commentSource, forkMode, null, null), EvaluationSection2.COMMENT,
					startsNewSection);
			startsNewSection = false;
		}
	}

	@Override
	void drawTitle(Document document, PdfContentByte canvas, PdfWriter writer,
			SurveyElement toDraw) {
		if (headingEnabled) {
			flushTable(document, canvas);
			ensureSpace(document, writer, headingSpacing);
			PdfFormatter.addTextToDocument(document, toDraw.getText(), getHeadingStyle(), null,
					getLayout());
		}
	}

	@Override
	void writeTitle(WordprocessingMLPackage pkg, SurveyElement toDraw) {
		if (headingEnabled) {
			DocxUtils.addParagraph(pkg.getMainDocumentPart(), toDraw.getText(), EvaluationSection2.HEADING, null,
					startsNewSection);
			startsNewSection = false;
		}
	}

	@Override
	void drawSubHeading(Document document, PdfContentByte canvas, PdfWriter writer,
			SurveyElement toDraw) {
		flushTable(document, canvas);
		ensureSpace(document, writer, subHeadingSpacing);
		PdfFormatter.addTextToDocument(document, toDraw.getText(), getTextStyle(), null, getLayout());
		createTable();
	}

	@Override
	void writeSubHeading(WordprocessingMLPackage pkg, SurveyElement toDraw) {
		DocxUtils.addParagraph(pkg.getMainDocumentPart(), toDraw.getText(), EvaluationSection2.SUB_HEADING, null,
				startsNewSection);
		startsNewSection = false;
	}

	@Override
	@SneakyThrows
	final void drawFullWidthImage(SurveyElement toDraw) {
		if (!imagesEnabled) {
			return;
		}
		if (table == null) {
			createTable();
		}
		if (tableRowOpen) {
			table.addCell("");
		}
		Question3 question = toDraw.getQuestion();
		try {
			Image myImage = Image.getInstance(question.getImageFile(toDraw.language).getAbsolutePath());
			myImage.setAlignment(Image.ALIGN_CENTER);
			int width = question.getMinValue();
			myImage.scaleToFit(PdfUtils.cmToPoints(width / 10f),
					PdfUtils.cmToPoints(question.getMaxValue() / 10f));
			PdfPCell imageCell;
			(imageCell = new PdfPCell(myImage)).setHorizontalAlignment(Element.ALIGN_CENTER);
			imageCell.setPadding(PdfUtils.cmToPoints(0.3f));
			imageCell.setColspan(2);
			table.addCell(imageCell);
			tableRowOpen = false;
		}
		catch (IOException e) {
			throw new DocumentException(e.toString());
		}
	}

	@Override
	final void writeFullWidthImage(WordprocessingMLPackage pkg, SurveyElement toDraw) {
		if (!imagesEnabled) {
			return;
		}
		int width = toDraw.getQuestion().getMinValue();
		File file = toDraw.getQuestion().getImageFile(toDraw.language);
		P p = DocxUtils.createFileImageParagraph(file, DocxUtils.scaledWidth(width), pkg, JcEnumeration.LEFT);
		if (startsNewSection) {
			DocxUtils.setPageBreakBefore(p);
			startsNewSection = false;
		}
		pkg.getMainDocumentPart().getContent().add(p);
	}

	@Override
	final void drawExplanation(Document document, SurveyElement toDraw) {
		if (!explanationsEnabled) {
			return;
		}
		if (table == null) {
			createTable();
		}
		if (tableRowOpen) {
			table.addCell("");
		}
		PdfPCell explanationCell;
		PdfFormatter.addTextToCell(explanationCell = new PdfPCell(), toDraw.getText(), getFooterStyle(),
				getHeadingStyle(), getLayout());
		explanationCell.setColspan(2);
		table.addCell(explanationCell);
		tableRowOpen = false;
	}

	@Override
	final void writeExplanation(WordprocessingMLPackage pkg, SurveyElement toDraw) {
		if (!explanationsEnabled) {
			return;
		}
		DocxUtils.addParagraph(pkg.getMainDocumentPart(), toDraw.getText(), EvaluationSection2.EXPLANATION, null,
				startsNewSection);
		startsNewSection = false;
	}

	/**
	 * Two columns of equal relative width; the new table replaces whatever the field held.
	 */
	private void createTable() {
		table = AppFrames.createPdfTable(new float[] {50, 50});
		tableRowOpen = false;
	}

	@Override
	final void drawPageBreak(Document document, PdfContentByte canvas) {
		flushTable(document, canvas);
		document.newPage();
	}

	@Override
	final void writePageBreak(WordprocessingMLPackage pkg) {
		startsNewSection = true;
	}

	@SneakyThrows
	void flushTable(Document document, PdfContentByte canvas) {
		if (table != null) {
			if (tableRowOpen) {
				table.addCell("");
			}
			document.add(table);
			table = null;
		}
	}

	public final void setOptions(boolean numbered, boolean withTotals, boolean anonymous) {
		this.numbered = numbered;
		this.withTotals = withTotals;
		this.anonymous = anonymous;
	}

	@Override
	public final ItemPolicy getFilter() {
		return new DelegatingFilter(this);
	}

	/**
	 * True only for result level DOZENT.
	 */
	protected boolean isLecturerQuestion(QuestionCatalog2 question) {
		if (question.getResultLevel() == AudienceType.DOZENT) {
			return true;
		}
		return false;
	}
}
