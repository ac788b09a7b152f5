/*
 * Fills the template methods of AbstractCreatePaper with texts from the questionnaire: page header
 * from the notes, footer from the notes label, title from the instructions, intro from the
 * question text, plus a summary and a feedback box text. Most texts get placeholder replacement
 * (questionnaire-only when generic, otherwise with course and lecturer) and then date token
 * replacement. The TC_MANAGER feature decides whether the feedback text follows the intro or opens
 * the concept pages. getRowList builds the row processors from RenderSettings, so setSettings must
 * be called before it.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class QuestionnairePdfRenderer extends AbstractCreatePaper {
	static Logger logger = Logger.getLogger(QuestionnairePdfRenderer.class);

	public QuestionnairePdfRenderer() {
		this(false);
	}

	public QuestionnairePdfRenderer(boolean useBottomMargins) {
		super(useBottomMargins);
	}

	protected RenderSettings settings;

	@Override
	protected final void applyMargins(Document document) {
		String footer = pqsQuestionnaire.getNotesLabel(language);
		// A footer takes 15 points of bottom margin, no footer 36; the top margin leaves room for
		// the mark width, 3.5 points and 1.2 lines of header font.
		float bottomMargin = 15f;
		if (Stuff.isEmpty(footer, true)) {
			bottomMargin = 36f;
		}

		document.setMargins(36, 36, MARK_WIDTH + 3.5f + getHeaderStyle().fontSize * 1.2f, bottomMargin);
	}

	@Override
	protected void addEmptyContent(Document document) {
		String header = pqsQuestionnaire.getNotes(language);

		FontFamily font = this.getHeaderStyle();
		if (!Stuff.isEmpty(header, true)) {
			String text = generic ? AddressFormatter.replaceQuestionnairePlaceholders(pqs, header) : AddressFormatter.replaceAllPlaceholders(pqs, pqs.getLecturer(),
					header);
			String text2 = replaceDateTokens(text);
			Paragraph p = new Paragraph();
			PdfFormatter.addTextLine(text2, font, p);

			HeaderFooter hf = new HeaderFooter(p, false);

			hf.setAlignment(Paragraph.ALIGN_CENTER);
			hf.setBorder(Rectangle.NO_BORDER);
			document.setHeader(hf);
		}

		String footer = pqsQuestionnaire.getNotesLabel(language);
		if (!Stuff.isEmpty(footer, true)) {
			String text = generic ? AddressFormatter.replaceQuestionnairePlaceholders(pqs, footer) : AddressFormatter.replaceAllPlaceholders(pqs, pqs.getLecturer(),
					footer);
			text = replaceDateTokens(text);
			Paragraph p = new Paragraph(PdfFormatter.lineSpacing.computeSize(font));
			PdfFormatter.addTextLine(text, font, p);

			// The footer's left indentation widens to 4.5 cm when a subtitle exists.
			ParagraphFooter hf = new ParagraphFooter(p, getSubtitle() != null);

			document.setFooter(hf);
		}
	}

	@Override
	public boolean writeIntroText(Document document, float margin) {
		return renderTextBlock(document, margin, null);
	}

	/**
	 * A null title selects the intro text: the fixed HILVE-II text for a matching course,
	 * otherwise the questionnaire's question text with placeholders replaced. Returns true if any
	 * text was written.
	 */
	final boolean renderTextBlock(Document document, float margin, String title) {
		FontFamily labelFont = this.getLabelStyle();

		String textBlock = title;
		if (textBlock == null) {
			if (HilveIICatalog.matchesCourse(pqs)) {
				textBlock = HilveIICatalog.introText;
			} else
				textBlock = formatLabel(pqsQuestionnaire.getQuestionText(language));
		}

		textBlock = replaceDateTokens(textBlock);
		boolean written = false;

		if (!Stuff.isBlank(textBlock)) {
			PdfFormatter.addTextToDocumentIndentedAligned(document, textBlock, labelFont, getNoteStyle(), margin, Element.ALIGN_LEFT, PdfFormatter.lineSpacing);
			written = true;
		}

		// without the TC manager the feedback text follows the intro text directly
		if (!Initializer.isFeatureEnabled(Feature.TC_MANAGER)) {
			// writeFooter is called before the || so the feedback is written even when the intro
			// text was already written.
			return writeFooter(document, margin) || written;
		}

		return written;
	}

	protected String formatLabel(String label) {
		label = AddressFormatter.replaceEvaluationPlaceholders(this.pqs.getEvaluation(), label);
		label = AddressFormatter.replaceAllPlaceholders(pqs, pqs.getLecturer(), label);
		// The htg conditional tag is kept only when the exercise-group feature is enabled on the
		// device, the course is an exercise course and htg is enabled.
		label = Stuff.applyConditionalTag(label, "htg", Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN) && pqs.isExerciseCourse() && pqs.isHtgEnabled());
		return label;
	}

	@Override
	final void addConceptPages(Document doc) {
		// With TC_MANAGER the feedback text comes first at margin 0, then the summary in bold
		// style.
		if (Initializer.isFeatureEnabled(Feature.TC_MANAGER))
			writeFooter(doc, 0);
		String text = footerText();
		if (!Stuff.isEmpty(text, true)) {
			PdfFormatter.addTextToDocument(doc, text, getBoldStyle(), getNoteStyle(), PdfFormatter.lineSpacing);
		}
	}

	@Override
	protected final boolean isFirstPageSkipped() {
		// True when there is feedback text under TC_MANAGER or when the summary text is not empty.
		if (Initializer.isFeatureEnabled(Feature.TC_MANAGER) && !Stuff.isEmpty(buildFeedbackText(), true))
			return true;
		if (!Stuff.isEmpty(footerText(), true))
			return true;

		return false;
	}

	private String footerText() {
		String text = pqsQuestionnaire.getSummary(language);
		text = formatLabel(text);
		text = replaceDateTokens(text);
		return text;
	}

	private boolean writeFooter(Document document, float margin) {
		String msg = buildFeedbackText();

		boolean written = false;
		if (!Stuff.isEmpty(msg, true)) {
			PdfFormatter.addTextToDocumentIndented(document, msg, getTextStyle(), getNoteStyle(), margin, PdfFormatter.lineSpacing);
			written = true;
		}
		return written;
	}

	private String buildFeedbackText() {
		BoxFactory box = pqs.getWebBox();
		if (box == null)
			return null;

		TranslationEntry box2 = box.findText(language, pqs, pqs.getEvaluation());
		if (box2 == null)
			return null;

		StringBuilder sb = new StringBuilder();

		if (!Stuff.isEmpty(box2.heading, true)) {
			// The heading goes on its own line prefixed with "!!"; the method returns an empty
			// string when both parts are empty and null when there is no web box or no matching
			// entry.
			sb.append("!!").append(box2.heading).append("\n");
		}

		if (!Stuff.isEmpty(box2.text, true)) {
			sb.append(box2.text);
		}

		String feedBackText = sb.toString();

		return feedBackText;
	}

	@Override
	public Paragraph createTitleParagraph() {
		String text = pqsQuestionnaire.getInstructions(language);
		if (!generic)
			text = AddressFormatter.replaceAllPlaceholders(this.pqs, pqs.getLecturer(), text);
		else
			text = AddressFormatter.replaceQuestionnairePlaceholders(pqs, text);
		text = replaceDateTokens(text);

		Paragraph p = new Paragraph();
		PdfFormatter.addTextLine(text, this.getTitleStyle(), p);

		TextAlignment alignment = pqsQuestionnaire.getKind();
		p.setAlignment(alignment.code);

		return p;
	}

	@Override
	final void writeOutput(PdfWriter writer, Document document, List sheets) {
		if (HilveIICatalog.matchesCourse(pqs)) {
			PdfContentByte cb = writer.getDirectContent();
			// Draws a single credit line in small black font at (80, 12) on a direct-content area
			// 16.7 cm wide and 1.2 cm high.
			Graphics2D g2 = cb.createGraphics(PdfUtils.cmToPoints(16.7f), PdfUtils.cmToPoints(1.2f));
			g2.setColor(Color.black);
			g2.setFont(UiConstants.SMALL_FONT);
			g2.drawString("Fragebogen HILVE-II, entworfen von Dr. Erika Beispiel, Universität Magdeburg", 80, 12);
			g2.dispose();
		}

	}

	@Override
	final String maybeDemoQuestion(String s) {
		return s;
	}

	@Override
	protected PdfPCell createQuestionHeaderCell(String prefix, String text, Question3 question, boolean lastRow) {

		PdfPCell cell = new PdfPCell();

		// The tutor marker is added before the prefix, so the result reads prefix, then marker,
		// then text.
		if (question.isTutor())
			text = "$$Tutor$$" + text;

		if (prefix != null)
			text = prefix + text;

		PdfFormatter.addTextToCellAligned(cell, text, getTextStyle(), getNoteStyle(), question.getPaperAlignmentOrDefault(pqsQuestionnaire).code, PdfFormatter.lineSpacing);

		// Horizontal padding is the top padding plus 4; bordered cells also get 2 extra points at
		// the bottom and are centred vertically.
		float pad = 4 + cell.getPaddingTop();
		cell.setPaddingLeft(pad);
		cell.setPaddingRight(pad);
		if (borderedCells) {
			cell.setPaddingBottom(pad + 2);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		} else {
			cell.setVerticalAlignment(Element.ALIGN_TOP);
		}
		this.styleCell(cell, lastRow);
		return cell;
	}


	@Override
	final String getQuestionLabel(Question3 q) {
		return Stuff.toText(q.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER), true);
	}

	@Override
	boolean[] getCheckedCells(int total, int i) {
		return PageCodec.encodeIdPage(total, i);
	}

	@Override
	protected final String formatNumber(long count) {
		String tw = pqsQuestionnaire.getExtraLabel(language);
		if (Stuff.isEmpty(tw, true))
			return String.valueOf(count);

		// Words split on an ASCII or full-width comma are picked by decimal power: with three
		// words, 250 gives power 2 and the third word, 1000 gives power 3 and falls back to
		// "1000".
		String[] words = tw.split("[,，]", -1);
		int power = (int) Math.log10(count);
		return power < words.length ? words[power] : String.valueOf(count);
	}

	@Override
	protected final String getNumberLabel(int sampleID, long count, String pattern) {
		// Only for counts above 9 and a non-blank pattern; {0} is sampleID, {1} is count, and a
		// leading space is added.
		return !pattern.trim().isEmpty() && count > 9 ? " " + MessageFormat.format(pattern, sampleID, count) : "";
	}

	@Override
	protected final String getFillerText(int sampleID, long count, String threshod, String pattern2, String pattern3) {

		// With no threshold pattern3 gets sampleID and count; with a threshold pattern2 gets only
		// the threshold; a blank pattern yields an empty string.
		if (threshod == null && !pattern3.trim().isEmpty()) {
			return " " + MessageFormat.format(pattern3, sampleID, count);
		} else if (null != threshod && !pattern2.trim().isEmpty()) {
			return " " + MessageFormat.format(pattern2, threshod);
		} else
			return "";
	}

	@Override
	protected final long getMaxValue(Question3 question) {
		return question.getMaxValue().intValue();
	}

	@Override
	protected final int getDefaultValue(Question3 question) {
		return question.getMinValue();
	}

	@Override
	final String maybeDemoAnswer(String text) {
		return text;
	}

	public final void setSettings(RenderSettings settings) {
		this.settings = settings;

	}

	@Override
	int getPageHeight() {
		// Page height used by this renderer; ImageRowTableRenderer overrides it with
		// Integer.MAX_VALUE.
		return 7;
	}




	/**
	 * With scoring on, the result is total points scaled by (percent + 100) / 100 plus offset: 40
	 * points, 25 percent and offset 2 give 100*40*125/10000 = 50, then 52. Without scoring
	 * baseValue is returned unchanged.
	 */
	protected static int computeScore(int baseValue, boolean computeScore, Course2 pqs, int percent, int offset) {
		if (computeScore) {
			int maxValue = pqs.getTotalPoints();
			int rating = (100 * maxValue * (percent + 100)) / 10000;
			return rating + offset;
		} else
			return baseValue;
	}

	@Override
	protected ArrayList getRowList() {
		// Processors are added in this order: those from settings, a two-pages-per-sheet processor
		// when withDescription is set, then a participant-count option.
		ArrayList result = new ArrayList(2);
		if (this.settings.processors != null)
			result.addAll(Arrays.asList(this.settings.processors));

		if (this.settings.withDescription) {
			result.add(new TwoPagesPerSheetProcessor());
		}

		int baseValue = computeScore(this.settings.baseValue, this.settings.scoringEnabled, pqs, this.settings.scorePercent, this.settings.scoreOffset);
		// A computed value of 1 or less adds no participant-count option.
		if (baseValue > 1) {
			result.add(new ParticipantCountOption(baseValue, this.settings.dataSource, paperStamp));
		}

		return result;
	}
}
