/*
 * Turns a selection of question blocks into a new indicator in their catalog, and checks first
 * whether a selection qualifies. findSelectionError validates the collection and is reached
 * through checkSelection. execute hands the collection to createIndicatorFromSelection, which
 * gathers the questions, picks a heading not yet used in the catalog and passes the new
 * QuestionIndicator to the content panel given at construction. The name check in
 * hasIndicatorNamed compares headings with the collated equality from Messages.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AddIndicatorAction extends AbstractCatalogAction {
   /**
    * Receives the finished indicator through onItemChanged and is set once in the constructor.
    */
   private ContentPanelBase actionSink;

   static {
      Logger.getLogger(AddIndicatorAction.class);
   }

   public AddIndicatorAction(ContentPanelBase sink) {
      this.actionSink = sink;
   }

   /**
    * Blocks whose getImageInfo is null are skipped, and the catalog comes from the first block
    * that has one. The question list keeps the selection's iteration order. If no block yields a
    * question, the method returns without creating anything.
    */
   public final void createIndicatorFromSelection(Collection selection) {
      QuestionCatalog catalog = null;
      List questions = new ArrayList(selection.size());
      Iterator baseNumber = selection.iterator();

      while(baseNumber.hasNext()) {
         Block name = (Block)baseNumber.next();
         Question2 i = name.getImageInfo();
         if(i != null) {
            if(catalog == null) {
               catalog = i.getCatalog();
            }

            questions.add(i);
         }
      }

      if(catalog == null) {
         return;
      }

      String baseName = "Indikator";
      // The first candidate is the bare base name. Once a name is taken, suffix is raised before
      // the name is rebuilt, so the candidates run "Indikator", "Indikator 2", "Indikator 3" and
      // never "Indikator 1".
      int suffix = 1;
      String indicatorName;
      // Append an increasing number until the name is not taken in the catalog
      for(indicatorName = baseName; hasIndicatorNamed(catalog, indicatorName); indicatorName = baseName + " " + suffix) {
         ++suffix;
      }

      // Every report type returned by ReportType.getAvailable is entered as a key with a null
      // value.
      HashMap reportTypes = new HashMap();
      Iterator typeIterator = ReportType.getAvailable().iterator();

      while(typeIterator.hasNext()) {
         ReportType type = (ReportType)typeIterator.next();
         reportTypes.put(type, null);
      }

      Language language = catalog.language;
      QuestionIndicator indicator = new QuestionIndicator(language, catalog, new LocalizedText(catalog.language, indicatorName, true), null, MeanOfMeansIndicator.getInstance(), reportTypes, questions);
      this.actionSink.onItemChanged(indicator, (Block)null);
   }

   /**
    * Casts each entry of catalog.blocks to QuestionIndicator and returns true at the first whose
    * heading text matches under collation; an empty catalog gives false.
    */
   private static boolean hasIndicatorNamed(QuestionCatalog catalog, String testName) {
      Iterator blockIterator = catalog.blocks.iterator();

      QuestionIndicator ind;
      do {
         if(!blockIterator.hasNext()) {
            return false;
         }

         ind = (QuestionIndicator)blockIterator.next();
      } while(!Messages.equalsCollated(ind.getHeadingText(), testName));

      return true;
   }

   @Override
   public final String getTitle() {
      return "Neuem Indikator hinzufügen";
   }

   @Override
   public final String getLabel() {
      return "Neuem Indikator hinzufügen";
   }

   @Override
   public final String getName() {
      return "Fragen einem neuen Indikator hinzufügen";
   }

   /**
    * Returns null when the selection can be used, and otherwise the text to show: a fixed message
    * for null or empty input, the catalog label when the first block's catalog is shuffled and not
    * owned by the current user, or a message at the first block that carries no question. Only the
    * first block's catalog is checked.
    */
   public static String findSelectionError(Collection selection) {
      if(selection == null) {
         return "Objekt kann nicht zu einem Indikator hinzugefügt werden.";
      } else if(selection.isEmpty()) {
         return "Kein Element gewählt";
      } else {
         boolean firstPaper = true;
         Iterator selectionIterator = selection.iterator();

         while(selectionIterator.hasNext()) {
            Block pap = (Block)selectionIterator.next();
            if(firstPaper) {
               QuestionCatalog cat = pap.getCatalog();
               if(cat != null && cat.shuffle && !cat.isOwnedByCurrentUser()) {
                  return cat.getCatalogLabel();
               }

               firstPaper = false;
            }

            if(pap.getImageInfo() == null) {
               return "Nur Fragen können einem neuen Indikator hinzugefügt werden.";
            }
         }

         return null;
      }
   }

   @Override
   public final String checkSelection(Object selection) {
      // The argument is cast to Collection, so any other type fails with ClassCastException.
      return findSelectionError((Collection)selection);
   }

   @Override
   public final void execute(Object o) {
      this.createIndicatorFromSelection((Collection)o);
   }
}
