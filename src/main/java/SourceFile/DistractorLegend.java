package SourceFile;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;

import com.lowagie.text.Document;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Distractor analysis with stacked bars: each answer's bar is split into the participants of the
 * best group, the middle and the weakest group (by total points), each in its own colour, and a
 * legend of the three groups follows the charts.
 */
public class DistractorLegend extends DistractorAnalysisReport {

    /** Share of the participants (in percent) that form the best group. */
    private final int bestPercentage;

    /** Share of the participants (in percent) that form the weakest group. */
    private final int weakestPercentage;

    private final Color bestColor;

    private final Color middleColor;

    private final Color weakestColor;

    public DistractorLegend(int bestPercentage, int weakestPercentage, Color bestColor, Color middleColor,
            Color weakestColor, Integer permutation) {
        super(permutation);
        this.bestPercentage = bestPercentage;
        this.weakestPercentage = weakestPercentage;
        this.bestColor = bestColor;
        this.middleColor = middleColor;
        this.weakestColor = weakestColor;
    }

    @Override
    protected HistogramLegendPainter createChart(TypedProperties subset) {
        return new ThreeGroupHistogramPainter(subset);
    }

    /** Like the plain analysis, but with the answers split by the three groups. */
    @Override
    protected PdfTemplate renderChartTemplate(PdfContentByte directContent, Question3 question,
            HistogramLegendPainter chart, CourseList eventSet, AnswerStatistics stats) {
        PdfTemplate template = directContent.createTemplate(200.0f, 75.0f);
        Graphics2D graphics = template.createGraphics(200.0f, 75.0f);
        graphics.scale(0.5, 0.5);
        Course2 course = eventSet.getFirst();
        StatisticsBase series = PercentileFilter.create(course, question, eventSet.scope, null, Boolean.FALSE, stats,
                bestPercentage, weakestPercentage, bestColor, middleColor, weakestColor);
        chart.paint(graphics, CHART_SIZE, series, null, null, null, null, null, true);
        graphics.dispose();
        return template;
    }

    /** The legend: one coloured box per group with its share of the participants. */
    @Override
    protected PdfPCell createExtraCell(Document doc, PdfContentByte directContent) {
        PdfPTable legend = new PdfPTable(new float[] {1f, 12f});
        legend.setWidthPercentage(60);
        addEntry(legend, bestColor, "Beste " + bestPercentage + " % der Teilnehmenden (nach Punktsumme)");
        addEntry(legend, middleColor, "Übrige Teilnehmende");
        addEntry(legend, weakestColor, "Schwächste " + weakestPercentage + " % der Teilnehmenden (nach Punktsumme)");
        PdfPCell cell = new PdfPCell(legend);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingTop(10f);
        return cell;
    }

    private static void addEntry(PdfPTable legend, Color color, String text) {
        PdfPCell box = new PdfPCell();
        box.setBackgroundColor(color);
        box.setFixedHeight(10f);
        box.setBorder(Rectangle.BOX);
        legend.addCell(box);
        PdfPCell label = new PdfPCell();
        PdfFormatter.addTextToCellAligned(label, text, PdfFormatter.smallFont(), null, Element.ALIGN_LEFT,
                PdfFormatter.lineSpacing);
        label.setBorder(Rectangle.NO_BORDER);
        label.setPaddingLeft(5f);
        legend.addCell(label);
    }
}
