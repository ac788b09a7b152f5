/*
 * Stores new participant rows: prepareInsert binds a ParticipantData's fields into an INSERT
 * statement on the participant table. getSequenceName names "benutzerseq", and create wraps an id
 * as a ParticipantRecord. prepareSelect throws, so the class only inserts and never reads rows
 * back.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Types;

final class ParticipantInsertDao extends DbEntityStore {

    @Override
	final String getSequenceName() {
        // Sequence name returned for the id of new rows.
        return "benutzerseq";
    }

    @Override
	final PreparedStatementWrapper prepareSelect(Subject param) {
        // Reading is not offered here; any select through this store throws.
        throw new UnsupportedOperationException();
    }

    @Override
	final PreparedStatementWrapper prepareInsert(Object params) {
        ParticipantData data = (ParticipantData) params;
        return bindParticipant(data);
    }

    private static PreparedStatementWrapper bindParticipant(ParticipantData data) {
        // The twenty placeholders follow the column list, so each index is the column's position;
        // for example city is the ninth column and binds to index 9.
        PreparedStatementWrapper stmt = Initializer.getDbmsHolder().prepareStatement("INSERT INTO " + "participant" + " " +
                        "(id,salutation,title,lastname,firstname,co,street,zipcode,city,country,emailaddress,telephone1,telephone2,free1,free2,free3,free4,free5,token,projectid) " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // This method binds indexes 2 to 20; index 1, the id, is not set here.
        stmt.setStringOrNull(2, data.salutation, false);
        stmt.setStringOrNull(3, data.title, false);
        stmt.setStringOrNull(4, data.lastname, false);
        stmt.setStringOrNull(5, data.firstname, false);
        stmt.setStringOrNull(6, data.co, false);
        stmt.setStringOrNull(7, data.street, false);
        stmt.setStringOrNull(8, data.zipcode, false);
        stmt.setStringOrNull(9, data.city, false);
        stmt.setStringOrNull(10, data.country, false);
        stmt.setStringOrNull(11, data.emailAddress, false);
        stmt.setStringOrNull(12, data.telephone1, false);
        stmt.setStringOrNull(13, data.telephone2, false);
        stmt.setStringOrNull(14, data.free1, false);
        stmt.setStringOrNull(15, data.free2, false);
        stmt.setStringOrNull(16, data.free3, false);
        stmt.setStringOrNull(17, data.free4, false);
        stmt.setStringOrNull(18, data.free5, false);

        // A missing token is written as a SQL NULL of type VARCHAR; otherwise the token's text is
        // stored.
        if (data.token != null)
        {
            stmt.setString(19, data.token.data.text);
        } else {
            stmt.setNull(19, Types.VARCHAR);
        }

        // Needs a non-null project with a non-null id, or intValue throws NullPointerException.
        stmt.setInt(20, data.project.getId().intValue());
        return stmt;
    }

    @Override
	public final Loadable create(Object input) {
        Integer benutzerID = (Integer) input;
        // Builds a record carrying only the given id, then calls dispose on it before handing it
        // back.
        ParticipantRecord p = new ParticipantRecord((byte) 0);
        p.data.id = benutzerID;
        p.dispose();
        return p;
    }

}
