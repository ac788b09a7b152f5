/*
 * Dialog asking for a target directory for a given document export task. getActionCommand blocks
 * the run until a valid path is chosen. getPanel then points the task at that directory, applies
 * the dialog's target to it and attaches a handler that opens PDF results, then returns the task
 * to be run.
 */
package SourceFile;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class DocumentExportDialog extends BaseActionDialog2 {
   protected DocumentExportTask source;
   private FileSettingField fileChooser;

   public DocumentExportDialog(DocumentExportTask source) {
      super("Dokument exportieren");
      this.source = source;
      this.buildLayout();
   }

   @Override
   public final String getActionCommand() {
      return this.fileChooser.getSelectedPath() == null?"Bitte wählen Sie eine gültige Datei.":null;
   }

   /**
    * Relies on getActionCommand having rejected a null path, since new File(null) throws a
    * NullPointerException.
    */
   @Override
   public final BackgroundTask getPanel() {
      this.source.targetDirectory = new File(this.fileChooser.getSelectedPath());
      this.source.apply(this.target);
      this.source.setFinishedListener(new ExportFinishedHandler(this));
      return this.source;
   }

   @Override
   public final String getName() {
      return "Dokument exportieren";
   }

   @Override
   public final void execute() {
   }

   @Override
   public final String getErrorTitle() {
      return "Document exportieren";
   }

   @Override
   public final JComponent createContent() {
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      this.fileChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "exportdocument");
      panel.add(UiFactory.createLabel("Zielverzeichnis:"));
      panel.add(this.fileChooser.getLabel());
      panel.add(this.fileChooser.button);
      return panel;
   }

   /**
    * Always returns null; the cast needs the target to be a FileLocation.
    */
   @Override
   public final String format2(Object target) {
      FileLocation location = (FileLocation)target;
      return null;
   }
}
