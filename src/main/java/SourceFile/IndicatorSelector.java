/*
 * Table model that keeps, from the given setting groups, only those settings that are listed in
 * IndicatorParamsView.allowedIndicators and not hidden for the evaluation.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

final class IndicatorSelector extends DbParamsTableModel {
    private IndicatorSelector() {
    }

    /**
     * Builds two parallel arrays in group order, where selectedSettings[i] belongs to
     * selectedGroups[i]. A group with two kept settings therefore appears twice. A null evaluation
     * falls back to the current one, which also decides which settings are hidden. Groups itself
     * must not be null.
     */
    @Override
    public final void load(final DbParamGroup[] groups, final Evaluation settings) {

        List originalSettings;
        List originalGroups;
        if (settings == null) {
            evaluation = AppContext.getEvaluation();
        } else {
            evaluation = settings;
        }
        originalSettings = new LinkedList();
        originalGroups = new LinkedList();

        int groups1Length = groups.length;
        for (int i = 0; i < groups1Length; i++) {
            DbParamGroup g = groups[i];
            for (Setting value : g.getSettings()) {
                if (!value.isHidden(evaluation) && IndicatorParamsView.allowedIndicators.contains(value)) {
                    originalSettings.add(value);
                    originalGroups.add(g);
                }
            }
        }
        selectedSettings
                = (Setting[]) originalSettings.toArray(new Setting[originalSettings.size()]);
        selectedGroups
                = (DbParamGroup[]) originalGroups.toArray(new DbParamGroup[originalGroups.size()]);
    }

    IndicatorSelector(byte b) {
        this();
    }

}
