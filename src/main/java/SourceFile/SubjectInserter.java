/*
 * Store for subject rows: builds blank cached Subject instances by id, names the id sequence, and
 * prepares the INSERT for a SubjectData; selecting through it is not supported.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Types;

final class SubjectInserter
   extends DbEntityStore {
   @Override
   final PreparedStatementWrapper prepareSelect(Subject toSave) {
      throw new UnsupportedOperationException();
   }

   @Override
   final String getSequenceName() {
      return "fachseq";
   }

   @Override
   final PreparedStatementWrapper prepareInsert(Object key) {
      return buildInsertStatement((SubjectData) key);
   }

   @Override
   public final Loadable create(final Object args) {
      final Integer id = (Integer) args;
      // The new instance carries only its id; name and the other fields are unset.
      Subject returnVal = new Subject((byte) 0);
      returnVal.data.id = id;
      returnVal.dispose();
      return returnVal;
   }

   private static PreparedStatementWrapper buildInsertStatement(
         SubjectData data) {
      // The name is cut to 50 characters and written back into the passed data, so the caller sees
      // the stored name.
      data.name = Stuff.truncate(data.name, 50);
      final PreparedStatementWrapper stmt = Subject.db5.getPreparedStatement(
            "INSERT INTO fach (id, name, archived, parentid, place, note) VALUES " +
                  "(?,?,?,?,?,?)");
      // Parameters 2 to 6 are bound here; parameter 1, the id, is not set in this method. archived
      // and place are unboxed.
      stmt.setString(2, data.name);
      stmt.setInt(3, data.archived.booleanValue() ? 1 : 0);
      if (data.parent != null) {
         stmt.setInt(4, data.parent.getId().intValue());
      } else {
         stmt.setNull(4, Types.INTEGER);
      }
      stmt.setInt(5, data.place.intValue());
      if (data.note != null) {
         stmt.setString(6, data.note);
      } else {
         stmt.setNull(6, Types.VARCHAR);
      }
      return stmt;
   }

}
