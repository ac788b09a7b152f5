package SourceFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wizard to import courses from aCTIons.
 */
public final class ActionsImportWizard extends PageSequence
{
   public ActionsImportWizard()
   {
      super("aCTIons-Import");
      initialize();
   }

   @Override
   public final List createPages()
   {
      List pages = new Vector(5);
      pages.add(new SemesterSelectionPage());
      pages.add(new SubjectSelectionPage());
      pages.add(new SubjectAssignmentPage());
      pages.add(new ImportSummaryPage());
      return pages;
   }

   /**
    * On the subject selection page, skips the subject assignment page if
    * every selected subject already has a matching subject. Otherwise behaves
    * like the default.
    */
   @Override
   public final WizardPage nextPage()
   {
      // An entry mapped to null is a selected subject for which no Subject was found by name. Such
      // entries need the assignment page.
      if (currentPage instanceof SubjectSelectionPage)
      {
         // are there unassigned subjects?
         Iterator subjects = ((ImportState2)data).evaluationsById.keySet()
            .iterator();
         while (subjects.hasNext())
         {
            String key = (String)subjects.next();
            if (((ImportState2)data).evaluationsById.get(key) == null)
               return super.nextPage();
         }

         // only skip if there are no unassigned subjects
         index += 1;
      }
      return super.nextPage();
   }

   @Override
   public final void previousPage()
   {
      if (currentPage instanceof SemesterSelectionPage)
         index = 0;
      else if (currentPage instanceof SubjectSelectionPage)
         index = 1;
      else
         super.previousPage();
   }

   @Override
   public final BackgroundTask getPanel()
   {
      EventImporter importer = new EventImporter();
      // Fills category and free1 on the records before they are handed over as events, since
      // execute reads those fields.
      EventImporter.applyTypeAndForm(((ImportState2)data).updatedCourses, // list of evaluation records
         ((ImportState2)data).typesById
      );

      importer.areaByKey = ((ImportState2)data).session;
      importer.areasById = ((ImportState2)data).evaluationsById;
      importer.deleteExisting = false;
      importer.courseDataById = ((ImportState2)data).personsById;
      importer.events = ((ImportState2)data).updatedCourses;
      importer.typeNames = ((ImportState2)data).extraTypes;
      // A fresh map makes every run resolve each unit's evaluation again.
      importer.subjectByArea = new HashMap();
      return importer;
   }

   @Override
   public final String getName()
   {
      return "aCTIons-Import";
   }

   @Override
   public final DataHolder createModel()
   {
      return new ImportState2();
   }

}
