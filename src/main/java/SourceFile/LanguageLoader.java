/*
 * Lazily loads the distinct languages of all veranstaltung rows that belong to the evaluation.
 * getAllLanguages() merges them with the languages of evaluationLanguages.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class LanguageLoader extends LazyLoadable {
   private List languages = new ArrayList();

   private EvaluationLanguages evaluationLanguages;

   public LanguageLoader(Evaluation target, EvaluationLanguages languages) {
      super(target);
      evaluationLanguages = languages;
   }

   
   final List getAllLanguages() {
      ensureLoaded();
      // The evaluationLanguages entries come first. Loaded languages are appended only if
      // contains() does not already find them, so no language appears twice.
      List cupgLanguages = new ArrayList(evaluationLanguages.getLanguages());

      for (Iterator it = languages.iterator(); it.hasNext();) {
         Language item = (Language) it.next();
         if (!cupgLanguages.contains(item))
            cupgLanguages.add(item);

      }

      // The caller gets a read-only view of a fresh list, so neither source list can be changed
      // through it.
      return Collections.unmodifiableList(cupgLanguages);

   }
   /** The number of languages; see getAllLanguages. */
   final int getCount() {
      return getAllLanguages().size();
   }

   protected final boolean loadData() {
      PreparedStatementWrapper stmt = null;
      ResultSetWrapper res = null;

      try {

         stmt = LOG_CONFIG
               .getPreparedStatement("SELECT DISTINCT lang FROM veranstaltunglanguages,veranstaltung"
                     + " WHERE veranstaltung.id=veranstaltunglanguages.veranstaltungid AND veranstaltung.evalid=?;");

         stmt.setInt(1, ((Evaluation) syncRoot).getId().intValue());

         res = stmt.executeQuery();
         if (stmt.hasException())
            return false;

         // Cleared only after the query succeeded. A failed query leaves the previous list in
         // place.
         languages.clear();
         while (res.next()) {
            languages.add(Language.getLanguage(res
                  .getStringByName("lang")));
         }
      } finally {
         LOG_CONFIG.returnPreparedStatement(stmt);
      }

      return true;

   }

   /**
    * There is nothing to write, because the languages are only derived from course rows.
    */
   public final boolean doSave() {
      return true;
   }


}
