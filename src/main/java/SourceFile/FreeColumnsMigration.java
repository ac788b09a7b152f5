/*
 * Migration that adds five nullable, unbounded VARCHAR columns, free6 through free10, to the
 * veranstaltung table. It issues one ALTER TABLE per column through the inherited
 * executeUpdateSql.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Add 5 free columns to veranstaltung.
 *
 */
public class FreeColumnsMigration extends Migration
{
	private static final Logger log = Logger.getLogger(FreeColumnsMigration.class);

	@Override
	public final String getName()
	{
		return "add_free_columns_to_va";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2016, 6, 21, 10, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		String tn = "veranstaltung", c6 = "free6", c7 = "free7",
			   c8 = "free8", c9 = "free9", c10 = "free10";

		// The columns are added in separate statements and in a fixed order. If one ALTER throws,
		// the exception propagates and the later columns are not added.
		executeUpdateSql(con, dbHelper, "ALTER TABLE " + tn + " ADD COLUMN " + c6 + " VARCHAR");
		executeUpdateSql(con, dbHelper, "ALTER TABLE " + tn + " ADD COLUMN " + c7 + " VARCHAR");
		executeUpdateSql(con, dbHelper, "ALTER TABLE " + tn + " ADD COLUMN " + c8 + " VARCHAR");
		executeUpdateSql(con, dbHelper, "ALTER TABLE " + tn + " ADD COLUMN " + c9 + " VARCHAR");
		executeUpdateSql(con, dbHelper, "ALTER TABLE " + tn + " ADD COLUMN " + c10 + " VARCHAR");
	}
}
