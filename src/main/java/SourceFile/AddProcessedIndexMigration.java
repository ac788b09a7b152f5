/*
 * Migration that speeds lookups on rawdata.processed by creating one index with a single CREATE
 * INDEX statement.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

public final class AddProcessedIndexMigration extends Migration {
	@Override
	public final String getName() {
		return "addprocessedindex";
	}

	@Override
	public final Date getDate() {
		return new GregorianCalendar(2013, 10, 21, 16, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// In most databases this fails if an index with this name already exists.
		executeUpdateSql(conn, helper, "CREATE INDEX rawdata_processed_index ON rawdata (processed)");
	}
}
