package SourceFile;

import org.jetbrains.annotations.NonNls;

/**
 * CalibrationPosition specifies the position in the pdfs at which the calibration page will be put.
 * <p/>
 * BEFORE -> calibration page placed before the actual sheet content <br/>
 * AFTER -> calibration page placed after the actual sheet content <br/>
 * EXTRA_DOCUMENT -> a separate document is created, it only contains the calibration sheet
 */
public enum CalibrationPosition implements LocalizedEnum {
    /**
     * Labels are resolved once when the enum is initialised and do not change afterwards.
     */
    BEFORE("caPoBefore", Messages.getDefaultMessage("abstractcreatepq.calibrationposition.before", new Object[0])),
    AFTER("caPoAfter", Messages.getDefaultMessage("abstractcreatepq.calibrationposition.after", new Object[0])),
    EXTRA_DOCUMENT("caPoExtra", Messages.getDefaultMessage("abstractcreatepq.calibrationposition.extra", new Object[0]));

    /**
     * dbId is the stored key. Changing one stops fromDbId from finding values already saved under
     * it.
     */
    private final String dbId;
    private final String intlString;

    CalibrationPosition(@NonNls String dbId, String intlString) {
        this.dbId = dbId;
        this.intlString = intlString;
    }

    @Override
    public final String getDbId() {
        return dbId;
    }

    @Override
    public final String getIntlString() {
        return intlString;
    }

    /**
     * An unknown or null id returns null.
     */
    public static CalibrationPosition fromDbId(String s) {
        for (CalibrationPosition position : CalibrationPosition.values()) {
            if (position.dbId.equals(s)) {
                return position;
            }
        }
        return null;
    }
}
