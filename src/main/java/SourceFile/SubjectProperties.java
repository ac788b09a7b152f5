/*
 * Lazily loaded set of the property keys stored for one subject in the properties table; both save
 * hooks do nothing, so it only reads.
 */
package SourceFile;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

final class SubjectProperties
      extends LazyLoadable {
   Set keys = new HashSet();

   public SubjectProperties(final Subject obj) {
      super(obj);
   }

   @Override
   protected final void onSave(final Connection con) {
   }

   @Override
   protected final boolean loadData() {
      // Cleared first so that a reload replaces the keys instead of adding to them.
      keys.clear();
      PreparedStatementWrapper s = null;
      try {
         final String sql = "SELECT keyrep FROM properties WHERE fachid=?";
         s = LOG_CONFIG.getPreparedStatement(sql);
         s.setInt(1, ((Subject) syncRoot).getId().intValue());
         ResultSetWrapper rs = s.executeQuery();
         while (rs.next()) {
            keys.add(rs.getString(1));
         }
      } finally {
         LOG_CONFIG.returnPreparedStatement(s);

      }
      return true;
   }

   @Override
   protected final boolean doSave() {
      return true;
   }

   /**
    * Loads on first use, then answers from the cached set.
    */
   public final boolean hasKey(final String key) {
      ensureLoaded();
      return keys.contains(key);
   }

}
