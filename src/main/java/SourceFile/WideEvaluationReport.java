/*
 * Profile table for the EVALWIDE report type across several courses and question catalogs. The
 * first course supplies the evaluation options and the grouping context. Rows are the EVALWIDE
 * indicator items of every catalog, grouped together, and profiles are computed over all courses.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Print table for wide evaluation export
 *
 */
public class WideEvaluationReport extends AbstractProfileTableBuilder {

    private static final Logger logger = Logger.getLogger(
            WideEvaluationReport.class);

    private List items;
    private List itemLists;
    private Course2 firstItem;

    /**
     * create a new evaluation report
     *
     * @param items         the courses, the first one is used for the evaluation settings
     * @param itemLists     the question catalogs
     */
    public WideEvaluationReport(List items, List itemLists) {
        this.items = items;
        this.itemLists = itemLists;
        // An empty course list fails here, since get(0) throws.
        this.firstItem = (Course2) items.get(0);
    }

    @Override
    protected final ReportType getIndicatorKind() {
        return ReportType.EVALWIDE;
    }

    @Override
    protected final LocalizedTextSetting getSecondaryHeader() {
        return EvaluationDetailReport.indicatorStdDevHeader;
    }

    @Override
    protected final LocalizedTextSetting getPrimaryHeader() {
        return EvaluationDetailReport.indicatorValueHeader;
    }

    @Override
    protected final LocalizedTextSetting getCaptionHeader() {
        return EvaluationDetailReport.indicatorHeader;
    }

    @Override
    protected final LocalizedTextSetting getDirectionLabel() {
        return EvaluationDetailReport.indicatorBetterText;
    }

    @Override
    protected final List collectRows() {
        // A null first course yields no rows.
        if (this.firstItem == null) {
            return Collections.emptyList();
        }
        List elements = new ArrayList();
        // build the list from all participating teaching kind
        for (Iterator iterator = itemLists.iterator(); iterator.hasNext();) {
            QuestionCatalog2 printables = (QuestionCatalog2) iterator.next();

            List temp = IndicatorItem.loadAll(printables);
            for (Iterator iter = temp.iterator(); iter.hasNext();) {
                IndicatorItem p = (IndicatorItem) iter.next();
                if (p.getImportance() == ReportType.EVALWIDE) {
                    elements.add(p);
                }
            }
        }

        // Grouping uses the compact flag, the first course, all catalogs and the first course's
        // evaluation.
        elements = ElementGroup.buildGroupsFromElement(compact, elements, this.
                firstItem, itemLists, firstItem.getEvaluation());

        return elements;
    }

    @Override
    protected final Evaluation getOptions() {
        return firstItem.getEvaluation();
    }

    @Override
    protected final ProfileData computeGroupProfile(ProfileRow key) {
        // Group profile of the row's indicator over all courses.
        return ProfileData.forList(key.indicator, items);
    }

    @Override
    protected final ProfileData computeSubjectProfile(
            ProfileRow key) {
        // Subject profile over all courses, also using the scale settings.
        return ProfileData.forListType(key.indicator, items, scaleSettings);
    }
}
