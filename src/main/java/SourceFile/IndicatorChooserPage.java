/*
 * Lets the user pick up to 25 indicators for quality-management or Alexander norm results. prepare
 * fetches the indicators grouped by questionnaire for the chosen result type. It stores them in
 * the settings as one flat list, ordered by sorted questionnaire, and hands the groups to the
 * indicator list widget. Validation checks that list for emptiness, then counts ids among the rows
 * the widget returns. createTask then replaces the full list in the settings with those rows.
 */
package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Page for selecting Indicators. Uses CatalogIndicatorList for underlying selection logic.
 */
public final class IndicatorChooserPage extends WizardPage {
    /** Indikatorliste. */
    private CatalogIndicatorList indicatorList = new CatalogIndicatorList(null);
    /** Indikatoren geordnet nach Fragen. */
    private HashMap groups;

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        return indicatorList.createComponent();
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        EvalResultSettings erSettings = (EvalResultSettings) data;

        // This list is the one built in prepare, so empty means no indicators exist for the result
        // type at all, not that none were picked.
        if (erSettings.indicators.isEmpty()) {
            return "Keine Indikatoren gefunden.";
        }

        // check if at least one item is selected and at most 25.
        int selected = ElementGroup.countDistinctIds(indicatorList.getSelectableRows());

        // The count comes from ElementGroup.countDistinctIds over the widget's rows. With 30 the
        // message asks the user to deselect 30 - 25 = 5.
        if (selected == 0) {
            return "Bitte mindestens einen Indikator wählen";
        } else if (selected > 25) {
            return "Es sind höchstens 25 Indikatoren auf einmal " +
                "auswertbar, bitte " + (selected - 25) + " abwählen.";
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        EvalResultSettings erSettings = (EvalResultSettings) data;
        // Overwrites the flat list built in prepare, so later pages see only the rows the widget
        // reports.
        erSettings.indicators = indicatorList.getSelectableRows();

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Indikatoren wählen";
    }

    /** {@inheritDoc} */
    @Override
    public final void prepare() {
        super.prepare();

        Evaluation eval = AppContext.getEvaluation();

        if (((EvalResultSettings) data).resultType.equals(EvalResultType.EVALRESULT_QM)) {
            this.groups = EvaluationSettings.findRelevantIndicators(eval);
        } else if (((EvalResultSettings) data).resultType.equals(EvalResultType.EVALRESULT_ALEXANDER)) {
            this.groups = AlexanderNormen.groupIndicators(eval);
        }

        // build sorted list of indicators
        ((EvalResultSettings) data).indicators = new ArrayList();
        ArrayList keys = new ArrayList();

        for (Object o : groups.entrySet()) {
            Map.Entry me = (Map.Entry) o;
            keys.add(me.getKey());
        }

        // Keys are questionnaires, and sorting them fixes the order in which their indicator
        // groups are appended below.
        Collections.sort(keys);

        for (Object key : keys) {
            ((EvalResultSettings) data).indicators.addAll((Collection) this.groups.get((QuestionCatalog2) key));
        }

        indicatorList.setGroups(groups);
    }
}
