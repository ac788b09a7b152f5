package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * SQL-Strings for HSQLDB
 * These statements are actually PostgreSQL-kind of
 */
public class HsqldbDialect extends SqlDialect {
	private static final Logger log = Logger.getLogger(HsqldbDialect.class);

	public HsqldbDialect() {
		// The static rules are initialised when the class loads, before any instance exists, so
		// they are non-null here.
		super(replacementRules);
	}

	/**
	 * These run in super.applyReplacements before the HSQLDB patterns below. Once VARCHAR(MAX)
	 * becomes LONGVARCHAR, the varchar rule no longer matches it because "G" rather than
	 * whitespace precedes VARCHAR.
	 */
	@NonNls private static final String[][] replacementRules = {
			{"BYTEA", "LONGVARBINARY"}, //NON-NLS
			{"VARCHAR\\(MAX\\)", "LONGVARCHAR"}, //NON-NLS
	};
	/**
	 * Must be applied before nextvalPattern. Otherwise "select nextval('seq')" would become
	 * "select next value for seq" instead of "call next value for seq".
	 */
	@NonNls private static final Pattern selectNextvalPattern = Pattern.compile("select nextval\\('?([^')]*)'?\\)", Pattern.CASE_INSENSITIVE); //NON-NLS
	@NonNls private static final Pattern nextvalPattern = Pattern.compile("nextval\\('?([^')]*)'?\\)", Pattern.CASE_INSENSITIVE); //NON-NLS
	@NonNls private static final Pattern createSequencePattern = Pattern.compile("CREATE SEQUENCE (.*);", Pattern.CASE_INSENSITIVE); //NON-NLS
	/**
	 * Needs whitespace before VARCHAR and no '(' after it. Example: "name VARCHAR," becomes "name
	 * LONGVARCHAR,", while "VARCHAR(20)" is left unchanged.
	 */
	@NonNls private static final Pattern varcharPattern = Pattern.compile("(?<=\\s)VARCHAR(?:$|[^(])", Pattern.CASE_INSENSITIVE); //NON-NLS
	@NonNls private static final Pattern createTablePattern = Pattern.compile("CREATE TABLE ([^( ]*)(.*)", Pattern.CASE_INSENSITIVE); //NON-NLS
	@NonNls private static final String[] cachedTableNames = {"imagecomment", "documents", "questionimage"}; //NON-NLS
	@NonNls private static final Pattern upperIndexPattern = Pattern.compile("CREATE INDEX.*UPPER\\(.*", Pattern.CASE_INSENSITIVE); //NON-NLS

	/**
	 * Returns the next sequence value
	 *
	 * @param sequenceName The Sequence's name
	 * @return The next value iterated
	 */
	public final int nextSequenceValue(String sequenceName) {
		// Returns 0 when the call yields no row.
		final ResultSetWrapper rs = Initializer.getDbmsHolder().executeQuery("CALL NEXT VALUE FOR " + sequenceName); //NON-NLS
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the current sequence value
	 *
	 * @param sequenceName Name of sequence. Case-sensitive.
	 * @return Current value of sequence
	 */
	@Override
	public final int currentSequenceValue(@NonNls String sequenceName) {
		final ResultSetWrapper rs = Initializer.getDbmsHolder().executeQuery("SELECT next_value FROM INFORMATION_SCHEMA.SEQUENCES" +
				" WHERE sequence_name='" + sequenceName.toUpperCase() + "'");
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * Restarts the sequence to the given value
	 *
	 * @param name  Name of sequence. Case-sensitive.
	 * @param value Value of sequence
	 */
	@Override
	public final void restartSequence(@NonNls String name, int value) {
		// Non-positive values are ignored without any statement being run.
		if (value > 0) {
			Initializer.getDbmsHolder().executeUpdate("ALTER SEQUENCE " + name + " RESTART WITH " + value); //NON-NLS
		}
	}

	@Override
	@NonNls
    public final String testQuery() {
		// WHERE 1=0 returns no rows, so this only checks that the statement executes.
		return "SELECT 1 AS x FROM information_schema.tables WHERE 1=0";
	}

	@Override
	public final String applyReplacements(String s) {
		s = super.applyReplacements(s);
		if (s == null || s.trim().isEmpty()) {
			return s;
		}
		s = selectNextvalPattern.matcher(s).replaceAll("call next value for $1");
		s = nextvalPattern.matcher(s).replaceAll("next value for $1");
		// The check is case-sensitive. The pattern requires a trailing ';', e.g. "CREATE SEQUENCE
		// s;" becomes "CREATE SEQUENCE s START WITH 1;".
		if (!s.contains("START WITH")) {
			s = createSequencePattern.matcher(s).replaceAll("CREATE SEQUENCE $1 START WITH 1;");
		}
		s = varcharPattern.matcher(s).replaceAll("LONG$0");

		//remove UPPER-Indices
		s = upperIndexPattern.matcher(s).replaceAll("");

		//make cached all necessary tables
		String tableName = createTablePattern.matcher(s).replaceAll("$1");
		tableName = tableName.toLowerCase();
		for (String cachedName : cachedTableNames) {
			if (cachedName.equals(tableName)) {
				// Example: "CREATE TABLE Documents (id INT)" becomes "CREATE CACHED TABLE
				// Documents  (id INT)".
				s = createTablePattern.matcher(s).replaceAll("CREATE CACHED TABLE $1 $2");
				break;
			}
		}
		log.debug("post-filterCreator(): " + s);
		return s;
	}

	@Override
	public final String dbmsName() {
		return "hsqldb"; //NON-NLS
	}

	@Override
	@NonNls
    public final String alterColumnSql(String table, String column, String asType) {
		return "ALTER TABLE " + table + " ALTER COLUMN " + column + " " + applyReplacements(asType);
	}

	/**
	 * Returns the current date as SQL expression
	 *
	 * @return SQL statement
	 */
	@NonNls
    public final String currentTimestampSql() {
		return "CALL current_timestamp"; //NON-NLS
	}

	/**
	 * Returns the HSQLDB driver class name (jdbcDriver)
	 *
	 * @return The HSQLDB driver class name
	 */
	@NonNls
    public final String driverClassName() {
		return "org.hsqldb.jdbcDriver"; //NON-NLS
	}

	@NonNls
    public final String limitClause() {
		return " LIMIT 1"; //NON-NLS
	}

	public final String pagedSelect(@NonNls String query, int offset, int limit, String orderByColumn, boolean descending) {
		final StringBuilder s = new StringBuilder().append(query).append(" ORDER BY ") //NON-NLS
									.append(orderByColumn).append(descending ? " DESC" : "") //NON-NLS
									.append(" LIMIT ").append(limit) //NON-NLS
									.append(" OFFSET ").append(offset); //NON-NLS
		return s.toString();
	}

	/**
	 * Shuts down the database with compaction
	 */
	@NonNls
	public final void shutdown() {
		Initializer.getDbmsHolder().executeUpdate("SHUTDOWN COMPACT"); //NON-NLS
	}

    @Override
    public final String[] alterColumnTypeStatements(String table, String column, String newType, boolean tryToMigrate) {
        return new String[]{
        "ALTER TABLE "+table+" ALTER COLUMN "+column+" "+newType
        };
    }

    @Override
    public final void addColumn(Connection c, String table, String column, String columnType, String defaultValue) throws SQLException {
        if (defaultValue != null) {
            // BOOLEAN defaults stay unquoted and all others are quoted. Example: "0" on INTEGER
            // gives DEFAULT '0', and "true" on BOOLEAN gives DEFAULT true.
            if (!Messages.equalsLocalized("BOOLEAN", columnType)) {
                defaultValue = "'" + defaultValue + "'";
            }
        }
        String sql =
        "ALTER TABLE "+table+" ADD COLUMN "+column+" "+columnType+
        (defaultValue == null ? "" : (" DEFAULT "+defaultValue))+
        " NOT NULL";
        Statement st = c.createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }

    @Override
    final String[] alterColumnStatements(String table, String column, String columnType,String defaultValue, boolean tryToMigrate) {
        // Holds 3 statements with a default and 2 without. Null fields are filled before SET NOT
        // NULL, which would otherwise hit existing null rows. tryToMigrate is not used.
        String[] sql=new String[defaultValue!=null?3:2];
        int offset=0;
        if (defaultValue!=null) {
            sql[offset++]=
            "UPDATE "+table+" SET "+column+"='"+defaultValue+"' WHERE "+column+" IS NULL";
        }
        sql[offset++]=
        "ALTER TABLE "+table+" ALTER COLUMN "+column+" SET DATA TYPE "+columnType;
        sql[offset]=
        "ALTER TABLE "+table+" ALTER COLUMN "+column+" SET NOT NULL";
        return sql;
    }

    /**
     * Does nothing; no index is created on HSQLDB
     *
     * @param c           Connection
     * @param indexName   The Index's new name
     * @param tableName   The Table's name
     * @param columnName  The Column's name
     */
    public final void createIndex(Connection c, String indexName, String tableName, String columnName) {
    }

    public final void createSequence(Connection c, @NonNls String name, int first) throws SQLException {
        Statement st = c.createStatement();
        try {
            st.executeUpdate("CREATE SEQUENCE " + name + " START WITH " + first);
        } finally {
            st.close();
        }
    }

    public final String blobTypeName() {
        return "BINARY";
    }

    public final String renameColumnSql(String tableName, String oldName, String newName) {
        return "ALTER TABLE " + tableName + " ALTER COLUMN " + oldName + " RENAME TO " + newName; //NON-NLS
    }
}
