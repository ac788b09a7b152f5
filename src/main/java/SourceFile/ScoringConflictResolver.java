/*
 * Applies a ScoringConflictDialog's choices when refresh runs. Scorings the dialog marks for
 * deletion leave the pending list, and kept records leave the second list and are deleted where
 * canDelete allows. Keyed scorings that ScoringRecord.isRemovable accepts are dropped. Every
 * remaining scoring is then inserted through ScoringRecord.store and loaded by its new id, and the
 * lists are changed in place.
 */
package SourceFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ScoringConflictResolver implements CompletionListener
{
   private ScoringConflictDialog resolvedSet;
   private List scorings;
   private List secretariats;
   private HashMap scoringByKey;

   ScoringConflictResolver( ScoringConflictDialog resolvedSet, List scorings, List secretariats, HashMap scoringByKey )
   {
      this.resolvedSet=resolvedSet;
      this.scorings=scorings;
      this.secretariats=secretariats;
      this.scoringByKey=scoringByKey;
   }

   public final void refresh()
   {
      // Deletions run first so that the insert loop below never stores a scoring the dialog marked
      // for deletion.
      for(Scoring scoring : (List<Scoring>) resolvedSet.toDelete)
      {
         scorings.remove(scoring);
      }

      for(ScoringRecord scoring : (List<ScoringRecord>) resolvedSet.toKeep)
      {
         secretariats.remove(scoring);

         if(scoring.canDelete())
         {
            scoring.delete();
         }
      }

      /* verarbeite Konfliktlösungen */
      for(Scoring scoring : (Set<Scoring>) scoringByKey.keySet())
      {
         if(scorings.contains( scoring ))
         {
            if(ScoringRecord.isRemovable( scoring ))
            {
               scorings.remove(scoring);
               continue;
            }
         }

      }

      /* verbleibende Scorings einfügen */
      for(Iterator iterator = scorings.iterator(); iterator.hasNext();)
      {
         Scoring scoring = (Scoring) iterator.next();

         ScoringRecord.loadFromDB2(Integer.valueOf(ScoringRecord.store.insertRecord(scoring)));

         iterator.remove();
      }

      if(!scorings.isEmpty())
      {
         ScoringRecord.LOG.error("Still unresolved conflicts left after resolving scoring " +
                                 "conflicts");
      }

      ScoringRecord.saveCustomRules();
   }
}
