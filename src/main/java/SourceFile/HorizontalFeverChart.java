/*
 * Builds a horizontal fever chart as an iText Image. It fills a fresh AppContext2 with rendering
 * options, wraps the three lists in a HorizontalFeverData, and lets HorizontalFeverChartPainter
 * draw onto a PdfTemplate through Java2D. EvaluationSettings.isScaleInvalid decides whether the
 * origin sits in the upper left. Unless autoScale is set, the y range is fixed from the rank
 * settings of the current evaluation.
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

import org.apache.log4j.Logger;

public class HorizontalFeverChart {
    static {
        Logger.getLogger(HorizontalFeverChart.class);
    }

    @SneakyThrows
    static Image buildFeverChart(List horizontalLabels, List valueList, List extraList, PdfContentByte cb,
                                        float width, float height, double factor, boolean printValues, boolean showGrid,
                                        boolean autoScale) {

        AppContext2 setup = new AppContext2();
        setup.put(RenderConfigKey.NUMBER_FORMATTER, Stuff.getDefaultNumberFormatter());
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_GRID, showGrid);
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_PRINT_VALUES, printValues);
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_AUTO_SCALE, autoScale);
        // This variant never shows weights as a second value, although extraList is still passed
        // on as the weights.
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_WEIGHT_AS_SECOND_VALUE, false);
        boolean scaleInvalid = EvaluationSettings.isScaleInvalid();
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_0_0_IN_UPPER_LEFT, scaleInvalid);

        // With autoScale off, the y axis runs from the worst to the best rank setting, so charts
        // of the same evaluation share one scale.
        if (!autoScale) {
            setup.put(RenderConfigKey.HORIZONTAL_FEVER_MIN_VAL_Y,
                    EvaluationSettings.rankWorstSetting.getDouble(AppContext.getCurrentEvaluation()));
            setup.put(RenderConfigKey.HORIZONTAL_FEVER_MAX_VAL_Y,
                    EvaluationSettings.rankBestSetting.getDouble(AppContext.getCurrentEvaluation()));
        }

        HorizontalFeverChartPainter hf = new HorizontalFeverChartPainter(setup);
        hf.setFontSize(14);
        // drawn at double size and scaled down by half
        PdfTemplate template = cb.createTemplate(width, height);
        Graphics2D g2 = template.createGraphics(width, height);
        // The painter gets twice the template size and the 0.5 scale maps it back, so a 200 x 100
        // template is painted as 400 x 200; the int casts truncate, turning a width of 150.7 into
        // 301 rather than 301.4.
        g2.scale(0.5, 0.5);

        StatisticsBase data = new HorizontalFeverData(horizontalLabels, valueList, extraList);
        hf.paint(g2, new Dimension((int) (2 * width), (int) (2 * height)), data, null, null, null, null,
                null, true);
        g2.dispose();
        // The graphics are disposed first, then the template is wrapped as an Image that callers
        // can place like a picture.
        Image image = Image.getInstance(template);

        return image;
    }
}
