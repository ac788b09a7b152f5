/*
 * Stores the database id of the selected calibration entry as the setting value for the current
 * evaluation, keyed by the default language, but only when the owner panel persists selections.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

final class CalibrationSaveTask implements Refreshable{

    private RecoOptionsPanel owner;
    private Setting callback;

    EmptyAwareComboBox calibrationItem;

    public CalibrationSaveTask(RecoOptionsPanel o,Setting m) {
        this.owner=o;
        this.callback=m;
    } // ctor


    
    @Override
    public void refresh7() {
        if(this.owner.persistSelections)
        {
            final Object target = calibrationItem.getRealSelection();
            
            HashMap m=new HashMap();
            // The selection is cast to LocalizedEnum, and the map goes into slot 0 of the callback
            // setting.
            m.put(Language.getDefaultLanguage(),((LocalizedEnum)target).getDbId());
            callback.setValuesForEvaluation(AppContext.getEvaluation(),0,m);
        }
    } // end of refresh


} // end of CalibrationSaveTask
