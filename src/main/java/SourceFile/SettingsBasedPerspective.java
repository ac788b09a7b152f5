/*
 * Settings page that is enabled and shown only while EvaluationDocument reports the AA clause as
 * enabled; it passes true to its base class.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SettingsBasedPerspective extends SettingsBase {
  private static Logger log= Logger.getLogger(SettingsBasedPerspective.class);

  public SettingsBasedPerspective() {
    super(true);
  }

  @Override protected final boolean isEnabled3() {
    return EvaluationDocument.isAAClauseEnabled();
  }

  @Override protected final boolean isShown() {
    return EvaluationDocument.isAAClauseEnabled();
  }

}
