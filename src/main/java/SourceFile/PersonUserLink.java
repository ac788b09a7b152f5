/*
 * Lazily finds the user whose benutzer row points to this person. The link is read-only, so saving
 * writes nothing.
 */
package SourceFile;

import java.sql.Connection;

/**
 * Performs deferred loading of the user linked to a person.
 *
 */
public final class PersonUserLink extends LazyLoadable {

    private User user;

    /**
     * Creates a new link for the given person.
     * @param syncRoot person
     */
    public PersonUserLink(Person syncRoot) {
        super(syncRoot);
    }

    /**
     * Looks up the user by the person's id and returns false, leaving user unchanged, when the
     * statement reports an exception.
     */
    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper stmt = null;

        try {

            stmt =
                LOG_CONFIG
                    .getPreparedStatement("SELECT id FROM benutzer WHERE "
                        + "personid=?");
            stmt.setInt(1, ((Person) syncRoot).getId().intValue());
            ResultSetWrapper rs = stmt.executeQuery();
            if (stmt.hasException()) {
                return false;
            }
            // Only the first matching row is used; no row means the person has no user.
            if (rs.next()) {
                user = User.findById(rs.getInt(1));
            } else {
                user = null;
            }
        } finally {
            LOG_CONFIG.returnPreparedStatement(stmt);
        }

        return true;
    }

    /**
     * Nothing to write: the link lives in benutzer and is only read here.
     */
    @Override
    protected final void onSave(Connection conn) {

    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    /**
     * Loads on first call, so the database is queried at most once per load.
     */
    public final boolean hasUser() {
        ensureLoaded();
        if (user != null) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isLinked() {
        return hasUser();
    }

    public final boolean isSet() {
        return hasUser();
    }
}
