/*
 * Builds a horizontal fever chart as an iText Image in the same way as HorizontalFeverChart, but
 * with an optional second value per point. The option map gets two number formatters: the
 * alternative one as the primary and the default one under NUMBER_FORMATTER_2. It also holds the
 * second-value flag and its prefix label. The values are wrapped in a
 * HorizontalFeverDataWithLegend and painted at double size onto a PdfTemplate, which is returned
 * as an Image.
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

public class HorizontalFeverChartWithLegend {
    static {
        Logger.getLogger(HorizontalFeverChartWithLegend.class);
    }

    @SneakyThrows
    static Image buildFeverChartWithLegend(List verticalLabels, List valueList, List extraList,
                                                  boolean isExtraList, String extraListLabel, PdfContentByte cb,
                                                  float width, float height, double factor, boolean printValues,
                                                  boolean showGrid, boolean autoScale) {

        AppContext2 setup = new AppContext2();
        setup.put(RenderConfigKey.NUMBER_FORMATTER, Stuff.getAlternativeNumberFormatter());
        setup.put(RenderConfigKey.NUMBER_FORMATTER_2, Stuff.getDefaultNumberFormatter());
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_GRID, showGrid);
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_PRINT_VALUES, printValues);
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_AUTO_SCALE, autoScale);
        // isExtraList switches the second value on, and extraListLabel becomes its prefix.
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_SHOW_WEIGHT_AS_SECOND_VALUE, isExtraList);
        setup.put(RenderConfigKey.HORIZONTAL_FEVER_SECOND_VALUE_PREFIX, extraListLabel);
        boolean scaleInvalid = EvaluationSettings.isScaleInvalid();
        setup.putBoolean(RenderConfigKey.HORIZONTAL_FEVER_0_0_IN_UPPER_LEFT, scaleInvalid);
        // Without auto scaling the y range is pinned to the worst and best rank settings of the
        // current evaluation.
        if (!autoScale) {
            setup.put(RenderConfigKey.HORIZONTAL_FEVER_MIN_VAL_Y,
                    EvaluationSettings.rankWorstSetting.getDouble(AppContext.getCurrentEvaluation()));
            setup.put(RenderConfigKey.HORIZONTAL_FEVER_MAX_VAL_Y,
                    EvaluationSettings.rankBestSetting.getDouble(AppContext.getCurrentEvaluation()));
        }

        // When the second value is off, the extra list is dropped, so getWeights on the data
        // object returns null.
        if (!isExtraList) {
            extraList = null;
        }

        HorizontalFeverChartPainter hf = new HorizontalFeverChartPainter(setup);
        hf.setFontSize(14);

        // drawn at double size and scaled down by half
        PdfTemplate template = cb.createTemplate(width, height);
        Graphics2D g2 = template.createGraphics(width, height);
        // The painter draws on 2 x width by 2 x height and the half scale fits it back; a 300 x
        // 120 template is painted as 600 x 240, with fractions truncated by the int casts.
        g2.scale(0.5, 0.5);

        StatisticsBase data = new HorizontalFeverDataWithLegend(verticalLabels, valueList, extraList);
        hf.paint(g2, new Dimension((int) (2 * width), (int) (2 * height)), data, null, null, null, null,
                null, true);
        g2.dispose();
        Image image = Image.getInstance(template);

        return image;
    }
}
