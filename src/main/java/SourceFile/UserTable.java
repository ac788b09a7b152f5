/*
 * Maps users to the benutzer table. Inserts bind a NamedOption into a prepared statement,
 * getSequenceName names benutzerseq, and create builds a User that holds only its id.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Types;

final class UserTable extends DbEntityStore {

    @Override
    final PreparedStatementWrapper prepareSelect(Subject subject) {
        // Selecting by subject is not supported and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    final PreparedStatementWrapper prepareInsert(Object data) {
        return bindInsert((NamedOption) data);
    }

    /**
     * Binds parameters 2 to 9, passing the code through Stuff.toDbString. Parameter 1, the id, is
     * not bound here, and a missing person becomes SQL NULL.
     */
    private static PreparedStatementWrapper bindInsert(NamedOption data) {
        Database database = Initializer.getDbmsHolder();
        PreparedStatementWrapper ps = database.getPreparedStatement(
                "INSERT INTO benutzer (id,name,passwordrep,areaCoordination,areaRole,fullname,email,telefon,personid)" +
                " VALUES (?,?,?,?,?,?,?,?,?)");
        ps.setString(2, data.name);
        ps.setString(3, Stuff.toDbString(data.code));
        ps.setBoolean(4, data.active);
        ps.setString(5, data.owner.dbId);
        ps.setString(6, data.title);
        ps.setString(7, data.description);
        ps.setString(8, data.label);
        if (data.parent == null) {
            ps.setNull(9, Types.INTEGER);
        } else {
            ps.setInt(9, data.parent.getId());
        }
        return ps;
    }

    @Override
    public final Loadable create(Object data) {
        Integer userId = (Integer) data;
        User user = new User((byte) 0);
        user.data.key = userId;
        user.dispose();
        return user;
    }

    @Override
    final String getSequenceName() {
        return "benutzerseq";
    }
}
