/*
 * Migration that adds two columns to resultparam: a short mimetype text column and a binaryvalue
 * BYTEA column. Each ALTER text first passes through the dialect's applyReplacements and then runs
 * on its own Statement.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Adds mime type and binary value columns to resultparam.
 */
public final class BinaryDbParamMigration extends Migration
{
	@Override
	public final String getName()
	{
		return "binary_dbparam";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2013, 3, 21, 23, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		String sql = "ALTER TABLE resultparam ADD COLUMN mimetype VARCHAR(30)";
		sql = dbHelper.applyReplacements(sql);
		Statement stm = con.createStatement();
		// Closing in finally releases the statement even when the ALTER fails. The SQLException
		// still propagates, so in that case the second column is never added.
		try
		{
			stm.executeUpdate(sql);
		}
		finally
		{
			stm.close();
		}

		sql = "ALTER TABLE resultparam ADD COLUMN binaryvalue BYTEA";
		sql = dbHelper.applyReplacements(sql);
		stm = con.createStatement();
		try
		{
			stm.executeUpdate(sql);
		}
		finally
		{
			stm.close();
		}
	}
}
