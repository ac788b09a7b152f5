/*
 * Profile table builder for the AUSHANG report type, drawing its value, spread, indicator and
 * direction texts from NoticeSettings.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Report for Plakat export
 *
 */
public class PosterEvaluationReport extends AbstractProfileTableBuilder {

    private static final Logger logger = Logger.getLogger(
            PosterEvaluationReport.class);

    @Override
    protected final ReportType getIndicatorKind() {
        return ReportType.AUSHANG;
    }

    @Override
    protected final LocalizedTextSetting getSecondaryHeader() {
        return NoticeSettings.STDDEV_HEADER;
    }

    @Override
    protected final LocalizedTextSetting getPrimaryHeader() {
        return NoticeSettings.VALUE_HEADER;
    }

    @Override
    protected final LocalizedTextSetting getCaptionHeader() {
        return NoticeSettings.INDICATOR_HEADER;
    }

    @Override
    protected final LocalizedTextSetting getDirectionLabel() {
        return NoticeSettings.BETTER_ARROW_TEXT;
    }
}
