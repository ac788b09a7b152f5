/*
 * Migration that adds a two-character preflang column to the person table by passing the table,
 * column, SQL type and the default "de" to the dialect's addColumn.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Add column preflang to person table
 */
public class AddPersonPreflangMigration extends Migration {
	static {
		Logger.getLogger(AddPersonPreflangMigration.class);
	}

	@Override
	public final String getName() {
		return "preflang_person";
	}

	@Override
	public final Date getDate() {
		// The month argument is zero-based, so 1 is the second month.
		return new GregorianCalendar(2014, 1, 13, 17, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// Default to German.
		helper.addColumn(conn, "person", "preflang", "VARCHAR(2)", "de");
	}
}
