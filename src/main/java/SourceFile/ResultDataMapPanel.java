/*
 * Panel showing a CatalogIndicatorList. The list is built once, at construction, from a map of
 * each question catalog of the current evaluation to its grouped indicators.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class ResultDataMapPanel extends ScrollableMigPanel {

    CatalogIndicatorList table;

    public ResultDataMapPanel() {
        super(new LC(), new AC().grow().fill());
        table = new CatalogIndicatorList(buildResultMap());
        add(table.createComponent(), new CC().grow().push());
    }

    static Map buildResultMap() {
        Map catalogsAndIndicators;
        Evaluation inst;
        List catalogs;

        catalogsAndIndicators = new HashMap();

        inst = AppContext.getEvaluation();
        // getCatalogs(false) supplies the catalogs. The result is a HashMap, so catalog order is
        // not kept.
        catalogs = inst.getCatalogs(false);
        for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) catalogs) {
            IndicatorGrouper grouper;
            List allIndicators;
            List questionIndicators;

            grouper = new IndicatorGrouper(true);
            allIndicators = IndicatorItem.loadAll(catalog);
            for (IndicatorItem indicator : (Vector<IndicatorItem>) allIndicators) {
                grouper.addIndicator(indicator);
            }

            questionIndicators = new ArrayList();
            // One list item per group from IndicatorGrouper, taking that group's indicator, rather
            // than one per loaded indicator.
            for (IndicatorGroup indicator : (List<IndicatorGroup>) grouper.getGroups()) {
                questionIndicators.add(indicator.indicator);
            }

            // Catalogs without indicators are left out unless RANKING is on, in which case they
            // map to an empty list.
            if (questionIndicators.isEmpty() && !Initializer.isFeatureEnabled(Feature.RANKING)) {
                continue;
            }
            catalogsAndIndicators.put(catalog, questionIndicators);
        }

        return catalogsAndIndicators;
    }
}
