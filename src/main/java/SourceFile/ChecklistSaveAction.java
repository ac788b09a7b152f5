/*
 * Writes the checklist combo's current value into the chklstMode setting of the current
 * evaluation, keyed by the default language, when the panel persists selections.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

final class ChecklistSaveAction implements Refreshable {
	
	private RecoOptionsPanel view;
	
	ChecklistSaveAction(RecoOptionsPanel view_){
		view = view_;
	}

	@Override
	public final void refresh7() {
        // With persistSelections off, the choice stays in the UI only. The map's single entry
        // holds the selected key or text, or null without a combo.
        if (view.persistSelections) {
            final HashMap map = new HashMap<>();
            map.put(Language.getDefaultLanguage(),
                    view.checklistCombo == null ? null : (
                    view.checklistCombo.getSelectedItem() instanceof LabeledItem ? 
                    ((LabeledItem)view.checklistCombo.getSelectedItem()).key : view.checklistCombo.getSelectedItem().toString()));
            KlausRecoParams.chklstMode.setValuesForEvaluation(AppContext.getCurrentEvaluation(), 0, map);
        }		
	}

}
