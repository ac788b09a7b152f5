/*
 * Buffers the questions of one scale group between a scale heading and its footer, then emits them
 * as a table. Each question row holds its text, a curve drawn by FeverCurveRenderer and, when
 * showPercent is set, the scaled mean and deviation. drawQuestion and writeQuestion only collect
 * items. The heading methods clear the buffer and set currentGroup, and the footer methods build
 * and add the table and reset currentGroup. setSettings must run before any footer because it
 * creates the renderer. A renderWithOptions call resets the caches, course and period for each
 * render.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTTblLayoutType;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.P;
import org.docx4j.wml.STTblLayoutType;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Tr;

/**
 * Renders a bunch of questions as a scaled question row.
 */
public class QuestionGridSection extends AbstractReportBase {
    private static final Logger LOGGER = Logger.getLogger(QuestionGridSection.class);
    private FeverCurveRenderer renderer;
    /**
     * Curves are drawn at this size, but in PDF they go into a template of half the width and
     * height with the graphics scaled by 0.5, so 480x46 lands in 240x23 points.
     */
    private static final Dimension IMAGE_SIZE = new Dimension(480, 46);
    private Course2 context;
    /**
     * Maps cacheKey(question, period) strings to the StatisticsBase pair computed by getRatings;
     * emptied at the start of each renderPdfWithOptions or renderDocxWithOptions call.
     */
    protected HashMap cache = new HashMap();
    /**
     * Items gathered since the last scale heading; the footer walks this list, so each question
     * can see its neighbours when its curve is drawn.
     */
    private List questions = new ArrayList();
    private TypedProperties settings;
    boolean showPercent;
    boolean hideQuestions;
    private boolean showRange;
    private boolean showOther;
    private boolean showHeader;
    private Person period;
    /**
     * Non-null only between a scale heading and its footer; page breaks use it to tell whether a
     * group table is open.
     */
    private SurveyElement currentGroup;
    /**
     * Created by drawScaleHeading, filled and added to the document by drawScaleFooter.
     */
    private PdfPTable table;
    protected EvalMode defaultSource;
    protected EvalMode altSource;
    protected ResultProvider override;
    protected AnswerStatistics ratingCache = new AnswerStatistics();
    /**
     * Passed to DocxUtils.addParagraph with the next heading-type paragraph; page breaks and
     * explanations set it, while titles and sub-headings clear it after use.
     */
    private boolean headingPending;

    /**
     * Draws nothing: the item is only buffered for drawScaleFooter, and the method always returns
     * true.
     */
    @Override
    final boolean drawQuestion(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException {
        questions.add(item);
        return true;
    }
    
    @Override
    final boolean writeQuestion(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException {
    	questions.add(item);
    	return true;
    }

    /**
     * The first row added here is the table header: a blank cell over the question column, the
     * scale legend, and the MW/s labels when showPercent is set.
     */
    @Override
    final void drawScaleFooter(Document doc, PdfContentByte cb) throws DocumentException {
    	PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.NO_BORDER);
        this.table.addCell(cell);
        // Scale Legend
        List values = this.currentGroup.getScaleValues();
        // Groups without answers show only the left and right scale labels instead of one label
        // per scale value.
        if (this.currentGroup.hasNoAnswers()) {
            cell = new PdfPCell(PdfFormatter.createPlainTwoColumnTable(this.currentGroup.getScaleLabelLeft(),
                    this.currentGroup.getScaleLabelRight()));
        } else {
            // The outer columns get half the width of the inner ones
            float cornerWeight = 100/(values.size()-1f);
            float[] weights = new float[values.size()];
            for(int i = 0; i < values.size(); i++) {
            	if (i == 0 || i == values.size()-1) {
            		weights[i] = cornerWeight/2f;
            	} else {
            		weights[i] = cornerWeight;
            	}
            }
            PdfPTable table = new PdfPTable(weights);
            table.setTotalWidth(100);
            table.getDefaultCell().setPadding(3f);
            // The first label is left-aligned, the last right-aligned and the rest centred,
            // matching the half-width end columns.
            for(int i = 0; i < values.size(); i++) {
                PdfPCell ccell = new PdfPCell();
                int align = PdfPCell.ALIGN_CENTER;
                if (i == 0) {
                    align = PdfPCell.ALIGN_LEFT;
                }
                if (i == values.size() - 1) {
                    align = PdfPCell.ALIGN_RIGHT;
                }
                PdfFormatter.addTextToCellAligned(ccell,
                        T6Descriptor.decrypt((String) values.get(i)),
                        this.getFooterStyle(), this.getHeadingStyle(), align, PdfFormatter.lineSpacing);
                ccell.setBorder(Rectangle.NO_BORDER);
                ccell.setBorderWidth(0);
                table.addCell(ccell);
            }
            cell = new PdfPCell(table);
        }
        cell.setBorder(Rectangle.NO_BORDER);
        this.table.addCell(cell);
        // Average Column
        if (showPercent) {
            cell = new PdfPCell(PdfFormatter.createTwoColumnTable("MW", "s", getFooterStyle(), getHeadingStyle()));
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPaddingLeft(5);
            this.table.addCell(cell);
        }
        // Marks the legend row as a header row, which iText repeats when the table continues on a
        // new page.
        this.table.setHeaderRows(1);
        // Questions
        for (int qno = 0; qno < this.questions.size(); qno++) {
	            final SurveyElement item = (SurveyElement) this.questions.get(qno);
	            if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Processing " + item);
	            }
	            // Neighbours are null at either end of the list; getRatings answers a null
	            // question with the override's full item set or a pair of nulls.
	            SurveyElement priorItem = qno == 0 ? null : (SurveyElement) this.questions.get(qno - 1);
	            SurveyElement nextItem = qno == this.questions.size() - 1 ? null : (SurveyElement) this.questions
	                    .get(qno + 1);
	            // text
	            PdfPCell qcell = new PdfPCell();
	            PdfFormatter.addTextToCell(qcell, item.getText(), getFooterStyle(), this.getHeadingStyle(),
	                    PdfFormatter.lineSpacing);
	            qcell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
	            qcell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	            qcell.setBorder(Rectangle.NO_BORDER);
	            this.table.addCell(qcell);
	            // curve
	            final PdfTemplate template = cb.createTemplate(IMAGE_SIZE.width / 2f, IMAGE_SIZE.height / 2f);
	            // All three lookups use the current item's period, not the neighbours' own.
	            StatisticsBase[] items = getRatings(item.getQuestion(), this.resolvePeriod(item));
	            StatisticsBase[] priorItems = getRatings(priorItem == null ? null : priorItem.getQuestion(), this
	                    .resolvePeriod(item));
	            StatisticsBase[] nextItems = getRatings(nextItem == null ? null : nextItem.getQuestion(), this
	                    .resolvePeriod(item));
	            final Graphics2D g = template.createGraphics(IMAGE_SIZE.width / 2f, IMAGE_SIZE.height / 2f);
	            g.scale(0.5, 0.5);
	            this.renderer.drawCategories(g, IMAGE_SIZE, items, priorItems, nextItems);
	            // The template is wrapped as an image that is scaled to fit the cell.
	            PdfPCell ccell = new PdfPCell(Image.getInstance(template), true);
	            ccell.setBorder(Rectangle.LEFT + Rectangle.TOP + Rectangle.RIGHT + Rectangle.BOTTOM);
	            this.table.addCell(ccell);
	            // Average
	            if (showPercent) {
	                // items[0] is the first series of the pair: the override's result or the
	                // alternative series from getRatings. Mean and deviation are both divided by
	                // the scale before formatting.
	                ccell = new PdfPCell(PdfFormatter.createTwoColumnTable(Stuff.formatDecimal(items[0].getMean()
	                        / items[0].getScale()), Stuff.formatDecimal(items[0].getDeviation() / items[0].getScale()),
	                        getFooterStyle(), this.getHeadingStyle()));
	                ccell.setBorder(Rectangle.NO_BORDER);
	                ccell.setPaddingLeft(5);
	                this.table.addCell(ccell);
	            }
	            g.dispose();
        }
        // The legend table declared inside the else block is out of scope here, so this adds the
        // field table holding all rows.
        doc.add(table);
        // Clearing the group closes it, so a following page break does not emit a second footer.
        currentGroup = null;
    }
    
	/**
	 * The DOCX counterpart of drawScaleFooter builds the whole table here, because
	 * writeScaleHeading creates none.
	 */
	@Override
	final void writeScaleFooter(WordprocessingMLPackage wmlp) throws Docx4JException {
		
		// Writes into the shared settings object, the same one handed to the renderer in
		// setSettings.
		settings.put(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR, 2.5d);

		Tbl tbl = DocxUtils.factory().createTbl();
		
    	TblPr tblPr = DocxUtils.factory().createTblPr();
        
        CTTblLayoutType tblLayout = DocxUtils.factory().createCTTblLayoutType();
        tblLayout.setType(STTblLayoutType.AUTOFIT);
        tblPr.setTblLayout(tblLayout);
        tbl.setTblPr(tblPr);
		// The table has four columns (text, curve, MW, s) when percentages are shown, and two
		// otherwise.
		if (showPercent) {
			DocxUtils.setColumnWidths(tbl, 160f, Arrays.asList(new Float[] { 0f, 80f, 10f, 10f }));
		} else {
			DocxUtils.setColumnWidths(tbl, 160f, Arrays.asList(new Float[] { 0f, 80f }));
		}
    	Tr tr = DocxUtils.factory().createTr();
    	tr.setTrPr(DocxUtils.factory().createTrPr());
    	DocxUtils.addTextCell(tr, "", wmlp);
        
		Tc tc = DocxUtils.factory().createTc();
        List values = this.currentGroup.getScaleValues();
        // Without answers, the left and right labels are joined by one space into a single heading
        // cell.
        if (this.currentGroup.hasNoAnswers()) {
        	DocxUtils.setCellText(tc, T6Descriptor.decrypt(this.currentGroup.getScaleLabelLeft()) + " " + 
        		T6Descriptor.decrypt(this.currentGroup.getScaleLabelRight()), EvaluationSection2.TABLE_HEADING);
        } else {
        	// Each scale value passes through T6Descriptor.decrypt and the results are joined by
        	// single spaces with no trailing one; results x, y, z give "x y z".
        	StringBuilder sb = new StringBuilder();
	       for(int i = 0; i < values.size(); ) {
        		sb.append(T6Descriptor.decrypt((String) values.get(i))); 
        		i++;
        		if (i < values.size()){
        			sb.append(" ");
        			}
        	}
        	DocxUtils.setCellText(tc, sb.toString(), EvaluationSection2.TABLE_HEADING);
        }
        tr.getContent().add(tc);
      // MW and s get separate cells here, whereas the PDF puts them in one two-column table.
      if (showPercent) {
    	  tc = DocxUtils.factory().createTc();
    	  DocxUtils.setNumericCellText(tc, "MW", EvaluationSection2.TABLE_HEADING);
          tr.getContent().add(tc);
          tc= DocxUtils.factory().createTc();
          DocxUtils.setNumericCellText(tc, "s", EvaluationSection2.TABLE_HEADING);
          tr.getContent().add(tc);
        }
      
      tbl.getContent().add(tr);
	        // Questions
	        for (int qno = 0; qno < this.questions.size(); qno++) {
	        	tr = DocxUtils.factory().createTr();
	        	DocxUtils.setRowHeight(tr, 10f);
	            final SurveyElement item = (SurveyElement) this.questions.get(qno);
	            if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Processing " + item);
	            }
	            SurveyElement priorItem = qno == 0 ? null : (SurveyElement) this.questions.get(qno - 1);
	            SurveyElement nextItem = qno == this.questions.size() - 1 ? null : (SurveyElement) this.questions
	                    .get(qno + 1);
	            // text
	            Tc qcell = DocxUtils.factory().createTc();
	            DocxUtils.setCellText(qcell, item.getText(), EvaluationSection2.QUESTION_TEXT);
	            tr.getContent().add(qcell);
	 
	            // curve
	            final Dimension imageSize = new Dimension(800, 106);
	            final BufferedImage im = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_ARGB);
	            StatisticsBase[] items = getRatings(item.getQuestion(), this.resolvePeriod(item));
	            StatisticsBase[] priorItems = getRatings(priorItem == null ? null : priorItem.getQuestion(), this
	                    .resolvePeriod(item));
	            StatisticsBase[] nextItems = getRatings(nextItem == null ? null : nextItem.getQuestion(), this
	                    .resolvePeriod(item));
	            final Graphics2D g = im.createGraphics();
	            this.renderer.drawCategories(g, imageSize, items, priorItems, nextItems);
	            P p = DocxUtils.createImageParagraph(im,75, wmlp, JcEnumeration.CENTER);
	            qcell = DocxUtils.factory().createTc();
	            qcell.getContent().add(p);
	            // Zero margins let the image fill its cell.
	            DocxUtils.setCellMargins(qcell, 0f,0f);
	            tr.getContent().add(qcell);
	            // Average
	            if (showPercent) {
	            	qcell = DocxUtils.factory().createTc();
	                DocxUtils.setNumericCellText(qcell, Stuff.formatDecimal(items[0]
	                        .getMean() / items[0].getScale()), EvaluationSection2.QUESTION_TEXT);
	                tr.getContent().add(qcell);
	                qcell = DocxUtils.factory().createTc();
	                DocxUtils.setNumericCellText(qcell,Stuff.formatDecimal(items[0]
	                        .getDeviation() / items[0].getScale()), EvaluationSection2.QUESTION_TEXT);
	                tr.getContent().add(qcell);
	            }
	            g.dispose();
	            tbl.getContent().add(tr);
	        }
	        // An empty paragraph follows each group table in the main document part.
	        wmlp.getMainDocumentPart().getContent().add(tbl);
	        wmlp.getMainDocumentPart().addParagraphOfText("");
        currentGroup = null;
    }

    /**
     * Closes the open group table before the new page, then reopens a fresh table for the same
     * group, so a group spanning a page break gets a legend on both pages.
     */
    @Override
    final void drawPageBreak(Document doc, PdfContentByte cb) throws DocumentException {
        // Kept locally, the footer resets the current group
        SurveyElement group = this.currentGroup;
        if (group != null) {
            SurveyElement.createScaleFooter();
            this.drawScaleFooter(doc, cb);
        }
        // The new page is started even when no group is open.
        doc.newPage();
        if (group != null) {
            this.drawScaleHeading(group);
        }
    }

	/**
	 * No page-break element is written here; setting headingPending hands the flag to the next
	 * paragraph added by writeTitle, writeSubHeading or writeExplanation.
	 */
	@Override
	final void writePageBreak(WordprocessingMLPackage wmlp) throws Docx4JException{
		// Kept locally, the footer resets the current group
		SurveyElement group = this.currentGroup;
		if (group != null) {
            SurveyElement.createScaleFooter();
            this.writeScaleFooter(wmlp);
        }
		headingPending = true;
		
        if (group != null) {
            this.writeScaleHeading(group);
        }
	}
	
    /**
     * Writes nothing yet: it empties the buffer and creates the PDF table with column weights
     * 40/50/10 with percentages or 50/50 without.
     */
    @Override
    final void drawScaleHeading(SurveyElement item) throws DocumentException {
        this.questions.clear();
		if (showPercent) {
			table = AppFrames.createPdfTable(new float[] { 40f, 50f, 10f });
		} else {
			table = AppFrames.createPdfTable(new float[] { 50f, 50f });
		}
		table.setSpacingBefore(0);
		this.currentGroup = item;
	}

	/**
	 * Only resets the buffer and group, because the DOCX table is created entirely in
	 * writeScaleFooter.
	 */
	@Override
	final void writeScaleHeading(SurveyElement item) throws Docx4JException {
        this.questions.clear();
		this.currentGroup = item;
	}
	
    /**
     * For a parallel course, the item's iterationIndex is parsed as a Person id, and
     * Integer.parseInt throws if it is not numeric. Without an index the course's current period
     * is used. With no course, or a non-parallel one, the period given to renderWithOptions is
     * used.
     */
    private Person resolvePeriod(SurveyElement item) {
        if (this.context != null && ParallelCourseConfig.isParallel(this.context)) {
            if (item.iterationIndex != null) {
                return Person.findById(Integer.parseInt(item.iterationIndex));
            } else {
                return this.context.getCurrentPeriod();
            }
        }
        return this.period;
    }

    /**
     * The override, when set, decides the result alone. With no alternative source, the pair is
     * the series for period p and the default-source series. Otherwise it is the
     * alternative-source and default-source series, and p only affects the cache key. Results are
     * cached, so repeated calls return the same array.
     */
    protected StatisticsBase[] getRatings(Question3 q, Person p) {
        if (q == null) {
            if (this.override != null) {
                return this.override.getAllItems();
            }
            return new StatisticsBase[] {
                    null, null};
        }
        if (this.cache.containsKey(cacheKey(q, p))) {

            return (StatisticsBase[]) this.cache.get(cacheKey(q, p));
        }
        StatisticsBase[] result;
        if (this.override != null) {
            result = this.override.getItemsFor(q);
        } else if (this.altSource == null) {
            StatisticsBase alt = StatisticSeries.create(this.context, p, q,
                    this.ratingCache);
            StatisticsBase def = StatisticSeries.create(this.context, q, this.defaultSource,
                    this.ratingCache);
            result = new StatisticsBase[] {
                    alt, def};
        } else {
            StatisticsBase alt = StatisticSeries.create(this.context, q, this.altSource,
                    this.ratingCache);
            StatisticsBase def = StatisticSeries.create(this.context, q, this.defaultSource,
                    this.ratingCache);
            result = new StatisticsBase[] {
                    alt, def};
        }
        this.cache.put(cacheKey(q, p), result);
        return result;
    }

    /**
     * Question id 12 with person id 7 gives "12+7"; with no person it gives "12+".
     */
    protected static String cacheKey(Question3 q, Person p) {
        return q.getId() + "+" + (p == null ? "" : p.getId());
    }

    /**
     * Resets all per-render state so statistics from an earlier course or period are not reused.
     */
    @Override
    final void renderPdfWithOptions(Document doc, PdfWriter writer, Course2 c, Person p, InstructorRole role, Language locale)
            throws DocumentException {
        this.cache.clear();
        this.context = c;
        this.period = p;
        this.currentGroup = null;
        ratingCache.clearCache();
    }
    
    @Override
    final void renderDocxWithOptions(WordprocessingMLPackage wmlp, Course2 c, Person p, InstructorRole role, Language locale)
    		throws Docx4JException {
    	    this.cache.clear();
    	    this.context = c;
    	    this.period = p;
    	    this.currentGroup = null;
    	    ratingCache.clearCache();
    }

    @Override
    final void beginPdf(Document doc, PdfWriter writer) throws DocumentException {
    	// No immediate action needed
    }
    
    @Override
    final void beginDocx(WordprocessingMLPackage wmlp) throws Docx4JException{
    	// No immediate action needed
    }

    /**
     * Headings are drawn only when showHeader is set, after ensureSpace is asked for 157 units.
     */
    @Override
    final void drawTitle(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException {
        if (this.showHeader) {
            this.ensureSpace(doc, writer, 157);
            PdfFormatter.addTextToDocument(doc, item.getText(), this.getHeadingStyle(), null, this.getLayout());
        }
    }
    
    @Override
    final void writeTitle(WordprocessingMLPackage wmlp, SurveyElement item)  throws Docx4JException{
		if (this.showHeader) {
			// Consumes the pending flag so that only the first heading after a break or
			// explanation receives it.
			DocxUtils.addParagraph(wmlp.getMainDocumentPart(), item.getText(), EvaluationSection2.HEADING, null, this.headingPending);
			this.headingPending = false;
		}
	}

    /**
     * Unlike the title, sub-headings are drawn whatever the flags say.
     */
    @Override
    final void drawSubHeading(Document doc, PdfContentByte cb, PdfWriter writer, SurveyElement item) throws DocumentException {
        this.ensureSpace(doc, writer, 147);
        PdfFormatter.addTextToDocument(doc, item.getText(), this.getTextStyle(), null, this.getLayout());
    }
    
    @Override
    final void writeSubHeading(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException{
    	DocxUtils.addParagraph(wmlp.getMainDocumentPart(), item.getText(), EvaluationSection2.SUB_HEADING, null, this.headingPending);
    	this.headingPending = false;
    }

    @Override
    final void drawExplanation(Document doc, SurveyElement item) throws DocumentException {
        PdfFormatter.addTextToDocument(doc, item.getText(), this.getFooterStyle(), null, this.getLayout());
    }
    
    @Override
    final void writeExplanation(WordprocessingMLPackage wmlp, SurveyElement item) throws Docx4JException{
    	DocxUtils.addParagraph(wmlp.getMainDocumentPart(), item.getText(), EvaluationSection2.EXPLANATION, null, this.headingPending);
    	// Sets the flag for the next heading paragraph, which is handled the same way as after a
    	// page break.
    	this.headingPending = true;
    }

    /**
     * Each call replaces the renderer with one built on the new settings.
     */
    public final void setSettings(TypedProperties settings) {
        this.settings = settings;
        this.renderer = new FeverCurveRenderer(this.settings);
    }

    @Override
    public final ItemPolicy getFilter() {
        // Questions are included unless hideQuestions is set; the period passed is the one stored
        // by the last renderWithOptions call.
        return new ProfileItemPolicy(!this.hideQuestions, this.showHeader, this.showRange, this.showOther, this.period);
    }

    public final void setDataSources(EvalMode def, EvalMode alt) {
        this.defaultSource = def;
        this.altSource = alt;
    }

    /**
     * When set, getRatings takes all results from this provider and ignores the data sources.
     */
    public final void setOverride(ResultProvider item) {
        this.override = item;
    }

    public final void setFlags(boolean header, boolean range, boolean other) {
        this.showHeader = header;
        this.showRange = range;
        this.showOther = other;
    }

	/**
	 * Full-width images produce no output in this section.
	 */
	@Override
	final void drawFullWidthImage(SurveyElement item) {
		
	}
	
	@Override
	final void writeFullWidthImage (WordprocessingMLPackage wmlp, SurveyElement item) {
		
	}
}
