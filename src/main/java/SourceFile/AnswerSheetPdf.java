/*
 * Builds parts of a German-language answer sheet with the com.lowagie PDF API: a header table, a
 * QR code for each page, and a footer note drawn at the bottom of the page. The header table
 * combines the exam code and title, an optional day tag, the personal data fields, the seat and
 * edition numbers, and the marking instructions. buildHeaderTable fills a ten-column grid row by
 * row. It nests a seat-number table and an instruction table, and the instruction table in turn
 * nests example tables of answer letters with sample crosses. The colspans of neighbouring cells
 * are coupled, because every row has to add up to the table's column count. Icons come from
 * IconLoader; when one fails to load, the error is logged and the cell or column is drawn without
 * the image.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class AnswerSheetPdf {

    private static final Logger logger = Logger.getLogger(AnswerSheetPdf.class);

    /**
     * The exam type is read from ImppExamGenerator rather than passed in. showTagColumn decides
     * whether the title leaves the last column for the day tag, and showEdition decides whether
     * the seat block gets an edition column. The last two flags are passed straight to the
     * instruction table.
     */
    public static PdfPTable buildHeaderTable(Course2 course, FontFamily font, boolean showTagColumn, boolean showEdition,
                                             boolean multipleChoice, boolean hasShortAnswerProblems)
    {
        ExamType examType = ImppExamGenerator.getExamType();

        String pruefungsartCode = examType.code;

        // The code and title columns always share 14 width units. A two-character code gets 7 and
        // leaves 7 for the title; a code of any other length gets 9 and leaves 5.
        int codeWidth = pruefungsartCode.length() == 2 ? 7 : 9;
        int titleWidth = 14 - codeWidth;

        // Ten relative widths, which work out to (7 or 9, 7 or 5, 6, 11, 33, 6, 6, 5, 8, 11). Each
        // row added below must fill exactly these ten columns.
        float[] headerColumnWidths = {
                codeWidth, titleWidth, 6, 20 - 9, 33, 10 - 4, 10 - 4, 5, 8, 20 - 9
        };

        PdfPTable headerTable = AppFrames.createPdfTable(headerColumnWidths);
        headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The title uses 1.3 times the base size and the code is drawn at twice that. For example,
        // a base size of 8 gives 10.4 for the title and 20.8 for the code.
        FontFamily codeFont = FontFamily.withSize(font, font.fontSize * 1.3f);

        PdfPCell codeCell = new PdfPCell();
        codeCell.setBorder(Rectangle.NO_BORDER);
        codeCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        PercentSize fullSize = new PercentSize(100);
        PdfFormatter.addTextToCell(codeCell, pruefungsartCode, codeFont.withSizeOf(codeFont.fontSize * 2), null,
                fullSize);

        PdfPCell titleCell = new PdfPCell();
        // The code cell takes one column, so the title takes the other nine, or eight when the tag
        // cell needs the last column.
        titleCell.setColspan(showTagColumn ? 8 : 9);
        titleCell.setBorder(Rectangle.NO_BORDER);
        titleCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        PdfFormatter.addTextToCell(titleCell, Application.getExamDefinition().getName10(),
                codeFont, null, fullSize);

        PdfPCell tagCell = new PdfPCell();
        tagCell.setBorder(Rectangle.NO_BORDER);
        tagCell.setVerticalAlignment(Element.ALIGN_BOTTOM);

        Person person = course.getLecturer();

        // The day number comes from the lecturer's free field 2 and is printed as, for example,
        // "3. Tag". The same Person supplies the name, while the course's free fields 1 to 9
        // supply the other values.
        String nr = person.getFree(2);

        PdfFormatter.addTextToCellAligned(tagCell, nr + ". Tag", codeFont, null, Element.ALIGN_RIGHT,
                PdfFormatter.lineSpacing);

        // student name
        PdfPCell label = createLabelCell("Name, Vorname", font, 2);

        String lastName = person.getLastName();
        String firstName = person.getFirstName();
        String name;
        // Prints "last, first", or only the last name when Stuff.isEmpty reports the first name
        // empty, so no dangling comma appears.
        if (Stuff.isEmpty(firstName, true)) name = lastName;
        else name = lastName + ", " + firstName;

        FontFamily valueFont = FontFamily.withStyle(font, Font.BOLD);
        FontFamily nameFont = valueFont.withSizeOf(font.fontSize * 1.3f);

        // Label and value colspans pair up to fill ten columns in each row: 2+8, then 2+5+2+1
        // twice, then 2+1+1+3+2+1.
        PdfPCell value = createValueCell(name, nameFont, 8);
        PdfPCell gebName = createLabelCell("Geburtsname", font, 2);
        PdfPCell valGeb = createValueCell(course.getFreeField(2), valueFont, 5);
        PdfPCell gebDat = createLabelCell("Geburtsdatum", font, 2);
        PdfPCell valGebDat = createValueCell(course.getFreeField(3), valueFont, 1);
        PdfPCell gebOrt = createLabelCell("Geburtsort", font, 2);
        PdfPCell valGebOrt = createValueCell(course.getFreeField(4), valueFont, 5);

        PdfPCell geschlecht = createLabelCell("Geschlecht", font, 2);
        PdfPCell geschlechtVal = createValueCell(course.getFreeField(1), valueFont, 1);

        PdfPCell lpa = createLabelCell("LPA", font, 2);
        PdfPCell valLpa = createValueCell(course.getFreeField(5), valueFont, 1);
        PdfPCell pruefungsort = createLabelCell("Prüfungsort", font, 1);
        PdfPCell valPruefungsort = createValueCell(course.getFreeField(6), valueFont, 3);
        PdfPCell raum = createLabelCell("Saal", font, 2);
        PdfPCell valRaum = createValueCell(course.getFreeField(7), valueFont, 1);

        PdfPCell hint = new PdfPCell();
        hint.setBorder(Rectangle.NO_BORDER);
        // With the edition shown, the hint keeps 6 columns so the seat block beside it gets 4.
        // Without it, the hint takes 8 and leaves 2.
        hint.setColspan(showEdition ? 6 : 8);
        PdfFormatter.addTextToCell(hint, "Bitte prüfen Sie die Angaben zu Ihrer Person. " +
                        "Melden Sie Fehler bitte dem Aufsichtspersonal!", font.withSizeOf(7), null, PdfFormatter.lineSpacing);

        // Sitznummer

        PdfPTable nummerTable;
        // With an edition, the seat number and the edition sit side by side in a 2.2:1 split.
        // Otherwise the sub-table has a single column.
        if (showEdition) {
            nummerTable = AppFrames.createPdfTable(new float[]{2.2f, 1});
        }
        else {
            nummerTable = AppFrames.createPdfTable(new float[]{1});
        }
        nummerTable.setSpacingBefore(5);
        nummerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPCell sn = new PdfPCell();
        sn.setBorder(Rectangle.NO_BORDER);
        sn.setVerticalAlignment(Element.ALIGN_BOTTOM);
        sn.setPaddingBottom(0);
        PdfFormatter.addTextToCellAligned(sn, "Sitzplatznummer", font, null, Element.ALIGN_LEFT, PdfFormatter.lineSpacing);

        PdfPCell snVal = new PdfPCell();
        snVal.setBorder(Rectangle.NO_BORDER);
        snVal.setVerticalAlignment(Element.ALIGN_TOP);
        snVal.setPaddingTop(0);
        // The seat number comes from course free field 8 at size 30, and the edition further down
        // from free field 9 at size 60.
        PdfFormatter.addTextToCell(snVal, course.getFreeField(8), valueFont.withSizeOf(30), null, new PercentSize(80));

        PdfPCell edition = new PdfPCell();
        edition.setBorder(Rectangle.NO_BORDER);
        edition.setVerticalAlignment(Element.ALIGN_BOTTOM);
        edition.setPaddingBottom(0);
        PdfFormatter.addTextToCellAligned(edition, "Auflage", font, null, Element.ALIGN_LEFT, PdfFormatter.lineSpacing);

        FontFamily editionValFont = valueFont.withSizeOf(60);
        PdfPCell editionVal = new PdfPCell();
        editionVal.setBorder(Rectangle.NO_BORDER);
        editionVal.setVerticalAlignment(Element.ALIGN_TOP);
        editionVal.setPaddingTop(0);
        editionVal.setPaddingLeft(0);
        PdfFormatter.addTextToCellAligned(editionVal, course.getFreeField(9), editionValFont, null, Element.ALIGN_LEFT,
                new PercentSize(75));

        // Cells fill row by row, so both labels go first and both values second. In the
        // single-column case, the order sn, snVal stacks the label above the value.
        nummerTable.addCell(sn);
        if (showEdition) nummerTable.addCell(edition);
        nummerTable.addCell(snVal);
        if (showEdition) nummerTable.addCell(editionVal);

        // Add the sub-table to the main table with correct column spanning
        PdfPCell nummerTableCell = new PdfPCell(nummerTable);
        nummerTableCell.setBorder(Rectangle.NO_BORDER);
        // Takes the columns the hint leaves (4 or 2) and spans two rows, so the instruction cell
        // in the next row sits beside it.
        nummerTableCell.setColspan(headerTable.getNumberOfColumns() - hint.getColspan());
        nummerTableCell.setRowspan(2);  // Span over two rows

        // Create instruction table
        PdfPTable instrunctionTable = buildInstructionTable(multipleChoice, font, hasShortAnswerProblems);

        PdfPCell instructionCell = new PdfPCell(instrunctionTable);
        instructionCell.setBorder(Rectangle.NO_BORDER);
        // Matches the hint's width, so in the next row it fills exactly the columns the two-row
        // seat block leaves free.
        instructionCell.setColspan(hint.getColspan());

        // Add cells to main table
        headerTable.addCell(codeCell);
        headerTable.addCell(titleCell); // exam name cell
        if (showTagColumn) {
            headerTable.addCell(tagCell);
        }
        // Two 3-point spacer rows separate the title line from the personal data.
        addSpacerRow(headerTable);
        addSpacerRow(headerTable);

        // Student info rows with padding
        addPaddedCell(headerTable, label);     // Row 1: Labels
        addPaddedCell(headerTable, value);     // Row 1: Values
        addSpacerRow(headerTable);
        addPaddedCell(headerTable, gebName);   // Row 2
        addPaddedCell(headerTable, valGeb);
        addPaddedCell(headerTable, gebDat);
        addPaddedCell(headerTable, valGebDat);
        addSpacerRow(headerTable);
        addPaddedCell(headerTable, gebOrt);    // Row 3
        addPaddedCell(headerTable, valGebOrt);
        addPaddedCell(headerTable, geschlecht);
        addPaddedCell(headerTable, geschlechtVal);
        addSpacerRow(headerTable);
        addPaddedCell(headerTable, lpa);       // Row 4
        addPaddedCell(headerTable, valLpa);
        addPaddedCell(headerTable, pruefungsort);
        addPaddedCell(headerTable, valPruefungsort);
        addPaddedCell(headerTable, raum);
        addPaddedCell(headerTable, valRaum);

        // Add hint and number table
        headerTable.addCell(hint);
        headerTable.addCell(nummerTableCell);
        // Closes the row holding the hint and the seat block. The seat block's second row is then
        // shared with the instruction cell.
        headerTable.completeRow();

        // Add instruction table in a separate row
        headerTable.addCell(instructionCell);
        headerTable.completeRow();

        headerTable.setSpacingAfter(0);
        return headerTable;
    }

    @NotNull
    @SneakyThrows
    private static PdfPTable buildInstructionTable(boolean multipleChoice, FontFamily font, boolean hasShortAnswerProblems) {
        PdfPTable instrunctionTable;
        if (multipleChoice) {
            // Multiple choice uses six relative widths so that the multi-select example fits
            // beside the single-select one; other exams use four.
            instrunctionTable = AppFrames.createPdfTable(new float[]{0.8f, 3f, 1.7f, 0.2f, 1.5f, 0.1f});
        }
        else {
            instrunctionTable = AppFrames.createPdfTable(new float[]{0.8f, 3f, 1.7f, 0.2f});
        }
        instrunctionTable.setSpacingBefore(5);
        instrunctionTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // Cell with the exclamation sign
        PdfPCell rectangleCell = new PdfPCell();
        rectangleCell.setRowspan(hasShortAnswerProblems ? 4 : 3);
        rectangleCell.setBorder(Rectangle.NO_BORDER);
        rectangleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        rectangleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        try {
            Image image = Image.getInstance(IconLoader.loadImage("impp_exclamation.png"), null);
            image.setAlignment(Element.ALIGN_CENTER);
            // The icon is scaled to fit a 1.9 cm square. If loading fails, the cell is still added
            // without the image, so the grid keeps its shape.
            image.scaleToFit(PdfUtils.cmToPoints(1.9f), PdfUtils.cmToPoints(1.9f));
            rectangleCell.addElement(image);
        }
        catch (IOException e) {
            logger.error("", e);
        }

        // Instruction text
        PdfPCell instrCell = new PdfPCell();
        instrCell.setBorder(Rectangle.NO_BORDER);
        PercentSize fullSize = new PercentSize(100);
        String instructionText;
        if (multipleChoice) {
            instructionText = "Kennzeichnen Sie Ihre Antwort(en)\n" + "exakt und eindeutig mit der\n" +
                                      "vorgesehen Anzahl von Kreuzen!";
        }
        else {
            instructionText = "Kennzeichnen Sie Ihre Antwort exakt\n" + "und eindeutig mit einem Kreuz!";
        }
        PdfFormatter.addTextToCell(instrCell, instructionText, font, null, fullSize);

        // Second instruction
        PdfPCell instrCell2 = new PdfPCell();
        instrCell2.setBorder(Rectangle.NO_BORDER);
        // Spans every column except the first, which the row-spanned icon cell occupies.
        instrCell2.setColspan(instrunctionTable.getNumberOfColumns() - 1);
        PdfFormatter.addTextToCell(instrCell2, "Falsche Markierung bitte sauber und vollständig ausradieren.",
                FontFamily.withStyle(font, Font.BOLD), null, fullSize);

        // Example tables
        PdfPCell example = new PdfPCell(buildExampleTable(false, multipleChoice, font));
        example.setPaddingLeft(0f);
        example.setPaddingRight(0f);
        example.setBorder(Rectangle.NO_BORDER);
        example.setHorizontalAlignment(Element.ALIGN_LEFT);

        // Spans two columns, so the first row covers five of the six columns (icon, text,
        // single-select example, this cell). completeRow pads the rest.
        PdfPCell example2 = new PdfPCell(buildExampleTable(true, true, font));
        example2.setColspan(2);
        example2.setPaddingLeft(0f);
        example2.setPaddingRight(0f);
        example2.setBorder(Rectangle.NO_BORDER);
        example2.setHorizontalAlignment(Element.ALIGN_LEFT);

        // Add cells to instruction table
        instrunctionTable.addCell(rectangleCell);
        instrunctionTable.addCell(instrCell);
        instrunctionTable.addCell(example);
        if (multipleChoice) {
            instrunctionTable.addCell(example2);
        }
        // completeRow fills the unused columns with empty default cells, so the erase hint starts
        // a new row.
        instrunctionTable.completeRow();
        instrunctionTable.addCell(instrCell2);
        instrunctionTable.completeRow();

        if (hasShortAnswerProblems) {
            // optional third instruction
            PdfPCell instr3 = new PdfPCell();
            instr3.setBorder(Rectangle.NO_BORDER);
            instr3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Together with the image cell's 2 columns, this row fills the columns beside the icon.
            instr3.setColspan(instrunctionTable.getNumberOfColumns() - 3);
            PdfFormatter.addTextToCell(instr3, "Beantworten Sie Kurzantwortaufgaben bitte nur in Druckbuchstaben.", font,
                    null, fullSize);

            PdfPCell freetextCell = new PdfPCell();
            freetextCell.setBorder(Rectangle.NO_BORDER);
            freetextCell.setColspan(2);
            freetextCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            try {
                Image image = Image.getInstance(IconLoader.loadImage("impp_freetext.png"), null);
                image.setAlignment(Element.ALIGN_LEFT);
                // The sample image is scaled to fit a 5 cm square.
                image.scaleToFit(PdfUtils.cmToPoints(5), PdfUtils.cmToPoints(5));
                freetextCell.addElement(image);
            }
            catch (IOException e) {
                logger.error("", e);
            }

            instrunctionTable.addCell(instr3);
            instrunctionTable.addCell(freetextCell);
            instrunctionTable.completeRow();
        }
        return instrunctionTable;
    }

    /**
     * Returns a nine-column table with a row of letters, a row of answer symbols beneath it, and a
     * full-width caption row. A multi-select example shows six letters with squares, B and D
     * crossed; a single-select example shows five letters with circles, D crossed. exampleTag
     * decides whether the caption row holds text or stays an empty cell.
     */
    private static PdfPTable buildExampleTable(boolean isMultiSel, boolean exampleTag, FontFamily font) {
        PdfPTable ex = new PdfPTable(9);

        // Keeps the last row at its natural height instead of stretching it to fill the enclosing
        // cell.
        ex.setExtendLastRow(false);

        ex.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        List<PdfPCell> exampleCells = new ArrayList<>();
        List<PdfPCell> symbolCells = new ArrayList<>();

        List<String> answers;
        if (isMultiSel) {
            answers = Arrays.asList("A", "B", "C", "D", "E", "F");
        }
        else {
            answers = Arrays.asList("A", "B", "C", "D", "E");
        }

        for (int i = 0; i < answers.size(); i++) {
            String buchstabe = answers.get(i);
            java.awt.Color SCHRIFT_NAME = null;
            Chunk ch;

            OType oType;
            if (isMultiSel) {
                if (i == 1 || i == 3) oType = OType.CROSSED_RECTANGLE_THIN;
                else oType = OType.RECTANGLE;

            }
            else {
                if (i == 3) oType = OType.CROSSED_CIRCLE_THIN;
                else oType = OType.CIRCLE;
            }
            ch = PdfUtils.createSymbolChunk(oType, false, null, SCHRIFT_NAME);

            PdfPCell dotCell = new PdfPCell();
            dotCell.setBorder(Rectangle.NO_BORDER);
            Paragraph p = new Paragraph(ch);
            p.setAlignment(Element.ALIGN_CENTER);
            dotCell.addElement(p);
            dotCell.setPadding(0f);
            // The negative top padding pulls each symbol up toward its letter.
            dotCell.setPaddingTop(-7);
            dotCell.setPaddingBottom(2f);
            symbolCells.add(dotCell);

            PdfPCell el = new PdfPCell();
            el.setBorder(Rectangle.NO_BORDER);
            PdfFormatter.addTextToCellAligned(el, buchstabe, font, null, Element.ALIGN_CENTER, PdfFormatter.lineSpacing);
            el.setPadding(0f);
            el.setPaddingBottom(2f);
            exampleCells.add(el);
        }

        for (PdfPCell pdfPCell : exampleCells) {
            ex.addCell(pdfPCell);
        }
        // The table has nine columns but only five or six letters, so completeRow pads each of
        // these rows with empty default cells.
        ex.completeRow();
        for (PdfPCell symbolCell : symbolCells) {
            ex.addCell(symbolCell);
        }
        ex.completeRow();

        PdfPCell el2 = new PdfPCell();
        el2.setBorder(Rectangle.NO_BORDER);
        el2.setColspan(ex.getNumberOfColumns());
        el2.setVerticalAlignment(Element.ALIGN_TOP);
        if (exampleTag) {
            String s;
            if (isMultiSel) {
                s = "Beispiel Mehrfachauswahlfrage";
            }
            else {
                s = "Beispiel Einfachauswahlfrage";
            }
            PdfFormatter.addTextToCellAligned(el2, s, font.withSizeOf(6), null, Element.ALIGN_LEFT,
                    PdfFormatter.lineSpacing);
        }
        ex.addCell(el2);
        return ex;
    }

    /**
     * Sets the padding on the passed cell itself before adding it, so the caller's cell object is
     * changed.
     */
    private static void addPaddedCell(PdfPTable table, PdfPCell cell) {
        cell.setPaddingTop(1f);
        cell.setPaddingLeft(3f);
        cell.setPaddingRight(3f);
        cell.setPaddingBottom(4f);
        table.addCell(cell);
    }

    /**
     * Adds an empty full-width row with a fixed height of 3 points. It is only called at row
     * boundaries here, where its full colspan makes it a row of its own.
     */
    private static void addSpacerRow(PdfPTable mainTable) {
        PdfPCell spacerCell = new PdfPCell();
        spacerCell.setColspan(mainTable.getNumberOfColumns());
        spacerCell.setBorder(Rectangle.NO_BORDER);
        spacerCell.setFixedHeight(3f);
        mainTable.addCell(spacerCell);
    }

    /**
     * Label text is right-aligned and bottom-aligned so it sits close to the value cell that
     * follows.
     */
    private static PdfPCell createLabelCell(String text, FontFamily font, int colspan) {
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setColspan(colspan);
        PdfFormatter.addTextToCellAligned(cell, text, font, null, Element.ALIGN_RIGHT, PdfFormatter.lineSpacing);
        return cell;
    }

    /**
     * Only a bottom border is drawn, which underlines each value.
     */
    private static PdfPCell createValueCell(String text, FontFamily font, int colspan) {
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.BOTTOM);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setColspan(colspan);
        PdfFormatter.addTextToCell(cell, text, font, null, PdfFormatter.lineSpacing);
        return cell;
    }

    /**
     * The QR content is the lecturer's free field 1, a hyphen and the page number; for example,
     * uid "abc" on page 2 gives "abc-2". If the image cannot be made, the error is logged and null
     * is returned, so callers have to handle null.
     */
    public static Image createBarcode(PdfContentByte cb, Course2 course, int page) {
        String uid = course.getLecturer().getFree(1);
        try {
            return PdfFormatter.createQrCodeImage(cb, uid + "-" + page, 12);
        }
        catch (DocumentException e) {
            logger.error("Could not place barcode", e);
        }
        catch (ReportException e) {
            logger.error("", e);
        }
        return null;
    }

    /**
     * Draws the footer variant whose second line points to more problems on the back of the page.
     */
    public static void addFooterNote(Document document, PdfWriter writer, FontFamily font, float leftMargin, float pageTop,
                                     boolean multipleChoice)
    {
        drawFooterNote(document, writer, font, leftMargin, multipleChoice, false);

    }

    /**
     * Draws the footer variant whose second line says the sheet does not need to be signed.
     */
    public static void addFooterNoteUnsigned(Document document, PdfWriter writer, FontFamily font, float leftMargin,
                                             float pageTop, boolean multipleChoice)
    {
        drawFooterNote(document, writer, font, leftMargin, multipleChoice, true);
    }

    /**
     * Draws straight onto the page's direct content with ColumnText, outside the document flow. A
     * pointing-hand icon sits in a band along the bottom margin, with two lines of text next to
     * it.
     */
    @SneakyThrows
    private static void drawFooterNote(Document document, PdfWriter writer, FontFamily font, float leftMargin,
                                       boolean multipleChoice, boolean unsignedBl)
    {
        // The band is three font sizes plus 10 points tall. For example, font size 8 puts pageTop
        // 34 points above document.bottom().
        float pageBottom = document.bottom(), pageTop = pageBottom + font.fontSize * 3 + 10;

        try {
            Image point = Image.getInstance(IconLoader.loadImage("impp_finger.png"), null);
            point.scaleToFit(PdfUtils.cmToPoints(1.8f), PdfUtils.cmToPoints(0.8f));

            ColumnText ct = new ColumnText(writer.getDirectContent());
            // The icon column runs from 0.5 cm inside the left margin to 1 cm inside the right
            // margin, and its top is 6 points below the band top. The image is scaled to fit 1.8
            // by 0.8 cm.
            ct.setSimpleColumn(document.left() + PdfUtils.cmToPoints(0.5f), pageBottom,
                    document.right() - PdfUtils.cmToPoints(1), pageTop - 6);
            ct.addElement(point);
            // go(false) actually writes the column instead of only simulating the layout.
            ct.go(false);
        }
        catch (IOException e) {
            logger.error("", e);
        }

        ColumnText ct = new ColumnText(writer.getDirectContent());
        // The text starts 2.2 cm in from the left margin, leaving room for the icon, and
        // leftMargin is used as the column's right edge x-coordinate.
        ct.setSimpleColumn(document.left() +  PdfUtils.cmToPoints(2.2f), pageBottom, leftMargin, pageTop);

        String check;
        if (multipleChoice) {
            check = "Haben Sie für jede Aufgabe die vorgegebene Anzahl von Antworten markiert?";
        }
        else {
            check = "Haben Sie für jede Aufgabe genau eine Antwort markiert?";
        }
        String text;
        // The first line asks the candidate to check the marks; the second line depends on whether
        // the sheet needs a signature.
        if (unsignedBl) text = check + "\n" + "Der Antwortbeleg muss nicht unterschrieben werden.";
        else text = check + "\n" + "Weitere Aufgaben auf der Rückseite ➥";

        PdfFormatter.addTextToColumnIndented(ct, text, font, null, 0, Element.ALIGN_LEFT,
                PdfFormatter.lineSpacing);

        ct.go(false);
    }
}
