package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for evaluation results.
 */
final class EvalResultSettings extends AbstractCsvSettings {
    /** Candidates. */
    public ArrayList<BaseData> candidates;
    /** Art der Auswertung. */
    public EvalResultType resultType;
    /** Name der Liste mit der welche Bögen wie gruppiert werden sollen. */
    public GroupingType groupingType;
    /** Alle relevanten Bögen. */
    public List<QuestionCatalog2> questionnaires;
    /** List of selected indicators. */
    public List<IndicatorItem> indicators;
    /** Config: Auswertungssprache. */
    public Language language;
    /** The course and lecturer pairs chosen for a self-chosen grouping. */
    public ArrayList<CourseLecturerPair> pairs = new ArrayList<CourseLecturerPair>();
    /** The report parts chosen for a detailed result. */
    public List groups = new ArrayList();

    /** The file name pattern of the result documents. */
    public String getOutputName() {
        return getHeader();
    }

    /** {@inheritDoc} */
    @Override
    protected Evaluation getLocale() {
        return AppContext.getEvaluation();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        // Format and CSV options are offered for every result type except the detailed one, and
        // stay off while no type is set.
        return (resultType != null) && !resultType.equals(EvalResultType.EVALRESULT_DETAIL_ALL);
    }

    /** {@inheritDoc} */
    @Override
    protected String getHeaderKey() {
        return "evalres.pdfpat";
    }

    /** {@inheritDoc} */
    @Override
    protected String getSeparatorKey() {
        // Without a separator key, SaveLocationPage shows no second file name pattern row.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected String getQuoteKey() {
        return null;
    }
}
