package SourceFile;

import java.util.Date;

/**
 * Settings for grouping section results: the wizard options of an area report. The report's
 * own settings group is GroupingResultSettings.
 */
final class GroupingResultOptions extends AbstractCsvSettings implements DataHolder {
    /** Title of the result. */
    public String title;
    /** Alle gruppierten Ergebnisse müssen innerhalb dieses Zeitraums liegen. */
    public Date startDate, endDate;
    /** Name der Liste mit der welche Bögen wie gruppiert werden sollen. */
    public String groupingMode;
    /** Name of the chosen grouping period, remembered as "cph.last.grouping". */
    public String groupingName;

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        // Always false, so SaveLocationPage never shows format or CSV options for grouping
        // results.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected Evaluation getLocale() {
        return AppContext.getResultContext().getEvaluation();
    }

    /** {@inheritDoc} */
    @Override
    protected String getHeaderKey() {
        return "groupingres.pdfpat.text";
    }

    /** {@inheritDoc} */
    @Override
    protected String getSeparatorKey() {
        // Because this key is set, the save page shows the extra pattern row for the graphic
        // output.
        return "groupingres.pdfpat.graph";
    }

    /** {@inheritDoc} */
    @Override
    protected String getQuoteKey() {
        return "cph.filename.pattern";
    }
}
