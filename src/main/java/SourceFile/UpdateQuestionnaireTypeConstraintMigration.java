/*
 * Migration that widens the questionnaire_type_valid check on the questionnare table so that type
 * must lie between 0 and 5 inclusive. It drops the old constraint and then adds the new one, each
 * time passing the SQL through helper.applyReplacements and running it on its own Statement.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Replace the questionnaire type constraint so that types 0 to 5 are allowed
 */
public final class UpdateQuestionnaireTypeConstraintMigration extends Migration {
	@Override
	public final String getName() {
		return "xml_questtype_pdfform";
	}

	@Override
	public final Date getDate() {
		return new GregorianCalendar(2021, 5, 5, 14, 0).getTime();
	}

	@Override
	public final void migrate(Connection conn, SqlDialect helper, SchemaUpdateDialog mctx) throws SQLException {
		// drop old constraint
		String sqlTemplate = "ALTER TABLE questionnare DROP CONSTRAINT questionnaire_type_valid";
		String sql = helper.applyReplacements(sqlTemplate);
		// try-with-resources closes the statement even when executeUpdate throws, and the drop
		// must run first because a constraint with the same name cannot be added while the old one
		// exists.
		try (Statement stmt = conn.createStatement()) {
			stmt.executeUpdate(sql);
		}
		// add new constraint
		sqlTemplate = "ALTER TABLE questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 5))";
		// Under the new check, type 5 is accepted, while -1 or 6 is rejected on insert or update.
		sql = helper.applyReplacements(sqlTemplate);
		try (Statement stmt = conn.createStatement()) {
			stmt.executeUpdate(sql);
		}
	}
}
