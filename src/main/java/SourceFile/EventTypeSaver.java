/*
 * Builds the insert for a new vatyp row from an EventType and creates CourseType objects for given
 * ids; selecting through this store is not supported.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Types;

final class EventTypeSaver extends DbEntityStore {

	private static PreparedStatementWrapper buildInsert(EventType type) {
		PreparedStatementWrapper ps = CourseType.database.getPreparedStatement("INSERT INTO VATyp " +
				"(id,name,displayname,evalid,pqsid) VALUES (?,?,?,?,?)");
		// Both names are cut to 30 characters on the passed object itself, so the caller's
		// EventType keeps the shortened values; parameter 1, the id, is not bound here.
		type.name = Stuff.truncate(type.name, 30);
		type.displayName = Stuff.truncate(type.displayName, 30);
		ps.setString(2, type.name);
		ps.setString(3, type.displayName);
		ps.setInt(4, type.evaluation.getId().intValue());
		if (type.pqsId == null) {
			ps.setNull(5, Types.INTEGER);
		} else {
			ps.setInt(5, type.pqsId.id.intValue());
		}
		return ps;
	}	

	final String getSequenceName() {
		return "vatypseq";
	}
	
	final PreparedStatementWrapper prepareSelect(Subject filter) {
		throw new UnsupportedOperationException();
	}
	
	final PreparedStatementWrapper prepareInsert(Object data) {
		return buildInsert((EventType) data);
	}

	public final Loadable create(Object recordId) {
		CourseType t = new CourseType((byte) 0);
		t.recordData.id = (Integer) recordId;
		t.dispose();
		return t;
	}	
}
