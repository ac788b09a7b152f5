/*
 * Supplies Informix SQL for the SqlDialect base. Generic DDL is rewritten in two stages: the
 * constructor's ordered regex rules, which the base applyReplacements applies case-insensitively,
 * and filterStatement, which edits single lines. Column type changes use a temporary column that
 * is added, optionally filled by a cast copy, then the old column is dropped and the new one
 * renamed. alterColumnStatements adds two steps to that list: fill nulls, then set NOT NULL.
 * Methods taking a Connection run their SQL at once; the others return strings, usually run
 * through SqlDialect.executeAll, which skips null entries.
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
 * SQL-Strings for Informix
 */
final class InformixDialect extends SqlDialect {
    @Override
    public final int nextSequenceValue(String sequenceName) {
        // The one-element table(set{1}) makes the query yield a single row carrying the sequence's
        // next value.
        final ResultSetWrapper rs = Initializer.getDbmsHolder().executeQuery("SELECT " + sequenceName + ".nextval FROM table(set{1})"); //NON-NLS
        if (rs.next()) {
            return rs.getInt(1);
        } else {
            return 0;
        }
    }

    public InformixDialect() {
        // Rule order matters: "x VARCHAR(40)" first becomes "x LVARCHAR(40)", which no longer
        // matches " VARCHAR", so only a bare "x VARCHAR" gains "(255)".
        super(new String[][]{
                {"VARCHAR\\(", "LVARCHAR("}, //NON-NLS
                {" VARCHAR", " VARCHAR(255)"}, //NON-NLS
                {"\"", ""}, //NON-NLS
                {"TIMESTAMP", "DATETIME YEAR TO SECOND"},   //NON-NLS
                {"BYTEA", "BLOB"},  //NON-NLS
                {"ON UPDATE CASCADE", ""}  //NON-NLS
        });
    }

    /**
     * The base filterStatement returns s unchanged, so the replacement rules are not applied here;
     * a null s fails at startsWith with a NullPointerException.
     */
    public final String filterStatement(String s) {
        s = super.filterStatement(s);

        System.out.println("s = " + s); //NON-NLS

        // The match is case-sensitive and needs the line to begin exactly with CREATE INDEX; an
        // empty string is returned in place of such a statement.
        if (s.startsWith("CREATE INDEX")) {
            return "";
        }

        // Example: "CONSTRAINT pk_a PRIMARY KEY (id)," gives group 1 "pk_a", group 2 "PRIMARY KEY
        // (id)" and group 3 ",", so the line becomes "PRIMARY KEY (id) CONSTRAINT pk_a,". Indented
        // lines do not match.
        final Pattern p = Pattern.compile("CONSTRAINT ([^ ]*) (.*[^,])(,)?$"); //NON-NLS
        Matcher m = p.matcher(s);
        if (m.matches()) {
            //move constraint to end of line
            final String comma = m.group(3) == null ? "" : ","; //NON-NLS
            s = m.group(2) + " CONSTRAINT " + m.group(1) + comma;  //NON-NLS
            System.out.println("new s = " + s); //NON-NLS
        }

        final Pattern p2 = Pattern.compile("CREATE SEQUENCE (.*);"); //NON-NLS
        m = p2.matcher(s);
        // Example: "CREATE SEQUENCE s;" becomes "CREATE SEQUENCE s INCREMENT 1;"; any options
        // already inside group 1 stay before the increment.
        if (m.matches()) {
            //append an increment of 1
            s = "CREATE SEQUENCE " + m.group(1) + " INCREMENT 1;"; //NON-NLS
        }

        return s;
    }

    @NonNls public final String testQuery() {
        return "SELECT SITENAME FROM systables WHERE tabid = 1"; //NON-NLS
    }

    @Override
    public final String dbmsName() {
        return "informix-sqli"; //NON-NLS
    }

    @Override
    public final String alterColumnSql(String table, String column, String asType) {
        StringBuffer s = new StringBuffer();
        s.append("ALTER TABLE "); //NON-NLS
        s.append(table);
        s.append(" ALTER COLUMN "); //NON-NLS
        s.append(column);
        s.append(" DROP NOT NULL"); //NON-NLS
        return s.toString();
    }

    @Override
    public final String currentTimestampSql() {
        return "SELECT CURRENT TIMESTAMP FROM fach"; //NON-NLS
    }

    @Override
    public final String driverClassName() {
        return "com.informix.jdbc.IfxDriver"; //NON-NLS
    }

    @Override
    public final String limitClause() {
        return "";  //NON-NLS
    }

    @Override
    public final String pagedSelect(@NonNls String query, int offset, int limit, String orderByColumn, boolean descending) {
        // Example: ("SELECT * FROM t", 20, 10, "id", true) gives "SELECT * FROM t ORDER BY id DESC
        // LIMIT 10 OFFSET 20"; query must not already contain ORDER BY.
        StringBuilder s = new StringBuilder();
        s.append(query);
        s.append(" ORDER BY ").append(orderByColumn); //NON-NLS
        if (descending) {
            s.append(" DESC"); //NON-NLS
        }
        s.append(" LIMIT ").append(limit); //NON-NLS
        s.append(" OFFSET ").append(offset); //NON-NLS
        return s.toString();
    }

    @Override
    public final String[] alterColumnTypeStatements(String table, String column, String newType, boolean tryToMigrate) {
        // The type is changed via a temporary column: add it, optionally copy the data,
        // drop the old column and rename the temporary one.
        String tempColumnName;
        // A quoted name keeps its quotes around the prefix: "\"Name\"" becomes "\"tmpName\"",
        // while name becomes tmpname. No column named like the temporary one may already exist.
        if (column.startsWith("\"")) {
            tempColumnName = "\"tmp" + column.substring(1, column.length());
        } else {
            tempColumnName = "tmp" + column; //NON-NLS
        }

        String addStatement =
                "ALTER TABLE " + table + " ADD COLUMN " + tempColumnName + " " + newType; //NON-NLS

        // With no migration this slot stays null and executeAll skips it, so the new column starts
        // without the old data.
        String migrateStatement = null;
        if (tryToMigrate) {
            migrateStatement = "UPDATE " + table + " SET " + tempColumnName + " = CAST(" + column + " AS " + newType + ")"; //NON-NLS
        }

        String dropStatement =
                "ALTER TABLE " + table + " DROP COLUMN " + column; //NON-NLS

        String renameStatement =
                "ALTER TABLE " + table + " RENAME COLUMN " + tempColumnName + " TO " + column; //NON-NLS

        // The copy must run before the drop, and the rename runs last so the column keeps its old
        // name.
        return new String[]{
                addStatement, migrateStatement, dropStatement, renameStatement
        };
    }

    /**
     * Adds a NOT NULL column with an optional default value
     *
     * @param c            The DB's connection to
     * @param table        The table's name
     * @param column       The column's name
     * @param columnType   The column's type
     * @param defaultValue The value initialized with
     * @throws SQLException The SQL Statement exception
     */
    public final void addColumn(Connection c, String table, String column, String columnType, String defaultValue) throws SQLException {
        try (Statement st = c.createStatement()) {
            // The default is always quoted as a string literal and follows NOT NULL; with a null
            // default no DEFAULT clause is written.
            st.executeUpdate("ALTER TABLE " + table + " ADD COLUMN " + column + " " + columnType + " NOT NULL"
                    + (defaultValue == null ? "" : " DEFAULT '" + defaultValue + "'"));
        }
    }

    final String[] alterColumnStatements(String table, String column, String columnType, String defaultValue, boolean tryToMigrate) {
        final String[] updates = alterColumnTypeStatements(table, column, columnType, tryToMigrate);
        // Two more slots than the type-change steps: with four steps the result has six, and the
        // migrate entry may be null.
        String[] sql = new String[updates.length + 2];
        System.arraycopy(updates, 0, sql, 0, updates.length);
        if (defaultValue == null) {
            // A null default fills the null fields with '', e.g. "UPDATE t SET n='' WHERE n IS
            // NULL".
            defaultValue = "";
        }
        // Nulls are filled before SET NOT NULL so that existing rows do not make the constraint
        // fail.
        sql[sql.length - 2] =
                "UPDATE " + table + " SET " + column + "='" + defaultValue + "' WHERE " + column + " IS NULL";
        sql[sql.length - 1] =
                "ALTER TABLE " + table + " ALTER COLUMN " + column + " SET NOT NULL";

        return sql;
    }

    public final void createIndex(Connection c, String indexName, String tableName, String columnName) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.executeUpdate("CREATE INDEX " + indexName + " ON " + tableName + " (" + columnName + ")");
        }
    }

    public final void createSequence(Connection c, @NonNls String name, int first) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.executeUpdate("CREATE SEQUENCE " + name + " START WITH " + first + " INCREMENT 1");
        }
    }

    public final void dropIndex(Connection c, @NonNls String name) throws SQLException {
        // The drop runs only when a row with exactly this name is found; SQLExceptions from the
        // lookup or the drop propagate to the caller.
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT * from pg_catalog.pg_indexes where indexname='" + name + "'")) {
            if (rs.next()) {
                // A second statement is needed because running another statement on st would close
                // the open result set rs.
                try (Statement drop = c.createStatement()) {
                    drop.executeUpdate("DROP INDEX " + name); //NON-NLS
                }
            }
        }
    }
}
