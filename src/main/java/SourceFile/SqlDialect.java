package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;

/**
 * Provides DBMS-specific SQL statements for use by the database glue layer.
 */
public abstract class SqlDialect {
	/**
	 * Shared instances, created lazily by forUrl under the class lock, so each is built at most
	 * once through that method.
	 */
	public static SqlDialect hsqldbDialect;
	public static SqlDialect postgresqlDialect;
	public static SqlDialect informixDialect;
	public static SqlDialect sqlserverDialect;

	/** The shared instances of the supported DBMS, as listed in choosers. */
	public static final SqlDialect POSTGRESQL = forUrl("jdbc:postgresql:");
	public static final SqlDialect HSQLDB = forUrl("jdbc:hsqldb:");
	public static final SqlDialect INFORMIX = forUrl("jdbc:informix-sqli:");
	public static final SqlDialect SQLSERVER = forUrl("jdbc:sqlserver:");

	private String[][] replacements;

	/**
	 * replacements may be null; applyReplacements then returns its input unchanged.
	 */
	protected SqlDialect(@NonNls String[][] replacements) {
		this.replacements = replacements;
	}

	/**
	 * Returns the shared SqlDialect instance for the specified dbms URL.
	 *
	 * @param url The dbms URL, the dbms name is its second ':'-separated part
	 * @return The matching dialect instance
	 */
	@NonNls
    public static synchronized SqlDialect forUrl(String url) {
		if (url == null) {
			throw new IllegalArgumentException("Must specify an url"); //NON-NLS
		}
		final String[] parts = url.split(":"); //NON-NLS
		// A URL without any ':' yields a single part and is rejected here.
		if (parts.length < 2) {
			throw new IllegalArgumentException("Too few ':' in url"); //NON-NLS
		}
		final String dbms = parts[1];
		if (dbms.equals("hsqldb")) {
			if (hsqldbDialect == null) {
				hsqldbDialect = new HsqldbDialect();
			}
			return hsqldbDialect;
		}
		if (dbms.equals("postgresql")) {
			if (postgresqlDialect == null) {
				postgresqlDialect = new PostgresDialect();
			}
			return postgresqlDialect;
		}
		if (dbms.equals("informix-sqli")) {
			if (informixDialect == null) {
				informixDialect = new InformixDialect();
			}
			return informixDialect;
		}
		if (dbms.equals("sqlserver")) {
			if (sqlserverDialect == null) {
				sqlserverDialect = new SqlServerDialect();
			}
			return sqlserverDialect;
		}
		throw new IllegalArgumentException("dbms not supported: " + dbms); //NON-NLS
	}

	@NonNls
    public String applyReplacements(@NonNls String s) {
		// Input is returned unchanged when there are no rules or when Stuff.isEmpty(s, true) holds
		// for it.
		if (replacements == null || Stuff.isEmpty(s, true)) {
			return s;
		}
		// Rules run in array order, each on the previous result, so a later pattern sees text an
		// earlier rule produced.
		for (String[] r : replacements) {
			// Each rule is {case-insensitive regex, replacement}; the replacement uses
			// Matcher.replaceAll syntax, so $n refers to a group.
			final String pat1 = r[0];
			final String repl = r[1];

			final Pattern p1 = Pattern.compile(pat1, Pattern.CASE_INSENSITIVE);
			final Matcher m = p1.matcher(s);

			s = m.replaceAll(repl);
		}
		return s;
	}

	public String filterStatement(@NonNls String s) {
		return s;
	}

	/**
	 * Returns the next value of a sequence.
	 *
	 * @param sequenceName Name of sequence. Case-sensitive.
	 * @return The next value of the sequence
	 */
	@NonNls
    public abstract int nextSequenceValue(@NonNls String sequenceName);

	/** The next value of the sequence; see nextSequenceValue. */
	public final int nextValue(@NonNls String sequenceName) {
		return nextSequenceValue(sequenceName);
	}

	/**
	 * Returns current value of a sequence, or causes an error.
	 *
	 * @param sequenceName Name of sequence. Case-sensitive.
	 * @return The current value of the sequence
	 */
	@NonNls
    public int currentSequenceValue(@NonNls String sequenceName) {
		// Dialects that support sequences override this; the base always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * The number of rows in the table.
	 */
	public int countRows(@NonNls String table) {
		ResultSetWrapper rs = Initializer.getDbmsHolder().runQuery("SELECT COUNT(*) FROM " + table);
		return rs.next() ? rs.getInt(1) : 0;
	}

	/**
	 * Restarts sequence at given value.
	 *
	 * @param name  Name of sequence. Case-sensitive.
	 * @param value Value of sequence
	 */
	public void restartSequence(@NonNls String name, int value) {
		// Dialects that support restarting override this; the base always throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the statement used to test the connection
	 *
	 * @return SQL query
	 */
	public abstract String testQuery();

	@NonNls
    public abstract String dbmsName();

	/** The DBMS name, as shown in choosers. */
	@Override
	public String toString() {
		return dbmsName();
	}

	/**
	 * Returns a statement for altering a column of a table.
	 *
	 * @param table  The table's name to contain the column
	 * @param column The column's name
	 * @param asType The data type of the column
	 * @return The SQL statement
	 */
	@NonNls
    public abstract String alterColumnSql(@NonNls String table, @NonNls String column, @NonNls String asType);

	/**
	 * Returns a query that probes the current date/time from the server
	 * for use with {@link java.sql.ResultSet#getTimestamp}.
	 *
	 * @return SQL query
	 */
	@NonNls
    public abstract String currentTimestampSql();

	@NonNls
    public abstract String driverClassName();

	/**
	 * Returns the clause used to limit results returned
	 * in a vendor-specific way.
	 *
	 * @return SQL clause
	 */
	@NonNls
    public abstract String limitClause();

	/** The clause that limits a query to one row. */
	public String getDialectSuffix() {
		return limitClause();
	}

	@NonNls
    public abstract String pagedSelect(@NonNls String query, int offset, int limit, @NonNls String orderBy, boolean descending);

	/**
	 * Returns an SQL string that concatenates the given strings.
	 *
	 * @param strings The first string
	 * @param string  The second string
	 * @param strings2 Further strings
	 * @return SQL string
	 */
	@NonNls
    public String concatExpression(String strings, String string, String... strings2) {
		// Example: concatExpression("a", "b") gives " (a||b) "; the outer spaces let it be spliced
		// between other tokens.
		final StringBuilder strbl = new StringBuilder(" (").append(strings).append("||").append(string); //NON-NLS
		for (String other : strings2) {
			strbl.append("||").append(other); //NON-NLS
		}
		String result;
		result = strbl.toString();
		result += ") ";
		return result;
	}

	public void shutdown() {
	}

    /**
     * Returns the SQL statements for changing the type of a column,
     * can handle the most cases here and can be modified through sub-classing
     *
     * @param table        The table's name to contain the column
     * @param column       The column's name to be changed
     * @param newType      The column's type new set
     * @param tryToMigrate Whether to try to migrate the table's data
     * @return The array of SQL statements for changing the type of the column
     */
    @NonNls
    public abstract String[] alterColumnTypeStatements(@NonNls String table, @NonNls String column, @NonNls String newType, boolean tryToMigrate);

	/**
	 * Changes the type of a column
	 *
	 * @param c            The database connection
	 * @param table        The table's name to contain the column
	 * @param column       The column's name
	 * @param newType      The column's type set
	 * @param tryToMigrate Whether to try to migrate the data
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public final void replaceColumn(Connection c, @NonNls String table, @NonNls String column, @NonNls String newType, boolean tryToMigrate)
			throws SQLException {
		// Runs whatever statements the dialect returns; null entries are skipped by executeAll.
		executeAll(c, alterColumnTypeStatements(table, column, newType, tryToMigrate));
	}

	/**
	 * Executes all given statement (ignoring a null value)
	 *
	 * @param c   The database connection
	 * @param sql The several sql statements
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public static void executeAll(Connection c, String... sql) throws SQLException {
		// Statements run in array order and stop at the first SQLException; earlier statements are
		// not undone here. A null array throws NullPointerException, and only null entries are
		// skipped.
		for (String sqlStatement : sql) {
			if (sqlStatement == null) {
				continue;
			}
			try (Statement st = c.createStatement()) {
				st.executeUpdate(sqlStatement);
			}
		}
	}

	/**
	 * Adds a NOT NULL column with an optional default value
	 *
	 * @param c            The database connection
	 * @param table        The table's name
	 * @param column       The column's name
	 * @param columnType   The column's initial type
	 * @param defaultValue The column's default value, or null for none
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public abstract void addColumn(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType, @NonNls String defaultValue)
			throws SQLException;

	/**
	 * Returns SQL statement(s) that set the type of a column, fill its null fields
	 * with the default value and make it NOT NULL
	 *
	 * @param table        The table's name
	 * @param column       The column's name
	 * @param columnType   The column's initial type
	 * @param defaultValue The column's default value
	 * @param tryToMigrate Whether to try to migrate the data where the dialect supports it
	 * @return Array of SQL statements
	 */
	@NonNls
    abstract String[] alterColumnStatements(@NonNls String table, @NonNls String column, @NonNls String columnType, String defaultValue, boolean tryToMigrate);

	/**
	 * Runs the statements of {@link #alterColumnStatements}: sets the column's type, fills its null
	 * fields with defaultValue and makes it NOT NULL.
	 */
	@NonNls
    public final void alterColumn(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType, String defaultValue, boolean tryToMigrate)
			throws SQLException {
		executeAll(c, alterColumnStatements(table, column, columnType, defaultValue, tryToMigrate));
	}

	/**
	 * Makes a column NOT NULL; its null fields must have been filled before.
	 */
	public void setNotNull(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType) throws SQLException {
		final String dbms = dbmsName();
		if (dbms.equals("sqlserver")) {
			executeAll(c, "ALTER TABLE " + table + " ALTER COLUMN " + column + " " + columnType + " NOT NULL");
		} else if (dbms.equals("informix-sqli")) {
			executeAll(c, "ALTER TABLE " + table + " MODIFY (" + column + " " + columnType + " NOT NULL)");
		} else {
			executeAll(c, "ALTER TABLE " + table + " ALTER COLUMN " + column + " SET NOT NULL");
		}
	}

	/**
	 * Adds a column with '' column fields
	 *
	 * @param c          The database connection
	 * @param table      The table's name
	 * @param column     The column's name
	 * @param columnType The column's initial type
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public final void addColumnWithEmptyDefault(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType)
			throws SQLException {
		// The empty string becomes the fill value for existing null fields, with migration
		// requested.
		executeAll(c, alterColumnStatements(table, column, columnType, "", true));
	}

	/**
	 * Adds a column with '0' column fields
	 *
	 * @param c          The database connection
	 * @param table      The table's name
	 * @param column     The column's name
	 * @param columnType The column's initial type
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public final void addColumnWithZeroDefault(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType)
			throws SQLException {
		executeAll(c, alterColumnStatements(table, column, columnType, "0", true));
	}

	/**
	 * Adds a column with integer column fields
	 *
	 * @param c            The database connection
	 * @param table        The table's name
	 * @param column       The column's name
	 * @param columnType   The column's initial type
	 * @param defaultValue The intialisation integer
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public final void addColumnWithIntDefault(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType, int defaultValue)
			throws SQLException {
		// Example: 7 is passed as "7"; the dialect decides on quoting, and HSQLDB writes it as
		// '7'.
		executeAll(c, alterColumnStatements(table, column, columnType, String.valueOf(defaultValue), true));
	}

	/**
	 * Adds a column with '0' column fields
	 *
	 * @param c          The database connection
	 * @param table      The table's name
	 * @param column     The column's name
	 * @param columnType The column's initial type
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public final void addColumnWithZeroFallback(Connection c, @NonNls String table, @NonNls String column, @NonNls String columnType)
			throws SQLException {
		executeAll(c, alterColumnStatements(table, column, columnType, "0", true));
	}

	/**
	 * Creates a new index for a table and column
	 *
	 * @param c         The database connection
	 * @param indexName The new index name
	 * @param tableName The table's name
	 * @param columnName The column's name
	 * @throws SQLException The sql exceptions
	 */
	@NonNls
    public abstract void createIndex(Connection c, @NonNls String indexName, String tableName, @NonNls String columnName) throws SQLException;

	/**
	 * Creates a sequence
	 *
	 * @param c     The database connection
	 * @param name  The sequence's name
	 * @param first The first value the sequence starts with
	 * @throws SQLException The sql exceptions
	 */
	public abstract void createSequence(Connection c, @NonNls String name, int first) throws SQLException;

	/**
	 * Returns the column type name used for binary data
	 *
	 * @return The binary column type name
	 */
	@NonNls
    public String blobTypeName() {
		// Base type name. HSQLDB overrides it, and the Informix replacement rules turn BYTEA into
		// BLOB.
		return "BYTEA"; //NON-NLS
	}

	/**
	 * Renames an existing table column
	 *
	 * @param tableName The table's name
	 * @param oldName   The former column name
	 * @param newName   The new column name
	 * @return An SQL statement for renaming a column in a table
	 */
	@NonNls
    public String renameColumnSql(@NonNls String tableName, @NonNls String oldName, @NonNls String newName) {
		// Example: ("t", "a", "b") gives "ALTER TABLE t RENAME COLUMN a TO b". HSQLDB overrides
		// this with its own syntax.
		return "ALTER TABLE " + tableName + " RENAME COLUMN " + oldName + " TO " + newName; //NON-NLS
	}

	/**
	 * The DROP itself never throws to the caller, because every SQLException from it is discarded.
	 */
	public void dropIndex(Connection c, @NonNls String name) throws SQLException {
		try (Statement st = c.createStatement()) {
			st.executeUpdate("DROP INDEX " + name); //NON-NLS
		} catch (SQLException e) {
			// ignore if index did not previously exist
		}
	}
}
