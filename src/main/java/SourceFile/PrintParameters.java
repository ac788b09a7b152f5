/*
 * Singleton DbParamGroup holding two print settings, calibration position and calibration file
 * name, each with a localized label and a default.
 */
package SourceFile;

public final class PrintParameters extends DbParamGroup {
   public static final EnumSetting calibrationPosition = new EnumSetting("pqCaliPos", Messages.getDefaultMessage("calibrate.position.name"), CalibrationPosition.BEFORE, CalibrationPosition.class, null, null);
   public static final DefaultLocalizedSetting calibrationFileName = new DefaultLocalizedSetting("caliFileNa", Messages.getDefaultMessage("calibration.filename.name"), Messages.getDefaultMessage("calibration.filename.default"));
   private static final Setting[] parameters;
   private static final PrintParameters instance;

   public static synchronized PrintParameters getInstance() {
      return instance;
   }

   private PrintParameters() {
   }

   @Override
   public final Setting[] getSettings() {
      return parameters;
   }

   /** The print parameters; the same as getSettings. */
   public final Setting[] getParameters() {
      return getSettings();
   }

   @Override
   public final String getLongTitle() {
      return "Druckparameter";
   }

   @Override
   public final String getShortTitle() {
      return "Druckparameter";
   }

   static {
      // The static fields above are initialized first, in textual order, so the array holds both
      // settings rather than nulls.
      parameters = new Setting[]{calibrationPosition, calibrationFileName};
      instance = new PrintParameters();
   }
}
