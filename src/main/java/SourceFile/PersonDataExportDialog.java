/*
 * Dialog exporting all persons of the current subject to a CSV file with chosen column and text
 * delimiters. execute loads the delimiter settings into the panel, and getActionCommand blocks on
 * invalid settings or a missing file. getPanel saves the settings and fills one CSV export task
 * kept in a field.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PersonDataExportDialog extends ActionDialog {
   private PersonExportTask csvExporter = new PersonExportTask();
   private FileSettingField fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", "export.personen.file", "Personen");
   private CsvDelimiterPanel personOptions = new CsvDelimiterPanel();

   public PersonDataExportDialog() {
      super("Personendaten exportieren");
      this.buildLayout();
   }

   @Override
   public final String getActionCommand() {
      // The delimiter panel's message wins; the file path is checked only when validate returns
      // null.
      return this.personOptions.validate() != null?this.personOptions.validate():(this.fileChooser.getSelectedPath() == null?"Bitte wählen Sie eine gültige Datei.":null);
   }

   /**
    * Settings are saved before the export starts, and persons are loaded at run time so the export
    * reflects the current subject.
    */
   @Override
   public final BackgroundTask getPanel() {
      this.personOptions.save();
      this.csvExporter.outputFile = this.fileChooser.getValidFile();
      this.csvExporter.persons = Person.loadAllForSubject(AppContext.getCurrentSubject());
      this.csvExporter.setDelimiter(this.personOptions.getColumnDelimiter());
      this.csvExporter.setQuote(this.personOptions.getTextDelimiter());
      return this.csvExporter;
   }

   @Override
   public final String getName() {
      return "Personendaten exportieren";
   }

   /**
    * Loads the stored delimiter settings into the panel.
    */
   @Override
   public final void execute() {
      this.personOptions.load();
   }

   @Override
   public final String getErrorTitle() {
      return "Personendaten exportieren";
   }

   @Override
   public final JComponent createContent() {
      ScrollableMigPanel panel;
      (panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"))).add(UiFactory.createLabel("Zieldatei:"));
      panel.add(this.fileChooser.getLabel());
      panel.add(this.fileChooser.button, new CC().skip(1));
      this.personOptions.addToPanel(panel);
      return panel;
   }
}
