/*
 * Keeps the key/value attribute rows of one indicator in a map that is loaded lazily from
 * indikatoratt. Reads go through getAttribute after ensureLoaded. setAttribute changes an existing
 * key only in memory, and doSave's UPDATE writes it later, but it inserts a new key at once.
 * onSave removes all of the indicator's attribute rows through the connection it is given.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;

final class IndicatorAttributes extends LazyLoadable {
    /**
     * Maps keyrep to value. Only loadData and setAttribute fill it.
     */
    private HashMap attributes = new HashMap();

    public IndicatorAttributes(IndicatorItem indi) {
        super(indi);
    }

    /**
     * Clears the map first so a reload never keeps stale keys. Returns false if the query failed,
     * leaving the map empty. The finally block hands the statement back even on that early return.
     */
    protected final boolean loadData() {
        PreparedStatementWrapper stmt = null;

        try {
            attributes.clear();

            stmt = database.getPreparedStatement("SELECT keyrep, value FROM indikatoratt WHERE indikatorid=?");
            stmt.setInt(1, ((IndicatorItem)syncRoot).getId().intValue());

            final ResultSetWrapper rs = stmt.executeQuery();
            if (stmt.hasException()) {
                return false;
            }

            while (rs.next()) {
                final String key = rs.getStringByName("keyrep");
                final String value = rs.getStringByName("value");

                attributes.put(key, value);
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }

        return true;
    }

    /**
     * Reuses one UPDATE for every key. Each loop binds only parameters 1 and 3, because the id in
     * parameter 2 stays fixed. Stops at the first failed update and returns false, and rows
     * already updated stay updated.
     */
    protected final boolean doSave() {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement("UPDATE indikatoratt SET value=?  WHERE indikatorid=? AND keyrep=?");
            stmt.setInt(2, ((IndicatorItem)syncRoot).getId().intValue());

            final Iterator i = attributes.keySet().iterator();
            while (i.hasNext()) {
                final String key = (String)i.next();
                stmt.setString(3, key);
                stmt.setString(1, (String)attributes.get(key));
                stmt.executeUpdate();

                if (stmt.hasException()) {
                    return false;
                }
            }
        }
        finally {
            database.returnPreparedStatement(stmt);
        }

        return true;
    }

    /**
     * Returns the empty string, not null, for a key that was never stored; for example, asking for
     * "color" with no such row gives "".
     */
    public final String getAttribute(String key) {
        ensureLoaded();

        if (attributes.containsKey(key)) {
            return (String)attributes.get(key);
        }
        else {
            return "";
        }
    }

    public final void setAttribute(String key, String value) {
        ensureLoaded();
        if (attributes.containsKey(key)) {
            attributes.put(key, value);
        }
        else {
            // A new key is inserted into the table immediately, outside doSave. It is added to the
            // map only after executeUpdate returns.
            PreparedStatementWrapper stmt = null;
            try {
                stmt = database.getPreparedStatement("INSERT INTO indikatoratt " +
                        " (indikatorid,keyrep,value) VALUES (?,?,?)");

                stmt.setInt(1, ((IndicatorItem)syncRoot).getId().intValue());
                stmt.setString(2, key);
                stmt.setString(3, value);
                stmt.executeUpdate();

                attributes.put(key, value);
            }
            finally {
                database.returnPreparedStatement(stmt);
            }

        }
        // Runs on both branches, so doSave later writes changed values of existing keys too.
        markModified();
    }

    /**
     * Deletes every attribute row of this indicator on the caller's connection and closes the
     * statement in finally. Any failure, checked or not, is rethrown unchecked.
     */
    protected final void onSave(Connection connection) {
        PreparedStatement removeOld = null;
        try {
            removeOld = connection.prepareStatement("DELETE FROM indikatoratt WHERE indikatorid=?");

            removeOld.setInt(1, ((IndicatorItem)syncRoot).data.id.intValue());
            removeOld.executeUpdate();
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
        finally {
            Database.closeStatements(removeOld);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, and T is inferred as RuntimeException at the call site, so a
        // checked exception escapes without a throws clause. The return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
