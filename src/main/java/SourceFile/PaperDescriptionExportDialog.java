/*
 * Dialog that exports paper-questionnaire descriptions for courses set through setSelectedCourses
 * into a directory, naming files from a variable pattern. getActionCommand checks the directory,
 * then requires the pattern to hold at least one variable and only allowed anonymous keys.
 * getPanel copies courses, directory and pattern into one export task kept in a field. checkWaves,
 * reached through format2, rejects course lists with waves it cannot export.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

public final class PaperDescriptionExportDialog extends BaseActionDialog2 {
   private TextField2 fileNamePattern;
   private FileSettingField directoryChooser;
   private PaperDescriptionExportTask paperExporter = new PaperDescriptionExportTask();

   public PaperDescriptionExportDialog() {
      super("Papierfragebogen-Beschreibungen exportieren");
      this.buildLayout();
   }

   /** The courses whose paper descriptions are exported (read by getPanel from target). */
   public final void setSelectedCourses(List<Course2> courses) {
      this.target = courses;
   }

   /**
    * Checks run in order and the first failure is returned: the directory, then a pattern without
    * variables, then variables outside the anonymous key list. Null means the run may start.
    */
   @Override
   public final String getActionCommand() {
      if(this.directoryChooser.getValidFile() == null) {
         return "Sie müssen ein gültiges, schreibbares Verzeichnis wählen.";
      } else if(Stuff.extractVariables(this.fileNamePattern.getText()).isEmpty()) {
         return "Das Dateinamenmuster enthält keine Variablen.";
      } else {
         List keys = AddressFormatter.getAnonymousKeys();
         return Stuff.validateVariables(this.fileNamePattern.getText(), "Das Dateinamenmuster enthält folgende ungültigen Variablen:", keys);
      }
   }

   @Override
   public final BackgroundTask getPanel() {
      // The same task instance is overwritten on each run; the file-name pattern is stored in its
      // surveyName field.
      List questionnaires = (List)this.target;
      File outputDir = this.directoryChooser.getValidFile();
      String pattern = this.fileNamePattern.getText();
      this.paperExporter.questionnaires = questionnaires;
      this.paperExporter.outputDir = outputDir;
      this.paperExporter.surveyName = pattern;
      return this.paperExporter;
   }

   @Override
   public final String getName() {
      return "Papierfragebogen-Beschreibungen exportieren";
   }

   @Override
   public final void execute() {
   }

   @Override
   public final String getErrorTitle() {
      return "Papierfragebogen-Beschreibungen exportieren";
   }

   @Override
   public final JComponent createContent() {
      this.fileNamePattern = UiFactory.createSquareField(100);
      this.directoryChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "export.paperxml.dir");
      // Re-packs after a directory is chosen, letting the dialog resize to the new path label.
      this.directoryChooser.completionListener = new PackAction(this);
      ScrollableMigPanel panel = new ScrollableMigPanel();
      panel.add(UiFactory.createLabel("Zielverzeichnis:"));
      panel.add(this.directoryChooser.getLabel(), (new CC()).split(2));
      panel.add(this.directoryChooser.button, (new CC()).tag("right").gapY("", "para").wrap());
      panel.add(UiFactory.createLabel("Dateinamenmuster:"), (new CC()).alignX("right"));
      panel.add(this.fileNamePattern, (new CC()).split(2).width("150:250:400"));
      panel.add(UiFactory.createNamedButton("Hilfe zum Dateinamenmuster", FileNameGenerator.buildHelpForCommon(false)), (new CC()).tag("right").gapY("", "para"));
      return panel;
   }

   /**
    * Returns the message for the first failing wave, checking each wave's cover sheet before its
    * printing state. A cover-sheet wave is reported even if it was never printed. An empty list
    * yields null.
    */
   public static String checkWaves(List waves) {
      for (Course2 wave : (List<Course2>) waves) {
         if (wave.getCoverSheet() != null) {
            return "Mindestens eine Welle benutzt das Deckblattverfahren";
         }
         if (!wave.printing.isGenerated()) {
            return "Für mindestens eine Welle wurde noch kein Papierfragebogen erzeugt.";
         }
      }
      return null;
   }

   @Override
   public final String format2(Object target) {
      return checkWaves((List)target);
   }
}
