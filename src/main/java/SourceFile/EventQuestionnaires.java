/*
 * Reads the questionnaires whose genericid equals the course id, as a read-only list. loadData
 * returns false when the course has no id or the wrapper reports an error. Otherwise it refills
 * the list through Questionnaire.findById. doSave and onSave write nothing. Both getters call
 * ensureLoaded first.
 */
package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventQuestionnaires extends LazyLoadable {

    private List questionnaires = new ArrayList();
   public EventQuestionnaires(Course2 event) {
      super(event);
   }

    @Override
    protected final boolean loadData() {
      ResultSetWrapper result;
      if (((Course2) this.syncRoot).getId() == null) {
         return false;
      } else {
         PreparedStatementWrapper statement = null;

         try {
            statement = LOG_CONFIG.prepare("SELECT id FROM questionnare WHERE genericid=?");
            statement.setInt(1, ((Course2) this.syncRoot).getId().intValue());
            result = statement.executeQuery();
            if (statement.hasException()) {
               return false;
            }

            // Cleared before refilling so that a reload does not append duplicates.
            this.questionnaires.clear();
            while (result.next()) {
               Questionnaire q = Questionnaire.findById(result.getInt(1));
               this.questionnaires.add(q);
            }
         } finally {
            LOG_CONFIG.close(statement);
         }

         return true;
      }
   }

    @Override
    protected final boolean doSave() {
      return true;
   }

    @Override
    protected final void onSave(Connection connection) {
   }

   public final int getQuestionnaireCount() {
      ensureLoaded();
      return this.questionnaires.size();
   }

   public final List getQuestionnaires() {
      ensureLoaded();
      // Returns a read-only view of the field, so callers cannot change it but do see the list
      // refilled by later reloads.
      return Collections.unmodifiableList(this.questionnaires);
   }
}
