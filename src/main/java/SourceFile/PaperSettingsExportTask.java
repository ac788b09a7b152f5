/*
 * Exports the settings of each paper questionnaire to an XML file that the user picks. For every
 * ListItem2 in questionnaires, the save chooser is preset with a file name derived from the item's
 * name, shown, and read back; a null path means that item is skipped. The shared PqsExporter is
 * then pointed at the item and its XML tree is built. The file is written as UTF-8 with an XML
 * declaration, an inline DTD for PQS, and then the tree. No progress dialog level is requested,
 * because the chooser itself interacts with the user.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import org.apache.log4j.Logger;

/** Task to export the paper questionnaire settings into XML-files.
 * Allows user to choose the files, so this task requires
 * user interaction. */
public class PaperSettingsExportTask extends BackgroundTask {


    /** The Logger. */
     private static final Logger logger =
            Logger.getLogger(PaperSettingsExportTask.class);

    /** Input questionnaires. */
    public List questionnaires;

    /** The export objects. */
    private PqsExporter settingsWriter = new PqsExporter();

    /** The file field used to query the exported file name. */
    private FileSettingField fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "pqs","pqs.export.dir");

    public String getName() {
      return "Papierfragebogeneinstellung nach XML exportieren";
    }

    public int progressDialogLevel() {
      return PROGRESS_DIALOG_LEVEL_NONE;
    }

    @Override
    public void execute() {

      for (Object obj : this.questionnaires) {
        ListItem2 pqs = (ListItem2) obj;

        this.fileChooser.setFileName(Stuff.toFileName(pqs.getName13()));
        fileChooser.reset();
        this.fileChooser.showChooser();
        String fileName = this.fileChooser.getSelectedPath();
        if (fileName == null) {
          continue;
        }

        this.settingsWriter.setQuestionnaire(pqs);
                // try-with-resources closes the writer even when building or writing fails. An
                // IOException is logged and rethrown as a CatalogException, which also stops the
                // loop for the remaining items.
                try (PrintWriter writer = new PrintWriter(
                        new OutputStreamWriter(Stuff.createFileOutputStream(fileName), "UTF-8")
                    )) {
                    XmlElement topElement = this.settingsWriter.buildXml();
                    writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
                    StringBuilder dtd = new StringBuilder();
                    dtd.append("<!DOCTYPE PQS [\n");
                    PqsExporter.writeDtd(dtd);
                    dtd.append("]>\n");
                    writer.write(dtd.toString());
                    topElement.write(writer);
                } catch (IOException e) {
                    logger.error("while generating XML", e);
                    throw new CatalogException("Konnte Papierfragebogeneinstellung " +
                            "nicht exportieren. Grund: " +
                            e.toString());
                }
      }
  }
}
