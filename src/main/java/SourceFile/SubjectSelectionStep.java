package SourceFile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Saves the subject selection made by the user in the page.
 */
final class SubjectSelectionStep extends BackgroundTask
{
   /**
    * The page with the subject selection tree.
    */
   private SubjectSelectionPage page;

   /**
    * Creates an object that will save a subject selection.
    *
    * @param page the selection page
    */
   SubjectSelectionStep(SubjectSelectionPage page)
   {
      super();
      this.page = page;
   }

   @Override
   public final void execute()
   {
      // forget the previous selection
      ((ImportState2)this.page.data).evaluationsById.clear();

      // subjects in the UI
      final List subjectSet = this.page.areaSubjectTree.getSelectableRows();

      // cross-check with all known subjects to get Subject objects in
      // the end
      for (Iterator it = ((ImportState2)this.page.data).typesById.values().iterator();
         it.hasNext();)
      {
         Map subjects = (Map)it.next();
         for (Iterator it2 = subjects.keySet().iterator(); it2.hasNext();)
         {
            String subject = (String)it2.next();
            // Matching is done by display name ("bez"), not by id, so all subjects sharing a name
            // are selected together. getByName may return null. Such ids are left for the
            // assignment page.
            if (subjectSet.contains(((Map)subjects.get(subject)).get("bez")))
            {
               Subject s = Subject.getByName((String)((Map)subjects.get(subject)).get("bez"));
               ((ImportState2)this.page.data).evaluationsById.put(subject, s);
            }
         }
      }
   }

   @Override
   public final String getName()
   {
      return "W\u00e4hle F\u00e4cher";
   }

   @Override
   public final int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_NONE;
   }
}
