package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/** Task to export a list of questionnaires into single files. */
public class QuestionnaireExportTask extends BackgroundTask{

    private static final Logger logger =
            Logger.getLogger(QuestionnaireExportTask.class);

    /** Input questionnaires. */
    public Vector questionnaires;

    /** The exporter. */
    private QuestionnaireXmlExportTask exporter = new QuestionnaireXmlExportTask();

    /** The output directory. */
    public File outputDir;
    
    public boolean includeSettings;

    @Override
    public void execute() {
    int count = 0;
    int max = questionnaires.size();

    // One exporter instance serves every questionnaire, so the settings flag is copied once before
    // the loop.
    this.exporter.includeSettings = includeSettings;

    // All names are built before anything is written, so questionnaires with equal names still get
    // distinct files.
    Map<QuestionCatalog2,File> files = QuestionnaireExportTask.buildFileNames(this.outputDir, this.questionnaires); 
    
    for (Object obj : this.questionnaires) {
      QuestionCatalog2 curCat = (QuestionCatalog2) obj;
      // Incremented before reporting, so progress runs from 1 to max.
      count++;
      File target = files.get(curCat);
      // A questionnaire without a file name is logged and skipped; the rest are still exported.
      if (target == null) {
        logger.error("No filename for "+ curCat);
        continue;
      }
      // Both fields are overwritten on every pass and read by execute below.
      this.exporter.outputFile = target;
      this.exporter.questionnaire = curCat;
     
      fireProgress(count, max, "Exportiere Fragenkataloge",
                   "Exportiere:" + curCat.getName10());
      this.exporter.execute();
    }
    }
    
    /** Builds a file name for each given instance.
     * Uses {@link de.talvano.common.Stuff#toFileName(String)}.
     * @param outputDir The directory to use for all files.
     * @param instances The instances.
     * @return A map that contains the filenames. */
    public static Map<QuestionCatalog2,File> buildFileNames(File outputDir, List instances) {
      // Keyed by catalog, so two catalogs that are equal as keys share one entry.
      Map<QuestionCatalog2,File> result = new HashMap<QuestionCatalog2,File>();
      Set<String> usedCleanedNames = new HashSet<String>();

      for (Object obj : instances) {
        QuestionCatalog2 curCat = (QuestionCatalog2) obj;

        String name = Stuff.toFileName(curCat.getName10());
        String fileName = name + ".xml";
        
        // A name already used in this run goes through Stuff.uniqueFileName with the used names; whichever name
        // results is recorded below as used.
        if (usedCleanedNames.contains(fileName)) {
          fileName = Stuff.uniqueFileName(usedCleanedNames, name, "xml");
        }          
        usedCleanedNames.add(fileName);

        File f = new File(outputDir, fileName);
        result.put(curCat, f);
      }
      return result;
    }
    
    public String getName() {
      return "Fragenkataloge in Dateien exportieren.";
    }
    
    public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
