package SourceFile;

import java.util.Iterator;

/**
 * Stores the subjects chosen in the subject assignment page in the import
 * state.
 */
final class SubjectAssignmentStep extends BackgroundTask
{
   /**
    * The wizard page.
    */
   private SubjectAssignmentPage page;

   /**
    * Creates an object that stores the chosen subjects.
    *
    * @param page the assignment page
    */
   SubjectAssignmentStep(SubjectAssignmentPage page)
   {
      super();
      this.page = page;
   }

   @Override
   public final void execute()
   {
      // Replaces each null entry with the chosen Subject, so the summary and the importer have a
      // Subject for every selected id.
      for (Iterator it = page.subjectSelections.keySet().iterator();
         it.hasNext();)
      {
         String key = (String)it.next();
         ((ImportState2)this.page.data).evaluationsById.put(key,
            ((AreaChooserComboBox)this.page.subjectSelections.get(key)).getSelectedValue());
      }
   }

   @Override
   public final String getName()
   {
      return "F\u00e4cher zuordnen";
   }

   @Override
   public final int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_NONE;
   }
}
