/*
 * Renders a fill-in answer sheet as a PDF, where each collected question becomes a table row and
 * each distinct answer text becomes a column. addTextRow gathers rows and headers while the base
 * renderer walks the items. writeAdditionalContent then uses ColumnText to lay a leading table,
 * row tables of getRowsPerPage rows each, and a closing table into two page columns, moving to the
 * next column or page whenever a table overflows. execute clears both lists first. Several
 * package-private hooks (fonts, borders, spacing, page bound, footers) return defaults here and
 * can be overridden.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.QuestionType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rendererklasse fuer das Ausfuellen des PDF-Bogens.
 * 
 */
public class QuestionSheetRenderer extends AnswerSheetRenderer
{

    /**
     * Holds survey elements in the order addTextRow received them; writeAdditionalContent slices
     * this list into tables of getRowsPerPage rows.
     */
    private List rows = new ArrayList();
    /**
     * Holds distinct answer texts in first-seen order; each becomes one column, so a question that
     * does not offer a given text gets an empty cell in that column.
     */
    private List headers = new ArrayList();

    /**
     * Sheet mode: FIXED enables the variant chooser, sequential numbering and the fixed row text,
     * while MATRIX is the only mode in which hasVariant defers to the parent.
     */
    private AnswerSheetType mode3;
    private final int rowsPerPage;

    public QuestionSheetRenderer(AnswerSheetType mode) {
        // Defaults to RowCount.TEN_ROWS rows per table.
        this(mode, RowCount.TEN_ROWS.rows);
    }

    public QuestionSheetRenderer(AnswerSheetType mode, int rowsPerPage) {
        this.mode3 = mode;
        this.rowsPerPage = rowsPerPage;
    }


    @Override
    public void execute() {
        // Both lists are filled by addTextRow during super.execute(), so clearing them first keeps
        // a second run from repeating rows or columns.
        rows.clear();
        headers.clear();
        super.execute();
    }

    /**
     * margin is the page margin in points and is static, so every instance shares it; gap is the
     * space between the two page columns.
     */
    protected static int margin = 35;
    protected int gap = 15;

    @Override
    protected boolean hasVariant() {
        // Only MATRIX mode may show a variant; every other mode reports none.
        if (mode3 == AnswerSheetType.MATRIX) {
            return super.hasVariant();
        }
        return false;
    }

    @Override
    @SneakyThrows
    public final boolean writeIntroText(Document doc, float y) {
        if (mode3 != AnswerSheetType.FIXED) {
            return true; // Variantenauswahl nur im festen Modus
        }

        QuestionCatalog2 exam = Application.getExamDefinition();
        // With one permutation or none there is nothing to choose, so no chooser box is drawn.
        if (exam.permutations.count() <= 1) {
        	return true;
        }

        Paragraph text = new Paragraph(Messages.getDefaultMessage(
                "klausfixedanswersheet.choosevariant", new Object[0]), new Font(Font.HELVETICA, 10, Font.BOLD, Color.WHITE));
        List texts = new ArrayList();
        QuestionCatalog2 exam2 = Application.getExamDefinition();
        int maxLen = 0;
        for (int i = 0; i < exam2.permutations.count(); i++) {
            String s = exam2.getPermutationName(i);
            texts.add(s);
            maxLen = Math.max(maxLen, s.length());
        }
        final int columns;
        // Names shorter than 4 characters fit eight to a row, and longer ones fall back to three;
        // for example, names A and B give 8 columns, while a name of 7 characters gives 3.
        if (maxLen < 4) {
            columns = 8;
        }
        else {
            columns = 3;
        }

        // Each permutation name becomes one choice, and getPermutationTypes supplies the symbols
        // in the same order; CircleSheetRenderer uses this to show the current variant as a filled
        // circle.
        PdfPTable subTable = createTypedChoiceTable("-4", texts, columns, getPermutationTypes(),
        		QuestionType.PERMUTATION_QUESTION);
        subTable.setWidthPercentage(100F);
        subTable.setSpacingAfter(0f);

        // Builds three columns with relative widths 1:25:1; the black title cell spans all three,
        // and the choice table sits between two spacer cells that act as narrow side margins.
        PdfPTable box = new PdfPTable(new float[]{1, 25, 1});
        PdfPCell cell = new PdfPCell(text);
        cell.setColspan(3);
        cell.setBackgroundColor(Color.BLACK);
        cell.setPaddingBottom(5f);
        box.addCell(cell);
        box.addCell(createSpacerCell());
        box.addCell(subTable);
        box.addCell(createSpacerCell());

        box.setWidthPercentage(100F);

        doc.add(box);
        return true;
    }

    @Override
    final void addTextRow(SurveyElement item, PdfPTable table, Document document, PdfWriter writer) {
    	// Only collects data, namely the row and its answer headers; the table, document and
    	// writer are not touched here, and the drawing happens later in writeAdditionalContent.
    	Question3 q = item.getQuestion();
        rows.add(item);
        List answers = q.getKPrimItems(language);
        // K-prim items come in pairs, so only the first entry of each pair (indices 0, 2, ...) is
        // kept, with its first sign character removed; a '+X' and '-X' pair therefore yields the
        // single header 'X'.
        if (q.isKPrim()) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < answers.size(); i+=2) {
            	String answer = (String) answers.get(i);
            	answer = answer.substring(1);
            	list.add(answer);
            }
            answers = list;
        }

        Iterator it = answers.iterator();
        while (it.hasNext()) {
            // Antworten als Spaltenkoepfe sammeln
            String ans = (String) it.next();
            // Duplicates are skipped, so questions that share an answer text share one column.
            if (!headers.contains(ans)) {
                headers.add(ans);
            }
        }
    }

    @Override
    protected final AnswerSheetType getDefaultMode() {
        return this.mode3;
    }

    @Override
    protected ItemOrderResolver getFormatter() {
        // Built lazily once; createFilter returns this same instance, so ordering and filtering
        // use one SheetFilter2.
        if (this.formatter == null) {
            this.formatter = new SheetFilter2(this, this.variants, this);
        }
        return this.formatter;
    }

    @Override
    protected void addTitle(Document document, SurveyElement answerOption)
    {
        PdfFormatter.addTextToDocument(document, answerOption.getText(), getTitleStyle(), null, PdfFormatter.lineSpacing);
    }

    /**
     * Erzeuge die Seiten mit Zeilen.
     * 
     * @param doc
     * @param writer
     */
    @Override
    @SneakyThrows
    protected void writeAdditionalContent(Document doc, PdfWriter writer)
    {
        PdfContentByte cb = writer.getDirectContent();
        ColumnText ct = new ColumnText(cb);
        ct.setAlignment(PdfPCell.ALIGN_JUSTIFIED);
        int idx = 0;
        int page = 1;
        float y = computeContentHeight();
        // For the first row of columns (idx < numColumns), the column top is the A4 height minus
        // height, i.e. 5 points below the writer's current position, so the content starts below
        // what the base renderer already wrote; later columns use the A4 height minus y instead.
        float height = PageSize.A4.getHeight() - writer.getVerticalPosition(true) + 5f;

        float[] lefts = getLeftBounds();
        float[] rights = getRightBounds();
        int numColumns = lefts.length;
        // A positive numPages caps how many row tables go into one column, tracked through
        // rowsError; when countPages returns 0, only a real overflow moves on.
        int numPages = countPages(1, numColumns, 0, rows.size());

        ct.setSimpleColumn(lefts[0], getPageTop(1), rights[0], PageSize.A4.getHeight() - height);
        PdfPTable header = createFooterTable();
        // The table from createFooterTable goes first; if hasHeader is false or that table is
        // null, the rows start at the column top.
        if (hasHeader() && header != null) {
            ct.addElement(header);
            float beforeY = ct.getYLine();
            // go(true) only simulates the layout, so an overflow is detected before anything is
            // drawn on the page.
            if (ColumnText.hasMoreText(ct.go(true))) {
                idx++;
                // idx counts the columns used so far; with two columns, idx 1 is the right column
                // of page 1, and idx 2 wraps to pos 0, which starts page 2.
                int pos = idx % numColumns; // 0 == erste Spalte
                if (pos == 0) {
                    doc.newPage();
                    page++;
                }
                ct.setSimpleColumn(lefts[pos], getPageTop(page), rights[pos],
                        PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                // Discards the simulated content so that only the table is placed in the new
                // column.
                ct.setText(null);
                ct.addElement(header);
                ct.setYLine(PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                ct.go();
            }
            else {
            	// wenn schon belegt, neu hinzu fuegen
                ct.addElement(header);
                // The simulation consumed the element, so it is added again and the y line is
                // restored to its value before the simulation; go(false) then draws it for real at
                // the same spot.
                ct.setYLine(beforeY);
                ct.go(false);
            }
        }


        int rowsError = 0;
        for (int counter = 0; counter * getRowsPerPage() < rows.size(); counter++) {
            PdfPTable table = buildRowsTable(rows, counter * getRowsPerPage(), true);
            ct.addElement(table);

            float beforeY = ct.getYLine();
            // Moves to the next column when the table does not fit, or when this column already
            // holds the capped number of tables.
            if (ColumnText.hasMoreText(ct.go(true)) || (numPages > 0 && rowsError >= numPages)) {
                idx++;
                int pos = idx % numColumns; // 0 == erste Spalte
                if (pos == 0) {

                    // The page footer hook runs only when leaving a page, and it receives the y
                    // line from just before the table that did not fit.
                    drawPageFooter(doc, writer, styles.getBodyFont(), doc.right(), beforeY);

                    doc.newPage();
                    page++;
                    // Recounts the pages from the first row not yet placed, which is counter *
                    // getRowsPerPage().
                    numPages = countPages(page, numColumns, counter * getRowsPerPage(), rows.size());
                }

                ct.setSimpleColumn(lefts[pos], getPageTop(page), rights[pos],
                        PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                ct.setText(null);
                ct.addElement(buildRowsTable(rows, counter * getRowsPerPage(), true));
                ct.setYLine(PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                ct.go(false);

                // The new column already holds this table, so its count restarts at 1 rather than
                // 0.
                rowsError = 1; // 1, da schon eine Reihe gedruckt
            }
            else {
            	// wenn schon belegt, neu hinzu fuegen
                ct.addElement(table);
                ct.setYLine(beforeY);
                ct.go(false);

                rowsError++;
            }
        }

        // The table from createHeaderTable is placed after all rows, with the same
        // simulate-then-draw overflow handling; a null table skips this step.
        PdfPTable footer = createHeaderTable();
        if (footer != null) {
            ct.addElement(footer);
            float beforeY = ct.getYLine();
            if (ColumnText.hasMoreText(ct.go(true))) {
                idx++;
                int pos = idx % numColumns; // 0 == erste Spalte
                if (pos == 0) {
                    doc.newPage();
                }
                ct.setSimpleColumn(lefts[pos], getPageTop(page), rights[pos], PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                ct.setText(null);
                ct.addElement(footer);
                ct.setYLine(PageSize.A4.getHeight() - (idx < numColumns ? height : y));
                ct.go();
            }
            else {
            	// wenn schon belegt, neu hinzu fuegen
                ct.addElement(footer);
                ct.setYLine(beforeY);
                ct.go(false);
            }

        }

        // The final footer hook receives the y line after the last drawn element.
        drawFinalFooter(doc, writer, styles.getBodyFont(), doc.right(), ct.getYLine());
    }

    /**
     * Returning 0 leaves the per-column table cap in writeAdditionalContent switched off.
     */
    int countPages(int currentPage, int numColumns, int start, int total) {
        return 0;
    }

    /**
     * Ignores its argument, so every page uses the same 45-point bound as the second y coordinate
     * of its column rectangles.
     */
    protected float getPageTop(int pos)
    {
        return 45F; // oben
    }

    boolean hasHeader() {
        return true;
    }

    int getRowsPerPage() {
        return rowsPerPage; // Zeilen pro Tabelle
    }

    public void drawPageFooter(Document doc, PdfWriter writer, FontFamily font, float right, float beforeY) {
        // Standard: nichts, fuer Unterklassen
    }

    public void drawFinalFooter(Document doc, PdfWriter writer, FontFamily font, float right, float beforeY) {
        // Standard: nichts, fuer Unterklassen
    }

    /**
     * Erzeuge die Tabelle, die die Zeilen fuer die Ausfuellung des PDF-Bogens
     * vorgibt.
     * 
     * @param rows
     * @param offset
     * @param checkBoxes
     * @return
     */
    private PdfPTable buildRowsTable(List rows, int offset, boolean checkBoxes) { // Liste<Question>
        final int headerSize = headers.size();
        // Caps the last chunk at the rows that remain; for example, 23 rows at 10 per table give
        // tables of 10, 10 and 3 rows at offsets 0, 10 and 20.
        final int usedRows = Math.min(getRowsPerPage(), rows.size() - offset);

        Color backgroundColor = getBackgroundColor();

        // One leading column for the question label, plus one column per header.
        PdfPTable table = createTable(headerSize);
        table.setWidthPercentage(100F);

        PercentSize percentSize = new PercentSize(100);

        // The header row is written only when getBackgroundColor returns null; with a background
        // color, each answer cell instead carries the answer's first letter as its bullet.
        if (backgroundColor == null) {
            // Kopfzeile: leere Ecke, dann Antwortspalten
            PdfPCell cell = new PdfPCell();
            styleCell(cell);
            table.addCell(cell);

            for (int j = 0; j < headerSize; j++) {
                PdfPCell headerCell = new PdfPCell();
                PdfFormatter.addTextToCellAligned(headerCell, (String) headers.get(j),
                        getHeaderFont(), null, PdfPCell.ALIGN_CENTER, percentSize);

                // Header cells get top and bottom borders, and the last one also gets a right
                // border that closes the table edge.
                int borders = Rectangle.TOP | Rectangle.BOTTOM;
                if (j == headerSize - 1) {
                    borders |= Rectangle.RIGHT;
                }
                headerCell.setBorder(borders);
                headerCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                styleCell(headerCell);
                table.addCell(headerCell);
            }
        }

        for (int i = 0; i < usedRows; i++) {

            SurveyElement item = (SurveyElement) rows.get(i + offset);
            Question3 question = item.getQuestion();

            // The last row of each table gets a bottom line, and rows 0, 5, 10 and so on, counted
            // within the table, get a top line; every row gets one when useRowSeparators returns
            // true.
            int lastBorder = 0;
            if (i == usedRows - 1) {
                lastBorder = Rectangle.BOTTOM;
            }

            if ((i % 5) == 0 || useRowSeparators()) { // Abstand alle 5 Zeilen
                lastBorder |= Rectangle.TOP;
            }

            // +1 Spalte
            PdfPCell questionCell = new PdfPCell();
            // Doubles the default right padding so the right-aligned label keeps its distance from
            // the answer columns.
            questionCell.setPaddingRight(questionCell.getPaddingRight() * 2);
            PdfFormatter.addTextToCellAligned(questionCell, getQuestionLabel(question),
                    getRowFont(), null, PdfPCell.ALIGN_RIGHT, percentSize);
            if (isLeftAligned()) {
                // The label's first chunk receives the question's answer tag with a null position;
                // this relies on the first composite element being a Paragraph that has at least
                // one chunk.
                Chunk chunk = (Chunk)((Paragraph) questionCell.getCompositeElements().get(0)).getChunks().get(0);
                setAnswerTag(question, null, chunk);
            }
            questionCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
            questionCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT | lastBorder);
            styleCell(questionCell);
            table.addCell(questionCell);

            boolean kprim = question.isKPrim();

            for (int j = 0; j < headerSize; j++) {
                String solution = (String) headers.get(j);
                List<Paragraph> contents = new ArrayList<Paragraph>();

                // number is the answer's index in the question's item list, or -1 if the question
                // does not offer this header; K-prim questions are looked up through the
                // '+'-prefixed text.
                int number;
                if (!kprim) {
                    number = question.getKPrimItems(language).indexOf(solution);
                }
                else {
                    number = question.getKPrimItems(language).indexOf("+" + solution);
                }
                Character bullet = null;
                if (backgroundColor != null) {
                    // zeichne Buchstaben in entsprechender Farbe (=Hintergrundfarbe)
                    bullet = solution.charAt(0); // 1. Buchstabe
                }

                String no;
                // FIXED mode numbers rows by their absolute position, i + offset, so the numbering
                // continues across tables; other modes use the element's idKey.
                if (mode3 == AnswerSheetType.FIXED) {
                    no = String.valueOf(i + offset); // fortlaufende Nummerierung
                }
                else {
                    no = item.idKey();
                }

                if (number == -1) {
                    contents.add(new Paragraph("")); // leere Zelle
                }
                else if (!kprim) {
                    contents.add(createParagraph(no, number,
                            question.getQuestionType(), getOptionKind(question, solution), bullet, backgroundColor));
                }
                else {
                    // A K-prim cell stacks two symbols: the '+' item followed by the kprim.yes
                    // text, a small 4-point line break, and then the '-' item followed by the
                    // kprim.no text.
                    String plusIt = "+" + solution;
                    String minusIt = "-" + solution;
                    contents.add(createParagraph(no, question.getKPrimItems(language).indexOf(plusIt),
                            question.getQuestionType(), getOptionKind(question, plusIt), bullet, backgroundColor));
                    contents.add(createParagraph(" " + Messages.getDefaultMessage("kprim.yes", new Object[0])));
                    Paragraph breakLine = new Paragraph();
                    PdfFormatter.addTextLine("\n\n", styles.getBodyFont().withSizeOf(4), breakLine);
                    contents.add(breakLine);
                    contents.add(createParagraph(no, question.getKPrimItems(language).indexOf(minusIt),
                            question.getQuestionType(), getOptionKind(question, minusIt), bullet, backgroundColor));
                    contents.add(createParagraph(" " + Messages.getDefaultMessage("kprim.no", new Object[0])));
                }

                List<Chunk> chunks = new ArrayList<>();
                for (Paragraph paragraph : contents) {
	                chunks.addAll(paragraph.getChunks());
                }
                // Only the cell's first chunk is tagged with number as its position, which is the
                // single symbol for a normal question and the '+' symbol for K-prim.
                if (!chunks.isEmpty()) {
	                Chunk chunk = chunks.get(0);
	                Integer pos = Integer.valueOf(number);
	                setAnswerTag(question, pos, chunk);
                }
                Phrase content = new Phrase();
                content.addAll(contents);

                PdfPCell headerCell = new PdfPCell(content);

                if (kprim) {
                    // Sonderformatierung bei KPrim
                    float totalWidth = (PageSize.A4.getWidth() / 2F - margin - (gap / 2)) / (headers.size() + 1);
                    Font font = createParagraph("").getFont();
                    BaseFont baseFont = font.getCalculatedBaseFont(true);

                    // auf Kreis + Ja passend
                    float widthPoint = PdfUtils.defaultSymbolSize
                            + baseFont.getWidthPoint(" " + Messages.getDefaultMessage("kprim.yes", new Object[0]), font.getCalculatedSize());
                    float one4 = totalWidth - widthPoint;

                    // When the symbol and text are wider than the column, the negative leftover is
                    // clamped to zero padding.
                    headerCell.setPaddingLeft(one4 > 0 ? (one4 / 2F) : 0.0F);
                    headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    headerCell.setPaddingTop(3.6F);
                    headerCell.setPaddingBottom(3.6F);
                }
                else {
                    headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    headerCell.setPaddingTop(4.7F);
                    headerCell.setPaddingBottom(4.7F);
                }
                headerCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);

                // Answer cells take the row's top and bottom borders, and the last column also
                // gets a right edge.
                int border = lastBorder;
                if (j == headerSize - 1) {
                    border |= Rectangle.RIGHT;
                }
                headerCell.setBorder(border);
                styleCell(headerCell);
                table.addCell(headerCell);
            }
        }

        // Abstand zur naechsten Tabelle
        table.setSpacingAfter(getSpacingAfter());

        return table;
    }

    @NotNull
    private Paragraph createParagraph(String text) {
        Paragraph paragraph = new Paragraph();
        PdfFormatter.addTextLine(text, styles.getBodyFont(), paragraph);
        return paragraph;
    }

    @NotNull
    PdfPTable createTable(int headerSize) {
        // One column per header, plus the first column for the label.
        return new PdfPTable(headerSize + 1);
    }

    boolean useRowSeparators() {
        return false;
    }

    FontFamily getRowFont() {
        return FontFamily.withStyle(styles.getBodyFont(), Font.BOLD);
    }

    FontFamily getHeaderFont() {
        return FontFamily.withStyle(styles.getBodyFont(), Font.BOLD);
    }

    void styleCell(PdfPCell cell) {
        // Sonderformatierung, falls Zelle benoetigt wird
    }

    float getSpacingAfter() {
        return 3F;
    }

    @Override
    protected final boolean usesBarcodeTable() {
        return false;
    }

    @Override
    float[] getDefaultColumns() {
        return new float[]{1F, 1F};
    }

    @Override
    protected final String getRowText(SurveyElement item) {
        if (mode3 == AnswerSheetType.FIXED) {
            return "-7";
        }
        else {
            return super.getRowText(item);
        }
    }

    /**
     * Defines two page columns: the left from the margin to just short of the centre, the right
     * from just past the centre to the right margin, with gap between them; the array length sets
     * numColumns in writeAdditionalContent.
     */
    protected float[] getLeftBounds() {
        return new float[]{
                margin, PageSize.A4.getWidth() / 2F + gap / 2F
        };
    }

    protected float[] getRightBounds() {
        return new float[]{
                PageSize.A4.getWidth() / 2F - gap / 2, PageSize.A4.getWidth() - margin
        };
    }

    @Override
    protected ItemPolicy createFilter()
    {
        return getFormatter();
    }
}
