/*
 * Computes one bar per label from the current exam results and paints them with grid, ticks,
 * values and labels into any Graphics2D. Every paint first calls computeBars, which rebuilds the
 * shared labels list and the values array; these are parallel by index. The PDF path draws at
 * scale 1 into a 16 x 10 cm template. The DOCX path draws at scale 2 into a 1600 x 1000 pixel
 * bitmap, shown 160 mm wide.
 */
package SourceFile;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.JcEnumeration;

/**
 * Bar chart of the exam results of all participants with answers: the number of participants per
 * grade (BY_GRADING_KEY) or per range of the point sum (BY_POINT_SUM), or the mean share of the
 * points reached per exam part in percent (BY_EXAM_PART).
 */
public final class ExamResultChartPage extends BasePrintableReport {

    /** Number of point ranges of the point-sum chart. */
    private static final int POINT_RANGES = 10;

    private static final Color BAR_COLOR = new Color(0x4A7EBB);

    /**
     * Picks one of three computations. Any value other than BY_GRADING_KEY or BY_EXAM_PART takes
     * the point-sum branch, both here and in getShortTitle.
     */
    private final ChartGrouping grouping;

    /** Short symbols drawn instead of the bar labels (listed in a legend elsewhere), or null. */
    private final List symbols;

    /** Font size of the labels in points. */
    private final int fontSize;

    /**
     * Rebuilt by computeBars on every paint, so it is null before the first paint.
     */
    private List labels;

    private double[] values;

    public ExamResultChartPage(ChartGrouping grouping, List symbols, int fontSize) {
        this.grouping = grouping;
        this.symbols = symbols;
        // A size of zero or less falls back to 10 points: 0 gives 10, and 12 stays 12.
        this.fontSize = fontSize > 0 ? fontSize : 10;
    }

    @Override
    public String getShortTitle() {
        switch (grouping) {
            case BY_GRADING_KEY:
                return "Ergebnisse nach Notenstufen";
            case BY_EXAM_PART:
                return "Ergebnisse nach Prüfungsteilen (mittlerer Anteil der Punkte in %)";
            default:
                return "Ergebnisse nach Punktsumme";
        }
    }

    /** Computes labels and values of the bars from the current results. */
    private void computeBars() {
        labels = new ArrayList();
        List counts = new ArrayList();
        List participants = Application.removeParticipantsWithoutAnswers();
        QuestionCatalog2 exam = Application.getExamDefinition();
        if (grouping == ChartGrouping.BY_GRADING_KEY) {
            // Preseeds one zero bar per grade key, in key order, so grades nobody reached still
            // appear.
            for (Iterator it = exam.getGradeKeys().iterator(); it.hasNext();) {
                labels.add(((GradeKey) it.next()).label);
                counts.add(Double.valueOf(0));
            }
            for (Iterator it = participants.iterator(); it.hasNext();) {
                GradeKey grade = exam.getGradeFor((Course2) it.next());
                // A participant without a grade is counted under the NO_GRADE label.
                String label = grade == null ? GradeKey.NO_GRADE.label : grade.label;
                int index = labels.indexOf(label);
                if (index < 0) {
                    // e.g. a part below its minimum: a grade of its own
                    labels.add(label);
                    counts.add(Double.valueOf(0));
                    index = labels.size() - 1;
                }
                // Counts are kept as Double so all three groupings share the conversion into
                // values below.
                counts.set(index, Double.valueOf(((Double) counts.get(index)).doubleValue() + 1));
            }
        } else if (grouping == ChartGrouping.BY_EXAM_PART) {
            for (Iterator it = ExamPerspective.getSections(false).iterator(); it.hasNext();) {
                QuestionBlock part = (QuestionBlock) it.next();
                // Example: a maximum of 20 and three participants with 10, 15 and 5 points give
                // sum 30 and 100 * 30 / 3 / 20 = 50 percent.
                int maximum = ResultCalculator.sumPoints(part);
                double sum = 0;
                for (Iterator p = participants.iterator(); p.hasNext();) {
                    sum += ResultCalculator.getPointsForGroup((Course2) p.next(), part).intValue();
                }
                labels.add(part.getName15());
                // A maximum of zero or less, or no participants, gives 0 instead of a division by
                // zero.
                counts.add(Double.valueOf(maximum <= 0 || participants.isEmpty() ? 0
                        : 100.0 * sum / participants.size() / maximum));
            }
        } else {
            // At least 1, so step is at least 1 and (points - 1) / step never divides by zero.
            int maximum = Math.max(ResultCalculator.getTotalScoredPoints(), 1);
            // Rounds up: a maximum of 95 gives step (95 + 9) / 10 = 10. The ranges are then 0-10,
            // 10-20, and so on up to 90-95, since high is capped at the maximum.
            int step = (maximum + POINT_RANGES - 1) / POINT_RANGES;
            for (int i = 0; i < POINT_RANGES; i++) {
                int low = i * step;
                int high = Math.min(maximum, (i + 1) * step);
                labels.add(Question3.formatPoints(low) + "-" + Question3.formatPoints(high));
                counts.add(Double.valueOf(0));
            }
            for (Iterator it = participants.iterator(); it.hasNext();) {
                Integer total = ResultCalculator.getTotalPoints((Course2) it.next());
                int points = total == null ? 0 : total.intValue();
                // the upper bound belongs to the range, the maximum to the last one
                int index = points <= 0 ? 0 : Math.min(POINT_RANGES - 1, (points - 1) / step);
                counts.set(index, Double.valueOf(((Double) counts.get(index)).doubleValue() + 1));
            }
        }
        // Copied in label order, so values[i] belongs to labels.get(i).
        values = new double[counts.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Double) counts.get(i)).doubleValue();
        }
    }

    /**
     * Draws the chart into the graphics of the template (width x height points), disposes the
     * graphics and returns the template as image. Line widths are multiplied by scale.
     */
    public Image drawChart(PdfTemplate template, Graphics2D g2d, float width, float height, int scale)
            throws BadElementException {
        // A scale below 1 is raised to 1 so line widths stay visible.
        paintChart(g2d, (int) width, (int) height, Math.max(1, scale));
        g2d.dispose();
        return Image.getInstance(template);
    }

    private void paintChart(Graphics2D g, int width, int height, int scale) {
        computeBars();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        Font font = new Font("SansSerif", Font.PLAIN, fontSize);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        boolean percent = grouping == ChartGrouping.BY_EXAM_PART;

        // The percent chart's axis reaches at least 100. The other charts' axis reaches at least
        // 1, so axisMax is never zero in the y divisions.
        double maxValue = percent ? 100 : 1;
        for (int i = 0; i < values.length; i++) {
            maxValue = Math.max(maxValue, values[i]);
        }
        // whole numbers on the axis: a tick every 1, 2, 5, 10, 20, ... units, about 5 ticks
        double tick = 1;
        while (maxValue / tick > 5) {
            // Grows the tick 1, 2, 5, 10, 20, 50, ...: a value starting with 2 is multiplied by
            // 2.5, any other by 2. Example: maxValue 23 passes 1 and 2 and stops at 5, since 23 /
            // 5 = 4.6; axisMax becomes ceil(4.6) * 5 = 25.
            tick *= (String.valueOf((long) tick).startsWith("2")) ? 2.5 : 2;
        }
        double axisMax = Math.ceil(maxValue / tick) * tick;

        // The margin is sized by the top tick's text plus an 8-pixel gap.
        int left = metrics.stringWidth(format(axisMax, percent)) + 8;
        int top = metrics.getHeight();
        // Leaves one text line above the plot for value texts and two below for the bar labels.
        int bottom = height - 2 * metrics.getHeight();
        int right = width - 4;
        // At least 1, so very small heights still give a positive scale.
        int plotHeight = Math.max(1, bottom - top);

        g.setColor(Color.LIGHT_GRAY);
        g.setStroke(new BasicStroke(0.5f * scale));
        // The small tolerance keeps the top tick at axisMax from being lost to floating-point
        // accumulation.
        for (double v = 0; v <= axisMax + 1e-9; v += tick) {
            // Subtracted from bottom because graphics y grows downward.
            int y = bottom - (int) Math.round(v / axisMax * plotHeight);
            g.drawLine(left, y, right, y);
            g.setColor(Color.BLACK);
            String text = format(v, percent);
            // Right-aligned 4 pixels left of the axis and roughly centred on the grid line by half
            // the ascent.
            g.drawString(text, left - 4 - metrics.stringWidth(text), y + metrics.getAscent() / 2);
            g.setColor(Color.LIGHT_GRAY);
        }

        // At least 1, so an empty values array does not divide by zero.
        int count = Math.max(1, values.length);
        double slot = (double) (right - left) / count;
        // the labels under the bars take a smaller font, down to 6 points, where one and a space
        // (the gap to its neighbours) are wider than its slot
        Font labelFont = font;
        for (int i = 0; i < values.length; i++) {
            // A single label font serves all bars. Each label shrinks it further from the previous
            // result, so the font ends at the size the widest label needs, but not below 6 points.
            while (g.getFontMetrics(labelFont).stringWidth(labelOf(i) + " ") > slot && labelFont.getSize2D() > 6) {
                labelFont = labelFont.deriveFont(labelFont.getSize2D() - 1);
            }
        }
        FontMetrics labelMetrics = g.getFontMetrics(labelFont);
        // The bar fills 70 percent of its slot, is centred in it, and is at least 1 pixel wide.
        int barWidth = Math.max(1, (int) (slot * 0.7));
        for (int i = 0; i < values.length; i++) {
            int x = left + (int) (i * slot + (slot - barWidth) / 2);
            // Example: a value of 4 with axisMax 5 and plotHeight 200 gives 160 pixels.
            int barHeight = (int) Math.round(values[i] / axisMax * plotHeight);
            g.setColor(BAR_COLOR);
            g.fillRect(x, bottom - barHeight, barWidth, barHeight);
            g.setColor(Color.BLACK);
            String value = format(values[i], percent);
            g.drawString(value, x + (barWidth - metrics.stringWidth(value)) / 2,
                    Math.max(metrics.getAscent(), bottom - barHeight - 2));
            String label = labelOf(i);
            // labels still wider than their slot are shortened
            while (label.length() > 1 && labelMetrics.stringWidth(label + " ") > slot) {
                // Each pass drops two characters and adds one ellipsis, so the label shortens by
                // one; "abc" becomes "a…" and then "…".
                label = label.substring(0, label.length() - 2) + "\u2026";
            }
            g.setFont(labelFont);
            g.drawString(label, left + (int) (i * slot + (slot - labelMetrics.stringWidth(label)) / 2),
                    bottom + metrics.getHeight());
            // Restores the main font for the next bar's value text.
            g.setFont(font);
        }
        // Axes are drawn last, at full scale width, over the grid lines and the bar bases.
        g.setStroke(new BasicStroke(scale));
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, bottom, right, bottom);
    }

    private String labelOf(int index) {
        // Symbols replace labels by index. Bars beyond the end of the symbol list keep their own
        // label.
        if (symbols != null && index < symbols.size()) {
            return String.valueOf(symbols.get(index));
        }
        Object label = labels.get(index);
        return label == null ? "" : label.toString();
    }

    private static String format(double value, boolean percent) {
        if (percent) {
            return Math.round(value) + "%";
        }
        // Math.round rounds halves up: 2.5 gives "3", and with percent 49.6 gives "50%".
        return String.valueOf(Math.round(value));
    }

    /** The title and the chart, 16 x 10 cm. */
    @Override
    @SneakyThrows
    public void renderPdfSection(Document doc, PdfWriter writer, PdfContentByte canvas, Language language) {
        Paragraph title = new Paragraph();
        PdfFormatter.addTextLine(getShortTitle(), PdfFormatter.largeFont(), title);
        title.setAlignment(Element.ALIGN_CENTER);
        doc.add(title);
        float width = PdfUtils.cmToPoints(16);
        float height = PdfUtils.cmToPoints(10);
        // The template is exactly as large as the area the chart is drawn into.
        PdfTemplate template = canvas.createTemplate(width, height);
        // drawChart disposes the template's graphics itself.
        Image image = drawChart(template, template.createGraphics(width, height), width, height, 1);
        image.setAlignment(Image.MIDDLE);
        doc.add(image);
    }

    /** The title and the chart as picture, 160 mm wide. */
    @Override
    @SneakyThrows
    public void renderDocxSection(WordprocessingMLPackage wordMLPackage, Language language) {
        wordMLPackage.getMainDocumentPart().addParagraphOfText(getShortTitle());
        // Same 16:10 ratio as the PDF chart. Scale 2 doubles the line widths for the larger pixel
        // count.
        BufferedImage image = new BufferedImage(1600, 1000, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        paintChart(g, image.getWidth(), image.getHeight(), 2);
        g.dispose();
        // Centred and shown 160 mm wide, whatever the pixel size.
        wordMLPackage.getMainDocumentPart().addObject(
                DocxUtils.createImageParagraph(image, 160, wordMLPackage, JcEnumeration.CENTER));
    }
}
