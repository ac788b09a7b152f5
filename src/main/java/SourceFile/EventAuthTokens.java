/*
 * Loads the one type-5 token tied to a course through the authdomain and va2domain tables, and
 * deletes that token chain in onSave. getToken and getUniversalToken call ensureLoaded before
 * returning the cached field, and loadData fills that field. refreshToken, refresh and invalidate
 * all call reset. doSave writes nothing and returns true. onSave works on a caller-supplied
 * Connection: it deletes the tokens and their shortlinks, then the course's va2domain rows, then
 * the linked authdomain rows, and rethrows any failure unchecked through sneakyThrow.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public final class EventAuthTokens extends LazyLoadable {

    /**
     * Holds the token found by the last load, or null when no row matched.
     */
    private Token token;
   public EventAuthTokens(Course2 event) {
      super(event);
   }

    @Override
    protected final boolean loadData() {
      ResultSetWrapper result;
      // A course without an id has nothing to join on, so the load reports false and the token
      // stays as it was.
      if (((Course2) this.syncRoot).getId() == null) {
         return false;
      } else {
         result = LOG_CONFIG.query("SELECT textrep from token, authdomain, va2domain WHERE tokentyp=5 AND token.authdomainid=authdomain.id AND authdomain.id = va2domain.authdomainid AND va2domain.veranstaltungid=" + ((Course2) this.syncRoot).getId());
         // Only the first matching row is used. Its textrep is resolved with Token.find, and any
         // further rows are ignored.
         if (result.next()) {
            String name = result.getStringByName("textrep");
            this.token = Token.find(name);
         } else {
            this.token = null;
         }

         // Returns true whether or not a token was found, so a null token after loading means the
         // course has none.
         return true;
      }
   }

    public final Token getToken() {
      ensureLoaded();
      return this.token;
   }

    /** The course's universal token (type 5), or null. */
    public final Token getUniversalToken() {
      return getToken();
   }

    /** Reads the token again on the next access. */
    public final void refreshToken() {
      reset();
   }

    public final void refresh() {
      reset();
   }

    public final void invalidate() {
      reset();
   }

    @Override
    protected final boolean doSave() {
      return true;
   }

    @Override
    protected final void onSave(Connection connection) {
      PreparedStatement modStatement = null;
      PreparedStatement statement = null;
      PreparedStatement statement2 = null;
      try {
         // Fetches textrep and authdomain id for every type-5 token of the course, keyed by
         // data.id. Both are collected up front because the later deletes remove the rows this
         // join relies on.
         modStatement = connection.prepareStatement("SELECT textrep,authdomain.id from token, authdomain, va2domain WHERE tokentyp=5 AND token.authdomainid=authdomain.id AND authdomain.id = va2domain.authdomainid AND va2domain.veranstaltungid=?");
         modStatement.setInt(1, ((Course2) this.syncRoot).data.id);
         ResultSet rs = modStatement.executeQuery();
         ArrayList<Integer> domainIds = new ArrayList<>();
         ArrayList<String> tokens = new ArrayList<>();

         Iterator iterator;
         while(rs.next()) {
            tokens.add(rs.getString(1));
            domainIds.add(rs.getInt(2));
         }

         statement = connection.prepareStatement("DELETE FROM shortlink WHERE token=?");
         statement2 = connection.prepareStatement("DELETE FROM token WHERE textrep=?");
         iterator = tokens.iterator();

         String string;
         // For each token, its shortlink rows are deleted before the token row itself. Both
         // deletes match on the token's textrep.
         while(iterator.hasNext()) {
            string = (String)iterator.next();
            statement.setString(1, string);
            statement.executeUpdate();
            statement2.setString(1, string);
            statement2.executeUpdate();
         }

         statement.close();
         // The va2domain rows go before the authdomain rows. After this delete the domains could
         // no longer be found through the join, which is why their ids were captured earlier.
         statement = connection.prepareStatement("DELETE FROM va2domain WHERE veranstaltungid=?");
         statement.setInt(1, ((Course2) this.syncRoot).data.id);
         statement.executeUpdate();
         statement.close();
         statement = connection.prepareStatement("DELETE FROM authdomain WHERE id=?");
         iterator = domainIds.iterator();

         while(iterator.hasNext()) {
            Integer integer = (Integer)iterator.next();
            statement.setInt(1, integer);
            statement.executeUpdate();
         }
      } catch (Throwable e) {
         // Lets a checked SQLException escape, since onSave declares no exceptions.
         throw sneakyThrow(e);
      } finally {
         Database.closeStatements(modStatement, statement, statement2);
      }

   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown unchanged. The
      // RuntimeException return type only lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
