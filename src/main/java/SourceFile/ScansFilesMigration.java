/*
 * Migration that adds two nullable BYTEA columns, tifffile and recfile, to the scans table, each
 * through its own executeUpdateSql call. If the first ALTER throws, the second one is not run.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Add image file columns to scans.
 *
 */
public final class ScansFilesMigration extends Migration
{
	@Override
	public final String getName()
	{
		return "scans_files";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2013, 8, 26, 12, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		// add scan file columns
		String sql = "ALTER TABLE scans ADD COLUMN tifffile BYTEA";
		executeUpdateSql(con, dbHelper, sql);
		sql = "ALTER TABLE scans ADD COLUMN recfile BYTEA";
		executeUpdateSql(con, dbHelper, sql);
	}
}
