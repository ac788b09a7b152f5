/*
 * Migration that indexes the frageid column of rawdata, kommentar, imagecomment and
 * indikatortofragen, issuing one CREATE INDEX per table, in turn, through executeUpdateSql.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

public final class AddQuestionIdIndicesMigration extends Migration {
	@Override
	public final String getName() {
		return "questionid_indices";
	}

	@Override
	public final Date getDate() {
		return new GregorianCalendar(2013, 5, 3, 16, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// Each statement runs separately, and a SQLException from any of them leaves migrate at
		// once, so the indices after it are not created.
		executeUpdateSql(conn, helper, "CREATE INDEX rawdata_frageid_index ON rawdata(frageid)");
		executeUpdateSql(conn, helper, "CREATE INDEX kommentar_frageid_index ON kommentar(frageid)");
		executeUpdateSql(conn, helper, "CREATE INDEX imagecomment_frageid_index ON imagecomment(frageid)");
		executeUpdateSql(conn, helper, "CREATE INDEX indikatortofragen_frageid_index ON indikatortofragen(frageid)");
	}
}
