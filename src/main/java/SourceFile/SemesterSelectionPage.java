package SourceFile;

import java.awt.Component;

/**
 * Page for selecting the time period whose data is imported; starts the
 * download of the export for it.
 */
public final class SemesterSelectionPage extends WizardPage
{
   private ActionsImportTask semesterModel = new ActionsImportTask();
   private PeriodComboBox periodBox;

   @Override
   public final String getTitle()
   {
      return "Semester w\u00e4hlen";
   }

   @Override
   public final Component getComponent()
   {
      periodBox = UiFactory.createStatusWidget(null, true, true);
      MigPanel panel = new MigPanel();
      panel.add(UiFactory.createLabel("Zeitraum:"));
      panel.add(this.periodBox);
      return panel;
   }

   /**
    * @return error message, or <code>null</code> if no error is detected.
    */
   @Override
   public final String getErrorMessage()
   {
      // noneEvaluation is what the box shows when no period exists yet.
      if (periodBox.getSelectedItem() == GlobalEvaluation.noneEvaluation)
         return "Bitte erst einen Zeitraum anlegen.";
      else
         return null;
   }

   /**
    * Sets the selected session in the import state.
    */
   @Override
   public final BackgroundTask createTask()
   {
      // store user selection
      ((ImportState2)this.data).session = (GlobalEvaluation)this.periodBox.getSelectedItem();

      // Both values come from the configuration keys "actions.source" and "actions.secret".
      String sourceURL = DefaultProperty.getValue("actions.source");
      String sharedSecret = DefaultProperty.getValue("actions.secret");

      // prepare import url
      String exportUrl = ExportDownloadTask.buildUrl(sourceURL,
         ((ImportState2)this.data).session.getName(), sharedSecret);

      ((ImportState2)this.data).language = ((ImportState2)this.data).session.getName();

      // The download task fills the shared import state used by the later pages.
      return new ExportDownloadTask(exportUrl, ((ImportState2)this.data), semesterModel);
   }

}
