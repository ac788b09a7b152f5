/*
 * Supplies the PostgreSQL forms of the SQL that SqlDialect subclasses provide: sequence access,
 * paging, column and index changes, and the driver and test statements. All SQL is built by string
 * concatenation of the given names and values. The constructor hands SqlDialect one regex
 * replacement pair. nextSequenceValue and restartSequence go through the shared database holder,
 * while the DDL methods run on a connection given by the caller. alterColumnStatements extends the
 * four-step type change from alterColumnTypeStatements with a null fill and a NOT NULL step.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.jetbrains.annotations.NonNls;

/**
 * The Class PostgresDialect.
 */
public final class PostgresDialect extends SqlDialect {

	/**
	 * Instantiates a new postgres dialect.
	 */
	public PostgresDialect() {
		// The single pattern matches the literal text VARCHAR(MAX), with the parentheses escaped,
		// and maps it to plain VARCHAR.
		super(new String[][]{{"VARCHAR\\(MAX\\)", "VARCHAR"}});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int nextSequenceValue(final String sequenceName) {
		final ResultSetWrapper rs;
		// nextval advances the named sequence and yields the new value; 0 is returned when the
		// query gives no row.
		if ((rs = Initializer.getDbmsHolder().runQuery2(new StringBuilder().append("SELECT nextval('").append(sequenceName).append("')").toString())).next()) {
			return rs.getInt(1);
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void restartSequence(@NonNls final String name, final int value) {
		// RESTART WITH makes value the next number that nextval hands out.
		Initializer.getDbmsHolder().executeUpdate("ALTER SEQUENCE " + name + " RESTART WITH " + value); //NON-NLS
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
		return "postgresql";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String alterColumnSql(final String tableName, final String column, final String type) {
		// Only the NOT NULL constraint is dropped; the column keeps its current type.
		return new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(column).append(" DROP NOT NULL").toString();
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
		return "org.postgresql.Driver";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String limitClause() {
		// The leading space lets the clause be appended directly to a query.
		return " LIMIT 1";
	}

	/**
	 * {@inheritDoc}
	 *
	 * Skips the first offset rows and selects the next limit ones.
	 */
	@Override
	final public String pagedSelect(@NonNls final String query, final int offsetInt, final int limitInt, final String orderBy,
	                                final boolean descending) {
		// The query must not already have its own ORDER BY or LIMIT clause. "SELECT a FROM t" with
		// offset 5000, limit 1, orderBy "a" and descending becomes "SELECT a FROM t ORDER BY a DESC LIMIT 1 OFFSET 5000".
		return new StringBuilder().append(query).append(" ORDER BY ").append(orderBy).append(descending ? " DESC" : "").append(" LIMIT ").append(limitInt).append(" OFFSET ").append(offsetInt)
				.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String[] alterColumnTypeStatements(final String tableName, final String columnName, final String type,
	                                                final boolean preserveData) {
		//convert columnName to tmpColumnName, keep the quotes if columnName was in quotes
		final String tmpColumnName = columnName.startsWith("\"") ? ("\"" + "tmp" + columnName.substring(1, columnName.length())) : "tmp"
				+ columnName;

		// The temporary name is tmp followed by the column name, keeping an opening quote: "Col"
		// in quotes becomes "tmpCol" in quotes, and col becomes tmpcol.
		String addNewColumnStatement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(tmpColumnName)
				.append(" ").append(type).toString();

		// Stays null when preserveData is false, yet the array keeps four slots, so a consumer
		// sees null in the copy position.
		String copyColumnStatement = null;
		if (preserveData) {
			copyColumnStatement = new StringBuilder().append("UPDATE ").append(tableName).append(" SET ").append(tmpColumnName).append(" = CAST(").append(columnName).append(" AS")
					.append(" ").append(type).append(")").toString();
		}

		// The statements run in this order: add the temporary column, copy with CAST, drop the old
		// column, and rename the temporary one back; dropping before the copy would lose the data.
		String dropColumnStatement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" DROP COLUMN ").append(columnName)
				.toString();

		String renameColumnStatement = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" RENAME COLUMN ").append(tmpColumnName)
				.append(" TO ").append(columnName).toString();

		return new String[]{addNewColumnStatement, copyColumnStatement, dropColumnStatement, renameColumnStatement};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void addColumn(final Connection connection, final String tableName, final String columnName, final String type, final String defaultValue)
			throws SQLException {
		final Statement st = connection.createStatement();
		try {
			// The column is always NOT NULL; a default is added as a quoted string literal, so
			// defaultValue must not contain its own quotes.
			st.executeUpdate(new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(columnName)
				.append(" ").append(type).append(" NOT NULL")
				.append(defaultValue == null ? "" : new StringBuilder().append(" DEFAULT '").append(defaultValue).append("'").toString())
				.toString());
		} finally {
			Database.closeStatements(st);
		}
	}

	/** Fills the null values of an existing column with the given value and adds a NOT NULL constraint.
	     * @param connection database connection
	     * @param tableName table name
	     * @param columnName column to change
	     * @param defaultValue a constant written into rows where the column is null
	     * @throws SQLException SQL errors
	     */
		public static void setColumnNotNullWithDefault(final Connection connection, @NonNls final String tableName, @NonNls final String columnName, @NonNls final String defaultValue) throws SQLException {
	    	// The null rows must be filled first, because PostgreSQL refuses SET NOT NULL while
	    	// the column still holds nulls.
	    	connection.createStatement().executeUpdate(new StringBuilder().append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("='")
					.append(defaultValue).append("' WHERE ").append(columnName).append(" IS NULL").toString());
	        connection.createStatement().executeUpdate(new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(columnName).append(" SET NOT NULL").toString());
	    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	final String[] alterColumnStatements(final String tableName, final String columnName, final String type, final String defaultValue,
	                                     final boolean preserveData) {
		// Appends two steps to the four type-change statements, giving six in all: an UPDATE that
		// fills nulls with defaultValue, or with an empty string when it is null, and then SET NOT
		// NULL.
		final String[] alterColumnTypeStatements = alterColumnTypeStatements(tableName, columnName, type, preserveData);
		int i = alterColumnTypeStatements.length;
		final String defVal = defaultValue != null ? defaultValue : "";
		String[] result = new String[i + 2];
		System.arraycopy(alterColumnTypeStatements, 0, result, 0, alterColumnTypeStatements.length);

		result[result.length - 2] = new StringBuilder().append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("='")
				.append(defVal).append("' WHERE ").append(columnName).append(" IS NULL").toString();
		result[result.length - 1] = new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ALTER COLUMN ").append(columnName)
				.append(" SET NOT NULL").toString();

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void createIndex(final Connection connection, final String indexName, final String tableName, final String columnName) throws SQLException {
		final Statement st = connection.createStatement();
		try {
			st.executeUpdate(new StringBuilder().append("CREATE INDEX ").append(indexName).append(" ON ").append(tableName)
				.append(" (").append(columnName).append(")").toString());
		} finally {
			Database.closeStatements(st);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void createSequence(final Connection connection, @NonNls final String sequenceName, final int minValue) throws SQLException {
		final Statement st = connection.createStatement();
		try {
			// The sequence begins at minValue, so the first nextval returns minValue.
			st.executeUpdate(new StringBuilder().append("CREATE SEQUENCE ").append(sequenceName).append(" START WITH ")
				.append(minValue).toString());
		} finally {
			Database.closeStatements(st);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void dropIndex(final Connection connection, @NonNls final String indexName) throws SQLException {
		ResultSet rs;
		final Statement stmt = connection.createStatement();
		Statement dropStmt = null;
		try {
			// Checks pg_catalog.pg_indexes first, so asking to drop a missing index runs no DROP
			// and raises no error.
			if ((rs = stmt
					.executeQuery(new StringBuilder().append("SELECT * from pg_catalog.pg_indexes where indexname='").append(indexName)
							.append("'").toString())).next()) {
				dropStmt = connection.createStatement();
				dropStmt.executeUpdate(new StringBuilder().append("DROP INDEX ").append(indexName).toString());
			}
		} finally {
			Database.closeStatements(stmt, dropStmt);
		}
	}
}
