package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

public final class AddTutorToQuestionBlockMigration extends Migration {
	@Override
	public final String getName() {
		return "addtutortoqb";
	}

	@Override
	public final Date getDate() {
		return new GregorianCalendar(2013, 6, 28, 12, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// add tutor column to questionblock
		executeUpdateSql(conn, helper, "ALTER TABLE questionblock ADD COLUMN tutor BOOLEAN");
		// set all to false
		PreparedStatement l_stmt;
		// Every row is first set to false, so rows the next update does not match hold false
		// instead of NULL.
		l_stmt = prepareStatement(conn, helper, "UPDATE questionblock SET tutor=?");
		l_stmt.setBoolean(1, false);
		l_stmt.executeUpdate();
		// find question blocks where the (original) first question is of type 4, order 1, and tutor is 1
		// in those cases, set tutor in questionblock to true
		l_stmt = prepareStatement(conn, helper, "UPDATE questionblock SET tutor=? WHERE parentid IS NOT NULL AND id IN ( SELECT questionblockid FROM frage WHERE typ=4 AND reihenfolge=1 AND tutor=1 )");
		// This must run after the reset, or it would be overwritten. Only blocks with a parentid
		// can become true.
		l_stmt.setBoolean(1, true);
		l_stmt.executeUpdate();
		// now add the default value
		helper.addColumnWithZeroFallback(conn, "questionblock", "tutor", "BOOLEAN");
	}
}
