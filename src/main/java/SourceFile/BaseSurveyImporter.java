/*
 * Adds nothing to the inherited survey import and runs it unchanged.
 */
package SourceFile;

public final class BaseSurveyImporter extends SurveyXmlImporter {

  public BaseSurveyImporter(KlausImportTask importContext) {
    super(importContext);
  }
}
