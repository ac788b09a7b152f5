/*
 * Builds one indicator-profile table for a survey evaluation, either as a PDF table (iText) or as
 * a DOCX table (docx4j), with one row per indicator group or per person. setSettings must be
 * called first, because it supplies the number format and the settings object the graph renderers
 * read. Next, renderPdfWithOptions or renderDocxWithOptions stores the questionnaire and subject,
 * builds fresh renderers and clears the profile cache. Then beginPdf or beginDocx collects the
 * rows, loads each row's group and subject profiles through the cache, and adds the finished table
 * to the document. The base class's per-question, heading, footer, title and page-break hooks are
 * final no-ops, so the table is the section's only output, and subclasses supply only the header
 * texts and the indicator kind.
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STVerticalJc;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;

public abstract class AbstractProfileTableBuilder extends AbstractReportBase {

	/**
	 * Used only for the per-row debug trace in both table loops.
	 */
	private static final Logger logger = Logger.getLogger(AbstractProfileTableBuilder.class);

	/**
	 * Both renderers are null until a render*WithOptions call builds them from the current
	 * settings, so begin* must not run before it.
	 */
	private ProfileGraphRenderer profileRenderer = null;
	private MiniGraphRenderer miniRenderer = null;

	/**
	 * Logical size for the PDF profile graph: 480x50 painted under a 0.5 scale exactly fills the
	 * 240x25 template in fillPdfTable.
	 */
	private static Dimension defaultDimension = new Dimension(480, 50);

	/**
	 * Maps each ProfileRow to its ProfileData pair {group profile, subject profile}; it is cleared
	 * at the start of each rendering so profiles of an earlier questionnaire or subject are never
	 * reused.
	 */
	private Hashtable cache = new Hashtable();

	private Course2 questionnaire;

	private TypedProperties settings;

	private boolean enabled = false;

	/**
	 * The two flags choose the layout: both true gives four PDF columns, only showAnswerColumn
	 * gives three, and false gives two; showExtraColumn is ignored when showAnswerColumn is false.
	 */
	boolean showAnswerColumn = true;
	boolean showExtraColumn = true;
	private Person subject;
	protected EvalMode scaleSettings;
	/**
	 * Derived from the evaluation on each render when a questionnaire is present, and passed on to
	 * ProfileData.forAnswer for the subject profile.
	 */
	private boolean usesAdjustedScale;
	protected boolean compact;
	private Language language;
	/**
	 * When true, an indicator row is repeated once per person of the questionnaire, subject to the
	 * checks in the row-expansion loops.
	 */
	boolean expandSubjects;
	/**
	 * True only after a table was actually added to the document; an empty row list leaves it
	 * false.
	 */
	boolean rendered;

	/**
	 * Taken from settings in setSettings; used for the scale numbers and the averages, so
	 * setSettings must precede begin*.
	 */
	private DecimalFormat numberFormat;
	
	/**
	 * The question, heading, explanation and footer hooks of the base report do nothing here,
	 * because the whole section is emitted as one table by beginPdf/beginDocx; they are final so
	 * subclasses cannot bring them back.
	 */
	@Override
	final boolean drawQuestion(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement ao) {
		return true;
	}

	@Override
	final boolean writeQuestion(WordprocessingMLPackage docx, SurveyElement ao) {
		return true;
	}

	@Override
	final void drawSubHeading(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement ao) {

	}

	@Override
	final void writeSubHeading(WordprocessingMLPackage docx, SurveyElement ao) {
		
	}

	@Override
	final void drawScaleFooter(Document doc, PdfContentByte cb) {

	}

	@Override
	final void writeScaleFooter(WordprocessingMLPackage docx) {
		
	}

	@Override
	final void drawScaleHeading(SurveyElement answerOption) {

	}

	@Override
	final void writeScaleHeading(SurveyElement ao) {

	}

	@Override
	final void drawExplanation(Document doc, SurveyElement ao) {

	}

	@Override
	final void writeExplanation(WordprocessingMLPackage docx, SurveyElement ao) {
		
	}

	/**
	 * Resets the per-rendering state for the PDF path; the cache must be cleared here because its
	 * entries depend on the questionnaire and subject being replaced.
	 */
	@Override
	final void renderPdfWithOptions(Document doc, PdfWriter writer, Course2 q, Person subject, InstructorRole role,
									Language language) {
		this.cache.clear();
		this.questionnaire = q;
		this.subject = subject;
		this.profileRenderer = new ProfileGraphRenderer(this.settings);
		this.miniRenderer = new PointsShape(this.settings);
		
		// Without a questionnaire the flag keeps whatever value an earlier rendering left.
		if(this.questionnaire != null) {
			this.usesAdjustedScale = GeneralResultSettings.compExcludesSetting.isEnabled(this.questionnaire.getEvaluation());
		}
		this.language = language;
	}

	/**
	 * Same state reset as the PDF variant, so a builder can render DOCX after PDF with a clean
	 * cache.
	 */
	@Override
	final void renderDocxWithOptions(WordprocessingMLPackage docx, Course2 q, Person subject, InstructorRole role, Language language) {
		this.cache.clear();
		this.questionnaire = q;
		this.subject = subject;
		this.profileRenderer = new ProfileGraphRenderer(this.settings);
		this.miniRenderer = new PointsShape(this.settings);
		
		if(this.questionnaire != null) {
			this.usesAdjustedScale = GeneralResultSettings.compExcludesSetting.isEnabled(this.questionnaire.getEvaluation());
		}
		this.language = language;
	}

	/**
	 * Relative widths: with both optional columns, 2+5+0.75+1.2 = 8.95 units, so the label column
	 * gets about 22% of the page and the graph about 56%.
	 */
	@Override
	final void beginPdf(Document doc, PdfWriter writer) throws DocumentException {
		List rows = collectRows();
		// An empty row list adds nothing and marks the section as not rendered instead of
		// producing an empty table.
		if(rows.isEmpty()) {
			this.rendered = false;
			return;
		}
		PdfPTable table;
		if(showAnswerColumn) {
			if(showExtraColumn) {
				table = new PdfPTable(new float[]{2, 5, .75f, 1.2f});
			}
			else {
				table = new PdfPTable(new float[]{2, 5, 1}); 
			}
		}
		else {
			table = new PdfPTable(new float[]{3, 5}); 
		}
		// Padding and spacing are set on the shared table before fillPdfTable adds the header,
		// direction and data rows.
		PdfPCell template = table.getDefaultCell();
		template.setPadding(3);
		table.setWidthPercentage(100);
		table.setSpacingBefore(10);
		
		fillPdfTable(writer, rows, table, getOptions(), this.language);
		doc.add(table);
		this.rendered = true;
	}
	
	/**
	 * Source of the Evaluation used for localized headers and scale scores; it dereferences the
	 * questionnaire, so a render*WithOptions call with a non-null questionnaire must come first.
	 */
	protected Evaluation getOptions() {
		return this.questionnaire.getEvaluation();
	}

	@Override
	@SneakyThrows
	final void beginDocx(WordprocessingMLPackage docx) {
		List rows = collectRows();
		if(rows.isEmpty()) {
			this.rendered = false;
			return;
		}
		Tbl table = DocxUtils.getFactory().createTbl();
		
		if(this.showAnswerColumn) {
			if(this.showExtraColumn) {
				// The three 27 entries form the grid under the three scale numbers of the header
				// row, which the graph cell later covers with a grid span of 3; the 15 and 25
				// entries belong to the answer and extra columns.
				DocxUtils.setColumnWidths(table, 180, Arrays.asList(0F, 27F, 27F, 27F, 15F, 25F));
			}
			else {
				DocxUtils.setColumnWidths(table, 180, Arrays.asList(0F, 27F, 27F, 27F, 15F));
			}
		}
		else {
			DocxUtils.setColumnWidths(table, 180, Arrays.asList(0F, 27F, 27F, 27F)); 
		}

		Evaluation eval = getOptions();
		Language tlan = this.language;
		
		// Writes into the shared settings object the renderers were built with; the DOCX path uses
		// 3.0 against 1.5 in the PDF path, and the value stays in settings for later users.
		this.settings.put(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR, 3.0);

		
		Tr tr = DocxUtils.getFactory().createTr();
		Tc tc;
		// legend
		tc = DocxUtils.createCell();
		DocxUtils.addText(tc, getCaptionHeader().getValueInLanguage(eval, tlan), EvaluationSection2.TABLE_HEADING);
		tr.getContent().add(tc);
		// The scale ends come from the first row's settings, so all rows are assumed to share one
		// scale.
		ElementGroup anyRow = (ElementGroup) rows.get(0);
		int firstVal = EvaluationSettings.getBestValue(anyRow.settings);
		int lastVal = EvaluationSettings.getWorstValue(anyRow.settings);
		// Orders the numbers so the smaller one is printed left: best 5, worst 1 becomes 1, 3.0, 5
		// with the midpoint (1+5)/2.0.
		if(firstVal > lastVal) {
			//swap to align numbers
			int dummy = firstVal;
			firstVal = lastVal;
			lastVal = dummy;
		}
		tc = DocxUtils.createCell();
		DocxUtils.addText(tc, this.numberFormat.format(firstVal), EvaluationSection2.STANDARD);
		tr.getContent().add(tc);
		tc = DocxUtils.createCell();
		DocxUtils.addAlignedText(tc, this.numberFormat.format((firstVal + lastVal) / 2.0), EvaluationSection2.STANDARD, JcEnumeration.CENTER);
		tr.getContent().add(tc);
		tc = DocxUtils.createCell();
		DocxUtils.addAlignedText(tc, this.numberFormat.format(lastVal), EvaluationSection2.STANDARD, JcEnumeration.RIGHT);
		tr.getContent().add(tc);
		
		// One border object is shared by all data cells; sz 4 is in eighths of a point, so the
		// lines are half a point wide.
		CTBorder cellBorderRL = DocxUtils.getFactory().createCTBorder();
		cellBorderRL.setColor("auto");
		cellBorderRL.setVal(STBorder.SINGLE);
		cellBorderRL.setSz(BigInteger.valueOf(4));
		cellBorderRL.setSpace(BigInteger.ZERO);
		if(this.showAnswerColumn) {
			tc = DocxUtils.getFactory().createTc();
			DocxUtils.addText(tc, this.getPrimaryHeader().getValueInLanguage(eval, tlan), EvaluationSection2.TABLE_HEADING);
			tr.getContent().add(tc);
			if(this.showExtraColumn) {
				tc = DocxUtils.getFactory().createTc();
				DocxUtils.addText(tc, this.getSecondaryHeader().getValueInLanguage(eval, tlan), EvaluationSection2.TABLE_HEADING);
				DocxUtils.setRightBorder(tc, cellBorderRL);
				tr.getContent().add(tc);
			}
		}
		table.getContent().add(tr);
		
		CTVerticalJc alignVertC = DocxUtils.getFactory().createCTVerticalJc();
		alignVertC.setVal(STVerticalJc.CENTER);
		
		//extend row list
		List profileRows = new ArrayList();
		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			ElementGroup row = (ElementGroup) iterator.next();
			if(this.expandSubjects && ParallelCourseConfig.hasPersons(this.questionnaire) && row.nodeOf(this.questionnaire).getQuestion(0).isInDozentBlock()) {
				Iterator personIt = this.questionnaire.getAllPersons().iterator();
				while (personIt.hasNext()) {
					Person subject = (Person) personIt.next();
					profileRows.add(new ProfileRow(row, subject, true));
				}
			}
			else {
				profileRows.add(new ProfileRow(row, this.subject, false));
			}
		}
		
		// Same neighbour scheme as the PDF loop: rowIx is 1-based, the previous row is at rowIx -
		// 2 and the next at rowIx, and the first and last rows get null neighbours.
		int rowIx = 0;
		for (Iterator iterator = profileRows.iterator(); iterator.hasNext();) {
			rowIx++;
			ProfileRow info = (ProfileRow) iterator.next();
			logger.debug("Processing " + info.indicator + " for " + info.person);
			tr = DocxUtils.getFactory().createTr();
			DocxUtils.setRowHeight(tr, 15);
			
			// question cell
			Tc questionCell = DocxUtils.getFactory().createTc();
			
			String questionText = info.indicator.nameFor(tlan);
			// Expanded rows append the person's display name so repeated indicators can be told
			// apart.
			if(info.expanded) { //subject
				questionText += " (" + info.person.getDisplayName() + ")";
			}
			DocxUtils.addParagraphText(questionCell, questionText, EvaluationSection2.QUESTION_TEXT);
			DocxUtils.setVerticalAlignment(questionCell, alignVertC);
			DocxUtils.setLeftBorder(questionCell, cellBorderRL);
			tr.getContent().add(questionCell);
			
			// Index 0 is the group profile, index 1 the subject profile; neighbour lookups reuse
			// the same ProfileRow instances and so come from the cache.
			ProfileData[] dataRow = loadProfileData(info);
			ProfileData[] dataRowPrevious = null;
			if(rowIx > 1) {
				dataRowPrevious = loadProfileData((ProfileRow) profileRows.get(rowIx - 2));
			}
			ProfileData[] dataRowNext = null;
			if(rowIx < profileRows.size()) {
				dataRowNext = loadProfileData((ProfileRow) profileRows.get(rowIx));
			}
			
			ProfileData uPrevious = dataRowPrevious != null ? dataRowPrevious[0] : null;
			ProfileData lPrevious = dataRowPrevious != null ? dataRowPrevious[1] : null;
			ProfileData uNext = dataRowNext != null ? dataRowNext[0] : null; 
			ProfileData lNext = dataRowNext != null ? dataRowNext[1] : null; 
			
			// Only the group profile's value decides the average; any value at or below zero
			// counts as no data, which leaves the average empty and the mini chart out, e.g. 0.0
			// gives "".
			String averageText = "";
			boolean hasValue = true;
			double myAverage = dataRow[0].value;
			if (myAverage > 0.0D) {
				averageText = this.numberFormat.format(myAverage);
			}
			else {
				hasValue = false;
			}

			//trend cell
			int chartWidth = 800;
			int chartHeight = 160;
			BufferedImage img = new BufferedImage(chartWidth, chartHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			Dimension graphSize = new Dimension(chartWidth, chartHeight);
			this.profileRenderer.paint(g, graphSize, dataRow[0], dataRow[1], uPrevious, lPrevious, uNext, lNext, true);
			P paragraph = DocxUtils.createImageParagraph(img, 75, docx, JcEnumeration.CENTER);
			// The graphics context is disposed only after the image has been painted and placed
			// into the paragraph.
			g.dispose();
			Tc cell5 = DocxUtils.getFactory().createTc();
			cell5.getContent().add(paragraph);
			DocxUtils.setMargins(cell5, 0, 0);
			// The span of 3 makes the graph cover exactly the three scale-number columns of the
			// header.
			DocxUtils.setGridSpan(cell5, 3);
			tr.getContent().add(cell5);
			
			if(this.showAnswerColumn) {
				// average cell
				Tc data1Cell = DocxUtils.getFactory().createTc();
				DocxUtils.addText(data1Cell, averageText, EvaluationSection2.QUESTION_TEXT);
				DocxUtils.setVerticalAlignment(data1Cell, alignVertC);
				DocxUtils.setLeftBorder(data1Cell, cellBorderRL);
				tr.getContent().add(data1Cell);
				
				if(this.showExtraColumn) {
					// micro chart cell
					Tc cell6 = DocxUtils.getFactory().createTc();
					DocxUtils.setMargins(cell6, 0, 0);
					DocxUtils.setVerticalAlignment(cell6, alignVertC);
					DocxUtils.setLeftBorder(cell6, cellBorderRL);
					DocxUtils.setRightBorder(cell6, cellBorderRL);
					
					P collector;
					// The 80x80 mini chart is drawn only when the row has a positive average;
					// otherwise an empty paragraph keeps the cell valid.
					if(hasValue) {
						chartWidth = 80;
						chartHeight = 80;
						img = new BufferedImage(chartWidth, chartHeight, BufferedImage.TYPE_INT_ARGB);
						g = img.createGraphics();
						graphSize = new Dimension(chartWidth, chartHeight);
						this.miniRenderer.paint(g, graphSize, dataRow[0], dataRow[1]);
						collector = DocxUtils.createImageParagraph(img, 8, docx, JcEnumeration.LEFT);
						g.dispose();
					}
					else { //no data
						collector = DocxUtils.getFactory().createP();
					}
					cell6.getContent().add(collector);
					tr.getContent().add(cell6);
				}
			}
			table.getContent().add(tr);

		}
		
		// legend
		String directionLabel = getDirectionLabel().getValueInLanguage(eval, tlan);
		if(!Stuff.isEmpty(directionLabel, true)) {
			tr = DocxUtils.getFactory().createTr();
			tc = DocxUtils.createCell();
			DocxUtils.addText(tc, "", EvaluationSection2.QUESTION_TEXT);
			tr.getContent().add(tc);
			ElementGroup randRow = (ElementGroup) rows.get(0);
			String dirText;
			// The unswapped ends are read again: when worst is below best (e.g. best 5, worst 1)
			// the arrow points right after the label, otherwise left before it.
			firstVal = EvaluationSettings.getBestValue(randRow.settings);
			lastVal = EvaluationSettings.getWorstValue(randRow.settings);
			if(lastVal < firstVal) {
				dirText = directionLabel + " \u2192";
			}
			else {
				dirText = "\u2190 " + directionLabel;
			}
			tc = DocxUtils.createCell();
			DocxUtils.addText(tc, "", EvaluationSection2.STANDARD);
			tr.getContent().add(tc);
			tc = DocxUtils.createCell();
			DocxUtils.addText(tc, dirText, EvaluationSection2.STANDARD);
			tr.getContent().add(tc);
			tc = DocxUtils.createCell();
			DocxUtils.addText(tc, "", EvaluationSection2.STANDARD);
			tr.getContent().add(tc);
			
			if(this.showAnswerColumn) {
				tc = DocxUtils.getFactory().createTc();
				DocxUtils.addText(tc, "", EvaluationSection2.QUESTION_TEXT);
				tr.getContent().add(tc);
				if(this.showExtraColumn) {
					tc = DocxUtils.getFactory().createTc();
					DocxUtils.addText(tc, "", EvaluationSection2.QUESTION_TEXT);
					tr.getContent().add(tc);
				}
			}
			table.getContent().add(tr);
		}
	
		// An empty paragraph separates the table from the preceding content.
		docx.getMainDocumentPart().addParagraphOfText("");
		docx.getMainDocumentPart().addObject(table);
		this.rendered = true;
	}
	
	/**
	 * Returns the group profile and the subject profile of the row,
	 * cached per row.
	 */
	private ProfileData[] loadProfileData(ProfileRow row) {
		if(this.cache.containsKey(row)) {
			return (ProfileData[])this.cache.get(row);
		}

		ProfileData firstRow = computeGroupProfile(row);

		ProfileData rowProfile = computeSubjectProfile(row);
		ProfileData[] result = new ProfileData[]{firstRow, rowProfile};
		this.cache.put(row, result);
		return result;
	}

	/**
	 * Overridable; uses the scale settings from setScaleSettings and the adjusted-scale flag set
	 * during rendering.
	 */
	protected ProfileData computeSubjectProfile(ProfileRow row) {
		return ProfileData.forAnswer(row.indicator, new CourseLecturerPair(
			this.questionnaire, row.person, row.expanded), this.scaleSettings, this.usesAdjustedScale );
	}

	/**
	 * Overridable; the group profile is built from the questionnaire and the row's person, without
	 * the scale settings.
	 */
	protected ProfileData computeGroupProfile(ProfileRow row) {
		return ProfileData.forCoursePerson(row.indicator, 
				this.questionnaire, row.person);
	}
	
	@SneakyThrows
	private void fillPdfTable(PdfWriter writer, List rows, PdfPTable table, Evaluation eval, Language tlan) throws DocumentException {
		if(rows.isEmpty()) {
			throw new ReportException("Sie haben als Visualisierungsform das Indikatorprofil ausgewählt,\n" +
					"es sind aber keine Indikatoren definiert.");
		}
		
		// The PDF graphs use half the DOCX text size factor because their template is drawn at 0.5
		// scale.
		this.settings.put(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR, 1.5);
		//legend
		PdfPCell tc = new PdfPCell();
		FontFamily activeFont = FontFamily.withStyle(getFooterStyle(), Font.BOLD);
		
		PdfFormatter.addTextToCellAligned(tc, getCaptionHeader().getValueInLanguage(eval, tlan), activeFont, null, Element.ALIGN_RIGHT, getLayout());
		tc.setBorder(Rectangle.BOTTOM);
		tc.setBorderWidthBottom(1);
		tc.setPaddingRight(10);
		tc.setPaddingBottom(5);
		table.addCell(tc);

		// Unlike the DOCX path, the PDF scale ends come from the first row's primary item via
		// getScore and getMaxScore.
		ElementGroup anyRow = (ElementGroup) rows.get(0);
		IndicatorItem itemPrototype = anyRow.primaryNode;
		int firstVal = itemPrototype.getScore(eval);
		int lastVal = itemPrototype.getMaxScore(eval);
		
		// A borderless three-column table nested in the graph column places the low, middle and
		// high numbers under the graph.
		PdfPTable fakeTable = new PdfPTable(3);
		PdfPCell fakeCell = fakeTable.getDefaultCell();
		fakeCell.setPaddingBottom(3);

		if(firstVal > lastVal) {
			//swap to align numbers
			int dummy = firstVal;
			firstVal = lastVal;
			lastVal = dummy;
		}
		
		tc = new PdfPCell();
		PdfFormatter.addTextToCellAligned(tc, this.numberFormat.format(firstVal), getFooterStyle(), null, Element.ALIGN_LEFT, getLayout());
		tc.setBorder(Rectangle.NO_BORDER);
		fakeTable.addCell(tc);
		tc = new PdfPCell();
		PdfFormatter.addTextToCellAligned(tc, this.numberFormat.format((firstVal + lastVal) / 2.0), getFooterStyle(), null, Element.ALIGN_CENTER, getLayout());
		tc.setBorder(Rectangle.NO_BORDER);
		fakeTable.addCell(tc);
		tc = new PdfPCell();
		PdfFormatter.addTextToCellAligned(tc, this.numberFormat.format(lastVal), getFooterStyle(), null, Element.ALIGN_RIGHT, getLayout());
		tc.setBorder(Rectangle.NO_BORDER);
		fakeTable.addCell(tc);
		
		PdfPCell nested = new PdfPCell(fakeTable);
		nested.setBorder(Rectangle.NO_BORDER);
		// The same side padding (38, or 20 when both optional columns leave the graph less room)
		// is used on the direction cell below, so both line up with the graph's width.
		float padding = 38;
		if(this.showAnswerColumn && this.showExtraColumn) {
			padding = 20;
		}
		nested.setPaddingLeft(padding);
		nested.setPaddingRight(padding);
		tc = nested;
		tc.setBorder(Rectangle.NO_BORDER);
		tc.setPaddingBottom(5);
		table.addCell(tc);

		if(this.showAnswerColumn) {
			tc = new PdfPCell();
			PdfFormatter.addTextToCellAligned(tc, getPrimaryHeader().getValueInLanguage(eval, tlan), activeFont, null, Element.ALIGN_LEFT, getLayout());
			tc.setBorder(Rectangle.BOTTOM);
			tc.setBorderWidthBottom(1);
			// With the extra column present, a right border separates the answer header from the
			// mini-chart header.
			if(this.showExtraColumn) {
				tc.setBorder(Rectangle.BOTTOM + Rectangle.RIGHT);
				tc.setBorderWidthRight(1);
			}
			else {
				tc.setBorder(Rectangle.BOTTOM);
			}
			tc.setPaddingBottom(5);
			table.addCell(tc);
			
			if(this.showExtraColumn) {
				tc = new PdfPCell();
				PdfFormatter.addTextToCellAligned(tc, getSecondaryHeader().getValueInLanguage(eval, tlan), activeFont, null, Element.ALIGN_LEFT, getLayout());
				tc.setBorder(Rectangle.BOTTOM);
				tc.setBorderWidthBottom(1);
				tc.setPaddingBottom(5);
				table.addCell(tc);
			}
		}
		
		String directionLabel = getDirectionLabel().getValueInLanguage(eval, tlan);
		if(!Stuff.isEmpty(directionLabel, true)) {
			tc = new PdfPCell();
			tc.setBorder(Rectangle.NO_BORDER);
			tc.setPaddingTop(5);
			table.addCell(tc);
			String dirText;
			// Scores are re-read without the swap: a score below the max score makes the arrow
			// point right, otherwise left.
			firstVal = itemPrototype.getScore(eval);
			lastVal = itemPrototype.getMaxScore(eval);
			if(firstVal < lastVal) {
				dirText = directionLabel + " \u2192";
			}
			else {
				dirText = "\u2190 " + directionLabel;
			}
			tc = new PdfPCell();
			PdfFormatter.addTextToCellAligned(tc, dirText, getFooterStyle(), null, Element.ALIGN_CENTER, getLayout());
			tc.setBorder(Rectangle.NO_BORDER);
			tc.setVerticalAlignment(Element.ALIGN_MIDDLE);
			padding = 38;
			if(this.showAnswerColumn && this.showExtraColumn) {
				padding = 20;
			}
			tc.setPaddingLeft(padding);
			tc.setPaddingRight(padding);
			tc.setBorder(Rectangle.NO_BORDER);
			tc.setPaddingTop(5);
			table.addCell(tc);
			
			if(this.showAnswerColumn) {
				tc = new PdfPCell();
				tc.setBorder(Rectangle.NO_BORDER);
				tc.setPaddingTop(5);
				table.addCell(tc);

				if(this.showExtraColumn) {
					tc = new PdfPCell();
					tc.setBorder(Rectangle.NO_BORDER);
					tc.setPaddingTop(5);
					table.addCell(tc);
				}
			}
			// In iText the footer rows are counted inside the header rows, so the caption row
			// repeats at the top of each page and the direction row at the bottom.
			table.setHeaderRows(2);
			table.setFooterRows(1);
		}
		else {
			// Without a direction label only the caption row repeats on new pages.
			table.setHeaderRows(1);
		}
		//extend row list
		List profileRows = new ArrayList();
		for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
			ElementGroup row = (ElementGroup) iterator.next();
			if(this.expandSubjects && row.nodeOf(this.questionnaire).getQuestion(0).isInDozentBlock() 
					&& ParallelCourseConfig.hasPersons(this.questionnaire)) {
				Iterator personIt = this.questionnaire.getAllPersons().iterator();
				while (personIt.hasNext()) {
					Person subject = (Person) personIt.next();
					profileRows.add(new ProfileRow(row, subject, true));
				}
			}
			else {
				profileRows.add(new ProfileRow(row, this.subject, false));
			}
		}
		
		int rowIx = 0;
		for (Iterator iterator = profileRows.iterator(); iterator.hasNext();) {
			// rowIx is 1-based after this increment. So profileRows.get(rowIx - 2) is the previous row
			// and profileRows.get(rowIx) is the next one. The first row has no previous row and the last
			// has no next.
			rowIx++;
			ProfileRow info = (ProfileRow) iterator.next();
			logger.debug("Processing " + info.indicator + " for " + info.person);
			tc = new PdfPCell();
			byte textAlignment = Element.ALIGN_RIGHT;
			String cellText = info.indicator.nameFor(tlan);
			if(info.expanded) { //subject
				cellText += " (" + info.person.getDisplayName() + ")";
			}
			PdfFormatter.addTextToCellAligned(tc, cellText, getFooterStyle(), null, textAlignment, getLayout());
			tc.setVerticalAlignment(Element.ALIGN_MIDDLE);
			tc.setPaddingRight(10);
			tc.setBorder(Rectangle.BOTTOM);
			tc.setBorderWidthBottom(0.4f);
			table.addCell(tc);
			
			// Neighbours are looked up with the same ProfileRow instances held in profileRows, so the
			// cache returns them. Each row's profiles are computed once per rendering even though
			// every row is loaded up to three times.
			ProfileData[] dataRow = loadProfileData(info);
			ProfileData[] dataRowPrevious = null;
			if(rowIx > 1) {
				dataRowPrevious = loadProfileData((ProfileRow) profileRows.get(rowIx - 2));
			}
			ProfileData[] dataRowNext = null;
			if(rowIx < profileRows.size()) {
				dataRowNext = loadProfileData((ProfileRow) profileRows.get(rowIx));
			}
			
			ProfileData uPrevious = dataRowPrevious != null ? dataRowPrevious[0] : null;
			ProfileData lPrevious = dataRowPrevious != null ? dataRowPrevious[1] : null;
			ProfileData uNext = dataRowNext != null ? dataRowNext[0] : null; 
			ProfileData lNext = dataRowNext != null ? dataRowNext[1] : null; 
			
			String averageText = "";
			boolean hasValue = true;
			double myAverage = dataRow[0].value;
			if (myAverage > 0.0D) {
				averageText = this.numberFormat.format(myAverage);
			}
			else {
				hasValue = false;
			}
			// Direct content is needed to create the templates that hold the vector graphics of
			// each row.
			PdfContentByte cb = writer.getDirectContent();
			
			// the profile graph is drawn at double size into a half-scaled template
			PdfTemplate template = cb.createTemplate(240, 25);
			Graphics2D g = template.createGraphics(240, 25);
			g.scale(0.5, 0.5);
			
			
			// The renderer receives this row's profiles plus the neighbours' (null at the table
			// ends).
			this.profileRenderer.paint(g, defaultDimension, dataRow[0], dataRow[1], uPrevious, lPrevious, uNext, lNext, true);
			tc = new PdfPCell(Image.getInstance(template));
			tc.setBorder(Rectangle.NO_BORDER);
			tc.setHorizontalAlignment(Element.ALIGN_CENTER);
			g.dispose();
			table.addCell(tc);
			
			if(this.showAnswerColumn) {
				tc = new PdfPCell();
				PdfFormatter.addTextToCellAligned(tc, averageText, activeFont, null, Element.ALIGN_LEFT, getLayout());
				tc.setVerticalAlignment(Element.ALIGN_MIDDLE);
				
				if(this.showExtraColumn) {
					tc.setBorder(Rectangle.BOTTOM);
					tc.setBorderWidthRight(1);
				}
				else {
					tc.setBorder(Rectangle.BOTTOM);
				}
				tc.setBorderWidthBottom(0.4f);
				tc.setPaddingLeft(5);
				table.addCell(tc);
				
				if(this.showExtraColumn) {
					if(hasValue) {
						// A row count of 0 keeps the mini chart at its full 25x25 size.
						tc = createMiniChartCell(writer.getDirectContent(), dataRow, this.miniRenderer, 0);
					}
					else {
						tc = new PdfPCell();
					}
					tc.setBorder(Rectangle.BOTTOM);
					tc.setBorderWidthBottom(0.4f);
					tc.setHorizontalAlignment(Element.ALIGN_LEFT);
					tc.setVerticalAlignment(Element.ALIGN_MIDDLE);
					table.addCell(tc);
				}
			}
		}
	}

	protected abstract LocalizedTextSetting getSecondaryHeader();

	protected abstract LocalizedTextSetting getPrimaryHeader();

	protected abstract LocalizedTextSetting getCaptionHeader();

	protected abstract LocalizedTextSetting getDirectionLabel();

	/**
	 * Draws the mini chart into a PDF template and wraps it in a cell; rowCount shrinks it for
	 * long lists: 34 rows give factor 17/34 = 0.5 and a 12x12 template (25*0.5 = 12.5 truncated),
	 * while 17 rows or fewer, or a count of 0, keep the factor at 1.
	 */
	public static PdfPCell createMiniChartCell(PdfContentByte cb,
			ProfileData[] dataRow, MiniGraphRenderer arrowPainter, int rowCount) throws BadElementException {
		float factor = 1;
		if(rowCount > 0) {
			factor = 17f / rowCount;
			factor = Math.min(factor, 1f);
		}
		int width = (int)(25 * factor);
		int height = (int)(25 * factor);
		Dimension miniRChartSize = new Dimension(width, height);
		PdfTemplate template = cb.createTemplate(miniRChartSize.width, miniRChartSize.height);
		// The font mapper built from the configured font list maps any text the painter draws onto
		// PDF fonts.
		Graphics2D g = template.createGraphics(miniRChartSize.width, miniRChartSize.height,
				FontFamily.create(PdfFormatter.getFontList(), 10, 0).createFontMapper()
				);
		// The chart is painted at double size (width << 1, height << 1) and scaled by 0.5 into the
		// template.
		g.scale(0.5, 0.5);
		Dimension graphSize = new Dimension(width << 1, height << 1);
		arrowPainter.paint(g, graphSize, dataRow[0], dataRow[1]);
		PdfPCell result = new PdfPCell(Image.getInstance(template));
		g.dispose();
		return result;
	}
	
	/**
	 * Walks every question of the questionnaire, keeps the indicator items whose importance equals
	 * the subclass's kind, and groups them, merging more when compact is set; it needs a
	 * questionnaire and returns an empty list when nothing matches.
	 */
	protected List collectRows() {
		List rows = new ArrayList();
		for (Iterator iterator = this.questionnaire.getQuestionsFlat().iterator(); iterator.hasNext();) {
			QuestionCatalog2 q = (QuestionCatalog2) iterator.next();
			Vector items = IndicatorItem.loadAll(q);
			for (Iterator itemIt = items.iterator(); itemIt.hasNext();) {
				IndicatorItem item = (IndicatorItem) itemIt.next();
				if(item.getImportance() == getIndicatorKind()) {
					rows.add(item);
				}
			}
		}
		return ElementGroup.buildGroups(this.compact, rows, Collections.singleton(this.questionnaire), this.questionnaire.getEvaluation());
	}
	
	protected abstract ReportType getIndicatorKind();

	@Override
	final void drawPageBreak(Document doc, PdfContentByte cb) {

	}

	@Override
	final void writePageBreak(WordprocessingMLPackage docx) {
		
	}

	@Override
	final void drawTitle(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement ao) {

	}

	@Override
	final void writeTitle(WordprocessingMLPackage docx, SurveyElement ao) {
		
	}

	/**
	 * Must be called before rendering: the renderers are built from this object and the number
	 * format is read from it once here.
	 */
	public final void setSettings(TypedProperties settings) {
		this.settings = settings;
		this.numberFormat = settings.getDecimalFormat(RenderConfigKey.NUMBER_FORMATTER);
	}

	/**
	 * Each call returns a new filter bound to this builder.
	 */
	@Override
	public final ItemPolicy getFilter() {
		return new ProfileResultFilter(this);
	}

	/**
	 * Used only when subject profiles are computed; it stays null until this is called.
	 */
	public final void setScaleSettings(EvalMode scaleSettings) {
		this.scaleSettings = scaleSettings;
	}

	@Override
	final void drawFullWidthImage(SurveyElement ao) {
		
	}

	@Override
	final void writeFullWidthImage(WordprocessingMLPackage docx, SurveyElement ao) {
		
	}
	
	/**
	 * Read by collectRows at the next begin* call, so it must be set before the table is built.
	 */
	public final void setCompact(boolean compact) {
		this.compact = compact;
	}

}
