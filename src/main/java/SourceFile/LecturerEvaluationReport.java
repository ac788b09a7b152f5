/*
 * Profile table builder for the DOZENT report type; its primary, secondary, caption and direction
 * texts all come from DozentSettings.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Report for lecturer export
 *
 */
public class LecturerEvaluationReport
        extends AbstractProfileTableBuilder {

    private static final Logger logger = Logger.getLogger(LecturerEvaluationReport.class);


    public LecturerEvaluationReport() {
    }

    @Override
    protected final ReportType getIndicatorKind() {
        return ReportType.DOZENT;
    }

    @Override
    protected final LocalizedTextSetting getSecondaryHeader() {
        return DozentSettings.indicatorStdDevHeading;
    }

    @Override
    protected final LocalizedTextSetting getPrimaryHeader() {
        return DozentSettings.indicatorValueHeading;
    }

    @Override
    protected final LocalizedTextSetting getCaptionHeader() {
        return DozentSettings.indicatorColumnHeading;
    }

    @Override
    protected final LocalizedTextSetting getDirectionLabel() {
        return DozentSettings.indicatorBetterText;
    }
}
