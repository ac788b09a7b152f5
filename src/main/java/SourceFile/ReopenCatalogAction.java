/*
 * Makes a question catalog editable again by moving it into the current evaluation. It refuses if
 * any course of the catalog's own evaluation has been printed, removes the catalog from the
 * current evaluation and gives each affected course this catalog alone. Only then does it set the
 * catalog's evaluation to the current one. format2 builds a status text for a catalog, or null,
 * depending on the distribution and feature flags.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Fragenkatalog erneut bearbeitbar machen
 */
public final class ReopenCatalogAction
   extends AbstractZeroLevelAction
{
   private String label;

   public ReopenCatalogAction()
   {
   }

   /**
    * The given label replaces the default command name; the no-argument constructor leaves it
    * null.
    */
   public ReopenCatalogAction(String label)
   {
      this.label = label;
   }

   @SneakyThrows
   public final void execute()
   {
      List relatedCourses = Course2.findByCatalog((QuestionCatalog2) target);
      // All courses are checked before anything is changed, so a refusal leaves the evaluation and
      // the courses untouched.
      for (Iterator iterator = relatedCourses.iterator(); iterator.hasNext();)
      {
         Course2 current = (Course2) iterator.next();
         if (current.getEvaluation().equals(((QuestionCatalog2) target).getEvaluation())
            && current.printing.hasBeenPrinted())
         {
            // Fragenkatalog niemals ändern, wenn schon gedruckt wurde!
            throw new CatalogException("Es wurde bereits ein generischer Fragebogen" +
               " mit diesem Katalog gedruckt.");
         }
      }

      AppContext.getEvaluation().removeCatalog((QuestionCatalog2) target);

      List singleton = Collections.singletonList(target);
      for (Iterator iterator = relatedCourses.iterator(); iterator.hasNext();)
      {
         Course2 current = (Course2) iterator.next();

         // Both loops compare against the catalog's evaluation before it is reassigned at the end,
         // so that assignment must stay last.
         if (current.getEvaluation().equals(
            ((QuestionCatalog2) target).getEvaluation()))
         {
            // Each matching course gets the one catalog as its whole catalog list, then
            // writeChanges is called for that course.
            current.replaceCatalogs(singleton);
            current.writeChanges();
         }
      }

      ((QuestionCatalog2) target).setEvaluation(AppContext.getEvaluation());
   }

   public final String getName()
   {
      return "Erneut bearbeitbar machen";
   }

   public final String getCommandName() {
      if (label != null) {
         return label;
      }
      return "Wieder in diese Evaluation übernehmen";
   }

   public final String getTitle()
   {
      return getName();
   }

   public final String getDescription()
   {
      return getName();
   }

   public final String format2(Object object) {
      QuestionCatalog2 catalog = (QuestionCatalog2) object;
      // In the Unizensus distribution the first of the linked, results or pending checks that
      // holds decides the text; if none holds, null is returned.
      if (Initializer.isUnizensusDistribution()) {
         if (catalog.isLinkedToEvaluation(AppContext.getEvaluation())) {
            return "Dieser Katalog ist bereits in eine andere Evaluation verknüpft";
         } else if (catalog.state2.hasAnyResults()) {
            return "Zu diesem Katalog liegen bereits Bewertungen vor";
         } else if (catalog.state2.hasAnyPending()) {
            return "Zu diesem Katalog liegen bereits begonnene Online-Bewertungen vor";
         }
      } else {
         if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
            if (catalog.isKlausType()) {
               // Prüfen, ob der Fragebogen für einen generischen Bogen in Verwendung ist
               int onGenericQuestionnaire = 0;
               List courses = Course2.getAll();
               for (Iterator iterator = courses.iterator(); iterator.hasNext();)
               {
                  Course2 c = (Course2) iterator.next();
                  if (c.getAllQuestionCatalogs().contains(catalog)) {
                     onGenericQuestionnaire++;
                  }
               }
               if (onGenericQuestionnaire > 0) {
                  return "Dieser Katalog wird für einen bereits gedruckten generischen Fragebogen benutzt.";
               }
            } else {
               return "Der Katalog ist bearbeitbar";
            }
         }
      }
      return null;
   }
}
