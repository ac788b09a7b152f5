/*
 * Converts marked-up text into OpenPDF paragraphs, lists and tables, and assembles, pads, merges
 * and imposes PDF files. On the text side, the addText* entry points all call toElements, which
 * normalises line endings, renders [math] LaTeX to [mathml] through SnuggleTeX and splits the text
 * into lines. For each line it hands a list of text and formula chunks to
 * buildParagraphWithOptions, which reads the line prefixes (----, ::, >>, !!, ##, **) to pick the
 * layout. On the file side, copyPdfPages, concatenatePdf and the merge methods copy pages through
 * PdfCopy and pad with blank pages from createBlankPage as DuplexMode requires. The shared state
 * is one lazily created SnuggleEngine and help strings that are built once from Messages when the
 * class loads.
 */
package SourceFile;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSmartCopy;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

import uk.ac.ed.ph.snuggletex.InputError;
import uk.ac.ed.ph.snuggletex.SnuggleEngine;
import uk.ac.ed.ph.snuggletex.SnuggleInput;
import uk.ac.ed.ph.snuggletex.SnuggleSession;
import uk.ac.ed.ph.snuggletex.internal.FrozenSlice;

/**
 * Holds only static members, so callers use it without an instance; the static help strings below
 * are evaluated once, when the class is first used.
 */
public class PdfFormatter {

    private static final Logger log = Logger.getLogger(PdfFormatter.class);

    /**
     * The A4 size from OpenPDF is converted with PdfUtils.pointsToCm and multiplied by 10; if that
     * method returns centimetres, the A4 width of 595 points becomes about 210.
     */
    private static final float pageWidth = PdfUtils.pointsToCm(PageSize.A4.getWidth()) * 10f;
    private static final float pageHeight = PdfUtils.pointsToCm(PageSize.A4.getHeight()) * 10f;
    /**
     * Subtracts 12 from both dimensions before dividing; with A4 at about 210 by 297 this gives
     * 198 / 285, roughly 0.695.
     */
    public static final double pageRatio = (pageWidth - 12.0) / (pageHeight - 12.0);

    /**
     * Static fields initialise in textual order, so paragraphFormatting must stay above
     * paragraphLineFormatting and the fields built from it, or they would concatenate the text
     * "null".
     */
    private static String paragraphFormatting = Messages.getDefaultMessage("pdfformatting.he.paragraph.formatting");
    private static String paragraphLineFormatting = paragraphFormatting + Messages.getDefaultMessage("pdfformatting.he.paragraph.formatting.line");
    public static final String textFormatting = Messages.getDefaultMessage("pdfformatting.he.text.formatting");

    public static final String paragraphLineAndText = paragraphLineFormatting + textFormatting;
    public static final String fullFormatting = paragraphFormatting + textFormatting;

    /**
     * Builds an HTML list item with a nested list. The ranking condition is only included when
     * Feature.RANKING is enabled at class load; later changes to the feature flag do not change
     * this string.
     */
    private static final String participantConditions = "<li>" + Messages.getDefaultMessage("pdfformatting.he.conditions.true.false") +
            "<ul>" + Messages.getDefaultMessage("pdfformatting.he.condition.participantcount", "tns") + (Initializer.isFeatureEnabled(Feature.RANKING) ? Messages.getDefaultMessage("pdfformatting.he.condition.inranking", "inranking"): "") + "</ul></li>";

    /**
     * Passes several variable names and the display name of compscope as message arguments;
     * allConditions only uses this string when ranking is enabled.
     */
    private static final String multiConditions = "<li>" + Messages.getDefaultMessage("pdfformatting.he.conditions.multi") +
            "<ul>" + Messages.getDefaultMessage("pdfformatting.he.condition.rankthird", "rankthirds", "inranking", "rankscore", "rankthirds", Messages.getVariableDisplayName("compscope")) + "</ul></li>";

    /**
     * Also evaluated once at class load, so it depends on the ranking feature state at that
     * moment.
     */
    private static String allConditions = participantConditions + (Initializer.isFeatureEnabled(Feature.RANKING) ? multiConditions: "");
    public static final String conditionsFormatting = paragraphLineAndText + allConditions;

    /**
     * The message text receives the paragraph, line and text help as its argument;
     * followingRulesText below uses the same key with only the text help.
     */
    public static final String followingRulesAll = Messages.getDefaultMessage("pdfformatting.he.note.following.rules", paragraphLineAndText);
    public static final String followingRulesText = Messages.getDefaultMessage("pdfformatting.he.note.following.rules", textFormatting);

    /** Help for texts that may contain variables; the variables themselves are listed by the caller. */
    public static final String variablesFormatting = paragraphLineAndText;
    /**
     * These two names refer to the same strings as fullFormatting and conditionsFormatting, so
     * either name can be used.
     */
    public static final String FORMAT_HELP_TEXT = fullFormatting;
    public static final String FORMAT_HELP_LETTER = conditionsFormatting;
    public static final String mathmlFormatting = Messages.getDefaultMessage("pdfformatting.he.mathml.or.latex.formatting");
    /**
     * The display names of the mark and corr variables are inserted as message arguments.
     */
    public static final String fillOutVariablesHelp = Messages.getDefaultMessage("pdfformat.he.fillout.vars", Messages.getVariableDisplayName("mark"), Messages.getVariableDisplayName("corr"));

    /** Zeilenabstand: 120% der Textgröße */
    public static final PercentSize lineSpacing = new PercentSize(120);
    /**
     * Refers to the same PercentSize instance as lineSpacing, not to a copy.
     */
    public static final PercentSize LINE_SPACING = lineSpacing;
    /** Line spacing of report elements that were given no layout of their own. */
    public static final PercentSize defaultLayout = lineSpacing;

    /**
     * DOTALL lets a block span several lines, and the reluctant .*? stops at the first closing
     * tag, so two blocks on one line stay separate.
     */
    @NonNls private static final Pattern mathmlBlockPattern = Pattern.compile("\\[mathml\\].*?\\[/mathml\\]", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 takes up to two options, each " size=<number>" or " block", in any order; group 2 is
     * the LaTeX. For "[math size=1.5 block]x^2[/math]", group 1 is " size=1.5 block" and group 2
     * is "x^2".
     */
    @NonNls private static final Pattern mathPattern = Pattern.compile("\\[math((?:(?: +size=[\\.\\d]+)|(?: +block)){0,2})\\](.*?)\\[/math\\]", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Created on first use by getSnuggleEngine and then shared by all callers.
     */
    private static SnuggleEngine snuggleEngine;
    /**
     * Used with matches(), so it must cover the whole option after spaces are removed; "size=1.5"
     * passes, and "size=" with no digits does not.
     */
    @NonNls private static final Pattern sizePattern = Pattern.compile("size=(\\d*\\.?\\d+)");
    /**
     * Matches a number with a decimal comma inside one <mn> element, such as <mn>3,14</mn>, which
     * renderMathml splits into <mn>3</mn><mi>,</mi><mn>14</mn>.
     */
    private static final Pattern mathNumberPattern = Pattern.compile("<mn>(\\d+),(\\d+)</mn>");

    /**
     * Each of the four size factories calls getFontList and builds a new FontFamily, so every call
     * may reload the exam font entry; a caller that needs the same font often can keep the
     * returned object.
     */
    public static FontFamily smallFont() {
        return FontFamily.create(getFontList(), 7f, 0);
    }

    public static FontFamily normalFont() {
    	return FontFamily.create(getFontList(), 10.009999f, 0);
    }

    public static FontFamily mediumFont() {
        return FontFamily.create(getFontList(), 11.900001f, 0);
    }

    public static FontFamily largeFont() {
    	return FontFamily.create(getFontList(), 14f, 0);
    }

    /**
     * The getters below only delegate: title uses the large size, heading the medium size, body
     * text the normal size and footer the small size.
     */
    public static FontFamily getSmallFont() {
        return smallFont();
    }

    public static FontFamily getLargeFont() {
        return largeFont();
    }

    public static FontFamily getDefaultTitleStyle() {
        return largeFont();
    }

    public static FontFamily getDefaultHeadingStyle() {
        return mediumFont();
    }

    public static FontFamily getDefaultTextStyle() {
        return normalFont();
    }

    public static FontFamily getDefaultFooterStyle() {
        return smallFont();
    }

    /**
     * Unlike createTwoColumnTable, both texts first go through TextFormat.format, use the small
     * font with its scaled-up variant for "!!" lines, and lose their borders; the left cell is
     * aligned left and the right cell is aligned right.
     */
    public static PdfPTable createPlainTwoColumnTable(String left, String right) {
        PdfPTable table = new PdfPTable(2);
        PdfPCell cellTemplate = table.getDefaultCell();
        cellTemplate.setPadding(3f);
        table.setTotalWidth(100f);
        FontFamily smallFont = smallFont();

        PdfPCell cellContent = new PdfPCell();
        addTextToCellAligned(cellContent, TextFormat.format(left), smallFont, smallFont.scaledUp(), Element.ALIGN_LEFT, lineSpacing);
        cellContent.setBorder(PdfPCell.NO_BORDER);
        cellContent.setBorderWidth(0f);
        table.addCell(cellContent);

        cellContent = new PdfPCell();
        addTextToCellAligned(cellContent, TextFormat.format(right), smallFont, smallFont.scaledUp(), Element.ALIGN_RIGHT, lineSpacing);
        cellContent.setBorder(PdfPCell.NO_BORDER);
        cellContent.setBorderWidth(0f);
        table.addCell(cellContent);

        return table;
    }

    /**
     * Passes the caller's fonts and the raw texts straight to addTextToCell, so both cells are
     * left aligned and keep their default borders.
     */
    public static PdfPTable createTwoColumnTable(String left, String right, FontFamily font, FontFamily altFont) {
    	PdfPTable table = new PdfPTable(2);
        PdfPCell cellTemplate = table.getDefaultCell();
        cellTemplate.setPadding(3f);
        cellTemplate.setVerticalAlignment(Element.ALIGN_MIDDLE);

        PdfPCell cellContent = new PdfPCell();
        addTextToCell(cellContent, left, font, altFont, lineSpacing);
        table.addCell(cellContent);

        cellContent = new PdfPCell();
        addTextToCell(cellContent, right, font, altFont, lineSpacing);
        table.addCell(cellContent);
        return table;
    }

    /**
     * The document variants default to justified text and no indent; all of them build their
     * elements through toElements.
     */
    public static void addTextToDocument(Document document, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        addTextToDocumentAligned(document, text, font, altFont, Element.ALIGN_JUSTIFIED, lineSpacingFactor);
    }

    public static void addTextToDocumentAligned(Document document, String text, FontFamily font, FontFamily altFont, int alignment, PercentSize lineSpacingFactor) {
        addTextToDocumentIndentedAligned(document, text, font, altFont, 0f, alignment, lineSpacingFactor);
    }

    /**
     * Like the document variant, but each element goes into a ColumnText, so the caller controls
     * where and when the column is laid out.
     */
    public static void addTextToColumn(ColumnText column, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        Vector<Element> elements = toElements(text, font, altFont, 0f, 0f, Element.ALIGN_JUSTIFIED, false, lineSpacingFactor);
        for(Element elem : elements) {
            column.addElement(elem);
        }
    }

    public static void addTextToDocumentIndented(Document document, String text, FontFamily font, FontFamily altFont, float indent, PercentSize lineSpacingFactor) {
        addTextToDocumentIndentedAligned(document, text, font, altFont, indent, Element.ALIGN_JUSTIFIED, lineSpacingFactor);
    }

    @SneakyThrows
    public static void addTextToDocumentIndentedAligned(Document document, String text, FontFamily font, FontFamily altFont, float indent, int alignment, PercentSize lineSpacingFactor) {
        Vector<Element> elements = toElements(text, font, altFont, 0f, indent, alignment, false, lineSpacingFactor);
        for(Element elem : elements) {
            document.add(elem);
        }
    }

    /**
     * Builds its elements with no alternative font, no indent and left alignment.
     */
    public static void addTextToColumnIndented(ColumnText column, String text, FontFamily font, FontFamily altFont, float indent, int alignment, PercentSize lineSpacingFactor) {
        Vector<Element> elements = toElements(text, font, null, 0f, 0f, Element.ALIGN_LEFT, false, lineSpacingFactor);
        for(Element elem : elements) {
            column.addElement(elem);
        }
    }

    /**
     * The elements from toElements are added as parts of the phrase; addTextToParagraph reuses
     * this method because Paragraph extends Phrase.
     */
    public static void addTextToPhrase(Phrase phrase, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        Vector<Element> elements = toElements(text, font, altFont, 0f, 0f, Element.ALIGN_LEFT, false, lineSpacingFactor);
        for(Element elem : elements) {
            phrase.add(elem);
        }
    }

    public static void addTextToParagraph(Paragraph paragraph, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        addTextToPhrase(paragraph, text, font, altFont, lineSpacingFactor);
    }

    public static void addTextToCell(PdfPCell cell, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        addTextToCellAligned(cell, text, font, altFont, Element.ALIGN_LEFT, lineSpacingFactor);
    }

    /**
     * Each element from toElements becomes separate cell content, so every input line stays its
     * own paragraph inside the cell.
     */
    public static void addTextToCellAligned(PdfPCell cell, String text, FontFamily font, FontFamily altFont, int alignment, PercentSize lineSpacingFactor) {
        Vector<Element> elements = toElements(text, font, altFont, 0f, 0f, alignment, false, lineSpacingFactor);

        for(Element elem : elements) {
            cell.addElement(elem);
        }
        // The bottom padding is recomputed from the top padding each time, so calling this twice
        // does not add up; with a top padding of 2, the bottom padding becomes 6.
        cell.setPaddingBottom(cell.getPaddingTop() + 4f); // zusaetzlicher Abstand unten
    }

    /**
     * Returns one element per paragraph line, in input order. A null text gives an empty vector,
     * and an empty text also gives one because the tokenizer returns no tokens.
     */
    public static Vector<Element> toElements(String text, FontFamily font, FontFamily altFont, float indentLeft, float indentRight, int alignment, boolean scaleImages, PercentSize lineSpacingFactor) {
        if(text == null) {
            return new Vector<>();
        }
    	
    	// Line endings are normalised first, so the "\n" tokenizer below sees one delimiter per
    	// line break for CRLF, CR and LF alike.
    	text = text.replaceAll("\r\n?", "\n"); // CR, CRLF should be LF only

    	// [math]-Tags in [mathml] umwandeln
        text = replaceMathTags(text);

        // [mathml]-Tags - entferne alle Newlines
        Matcher mathmlBlockMatcher = mathmlBlockPattern.matcher(text);
        // Removing newlines inside [mathml] blocks keeps each formula on one token, so the
        // tokenizer cannot split a formula across paragraphs.
        StringBuffer sbuf = new StringBuffer();

        while(mathmlBlockMatcher.find()) {
            mathmlBlockMatcher.appendReplacement(sbuf, mathmlBlockMatcher.group().replaceAll("\n", ""));
        }

        mathmlBlockMatcher.appendTail(sbuf);
        text = sbuf.toString();

        // With returnDelims set to true, each "\n" comes back as its own token, which the
        // blank-line logic below relies on.
        StringTokenizer stringTokenizer = new StringTokenizer(text, "\n", true);
        String currentLine;
        boolean isLastEmptyLine = false;
        List<ContentBlock> items = new ArrayList<>();
                
        while(stringTokenizer.hasMoreTokens()) {
            currentLine = stringTokenizer.nextToken();

            // Ein einzelner Zeilenumbruch wird uebersprungen, erst der folgende erzeugt einen leeren Absatz
            if(currentLine.equals("\n")) {
                // Traces: "a\nb" gives paragraphs a and b; "a\n\nb" gives a, an empty paragraph
                // built from the second "\n", and b. Each further newline adds one more empty
                // paragraph, because the flag stays set until a text token resets it. A leading
                // single newline produces nothing.
                if(!isLastEmptyLine) {
                    isLastEmptyLine = true;
                    continue;
                }
            } else {
                isLastEmptyLine = false;
            }

            List<TextOrChunk> textAndChunks = new ArrayList<>();

            // Each pass splits off one formula: the first builder, added before the chunk, holds
            // the text before it, and the second becomes the remaining line. The tokenizer is
            // passed along, so any tokens MathMlUtils.buildChunk takes are not seen again by this
            // loop.
            while(MathMlUtils.containsMathMl(currentLine)) {
                StringBuilder restOfString = new StringBuilder();
                StringBuilder task = new StringBuilder();

                Chunk chunk = MathMlUtils.buildChunk(currentLine, stringTokenizer, font, restOfString, task);

                textAndChunks.add(new TextOrChunk(restOfString.toString()));
                textAndChunks.add(new TextOrChunk(chunk));
                currentLine = task.toString();
            }

            // A line that ends with a formula leaves an empty remainder, which is not added as a
            // text item.
            if(!currentLine.isEmpty()) {
                textAndChunks.add(new TextOrChunk(currentLine));
            }

            items.add(buildParagraph(textAndChunks, font, altFont, indentLeft, indentRight, alignment, false, lineSpacingFactor));
        }

        Vector<Element> results = new Vector<>();

        for(ContentBlock item : items) {
            ContentBlock contentBlock = item;
            contentBlock.adjustSpacingAfter();
            results.add(contentBlock.getContent());
        }

        return results;
    }


    /**
     * Ersetze alle [math]-Tags in text durch MathML.
     * @param text
     * @return text
     */
    public static String replaceMathTags(String text) {
    	// Handles one tag per pass: it renders the first match, replaces it and then builds a new
    	// matcher, because the old one was bound to the text before the replacement. The loop ends
    	// when no [math] tag is left. A tag whose rendering fails is replaced by an empty string
    	// and so disappears.
    	Matcher matcher = mathPattern.matcher(text);
    	while(matcher.find()) {
            String sizeOption = null;
            boolean block = false;
            String configMatch = matcher.group(1);

            if(configMatch != null) {
                // For " size=1.5 block", the word block is removed and sets the flag; stripping
                // the spaces then leaves "size=1.5", which becomes sizeOption. With " block"
                // alone, an empty string remains, which fails sizePattern, so sizeOption stays
                // null.
                if(configMatch.contains("block")) {
                    block = true;
                    configMatch = configMatch.replaceAll("block", "");
                }

                configMatch = configMatch.replaceAll(" ", "");
                Matcher smatcher = sizePattern.matcher(configMatch);
                if(smatcher.matches()) {
                    sizeOption = configMatch;
                }
            }

            text = matcher.replaceFirst(renderMathml(matcher.group(2), sizeOption, block));
            matcher = mathPattern.matcher(text);
    	}

    	return text;
    }

    /**
     * Returns the raw LaTeX of each [math] tag in order of appearance, without parsing it; the
     * list is untyped but holds only Strings.
     */
    public static List extractMathContents(String text) {
        Matcher matcher = mathPattern.matcher(text);
        List contents = new ArrayList();

        while(matcher.find()) {
            contents.add(matcher.group(2));
        }

        return contents;
    }

    /** Analysieren lassen, was genau die Fehlermeldung ist, soweit dies moeglich ist.
     *  Bekommt als argument unescaped latex-logik, also ohne begin/end tags.
     */
    public static String latexErrorMessage(String latex, boolean isQuestion, boolean isSampleSolution, int i) {
        // Returns null when the LaTeX parses without errors, or else a localised message about the
        // first error. The variant chosen is the question message if isQuestion, else the sample
        // solution message, else the answer message with answer index i.
        String tag;

        // The input is wrapped in a math environment below, so explicit environment tags are
        // refused here first. Tags are checked in a fixed order: begin math, end math, begin
        // displaymath, end displaymath. The messages in this branch carry no "LaTeXError" prefix,
        // unlike those further down.
        if(latex.contains("\\begin{math}") || latex.contains("\\end{math}") || latex.contains("\\begin{displaymath}") || latex.contains("\\end{displaymath}")) {
            if (latex.contains("\\begin{math}")) {
            	tag = "\\begin{math}";
            } else if (latex.contains("\\end{math}")) {
            	tag = "\\end{math}";
            } else if (latex.contains("\\begin{displaymath}")) {
            	tag = "\\begin{displaymath}";
            } else {
            	tag = "\\end{displaymath}";
            }

            if (isQuestion) {
                return Messages.getDefaultMessage("pdfconstants.er.latex.question.invalid", tag);
            } else if (isSampleSolution) {
                return Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.invalid", tag);
            } else {
                return Messages.getDefaultMessage("pdfconstants.er.latex.answer.invalid", i, tag);
            }
        }

        // Positionen beziehen sich auf die Eingabe inklusive vorangestelltem \begin{math}
        final int mathStartLen = "\\begin{math}".length() - 1;

        // "\begin{math}" has 12 characters, so mathStartLen is 11. A slice that starts at index
        // 12, the first character of the user's LaTeX, is therefore reported as position 1, so the
        // positions are 1-based.
        SnuggleSession session = getSnuggleEngine().createSession();
        String inputLatex = "\\begin{math}" + latex + "\\end{math}";

        try {
            SnuggleInput input = new SnuggleInput(inputLatex);
            session.parseInput(input);
            List<InputError> errors = session.getErrors();

            if(errors.isEmpty()) {
                return null;
            }

            // Only the first parser error is reported, even when SnuggleTeX finds several.
            InputError firstError = errors.get(0);
            FrozenSlice slice = firstError.getSlice();

            // Without a slice no position is known, so the unknown-error message is used.
            if(slice == null) {
                if(isQuestion) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.question.unknown");
                } else if(isSampleSolution) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.unknown");
                } else {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.answer.unknown", i);
                }
            }

            CharSequence charSequence = slice.extract();
            int pos = slice.getStartIndex() - mathStartLen;
            int endPos = slice.getEndIndex() - mathStartLen;

            // An empty extract still has a start index, so only the position is reported.
            if(charSequence == null || charSequence.length() == 0) {
                if(isQuestion) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.question.pos", pos);
                } else if(isSampleSolution) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.pos", pos);
                } else {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.answer.pos", i, pos);
                }
            }

            // A single character is reported with its position; a longer extract is reported with
            // its start and end positions.
            if(charSequence.length() == 1) {
                if(isQuestion) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.question.char", charSequence, pos);
                } else if(isSampleSolution) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.char", charSequence, pos);
                } else {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.answer.char", i, charSequence, pos);
                }
            } else {
                if(isQuestion) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.question.string", charSequence, pos, endPos);
                } else if(isSampleSolution) {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.string", charSequence, pos, endPos);
                } else {
                    return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.answer.string", i, charSequence, pos, endPos);
                }
            }
        } catch(IOException e) {
            if(isQuestion) {
                return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.question.unknown");
            } else if(isSampleSolution) {
                return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.sample.solution.unknown");
            } else {
                return "LaTeXError" + Messages.getDefaultMessage("pdfconstants.er.latex.answer.unknown", i);
            }
        }
    }

    /**
     * Erzeuge MathML zu latex, und liefere das Ergebnis im [mathml]-Format zurueck
     */
    private static String renderMathml(String latex, String sizestring, boolean block) {
        // Produces "[mathml size=1.5 block]...[/mathml]"-style output that toElements and
        // MathMlUtils then handle. An IOException is only logged, leaving the result empty, so
        // replaceMathTags drops the formula.
        SnuggleSession session = getSnuggleEngine().createSession();
        String input;

        // Block formulas use displaymath and inline formulas use math, so SnuggleTeX emits display
        // or inline MathML.
        if(block) {
            input = "\\begin{displaymath}" + latex + "\\end{displaymath}";
        } else {
            input = "\\begin{math}" + latex + "\\end{math}";
        }

        String mathml = "";

        try {
            SnuggleInput snuggleInput = new SnuggleInput(input);
            session.parseInput(snuggleInput);
            mathml = session.buildXMLString();
        } catch(IOException e) {
            log.error("", e);
        }

        if(!mathml.isEmpty()) {
            // Trenne Kommas von Ziffern, damit die Ausgabe schoener wird.
            Matcher matcher = mathNumberPattern.matcher(mathml);
            // The find() call only avoids rebuilding the string when no number has a decimal
            // comma; replaceAll starts its search again from the start.
            if(matcher.find()) {
                mathml = matcher.replaceAll("<mn>$1</mn><mi>,</mi><mn>$2</mn>");
            }

            // The size option is written back exactly as parsed, including its "size=" prefix,
            // followed by block if set.
            String arginfo = "[mathml";
            if(sizestring != null) {
                arginfo = arginfo + " "  + sizestring;
            }

            if(block) {
                arginfo = arginfo + " block";
            }

            arginfo = arginfo + "]";
            mathml = arginfo + mathml + "[/mathml]";
        }

        return mathml;
    }

    /**
     * Synchronized, so concurrent first calls cannot create two engines; each caller still creates
     * its own session from the shared engine.
     */
    private static synchronized SnuggleEngine getSnuggleEngine() {
        if(snuggleEngine == null) {
            snuggleEngine = new SnuggleEngine();
        }

        return snuggleEngine;
    }

    /**
     * Uses a new Paragraph and the default image height factor of 1.1.
     */
    private static ContentBlock buildParagraph(List<TextOrChunk> textOrChunkList, FontFamily font, FontFamily altFont, float indentLeft, float indentRight, int alignment, boolean scaleImages, PercentSize lineSpacingFactor) {
        return buildParagraphWithOptions(textOrChunkList, font, altFont, indentLeft, indentRight, alignment, scaleImages, lineSpacingFactor, null, null);
    }

    /**
     *
     * @param altFont wird nur fuer die erste Zeile genutzt wenn !! voransteht
     * @return ContentBlock
     */
    @SneakyThrows
    public static ContentBlock buildParagraphWithOptions(List<TextOrChunk> textOrChunkList, FontFamily font, FontFamily altFont, float indentLeft, float indentRight, int alignment, boolean scaleImages, PercentSize lineSpacingFactor, Paragraph result, Float lineSpacingFactorHeight) {
        // A caller can pass an existing Paragraph to fill instead of a new one; its indents and
        // alignment are overwritten from the first item.
        if(result == null) {
            result = new Paragraph();
        }
        
        // Scales image heights for the leading, as shown in the chunk branch below.
        if(lineSpacingFactorHeight == null) {
            lineSpacingFactorHeight = 1.1f;
        }

        // The leading starts from the font as passed in, before any "!!" prefix swaps the font, so
        // a highlighted line keeps the leading of the normal font unless an image raises it.
        float height = lineSpacingFactor.computeSize(font);
        ListItem item = null;
        com.lowagie.text.List currentList = null;    

        for(int i = 0; i < textOrChunkList.size(); i++) {
            TextOrChunk textOrChunkItem = textOrChunkList.get(i);
            String text = textOrChunkItem.text;
            textOrChunkItem = textOrChunkList.get(i);
            Chunk chunk = textOrChunkItem.chunk;

            // nur bei der ersten Zeile
            if(i == 0) {
                // Indents, alignment and all prefix markers are only checked on the first item. If
                // a line starts with a formula, the first item is the text before it, often empty,
                // so a marker placed after the formula has no effect.
                result.setIndentationLeft(indentLeft);
                result.setAlignment(alignment);
                result.setIndentationRight(indentRight);

                if(text != null) {
                    // A separator line: "----" gives a thickness of 0.75, and "----3" gives 2.25.
                    // Digits that overflow an int, as in "----99999999999", throw
                    // NumberFormatException and keep the thickness at 0.75. The method returns at
                    // once, so any later items on the line are dropped, and the leading is raised
                    // to 1.5 times its value.
                    if(text.matches("^----\\d*$")) {
                        int lines = 1;
                        String linesStr = text.replaceFirst("^----(\\d*)$", "$1");
                        if(!Stuff.isBlank(linesStr)) {
                            try {
                                lines = Integer.parseInt(linesStr);
                            } catch(NumberFormatException e) {
                                // ungueltige Angabe: Standardstaerke beibehalten
                            }
                        }

                        Color color = Color.BLACK;

                        LineSeparator lineSeparator = new LineSeparator(0.75f * lines, 100, color, Element.ALIGN_CENTER, font.fontSize * 1.5f);
                        result.add(lineSeparator);
                        height *= 1.5f;
                        result.setLeading(height);
                        return new ContentBlock(result, currentList, height);
                    } else if(text.startsWith("::")) {
                        text = text.substring(2);
                        result.setAlignment(Element.ALIGN_CENTER);
                    } else if(text.startsWith(">>")) {
                        text = text.substring(2);
                        // A line of spaces goes in ahead of the text as a visual indent;
                        // addTextLine also sets a leading, which the final setLeading further down
                        // replaces for non-list paragraphs.
                        addTextLine("                  ", font, result);
                    } else if(text.startsWith("!!")) {
                        // The swapped font applies to every later item of this line, because the
                        // loop keeps using the font variable. With no altFont, the normal font is
                        // scaled up; otherwise altFont is used in bold.
                        text = text.substring(2);
                        if(altFont == null) {
                            font = font.scaledUp();
                        } else {
                            font = FontFamily.withStyle(altFont, Font.BOLD);
                        }
                        result.setSpacingBefore(10f);
                        result.setSpacingAfter(5f);
                    } else if(text.startsWith("##")) {
                        // Sonderform fuer Pseudo-Listen mit haengendem Einzug.
                        text = text.substring(2);
                        // Fuehrende fett gesetzte Nummer abtrennen.

                        if(text.matches("^\\[b\\]\\d*\\. \\[/b\\] .*")) {
                            // Splits off a leading bold number such as "[b]2. [/b] " and adds it
                            // as its own chunks. text.indexOf(str[1]) finds where the remaining
                            // text starts, so the substring before it is the number markup.
                            String[] str = text.split("\\[b\\]\\d*\\. \\[/b\\] ", 2);
                            int indexOf = text.indexOf(str[1]);
                            text = text.substring(0, indexOf);
                            result.addAll(PdfUtils.toChunks(text, font));
                            text = str[1];
                        }

                        String leadToken;
                        Vector<Chunk> leadingChunks;
                        float leadingChunkWidth = 0;

                        // The lead token is the first word, or the whole text if it has no space,
                        // plus two spaces; it is drawn in bold and measured to size the hanging
                        // indent.
                        int spacespos = text.indexOf(" ");
                        if(spacespos == -1) {
                            leadToken = text;
                        } else {
                            leadToken = text.substring(0, spacespos);
                        }

                        leadToken += "  ";
                        
                        if (spacespos == -1) {
                        	text = "";
                        } else {
                        	text = text.substring(spacespos + 1);
                        }

                        leadingChunks = PdfUtils.toChunks(leadToken, FontFamily.withStyle(font, Font.BOLD));
                        for(Chunk leadingToken : leadingChunks) {
                            leadingChunkWidth += measureWidth(leadingToken);
                        }

                        // maximale Breite des Listenkopfs
	                    final int maxLeadingWidth = 20;
                        // Example: a lead token 14 points wide indents the paragraph by 14 plus
                        // indentLeft and the first line by -14, so the token hangs to the left of
                        // the text block. A wider token is capped at 20 points.
                        leadingChunkWidth = Math.min(leadingChunkWidth, maxLeadingWidth);

                        result.addAll(leadingChunks);
                        result.addAll(PdfUtils.toChunks(text, font));
                        result.setIndentationLeft(leadingChunkWidth + indentLeft);
                        result.setFirstLineIndent(-leadingChunkWidth);
                        // Setting text to null skips the generic text step below, because the
                        // chunks were already added.
                        text = null;
                    } else if(text.startsWith("**")) {
                        // Sonderformat, Bullet list
                        text = text.substring(2);
                        // Removes one whitespace character after the marker. The list created here
                        // makes the end of the method wrap all chunks of this paragraph into a
                        // single ListItem with a bullet and a 10-point symbol indent.
                        if(!text.isEmpty() && Character.isWhitespace(text.charAt(0))) {
                            text = text.substring(1);
                        }

                        currentList = new com.lowagie.text.List(false, 10.0f);

                        currentList.setListSymbol(PdfUtils.createBulletChunk(font));
                        currentList.setIndentationRight(indentRight);
                        currentList.setIndentationLeft(indentLeft);
                    }
                }
            }

            if(text != null) {
                // "--" becomes an en dash before the style prefix is read. The "----" lines have
                // already returned above, so they are never converted: "a--b" becomes "a–b".
                text = stripStylePrefix(text.replaceAll("--", "\u2013"), result, font, scaleImages);
                result.addAll(PdfUtils.toChunks(text, font));
            } else if(chunk != null) {
                // line spacing ist mindestens fontsize, wird aber von bildern vergroessert
                result.add(chunk);
                // The leading is at least the font-based height and grows for tall images; an
                // image 80 high with the default factor 1.1 gives 80 / 4 × 1.1 = 22, which
                // replaces any smaller height.
                float chunkHeight = (chunk.getImage().getHeight() / 4f) * lineSpacingFactorHeight;
                height = Math.max(height, chunkHeight);
            }
        }

        // For a bullet line, the paragraph's chunks are copied into the list item, which gets the
        // leading, and the ContentBlock carries both the paragraph and the list.
        if(currentList != null) {
            item = new ListItem();
            item.addAll(result.getChunks());
            item.setLeading(height);
            currentList.add(item);
        } else {
            result.setLeading(height);
        }

        return new ContentBlock(result, currentList, height);
    }

    /**
     * Gibt die Breite der breitesten Zeile des Elements zurueck
     */
    public static float measureWidth(Element element) {
        // Sums getWidthPoint over the chunks. A chunk containing "\n" first closes the current
        // line, and its own width then counts toward the new line. Chunk widths 10, 20, then a
        // newline chunk of 5 and one of 8, give lines of 30 and 13, so the result is 30; elements
        // that are not Chunks are ignored.
        float maxWidth = 0f;
        float currentWidth = 0f;

        for(Object elem : element.getChunks()) {
            if(elem instanceof Chunk) {
                Chunk chunk = (Chunk) elem;

                String content = chunk.getContent();
                if(content != null && content.contains("\n")) {
                    maxWidth = Math.max(currentWidth, maxWidth);
                    currentWidth = 0f;
                }

                currentWidth += chunk.getWidthPoint();
            }
        }

        return Math.max(currentWidth, maxWidth);
    }

    /**
     * Adds the text as plain chunks with no prefix handling and sets the leading from the font and
     * factor.
     */
    @SneakyThrows
    public static ListItem createListItem(String text, FontFamily font, PercentSize lineSpacingFactor) {
        ListItem item = new ListItem();
        item.addAll(PdfUtils.toChunks(text, font));
        float height = lineSpacingFactor.computeSize(font);
        item.setLeading(height);
        return item;
    }

    @SneakyThrows
    private static String stripStylePrefix(String text, Paragraph result, FontFamily font, boolean scaleImages) {
    	String lowerText = Messages.toLowerCaseLocalized(text);
        for(int i = 0; i < 3; i++) {
            String imagename = PdfUtils.imageNames[i];
            float[] size = PdfUtils.symbolSizes[i];
            Set<String> prefixes = PdfUtils.getMarkerSet(i);

            for(String prefix: prefixes) {
                if(lowerText.startsWith(prefix)) {
                    try {
                        result.add(PdfUtils.createImageChunk(imagename, size, scaleImages));
                        addTextLine(" ", font, result);
                    } catch(IOException e) {
                        throw new DocumentException(e);
                    }

                    return text.substring(prefix.length());
                }
            }
        }

        return text;
    }

    /**
     * Always uses the class-wide lineSpacing, and overwrites the leading of the whole paragraph,
     * not just of the added text.
     */
    public static void addTextLine(String text, FontFamily font, Paragraph result) {
        addStyledLine(text, font, result, lineSpacing);
    }

    /**
     * A null text changes nothing, not even the leading.
     */
    private static void addStyledLine(String text, FontFamily font, Paragraph result, PercentSize lineSpacingFactor) {
        if(text == null) {
            return;
        }

        float height = lineSpacingFactor.computeSize(font);
        result.setLeading(height);

        PdfUtils.addFormattedPhrase(font, text, result);
    }

    /**
     * Synchronized, so concurrent reloads do not overlap. When Initializer.isKlausDistribution()
     * and AppContext.isExamActive() both hold and the exam.pdf.font.filename entry exists, that
     * entry is reloaded before the families are listed, so a changed exam font is picked up.
     */
    public static synchronized List getFontList() {
        if(Initializer.isKlausDistribution() && AppContext.isExamActive()) {
            if(EvalProperty.hasEntry("exam.pdf.font.filename", Application.getDefaultFontFileName())) {
                EvalProperty entryForConfigParam = EvalProperty.getEntry("exam.pdf.font.filename", Application.getDefaultFontFileName());
                entryForConfigParam.reload();
            }
        }

        return FontFamily.listAvailableFamilies();
    }

    /**
     * A missing file is logged and returns -1 without adding pages; mergePdfFilesCore counts only
     * results above 0 as content.
     */
    @SneakyThrows
    public static int copyPdfPages(String pdf, PdfCopy copy, DuplexMode duplexMode, byte[] ownerPassword) throws IOException, DocumentException {
        if(!new File(pdf).exists()) {
            log.error("File not found: " + pdf);
            return -1;
        }

        PdfReader reader = new PdfReader(pdf, ownerPassword);
        // Turns named destinations into explicit ones, so internal links keep working after the
        // pages are copied into another document.
        reader.consolidateNamedDestinations();

        // Durchsuche alle Seiten der Datei und füge sie dem PDF hinzu
        int pageCntPdf = reader.getNumberOfPages();
        // PdfReader pages are numbered from 1, so the loop runs from 1 up to and including the
        // page count.
        for(int pagecnt = 1; pagecnt <= pageCntPdf; pagecnt++) {
            copy.addPage(copy.getImportedPage(reader, pagecnt));
        }

        // The blank pages take the rotated size of the last page, so the padding matches the page
        // it follows.
        int pagesToAppend = duplexMode.blankPagesNeeded(pageCntPdf);

        for(int i = 0; i < pagesToAppend; i++) {
            copy.addPage(createBlankPage(reader.getPageSizeWithRotation(pageCntPdf)));
        }

        // The reader is closed only after every imported page has been added to the copy.
        reader.close();

        return pageCntPdf;
    }

    /**
     * Writes numberOfCopies copies of one PDF into resultingPdf, each followed by the same number
     * of blank pages. The output page size comes from the rotated first page.
     */
    @SneakyThrows
    public static void concatenatePdf(String file, int numberOfCopies, String resultingPdf, DuplexMode mode, PdfEncryptor encryptor) {
        // erstelle ein Dokument, dem alle anderen zugefuegt werden

    	Document document = null;
    	PdfCopy copy = null;
    	PdfReader prodreader = null;
    	Rectangle docsize;
    	
        try {
            prodreader = new PdfReader(file, encryptor.ownerPassword);
        	docsize = prodreader.getPageSizeWithRotation(1);
            document = new Document(docsize);
            copy = new PdfCopy(document, Stuff.createFileOutputStream(resultingPdf));
            // The encryptor is applied before document.open(), because OpenPDF only accepts
            // encryption settings before the document is opened.
            encryptor.apply(copy, document);
        } catch(DocumentException | IOException e) {
            log.error("Concatenation of pdf files failed", e);
            throw new CatalogException(Messages.getDefaultMessage("genpdf.concatenation.of.pdf.files.failed.reason") + e.getMessage());
        }

    	int prodpages = prodreader.getNumberOfPages();
    	// The padding is computed once, since every copy has the same page count.
    	int blankPages = mode.blankPagesNeeded(prodpages);
        document.open();

        try {
            for(int i = 0; i < numberOfCopies; i++) {
                for(int j = 0; j < prodpages; j++) {
                    PdfImportedPage page = null;
                    try {
                        // Any import failure is logged and turned into an IllegalArgumentException
                        // with no message; the finally block still closes the reader and the
                        // document.
                        page = copy.getImportedPage(prodreader, j + 1);
                    } catch(Exception e) {
                        log.error("", e);
                        throw new IllegalArgumentException();
                    }

                    copy.addPage(page);
                }

                for(int j = 0; j < blankPages; j++) {
                    PdfImportedPage fillerPage = createBlankPage(docsize);
                    copy.addPage(fillerPage);
                }

                if(i < numberOfCopies - 1) {
                    // if not the last copy, discard current PdfReader and create anew
                    prodreader.close();
                    prodreader = new PdfReader(file);
                }
            }
        } catch(IOException | DocumentException e) {
            log.error("Concatenation of pdf files failed", e);
            throw new CatalogException(Messages.getDefaultMessage("genpdf.concatenation.of.pdf.files.failed.reason") + e.getMessage());
        } finally {
            // Runs on success and on failure, so the current reader is always closed and an open
            // document gets closed.
            prodreader.close();
            if(document.isOpen()) {
                document.close();
            }
        }
    }

    /**
     * Merge the PDF files.
     * @return Ob Seiten in die Ausgabedatei kopiert wurden oder nicht
     */
    public static boolean mergePdfFiles(File[] files, String fname, PdfEncryptor encryptor, DuplexMode mode) {
        // This entry point deletes every input file after its pages have been copied.
        return mergePdfFilesDeleting(files, fname, encryptor, mode, true);
    }

    public static boolean mergePdfFilesDeleting(File[] files, String fname, PdfEncryptor encryptor, DuplexMode mode, boolean deleteInputs) {
        return mergePdfFilesCore(files, fname, encryptor, mode, deleteInputs, false);
    }

    public static boolean mergePdfFilesSmart(File[] files, String fname, PdfEncryptor encryptor, DuplexMode mode, boolean deleteInputs) {
        // Uses PdfSmartCopy, which reuses identical objects across pages to keep the file small;
        // the input files are kept.
        return mergePdfFilesCore(files, fname, encryptor, mode, false, true);
    }

    @SneakyThrows
    private static boolean mergePdfFilesCore(File[] files, String fname, PdfEncryptor encryptor, DuplexMode mode, boolean deleteInputs, boolean useSmartCopy) {
        if(files.length == 0) {
            return false;
        }

        // write this to a Filedocument
        Document document;
        FileOutputStream ostream;
        PdfCopy copy;

        try {
            // The merged document starts as A4, but each copied page keeps the size it has in its
            // source file.
            document = new Document(PageSize.A4);
            ostream = Stuff.createFileOutputStream(fname);

            if(useSmartCopy) {
                copy = new PdfSmartCopy(document, ostream);
            } else {
                copy = new PdfCopy(document, ostream);
            }

            // As in concatenatePdf, encryption has to be set before the document is opened.
            encryptor.apply(copy, document);
        } catch(DocumentException e) {
            log.error("Concatenation of pdf files failed", e);
            throw new CatalogException(Messages.getDefaultMessage("genpdf.concatenation.of.pdf.files.failed.reason") + e.getMessage());
        }

        document.open();

        boolean hasContent = false;

        for(final File file : files) {
            try {
                if(log.isDebugEnabled()) {
                    log.debug("Inserting: " + file.getAbsolutePath());
                }

                int pageCount = copyPdfPages(file.getAbsolutePath(), copy, mode, encryptor.ownerPassword);

                if(!hasContent) {
                    hasContent = (pageCount > 0);
                }

                if(log.isDebugEnabled()) {
                    log.debug("Inserting: " + file.getAbsolutePath());
                }

                // Deletion happens file by file, so if a later file fails, the inputs copied
                // before it are already gone.
                if(deleteInputs) {
                    file.delete();
                }
            } catch(IOException | DocumentException e) {
                log.error("Concatenation of pdf files failed", e);
                throw new CatalogException(Messages.getDefaultMessage("genpdf.concatenation.of.pdf.files.failed.reason") + e.getMessage());
            }
        }

        // When no file contributed pages, only the stream is closed; the Document is not closed,
        // because OpenPDF throws when a document with no pages is closed.
        if(!hasContent) {
            try {
                ostream.close();
            } catch(IOException e) {
                log.error("While closing file output stream", e);
            }

            return false;
        }

        // Closing the document writes the PDF structure; only after that is the stream closed.
        document.close();

        try {
            ostream.close();
        } catch(IOException e) {
            log.error("While closing file output stream", e);
        }

        return true;
    }

    /**
     * Create a blank page and import it (so we can add it as a prepared PdfObject to PdfCopy.)
     */
    @SneakyThrows
    private static PdfImportedPage createBlankPage(Rectangle size) {
    	// PdfCopy uebernimmt nur importierte Seiten, daher den Umweg ueber temporaere Dateien
    	Document document = new Document(size);
    	// The page is written to one temporary file and then imported from it through a second
    	// PdfCopy, which writes to another temporary file.
    	Document copydoc = new Document(size);
    	File tmpfile = Initializer.createTempFile("emptyPage", "pdf", true);
    	File tmpfile2 = Initializer.createTempFile("emptyPage", "pdf", true);

        PdfReader prereader = null;
        PdfImportedPage blank;

        try {
            PdfWriter releaseWriter = PdfWriter.getInstance(document, new FileOutputStream(tmpfile));
            document.open();

            // Inhalt einfuegen und die Seite als nicht leer markieren
            document.add(Chunk.NEWLINE);
            // OpenPDF skips pages it considers empty, so the page is marked as having content
            // before newPage() and close() write it.
            releaseWriter.setPageEmpty(false);
            document.newPage();
            document.close();

            PdfCopy iwriter = new PdfCopy(copydoc, new FileOutputStream(tmpfile2));
            prereader = new PdfReader(tmpfile.getAbsolutePath());
            copydoc.open();
            // Imports page 1 of the temporary file; closing the reader and both documents in the
            // finally block happens whether the import succeeds or fails.
            blank = iwriter.getImportedPage(prereader, 1);
        } finally {
            if(prereader != null) {
            	prereader.close();
            }

            if(document.isOpen()) {
                document.close();
            }

            // Any exception from closing the copy document is swallowed, so it cannot replace the
            // page that is being returned.
            if(copydoc.isOpen()) {
                try {
                    copydoc.close();
                } catch(Exception ignore) {
                }
            }
        }

        return blank;
    }

    /**
     * Beginne eine neue Seite, wenn der Platz ab der bisherigen Position
     * (writer.getVerticalPosition(false)) nicht fuer minSpace reicht.
     *
     * @return Wenn ein Seitenumbruch erzeugt wurde
     */
    public static boolean startNewPageIfLow(float minSpace, Document document, PdfWriter writer) {
        // Both values are measured in points from the bottom of the page. With the position at
        // 120, a bottom margin of 72 and minSpace at 60, only 48 is left, so a new page starts.
        float currentPosition = writer.getVerticalPosition(false);
        
        if(currentPosition - document.bottomMargin() < minSpace) {
            document.newPage();
            return true;
        }

        return false;
    }

    /**
     * The same check for callers that hold only a PdfContentByte; the position comes from the
     * PdfDocument behind it.
     */
    public static boolean startNewPageIfLowOnCanvas(float minSpace, Document document, PdfContentByte byteArr) {
        float currentPosition = byteArr.getPdfDocument().getVerticalPosition(false);
        if(currentPosition - document.bottomMargin() < minSpace) {
            document.newPage();
            return true;
        }

        return false;
    }

    /**
     * Schreibe die PDF-Datei in eine andere PDF-Datei um, in der zwei Seiten pro Blatt stehen.
     * @param in
     * @param out
     */
    @SneakyThrows
    public static void imposeTwoPagesPerSheet(String in, String out) {
        // Each output page swaps the width and height of input page 1, so portrait input gives
        // landscape sheets; the size of later input pages is not checked.
        PdfReader reader;

        try {
            reader = new PdfReader(in);
            int pageCnt = reader.getNumberOfPages();

            Rectangle pageSize;

			pageSize = reader.getPageSize(1);
            float height = pageSize.getHeight();
            float width = pageSize.getWidth();

            Document document = new Document(new Rectangle(height, width));
            PdfWriter writer = PdfWriter.getInstance(document, Stuff.createFileOutputStream(out));
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            PdfImportedPage oldpage;
            // Each pass consumes one or two input pages, since i is increased inside the loop;
            // with an odd page count the last sheet holds a single page.
            for(int i = 0; i < pageCnt; ) {
                document.newPage();
                oldpage = writer.getImportedPage(reader, ++i);
                // Scales the page to 0.7 and shifts it by the fixed offsets. For A4, 0.7 × 595 is
                // about 416.5 and 0.7 × 842 is about 589.4, which fits half of an 842 × 595 sheet.
                oldpage.setMatrix(0.7f, 0, 0, 0.7f, 3.59f, 4.35f);
                cb.addTemplate(oldpage, 0, 0);
                if(i < pageCnt) {
                    oldpage = writer.getImportedPage(reader, ++i);
                    // The second page moves right by half of the new sheet width, the old height /
                    // 2, which is 421 for A4.
                    oldpage.setMatrix(0.7f, 0, 0, 0.7f, height / 2f + 3.59f, 4.35f);
                    cb.addTemplate(oldpage, 0, 0);
                }
            }

            document.close();
            reader.close();
            writer.close();
        } catch(DocumentException e) {
            log.error("document exception", e);
            throw new CatalogException("Fehler beim Zwei Seiten auf eine kopieren");
        } catch(FileNotFoundException e) {
            log.error("Datei nicht gefunden", e);
            throw new CatalogException(Messages.getDefaultMessage("generic.could.not.create.tempfile"));
        } catch(IOException e) {
            log.error("IOE", e);
            throw new CatalogException("Ein/Ausgabefehler");
        }
    }

    /**
     * Erzeuge ein QR-Code-Bild fuer content.
     *
     * @param content Inhalt des Barcodes
     * @param size Breite - Hoehe wird gleich gesetzt
     * @return das Bild, oder null bei leerem Inhalt
     */
    @SneakyThrows
    public static Image createQrCodeImage(PdfContentByte cb, String content, int size) throws DocumentException, ReportException {
        // The size is given in millimetres and truncated to whole points: 20 mm is about 56.7
        // points and becomes 56. Blank content returns null before anything is drawn.
        Image image = null;

        if(Stuff.isBlank(content)) {
            return null;
        }

        try {
            int sizeInPt = (int) PdfUtils.mmToPoints(size);

            BitMatrix data = QrCodes.encodeQrCode(content, sizeInPt);

            PdfTemplate template = cb.createTemplate(sizeInPt, sizeInPt);
            Graphics2D g2d = template.createGraphics(sizeInPt, sizeInPt);
            // Antialiasing is turned off, so the edges of the QR modules are drawn solid rather
            // than blended.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            QrCodes.drawQrCode(data, g2d);
            g2d.dispose();

            // The vector template is wrapped as an Image and fitted to the same square size.
            image = Image.getInstance(template);
            image.scaleToFit(sizeInPt, sizeInPt);
        } catch(WriterException e) {
            log.error("While creating QR Code", e);
            // A WriterException from encoding becomes a ReportException whose message includes the
            // content.
            throw new ReportException("Konnte QR-Code für Datum \"" + content + "\" nicht erzeugen.", e);
        }

        return image;
    }

    /**
     * Passes the writer's direct content as the canvas for the QR template.
     */
    @SneakyThrows
    public static Image createQrCodeImageFromWriter(PdfWriter writer, String content, int size) {
        return createQrCodeImage(writer.getDirectContent(), content, size);
    }

    /**
     * Without the word grafiklegende the text is added as usual. Otherwise the text is split at
     * each $$grafiklegende$$ marker, and the chart is rendered only once, for the first part, as a
     * table placed after it. The limit -1 keeps empty trailing parts.
     */
    @SneakyThrows
    public static void addTextWithLegend(Document document, PdfWriter writer, ChoiceQuestionRenderer chartRenderer, String text, FontFamily font, FontFamily altFont, PercentSize lineSpacingFactor) {
        if(text == null) {
            return;
        }

        if(!Stuff.contains(text, "grafiklegende")) {
            addTextToDocument(document, text, font, altFont, lineSpacingFactor);
            return;
        }

        String[] parts = text.split(Pattern.quote("$$grafiklegende$$"), -1);
        boolean isFirst = true;
        float paddingSize = PdfUtils.cmToPoints(0.2f);

        for(String part : parts) {

            Image graphic = null;

            if(isFirst && chartRenderer != null) {
                graphic = chartRenderer.renderPdfImage(writer.getDirectContent());
            }

            if(!part.isEmpty()) {
                if(isFirst && graphic != null) {
                    // Neue Seite beginnen, wenn Text und Grafik nicht mehr auf die Seite passen.
                    int h = 0;
                    // Estimates the height of the first part plus the chart: "!!" lines use
                    // altFont and others use font. h is an int, so each += truncates: three lines
                    // of 12 plus a graphic of 200 and about 21.3 of padding and margin give 257.
                    String[] lines = part.split("\\n", -1);

                    for(String line : lines) {
                        if(line.startsWith("!!")) {
                            h += lineSpacingFactor.computeSize(altFont);
                        } else {
                            h += lineSpacingFactor.computeSize(font);
                        }
                    }

                    h += graphic.getHeight() + paddingSize * 2f + 10f;
                    float byy = writer.getVerticalPosition(true);
                    // If text and chart together would cross the bottom margin, a page break comes
                    // first, so both start on the same page.
                    if(byy - h < document.bottom()) {
                        document.newPage();
                    }
                }

                addTextToDocument(document, part, font, altFont, lineSpacingFactor);
            }

            if(graphic != null) {
                ChoiceQuestionRenderer chart = chartRenderer;
                int align = chart.order;
                float padding = paddingSize;

                PdfPCell imageCell = new PdfPCell(graphic, true);
                imageCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                imageCell.setPadding(padding);
                imageCell.setBorder(Rectangle.NO_BORDER);

                PdfPCell left = new PdfPCell();
                left.setBorder(Rectangle.NO_BORDER);
                PdfPCell right = new PdfPCell();
                right.setBorder(Rectangle.NO_BORDER);

                float[] widths;

                // order picks the 60-percent column for the image: 0 is left, 1 is middle, and any
                // other value is right. Empty borderless cells fill the other two columns.
                if(align == 0) {
                    widths = new float[] { 60f, 20f, 20f };
                } else if(align == 1) {
                    widths = new float[] { 20f, 60f, 20f };
                } else {
                    widths = new float[] { 20f, 20f, 60f };
                }

                PdfPTable imageTable = AppFrames.createPdfTable(widths);
                imageTable.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                imageTable.setSpacingBefore(2f);
                imageTable.setSpacingAfter(0f);
                // The cells are added in column order. For 0 the order is image, right, left; for
                // 1 it is left, image, right; for 2 it is left, right, image.
                if(align > 0) {
                    imageTable.addCell(left);
                    if(align > 1) {
                        imageTable.addCell(right);
                    }
                }

                imageTable.addCell(imageCell);
                if(align < 2) {
                    imageTable.addCell(right);
                    if(align <= 0) {
                        imageTable.addCell(left);
                    }
                }

                document.add(imageTable);
            }

            isFirst = false;
        }
    }

    /**
     * Returns true at the first element that needs formatting, and false for an empty list. Each
     * element is cast to String, so any other type throws ClassCastException.
     */
    public static boolean anyNeedsFormatting(List list) {
        for(final Object v : list) {
            if(needsFormatting((String) v)) {
                return true;
            }
        }

        return false;
    }

    /** returnt true, wenn der String zB mathml enthaelt. */
    public static boolean needsFormatting(String input) {
    	// Only [math] tags or MathML count; other markup such as the !! or ** prefixes does not
    	// make this return true.
    	if(Stuff.isEmpty(input, true)) {
    		return false;
    	}

        Matcher matcher = mathPattern.matcher(input);

        if(!matcher.find() && !MathMlUtils.containsMathMl(input)) {
            return false;
        }

        return true;
    }
}
