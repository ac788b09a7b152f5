/*
 * Writes one XML file per course into outputDir. For each Course2 in questionnaires, execute looks
 * up the questionnaire template for the default language and wraps its XML with a barcode for that
 * course. It then saves the result under a name built from surveyName and the course. Progress is
 * reported before each course. A write failure aborts the remaining courses with a
 * CatalogException, so all three public fields must be set before execute runs.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** Exports the paper questionnaire descriptions for a set of courses
 * to single files. */
public final class PaperDescriptionExportTask extends BackgroundTask {

  /** The courses to process. */
  public List questionnaires;

  /** The output directory. */
  public File outputDir;

  public String surveyName;

  @Override
  public void execute() {
    int count = 0;
    // count is post-incremented in the progress call, so reports run from 0 to max-1 of max.
    int max = questionnaires.size();

      FileNameGenerator fileNamer = new FileNameGenerator(this.surveyName, EvaluationScope.SURVEY);

    for (Object obj : this.questionnaires) {
      Course2 cur = (Course2) obj;

      fireProgress(count++, max, "Papierfragebogen-Beschreibungen exportieren",
                   "Exportiere Beschreibung für " + cur.getName());

      Integer qid = cur.getQuestionnaireId(Language.getDefaultLanguage());
      Questionnaire qTemplate = Questionnaire.findById(qid);
      String content = Questionnaire.wrapWithBarcode(qTemplate.getXml(),
                                                     cur);

      File target = new File(this.outputDir, fileNamer.nameForSurvey(cur) + ".xml");

      FileWriter writer = null;
      try {
        writer = new FileWriter(target);
        writer.write(content);
        writer.close();
      }
      catch (IOException ioe) {
        throw new CatalogException("Konnte Datei nicht schreiben.", ioe);
      }
      finally {
        if (writer != null) {
          try { writer.close(); }
          catch (IOException ioe2) {/* nicht bewirkbar */ }
        }
      }
    }
  }

  @Override
  public final String getName() {
    return "Papierfragebogen-Beschreibungen exportieren";
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }
}
