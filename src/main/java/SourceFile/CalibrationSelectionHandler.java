/*
 * Writes the calibration combo's current choice into two settings of the current evaluation when
 * the owner panel persists selections and the combo is not empty. A calibration sheet is saved as
 * the localized calibration title in selRecoDecider, with its sheet number in caliForRec. Any
 * other entry is saved by its selected value, and caliForRec is set to -1.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Map;

final class CalibrationSelectionHandler implements Refreshable {

    
    private RecoOptionsPanel owner;

    CalibrationSelectionHandler(RecoOptionsPanel o) {
        this.owner = o;
    } // ctor

    /**
     * refreshes the model using the current selection in the calibration
     * combo
     */
    @Override
    public final void refresh7() {
        if (owner.persistSelections && owner.calibrationCombo.getModel().getSize() > 0) {
            final Object realSelection = owner.calibrationCombo.getSelectedItem();
            
            final Setting model = KlausRecoParams.selRecoDecider;
            final Map target = new HashMap();
            // sheet or decider selected?
            if (realSelection instanceof CalibrationSheetItem) {

                target.put(Language.getDefaultLanguage(), Messages
                        .getDefaultMessage("reco.ti.calibration", new Object[] {
                        }));
                final int num = ((CalibrationSheetItem) realSelection).sheetNumber;
                
                KlausRecoParams.caliForRec.setInteger(AppContext.getEvaluation(), Integer.valueOf(num));
            } else {
                target.put(Language.getDefaultLanguage(), RecoOptionsPanel.getSelectedValue(owner,
                        owner.calibrationCombo));
                // -1 is stored in the branch where no calibration sheet is selected, so it never
                // collides with a sheet number taken from a CalibrationSheetItem.
                KlausRecoParams.caliForRec.setInteger(AppContext.getEvaluation(), Integer.valueOf(-1));
            }
            // Both branches fill the same map, which is written to slot 0 of selRecoDecider for
            // the current evaluation.
            model.setValuesForEvaluation(AppContext.getEvaluation(), 0, target);
        }
    } // end of refresh

} // end of CalibrationSelectionHandler
