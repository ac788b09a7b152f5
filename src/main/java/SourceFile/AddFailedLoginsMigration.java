/*
 * Migration that adds a nullable integer failedlogins column to the benutzer table with one ALTER
 * TABLE run through executeUpdateSql, giving no default, so rows that already exist hold NULL.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Add failedlogins column to user table.
 */
public class AddFailedLoginsMigration extends Migration {
	static {
		Logger.getLogger(AddFailedLoginsMigration.class);
	}

	@Override
	public final @NonNls String getName() {
		return "addfailedlogin";
	}

	@Override
	public final Date getDate() {
		// GregorianCalendar months are zero-based, so 5 here means the sixth month, and the time
		// is read in the JVM default time zone.
		return new GregorianCalendar(2013, 5, 4, 22, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// Simply add a column.
		executeUpdateSql(conn, helper, "ALTER TABLE benutzer ADD COLUMN failedlogins INT");
	}
}
