/*
 * Builds Word documents with docx4j: createPackage or applyTemplate prepare a package, and the add
 * and create methods append paragraphs, table cells, images and a page header to its main part.
 * Every paragraph goes through createParagraph, which sets the style id and alignment and hands
 * the text to addFormattedRuns, where [b], [i], [u], [br] and a leading "!!" become runs. Most add
 * methods first call ensureStyle, which adds a missing EvaluationSection2 style as a paragraph
 * style based on Normal. Sizes come in millimetres and are converted to twips or EMU only at the
 * last step. Image ids come from one static counter shared by all packages.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.StyleDefinitionsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTHeight;
import org.docx4j.wml.CTVerticalJc;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.TcMar;
import org.docx4j.wml.TcPr;
import org.docx4j.wml.TcPrInner;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;

/**
 * Helpers that build Word (docx) result documents: paragraphs in the named evaluation styles,
 * table cells, images and the page header. Texts may carry the same [b], [i], [u] and [br] markup
 * as the PDF output; a line starting with "!!" is set in bold.
 */
public final class DocxUtils {
    private static final Logger logger = Logger.getLogger(DocxUtils.class);

    /** Twentieths of a point per millimetre. */
    private static final float TWIPS_PER_MM = 1440f / 25.4f;
    /** English metric units per millimetre. */
    private static final long EMU_PER_MM = 36000L;
    /** Width of an image answer at most, in millimetres (the text width of an A4 page). */
    private static final int MAX_IMAGE_WIDTH_MM = 160;
    /**
     * addRenderedParagraph splits the text at this marker, literally and case-sensitively.
     */
    private static final String LEGEND_MARKER = "$$grafiklegende$$";
    /**
     * Matches [b], [/b], [i], [/i], [u] and [/u] in any case; the group captures the whole tag so
     * addFormattedRuns can cut the line into alternating text and tags.
     */
    private static final Pattern STYLE_TAG = Pattern.compile("(?i)(\\[/?[biu]\\])");

    /**
     * Shared by every package built in this process; imageRun advances it by two per image while
     * holding the class lock.
     */
    private static int nextImageId = 1;

    private DocxUtils() {
    }

    public static ObjectFactory factory() {
        return Context.getWmlObjectFactory();
    }

    public static ObjectFactory getFactory() {
        return factory();
    }

    public static WordprocessingMLPackage createPackage() throws InvalidFormatException {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        // Adds one paragraph style per EvaluationSection2 value, so paragraphs written later refer
        // to styles the package has.
        for (EvaluationSection2 style : EvaluationSection2.values()) {
            ensureStyle(pkg.getMainDocumentPart(), style);
        }
        return pkg;
    }

    /**
     * Takes the styles and page setup of the template document into the package. The named styles
     * the template lacks are added again. With a header text, the page header is set as well.
     *
     * @throws ReportException if the template cannot be read
     */
    public static void applyTemplate(WordprocessingMLPackage pkg, String templatePath, EvaluationSection2 headerStyle,
                                     String headerText) throws Docx4JException, ReportException {
        // A null or blank template path skips the template, but a header text is still applied
        // below.
        if (!Stuff.isEmpty(templatePath, true)) {
            File templateFile = new File(templatePath);
            if (!templateFile.isFile()) {
                throw new ReportException("Die Vorlage " + templatePath + " wurde nicht gefunden.");
            }
            WordprocessingMLPackage template;
            try {
                template = WordprocessingMLPackage.load(templateFile);
            } catch (Docx4JException e) {
                throw new ReportException("Die Vorlage " + templatePath + " konnte nicht gelesen werden.", e);
            }
            StyleDefinitionsPart templateStyles = template.getMainDocumentPart().getStyleDefinitionsPart();
            StyleDefinitionsPart targetStyles = pkg.getMainDocumentPart().getStyleDefinitionsPart();
            if (templateStyles != null && targetStyles != null) {
                // Replaces the whole style table with the template's, which drops the styles
                // createPackage added; the loop at the end adds back those the template lacks.
                targetStyles.setJaxbElement(templateStyles.getJaxbElement());
            }
            SectPr templateSection = template.getMainDocumentPart().getJaxbElement().getBody().getSectPr();
            if (templateSection != null) {
                SectPr section = getSectPr(pkg);
                // Only page size and margins are copied; the template's headers and other section
                // settings are not.
                section.setPgSz(templateSection.getPgSz());
                section.setPgMar(templateSection.getPgMar());
            }
            for (EvaluationSection2 style : EvaluationSection2.values()) {
                ensureStyle(pkg.getMainDocumentPart(), style);
            }
        }
        if (headerText != null) {
            addHeader(pkg, headerText, headerStyle, null);
        }
    }

    // ########### paragraphs ###########

    public static P addParagraph(MainDocumentPart part, String text, EvaluationSection2 style) {
        return addParagraph(part, text, style, null, false);
    }

    /**
     * @param alignment       may be null for the style's own alignment
     * @param pageBreakBefore true to start the paragraph on a new page
     */
    public static P addParagraph(MainDocumentPart part, String text, EvaluationSection2 style, JcEnumeration alignment,
                                 boolean pageBreakBefore) {
        ensureStyle(part, style);
        P p = createParagraph(text, style, alignment);
        if (pageBreakBefore) {
            // createParagraph always sets a PPr, so getPPr is never null here.
            p.getPPr().setPageBreakBefore(new BooleanDefaultTrue());
        }
        part.addObject(p);
        return p;
    }

    /** Each line of the text becomes a paragraph of its own. */
    public static void addTextBlock(MainDocumentPart part, String text, EvaluationSection2 style) {
        if (text == null) {
            return;
        }
        // [br] in any case becomes a newline; the limit -1 keeps trailing empty lines, so "a\n"
        // yields two paragraphs, the second one empty.
        String[] lines = text.replaceAll("(?i)\\[br\\]", "\n").split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            addParagraph(part, lines[i], style);
        }
    }

    public static void addParagraphs(WordprocessingMLPackage pkg, List texts, EvaluationSection2 style) {
        for (Iterator it = texts.iterator(); it.hasNext();) {
            // String.valueOf turns a null entry into the text "null".
            addParagraph(pkg.getMainDocumentPart(), String.valueOf(it.next()), style);
        }
    }

    /** A heading paragraph, kept on one page with the paragraph that follows. */
    public static P addHeading(MainDocumentPart part, String text, EvaluationSection2 style) {
        P p = addParagraph(part, text, style);
        // keepNext asks Word to keep the heading on the same page as the paragraph after it.
        p.getPPr().setKeepNext(new BooleanDefaultTrue());
        return p;
    }

    /**
     * Text with the chart of the renderer: the chart follows the text before the first
     * "$$grafiklegende$$" marker, further markers only split the text.
     */
    public static void addRenderedParagraph(WordprocessingMLPackage pkg, ChoiceQuestionRenderer renderer, String text,
                                            EvaluationSection2 style, boolean pageBreakBefore) {
        if (text == null) {
            return;
        }
        MainDocumentPart part = pkg.getMainDocumentPart();
        // Example: "A$$grafiklegende$$B" gives ["A","B"]: A, then the chart, then B. Text without
        // a marker gives a single part and no chart. "$$grafiklegende$$B" gives ["","B"], so no
        // text paragraph comes first and the page break passes to the chart.
        String[] parts = text.split(Pattern.quote(LEGEND_MARKER), -1);
        for (int i = 0; i < parts.length; i++) {
            boolean first = i == 0;
            if (!parts[i].isEmpty()) {
                P p = addParagraph(part, parts[i], style, null, first && pageBreakBefore);
                // Keeps the text before the marker on the page of its chart.
                if (first && renderer != null && parts.length > 1) {
                    p.getPPr().setKeepNext(new BooleanDefaultTrue());
                }
            }
            if (first && renderer != null && parts.length > 1) {
                BufferedImage chart = renderer.renderBufferedImage();
                if (chart != null) {
                    try {
                        P chartParagraph = createImageParagraph(chart, MAX_IMAGE_WIDTH_MM, pkg, JcEnumeration.CENTER);
                        // When the text before the first marker is empty, no paragraph carried the
                        // page break, so the chart takes it.
                        if (pageBreakBefore && parts[i].isEmpty()) {
                            setPageBreakBefore(chartParagraph);
                        }
                        part.addObject(chartParagraph);
                    } catch (Docx4JException e) {
                        // A failed chart is only logged; the remaining parts of the text are still
                        // added.
                        logger.error("could not add chart", e);
                    }
                }
            }
        }
    }

    public static void addVisualisation(WordprocessingMLPackage pkg, ChoiceQuestionRenderer renderer, String notes,
                                        EvaluationSection2 style, boolean pageBreakBefore) {
        addRenderedParagraph(pkg, renderer, notes, style, pageBreakBefore);
    }

    /**
     * Sets the page header: the text, and the id right after a tab when there is one.
     */
    public static void addHeader(WordprocessingMLPackage pkg, String text, EvaluationSection2 style, String id) {
        try {
            ensureStyle(pkg.getMainDocumentPart(), style);
            HeaderPart headerPart = new HeaderPart();
            Hdr hdr = factory().createHdr();
            // A null text gives an empty header paragraph; the id, if any, is still appended.
            P p = createParagraph(text == null ? "" : text, style, null);
            if (!Stuff.isEmpty(id, true)) {
                R r = factory().createR();
                // The tab separates text and id; where the id lands depends on the tab stops of
                // the style.
                r.getContent().add(factory().createRTab());
                r.getContent().add(createText(id));
                p.getContent().add(r);
            }
            hdr.getContent().add(p);
            headerPart.setJaxbElement(hdr);
            // Registers the header part with the main document; the returned relationship id is
            // what links the section's header reference to it.
            Relationship rel = pkg.getMainDocumentPart().addTargetPart(headerPart);
            HeaderReference ref = factory().createHeaderReference();
            ref.setId(rel.getId());
            ref.setType(HdrFtrRef.DEFAULT);
            // Each call adds another default header reference to the same section; it does not
            // replace one added before.
            getSectPr(pkg).getEGHdrFtrReferences().add(ref);
        } catch (InvalidFormatException e) {
            logger.error("could not add the page header", e);
        }
    }

    // ########### tables ###########

    public static Tc createCell() {
        Tc tc = factory().createTc();
        // Every cell starts with an empty TcPr, which the setters below fill.
        tc.setTcPr(factory().createTcPr());
        return tc;
    }

    public static void addText(Tc cell, String text, EvaluationSection2 style) {
        addAlignedText(cell, text, style, null);
    }

    public static void addAlignedText(Tc cell, String text, EvaluationSection2 style, JcEnumeration alignment) {
        cell.getContent().add(createParagraph(text, style, alignment));
    }

    /** Each line of the text becomes a paragraph of the cell. */
    public static void addParagraphText(Tc cell, String text, EvaluationSection2 style) {
        // Unlike addTextBlock, a null text still adds one empty paragraph to the cell.
        String[] lines = (text == null ? "" : text).replaceAll("(?i)\\[br\\]", "\n").split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            addText(cell, lines[i], style);
        }
    }

    /** Replaces the content of the cell by the text. */
    public static void setCellText(Tc cell, String text, EvaluationSection2 style) {
        // Clearing first leaves the cell with exactly the one new paragraph.
        cell.getContent().clear();
        addText(cell, text, style);
    }

    /** Replaces the content of the cell by the text, aligned right as numbers are. */
    public static void setNumericCellText(Tc cell, String text, EvaluationSection2 style) {
        cell.getContent().clear();
        addAlignedText(cell, text, style, JcEnumeration.RIGHT);
    }

    /** Adds a cell with the text to the row. */
    public static Tc addTextCell(Tr row, String text, WordprocessingMLPackage pkg) {
        // STANDARD is ensured here so the cell paragraph refers to a style the document has.
        ensureStyle(pkg.getMainDocumentPart(), EvaluationSection2.STANDARD);
        Tc tc = createCell();
        addText(tc, text, EvaluationSection2.STANDARD);
        row.getContent().add(tc);
        return tc;
    }

    /**
     * Sets the grid of the table. The widths are in millimetres; columns of width 0 share what the
     * others leave of the total width.
     */
    public static void setColumnWidths(Tbl table, float totalWidth, List<Float> widths) {
        float fixed = 0f;
        int flexible = 0;
        for (Float w : widths) {
            // A null or non-positive width marks a flexible column.
            if (w == null || w.floatValue() <= 0f) {
                flexible++;
            } else {
                fixed += w.floatValue();
            }
        }
        // Example: total 160 and widths [40, 0, null] give fixed 40, two flexible columns, and 60
        // mm each; when the fixed widths exceed the total, flexible columns get 0.
        float rest = flexible == 0 ? 0f : Math.max(0f, totalWidth - fixed) / flexible;
        TblGrid grid = factory().createTblGrid();
        for (Float w : widths) {
            float mm = (w == null || w.floatValue() <= 0f) ? rest : w.floatValue();
            TblGridCol col = factory().createTblGridCol();
            col.setW(twips(mm));
            grid.getGridCol().add(col);
        }
        table.setTblGrid(grid);
        if (table.getTblPr() == null) {
            table.setTblPr(factory().createTblPr());
        }
        TblWidth tableWidth = factory().createTblWidth();
        // "dxa" is the unit of twentieths of a point that twips yields.
        tableWidth.setType("dxa");
        tableWidth.setW(twips(totalWidth));
        table.getTblPr().setTblW(tableWidth);
    }

    /** Sets the height of the row in millimetres, as a minimum. */
    public static void setRowHeight(Tr row, float height) {
        if (row.getTrPr() == null) {
            row.setTrPr(factory().createTrPr());
        }
        TrPr trPr = row.getTrPr();
        CTHeight h = factory().createCTHeight();
        h.setVal(twips(height));
        // Each call appends another height entry to the row properties rather than replacing an
        // earlier one.
        trPr.getCnfStyleOrDivIdOrGridBefore().add(factory().createCTTrPrBaseTrHeight(h));
    }

    /** Left and right inner margins of the cell in millimetres. */
    public static void setCellMargins(Tc cell, float left, float right) {
        TcMar mar = factory().createTcMar();
        mar.setLeft(width(left));
        mar.setRight(width(right));
        tcPr(cell).setTcMar(mar);
    }

    public static void setMargins(Tc cell, int left, int right) {
        // The int millimetres are widened to float for setCellMargins.
        setCellMargins(cell, left, right);
    }

    public static void setGridSpan(Tc cell, int columns) {
        TcPrInner.GridSpan span = factory().createTcPrInnerGridSpan();
        // The cell covers that many columns of the table grid.
        span.setVal(BigInteger.valueOf(columns));
        tcPr(cell).setGridSpan(span);
    }

    public static void setVerticalAlignment(Tc cell, CTVerticalJc alignment) {
        tcPr(cell).setVAlign(alignment);
    }

    public static void setLeftBorder(Tc cell, CTBorder border) {
        borders(cell).setLeft(border);
    }

    public static void setRightBorder(Tc cell, CTBorder border) {
        borders(cell).setRight(border);
    }

    // ########### images ###########

    /** A paragraph holding the image, scaled to the width in millimetres. */
    public static P createImageParagraph(BufferedImage image, int width, WordprocessingMLPackage pkg,
                                         JcEnumeration alignment) throws Docx4JException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The image is always embedded as PNG, whatever its source format.
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new Docx4JException("could not encode image", e);
        }
        P p = createParagraph("", null, alignment);
        // An int millimetre width times 36000 gives EMU; 160 mm becomes 5,760,000.
        p.getContent().add(imageRun(pkg, bytes.toByteArray(), width * EMU_PER_MM));
        return p;
    }

    /**
     * A paragraph with the label followed by the image of the file, which keeps its size up to
     * the text width.
     */
    public static P imageParagraph(File file, String label, WordprocessingMLPackage pkg, JcEnumeration alignment) {
        // A label is followed by one space before the image; without a label the paragraph holds
        // only the image.
        P p = createParagraph(label == null ? "" : label + " ", null, alignment);
        try {
            BufferedImage image = ImageIO.read(file);
            // ImageIO.read returns null for formats it cannot decode; the paragraph then keeps
            // just the label.
            if (image == null) {
                logger.error("not an image: " + file);
                return p;
            }
            // 96 dpi screen pixels
            float widthMm = Math.min(MAX_IMAGE_WIDTH_MM, image.getWidth() * 25.4f / 96f);
            // The file's bytes are embedded unchanged; only the width comes from the decoded
            // image. Example: 800 px at 96 dpi is about 211.7 mm, capped to 160.
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            p.getContent().add(imageRun(pkg, data, (long) (widthMm * EMU_PER_MM)));
        } catch (IOException e) {
            logger.error("while reading " + file, e);
        } catch (Docx4JException e) {
            logger.error("while adding " + file, e);
        }
        return p;
    }

    /** The label set in front of the n-th image answer. */
    public static String numberLabel(int n) {
        return "(" + n + ")";
    }

    private static synchronized R imageRun(WordprocessingMLPackage pkg, byte[] data, long widthEmu)
            throws Docx4JException {
        try {
            BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(pkg, data);
            // The inline receives id and id+1, and the second increment below moves the counter
            // past both, so the next image starts two higher.
            int id = nextImageId++;
            Inline inline = imagePart.createImageInline("image" + id, "", id, id + 1,
                    Math.round(widthEmu * TWIPS_PER_MM / EMU_PER_MM), false);
            nextImageId++;
            Drawing drawing = factory().createDrawing();
            drawing.getAnchorOrInline().add(inline);
            R run = factory().createR();
            run.getContent().add(drawing);
            return run;
        } catch (Docx4JException e) {
            // docx4j exceptions pass through unchanged; any other failure is wrapped in one.
            throw e;
        } catch (Exception e) {
            throw new Docx4JException("could not add image", e);
        }
    }

    // ########### runs ###########

    public static R createRun(String text, boolean bold, boolean italic, boolean underline) {
        R run = factory().createR();
        // Without any formatting the run gets no RPr at all and takes its look from the paragraph
        // style.
        if (bold || italic || underline) {
            RPr rPr = factory().createRPr();
            if (bold) {
                rPr.setB(new BooleanDefaultTrue());
            }
            if (italic) {
                rPr.setI(new BooleanDefaultTrue());
            }
            if (underline) {
                org.docx4j.wml.U u = factory().createU();
                u.setVal(org.docx4j.wml.UnderlineEnumeration.SINGLE);
                rPr.setU(u);
            }
            run.setRPr(rPr);
        }
        run.getContent().add(createText(text));
        return run;
    }

    /** A tab between a number and its text. */
    public static R createSeparator() {
        R run = factory().createR();
        run.getContent().add(factory().createRTab());
        return run;
    }

    /** The runs of a text with [b], [i], [u] and [br] markup. */
    public static List<Object> createRuns(String text) {
        P p = factory().createP();
        addFormattedRuns(p, text == null ? "" : text);
        // The runs are built in a scratch paragraph and copied to a new list, so the caller can
        // add them to any content.
        return new ArrayList<Object>(p.getContent());
    }

    public static void applyStyle(P paragraph, EvaluationSection2 style) {
        if (paragraph.getPPr() == null) {
            paragraph.setPPr(factory().createPPr());
        }
        PPrBase.PStyle pStyle = factory().createPPrBasePStyle();
        pStyle.setVal(styleId(style));
        paragraph.getPPr().setPStyle(pStyle);
    }

    public static void setPageBreakBefore(P paragraph) {
        if (paragraph.getPPr() == null) {
            paragraph.setPPr(factory().createPPr());
        }
        paragraph.getPPr().setPageBreakBefore(new BooleanDefaultTrue());
    }

    /** The width in millimetres an image gets for the given width, at most the text width; 0 for full width. */
    public static int scaledWidth(int width) {
        // Examples: 0 or less gives 160, 200 gives 160, 100 stays 100.
        return width <= 0 ? MAX_IMAGE_WIDTH_MM : Math.min(width, MAX_IMAGE_WIDTH_MM);
    }

    /** A paragraph with the image of the file, scaled to the width in millimetres. */
    public static P createFileImageParagraph(File file, int width, WordprocessingMLPackage pkg, JcEnumeration alignment) {
        P p = createParagraph("", null, alignment);
        try {
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            // Unlike imageParagraph, the image is not decoded and the width is used as given; a
            // failure is logged and leaves the paragraph empty.
            p.getContent().add(imageRun(pkg, data, width * EMU_PER_MM));
        } catch (IOException e) {
            logger.error("while reading " + file, e);
        } catch (Docx4JException e) {
            logger.error("while adding " + file, e);
        }
        return p;
    }

    // ########### helpers ###########

    /** The style id Word derives from the style name: its letters and digits. */
    static String styleId(EvaluationSection2 style) {
        // Keeps only letters and digits, so a label "Tabelle (klein)" gives "Tabelleklein";
        // ensureStyle and createParagraph derive the id the same way, which is what lets them
        // match.
        return style.label.replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /** Adds a paragraph style of that name, based on the normal style, when the document lacks it. */
    private static void ensureStyle(MainDocumentPart part, EvaluationSection2 style) {
        if (style == null) {
            return;
        }
        StyleDefinitionsPart stylesPart = part.getStyleDefinitionsPart();
        // Without a style definitions part nothing is added, and paragraphs still name the style
        // id.
        if (stylesPart == null) {
            return;
        }
        Styles styles = stylesPart.getJaxbElement();
        String id = styleId(style);
        for (Style s : styles.getStyle()) {
            if (id.equals(s.getStyleId())) {
                return;
            }
        }
        Style s = factory().createStyle();
        s.setType("paragraph");
        s.setStyleId(id);
        s.setCustomStyle(Boolean.TRUE);
        Style.Name name = factory().createStyleName();
        name.setVal(style.label);
        s.setName(name);
        Style.BasedOn basedOn = factory().createStyleBasedOn();
        basedOn.setVal("Normal");
        s.setBasedOn(basedOn);
        // Only the three heading styles get bold text; all others inherit everything from Normal.
        if (style == EvaluationSection2.HEADING || style == EvaluationSection2.SUB_HEADING
                || style == EvaluationSection2.TABLE_HEADING) {
            RPr rPr = factory().createRPr();
            rPr.setB(new BooleanDefaultTrue());
            s.setRPr(rPr);
        }
        styles.getStyle().add(s);
    }

    private static P createParagraph(String text, EvaluationSection2 style, JcEnumeration alignment) {
        P p = factory().createP();
        PPr pPr = factory().createPPr();
        if (style != null) {
            PPrBase.PStyle pStyle = factory().createPPrBasePStyle();
            pStyle.setVal(styleId(style));
            pPr.setPStyle(pStyle);
        }
        if (alignment != null) {
            Jc jc = factory().createJc();
            jc.setVal(alignment);
            pPr.setJc(jc);
        }
        p.setPPr(pPr);
        addFormattedRuns(p, text == null ? "" : text);
        return p;
    }

    /**
     * Splits the text at line breaks and style tags into runs. Unknown tags stay as they are.
     */
    private static void addFormattedRuns(ContentAccessor p, String text) {
        // The [b], [i] and [u] flags carry over from one line to the next until closed, while "!!"
        // bolds only its own line.
        String[] lines = text.replaceAll("(?i)\\[br\\]", "\n").split("\r?\n", -1);
        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            boolean lineBold = false;
            if (line.startsWith("!!")) {
                line = line.substring(2);
                lineBold = true;
            }
            // A break run goes between lines, never before the first.
            if (l > 0) {
                R br = factory().createR();
                Br brk = factory().createBr();
                br.getContent().add(brk);
                p.getContent().add(br);
            }
            List<String> tokens = new ArrayList<String>();
            java.util.regex.Matcher m = STYLE_TAG.matcher(line);
            int pos = 0;
            // Tokens alternate text and tag, so every odd index is a tag: "a[b]c[/b]" gives
            // ["a","[b]","c","[/b]",""].
            while (m.find()) {
                tokens.add(line.substring(pos, m.start()));
                tokens.add(m.group(1));
                pos = m.end();
            }
            tokens.add(line.substring(pos));
            for (int i = 0; i < tokens.size(); i++) {
                String token = tokens.get(i);
                if (i % 2 == 1) {
                    String tag = token.toLowerCase();
                    boolean open = !tag.startsWith("[/");
                    // The letter after "[" or "[/"; the pattern admits only b, i and u, so the
                    // last branch is u.
                    char kind = tag.charAt(open ? 1 : 2);
                    if (kind == 'b') {
                        bold = open;
                    } else if (kind == 'i') {
                        italic = open;
                    } else {
                        underline = open;
                    }
                    continue;
                }
                // Empty text between adjacent tags or at a line end adds no run.
                if (token.isEmpty()) {
                    continue;
                }
                R run = factory().createR();
                if (bold || lineBold || italic || underline) {
                    RPr rPr = factory().createRPr();
                    if (bold || lineBold) {
                        rPr.setB(new BooleanDefaultTrue());
                    }
                    if (italic) {
                        rPr.setI(new BooleanDefaultTrue());
                    }
                    if (underline) {
                        org.docx4j.wml.U u = factory().createU();
                        u.setVal(org.docx4j.wml.UnderlineEnumeration.SINGLE);
                        rPr.setU(u);
                    }
                    run.setRPr(rPr);
                }
                run.getContent().add(createText(token));
                p.getContent().add(run);
            }
        }
    }

    private static Text createText(String s) {
        Text t = factory().createText();
        t.setValue(s);
        // "preserve" keeps leading and trailing spaces, such as the space after an image label.
        t.setSpace("preserve");
        return t;
    }

    private static SectPr getSectPr(WordprocessingMLPackage pkg) {
        org.docx4j.wml.Body body = pkg.getMainDocumentPart().getJaxbElement().getBody();
        // Creates the section properties when missing, so header references and page setup always
        // have a place.
        if (body.getSectPr() == null) {
            body.setSectPr(factory().createSectPr());
        }
        return body.getSectPr();
    }

    private static TcPr tcPr(Tc cell) {
        if (cell.getTcPr() == null) {
            cell.setTcPr(factory().createTcPr());
        }
        return cell.getTcPr();
    }

    private static TcPrInner.TcBorders borders(Tc cell) {
        TcPr pr = tcPr(cell);
        if (pr.getTcBorders() == null) {
            pr.setTcBorders(factory().createTcPrInnerTcBorders());
        }
        return pr.getTcBorders();
    }

    private static TblWidth width(float mm) {
        TblWidth w = factory().createTblWidth();
        w.setType("dxa");
        w.setW(twips(mm));
        return w;
    }

    private static BigInteger twips(float mm) {
        // Rounds to the nearest whole twip; 0.5 mm gives 28.
        return BigInteger.valueOf(Math.round(mm * TWIPS_PER_MM));
    }
}
