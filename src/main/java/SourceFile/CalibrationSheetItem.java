/*
 * Combo entry for a calibration sheet that holds the sheet's file path and number and renders
 * itself as display text.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.util.Date;

final class CalibrationSheetItem {

    public String path;
    public int sheetNumber;
    private RecoOptionsPanel owner;

    CalibrationSheetItem(RecoOptionsPanel o) {
        this.owner = o;
    }

    @Override
    public final String toString() {
    	final File file = new File(path);
        final String nwe = FileChooserField.getNameWithoutExtension(file);
        // path and sheetNumber must be set before toString is called; the sheet's questionnaire is
        // looked up by number to find its event.
        final Course2 event = Questionnaire.findById(sheetNumber).getEvent();
        
        if (event == null) {
            return Messages.getDefaultMessage("reco.er.unknown.calibration.sheet",new Object[] {});
        } else {
            final Date date = event.getPrintDate(Language.getDefaultLanguage());
            // The print date is formatted with the owner panel's shared dateFormat and then filled
            // into the message together with the file name without extension and the sheet number.
            String dateFormatted = owner.dateFormat.format(date);
            return Messages.getDefaultMessage("klausreco.calibration.tostring", nwe, sheetNumber, dateFormatted);
        }
    }
}
