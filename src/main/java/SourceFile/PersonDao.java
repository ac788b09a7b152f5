/*
 * Supplies the person-specific SQL and object creation to DbEntityStore: the sequence name, an
 * INSERT built from a ParticipantInfo, the ordered id list of one subject and a bare Person that
 * holds only its id. Person.create goes through insertRecord and Person.loadAllForSubject through
 * loadList, so these hooks decide what a new row holds and in which order lists come back.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Types;

final class PersonDao extends DbEntityStore {

    private static PreparedStatementWrapper buildInsertStatement(ParticipantInfo data) {

        PreparedStatementWrapper stmt;

        // Cuts the text fields to their column lengths in place, so the caller's ParticipantInfo
        // keeps the shortened values after the insert.
        data.key = Stuff.truncate(data.key, 100);
        data.title = Stuff.truncate(data.title, 30);
        data.lastName = Stuff.truncate(data.lastName, 100);
        data.firstName = Stuff.truncate(data.firstName, 100);
        data.email = Stuff.truncate(data.email, 40);
        stmt =
            Person.database
                .getPreparedStatement("INSERT INTO person "
                    + "(id,email,name,vorname,sekretariat,"
                    + "zusatz,resultspublic,archived,fachid,title,"
                    + "free1,free2,free3,extid,preflang) "
                    + "VALUES (?,?,?,?,?," + "?,?,?,?,?," + "?,?,?,?,?)");

        // Binds parameters 2 to 15 only and leaves the id placeholder unbound.
        stmt.setString(2, data.key);
        stmt.setString(3, data.lastName);
        stmt.setString(4, data.firstName);
        // A person without secretariat (Secretariat.none) gets SQL NULL rather than an id.
        if (data.group != Secretariat.none) {
            stmt.setInt(5, data.group.getId().intValue());
        } else {
            stmt.setNull(5, Types.INTEGER);
        }

        // The ParticipantInfo fields are stored crosswise: key goes to the email column and email
        // to the zusatz column, matching Person.readRow.
        stmt.setString(6, data.email);
        stmt.setInt(7, data.flagOne.booleanValue() ? 1 : 0);
        stmt.setInt(8, data.flagTwo.booleanValue() ? 1 : 0);
        stmt.setInt(9, data.status.getId().intValue());
        stmt.setString(10, data.title);

        // getAnswer is 1-based here, so answers 1 to 3 fill free1 to free3.
        stmt.setString(11, data.getAnswer(1));
        stmt.setString(12, data.getAnswer(2));
        stmt.setString(13, data.getAnswer(3));

        stmt.setNullableString(14, data.comment);
        stmt.setString(15, data.language.getTwoLetterCode());

        return stmt;
    }

    @Override
    final String getSequenceName() {
        return "personseq";
    }

    @Override
    final PreparedStatementWrapper createListStatement(Subject subject) {
        PreparedStatementWrapper stmt;

        // Lists only ids, sorted by last name, for one subject.
        stmt =
            Person.database.getPreparedStatement("SELECT id FROM "
                + "person WHERE fachid=? " + "ORDER BY name");
        stmt.setInt(1, subject.getId().intValue());
        return stmt;
    }

    @Override
    final PreparedStatementWrapper createInsertStatement(Object data) {
        return buildInsertStatement((ParticipantInfo) data);
    }

    /**
     * Builds a person with only its id set; dispose is called before it is returned, and every
     * getter in Person calls ensureLoaded before reading values.
     */
    @Override
    public final Loadable createInstance(final Object id) {
        Integer personId = (Integer) id;
        Person p = new Person((byte) 0);
        p.values.id = personId;
        p.dispose();
        return p;
    }
}
