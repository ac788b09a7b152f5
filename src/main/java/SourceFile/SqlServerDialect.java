/*
 * Supplies SQL Server forms of the SqlDialect operations. Sequences are emulated as one-row tables
 * with a curseqval column: createSequence and filterStatement both create such tables, and
 * nextSequenceValue reads and increments them under SERIALIZABLE isolation. The constructor passes
 * SqlDialect regex pairs for type names and syntax. filterStatement then rewrites whole statements
 * that the pairs do not cover, such as sequences and unique constraints. Paging uses ROW_NUMBER
 * with TOP, and a column is renamed through sp_rename.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;

/**
 * The Class SqlServerDialect.
 */
public class SqlServerDialect extends SqlDialect {

	/** The select pattern. */
	@NonNls
	private static final Pattern selectPattern = Pattern.compile("^(?i:SELECT)");

	/**
	 * Instantiates a new SQL server dialect.
	 */
	public SqlServerDialect() {
		// Regex and replacement pairs for SqlDialect; more specific patterns are listed before
		// general ones. For example, VARCHAR(10000) maps to NVARCHAR(max) ahead of VARCHAR(n), and
		// VARCHAR(50) maps to NVARCHAR(50) through $1. The unique constraints become filtered
		// unique indexes that skip rows whose first column is null.
		super(new String[][]{{"xmlstring\\s+VARCHAR", "xmlstring     NVARCHAR(max)"},
																					{"VARCHAR\\(10000\\)", "NVARCHAR(max)"},
																					{"VARCHAR\\(([0-9]*)\\)", "NVARCHAR($1)"},
																					{" VARCHAR", " NVARCHAR(4000)"},
																				{"BOOLEAN", "BIT"}, {"TIMESTAMP", "DATETIME"},
																				{"ADD\\sCOLUMN", "ADD"}, {"BYTEA", "VARBINARY(max)"},
																				{"CREATE INDEX (.*) ON (.*)\\((UPPER|upper)\\((.*)\\)\\)", "CREATE INDEX $1 ON $2($4)"},
																				{"ALTER TABLE (.*) ADD CONSTRAINT (.*) UNIQUE *\\(([^,]+), *([^,]+)\\)", "CREATE UNIQUE INDEX $2 ON $1($3,$4) WHERE $3 IS NOT NULL;"},
																				//unique index that ignores null values
																				{"ALTER TABLE (.*) ADD CONSTRAINT (.*) UNIQUE *\\((.*)\\)", "CREATE UNIQUE INDEX $2 ON $1($3) WHERE $3 IS NOT NULL;"},
																				{"ALTER TABLE (.*) DROP CONSTRAINT (.*unique)", "DROP INDEX $2 ON $1;"}});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public int nextSequenceValue(final String sequenceName) {
		// Reads the current curseqval, increments it and commits, then returns the value read
		// before the increment; a table holding 7 yields 7 and is left at 8.
		Connection c = null;
		Database dbms = Initializer.getDbmsHolder();
		int l;
		try {
			c = dbms.getConnection2(SqlServerDialect.class);
			// The previous isolation level is kept so it can be put back afterwards.
			final int tl = c.getTransactionIsolation();
			// SERIALIZABLE keeps two callers from reading the same value between the read and the
			// update.
			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			l = 0;
			ResultSet rs;
			try (Statement st = c.createStatement()) {
				if ((rs = st
						.executeQuery("SELECT curseqval FROM " + sequenceName))
						.next()) {
					l = rs.getInt(1);

					st.executeUpdate("UPDATE " + sequenceName
							                    + " SET curseqval=curseqval+1");
					c.commit();
				}
			}
			finally {
				// Whatever was not committed is rolled back before the level is put back.
				if (!c.getAutoCommit()) {
					// This runs after the commit as well, and it discards an open transaction when
					// the table had no row or a statement failed, before the old level is put
					// back.
					c.rollback();
				}
				c.setTransactionIsolation(tl);
			}
		}
		catch (SQLException e) {
			// On an SQLException the connection is returned together with the error and 0 comes
			// back, the same as for an empty table.
			dbms.returnConnection2(c, e);
			return 0;
		}
		catch (Throwable t) {
			// Any other throwable still returns the connection, with no error attached, before
			// being rethrown.
			dbms.returnConnection2(c, null);
			throw t;
		}
		dbms.returnConnection2(c, null);
		return l;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String filterStatement(@NonNls String statement) {
		// The pairs from SqlDialect are applied first, then each pattern below. Each is tested
		// with matches() against the whole statement and needs the trailing semicolon. For
		// example, CREATE SEQUENCE s START WITH 5; becomes CREATE TABLE s (curseqval INT NOT
		// NULL);INSERT INTO s(curseqval) VALUES (5).
		statement = super.filterStatement(statement);
		Pattern p = Pattern.compile("CREATE SEQUENCE (\\w+) START WITH (\\d+);", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(statement);
		if (m.matches()) {
			String seqName = m.group(1);
			String startWith = m.group(2);
			statement = new StringBuilder().append("CREATE TABLE ").append(seqName).append(" (curseqval INT NOT NULL);INSERT INTO ").append(seqName).append("(curseqval) VALUES (").append(startWith).append(")")
					.toString();
		}
		// A sequence without START WITH gets a table that starts at 1.
		p = Pattern.compile("CREATE SEQUENCE (\\w+);", Pattern.CASE_INSENSITIVE);
		m = p.matcher(statement);
		if (m.matches()) {
			String seqName = m.group(1);
			statement = new StringBuilder().append("CREATE TABLE ").append(seqName).append(" (curseqval INT NOT NULL);INSERT INTO ").append(seqName).append("(curseqval) VALUES (1)")
					.toString();
		}
		p = Pattern.compile("CREATE INDEX (.*) ON (.*)\\((UPPER|upper)\\((.*)\\)\\);", Pattern.CASE_INSENSITIVE);
		m = p.matcher(statement);
		if (m.matches()) {
			//remove function call
			statement = new StringBuilder().append("CREATE INDEX ").append(m.group(1))
					.append(" ON ").append(m.group(2)).append("(")
					.append(m.group(4)).append(");").toString();
		}
		// For example, ALTER TABLE t ADD CONSTRAINT u UNIQUE (a, b); becomes CREATE UNIQUE INDEX u
		// ON t(a,b) WHERE a IS NOT NULL;, so only the first column is tested for null.
		p = Pattern.compile("ALTER TABLE (.*) ADD CONSTRAINT (.*) UNIQUE *\\(([^,]+), *([^,]+)\\);", Pattern.CASE_INSENSITIVE);
		m = p.matcher(statement);
		if (m.matches()) {
			//rewrite, ignore null values
			statement = new StringBuilder().append("CREATE UNIQUE INDEX ").append(m.group(2)).append(" ON ").append(m.group(1)).append("(")
					.append(m.group(3)).append(",").append(m.group(4)).append(") WHERE ").append(m.group(3)).append(" IS NOT NULL;").toString();
		}
		// A two-column constraint has already been turned into CREATE UNIQUE INDEX above, so only
		// single-column constraints reach this pattern.
		p = Pattern.compile("ALTER TABLE (.*) ADD CONSTRAINT (.*) UNIQUE \\((.*)\\);", Pattern.CASE_INSENSITIVE);
		m = p.matcher(statement);
		if (m.matches()) {
			//rewrite, ignore null values
			statement = new StringBuilder().append("CREATE UNIQUE INDEX ").append(m.group(2)).append(" ON ").append(m.group(1)).append("(")
					.append(m.group(3)).append(") WHERE ").append(m.group(3)).append(" IS NOT NULL;").toString();
		}
		return statement;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void createSequence(final Connection connection, @NonNls final String sequenceName, final int minValue) throws SQLException {
		// This builds the same table form as filterStatement, and the single row starts at
		// minValue.
		try (Statement st = connection.createStatement()) {
			st.executeUpdate("CREATE TABLE "
					                     + sequenceName + " (curseqval INT NOT NULL)");
			st.executeUpdate("INSERT INTO " + sequenceName + "(curseqval) VALUES ("
							               + minValue + ")");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NonNls
	final public String testQuery() {
		return "SELECT 1";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String dbmsName() {
		return "sqlserver";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String alterColumnSql(@NonNls final String tableName, @NonNls final String column, final String type) {
		// SQL Server needs the type restated in ALTER COLUMN, so the type is kept and only
		// nullability changes to NULL.
		return new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(column).append(" ").append(type).append(" NULL").toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String currentTimestampSql() {
		return "SELECT CURRENT_TIMESTAMP";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String driverClassName() {
		return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String limitClause() {
		// Returns a single space, so appending it leaves a query unlimited.
		return " ";
	}

	/**
	 * {@inheritDoc}
	 *
	 * Skips the first offset rows and selects the next limit ones.
	 */
	@Override
	final public String pagedSelect(@NonNls final String query, final int offsetInt, final int limitInt, final String orderBy,
	                                final boolean descending) {
		// The leading SELECT of the trimmed query is replaced, case-insensitively, by one that
		// adds a row-number column r_n_n. With query "SELECT a FROM t", offset 5000, limit 1 and orderBy "a" the result
		// is "SELECT TOP 1 * FROM (SELECT ROW_NUMBER() OVER (ORDER BY a) as r_n_n, a FROM t) xx
		// WHERE r_n_n>5000". A query that does not start with SELECT is embedded unchanged.
		StringBuilder sb = new StringBuilder().append("SELECT TOP ").append(limitInt).append(" * FROM (");

		// selectPattern is anchored at the start and matches SELECT case-insensitively, so only
		// the first SELECT of the trimmed query is replaced.
		sb.append(selectPattern.matcher(query.trim()).replaceFirst(new StringBuilder().append("SELECT ROW_NUMBER() OVER (ORDER BY ").append(orderBy).append(descending ? " DESC" : "").append(") as r_n_n,").toString()));
		// ROW_NUMBER counts from 1, so r_n_n>offset skips exactly offset rows.
		sb.append(") xx WHERE r_n_n>").append(offsetInt);
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NonNls
	final public String concatExpression(final String left, final String right, final String... others) {
		// SQL Server joins strings with +; for example, concatExpression("a","b","c") gives "
		// (a+b+c) ".
		String expr = new StringBuilder().append(" (").append(left).append("+").append(right).toString();
		for (final String other : others) {
			expr += "+" + other;
		}
		expr += ") ";
		return expr;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String[] alterColumnTypeStatements(final String tableName, String columnName, final String type,
	                                                final boolean preserveData) {
		// Surrounding double quotes are stripped so tmp can be prefixed; the CAST and DROP
		// statements below add the quotes back explicitly, so "col" in quotes gives tmpcol.
		if (columnName.startsWith("\"")) {
			columnName = columnName.substring(1, columnName.length());
		}
		if (columnName.endsWith("\"")) {
			columnName = columnName.substring(0, columnName.length() - 1);
		}

		String tmpColumnName = "tmp"+columnName;
		String addNewColumnStatement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD ").append(tmpColumnName)
				.append(" ").append(type).toString();

		String copyColumnStatement = null;
		if (preserveData) {
			copyColumnStatement = new StringBuilder().append("UPDATE ").append(tableName).append(" SET ").append(tmpColumnName).append(" = CAST(\"").append(columnName).append("\" AS")
					.append(" ").append(type).append(")").toString();
		}

		String dropColumnStatement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" DROP COLUMN \"").append(columnName).append("\"")
				.toString();

		// sp_rename takes the old name as table.column and the new bare name, with 'COLUMN' as its
		// object type.
		String renameColumnStatement = new StringBuilder().append("EXEC sp_rename '").append(tableName).append(".").append(tmpColumnName).append("', '").append(columnName).append("', 'COLUMN'").toString();

		return new String[]{addNewColumnStatement, copyColumnStatement, dropColumnStatement, renameColumnStatement};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void addColumn(final Connection connection, final String tableName, final String columnName, final String type, final String defaultValue)
			throws SQLException {
		try (Statement st = connection.createStatement()) {
			// This uses ADD without COLUMN, as SQL Server expects; the column is always NOT NULL,
			// with an optional quoted default.
			st.executeUpdate(new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD ").append(columnName)
					.append(" ").append(type).append(" NOT NULL")
					.append(defaultValue == null ? "" : new StringBuilder().append(" DEFAULT '").append(defaultValue).append("'").toString())
					.toString());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final String[] alterColumnStatements(@NonNls final String tableName, @NonNls final String columnName, @NonNls final String type,
	                                     final String defaultValue, final boolean preserveData) {
		// Adds two steps to the four type-change statements: a null fill, using an empty string
		// when defaultValue is null, and an ALTER COLUMN that restates the type with NOT NULL.
		// Both steps use columnName as passed in, with any quotes intact.
		final String[] alterColumnTypeStatements = alterColumnTypeStatements(tableName, columnName, type, preserveData);
		int i = alterColumnTypeStatements.length;
		final String defVal = defaultValue != null ? defaultValue : "";
		String[] result = new String[i + 2];
		System.arraycopy(alterColumnTypeStatements, 0, result, 0, alterColumnTypeStatements.length);

		result[result.length - 2] = new StringBuilder().append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("='")
				.append(defVal).append("' WHERE ").append(columnName).append(" IS NULL").toString();
		result[result.length - 1] = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(columnName).append(" ")
				.append(type).append(" NOT NULL").toString();

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void createIndex(final Connection connection, final String indexName, final String tableName, final String columnName) throws SQLException {
		try (Statement st = connection.createStatement()) {
			st.executeUpdate(new StringBuilder().append("CREATE INDEX ").append(indexName).append(" ON ").append(tableName)
					.append(" (").append(columnName).append(")").toString());
		}
	}

	@Override
	public final void dropIndex(final Connection connection, @NonNls final String indexName) {
	}
}
