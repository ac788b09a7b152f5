package de.talvano.zensus.db;
import SourceFile.Database;
import SourceFile.PoolException;
import SourceFile.StringComparator;
import SourceFile.DatabaseHelper;
import SourceFile.SchemaMigration;
import SourceFile.AnswerType;
import SourceFile.BoxLayouts;
import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class DatabaseSchema {
    private static final Logger logger = Logger.getLogger(DatabaseSchema.class);
    /**
     * Fetched once when the class loads. Every method takes its connections from this holder.
     */
    private static Database context = Initializer.getDbmsHolder();

    /**
    * contains the names of all database tables which must be present
    */
    @NonNls
    private static final String[] tableNames = new String[]{"person", "frage"};

    @NonNls private static String versionKey = "dbschema.version";

    /**
     * versionKey is built into this SQL text when the class loads.
     */
    @NonNls private static final String insertVersionSql = "INSERT INTO properties (keyrep, value) VALUES ('" + versionKey + "', ?)";

    /**
     * Typ 0 and typ 1 rows may now have a minval. The constraint is dropped first because the new
     * one reuses its name. The version is saved before the commit so the change and the new number
     * commit together.
     */
    private static void update46To47(Connection connection) throws SQLException {

		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");
		connection.createStatement().executeUpdate(
    		"ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        " +
            "((typ = 0) AND (gewicht IS NOT NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 1)       " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NOT NULL))     " +
            "OR ((typ = 2) AND (gewicht IS NOT NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NOT NULL)          " +
            "AND (maxval IS NOT NULL))                " +
            "OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      " +
            "AND (gewicht IS NOT NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))        " +
            "OR ((typ = 4 OR typ = 5 OR typ = 6) AND (gewicht IS NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            ")");

		saveVersion(connection, 47);
		connection.commit();
	}

    /**
     * Compared with version 45, typ 1 rows may now have a maxval.
     */
    private static void update45To46(Connection connection) throws SQLException {

		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");
		connection.createStatement().executeUpdate(
    		"ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        " +
            "((typ = 0) AND (gewicht IS NOT NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 1)       " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NOT NULL)      " +
            "AND (minval IS NULL))     " +
            "OR ((typ = 2) AND (gewicht IS NOT NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NOT NULL)          " +
            "AND (maxval IS NOT NULL))                " +
            "OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      " +
            "AND (gewicht IS NOT NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))        " +
            "OR ((typ = 4 OR typ = 5 OR typ = 6) AND (gewicht IS NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            ")");

		saveVersion(connection, 46);
		connection.commit();
	}

    /**
     * Compared with version 44, typ 1 rows no longer need gewicht to be NULL.
     */
    private static void update44To45(Connection connection) throws SQLException {

		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");
		connection.createStatement().executeUpdate(
    		"ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        " +
            "((typ = 0) AND (gewicht IS NOT NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 1)       " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NOT NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 2) AND (gewicht IS NOT NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NOT NULL)          " +
            "AND (maxval IS NOT NULL))                " +
            "OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      " +
            "AND (gewicht IS NOT NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))        " +
            "OR ((typ = 4 OR typ = 5 OR typ = 6) AND (gewicht IS NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            ")");

		saveVersion(connection, 45);
		connection.commit();
	}

    /**
     * Widens typ to 0..6, with typ 6 carrying no values, like 4 and 5. Adds questionimage, which
     * holds at most one image per question keyed by frageid, and questionnare with its sequence.
     */
    private static void update43To44(Connection connection) throws SQLException {

		DatabaseHelper helper = context.config.sslConfig;

		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ");

		connection.createStatement().executeUpdate("ALTER TABLE frage ADD CONSTRAINT frage_typ CHECK (((typ >= 0) AND (typ <= 6)))");
		connection.createStatement().executeUpdate(
            "ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        " +
            "((typ = 0) AND (gewicht IS NOT NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 1) AND (gewicht IS NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NOT NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 2) AND (gewicht IS NOT NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NOT NULL)          " +
            "AND (maxval IS NOT NULL))                " +
            "OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      " +
            "AND (gewicht IS NOT NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))        " +
            "OR ((typ = 4 OR typ = 5 OR typ = 6) AND (gewicht IS NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            ")");

		connection.createStatement()
				.executeUpdate("CREATE TABLE questionimage (frageid INT NOT NULL,mimetype VARCHAR(30) NOT NULL,value BYTEA NOT NULL,CONSTRAINT questionimage_pkey PRIMARY KEY(frageid),CONSTRAINT questionimage_frage_ref FOREIGN KEY(frageid) REFERENCES frage)");

		helper.createSequence(connection, "questionnareseq", 1);
		connection.createStatement().executeUpdate(
        	"CREATE TABLE questionnare ( id INT NOT NULL, xmlstring VARCHAR NOT NULL," +
                " veranstaltungid INT NOT NULL, CONSTRAINT questionnare_pkey PRIMARY KEY(id)," + 
                " CONSTRAINT questionnare_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung)");

		saveVersion(connection, 44);
		connection.commit();
	}

    /**
     * Replaces groups by heading rows. Each group becomes a question row of type SUB_HEADING, and
     * every question gets catalogid and a reihenfolge numbered across its whole catalog.
     * Everything runs on one connection and is committed once at the end.
     */
    private static void update42To43(Connection connection) throws SQLException {
		connection.createStatement().executeUpdate("ALTER TABLE frage ADD COLUMN catalogid INT");
		ResultSet frageCatalogParams = connection.createStatement().executeQuery("SELECT id FROM fragenkatalog");
		PreparedStatement statement = connection
				.prepareStatement("INSERT INTO frage (id, textrep , gewicht, typ, gruppeid, reihenfolge, antwortrangeid, minval, maxval, publicrep, tutor, zwang, catalogid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// Values that are the same for every heading are bound once. A PreparedStatement keeps
		// them across executions, so only columns 1, 2, 5, 6 and 13 change per row.
		statement.setNull(3, Types.INTEGER); //gewicht
		// Under the version 42 check, this insert is accepted only if this code falls in a branch
		// where gewicht, antwortrangeid, publicrep, minval and maxval may all be NULL, which there
		// means 4 or 5.
		statement.setInt(4, AnswerType.SUB_HEADING.code); //typ
		statement.setNull(7, Types.INTEGER); //antwortrangegid
		statement.setNull(8, Types.INTEGER); //minval
		statement.setNull(9, Types.INTEGER); //maxval
		statement.setNull(10, Types.SMALLINT); //publicrep
		statement.setInt(11, 0);//tutor
		statement.setInt(12, 0);//zwang
		PreparedStatement updateStatement = connection
				.prepareStatement("UPDATE frage SET reihenfolge=? ,catalogid=? WHERE id=?");
		while (frageCatalogParams.next()) {
			int catalogId = frageCatalogParams.getInt(1);
			ResultSet frageGruppeParams = connection.createStatement().executeQuery(
					"SELECT id, beschreibung FROM gruppe WHERE fragenkatalog=" + catalogId + " ORDER BY reihenfolge");
			int counter = 1;
			while (frageGruppeParams.next()) {
				int gruppeId = frageGruppeParams.getInt(1);
				String gruppenText = frageGruppeParams.getString(2);
				ResultSet seqResult = connection.createStatement().executeQuery("SELECT nextval('frageseq')");
				seqResult.next();
				statement.setInt(1, seqResult.getInt(1)); //id
				statement.setString(2, gruppenText);//textrep
				statement.setInt(5, gruppeId);
				// Headings and questions share one counter per catalog, so each heading takes the
				// slot just before its group's questions. Example: group A with two questions and
				// group B with one give A=1, its questions 2 and 3, then B=4 and its question 5.
				statement.setInt(6, counter++);//reihenfolge within the catalog
				statement.setInt(13, catalogId);//the catalog
				ResultSet fragenParams = connection.createStatement().executeQuery(
						"SELECT id FROM frage WHERE gruppeid=" + gruppeId + " ORDER BY reihenfolge");
				while (fragenParams.next()) {
					int fragenId = fragenParams.getInt(1);
					updateStatement.setInt(1, counter++);
					updateStatement.setInt(2, catalogId);
					updateStatement.setInt(3, fragenId);
					updateStatement.executeUpdate();
				} // while
				// The heading row is inserted after its questions were renumbered, but its
				// reihenfolge was fixed above, so this order does not change the numbering.
				statement.executeUpdate();
			} // while
		}//while
		// The foreign key must go before gruppeid is dropped, and gruppe can only be dropped once
		// nothing references it.
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_gruppe_ref");
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP COLUMN gruppeid");
		// This fails if any question was not reached through a group of some catalog, since its
		// catalogid is still NULL.
		connection.createStatement().executeUpdate("ALTER TABLE frage ALTER COLUMN catalogid SET NOT NULL");
		connection.createStatement().executeUpdate(
				"ALTER TABLE frage ADD CONSTRAINT frage_catalog_ref FOREIGN KEY (catalogid) REFERENCES fragenkatalog");
		connection.createStatement().executeUpdate("DROP TABLE gruppe");
		connection.createStatement().executeUpdate("DROP SEQUENCE gruppeseq");
		saveVersion(connection, 43);
		connection.commit();
    }

    /**
     * Widens typ to 0..5. Typ 4 and 5 rows must leave gewicht, antwortrangeid, publicrep, minval
     * and maxval NULL.
     */
    private static void update41To42(Connection connection) throws SQLException {

		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ");

		connection.createStatement().executeUpdate("ALTER TABLE frage ADD CONSTRAINT frage_typ CHECK (((typ >= 0) AND (typ <= 5)))");
		connection.createStatement().executeUpdate(
            "ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        " +
            "((typ = 0) AND (gewicht IS NOT NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 1) AND (gewicht IS NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NOT NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            "OR ((typ = 2) AND (gewicht IS NOT NULL)      " +
            "AND (antwortrangeid IS NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NOT NULL)          " +
            "AND (maxval IS NOT NULL))                " +
            "OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      " +
            "AND (gewicht IS NOT NULL)      " +
            "AND (publicrep IS NULL)      " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))        " +
            "OR ((typ = 4 OR typ = 5) AND (gewicht IS NULL)          " +
            "AND (antwortrangeid IS NULL)          " +
            "AND (publicrep IS NULL)          " +
            "AND (minval IS NULL)          " +
            "AND (maxval IS NULL))                    " +
            ")");

		saveVersion(connection, 42);
		connection.commit();
	}

    private static void update40To41(Connection connection) throws SQLException {
        String question = context.config.sslConfig.alterColumnSql("person", "sekretariat", "INT");
        connection.createStatement().executeUpdate(question);
        saveVersion(connection, 41);
        connection.commit();
	}

    private static void updatePropertyValue(String key, Connection connection, int version) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("UPDATE properties SET value=? where keyrep='" +key +"'");
        statement.setString(1, version+"");
        statement.executeUpdate();
    }

    /**
     * Version 1 inserts the row. Every other value updates it, by column key for 2 to 39 and by
     * keyrep otherwise, including 0 and negative values.
     */
    private static void saveVersion(Connection connection, int versionInt) throws SQLException {
        if (versionInt == 1) {
            PreparedStatement statement = connection.prepareStatement(insertVersionSql);
            statement.setString(1, versionInt + "");
            statement.executeUpdate();
			return;
		}
		// versions below 40 store the value under the column "key"
        if (versionInt > 1 && versionInt < 40) {
            PreparedStatement statement = connection.prepareStatement("UPDATE properties SET value=? where key='" + versionKey + "'");
			statement.setString(1, versionInt + "");
			statement.executeUpdate();
			return;
		}
		updatePropertyValue(versionKey, connection, versionInt);
	}

    /**
     * Like getVersion, but gives 0 when reading the version fails with a PoolException.
     */
    public static double getVersionOrZero() {
        try {
            return getDoubleProperty(versionKey);
        } catch (Exception e) {
            // getDoubleProperty throws PoolException without declaring it
            if (e instanceof PoolException) {
                return 0;
            }
            // Rethrowing e compiles because the try block declares no checked exception. An
            // SQLException from tablesExist arrives here unwrapped and is rethrown, not turned
            // into 0.
            throw e;
        }
    }

    /**
     * Returns true as soon as one migration from migrations has no applied entry. Extra applied
     * entries are ignored here; findUnknownMigrations reports those.
     */
    public static boolean hasPendingMigrations() {
        Connection connection = null;
        SQLException exception = null;
        HashSet loaded;

        try {
            loaded = getAppliedMigrations(connection = context.getTransactionConnection2(DatabaseSchema.class));
        } catch (SQLException e) {
            logger.error("loading migrations", e);
            exception = e;
            throw sneakyThrow(new PoolException(e.getMessage()));
        } finally {
            // The connection is only read from, so it is rolled back rather than committed.
            context.rollbackTransactionConnection(connection, exception);
        }
        HashSet expected = new HashSet();
        for (SchemaMigration migration : migrations) {
            expected.add(migration.getName());
        }
        HashSet difference = new HashSet();
        for (Object aExpected: expected) {
            if (!loaded.contains(aExpected)) return true;
        }
		return false;
    }

    public static int countAppliedMigrations() {
        Connection connection = null;
        SQLException exception = null;
        try {
            // Returns 0 without opening a connection when the required tables are missing.
            if (!tablesExist()) return 0;
            connection = context.getConnection2(DatabaseSchema.class);
            final ResultSet resultSet = connection.createStatement().executeQuery(
                    "SELECT count(*) FROM properties WHERE keyrep LIKE 'dbschema.mig.%'");
            resultSet.next();
            return resultSet.getInt(1);
        } catch (SQLException e) {
            logger.error("while getting version", e);
            exception = e;
            throw sneakyThrow(new PoolException(e.getMessage()));
        } finally {
            context.returnConnection2(connection, exception);
        }
    }

    /**
     * Lists applied migrations that migrations does not know. A database error does not throw; it
     * yields the single entry "dbaccess error", so callers see a non-empty set. While
     * BoxLayouts.isBusy() is true, unknown names are logged but not returned.
     */
    public static Set findUnknownMigrations(boolean deleteUnknownEntries) {
        Connection connection = null;
        SQLException exception = null;
        HashSet loaded;

        try {
            loaded = getAppliedMigrations(connection = context.getTransactionConnection2(DatabaseSchema.class));
        } catch (SQLException e) {
            logger.error("loading migrations", e);
            exception = e;
            return Collections.singleton("dbaccess error");
        } finally {
            context.rollbackTransactionConnection(connection, exception);
        }
        HashSet expected = new HashSet();
        for (SchemaMigration migration : migrations) {
            expected.add(migration.getName());
        }
        HashSet difference = new HashSet();
        for (Object aLoaded: loaded) {
            if (!expected.contains(aLoaded)) {
                String name = (String) aLoaded;
                logger.error("unknown migration " + name);
                if (!BoxLayouts.isBusy()) {
					difference.add(name);
				} //if
            }//if
        } //for
        return difference;
    }

    public static double getVersion() {
        return getDoubleProperty(versionKey);
    }

    /**
     * Strictly greater: 129.0 gives false, 129.5 gives true.
     */
    public static boolean isVersionAbove129() {
        final double version = getDoubleProperty(versionKey);
        return (version > 129.0);
    }

    public static boolean isVersionAbove149() {
        final double version = getDoubleProperty(versionKey);
        return (version > 149.0);
    }

    /**
     * Returns 0.0 when the required tables are missing or no row has this key. A stored value that
     * is not a number makes Double.parseDouble throw NumberFormatException, which is not caught
     * here.
     */
    private static double getDoubleProperty(String key) {
        Connection connection = null;
        SQLException exception = null;
        double version;
        try {
            if (!tablesExist()) {
                return 0.0;
            }
            connection = context.getConnection2(DatabaseSchema.class);
            final ResultSet resultSet = connection.createStatement().executeQuery("SELECT value FROM properties WHERE keyrep='" + key +"'");
            if (resultSet.next()) {
                final String s = resultSet.getString("value");
                version = Double.parseDouble(s);
            } //if
            else {
                version = 0.0;
            }
        } catch (SQLException e) {
            logger.error("while getting version", e);
            exception = e;
            throw sneakyThrow(new PoolException(e.getMessage()));
        } finally {
            context.returnConnection2(connection, exception);
        }

        return version;
    }

    /**
     * Checks if all tables listed in tableNames exist.
     *
     * @return true if the needed db tables exist
     */
    private static boolean tablesExist() {
        // Each table reported by the metadata is removed from this copy of tableNames, and
        // whatever remains is missing. Whether names match regardless of case depends on
        // StringComparator.
        final TreeSet names = new TreeSet(new StringComparator());
        names.addAll(Arrays.asList(tableNames));

        Connection connection = null;
        SQLException exception = null;
        try {
            connection = context.getConnection2(DatabaseSchema.class);
            // Null catalog and schema patterns list tables of every schema. Column 3 is
            // TABLE_NAME.
            final ResultSet resultSet = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE"});
            while (resultSet.next()) {
                final String name = resultSet.getString(3);
                names.remove(name);
            }//while
            return names.isEmpty();
        } catch (SQLException e) {
            exception = e;
            // Unlike the other readers, the SQLException is thrown as it is, not wrapped in
            // PoolException.
            throw sneakyThrow(e);
        } finally {
            context.returnConnection2(connection, exception);
        }
    }

    /**
	 * Reads the next statement, which runs until a ';' is encountered. Text after "--" on a line
     * is dropped; at most one further statement after the ';' on the same line is kept in
     * morestatements for the next call. A "-- COMMIT" line is returned as it is.
     * @return the next statement in the reader, or null if none is present
	 */
	private static String readStatement(BufferedReader reader, List morestatements, DatabaseHelper sslConfig) throws IOException {
		final StringBuilder bld = new StringBuilder();
		String line;
		if (!morestatements.isEmpty()) line = (String) morestatements.remove(0); else line = reader.readLine();
		while (line != null) {
			line = sslConfig.filterStatement(line);
			if (line.trim().equals("-- COMMIT")) return line;

			// Comments are cut before looking for ';', so a ';' after "--" does not end a
			// statement. The COMMIT marker is checked first because this cut would leave it empty.
			if (line.contains("--")) line = line.substring(0, line.indexOf("--"));
			if (line.contains(";")) {
				final int idx = line.indexOf(";");
				bld.append(line.substring(0, idx+1));
				final String remaining = line.substring(idx+1);
				if (!remaining.isEmpty()) {
					// Two or more ';' in the rest of the line throw. "a; b;" keeps " b;", while
					// "a; b; c;" fails. A rest with no ';' becomes the start of the next
					// statement.
					if (remaining.indexOf(";") != remaining.lastIndexOf(";"))
						throw new IllegalStateException("Only one additional statement supported.");
					morestatements.add(remaining);
				} //if
				break;
			} //if
			// Lines are appended without a separator, so a statement spread over several lines
			// needs whitespace at a line end or start to keep words apart.
			bld.append(line);
			if (!morestatements.isEmpty()) line = (String) morestatements.remove(0); else line = reader.readLine();
		}//while
        // When the input ends before a ';', any text collected so far is dropped and null is
        // returned.
        if (line == null) return null;
        return bld.toString();
	} //readStatement


    public static Logger getLogger() {
		return logger;
	}

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
