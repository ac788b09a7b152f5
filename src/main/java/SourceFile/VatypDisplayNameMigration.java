/*
 * Migration that adds a displayname VARCHAR(30) column to vatyp and copies each row's name into
 * it. It then calls the dialect's addColumnWithEmptyDefault on the same column.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Add 'display name' to vatyp, initially set value to 'name'.
 *
 */
public class VatypDisplayNameMigration extends Migration
{
	private static final Logger log = Logger.getLogger(VatypDisplayNameMigration.class);

	@Override
	public final String getName()
	{
		return "vatyp_displayname";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2014, 1, 27, 17, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		String sql;

		sql = "ALTER TABLE vatyp ADD COLUMN displayname VARCHAR(30)";
		executeUpdateSql(con, dbHelper, sql);

		// set value
		sql = "UPDATE vatyp SET displayname=name";
		// A single UPDATE copies name into displayname for every existing row, so existing rows
		// start with displayname equal to name.
		executeUpdateSql(con, dbHelper, sql);

		// apply empty default
		dbHelper.addColumnWithEmptyDefault(con, "vatyp", "displayname", "VARCHAR(30)");
	}
}
