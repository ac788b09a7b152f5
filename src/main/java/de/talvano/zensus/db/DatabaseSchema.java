/*
 * Creates and upgrades the application's database schema. createSchema runs the bundled
 * creater.sql script statement by statement, and updateSchema brings an existing database up to
 * date. updateSchema reads the numeric version stored under "dbschema.version" and calls each
 * updateNToN+1 method by reflection until it reaches 175. It then applies every named Migration
 * that has no "dbschema.mig.<name>" marker row in the properties table. The update steps change
 * tables, store their new version through saveVersion and commit on the connection they are given,
 * so a failure leaves the version at the last committed step. The read helpers take their
 * connections from the shared Database context and report version 0 when the core tables are
 * missing.
 */
package de.talvano.zensus.db;

import SourceFile.DetailedException;
import SourceFile.WrappedClientException;
import SourceFile.Database;
import SourceFile.PoolException;
import SourceFile.SchemaUpdateLauncher;
import SourceFile.WindowDisposer;
import SourceFile.SqlDialect;
import SourceFile.SchemaUpdateDialog;
import SourceFile.ResultSetWrapper;
import SourceFile.BinaryDbParamMigration;
import SourceFile.DegreeExtAttsMigration;
import SourceFile.VatypDisplayNameMigration;
import SourceFile.ShortlinkEvaluationMigration;
import SourceFile.ScansFilesMigration;
import SourceFile.FreeColumnsMigration;
import SourceFile.AddGenericPqsMigration;
import SourceFile.AddPersonPreflangMigration;
import SourceFile.AddQuestionIdIndicesMigration;
import SourceFile.AddProcessedIndexMigration;
import SourceFile.AddTutorToQuestionBlockMigration;
import SourceFile.AddFailedLoginsMigration;
import SourceFile.UpdateQuestionnaireTypeConstraintMigration;
import SourceFile.FreeTextPointsMigration;
import SourceFile.MedianTextMigration;
import SourceFile.VatypDisplayNameMigration2;
import SourceFile.DegreeTableMigration;
import SourceFile.PqsMigration;
import SourceFile.CreatePersonMailLogMigration;
import SourceFile.ShortlinkTableMigration;
import SourceFile.PqsForeignKeyMigration;
import SourceFile.FixKdkFreetextPointsMigration;
import SourceFile.FixMcTranspositionsMigration;
import SourceFile.FixNoteLabelMigration;
import SourceFile.NumberFormatDigitInfixMigration;
import SourceFile.FixPermuCreatorsMigration;
import SourceFile.FixRelationsMigration;
import SourceFile.Migration;
import SourceFile.PrintDateMigration;
import SourceFile.MultiLingWebboxMigration;
import SourceFile.GlegHistoMigration;
import SourceFile.ScoringKeysMigration;
import SourceFile.ExamPointsMigration;
import SourceFile.HsqlVarCharMigration;
import SourceFile.UpgradeOldKlausFile;
import SourceFile.AppPreferences;
import SourceFile.SurveyProduct;
import SourceFile.Subject;
import SourceFile.Question3;
import SourceFile.QuestionnaireType;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeSet;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import java.util.HashMap;
import java.util.Map;
import SourceFile.PageState;
import SourceFile.PasswordHasher;
import SourceFile.IdCrypt;
import SourceFile.StampFieldTarget;
import java.util.ArrayList;
import java.util.List;
import SourceFile.DatabaseSettings;
import SourceFile.AreaRole;
import SourceFile.QuestionType3;
import SourceFile.ParticipantEvent;
import SourceFile.RepeatMode;
import SourceFile.RandomBase;
import SourceFile.Feature;
import SourceFile.CacheRegistry;
import java.sql.Types;
import SourceFile.PostgresDialect;
import SourceFile.RandomIds;
import java.text.DecimalFormat;
import SourceFile.DatabaseSettings;
import SourceFile.AddressFormatter;
import de.talvano.common.pdf.PdfUtils;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.ImageIcon;
import SourceFile.StringComparator;
import SourceFile.DialogUtils;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class DatabaseSchema {

  private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

  /**
   * Shared database holder fetched once when the class loads. Every connection in this class comes
   * from it, and so does the SQL dialect (context.config.sslConfig) that the steps use for
   * database-specific statements.
   */
  private static Database context = Initializer.getDbmsHolder();
  /**
   * Named migrations that run after the numbered steps. Array order does not decide when they run:
   * updateSchema puts the pending ones into a TreeSet, which orders them by Migration's natural
   * ordering. A migration counts as applied when a properties row carries its getName(), so names
   * must stay unique and stable once released.
   */
  private static Migration[] migrations = {
          new BinaryDbParamMigration(),
          new DegreeExtAttsMigration(),
          new VatypDisplayNameMigration(),
          new ShortlinkEvaluationMigration(),
          new ScansFilesMigration(),
          new FreeColumnsMigration(),
          new AddGenericPqsMigration(),
          new AddPersonPreflangMigration(),
          new AddQuestionIdIndicesMigration(),
          new AddProcessedIndexMigration(),
          new AddTutorToQuestionBlockMigration(),
          new AddFailedLoginsMigration(),
          new UpdateQuestionnaireTypeConstraintMigration(),
          new FreeTextPointsMigration(),
          new MedianTextMigration(),
          new VatypDisplayNameMigration2(),
          new DegreeTableMigration(),
          new PqsMigration(),
          new CreatePersonMailLogMigration(),
          new ShortlinkTableMigration(),
          new PqsForeignKeyMigration(),
          new FixKdkFreetextPointsMigration(),
          new FixMcTranspositionsMigration(),
          new NumberFormatDigitInfixMigration(),
          new FixPermuCreatorsMigration(),
          new FixRelationsMigration(),
          new PrintDateMigration(),
          new MultiLingWebboxMigration(),
          new GlegHistoMigration(),
          new ScoringKeysMigration(),
          new HsqlVarCharMigration(),
          new UpgradeOldKlausFile(),
          new FixNoteLabelMigration(),
          new ExamPointsMigration(),
  };
  /**
   * Tables whose presence tablesExist checks. If either is missing, getDoubleProperty reports
   * version 0.0 without querying properties.
   */
  @NonNls private static final String[] tableNames = new String[]{"person", "frage"};
  /**
   * Properties key under which the schema version is stored as text, for example "175".
   * getDoubleProperty parses that text back as a double.
   */
  @NonNls private static String versionKey = "dbschema.version";
  /**
   * Used by saveVersion only for version 1, to create the version row. versionKey is inlined into
   * the SQL when the class is initialised.
   */
  @NonNls private static final String insertVersionSql =
          "INSERT INTO properties (keyrep, value) VALUES ('" + versionKey + "', ?)";

  static {
    (new String[1])[0] = "table";
  }


  /**
   * <p />
   *
   * @param f a distribution type
   */
  public static void createSchema(SurveyProduct f) {
    // checked exceptions are passed on undeclared
    try {
      // Declared outside the inner try so that the finally block can roll back the connection and
      // close the reader even when opening either one failed.
      Connection connect = null;
      BufferedReader br = null;

      // Stays null on success. It is set to the SQLException that aborted the script so that
      // rollbackTransactionConnection is told the transaction failed.
      SQLException ex = null;
      try {
        // All script statements and the distribution-type insert share this one transactional
        // connection. They become durable only through the explicit commits at "-- COMMIT" markers
        // and at the end.
        connect = context.getTransactionConnection2(DatabaseSchema.class);

        // The script is loaded from the classpath next to this class and read as UTF-8. If it is
        // missing, getResourceAsStream yields null and the reader constructor throws
        // NullPointerException, which reaches the caller through sneakyThrow.
        String creater = "creater.sql";
        // The dialect takes part twice: readStatement passes each raw line through
        // filterStatement, and every finished statement is rewritten by applyReplacements before
        // it runs.
        SqlDialect sslc = context.config.sslConfig;

        br =
                new BufferedReader(new InputStreamReader(DatabaseSchema.class.getResourceAsStream(creater), "UTF-8"));

        String statement = null;
        // Holds text that followed a ';' on the same line. readStatement consumes it before
        // reading the next line.
        LinkedList parts = new LinkedList();
        // The first statement is read before the loop. Each later one is read at the bottom of the
        // loop, and the loop ends once a read returns null.
        String buffer = sslc.applyReplacements(readStatement(br, parts, sslc));
        while (buffer != null) {
          // The trimmed copy serves only the marker and emptiness tests. The untrimmed buffer is
          // what gets executed.
          statement = buffer.trim();
          // readStatement returns "-- COMMIT" lines unchanged, so these markers split the script
          // into separately committed chunks. Work before a marker survives a later failure.
          if (statement.equals("-- COMMIT")) {
            logger.debug("committing");
            connect.commit();
          } else if (!statement.isEmpty()) {
            // Blank results, such as lines that held only a comment, are skipped instead of being
            // sent to the database.
            if (logger.isDebugEnabled()) logger.debug("Executing:" + buffer);
            try {
              Statement state = connect.createStatement();
              state.execute(buffer);
            } catch (SQLException re) {
              // Logs the first 100 characters of the failing statement, then rethrows so that the
              // outer catch records the exception for the rollback.
              logger.error("SQLException while executing: " + Stuff.abbreviate(buffer, 100), re);
              throw re;
            }
          }
          buffer = sslc.applyReplacements(readStatement(br, parts, sslc));
        }

        Statement state = connect.createStatement();
        // After the script has run, the distribution type is stored under fachid 1.
        // getDistributionType and setDistributionType read and change this same row. displayName
        // is concatenated straight into the SQL text.
        String prop = "INSERT INTO PROPERTIES (keyrep,value,fachid) VALUES ('distribution.type','" + f.displayName +
                "',1)";
        state.executeUpdate(prop);

        // This final commit covers the distribution-type row and any statements after the script's
        // last "-- COMMIT" marker.
        connect.commit();
      } catch (SQLException e) {
        // Recorded before rethrowing so the finally block passes the failure to
        // rollbackTransactionConnection.
        ex = e;
        throw e;
      } finally {
        // Runs on both paths. On success it follows the final commit. On failure ex is non-null
        // and uncommitted statements since the last marker are discarded.
        context.rollbackTransactionConnection(connect, ex);
        // The reader is closed after the connection has been handed back. An IOException from
        // close leaves through the outer sneakyThrow.
        if (br != null) br.close();
      }
    } catch (Throwable undeclared) {
      // Checked exceptions such as SQLException and IOException leave undeclared and unwrapped, so
      // callers receive the original exception object.
      throw sneakyThrow(undeclared);
    }
  }

  // ----------

  /**
   * Updates the feature key in the database.
   * <p />
   *
   * @param f the new feature
   */
  public static void setDistributionType(SurveyProduct f) {
    // Updates the row that createSchema inserted for fachid 1. If the row does not exist, the
    // UPDATE matches nothing and no error is raised.
    context.runUpdate2("UPDATE PROPERTIES SET value='" + f.displayName +
            "' WHERE keyrep ='distribution.type' and fachid=1");
  }

  // ----------

  /**
   * Obtains the feature key from the database.
   * <p />
   *
   * @return the feature key
   */
  public static SurveyProduct getDistributionType() {
    // Reads the row for fachid 1 only. Rows with the same key under other subjects are ignored.
    ResultSetWrapper rs = context.runQuery2("SELECT value FROM PROPERTIES WHERE keyrep = 'distribution.type' and fachid=1");
    // The return inside the loop makes this act like an if: the first row decides the result, and
    // SurveyProduct.fromName maps its stored text back to the enum.
    while (rs.next()) {
      String type = rs.getString(1);
      return SurveyProduct.fromName(type);
    }
    // Reached only when no row exists, for example on a database that createSchema never
    // initialised.
    throw new IllegalStateException("DB not knonw, no distribution type set.");
  }

  // ----------

  /**
   * Update the database schema to the newest version.
   * <p />
   *
   * @param showProgress show a progress dialog while updating?
   */
  public static void updateSchema(boolean showProgress) {
    // checked exceptions are passed on undeclared
    try {
      // cn, ex, layt and vtu are declared outside the try so that the finally block can restore
      // the isolation level, return the connection and dispose the dialog.
      Connection cn = null;
      SQLException ex = null;
      // Holds the isolation level found on the connection. It stays null until that level has been
      // read, so the finally block restores only a level it actually read.
      Integer layt = null;
      SchemaUpdateDialog vtu = null;

      // The dialog is created on the calling thread but shown on the Swing event thread through
      // invokeLater. Progress updates below are then sent to it from this thread.
      if (showProgress) {
        vtu = new SchemaUpdateDialog();
        SwingUtilities.invokeLater(new SchemaUpdateLauncher(vtu));
      }
      try {
        cn = context.getTransactionConnection2(DatabaseSchema.class);
        // The whole upgrade runs at serializable isolation. The previous level saved in layt is
        // put back in the finally block.
        layt = cn.getTransactionIsolation();
        cn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        // getDoubleProperty uses its own pooled connection, so it sees only committed data. A
        // version below 40 aborts the upgrade; that includes 0.0, returned when the core tables or
        // the version row are missing. The SQLException thrown here is turned into a
        // WrappedClientException by the catch below.
        if (getDoubleProperty(versionKey) < 40) {
          throw new SQLException("Das Update kann nicht durchgeführt werden, da die Version" + " kleiner als 40 ist.");
        } else {
          // Any fractional part of the stored version is truncated toward zero.
          int vers = (int) getDoubleProperty(versionKey);
          // Must equal the target of the newest updateNToN+1 method. Raising it without adding the
          // matching method makes the loop hit NoSuchMethodException, which becomes a
          // WrappedClientException.
          int latest = 175;
          if (latest != vers) {
            logger.info("updating from version " + vers + " to " + latest);
          }
          // Runs one step per version between the stored and the latest one. Example: stored
          // version 172 runs update172To173, update173To174 and update174To175. At version 175 the
          // loop body never runs and only migrations are checked.
          for (int i = vers; i < latest; i++) {
            if (vtu != null) {
              vtu.setTitle("Versionsupdate");
              // Progress runs from 10 to just under 90 percent. Example: vers=170, latest=175,
              // i=172 gives 10 + 80·2/5 = 42.
              vtu.updateProgress("Version " + (i + 1), (int) (10 + 80 * (i - vers) / (double) (latest - vers)));
            }
            // The committed version is read again before every step. If a step returned without
            // storing and committing i+1, this test fails for every later i, and those steps are
            // skipped without an error.
            if (getDoubleProperty(versionKey) == (double) i) {
              // Builds names such as "update172To173". getDeclaredMethod also finds the private
              // static step methods of this class.
              String methodName = "update" + i + "To" + (i + 1);
              // Default message used for every failure except a missing method, which replaces it
              // below.
              String key = "Error while executing update method (" + i + "->" + (i + 1) + ").";
              try {
                Method method = DatabaseSchema.class.getDeclaredMethod(methodName, Connection.class);
                // The receiver argument is ignored because the step methods are static. Access
                // checks pass because the caller is this class itself.
                method.invoke(DatabaseSchema.class, cn);
                logger.info("successful update to version " + (i + 1));
              } catch (NoSuchMethodException e) {
                logger.error("while updating", e);
                key = "Could not find method to update the database schema (" + i + "->" + (i + 1) + ").";
                throw new WrappedClientException(key, e);
              } catch (InvocationTargetException f) {
                Throwable g;
                if ((g = f.getCause()) instanceof SQLException) {
                  throw (SQLException) g;
                }
                logger.error("while updating", f);
                throw new WrappedClientException(key, f.getCause());
              } catch (IllegalAccessException ga) {
                logger.error("while updating", ga);
                throw new WrappedClientException(key, ga);
              }
            }
          }
          // Migration markers are read only after every numbered step has committed. The commit
          // then ends this read before migrations start changing data.
          HashSet applied = getAppliedMigrations(cn);
          cn.commit();

          // data update
          SqlDialect hcx = context.config.sslConfig;
          int count = 0;

          // Collects the migrations whose names have no marker row. TreeSet sorts them by
          // Migration's natural ordering, and two migrations that compare as equal would collapse
          // into one entry.
          TreeSet mgs = new TreeSet();
          for (Migration mg : migrations) {
            if (!applied.contains(mg.getName())) {
              mgs.add(mg);
            }
          }
          logger.info("need to apply " + mgs.size() + " migrations");
          // Logs the whole plan, with the date and name of each migration, before any of them
          // runs, so a failure can be matched against the intended order.
          for (Object aMgs : mgs) {
            Migration migration = (Migration) aMgs;
            logger.info(migration.getDate() + " - " + migration.getName());
          }

          for (Object aMgs : mgs) {
            Migration migration = (Migration) aMgs;
            if (vtu != null) {
              String descr = migration.getDescription();
              // With several pending migrations the title gets a counter. Example: the second of
              // five shows "<description> - 2 / 5".
              if (mgs.size() > 1) {
                descr += " - " + (count + 1) + " / " + mgs.size();
              }
              vtu.setTitle(descr);
            }
            logger.info("starting to apply " + migration.getName());
            // The migration receives the shared connection, the dialect and the dialog. The dialog
            // is null when showProgress was false.
            migration.migrate(cn, hcx, vtu);

            // Records the marker "dbschema.mig.<name>" with the current date under the root
            // subject. getAppliedMigrations looks for exactly this prefix and subject.
            PreparedStatement st = cn.prepareStatement("INSERT INTO properties (keyrep,value,fachid) VALUES (?,?,?)");
            st.setString(1, "dbschema.mig." + migration.getName());
            st.setString(2, Stuff.formatDate(new Date()));
            st.setInt(3, Subject.ROOT_ID);
            st.executeUpdate();
            // Each migration is committed together with its marker, so migrations that finished
            // stay recorded if a later one fails, and a rerun skips them.
            cn.commit();
            count++;
          }
        }
      } catch (Exception e) {
        logger.error("while updating schema", e);
        try {
          if (cn != null) {
            cn.rollback();
          }
        } catch (SQLException f) {
          logger.error("error while rolling back", f);
          // ex is set only when the rollback itself fails. After an ordinary failure that rolled
          // back cleanly, returnTransactionConnection2 receives null.
          ex = f;
        }
        logger.error("while updating", e);
        // Callers see three kinds of failure. An SQLException is wrapped with its message, a
        // WrappedClientException passes unchanged, and anything else becomes a PoolException built
        // from the message text alone.
        if (e instanceof SQLException) {
          throw new WrappedClientException(e.getMessage(), e);
        }
        if (e instanceof WrappedClientException) {
          throw (WrappedClientException) e;
        }
        throw new PoolException(e.getMessage());
      } finally {
        // Restores the isolation level read at the start. A failure here is only logged, so it
        // cannot hide the original outcome.
        if (layt != null) {
          try {
            cn.setTransactionIsolation(layt);
          } catch (SQLException ga) {
            logger.error("while resetting level", ga);
          }
        }
        // The connection goes back to the holder on every path, after the isolation level has been
        // reset.
        context.returnTransactionConnection2(cn, ex);
        // The dialog is disposed on the Swing event thread, in line with how it was shown.
        if (vtu != null) SwingUtilities.invokeLater(new WindowDisposer(vtu));
      }
    } catch (Throwable undeclared) {
      // Checked exceptions thrown inside the method pass to the caller undeclared through
      // sneakyThrow.
      throw sneakyThrow(undeclared);
    }
  }

  // ----------

  /**
   * Get the set of all currently applied migrations.
   * <p />
   *
   * @param connect the database connection to be accessed
   *
   * @return the set of applied migrations
   */
  private static HashSet getAppliedMigrations(Connection connect) throws SQLException {
    // Raw set of migration names, without the key prefix. Both updateSchema and the pending and
    // unknown checks compare it with getName() values.
    HashSet applied = new HashSet();
    Statement state = connect.createStatement();
    // Considers marker rows of the root subject only, the same fachid that updateSchema writes
    // when it records a migration.
    String query = "SELECT * FROM properties WHERE keyrep like 'dbschema.mig.%' AND " + "fachid=" + Subject.ROOT_ID;
    ResultSet rs = state.executeQuery(query);
    while (rs.next()) {
      // substring(13) strips the 13-character prefix "dbschema.mig.". Example:
      // "dbschema.mig.PqsMigration" yields "PqsMigration".
      applied.add(rs.getString("keyrep").substring(13));
    }
    return applied;
  }

  // ----------

  /**
   * Updates from version 174 to 175.
   * <p />
   *
   * @param connect the database connection to be accessed
   */
  private static void update174To175(Connection connect) throws SQLException {
    // The stored "custom_scorings" preference is emptied before the scoring table is rebuilt.
    AppPreferences.setProperty("custom_scorings", "", true);
    // The table is dropped and recreated rather than altered, so the VARCHAR id from
    // update173To174 becomes INT. Any rows already stored are lost.
    connect.createStatement().executeUpdate("DROP TABLE scoring ");
    connect.createStatement().executeUpdate("CREATE TABLE scoring ( " +
                                            "id INT NOT NULL," +
                                            "name VARCHAR NOT NULL," +
                                            "description VARCHAR," +
                                            "expression VARCHAR NOT NULL," +
                                            "typ SMALLINT NOT NULL," +
                                            "CONSTRAINT scoring_pkey PRIMARY KEY(id)," +
                                            "CONSTRAINT legal_scoring_typ CHECK ((typ = 1) OR (typ = 2))" +
                                            ")");

    // done
    saveVersion(connect, 175);
    connect.commit();
  }

  // ----------

  /**
   * Updates from version 173 to 174.
   * <p />
   *
   * @param connect the database connection to be accessed
   */
  @SuppressWarnings("AutoBoxing")
  private static void update173To174(Connection connect) throws SQLException {
    // Creates the scoring table with a text id. typ is restricted to 1 or 2 by a CHECK constraint.
    connect.createStatement().executeUpdate("CREATE TABLE scoring ( " +
                                            "id VARCHAR NOT NULL," +
                                            "name VARCHAR NOT NULL," +
                                            "description VARCHAR," +
                                            "expression VARCHAR NOT NULL," +
                                            "typ SMALLINT NOT NULL," +
                                            "CONSTRAINT scoring_pkey PRIMARY KEY(id)," +
                                            "CONSTRAINT legal_scoring_typ CHECK ((typ = 1) OR (typ = 2))" +
                                            ")");

    // done
    saveVersion(connect, 174);
    connect.commit();
  }

  // ----------

  /**
   * Updates from version 172 to 173.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update172To173(Connection cn) throws SQLException {
    // Reused for the marker insert and, when needed, for the portal.url update.
    PreparedStatement st;

    // mark the ShortlinkTableMigration as applied
    st = cn.prepareStatement("INSERT INTO properties (keyrep,value,fachid) VALUES (?,?,?)");
    // Marks ShortlinkTableMigration as applied, because on this numbered path update170To171 has
    // already created the shortlink table. The marker has the same form that updateSchema writes:
    // prefix, current date and root subject.
    st.setString(1, "dbschema.mig." + new ShortlinkTableMigration().getName());
    st.setString(2, Stuff.formatDate(new Date()));
    st.setInt(3, Subject.ROOT_ID);
    st.executeUpdate();

    ResultSet rs;
    String url;
    // Only the fachid 1 row of portal.url is considered. If the row is missing, this part is
    // skipped.
    if ((rs = cn.createStatement().executeQuery("SELECT value FROM properties WHERE" +
                                                " keyrep='portal.url' AND fachid=1")).next()) {
      // adjust portal.url
      url = rs.getString(1);
      // A trailing "app" is removed once. Example: "abcapp" becomes "abc". Values that do not end
      // in "app" stay unchanged.
      if (url.endsWith("app")) {
        st = cn.prepareStatement("UPDATE properties SET value=? WHERE keyrep='portal.url' AND fachid=1");
        st.setString(1, url.replaceFirst("app$", ""));
        st.executeUpdate();
      }
    }

    // done
    saveVersion(cn, 173);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 171 to 172.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update171To172(Connection cn) throws SQLException {
    // Creates a per-language name table for indikator. Its key (indikatorid, lang) allows one name
    // for each language.
    cn.createStatement().executeUpdate("CREATE TABLE indikatori18n ( " +
                                       "indikatorid INT NOT NULL," +
                                       "lang VARCHAR(2) NOT NULL," +
                                       "name VARCHAR," +
                                       "CONSTRAINT indikatori18n_pkey PRIMARY KEY(indikatorid,lang)," +
                                       "CONSTRAINT indikatori18n_indikator_ref FOREIGN KEY(indikatorid) " +
                                       "REFERENCES indikator" +
                                       ")");
    // The column starts empty and is filled row by row from the language of the first linked
    // question.
    cn.createStatement().executeUpdate("ALTER TABLE indikator ADD COLUMN lang VARCHAR(2)");
    SqlDialect sslc = context.config.sslConfig;
    PreparedStatement pt = cn.prepareStatement("UPDATE indikator SET lang=? WHERE id=?");
    // Fetches a linked question through the dialect's limit clause, so only the first row is used
    // for each indikator.
    PreparedStatement daar = cn.prepareStatement("SELECT frageid FROM indikatortofragen " +
                                                 "WHERE indikatorid=? " + sslc.limitClause());
    PreparedStatement del = cn.prepareStatement("DELETE FROM indikator WHERE id=?");
    ResultSet rs = cn.createStatement().executeQuery("SELECT id FROM indikator");
    ResultSet rs2;
    int id;
    // Every indikator is either given the language of its first linked question's block or, when
    // it has no linked question, deleted.
    while (rs.next()) {
      id = rs.getInt(1);
      daar.setInt(1, id);
      if ((rs2 = daar.executeQuery()).next()) {
        // Question3.findById loads the question through the application model, and its block
        // settings supply the two-letter language code.
        Question3 u = Question3.findById(rs2.getInt(1));
        pt.setString(1, u.getBlockSettings().getLanguage().getTwoLetterCode());
        pt.setInt(2, id);
        pt.executeUpdate();
      } else {
        // no question: delete the indikator
        del.setInt(1, id);
        del.executeUpdate();
      }
    }
    // Called only after every remaining indikator has a language, so the dialect's empty-default
    // handling for lang is applied to a fully filled column.
    sslc.addColumnWithEmptyDefault(cn, "indikator", "lang", "VARCHAR(2)");
    saveVersion(cn, 172);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 170 to 171.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update170To171(Connection cn) throws SQLException {
    // The shortlink table is keyed by shortname. Its token reference may be null, and a non-null
    // value must exist in the token table.
    String sq;
    sq = "CREATE TABLE shortlink ( " +
         "shortname VARCHAR(60) NOT NULL, " +
         "urlinfix VARCHAR NULL, " +
         "token VARCHAR NULL, " +
         "CONSTRAINT shortlink_pkey PRIMARY KEY(shortname), " +
         "CONSTRAINT shortlink_token_ref FOREIGN KEY(token) REFERENCES token" +
         ")";
    cn.createStatement().executeUpdate(sq);
    saveVersion(cn, 171);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 169 to 170.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update169To170(Connection cn) throws SQLException {
    // New column holding the position of each person within one veranstaltung.
    cn.createStatement().executeUpdate("ALTER TABLE istdozent ADD COLUMN place INT");
    // One group per veranstaltungid that has at least one istdozent row.
    ResultSet vs = cn.createStatement().executeQuery("SELECT veranstaltungid FROM istdozent " +
                                                     "GROUP BY veranstaltungid");
    // The persons of a group are ordered by name and then vorname, so place follows alphabetical
    // order.
    PreparedStatement pt = cn.prepareStatement("SELECT id FROM person WHERE id = " +
                                               "ANY(SELECT personid FROM istdozent WHERE " +
                                               "veranstaltungid = ?) ORDER BY name, vorname");
    PreparedStatement se = cn.prepareStatement("UPDATE istdozent SET place = ? WHERE " +
                                               "veranstaltungid = ? AND personid = ?");
    while (vs.next()) {
      int vid = vs.getInt(1);
      pt.setInt(1, vid);
      // The veranstaltungid is bound once per group, while place and personid change per row.
      se.setInt(2, vid);
      ResultSet pzts = pt.executeQuery();
      // Numbering starts at 0 for each group. Example: persons "Weber" and "Adler" give Adler
      // place 0 and Weber place 1.
      int place = 0;
      while (pzts.next()) {
        se.setInt(1, place++);
        se.setInt(3, pzts.getInt(1));
        se.executeUpdate();
      }
    }
    // done
    saveVersion(cn, 170);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 168 to 169.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update168To169(Connection cn) throws SQLException {
    // The column is added as nullable, set to false for every existing row, and only then given
    // the dialect's fallback handling.
    cn.createStatement().executeUpdate("ALTER TABLE fragenkatalog ADD COLUMN archived BOOLEAN");
    PreparedStatement se;
    (se = cn.prepareStatement("UPDATE fragenkatalog SET archived=?")).setBoolean(1, false);
    se.executeUpdate();
    SqlDialect sslc = context.config.sslConfig;
    // Called after every row holds false, so the helper finds no nulls in archived.
    sslc.addColumnWithZeroFallback(cn, "fragenkatalog", "archived", "BOOLEAN");
    // done
    saveVersion(cn, 169);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 167 to 168.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update167To168(Connection cn) throws SQLException {
    // Cover-sheet questionnaires are switched to the canonical language, whatever language they
    // had before.
    cn.createStatement().executeUpdate(
            "UPDATE questionnare SET lang='" + Language.CANONICAL_LANGUAGE.getTwoLetterCode() + "' " +
            "WHERE type=" + QuestionnaireType.TYPE_COVER_SHEET.value);
    // done
    saveVersion(cn, 168);
    cn.commit();
  }

  // ----------

  /**
   * Updates from version 166 to 167.
   * <p />
   *
   * @param cn the database connection to be accessed
   */
  private static void update166To167(Connection cn) throws SQLException {
    // Temporary column. Later in this step it replaces genericid under the same name.
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "ADD COLUMN genericveranstaltungid INT");
    // The new column must point at an existing veranstaltung.
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "ADD CONSTRAINT questionnare_generic_veranstaltung_ref " +
                                       "FOREIGN KEY(genericveranstaltungid) REFERENCES veranstaltung");
    // Replaces each questionnaire's generic questionnaire id with that questionnaire's
    // veranstaltungid. Example: questionnaire 7 has genericid 3, and questionnaire 3 belongs to
    // veranstaltung 12, so 7 gets 12.
    ResultSet rs = cn.createStatement().executeQuery("SELECT id,genericid FROM questionnare " +
                                                     "WHERE genericid IS NOT NULL");
    PreparedStatement pt = cn.prepareStatement("SELECT veranstaltungid FROM questionnare WHERE id=?");
    PreparedStatement se = cn.prepareStatement("UPDATE questionnare SET genericveranstaltungid=? " +
                                               "WHERE id=?");
    while (rs.next()) {
      int pid = rs.getInt(1);
      pt.setInt(1, rs.getInt(2));
      ResultSet prs;
      (prs = pt.executeQuery()).next();
      se.setInt(1, prs.getInt(1));
      se.setInt(2, pid);
      se.executeUpdate();
    }
    // The old constraint and column go only after every row has been copied. The new column then
    // takes the old name through the dialect's rename syntax.
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "DROP CONSTRAINT questionnaire_questionnaire_ref");
    cn.createStatement().executeUpdate("ALTER TABLE questionnare DROP COLUMN genericid");
    SqlDialect sslc = context.config.sslConfig;
    cn.createStatement().executeUpdate(
            sslc.renameColumnSql("questionnare", "genericveranstaltungid", "genericid"));
    // done
    saveVersion(cn, 167);
    cn.commit();
  }

    // ---- Update steps from DatabaseSchema piece 2 ----


    private static void update165To166(Connection connection) {
        // Each pair maps an old evalproperties key to its new resultparam key.
        String[][] mappings = new String[][] {
                { "cpq.kopfzeile.indiv", "pqtHeader" },
                { "cpq.kopfzeile.generic", "pqtHeaderG" },
                { "survey.pq.header", "pqtQpHd" },
                { "survey.pq.header.generic", "pqtQpHdiG" },
            { "fillout.instruction", "pqtIntro" },
            { "pq.extroduction", "pqtExtro" },
            { "cover.sheet.text", "pqtCsIntro" },
            { "cpq.survey.instruction", "pqtQpIntro" },
            { "cpq.head.indiv", "pqtHding" },
            { "cpq.head.generic", "pqtHdingG" },
            { "survey.pq.heading", "pqtQpHdi" },
            { "cpq.heading.align", "pqtHdiAl" },
            { "cpq.generic.heading.align", "pqtHdiAlG" },
            { "cpq.footer.indiv", "pqtFoot" },
            { "cpq.footer.generic", "pqtFootG" },
        };
        try {
            Statement s = connection.createStatement();
            // The id of the 'pubcatalogs' global evaluation. next() is not checked, so if that row
            // is missing, getInt fails and the step aborts.
            ResultSet rs = s.executeQuery("SELECT id FROM globalevaluation WHERE name='pubcatalogs'");
            rs.next();
            int pubCatalogsID = rs.getInt(1);
            // Selects evaluations outside 'pubcatalogs', including those with no global evaluation
            // at all. Evaluations belonging to 'pubcatalogs' keep their old properties untouched.
            PreparedStatement selpp = connection.prepareStatement("SELECT evalid,value FROM evalproperties," +
                    "evaluation WHERE keyrep=? AND evalid=id AND (globalevalid!=? OR globalevalid IS NULL)");
            PreparedStatement delstmt = connection.prepareStatement("DELETE FROM resultparam " +
                    "WHERE keyrep=? AND evalid=?");
            PreparedStatement insstmt = connection.prepareStatement("INSERT INTO resultparam " +
                    "(keyrep,evalid,lang,idx,value) VALUES (?,?,'de',0,?)");
            // Bound once for all keys, because the excluded global evaluation does not change.
            selpp.setInt(2, pubCatalogsID);
            for(String[] entry:mappings) {
                selpp.setString(1, entry[0]);
                ResultSet selpprs = selpp.executeQuery();
                while(selpprs.next()) {
                    int evalid = selpprs.getInt("evalid");
                    String val = selpprs.getString("value");
                    // Deleting before inserting turns the insert into an upsert for lang 'de' and
                    // idx 0. An existing value under the new key is replaced by the old property
                    // value.
                    delstmt.setString(1, entry[1]);
                    delstmt.setInt(2, evalid);
                    delstmt.executeUpdate();
                    insstmt.setString(1, entry[1]);
                    insstmt.setInt(2, evalid);
                    insstmt.setString(3, val);
                    insstmt.executeUpdate();
                    logger.debug("evalid "+evalid+" oldkey "+entry[0]+" newkey "+entry[1]+" val "+val);
                }
            }
            saveVersion(connection, 166);
            connection.commit();
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * For each line in the properties table with keyrep starting with dbparam, key at pos 9 changed to resultparam,
     * inserted into table resultparam with lang=de, idx=0 and evalid for unpublished evaluation for the fachid.
     * If such an evaluation does not exist, it is created.
     * @param connection Connection to the database.
     */
    private static void update164To165(Connection connection) {
        // Failures inside this block leave through sneakyThrow, like in update165To166.
        try {
            Statement s = connection.createStatement();
            // next() is not checked here either; a missing 'pubcatalogs' row makes getInt fail.
            ResultSet rs = s.executeQuery("SELECT id FROM globalevaluation WHERE name='pubcatalogs'");
            rs.next();
            int pubCatalogsID = rs.getInt(1);
            PreparedStatement resinsstmt =
                    connection.prepareStatement("INSERT INTO resultparam " +
                            "(keyrep,evalid,lang,idx,value) VALUES (?,?,'de',0,?)");
            PreparedStatement evalSel = connection.prepareStatement("SELECT id FROM evaluation " +
                    "WHERE globalevalid=? AND fachid=?");
            // The global evaluation id is bound once. The fachid is bound per subject below.
            evalSel.setInt(1, pubCatalogsID);
            PreparedStatement evaluationInsertStatement = connection.prepareStatement("INSERT INTO evaluation " +
                    "(globalevalid,id,name,fachid,laeuft,onlinestatus,archived) VALUES (?,?,?,?,0,0,0)");
            // Every evaluation created here belongs to 'pubcatalogs' and starts with laeuft,
            // onlinestatus and archived set to 0.
            evaluationInsertStatement.setInt(1, pubCatalogsID);
            PreparedStatement fachSel = connection.prepareStatement("SELECT name FROM fach WHERE id=?");
            PreparedStatement propertyDelStatement =
                    connection.prepareStatement("DELETE FROM properties WHERE " +
                            "keyrep=? AND fachid=?");
            // Caches fachid to evaluation id, so each subject is looked up, or given a new
            // evaluation, at most once per run.
            Map<Integer,Integer> fachUnpub = new HashMap<>();
            Statement s1 = connection.createStatement();
            ResultSet propRS =
                    s1.executeQuery("SELECT * FROM properties WHERE keyrep LIKE 'dbparam.%'");
            SqlDialect helper = context.config.sslConfig;
            // Each dbparam property becomes one resultparam row and is then deleted, so properties
            // are left without any dbparam.* keys.
            while (propRS.next()) {
                String key = propRS.getString("keyrep");
                String val = propRS.getString("value");
                Integer fachid = propRS.getInt("fachid");
                Integer evalid = fachUnpub.get(fachid);
                if (evalid==null) {
                    evalSel.setInt(2, fachid);
                    ResultSet evalRS = evalSel.executeQuery();
                    if (evalRS.next()) {
                        evalid = evalRS.getInt(1);
                    } else {
                        // No matching evaluation exists for this subject, so a new one is created
                        // with an id from the dialect sequence "evalseq".
                        evalid = helper.nextSequenceValue("evalseq");
                        String name;
                        fachSel.setInt(1, fachid);
                        ResultSet fachRS = fachSel.executeQuery();
                        // The name is "pub " plus the subject name. If the fach row is missing,
                        // the id is used instead, for example "pub fach5".
                        if (fachRS.next()) {
                            name = "pub " + fachRS.getString(1);
                        } else {
                            name = "pub fach" + fachid;
                        }
                        // Names are cut to 60 characters, the length that update80To81 gave
                        // evaluation.name.
                        if (name.length() > 60) name = name.substring(0, 60);
                        evaluationInsertStatement.setInt(2, evalid);
                        evaluationInsertStatement.setString(3, name);
                        evaluationInsertStatement.setInt(4, fachid);
                        evaluationInsertStatement.executeUpdate();
                    }
                    fachUnpub.put(fachid, evalid);
                }
                logger.debug("key "+key+"/"+key.substring(8)+";fach "+fachid+
                       "; unpub "+evalid+"; val "+val);
                // substring(8) drops the 8-character prefix "dbparam.". Example:
                // "dbparam.ausHeader" is stored as "ausHeader".
                resinsstmt.setString(1, key.substring(8));
                resinsstmt.setInt(2, evalid);
                resinsstmt.setString(3, val);
                resinsstmt.executeUpdate();
                // Removes the source property only after its value has been copied.
                propertyDelStatement.setString(1, key);
                propertyDelStatement.setInt (2, fachid);
                propertyDelStatement.executeUpdate();
            }
            saveVersion(connection, 165);
            connection.commit();
        } catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Delete resultparams with keys not in custparams, modify primary key.
     * @param connection Connection to the database.
     * @throws SQLException
     */
    private static void update163To164(Connection connection) throws SQLException {
        // Each entry pairs a resultparam key with the only resultid kept for that key. Example:
        // rows for "ausHeader" with any resultid other than 1 are deleted.
        String[][] custParams = {{"allowNoBew","7"},{"anonymCVA","7"},{"anonymKIQ","7"},{"anonymMode" ,"7"},{"anonymPass","7"},{"anonymSQu","7"},{"anonymSVA","7"},{"anonymSVAC","7"},{"ausAnsch","1"},{"ausBaseFS","1"},{"ausDHingFS","1"},{"ausDisFork","1"},{"ausDisNum","1"},{"ausDisTab","1"},{"ausErl","1"},{"ausExpl","1"},{"ausFilPat","1"},{"ausHeadFS","1"},{"ausHeader","1"},{"ausHeingFS","1"},{"ausInclFTA","1"},{"ausOthAns","1"},{"ausPrCaHd","1"},{"ausPrimCol","1"},{"ausProPrim","1"},{"ausProSec","1"},{"ausProfSub","1"},{"ausRend","1"},{"ausSHingFS","1"},{"ausSecCol","1"},{"ausSuppTxt","1"},{"ausTxtTxts","1"},{"baseFnSize","4"},{"centrSlid","7"},{"commenThr","7"},{"compAlg","0"},{"compExclud","0"},{"compScope","0"},{"conFinUrl","7"},{"cpansch","10"},{"cpdispnum","10"},{"cpfork","10"},{"cpgesan","10"},{"cpgeshd","10"},{"cplegende","10"},{"cpstyl1","10"},{"cpstyl2","10"},{"cptitle","10"},{"custConfrm","7"},{"custQstTit","7"},{"defSort","7"},{"detColPrim","5"},{"detColSec","5"},{"detFillCol","5"},{"dispQuInf","7"},{"dkCompSc","9"},{"dkExlVa","9"},{"dkFCol","9"},{"dkFColT","9"},{"dkGesBew","9"},{"dkIndiVis","9"},{"dkLCol","9"},{"dkLColT","9"},{"dkLeg","9"},{"dkLeg2","9"},{"dkListLw","9"},{"dkMinVot","9"},{"dkMinVotP","9"},{"dkOnlyPub","9"},{"dkhead","9"},{"dktit","9"},{"dozAnschr","1"},{"dozBaseFS","1"},{"dozDHingFS","1"},{"dozDetCtHd","1"},{"dozEndCom","1"},{"dozExpl","1"},{"dozFilPat","1"},{"dozFillCol","1"},{"dozHeadFS","1"},{"dozHeader","1"},{"dozHeingFS","1"},{"dozHistPer","1"},{"dozImg","1"},{"dozInclFTA","1"},{"dozOthAns","1"},{"dozPrimCol","1"},{"dozRend","1"},{"dozSHingFS","1"},{"dozSecCol","1"},{"dozShowN","1"},{"dozShowNz","1"},{"dozStdDev","1"},{"dozSuppTxt","1"},{"dozTExpl","1"},{"dozTutAusw","1"},{"dozTutHead","1"},{"dozTxtTxts","1"},{"dtlCmpScop","11"},{"erlBalken","0"},{"erlBlubber","0"},{"erlShowN","0"},{"erlShowNz","0"},{"erwHeader","11"},{"estimTime","7"},{"evalname","0"},{"ewrAnschr","11"},{"ewrDetCtHd","11"},{"ewrEndCom","11"},{"ewrExpl","11"},{"ewrFillCol","11"},{"ewrHdFt","11"},{"ewrImg","11"},{"ewrPrimCol","11"},{"ewrPrivCm","11"},{"ewrRend","11"},{"ewrResVl","11"},{"ewrShow","11"},{"ewrShowN","11"},{"ewrShowNz","11"},{"ewrShowPer","11"},{"ewrShowTut","11"},{"ewrTxtTxts","11"},{"explDetail","5"},{"explProfil","6"},{"feat148","7"},{"feat149","7"},{"feat151","7"},{"feedBForm","7"},{"grAno","15"},{"grBTC","15"},{"grBV","15"},{"grGHead","15"},{"grGLeg","15"},{"grGTit","15"},{"grHead","15"},{"grLeg","15"},{"grLeg2","15"},{"grMVA","15"},{"grMinP","15"},{"grMinV","15"},{"grPVC","15"},{"grTDC","15"},{"grTMC","15"},{"grTh","15"},{"grTit","15"},{"grTut","15"},{"grWV","15"},{"hdResVl","1"},{"hdTitle","1"},{"headFrTxt","0"},{"headOthAns","0"},{"hedeFnSize","4"},{"hediFnSize","4"},{"indiBest","9"},{"indiGroup","9"},{"indiTabCol","1"},{"indiWorst","9"},{"intrmedRes","7"},{"intmedTxt","0"},{"ipRestrRes","7"},{"lockGewinn","8"},{"losEnabled","8"},{"mailFeedb","7"},{"minVotes","4"},{"minVotesP","4"},{"msgGewinn","8"},{"oeDecims","13"},{"oeHead","13"},{"oeLeg","13"},{"oeLeg2","13"},{"oeTit","13"},{"pageLimit","7"},{"phBV","16"},{"phGrid","16"},{"phHead","16"},{"phHeadRNS","16"},{"phLeg","16"},{"phMinP","16"},{"phMinV","16"},{"phPro","16"},{"phProRNS","16"},{"phRNS","16"},{"phRPP","16"},{"phSRP","16"},{"phSV","16"},{"phSca","16"},{"phTit","16"},{"phTitRNS","16"},{"phWV","16"},{"portalDoz","7"},{"portalLang","7"},{"prevRunEva","7"},{"proColPrim","6"},{"proColSec","6"},{"profShwInd","6"},{"qpWebFoot","7"},{"qpWebHead","7"},{"questAlter","7"},{"questnDisp","7"},{"rCapEn","7"},{"rCapPrivK","7"},{"rCapPubK","7"},{"rankAn","4"},{"rankBest","4"},{"rankElTemp","4"},{"rankHead","4"},{"rankSort","4"},{"rankTitle","4"},{"rankWorst","4"},{"resFor","1"},{"showPgUrl","7"},{"showUndrEv","7"},{"shwNumRng","7"},{"submitTime","7"},{"suppPubFt","0"},{"supprBord","7"},{"tok4evalPg","7"},{"tokenWert","7"},{"tomboThank","7"},{"turShowNz","3"},{"tutBaseFS","3"},{"tutDHingFS","3"},{"tutEndCom","3"},{"tutExpl","3"},{"tutFilPat","3"},{"tutFillCol","3"},{"tutHead","3"},{"tutHeadFS","3"},{"tutHeader","3"},{"tutHeingFS","3"},{"tutHistPer","3"},{"tutImg","3"},{"tutInclFTA","3"},{"tutOthAns","3"},{"tutPrimCol","3"},{"tutSHingFS","3"},{"tutSecCol","3"},{"tutShowN","3"},{"tutStdDev","3"},{"tutTxtTxts","3"},{"tutUseHead","3"},{"tut_anschr","3"},{"tut_rend","3"},{"useTombo","7"},{"vlTokForm","7"},{"wdozComnts","1"},{"webBewAbs","7"},{"webBewPerc","7"},{"webCoAnch","7"},{"webDetPos","5"},{"webDisFork","6"},{"webDisNum","6"},{"webDisTab","6"},{"webEvalCss","7"},{"webNText","5"},{"webNumBew","7"},{"webNzText","5"},{"webParMin","7"},{"webProEnab","7"},{"webProPos","6"},{"webProPrim","6"},{"webProSec","6"},{"webQstSum","7"},{"webRend","5"},{"webReqTok","7"},{"webShowN","5"},{"webShowNz","5"},{"webTutMin","7"},{"webTutRes","7"},{"winPropabl","8"}};
        // Builds one placeholder per listed key. Example: three keys give "NOT IN (?,?,?)".
        StringBuilder stmtbuilder = new StringBuilder("DELETE FROM resultparam " +
                "WHERE keyrep NOT IN (?");
        for(int i=1;i<custParams.length;++i) {
            stmtbuilder.append(",?");
        }
        stmtbuilder.append(")");
        PreparedStatement delstmt = connection.prepareStatement(stmtbuilder.toString());
        PreparedStatement delsr2 =
                connection.prepareStatement("DELETE FROM resultparam WHERE keyrep=? AND " +
                        "resultid!=?");
        int idx = 1;
        // For each key, rows with a different resultid are deleted at once, while the key is bound
        // into the NOT IN statement. Afterwards every remaining row has a listed key paired with
        // its listed resultid.
        for(String[] custParam:custParams) {
            delsr2.setString(1, custParam[0]);
            delstmt.setString(idx++, custParam[0]);
            // Integer.valueOf parses the resultid text, which is then unboxed for setInt.
            delsr2.setInt(2, Integer.valueOf(custParam[1]));
            delsr2.executeUpdate();
        }
        // Runs once every placeholder is bound. It deletes all rows whose key is not in the list.
        delstmt.executeUpdate();
        // The old primary key must go before resultid can be dropped and the new key including
        // lang and idx can be added.
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam DROP CONSTRAINT resultparam_pkey");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD COLUMN lang VARCHAR(2)");
        // Every existing row is treated as German before the column gets its default.
        connection.createStatement().executeUpdate("UPDATE " +
                "resultparam SET lang='"+"de"+"'");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD COLUMN idx INT");
        SqlDialect helper = context.config.sslConfig;
        helper.addColumnWithEmptyDefault(connection, "resultparam", "lang", "VARCHAR(2)");
        // idx gets default "0". The meaning of the boolean flag lies in the dialect's alterColumn.
        helper.alterColumn(connection, "resultparam", "idx", "INT", "0",
                    true);
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam DROP COLUMN resultid");
        // The new key allows one value per key, evaluation, language and index, which is the shape
        // later steps insert (lang 'de', idx 0).
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD CONSTRAINT resultparam_pkey PRIMARY KEY(keyrep, evalid, lang, idx)");
        saveVersion(connection, 164);
        connection.commit();
    }

    /**
     * Widens the allowed questionnaire types to 0 through 4.
     */
    private static void update162To163(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "questionnare DROP CONSTRAINT questionnaire_type_valid");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 4))");
        saveVersion(connection, 163);
        connection.commit();
    }

    private static void update161To162(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // rawdatavl rows are marked 'de' before the dialect applies its empty default to lang.
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "rawdatavl ADD COLUMN lang VARCHAR(2)");
        // The same language code serves for rawdatavl and for the language lists created below.
        String rawdatavlLang = "de";
        connection.createStatement().executeUpdate("UPDATE " +
                "rawdatavl SET lang='"+rawdatavlLang+"'");
        helper.addColumnWithEmptyDefault(connection, "rawdatavl", "lang", "VARCHAR(2)");
        connection.createStatement().executeUpdate("CREATE TABLE " +
                "evaluationlanguages (evaluationid INT NOT NULL," +
                "lang VARCHAR(2) NOT NULL," +
                "place INT NOT NULL," +
                "CONSTRAINT evaluationlanguages_pkey PRIMARY KEY(evaluationid, lang)," +
                "CONSTRAINT evaluationlanguages_veranstaltung_ref FOREIGN KEY(evaluationid) REFERENCES evaluation" +
                ")");
        // Every evaluation is given a single language, 'de', at place 1.
        ResultSet evals = connection.createStatement().executeQuery("SELECT id FROM evaluation");
        PreparedStatement evaustmt = connection.prepareStatement("INSERT INTO evaluationlanguages " +
                "(evaluationid,lang,place) VALUES (?,?,1)");
        while(evals.next()) {
            evaustmt.setInt(1, evals.getInt(1));
            evaustmt.setString(2, rawdatavlLang);
            evaustmt.executeUpdate();
        }
        // veranstaltunglanguages is emptied first, so each veranstaltung ends up with exactly one
        // row, 'de' at place 1, whatever it held before.
        connection.createStatement().executeUpdate("DELETE FROM " +
                "veranstaltunglanguages");
        ResultSet vers = connection.createStatement().executeQuery("SELECT id FROM veranstaltung");
        PreparedStatement verstmt = connection.prepareStatement("INSERT INTO veranstaltunglanguages " +
                "(veranstaltungid,lang,place) VALUES (?,?,1)");
        while(vers.next()) {
            verstmt.setInt(1, vers.getInt(1));
            verstmt.setString(2, rawdatavlLang);
            verstmt.executeUpdate();
        }
        saveVersion(connection, 162);
        connection.commit();
    }

    private static void update160To161(Connection connection) throws SQLException {
        // Adds lang as nullable, sets it to 'de' for existing rows, then applies the dialect's
        // empty default.
        SqlDialect helper = context.config.sslConfig;
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "pendingquestionnaire ADD COLUMN lang VARCHAR(2)");
        connection.createStatement().executeUpdate("UPDATE " +
                "pendingquestionnaire SET lang='"+"de"+"'");
        helper.addColumnWithEmptyDefault(connection, "pendingquestionnaire", "lang", "VARCHAR(2)");
        saveVersion(connection, 161);
        connection.commit();
    }

    private static void update159To160(Connection connection) throws SQLException {
        // Same add, fill and default sequence as in update160To161, here for antwortrange.
        SqlDialect helper = context.config.sslConfig;
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "antwortrange ADD COLUMN lang VARCHAR(2)");
        connection.createStatement().executeUpdate("UPDATE " +
                "antwortrange SET lang='"+"de"+"'");
        helper.addColumnWithEmptyDefault(connection, "antwortrange", "lang", "VARCHAR(2)");
        saveVersion(connection, 160);
        connection.commit();
    }

    // ---- Update steps from DatabaseSchema piece 3 ----


   private static void update158To159(Connection con) throws SQLException
   {
      // Mehrsprachkeit

      // Dropping old PK
      try {
         // Dropping the old primary key runs as its own unit. If the drop fails, for example
         // because the constraint is absent, the rollback clears the failed statement so the rest
         // of the step can still run.
         con.createStatement().executeUpdate("ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_pkey");
         con.commit();
      } catch (SQLException e) {
         con.rollback();
      }

      // Most attribute and text tables get the canonical language code. fragenkatalog and
      // questionnare are set to "de" below.
      String englishShort = Language.CANONICAL_LANGUAGE.getTwoLetterCode();
      String german = "de";

      // Antworttexte
      con.createStatement().executeUpdate("CREATE TABLE antwortrangei18n ("
            + "antwortrangeid INT NOT NULL,"
            + "lang VARCHAR(2),"
            + "\"min\" VARCHAR(25),"
            + "\"max\" VARCHAR(25),"
            + "CONSTRAINT antwortrangei18n_pkey PRIMARY KEY (antwortrangeid, lang),"
            + "CONSTRAINT antwortrangei18n_antwortrange_ref FOREIGN KEY (antwortrangeid) REFERENCES antwortrange"
            + ")");

      // The key must be dropped before lang can become part of it.
      con.createStatement().executeUpdate("ALTER TABLE antwortalt DROP CONSTRAINT antwortalt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE antwortalt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE antwortalt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "antwortalt", "lang", "VARCHAR(2)");
      // The key now includes lang, so one alternative per range, language and type is allowed.
      con.createStatement().executeUpdate("ALTER TABLE antwortalt ADD CONSTRAINT antwortalt_pkey PRIMARY KEY(antwortrangeid,lang,type)");

      // Fragentexte
      con.createStatement().executeUpdate("CREATE TABLE fragei18n ("
            + "frageid INT NOT NULL,"
            + "lang VARCHAR(2) NOT NULL,"
            + "textrep VARCHAR,"
            + "notelabel VARCHAR,"
            + "note VARCHAR,"
            + "CONSTRAINT fragei18n_pkey PRIMARY KEY(frageid,lang),"
            + "CONSTRAINT fragei18n_frage_ref FOREIGN KEY(frageid) REFERENCES frage"
            + ")");

      // Same drop, add, fill, default and rekey sequence for frageatt, whose key becomes (id,
      // attid, lang).
      con.createStatement().executeUpdate("ALTER TABLE frageatt DROP CONSTRAINT frageatt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE frageatt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE frageatt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "frageatt", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE frageatt ADD CONSTRAINT frageatt_pkey PRIMARY KEY(id,attid,lang)");

      // Question images become per-language. The key (frageid, lang) allows one image per question
      // and language.
      con.createStatement().executeUpdate("ALTER TABLE questionimage DROP CONSTRAINT questionimage_pkey");
      con.createStatement().executeUpdate("ALTER TABLE questionimage ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE questionimage SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "questionimage", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE questionimage ADD CONSTRAINT questionimage_pkey PRIMARY KEY(frageid,lang)");

      // Fragebogentexte
      con.createStatement().executeUpdate("CREATE TABLE fragenkatalogi18n ("
            + "fragenkatalogid INT NOT NULL,"
            + "lang VARCHAR(2) NOT NULL,"
            + "beschreibung VARCHAR,"
            + "CONSTRAINT fragenkatalogi18n_pkey PRIMARY KEY(fragenkatalogid, lang),"
            + "CONSTRAINT fragenkatalogi18n_fragenkatalog_ref FOREIGN KEY(fragenkatalogid) REFERENCES fragenkatalog"
            + ")");

      // fragenkatalog gains lang without a key change, so each catalog row keeps one language.
      con.createStatement().executeUpdate("ALTER TABLE fragenkatalog ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE fragenkatalog SET lang='" + german + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "fragenkatalog", "lang", "VARCHAR(2)");

      // Catalog attributes follow the same rekeying pattern as frageatt.
      con.createStatement().executeUpdate("ALTER TABLE fragenkatalogatt DROP CONSTRAINT fragenkatalogatt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE fragenkatalogatt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE fragenkatalogatt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "fragenkatalogatt", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE fragenkatalogatt ADD CONSTRAINT fragenkatalogatt_pkey PRIMARY KEY(id,attid,lang)");

      // Veranstaltungssprachen
      con.createStatement().executeUpdate("CREATE TABLE veranstaltunglanguages ("
            + "veranstaltungid INT NOT NULL,"
            + "lang VARCHAR(2) NOT NULL,"
            + "place INT NOT NULL,"
            + "CONSTRAINT veranstaltunglanguages_pkey PRIMARY KEY(veranstaltungid, lang),"
            + "CONSTRAINT veranstaltunglanguages_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung"
            + ")");

      // vaatt attributes are rekeyed per language, like the other *att tables.
      con.createStatement().executeUpdate("ALTER TABLE vaatt DROP CONSTRAINT vaatt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE vaatt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE vaatt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "vaatt", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE vaatt ADD CONSTRAINT vaatt_pkey PRIMARY KEY(id,attid,lang)");

      // Fragebogen werden auf deutsch gesetzt
      con.createStatement().executeUpdate("ALTER TABLE questionnare ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE questionnare SET lang='" + german + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "questionnare", "lang", "VARCHAR(2)");

      // IstMoeglich Refactoren auf lang
      con.createStatement().executeUpdate("ALTER TABLE istmoeglich ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE istmoeglich SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "istmoeglich", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE istmoeglich ADD CONSTRAINT istmoeglich_pkey PRIMARY KEY(frageid,antwort,lang)");

      // Abschluss
      saveVersion(con, 159);

      con.commit();
   }

   /**
    * Adds rawdata.processed. Existing rows are marked true, then the dialect's fallback is
    * applied.
    */
   private static void update157To158(Connection con) throws SQLException
   {
      // Flag processed hinzufügen
	  con.createStatement().executeUpdate("ALTER TABLE rawdata ADD COLUMN processed BOOLEAN");
	  PreparedStatement pstmt = null;
	  pstmt = con.prepareStatement("UPDATE rawdata SET processed=?");
	  // Existing rawdata is treated as already processed.
	  pstmt.setBoolean(1, true);
	  pstmt.executeUpdate();
	  context.config.sslConfig.addColumnWithZeroFallback(con, "rawdata", "processed", "BOOLEAN");
		
	  // Abschluss
	  saveVersion(con, 158);

      con.commit();
   }
   
   /**
    * Re-creates the token reference with ON DELETE CASCADE, so deleting a token also removes its
    * wurdebenutzt rows.
    */
   private static void update156To157(Connection con) throws SQLException
   {
      con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_token_ref");
      con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt" +
            " ADD CONSTRAINT wurdebenutzt_token_ref FOREIGN KEY(token) REFERENCES token" +
            "(textrep) ON DELETE CASCADE");
      saveVersion(con, 157);
      con.commit();
   }


   /**
    * Adds schloss.concurrentwrite and sets it to false for existing locks.
    */
   private static void update155To156(Connection con) throws SQLException
    {
       // Flag schloss.concurrentwrite hinzufügen
       con.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN concurrentwrite BOOLEAN");
       PreparedStatement pstmt = null;
       pstmt = con.prepareStatement("UPDATE schloss SET concurrentwrite=?");
       pstmt.setBoolean(1, false);
       pstmt.executeUpdate();
       context.config.sslConfig.addColumnWithZeroFallback(con, "schloss", "concurrentwrite", "BOOLEAN");

       // Abschluss
       saveVersion(con, 156);
       con.commit();
    }

   /**
    * getVersionOrZero turns a PoolException into 0, so an unreadable version makes this return
    * false.
    */
   public static boolean isSchemaVersion156OrNewer() {
	   return getVersionOrZero() >= 156;
   }

   /**
    * Adds stampfield.target. The dialect adds the column's default from
    * StampFieldTarget.QUESTIONNAIRE.code.
    */
   private static void update154To155(Connection con) throws SQLException
    {
      // Flag stampfield.target hinzufügen
      con.createStatement().executeUpdate("ALTER TABLE stampfield ADD COLUMN target INT");

      // default auf QUESTIONNAIRE setzen
      context.config.sslConfig.addColumnWithIntDefault(con, "stampfield", "target", "INT", StampFieldTarget.QUESTIONNAIRE.code);

      // Abschluss
      saveVersion(con, 155);
      con.commit();
    }

   /**
    * Removes scans.uploadtime, the column created by update81To82.
    */
   private static void update153To154(Connection con) throws SQLException
   {
      // uploadtime remove
      con.createStatement().executeUpdate("ALTER TABLE scans DROP COLUMN uploadtime");

      // Abschluss
      saveVersion(con, 154);
      con.commit();
   }

   /**
    * The sequence is created before the table that it numbers.
    */
   private static void update152To153(Connection con) throws SQLException
   {
      // USERLOG

      context.config.sslConfig.createSequence(con, "userlogseq", 1);

      con.createStatement().executeUpdate(
            "CREATE TABLE userlog (" +
            "  id INT NOT NULL," +
            "  userid INT NOT NULL," +
            "  username VARCHAR NOT NULL," +
            "  fachid INT," +
            "  evalid INT," +
            "  eventtype INT," +
            "  timestmp TIMESTAMP NOT NULL," +
            "  CONSTRAINT userlog_pkey PRIMARY KEY(id)," +
            "  CONSTRAINT userlog_fach_ref FOREIGN KEY(fachid) REFERENCES fach," +
            "  CONSTRAINT userlog_eval_ref FOREIGN KEY(evalid) REFERENCES evaluation" +
            ")"
            );

      // Abschluss
      saveVersion(con, 153);
      con.commit();
   }

   /**
    * Creates two stamp-field tables, each with its own id sequence, and a rawdatavl column, then
    * rehashes user passwords.
    */
   private static void update151To152(Connection con) throws SQLException
    {
       // STAMP

       context.config.sslConfig.createSequence(con, "stampfieldseq", 1);

       con.createStatement().executeUpdate(
             "CREATE TABLE stampfield (" +
             "  id INT NOT NULL," +
             "  fieldname VARCHAR NOT NULL," +
             "  evalid INT NOT NULL," +
             "  active BOOLEAN NOT NULL," +
             "  posx INT NOT NULL," +
             "  posy INT NOT NULL," +
             "  width INT NOT NULL," +
             "  height INT NOT NULL," +
             "  textvalue VARCHAR," +
             "  fontsize INT," +
             "  CONSTRAINT stampfield_pkey PRIMARY KEY(id)," +
             "  CONSTRAINT stampfield_eval_ref FOREIGN KEY(evalid) REFERENCES evaluation" +
             ")"
             );

       context.config.sslConfig.createSequence(con, "questionnairestampfieldseq", 1);

       con.createStatement().executeUpdate(
             "CREATE TABLE questionnairestampfield (" +
             "  id INT NOT NULL," +
             "  fieldname VARCHAR NOT NULL," +
             "  questionnaireid INT NOT NULL," +
             "  posx INT NOT NULL," +
             "  posy INT NOT NULL," +
             "  width INT NOT NULL," +
             "  height INT NOT NULL," +
             "  textvalue VARCHAR," +
             "  fontsize INT," +
             "  CONSTRAINT questionnairestampfield_pkey PRIMARY KEY(id)," +
             "  CONSTRAINT questionnairestampfield_questionnaire_ref FOREIGN KEY(questionnaireid) REFERENCES questionnare" +
             ")"
             );

       // Ewr2

       con.createStatement().executeUpdate(
             "ALTER TABLE rawdatavl ADD COLUMN cryptedparticipantid VARCHAR"
             );

       // Passwörter entschlüsseln und neu hashen
       ResultSet rs = con.createStatement().executeQuery("SELECT id,passwordrep FROM benutzer");
       // Each stored password is decrypted with IdCrypt and hashed again with a new salt from
       // PasswordHasher.salt(). Every user gets a fresh salt.
       PreparedStatement st2 = con.prepareStatement("UPDATE benutzer SET passwordrep=? WHERE id=?");
       while(rs.next()) {
           String pw = rs.getString(2);
           String pw_decrypted = IdCrypt.decrypt(pw);
           st2.setString(1, PasswordHasher.hash(pw_decrypted, PasswordHasher.salt()));
           st2.setInt(2, rs.getInt(1));
           st2.executeUpdate();
       }

       // Abschluss
       saveVersion(con, 152);
       con.commit();
    }

   /**
    * Adds typ, place and description to evalimage, fills them, and rekeys the table by image type.
    */
   private static void update150To151(Connection con) throws SQLException
   {
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN typ INT");
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN place INT");
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN description VARCHAR");
      // Existing images get typ 0, place 1 and an empty description before the defaults are
      // applied.
      con.createStatement().executeUpdate("UPDATE evalimage SET typ=0, place=1, description=''");

      context.config.sslConfig.addColumnWithZeroDefault(con, "evalimage", "typ", "int");
      context.config.sslConfig.addColumnWithZeroDefault(con, "evalimage", "place", "int");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "evalimage", "description", "varchar");

      // The key is rebuilt with typ included, so one image per keyrep, typ and evaluation is
      // allowed. keyrep is first widened to VARCHAR(120) through the dialect.
      con.createStatement().executeUpdate("ALTER TABLE evalimage DROP CONSTRAINT evalimage_pkey");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "evalimage", "keyrep", "VARCHAR(120)");
      con.createStatement().executeUpdate(
            "ALTER TABLE evalimage ADD CONSTRAINT evalimage_pkey PRIMARY KEY(keyrep, typ, evalid)"
            );

      saveVersion(con, 151);
      con.commit();
   }

   /**
    * Allows answer alternative types 0, 1 and 3 through 14. Type 2 stays excluded.
    */
   private static void update149To150(Connection con) throws SQLException
    {
       // type 14 zulassen
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " DROP CONSTRAINT legal_typ" );

       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " ADD CONSTRAINT legal_typ CHECK (((type >= 0) AND (type <= 1)) OR ((type >= 3) AND (type <=14)))" );

       saveVersion(con, 150);
       con.commit();
    }

   /**
    * Replaces the two columns added by update146To147 with pageno and dimensions.
    */
   private static void update148To149(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " DROP COLUMN scanfilename" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " DROP COLUMN uploadtimestamp" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD COLUMN pageno INT" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD COLUMN dimensions VARCHAR" );

       // pageno gets the dialect's zero default. dimensions stays nullable.
       context.config.sslConfig.addColumnWithZeroDefault(con, "imagecomment", "pageno", "INT");

       saveVersion(con, 149);
       con.commit();
    }


   /**
    * Widens the allowed state values from 0 through 3 to 0 through 6 and adds a transcription
    * column.
    */
   private static void update147To148(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " DROP CONSTRAINT state_valid" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD CONSTRAINT state_valid CHECK ((state >= 0) AND (state <= 6))" );
       con.createStatement().executeUpdate(
       "ALTER TABLE imagecomment" +
       " ADD COLUMN transcription VARCHAR" );

       saveVersion(con, 148);
       con.commit();
    }

   /**
    * Adds scanfilename, uploadtimestamp and state to imagecomment.
    */
   private static void update146To147(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD COLUMN scanfilename VARCHAR" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD COLUMN uploadtimestamp TIMESTAMP" );
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD COLUMN state INT"
             );
       // Every existing comment starts as PageState.NEW.
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET state=" + PageState.NEW.dbValue
             );
       // Rows whose transcribestarted falls on the single marker day in the query become
       // PageState.KEEP. The next statement clears that timestamp, so the day serves only as a
       // flag and does not survive as data.
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET state=" + PageState.KEEP.dbValue + " WHERE transcribestarted>='2100-01-01 00:00:00' AND transcribestarted<'2100-01-02 00:00:00'"
             );
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET transcribestarted=NULL WHERE transcribestarted>='2100-01-01 00:00:00' AND transcribestarted<'2100-01-02 00:00:00'"
             );

       // Runs after every row has a state, so the check constraint added next holds for all
       // existing rows.
       context.config.sslConfig.addColumnWithZeroDefault(con, "imagecomment", "state", "INT");
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD CONSTRAINT state_valid CHECK ((state >= 0) AND (state <= 3))" );

       saveVersion(con, 147);
       con.commit();
    }

   /**
    * Empty 'ewrPrivCm' values become 'ja'. Non-empty values and other keys stay unchanged.
    */
   private static void update145To146(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "UPDATE resultparam" +
             " SET value ='ja' WHERE keyrep = 'ewrPrivCm' AND value =''" );

       saveVersion(con, 146);
       con.commit();
    }

   /**
    * Allows answer alternative types up to 13. Type 2 stays excluded.
    */
   private static void update144To145(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " DROP CONSTRAINT legal_typ" );
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " ADD CONSTRAINT legal_typ CHECK (((type >= 0) AND (type <= 1)) OR ((type >= 3) AND (type <=13)))" );

       saveVersion(con, 145);
       con.commit();
    }

   private static void update143To144(Connection con) throws SQLException
    {
       // Every subject except the root one is processed.
       PreparedStatement stmt = con.prepareStatement("SELECT id FROM fach WHERE id != ?");
       stmt.setInt(1, Subject.ROOT_ID);
       ResultSet rs = stmt.executeQuery();

       // Names are compared lower-cased, so "Test" and "test" count as duplicates. Names beginning
       // with 'pub ' or 'unpub ' are left out. Ordering by id makes the oldest evaluation keep its
       // name.
       PreparedStatement pst = con.prepareStatement("SELECT id, LOWER(name) FROM evaluation"
                                                            + " WHERE fachid=? AND name NOT LIKE 'pub %' AND name NOT LIKE 'unpub %'"
                                                            + " ORDER BY id");

       // Appends a suffix to the stored name through the dialect's concatenation expression. The
       // original spelling is kept; the lower-casing only affects the comparison.
       PreparedStatement st = con.prepareStatement("UPDATE evaluation SET name = "+ context.config.sslConfig.concatExpression("name", "?") + " WHERE id=?");

       // doppelte Evaluationsnamen je Fach durchnummerieren
       while(rs.next()) {
          int fachID = rs.getInt(1);
          Map<String,List<Integer>> evallisten = new HashMap<>();

          pst.setInt(1, fachID);
          ResultSet rs2 = pst.executeQuery();

          while (rs2.next()) {
             String name = rs2.getString(2);
             List<Integer> maliste = evallisten.get(name);
             if (maliste == null) {
                 maliste = new ArrayList<>();
                 evallisten.put(name, maliste);
             }
             maliste.add(rs2.getInt(1));
          }

          for (Map.Entry<String, List<Integer>> kvp : evallisten.entrySet()) {
             List<Integer> maliste = kvp.getValue();
             // The first id keeps its name, and later ones get " (2)", " (3)" and so on. Example:
             // ids 4, 9 and 11 named "Test", "test" and "TEST" leave 4 unchanged and turn 9 into
             // "test (2)" and 11 into "TEST (3)".
             if (maliste.size() > 1) {
                for (int n = 1; n < maliste.size(); n++) {
                   st.setString(1, " (" + (n+1) + ")");
                   st.setInt(2, maliste.get(n));
                   st.executeUpdate();
                }
             }
          }
       }

       saveVersion(con, 144);
       con.commit();
    }

   /**
    * Creates internalerror without a primary key. message and timestmp are required.
    */
   private static void update142To143(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "CREATE TABLE internalerror ("
             + "message VARCHAR(1000) NOT NULL,"
             + "stacktrace VARCHAR(10000),"
             + "actionname VARCHAR(500),"
             + "timestmp TIMESTAMP NOT NULL,"
             + "username VARCHAR(50),"
             + "areaid INT,"
             + "evalid INT"
             + ")"
             );

       saveVersion(con, 143);
       con.commit();
    }

   /**
    * Adds lookup indexes on the columns that join rawdata, scans, comments, questions and blocks.
    */
   private static void update141To142(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate("CREATE INDEX rawdata_id_index ON rawdata (id);");
       con.createStatement().executeUpdate("CREATE INDEX scans_rawid_index ON scans (rawid);");
       con.createStatement().executeUpdate("CREATE INDEX rawdataperson_id_index ON rawdataperson (id);");
       con.createStatement().executeUpdate("CREATE INDEX kommentar_rawdataid_index ON kommentar (rawdataid);");
       con.createStatement().executeUpdate("CREATE INDEX imagecomment_rawdataid_index ON imagecomment (rawdataid);");
       con.createStatement().executeUpdate("CREATE INDEX frage_questionblockid_index ON frage (questionblockid);");
       con.createStatement().executeUpdate("CREATE INDEX questionblock_parentid_index ON questionblock (parentid);");

       saveVersion(con, 142);
       con.commit();
    }

    // ---- Update steps from DatabaseSchema piece 4 ----


private static void update140To141(Connection connection) throws SQLException {
		// The free-text note moves into the new description column and note is emptied.
		connection.createStatement().executeUpdate("ALTER TABLE evaluation ADD COLUMN description VARCHAR");
		connection.createStatement().executeUpdate("UPDATE evaluation SET description=note");
		connection.createStatement().executeUpdate("UPDATE evaluation SET note=NULL");
		
		// When evaluation grouping is disabled, the grouping text moves into the freed note column
		// and grouping is cleared.
		if (!Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING)) {
			connection.createStatement().executeUpdate("UPDATE evaluation SET note=grouping");
			connection.createStatement().executeUpdate("UPDATE evaluation SET grouping=NULL");
		}
		
		DatabaseSchema.saveVersion(connection, 141);
		connection.commit();
	}

/**
 * Merges 'tutComm' and 'tutInclFTA' into a single 'tutInclFTA' setting.
 */
private static void update139To140(Connection connection) throws SQLException {
		// Collects the evaluations where either key was 'ja' before both keys are deleted. Any
		// other value, such as 'nein', is dropped.
		ResultSet rs = connection.createStatement().executeQuery("SELECT DISTINCT(evalid) FROM resultparam WHERE (keyrep='tutComm' OR keyrep='tutInclFTA') AND value='ja'");
		List<Integer> evalIDs = new ArrayList<Integer>();
		while (rs.next()) {
			evalIDs.add(rs.getInt(1));
		}
		
		connection.createStatement().executeUpdate("DELETE FROM resultparam WHERE keyrep='tutComm' OR keyrep='tutInclFTA'");
		// Each collected evaluation gets one row 'tutInclFTA' = 'ja' under resultid 3.
		PreparedStatement ps = connection.prepareStatement("INSERT INTO resultparam(keyrep, evalid, resultid, value) VALUES ('tutInclFTA', ?, 3, 'ja')");
		for (Integer evalId : evalIDs) {
			ps.setInt(1, evalId);
			ps.executeUpdate();
		}
		
		DatabaseSchema.saveVersion(connection, 140);
		connection.commit();
	}

private static void update138To139(Connection connection) throws SQLException {
		Date start = new Date(1282297715443L);
		
		// Only the version advances. This step changes no schema or data.
		DatabaseSchema.saveVersion(connection, 139);
		connection.commit();
	}

private static void update137To138(Connection connection) throws SQLException {
		//set auth domain usages
		if (Initializer.isQuestorProDistribution()) {
			// Runs only when Initializer.isQuestorProDistribution() is true, and then sets usages
			// to -1 for every auth domain.
			connection.createStatement().executeUpdate("UPDATE authdomain SET usages=-1");
		}
		
		DatabaseSchema.saveVersion(connection, 138);
		connection.commit();
	}

private static void update136To137(Connection connection) throws SQLException {
		//remove private fields, add result public
		//single ref of category
		
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung DROP CONSTRAINT veranstaltung_private");
		// Fills resultpublic as the inverse of private: private=1 gives false and private=0 gives
		// true. Rows with any other private value keep null.
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN resultpublic BOOLEAN");

		PreparedStatement ps = connection.prepareStatement("UPDATE veranstaltung SET resultpublic=? WHERE private=?");
		ps.setBoolean(1, false);
		ps.setInt(2, 1);
		ps.executeUpdate();
		ps.setBoolean(1, true);
		ps.setInt(2, 0);
		ps.executeUpdate();
		
		// private is dropped only after its values have been carried over.
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung DROP COLUMN private");
		
		// categoryatt now references category directly through a correctly named constraint.
		connection.createStatement().executeUpdate("ALTER TABLE categoryatt DROP CONSTRAINT categoryatt_veranstaltung_ref");
		connection.createStatement().executeUpdate("ALTER TABLE categoryatt ADD CONSTRAINT categoryatt_category_ref " +
				"FOREIGN KEY(id) REFERENCES category");
		
		DatabaseSchema.saveVersion(connection, 137);
		connection.commit();
	}

/**
 * Adds a free-text note column to evaluation.
 */
private static void update135To136(Connection connection) throws SQLException {
		//add notes to evaluations
		
		connection.createStatement().executeUpdate("ALTER TABLE evaluation ADD COLUMN note VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 136);
		connection.commit();
	}

/**
 * Adds a free-text note column to fach.
 */
private static void update134To135(Connection connection) throws SQLException {
		//add notes to subjects
		
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN note VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 135);
		connection.commit();
	}

private static void update133To134(Connection connection) throws SQLException {
		SqlDialect dbh = context.config.sslConfig;
		
		// Replaces kommentar.textrep with an unbounded VARCHAR through the dialect. The meaning of
		// the boolean flag lies in replaceColumn.
		dbh.replaceColumn(connection, "kommentar", "textrep", "VARCHAR", true);
		
		DatabaseSchema.saveVersion(connection, 134);
		connection.commit();
	}

private static void update132To133(Connection connection) throws SQLException {
		SqlDialect dbh = context.config.sslConfig;
		
		//add subject place
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN place INT");
		// Adds fach.place with default "1". Here the flag is false, unlike the idx call in
		// update163To164.
		dbh.alterColumn(connection, "fach", "place", "INT", "1", false);
		
		DatabaseSchema.saveVersion(connection, 133);
		connection.commit();
	}

/**
 * Deduplicates tombola rows, splits stored identifiers out of personident, and makes the new
 * identifier column unique.
 */
private static void update131To132(Connection connection) throws SQLException {
		//pseudonymize
		List<String> uniqueIdentifiers = new ArrayList<String>();
		
		// Exact duplicate (evalid, personident) pairs are removed by copying the distinct rows
		// into a temporary table, emptying tombola and copying them back.
		connection.createStatement().executeUpdate("CREATE TABLE tombolaTmp (evalid INT, personident VARCHAR)");
		connection.createStatement().executeUpdate("INSERT INTO tombolaTmp (evalid, personident) (SELECT DISTINCT evalid, personident FROM tombola)");
		connection.createStatement().executeUpdate("DELETE FROM tombola");
		connection.createStatement().executeUpdate("INSERT INTO tombola (evalid, personident) (SELECT evalid, personident FROM tombolaTmp)");
		connection.createStatement().executeUpdate("DROP TABLE tombolaTmp");
		
		// The result set is opened before the column is added and read afterwards. It holds the
		// deduplicated pairs.
		ResultSet rs = connection.createStatement().executeQuery("SELECT personident, evalid FROM tombola");
		
		//add column
		connection.createStatement().executeUpdate("ALTER TABLE tombola ADD COLUMN identifier VARCHAR");
		
		//fill
		PreparedStatement ps = connection.prepareStatement("UPDATE tombola SET identifier=?, personident=? WHERE personident=? AND evalid=?");
		while (rs.next()) {
			String personidenttOriginal = rs.getString(1);
			int evalId = rs.getInt(2);
			
			//find separator: person ident before it, unique identifier after it
			String pi = personidenttOriginal;
			String unique = null;
			// Splits at the first "$#$": the text before it stays the person ident, the text after
			// it becomes the identifier. Example: "abc$#$XYZ" gives personident "abc" and
			// identifier "XYZ".
			int posSep = personidenttOriginal.indexOf("$#$");
			if (posSep >= 0) {
				pi = personidenttOriginal.substring(0, posSep);
				unique = personidenttOriginal.substring(posSep+3);
			}
			
			// Without a separator, or with a blank part after it, a random 10-character identifier
			// is drawn and redrawn until it differs from every identifier used so far in this run.
			if (Stuff.isBlank(unique, true)) {
				//unique not set
				unique = RandomBase.randomString(10);
				while (uniqueIdentifiers.contains(unique)) {
					unique = RandomBase.randomString(10);
				}
			}
			// Identifiers taken from the text are added without a check against the list, so two
			// rows carrying the same one make the UNIQUE constraint below fail.
			uniqueIdentifiers.add(unique);
			
			ps.setString(1, unique);
			ps.setString(2, pi);
			// Matches on the original personident and evalid. After deduplication this pair
			// identifies exactly one row.
			ps.setString(3, personidenttOriginal);
			ps.setInt(4, evalId);
			ps.executeUpdate();
		}
		
		//add constraint
		connection.createStatement().executeUpdate("ALTER TABLE tombola ADD CONSTRAINT tombola_identifier_unique UNIQUE (identifier)");
		
		DatabaseSchema.saveVersion(connection, 132);
		connection.commit();
	}

private static void update130To131(Connection connection) throws SQLException {
		SqlDialect dbh = context.config.sslConfig;
		
		// Replaces the BOOLEAN requestconfirmed from update129To130 with a TIMESTAMP column
		// through the dialect.
		dbh.replaceColumn(connection, "schloss", "requestconfirmed", "TIMESTAMP", false);
		
		DatabaseSchema.saveVersion(connection, 131);
		connection.commit();
	}

/**
 * Uses getVersionOrZero, so an unreadable version counts as 0 and gives false.
 */
public static boolean isVersionAtLeast131() {
		return getVersionOrZero() >= 131;
    }

/**
 * Every subject except the root becomes a direct child of the root subject. The root's own
 * parentid stays unset.
 */
private static void update129To130(Connection connection) throws SQLException {
		//set subject parentId
		connection.createStatement().executeUpdate("UPDATE fach SET parentid="+Subject.ROOT_ID+" WHERE id!="+Subject.ROOT_ID);
		
		//locking
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN requestmessage VARCHAR");
		// Three new schloss columns are added without defaults, so existing locks have null in
		// them.
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN requestconfirmed BOOLEAN");
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN permanent BOOLEAN");
		
		DatabaseSchema.saveVersion(connection, 130);
		connection.commit();
	}

private static void update128To129(Connection connection) throws SQLException {
		//area
		SqlDialect dbh = context.config.sslConfig;
		
		// Adds the two area columns through the dialect with default values: "0" for
		// areacoordination and AreaRole.MANAGE.dbId for arearole.
		dbh.addColumn(connection, "benutzer", "areacoordination", "BOOLEAN", "0");
		dbh.addColumn(connection, "benutzer", "arearole", "VARCHAR(20)", AreaRole.MANAGE.dbId);
		
		// The self-reference lets subjects form a tree. update129To130 then sets the parents.
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN parentid INT");
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD CONSTRAINT fach_fach_ref FOREIGN KEY (parentid) REFERENCES fach(id)");
		
		DatabaseSchema.saveVersion(connection, 129);
		connection.commit();
	}

private static void update127To128(Connection connection) throws SQLException {
		//evaluation image
		SqlDialect dbh = context.config.sslConfig;
		
		// The image column uses the dialect's blob type name, so the same step works across
		// dialects.
		connection.createStatement().executeUpdate("CREATE TABLE evalimage (" +
				"keyrep VARCHAR(30) NOT NULL," +
				"value "+dbh.blobTypeName()+" NOT NULL, " +
				"mimetype VARCHAR(30) NOT NULL, " +
				"evalid INT NOT NULL," +
				"CONSTRAINT evalimage_pkey PRIMARY KEY(keyrep, evalid),"+
				"CONSTRAINT evalimage_eval_ref FOREIGN KEY(evalid) REFERENCES evaluation)"
		);
		
		DatabaseSchema.saveVersion(connection, 128);
		connection.commit();
	}

/**
 * Adds two more free text columns to veranstaltung.
 */
private static void update126To127(Connection connection) throws SQLException {
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN free4 VARCHAR");
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN free5 VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 127);
		connection.commit();
	}

private static void update125To126(Connection connection) throws SQLException {
		//global mail
		
		ResultSet rs = connection.createStatement().executeQuery("SELECT id FROM globalevaluation WHERE name='unpubcatalogs'");
		// Stays null if no 'unpubcatalogs' global evaluation exists. In that case the copied
		// templates are not restored below.
		Integer globalEvalId=null;
		if (rs.next()) {
			globalEvalId = rs.getInt(1);
		}
		
		connection.createStatement().executeUpdate("CREATE TABLE mailtemplate2 (" +
				"name VARCHAR NOT NULL," +
				"subject VARCHAR," +
				"content VARCHAR," +
				"fachid INT NOT NULL," +
				"CONSTRAINT mailtemplate2_pkey PRIMARY KEY(name, fachid)" +
				")"
		);
		// Templates are first kept in mailtemplate2, keyed by subject, while mailtemplate is
		// rebuilt.
		connection.createStatement().executeUpdate("INSERT INTO mailtemplate2(name,subject,content,fachid) SELECT name,subject,content,fachid FROM mailtemplate");
		connection.createStatement().executeUpdate("DROP TABLE mailtemplate");
		// The new mailtemplate is keyed per evaluation instead of per subject.
		connection.createStatement().executeUpdate("CREATE TABLE mailtemplate (" +
				"name VARCHAR NOT NULL," +
				"subject VARCHAR," +
				"content VARCHAR," +
				"evalid INT NOT NULL," +
				"CONSTRAINT mailtemplate_pkey PRIMARY KEY(name, evalid)," +
				"CONSTRAINT mailtemplate_eval_ref FOREIGN KEY(evalid) REFERENCES evaluation" +
				")"
		);
		
		if (globalEvalId != null) {
			// Each subject's templates are copied to every evaluation of that subject that belongs
			// to 'unpubcatalogs'. Templates of a subject without such an evaluation are lost when
			// mailtemplate2 is dropped.
			connection.createStatement().executeUpdate("INSERT INTO mailtemplate(name,subject,content,evalid) " +
					"SELECT mt.name,mt.subject,mt.content,e.id FROM mailtemplate2 mt, evaluation e WHERE e.globalevalid="+globalEvalId+" AND e.fachid=mt.fachid");
		}
		connection.createStatement().executeUpdate("DROP TABLE mailtemplate2");
		
		DatabaseSchema.saveVersion(connection, 126);
		connection.commit();
	}

/**
 * Adds a nullable salutation column to participant.
 */
private static void update124To125(Connection connection) throws SQLException {
		//participants set salutation
		connection.createStatement().executeUpdate("ALTER TABLE participant ADD COLUMN salutation VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 125);
		connection.commit();
	}

/**
 * Creates the event table. Its key allows one event of each type per participant and survey.
 */
private static void update123To124(Connection connection) throws SQLException {
		//event (prepared)
		connection.createStatement().executeUpdate("CREATE TABLE participantsurveyevent (" +
				"participantid INT NOT NULL," +
				"surveyid INT NOT NULL," +
				"eventtype INT NOT NULL," +
				"eventdate TIMESTAMP NOT NULL," +
				"CONSTRAINT participantsurveyevent_participant_ref FOREIGN KEY(participantid) REFERENCES participant," +
				"CONSTRAINT participantsurveyevent_veranstaltung_ref FOREIGN KEY(surveyid) REFERENCES veranstaltung," +
				"CONSTRAINT participantsurveyevent_pkey PRIMARY KEY(participantid,surveyid,eventtype)" +
				")");
		
		// Each printed-questionnaire row becomes an event of type QUESTIONNAIRE_PRINTED, with
		// printdate as the event date. The old table is dropped afterwards.
		connection.createStatement().executeUpdate("INSERT INTO participantsurveyevent(participantid,surveyid,eventtype,eventdate) " +
				"SELECT participantid,veranstaltungid,"+ ParticipantEvent.QUESTIONNAIRE_PRINTED.dbId+",printdate " +
				"FROM participantquestionnaires");
		connection.createStatement().executeUpdate("DROP TABLE participantquestionnaires");
		
		DatabaseSchema.saveVersion(connection, 124);
		connection.commit();
	}

/**
 * Creates participantquestionnaires. update123To124 later replaces it with participantsurveyevent.
 */
private static void update122To123(Connection connection) throws SQLException {
		//print quest
		
		connection.createStatement().executeUpdate("CREATE TABLE participantquestionnaires (" +
				"participantid INT NOT NULL," +
				"veranstaltungid INT NOT NULL," +
				"printdate TIMESTAMP NOT NULL," +
				"CONSTRAINT participantquestionnaires_participant_ref FOREIGN KEY(participantid) REFERENCES participant," +
				"CONSTRAINT participantquestionnaires_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung," +
				"CONSTRAINT participantquestionnaires_pkey PRIMARY KEY(participantid,veranstaltungid)" +
				")");
		
		DatabaseSchema.saveVersion(connection, 123);
		connection.commit();
	}

/**
	 * Frage wird nicht mehr in QuestionBlock gehalten, sondern in der neuen Tabelle filterquestion
	 * (place 0, relation2next 0). Die bisherigen Filterantworten eines QuestionBlocks werden
	 * der jeweiligen MultipleChoiceQuestion zugeordnet.
	 */
	private static void update121To122(Connection connection) throws SQLException {
	    //filteranswers abfragen
		Map<Integer,List<String>> qid2filteranswers = new HashMap<Integer,List<String>>();
	    // Filter answers are read into memory, grouped by question block, before their table is
	    // dropped and re-created with a questionid column.
	    ResultSet rsFAns = connection.createStatement().executeQuery("SELECT questionblockid,answer FROM filteranswer ORDER BY questionblockid");
	    while (rsFAns.next()) {
	        int qbid = rsFAns.getInt(1);
	        List<String> lsAns = qid2filteranswers.get(qbid);
	        if (lsAns == null) {
	            lsAns = new ArrayList<String>();
	            qid2filteranswers.put(qbid, lsAns);
	        }
	        lsAns.add(rsFAns.getString(2));
	    }
	    
		connection.createStatement().executeUpdate("DROP TABLE filteranswer");
		// The old filtertype check is dropped here because filtertype moves to the new
		// filterquestion table.
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP CONSTRAINT filtertype_check");
		connection.createStatement().executeUpdate("CREATE TABLE filterquestion (" +
				"questionblockid INT NOT NULL," +
				"questionid INT NOT NULL," +
				"place SMALLINT NOT NULL," +
				"filtertype SMALLINT NOT NULL," +
				"relation2next SMALLINT NOT NULL," +
				"CONSTRAINT filterquestion_pkey PRIMARY KEY(questionblockid,questionid),"+
				"CONSTRAINT filterquestion_questionblock_ref FOREIGN KEY(questionblockid) REFERENCES questionblock,"+
				"CONSTRAINT filterquestion_frage_ref FOREIGN KEY(questionid) REFERENCES frage,"+
				"CONSTRAINT filtertype_check CHECK ( filtertype IS NULL OR filtertype = 0 OR filtertype = 1 )," +
				"CONSTRAINT relation2next_check CHECK ( relation2next = 0 OR relation2next = 1 )" +
				")");
		connection.createStatement().executeUpdate("CREATE TABLE filteranswer (" +
				"questionblockid INT NOT NULL," +
				"questionid INT NOT NULL," +
				"answer VARCHAR NOT NULL,"+
				"CONSTRAINT filteranswer_pkey PRIMARY KEY(questionblockid,questionid,answer),"+
				"CONSTRAINT filteranswer_filterquestion_ref FOREIGN KEY(questionblockid,questionid) REFERENCES filterquestion"+
				")");
		
		//Iterate over ques
		ResultSet rs = connection.createStatement().executeQuery("SELECT id,filterquestionid,filtertype FROM questionblock WHERE filterquestionid IS NOT NULL");
		// Each block that has a filter question gets one filterquestion row with place 0 and
		// relation2next 0, carrying the block's old filtertype.
		PreparedStatement psInsFilterQuest = connection.prepareStatement("INSERT INTO filterquestion (questionblockid,questionid,place,filtertype,relation2next) VALUES (?,?,0,?,0)");
		PreparedStatement psInsFilterAns = connection.prepareStatement("INSERT INTO filteranswer (questionblockid,questionid,answer) VALUES (?,?,?)");
		
		while (rs.next()) {
			int questionblockid = rs.getInt(1);
			int filterquestionid = rs.getInt(2);
			int filtertype = rs.getInt(3);
			
			//Insert filterquestion
			psInsFilterQuest.setInt(1, questionblockid);
			psInsFilterQuest.setInt(2, filterquestionid);
			psInsFilterQuest.setInt(3, filtertype);
			psInsFilterQuest.executeUpdate();
			
			//filteranswers
			List<String> lsFilterAns = qid2filteranswers.get(questionblockid);
			// The block's saved answers are re-inserted under the block's filter question. Answers
			// of blocks without a filter question are not carried over.
			if (lsFilterAns != null) {
			    psInsFilterAns.setInt(1, questionblockid);
			    psInsFilterAns.setInt(2, filterquestionid);
			    for (String filteranswer : lsFilterAns) {
			        psInsFilterAns.setString(3, filteranswer);
			        psInsFilterAns.executeUpdate();
			    }
			}
		}
	
		// The old reference and columns are removed only after their values have been moved.
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP CONSTRAINT questionblock_frage_ref");
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP COLUMN filterquestionid");
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP COLUMN filtertype");
		
		DatabaseSchema.saveVersion(connection, 122);
		connection.commit();
	}

/**
 * Allows answer alternative types 0, 1 and 3 through 12.
 */
private static void update120To121(Connection connection) throws SQLException {
		connection.createStatement().executeUpdate("ALTER TABLE antwortalt DROP CONSTRAINT legal_typ");
		
		//Typen erlaubt machen
		connection.createStatement().executeUpdate(
				"ALTER TABLE antwortalt ADD CONSTRAINT legal_typ "+
					"CHECK (((type >= 0) AND (type <= 1)) OR ((type >= 3) AND (type <=12)))"
		);
		
		DatabaseSchema.saveVersion(connection, 121);
		connection.commit();
	}

private static void update119To120(Connection connection) throws SQLException {
		//indices

		SqlDialect dbh = context.config.sslConfig;
		
		// The dialect drops the three indexes by name, and they are re-created with the same names
		// on the same columns.
		dbh.dropIndex(connection, "vatokatalog_fragenkatalog_index");
		dbh.dropIndex(connection, "veranstaltung_typ_index");
		dbh.dropIndex(connection, "defaultcatalog_fragenkatalog_index");
		
		connection.createStatement().executeUpdate("CREATE INDEX vatokatalog_fragenkatalog_index ON vatokatalog (fragenkatalog)");
		connection.createStatement().executeUpdate("CREATE INDEX defaultcatalog_fragenkatalog_index ON defaultcatalog(fragenkatalog)");
		connection.createStatement().executeUpdate("CREATE INDEX veranstaltung_typ_index ON veranstaltung(typ)");
		
		DatabaseSchema.saveVersion(connection, 120);
		connection.commit();
	}

/**
 * Links each rawdatavl row to an optional participant.
 */
private static void update118To119(Connection connection) throws SQLException {
		//participants
		
		connection.createStatement().executeUpdate("ALTER TABLE rawdatavl ADD COLUMN participantid INT");
		connection.createStatement().executeUpdate("ALTER TABLE rawdatavl ADD CONSTRAINT rawdatavl_participant_ref FOREIGN KEY(participantid) REFERENCES participant");
		
		DatabaseSchema.saveVersion(connection, 119);
		connection.commit();
	}

private static void update117To118(Connection connection) throws SQLException {
		// Only the version advances. This step changes no schema or data.
		DatabaseSchema.saveVersion(connection, 118);
		connection.commit();
	}

/**
 * Creates participant. Each participant belongs to an evaluation through projectid and may
 * reference a token.
 */
private static void update116To117(Connection connection) throws SQLException {
		//participants
    	
    	connection.createStatement().executeUpdate("CREATE TABLE participant (" +
    			"id INT NOT NULL," +
    			"title VARCHAR," +
    			"lastname VARCHAR," +
    			"firstname VARCHAR," +
    			"co VARCHAR," +
    			"street VARCHAR," +
    			"zipcode VARCHAR," +
    			"city VARCHAR," +
    			"country VARCHAR," +
    			"emailaddress VARCHAR," +
    			"telephone1 VARCHAR," +
    			"telephone2 VARCHAR," +
    			"free1 VARCHAR," +
    			"free2 VARCHAR," +
    			"free3 VARCHAR," +
    			"free4 VARCHAR," +
    			"free5 VARCHAR," +
    			"projectid INT NOT NULL," +
    			"token VARCHAR," +
    			"CONSTRAINT participant_pkey PRIMARY KEY(id),"+
    			"CONSTRAINT participant_evaluation_ref FOREIGN KEY(projectid) REFERENCES evaluation,"+
    			"CONSTRAINT participant_token_ref FOREIGN KEY(token) REFERENCES token"+
    			")");
		
		DatabaseSchema.saveVersion(connection, 117);
		connection.commit();
	}

private static void update115To116(Connection connection) throws SQLException {
		// zwang is limited to 0 or 1.
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT zwang_bool");
		connection.createStatement().executeUpdate("ALTER TABLE frage ADD CONSTRAINT zwang_bool CHECK ( zwang = 0 OR zwang = 1 )");
		
		connection.createStatement().executeUpdate("ALTER TABLE questionblock ADD COLUMN targetlayer SMALLINT");
		// Every existing question block gets RepeatMode.VERANSTALTUNG's value before the 0-or-1
		// check is added.
		connection.createStatement().executeUpdate("UPDATE questionblock SET targetlayer="+RepeatMode.VERANSTALTUNG.value);
		connection.createStatement().executeUpdate("ALTER TABLE questionblock ADD CONSTRAINT targetlayer_check CHECK ( targetlayer = 0 OR targetlayer = 1 )");
		
		DatabaseSchema.saveVersion(connection, 116);
		connection.commit();
	}

/**
 * Removes istmoeglich rows of number questions, then scales small free-text weights.
 */
private static void update114To115(Connection connection) throws SQLException {
		//Wahrscheinlichkeitsangabe
    	connection.createStatement().executeUpdate(
    			"DELETE FROM istmoeglich WHERE frageid IN ( SELECT id FROM frage WHERE typ="+QuestionType3.NUMBER.code+")");
		
		// Scales by 100 every weighted row of a free-text question that has at least one weight
		// strictly between 0 and 10. Example: weights 2 and 50 on the same question become 200 and
		// 5000. Null weights stay null.
		connection.createStatement().executeUpdate("UPDATE istmoeglich " +
				"  SET gewicht = gewicht * 100 " +
				"  WHERE frageid IN " +
				"    ( SELECT DISTINCT(frageid) " +
				"        FROM istmoeglich " +
				"        WHERE gewicht IS NOT NULL " +
				"          AND gewicht > 0 " +
				"          AND gewicht < 10 " +
				"          AND frageid IN " +
				"            ( SELECT id " +
				"                FROM frage " +
				"                WHERE typ = "+QuestionType3.FREETEXT.code+" " +
				"           ) " +
				"    )" );
    	
    	DatabaseSchema.saveVersion(connection, 115);
		connection.commit();
	}

    // ---- Update steps from DatabaseSchema piece 5 ----



    private static void update113To114(Connection connection) throws SQLException {
        // Applies only when Initializer.isKlausDistribution() is true. Question weights, free-text
        // option weights and grading-key point limits are all multiplied by 100.
        if(Initializer.isKlausDistribution()) {
            // Gewichte und Notenschluessel des Klausurmodus werden mit 100 multipliziert
            connection.createStatement().executeUpdate(
                "UPDATE frage SET gewicht = gewicht * 100 WHERE gewicht IS NOT NULL"
            );

            connection.createStatement().executeUpdate(
                "UPDATE istmoeglich" +
                "   SET gewicht = gewicht * 100" +
                "   WHERE gewicht IS NOT NULL" +
                "     AND frageid IN" +
                "       ( SELECT id" +
                "         FROM frage" +
                "         WHERE typ = " + QuestionType3.FREETEXT.code + "" +
                "      )"
            );

            connection.createStatement().executeUpdate(
                "UPDATE gradingkey SET uptopoints = uptopoints * 100 WHERE uptopoints IS NOT NULL"
            );

            // Clears the caches so that values cached before the scaling are not served
            // afterwards.
            CacheRegistry.clearAll();
        }

        // The two note columns are added in every distribution.
        connection.createStatement().executeUpdate(
                "ALTER TABLE frage ADD COLUMN notelabel VARCHAR"
        );
        connection.createStatement().executeUpdate(
                "ALTER TABLE frage ADD COLUMN note VARCHAR"
        );

        saveVersion(connection, 114);
        connection.commit();
    }

    /**
     * Adds genericid, which lets a questionnaire point at another questionnaire, and widens the
     * allowed types to 0 through 3.
     */
    private static void update112To113(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare ADD COLUMN genericid INT");
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare ADD CONSTRAINT questionnaire_questionnaire_ref FOREIGN KEY(genericid) REFERENCES questionnare");
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare DROP CONSTRAINT questionnaire_type_valid");
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 3))");


        saveVersion(connection, 113);
        connection.commit();
    }

    /**
     * Re-creates the type check under the spelling questionnaire_type_valid, which later steps
     * drop and re-add.
     */
    private static void update111To112(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare DROP CONSTRAINT questionnare_type_valid");
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 2))");

        saveVersion(connection, 112);
        connection.commit();
    }

    /**
     * onlinerunstatus may be null or a value from 0 to 3.
     */
    private static void update110To111(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE veranstaltung ADD COLUMN onlinerunstatus SMALLINT");
        connection.createStatement().executeUpdate(
            "ALTER TABLE veranstaltung ADD CONSTRAINT onlinerunstatus_check " + 
            "CHECK (onlinerunstatus IS NULL OR " +
            "((onlinerunstatus >= 0) AND (onlinerunstatus <= 3)))");
        saveVersion(connection, 111);
        connection.commit();
    }

    private static void update109To110(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        // Existing global evaluations are marked locked and not preset before the defaults are
        // applied.
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD COLUMN locked SMALLINT");
        connection.createStatement().execute("UPDATE globalevaluation SET locked=1");
        helper.addColumnWithZeroDefault(connection, "globalevaluation", "locked", "SMALLINT");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD COLUMN preset SMALLINT");
        connection.createStatement().execute("UPDATE globalevaluation SET preset=0");
        helper.addColumnWithZeroDefault(connection, "globalevaluation", "preset", "SMALLINT");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT locked_check CHECK ((locked = 0) OR (locked = 1))");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT preset_check CHECK ((preset = 0) OR (preset = 1))");
        // Together with the two 0-or-1 checks, this forbids a row from being both preset and
        // locked.
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT notpresetandlocked_check CHECK (preset + locked < 2)");
        
        saveVersion(connection, 110);
        connection.commit();
    }

    /**
     * Creates an attribute table for question blocks, keyed by (id, attid).
     */
    private static void update108To109(Connection connection) throws SQLException {
        connection.createStatement().execute(
            "CREATE TABLE questionblockatt (" +
            "id INT NOT NULL," +
            "attid VARCHAR(20) NOT NULL," +
            "att VARCHAR NOT NULL," +
            "CONSTRAINT questionblockatt_pkey PRIMARY KEY(id,attid)," +
            "CONSTRAINT questionblockatt_questionblock_ref FOREIGN KEY(id) REFERENCES questionblock)");
        
        saveVersion(connection, 109);
        connection.commit();
    }

    private static void update107To108(Connection connection) throws SQLException {
        // The three properties that switch from 'ja'/'nein' to 'true'/'false'. Values other than
        // these two stay unchanged.
        String [] boolean_ = new String[]{"reset_sesson_on_home_link", "home_link_to_logo_url", "quest.use.logo"};
        for(String propName : boolean_) {
            connection.createStatement().execute(
                "UPDATE properties SET value ='true' WHERE keyrep='" + propName + "' AND value ='ja'");
            connection.createStatement().execute(
                "UPDATE properties SET value ='false' WHERE keyrep='" + propName + "' AND value ='nein'");
        } 
        saveVersion(connection, 108);
        connection.commit();    
    }

    /**
     * Adds token type 7 with a fixed id.
     */
    private static void update106To107(Connection connection) throws SQLException {
        connection.createStatement().execute(
            "INSERT INTO tokentyp (id, typname, beschreibung) VALUES (7,'imu-Tokens','Tokens fuer die externe Authentifizierung der Beispielhochschule')");
        saveVersion(connection, 107);
        connection.commit();    
    }

    private static void update105To106(Connection connection) throws SQLException {
        // Distinct (benutzerid, fachid) pairs are read first, because the table is emptied before
        // its primary key is added.
        final ResultSet resultSet = connection
            .createStatement().executeQuery("SELECT DISTINCT benutzerid,fachid FROM access ORDER BY benutzerid");
        Map<Integer, HashSet<Integer>> benutzerFachMap = new HashMap<Integer, HashSet<Integer>>();
        while(resultSet.next()) {
            final int benutzer = resultSet.getInt("benutzerid");
            final int fach     = resultSet.getInt("fachid");
            // Collects each user's subjects in a set, so repeated pairs collapse to one.
            HashSet<Integer> fachIds = benutzerFachMap.get(benutzer);
            if(fachIds == null) {
                fachIds = new HashSet<Integer>(5);
            }
            fachIds.add(fach);
            benutzerFachMap.put(benutzer, fachIds);
        }
        
        // The table must be empty, or free of duplicates, before the key on (fachid, benutzerid)
        // can be added. It is refilled from the collected pairs.
        connection.createStatement().executeUpdate("DELETE FROM access");
        connection.createStatement().executeUpdate("ALTER TABLE access ADD CONSTRAINT access_pkey PRIMARY KEY(fachid,benutzerid)");
        
        PreparedStatement statement = connection.prepareStatement("INSERT INTO access (benutzerid,fachid) VALUES (?,?)");
        for(Integer benutzerId : benutzerFachMap.keySet()) {
            statement.setInt(1, benutzerId);
            for(Integer fachId : benutzerFachMap.get(benutzerId)) {
                statement.setInt(2, fachId);
                statement.executeUpdate();
            }
        }
        saveVersion(connection, 106);
        connection.commit();    
    }


    /**
     * Creates the pending-questionnaire tables and the sequence for their ids.
     */
    private static void update104To105(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        helper.createSequence(connection, "pendingseq", 1);

        // Each pending questionnaire belongs to a veranstaltung and is identified by a token.
        connection.createStatement().executeUpdate("CREATE TABLE pendingquestionnaire ("  +
                "   id INT NOT NULL," +
                "    token VARCHAR NOT NULL," +
                "    veranstaltungid INT NOT NULL," +
                "    lastupdate TIMESTAMP,"  +
                "    starttime TIMESTAMP," +
                "    CONSTRAINT pendingquestionnaire_pkey PRIMARY KEY(id),"  +
                "    CONSTRAINT pendingquestionnaire_veranstaltung_ref " +
                " FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung )");

        // Answers of a pending questionnaire. frageid is stored as text, and the table has no
        // primary key.
        connection.createStatement().executeUpdate("CREATE TABLE pendingdata (" +
                "    pendingid INT NOT NULL, " +
                "    frageid VARCHAR NOT NULL, " +
                "    antwort VARCHAR, " +
                "    CONSTRAINT pendingdata_pendingquestionnaire_ref FOREIGN KEY(pendingid) REFERENCES pendingquestionnaire )");

        saveVersion(connection, 105);
        connection.commit();

    }

    /**
     * Adds place to fragenkatalog and linkedcatalogs, both defaulting to zero through the dialect.
     */
    private static void update103To104(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        // Einfuegen von place in fragenkatalog und linkedcatalogs.
        connection.createStatement().executeUpdate(
                "ALTER TABLE fragenkatalog ADD COLUMN place INT"
        );

        connection.createStatement().executeUpdate(
                "ALTER TABLE linkedcatalogs ADD COLUMN place INT"
        );

        helper.addColumnWithZeroDefault(connection, "fragenkatalog", "place", "INT");

        helper.addColumnWithZeroDefault(connection, "linkedcatalogs", "place", "INT");


        saveVersion(connection, 104);
        connection.commit();
    }

    /**
     * Adds indikator.place with a zero default.
     */
    private static void update102To103(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        // Einfuegen von place in indikator.
        connection.createStatement().executeUpdate(
                "ALTER TABLE indikator ADD COLUMN place INT"
        );

        helper.addColumnWithZeroDefault(connection, "indikator", "place", "INT");

        saveVersion(connection, 103);
        connection.commit();
    }

    /**
     * Adds a subject column to mailtemplate.
     */
    private static void update101To102(Connection connection) throws SQLException {
        // Hinzufuegen von Betreffzeilen zu den Mailtemplates.
        connection.createStatement().executeUpdate(
            "ALTER TABLE mailtemplate ADD COLUMN subject VARCHAR"
        );
        saveVersion(connection, 102);
        connection.commit();
    }

    /**
     * Adds a nullable lastLogin timestamp to benutzer.
     */
    private static void update100To101(Connection connection) throws SQLException {
        // Hinzufuegen von lastLogin
        connection.createStatement().executeUpdate(
            "ALTER TABLE benutzer ADD COLUMN lastLogin TIMESTAMP"
        );
        saveVersion(connection, 101);
        connection.commit();
    }

    /**
     * Adds person.extid, which must be unique but may be null, and a person attribute table.
     */
    private static void update99To100(Connection connection) throws SQLException {
        // Erweiterung um personatt und person.extid
        connection.createStatement().executeUpdate(
            "ALTER TABLE person ADD COLUMN extid VARCHAR"
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE person ADD CONSTRAINT person_extid_unique UNIQUE(extid)" // SQL-Standard
        );

        connection.createStatement().executeUpdate(
            "CREATE TABLE personatt (" +
            "    id INT NOT NULL," +
            "    attid VARCHAR(20) NOT NULL," +
            "    att VARCHAR NOT NULL," +
            "    CONSTRAINT personatt_pkey PRIMARY KEY(id,attid)," +
            "    CONSTRAINT personatt_person_ref FOREIGN KEY(id) REFERENCES person)"
        );

        saveVersion(connection, 100);
        connection.commit();
    }

    /**
     * Creates evaluationatt and adds a free grouping column to evaluation.
     */
    private static void update98To99(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "CREATE TABLE evaluationatt (" +
            "id INT NOT NULL," +
            "attid VARCHAR(20) NOT NULL," +
            "att VARCHAR NOT NULL," +
            "CONSTRAINT evaluationatt_pkey PRIMARY KEY(id,attid)," +
            "CONSTRAINT evaluationatt_frage_ref FOREIGN KEY(id) REFERENCES evaluation)"
        );

        connection.createStatement().executeUpdate(
            "ALTER TABLE evaluation ADD COLUMN grouping VARCHAR"
        );

        saveVersion(connection, 99);
        connection.commit();
    }

    /**
     * Changes attid to VARCHAR(20) by copying it through a temporary column, because it is part of
     * the primary key.
     */
    private static void update97To98(Connection connection) throws SQLException {
        // attid muss von VARCHAR auf VARCHAR(20),
        connection.createStatement().executeUpdate(
            "ALTER TABLE vaatt DROP CONSTRAINT vaatt_pkey"
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE vaatt ADD COLUMN temp VARCHAR(20)"
        );
        connection.createStatement().executeUpdate(
            "UPDATE vaatt SET temp = attid"
        );
        connection.createStatement().executeUpdate(
                "ALTER TABLE vaatt DROP COLUMN attid"
        );
        // The temporary column takes the old name through the dialect's rename syntax before the
        // key is re-created.
        connection.createStatement().executeUpdate(
            context.config.sslConfig.renameColumnSql("vaatt", "temp", "attid" )
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE vaatt ADD CONSTRAINT vaatt_pkey PRIMARY KEY(id,attid)"
        );



        // neue Tabelle fuer die Kategorien: "categoryatt"
        connection.createStatement().executeUpdate(
            "CREATE TABLE categoryatt (" +
            "id INT NOT NULL," +
            "attid VARCHAR(20) NOT NULL," +
            "att VARCHAR NOT NULL," +
            "CONSTRAINT categoryatt_pkey PRIMARY KEY(id,attid)," +
            "CONSTRAINT categoryatt_veranstaltung_ref FOREIGN KEY(id) REFERENCES category)"
        );


        saveVersion(connection, 98);
        connection.commit();
    }

    /**
     * Sits before update96To97 in the source. Order here does not matter because updateSchema
     * looks up each step by name.
     */
    private static void update95To96(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        connection.createStatement().executeUpdate(
            "ALTER TABLE istmoeglich ADD COLUMN type SMALLINT");
        // Existing rows get type 2, the top of the range allowed by the check below.
        connection.createStatement().executeUpdate(
                "UPDATE istmoeglich SET type = 2");

        helper.addColumnWithZeroDefault(connection,
                "istmoeglich",
                "type",
                "SMALLINT");

        connection.createStatement().executeUpdate(
            "ALTER TABLE istmoeglich ADD CONSTRAINT istmoeglich_type_valid " +
            "CHECK ((type >= 0) AND (type <= 2))"
        );
        saveVersion(connection, 96);
        connection.commit();
    }

    /**
     * Adds a free text column that extends a global evaluation's name.
     */
    private static void update96To97(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE evaluation ADD COLUMN globalevalnameaddon VARCHAR");
        saveVersion(connection, 97);
        connection.commit();
    }


    /**
     * Creates antwortalt with types 0 and 1. Later steps widen the check.
     */
    private static void update94To95(Connection connection) throws SQLException {

        connection.createStatement().executeUpdate(
            "CREATE TABLE antwortalt (" +
            "    antwortrangeid INT NOT NULL,"                              +
            "    text VARCHAR NOT NULL,"                                    +
            "    type SMALLINT NOT NULL,"                                   +
            "    CONSTRAINT antwortalt_pkey PRIMARY KEY(antwortrangeid,type),"    +
            "    CONSTRAINT antwortalt_type_ref FOREIGN KEY (antwortrangeid) REFERENCES antwortrange," +
            "    CONSTRAINT legal_typ CHECK ((type >= 0) AND (type <= 1))"           +
            ")");
        saveVersion(connection, 95);
        connection.commit();
    }

    /**
     * Drops every reference to antwort and then the table itself. The former displaytext column
     * survives as externalid.
     */
    private static void update93To94(Connection connection) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        connection.createStatement().executeUpdate(
            "ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_antwort_ref"
        );
        connection.createStatement().executeUpdate(
            helper.renameColumnSql("istmoeglich", "displaytext", "externalid")
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE filteranswer DROP CONSTRAINT filteranswer_antwort_ref"
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE bewertung DROP CONSTRAINT bewertung_antwort_ref"
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE rawdata DROP CONSTRAINT rawdata_antwort_ref"
        );
        connection.createStatement().executeUpdate(
            "DROP TABLE antwort"
        );
        saveVersion(connection, 94);
        connection.commit();
    }

    /**
     * Re-creates the filtertype check with the null case listed first. The allowed values stay the
     * same.
     */
    private static void update92To93(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionblock DROP CONSTRAINT filtertype_check"
        );
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionblock ADD CONSTRAINT filtertype_check " +
                                               "CHECK ( filtertype IS NULL OR filtertype = 0 OR filtertype = 1 )"
        );
        saveVersion(connection, 93);
        connection.commit();
    }

    /**
     * Builds the question-block hierarchy out of the flat question lists of the catalogs.
     */
    private static void update91To92(Connection connection) {
        try {
            SqlDialect helper = context.config.sslConfig;

            // Sub headings only start a new question block outside the
            // Klaus and Questor distributions.
            boolean questorSplit = !Initializer.isKlausDistribution() &&
                                   !Initializer.isQuestorDistribution();

            // Block ids come from this sequence through the dialect.
            helper.createSequence(connection, "questionblockseq", 1);

            connection.createStatement().executeUpdate(
                "CREATE TABLE questionblock (\n" +
                "            id INT NOT NULL,\n" +   // ID des Fragenblocks
                "            parentid INT,\n" +      // Referenz auf den Parentblock
                "            place INT NOT NULL,\n" + // Stellung in der Hierarchie des Fragenkatalogs
                "            name VARCHAR,\n" +      // Optionaler Name des Abschnitts
                "            randomized BOOLEAN NOT NULL,\n" +
                "            filterquestionid INT,\n" + // ID der Filterfrage
                "            filtertype SMALLINT,\n" +
                "            CONSTRAINT questionblock_pkey PRIMARY KEY(id),\n" +
                "            CONSTRAINT questionblock_frage_ref FOREIGN KEY(filterquestionid) REFERENCES frage,\n" +
                "            CONSTRAINT questionblock_questionblock_ref FOREIGN KEY(parentid) REFERENCES questionblock,\n" +
                "            CONSTRAINT filtertype_check CHECK ( filtertype = 0 OR filtertype = 1 OR filtertype IS NULL)" +
                "       )"
            );

            connection.createStatement().executeUpdate(
                "CREATE TABLE filteranswer (\n" +
                "            questionblockid INT NOT NULL,\n" +
                "            answer VARCHAR NOT NULL,\n" +
                "            CONSTRAINT filteranswer_pkey PRIMARY KEY(questionblockid, answer),\n" +
                "            CONSTRAINT filteranswer_questionblock_ref FOREIGN KEY(questionblockid) REFERENCES questionblock,\n" +
                "            CONSTRAINT filteranswer_antwort_ref FOREIGN KEY(answer) REFERENCES antwort\n" +
                "        )"
            );


            connection.createStatement().executeUpdate(
                "ALTER TABLE fragenkatalog ADD COLUMN topblockid INT"
            );
            connection.createStatement().executeUpdate(
                "ALTER TABLE frage ADD COLUMN questionblockid INT"
            );

            // Jetzt wird fuer jeden Fragenkatalog der Fragenblock erzeugt, unter den
            // die alten Fragen gehaengt werden. Anschliessend werden dem
            // Fragenkatalog die Bloecke zugeordnet und den Fragen die Blöcke.
            ResultSet rs = connection.createStatement().
                    executeQuery("SELECT id FROM fragenkatalog ORDER BY id");

            // Shared insert for top and child blocks. Blocks start unrandomised and without a
            // filter.
            PreparedStatement insertQB = connection.prepareStatement(
              "INSERT INTO questionblock        (id,parentid,place,name,randomized,filterquestionid,filtertype) VALUES (?,?,?,?,FALSE,NULL,NULL)"
            );

            // Questions are taken in their old reihenfolge, which becomes the place within the new
            // blocks.
            PreparedStatement selectQ = connection.prepareStatement(
                "SELECT id, typ FROM frage WHERE catalogid=? ORDER BY reihenfolge"
            );

            PreparedStatement updateQ = connection.prepareStatement(
                "UPDATE frage SET questionblockid=?,reihenfolge=? WHERE id=?"
            );

            PreparedStatement updateQC = connection.prepareStatement(
                "UPDATE fragenkatalog SET topblockid=? WHERE id=?"
            );

            while(rs.next()) {
                final int qcId = rs.getInt(1);
                if(logger.isDebugEnabled()) {
                    logger.debug("Updating catalog #" + qcId);
                }
                // Every catalog gets one top block, with no parent and place 0, which becomes its
                // topblockid.
                int blockId = helper.nextSequenceValue("questionblockseq");

                int topBlockId = blockId, place = 0;
                insertQB.setInt(1, blockId);
                insertQB.setNull(2, Types.INTEGER);
                insertQB.setInt(3, 0); // Top-Level oder 0
                insertQB.setNull(4, Types.VARCHAR);
                insertQB.executeUpdate();

                int subPlace = 0;
                boolean hadSubHeadingElement = false;

                selectQ.setInt(1, qcId);
                ResultSet rsq = selectQ.executeQuery();
                // Example with questorSplit true and questions Q1, H (a sub heading), Q2: Q1 goes
                // into the top block at place 0. H opens a child block at place 1 and becomes its
                // place 0, and Q2 takes place 1 there. With questorSplit false the three get
                // places 0, 1 and 2 in the top block.
                while(rsq.next()) {
                    int questionId = rsq.getInt(1);
                    if(logger.isDebugEnabled()) {
                        logger.debug("Updating question #" + questionId);
                    }

                    int typ = rsq.getInt(2);
                    if(typ == QuestionType3.SUB_HEADING.code && questorSplit ) {
                        blockId = helper.nextSequenceValue("questionblockseq");
                        insertQB.setInt(1, blockId);
                        insertQB.setInt(2, topBlockId);
                        insertQB.setInt(3, place++);
                        insertQB.setNull(4, Types.VARCHAR);
                        insertQB.executeUpdate();
                        hadSubHeadingElement = true;
                        // Places inside a new child block start again at 0.
                        subPlace = 0;
                    }

                    updateQ.setInt(1, blockId);
                    // After the first sub heading, questions count subPlace within the current
                    // child block. Before it they share the place counter with the child blocks in
                    // the top block.
                    if(hadSubHeadingElement) {
                        updateQ.setInt(2, subPlace++);
                    } else {
                        updateQ.setInt(2, place++);
                    }
                    updateQ.setInt(3, questionId);
                    updateQ.executeUpdate();
                }

                updateQC.setInt(1, topBlockId);
                updateQC.setInt(2, qcId);
                updateQC.executeUpdate();
            }

            // Sicherheitsquery: Sollte keine Frage ohne Block uebrig bleiben
            rs = connection.createStatement().executeQuery("SELECT id,questionblockid FROM frage");
            while(rs.next()) {
                int qId = rs.getInt(1);
                if(rs.getObject(2) == null) {
                    logger.error("question #" + qId + " without questionblock.");
                }
            }

            // jetzt fehlen noch beliebige Constraints, Foreign Keys, ....
            connection.createStatement().executeUpdate(
                "ALTER TABLE frage DROP CONSTRAINT frage_catalog_ref"
            );
            connection.createStatement().executeUpdate(
                "ALTER TABLE frage DROP COLUMN catalogid"
            );

            // The defaults are applied only after every question and catalog has received a block
            // id.
            helper.addColumnWithZeroDefault(connection, "frage", "questionblockid", "INT");
            helper.addColumnWithZeroDefault(connection, "fragenkatalog", "topblockid", "INT");

            connection.createStatement().executeUpdate(
                "ALTER TABLE frage ADD CONSTRAINT frage_questionblock_ref FOREIGN KEY(questionblockid) REFERENCES questionblock"
            );

            // catalogs are ready for a question block
            connection.createStatement().executeUpdate(
                "ALTER TABLE fragenkatalog ADD CONSTRAINT fragenkatalog_questionblock_ref FOREIGN KEY(topblockid) REFERENCES questionblock"
            );


            saveVersion(connection, 92);
            connection.commit();
        } catch (Throwable thrown) {
            // passes checked exceptions on without declaring them
            throw sneakyThrow(thrown);
        }

    }

    // ---- Update steps from DatabaseSchema piece 6 ----



    private static void update90To91( Connection connection ) throws SQLException {
        // Adds three free text columns each to evaluation, veranstaltung and person.
        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD COLUMN free1 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD COLUMN free2 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD COLUMN free3 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE veranstaltung ADD COLUMN free1 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE veranstaltung ADD COLUMN free2 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE veranstaltung ADD COLUMN free3 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE person ADD COLUMN free1 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE person ADD COLUMN free2 VARCHAR" );
        connection.createStatement().executeUpdate( "ALTER TABLE person ADD COLUMN free3 VARCHAR" );
        saveVersion( connection, 91 );
        connection.commit();
    }

    
    private static void update89To90( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // Adds person.title as VARCHAR(30) with the dialect's empty default.
        helper.addColumnWithEmptyDefault( connection, "person", "title", "VARCHAR(30)" );
        saveVersion( connection, 90 );
        connection.commit();
    }

    /**
     * The stored distribution type is compared, ignoring case, with two fixed names. Each other
     * type leaves distrType at 0, and then nothing changes but the version.
     */
    private static void update88To89( Connection connection ) throws SQLException {

        //set portal.url
        int distrType = 0;
        ResultSet rs = connection.createStatement().executeQuery( "SELECT value FROM properties WHERE keyrep='distribution.type'" );
        if ( rs.next() ) {
            String type = rs.getString( 1 );
            if ( type.equalsIgnoreCase( "zensus" ) )
                distrType = 1;
            if ( type.equalsIgnoreCase( "unizensus" ) )
                distrType = 2;
        }
        if ( distrType == 1 ) {
            // For distrType 1, fachid 3's portal.url is copied to fachid 1, but only when fachid 1
            // has no value yet.
            rs = connection.createStatement().executeQuery( "SELECT value FROM properties WHERE keyrep='portal.url' AND fachid=3" );
            if ( rs.next() ) {
                String url = rs.getString( 1 );
                ResultSet exists = connection.createStatement().executeQuery( "SELECT value FROM properties WHERE keyrep='portal.url' AND fachid=1" );
                if ( !exists.next() ) {
                    PreparedStatement insert = connection.prepareStatement( "INSERT INTO properties (keyrep, value, fachid)  values ('portal.url',?,1)" );
                    insert.setString( 1, url );
                    insert.executeUpdate();
                }
            }

        }
        if ( distrType == 1 || distrType == 2 ) {
            // For both recognised types, portal.url rows of every subject above 1 are deleted, so
            // only the fachid 1 value remains.
            connection.createStatement().executeUpdate( "DELETE FROM properties WHERE keyrep='portal.url'  AND fachid > 1" );
        }


        saveVersion( connection, 89 );
        connection.commit();
    }

    /**
     * Creates rawdataperson, which links each rawdata id to a person, split into tutor and
     * non-tutor rows.
     */
    private static void update87To88( Connection connection ) throws SQLException {
        //create rawdataperson
        String sql =
            "CREATE TABLE rawdataperson (" +
                "id INT NOT NULL, " +
                "personid INT NOT NULL, " +
                "istutor SMALLINT NOT NULL," +
                "CONSTRAINT rawdataperson_rawdatavl_ref FOREIGN KEY(id) REFERENCES rawdatavl," +
                "CONSTRAINT rawdataperson_person_ref FOREIGN KEY(personid) REFERENCES person)";
        connection.createStatement().executeUpdate( sql );
        //fill table

        Map<Integer, Integer> ids = new HashMap<>(); //contains rawdataids from rawdata that refer to non-tutors
        // Two separate maps, so one rawdata id can end up with both a non-tutor row and a tutor
        // row.
        Map<Integer, Integer> tutorIds = new HashMap<>(); //contains rawdataids from rawdata that refer to tutors

        //get rawdata from non-tutors and memorize the rawdataid for each person
        ResultSet rs = connection.createStatement().executeQuery( "SELECT rawdata.id, rawdata.personid, rawdata.frageid FROM rawdata, frage " +
            "WHERE rawdata.frageid=frage.id AND frage.tutor=0" );
        while ( rs.next() ) {
            Integer rawid = rs.getInt( 1 );
            Integer personid = rs.getInt( 2 );
            // The first person seen for a rawdata id wins, and later rows for the same id are
            // ignored.
            if ( !ids.containsKey( rawid ) )
                ids.put( rawid, personid );
        }
        //get rawdata from tutors and memorize the rawdataid for each person
        rs = connection.createStatement().executeQuery( "SELECT rawdata.id, rawdata.personid, rawdata.frageid FROM rawdata, frage " +
            "WHERE rawdata.frageid=frage.id AND frage.tutor=1" );
        while ( rs.next() ) {
            Integer rawid = rs.getInt( 1 );
            Integer personid = rs.getInt( 2 );
            if ( !tutorIds.containsKey( rawid ) )
                tutorIds.put( rawid, personid );
        }

        //now do the same for kommentare: memorize those from tutors first

        //get kommentare from tutors and memorize the rawdataid for each person
        rs = connection.createStatement().executeQuery( "SELECT kommentar.rawdataid, kommentar.person, kommentar.frageid " +
            "FROM kommentar, frage WHERE kommentar.frageid=frage.id AND frage.tutor=1" );
        while ( rs.next() ) {
            Integer rawid = rs.getInt( 1 );
            Integer personid = rs.getInt( 2 );

            // Comments count only after rawdata and only for ids not seen yet. The rawid > 0 test
            // drops comments that belong to no rawdata record.
            if ( !tutorIds.containsKey( rawid ) ) {
                //only comments that belong to a rawdata record
                if ( rawid > 0 )
                    tutorIds.put( rawid, personid );
            }
        }


        //get kommentare from non-tutors and memorize the rawdataid for each person
        rs = connection.createStatement().executeQuery( "SELECT kommentar.rawdataid, kommentar.person, kommentar.frageid " +
            "FROM kommentar, frage WHERE kommentar.frageid=frage.id AND frage.tutor=0" );
        while ( rs.next() ) {
            Integer rawid = rs.getInt( 1 );
            Integer personid = rs.getInt( 2 );

            if ( !ids.containsKey( rawid ) ) {
                //only comments that belong to a rawdata record
                if ( rawid > 0 )
                    ids.put( rawid, personid );
            }
        }

        //write all detected values to database
        PreparedStatement ps = connection.prepareStatement( "INSERT INTO rawdataperson (id,personid,istutor) VALUES (?,?,?)" );
        //non-tutors first
        ps.setInt( 3, 0 );
        for ( Integer id : ids.keySet() ) {
            Integer personid = ids.get( id );
            ps.setInt( 1, id );
            ps.setInt( 2, personid );
            ps.execute();
        }
        ps.setInt( 3, 1 );
        for ( Integer id : tutorIds.keySet() ) {
            Integer personid = tutorIds.get( id );
            ps.setInt( 1, id );
            ps.setInt( 2, personid );
            ps.execute();
        }


        saveVersion( connection, 88 );
        connection.commit();

    }

    /**
     * Adds archived flags to fach and evaluation, filled with 0 and made NOT NULL through the
     * dialect, and renames person.veraltet to archived.
     */
    private static void update86To87( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "ALTER TABLE fach ADD COLUMN archived SMALLINT" );
        connection.createStatement().executeUpdate( "UPDATE fach SET archived=0 WHERE archived IS NULL" );
        helper.setNotNull( connection, "fach", "archived", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE fach ADD CONSTRAINT fach_archived CHECK ((archived = 0) OR (archived = 1))" );

        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD COLUMN archived SMALLINT" );
        connection.createStatement().executeUpdate( "UPDATE evaluation SET archived=0 WHERE archived IS NULL" );
        helper.setNotNull( connection, "evaluation", "archived", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD CONSTRAINT eval_archived CHECK ((archived = 0) OR (archived = 1))" );

        // The old check constraint must go before the column is renamed. A new 0-or-1 check is
        // added under the new name.
        connection.createStatement().executeUpdate("ALTER TABLE person DROP CONSTRAINT person_veraltet");
        connection.createStatement().executeUpdate(helper.renameColumnSql("person","veraltet","archived"));
        connection.createStatement().executeUpdate("ALTER TABLE person ADD CONSTRAINT person_archived CHECK ((archived = 0) OR (archived = 1))");

        saveVersion( connection, 87 );
        connection.commit();
    }

    private static void update85To86( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;

        // The PDF column uses the dialect's blob type.
        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD COLUMN pdf " + helper.blobTypeName() );

        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD COLUMN type SMALLINT" );
        // Existing questionnaires get type 0 before the column becomes NOT NULL and is limited to
        // 0 or 1.
        connection.createStatement().executeUpdate( "UPDATE questionnare SET type=0 WHERE type IS NULL" );
        helper.setNotNull( connection, "questionnare", "type", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD CONSTRAINT questionnare_type_valid CHECK ((type = 0) OR (type = 1))" );

        // person.festangestellt is renamed to resultspublic and keeps a 0-or-1 check.
        connection.createStatement().executeUpdate("ALTER TABLE person DROP CONSTRAINT person_festangestellt");
        connection.createStatement().executeUpdate(helper.renameColumnSql("person","festangestellt","resultspublic"));
        connection.createStatement().executeUpdate("ALTER TABLE person ADD CONSTRAINT person_resultspublic_valid CHECK ((resultspublic = 0) OR (resultspublic = 1))");

        saveVersion( connection, 86 );
        connection.commit();
    }

    private static void update84To85( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // Runs only when the dialect is a PostgresDialect. Other dialects skip the three NOT NULL
        // defaults but still advance the version.
        if ( helper instanceof PostgresDialect ) {
            PostgresDialect.setColumnNotNullWithDefault( connection, "serverclosed", "performed", "true" );
            PostgresDialect.setColumnNotNullWithDefault( connection, "indikator", "type", "meanmean" );
            PostgresDialect.setColumnNotNullWithDefault( connection, "indikator", "importance", "0" );
        }
        saveVersion( connection, 85 );
        connection.commit();
    }


    private static void update83To84( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // min and max are quoted because they are SQL function names. Both are replaced with
        // VARCHAR(25) through the dialect.
        helper.replaceColumn( connection, "antwortrange", "\"min\"", "VARCHAR(25)", true );
        helper.replaceColumn( connection, "antwortrange", "\"max\"", "VARCHAR(25)", true );
        // The new key forbids duplicate veranstaltung–auth domain pairs.
        connection.createStatement().executeUpdate( "ALTER TABLE va2domain ADD CONSTRAINT va2domain_pkey PRIMARY KEY(veranstaltungid, authdomainid)" );
        saveVersion( connection, 84 );
        connection.commit();
    }


    private static void update82To83( Connection connection ) throws SQLException {
        // Adds a nullable participants count to veranstaltung.
        connection.createStatement().executeUpdate( "ALTER TABLE veranstaltung ADD COLUMN participants INT" );
        saveVersion( connection, 83 );
        connection.commit();
    }


    /**
     * Creates scans, which holds one file per rawdatavl record and page.
     */
    private static void update81To82( Connection connection ) throws SQLException {
        connection.createStatement().executeUpdate(
                "CREATE TABLE scans (" +
                    "    rawid INT NOT NULL," +
                    "    pageno INT NOT NULL," +
                    "    filename VARCHAR NOT NULL," +
                    "    filedate TIMESTAMP NOT NULL," +
                    "    uploadtime TIMESTAMP NOT NULL," +
                    "    CONSTRAINT scans_pkey PRIMARY KEY (rawid, pageno)," +
                    "    CONSTRAINT scans_rawid_ref FOREIGN KEY(rawid) REFERENCES rawdatavl)" );
        saveVersion( connection, 82 );
        connection.commit();
    }

    private static void update80To81( Connection connection ) throws SQLException {
        // Null names become 'leer' before the dialect applies its empty default to name as
        // VARCHAR(60).
        connection.createStatement().executeUpdate( "UPDATE evaluation SET name='leer' WHERE name IS NULL" );
        SqlDialect helper = context.config.sslConfig;
        helper.addColumnWithEmptyDefault( connection, "evaluation", "name", "VARCHAR(60)" );
        saveVersion( connection, 81 );
        connection.commit();
    }

    private static void update79To80( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // Replaces evalproperties.value with an unbounded VARCHAR through the dialect.
        helper.replaceColumn( connection, "evalproperties", "value", "VARCHAR", true );
        saveVersion( connection, 80 );
        connection.commit();
    }

    /**
     * Creates vaabo. Its key allows one entry per veranstaltung and e-mail address.
     */
    private static void update78To79( Connection connection ) throws SQLException {
        connection.createStatement().executeUpdate(
                "CREATE TABLE vaabo (" +
                        "   veranstaltungid INT NOT NULL," +
                        "   email VARCHAR NOT NULL," +
                        "   lastrawid INT," +
                        "   CONSTRAINT vaabo_pkey PRIMARY KEY(veranstaltungid, email)," +
                        "   CONSTRAINT vaabo_veranstaltung_ref FOREIGN KEY (veranstaltungid)" +
                        "        REFERENCES veranstaltung)" );
        saveVersion( connection, 79 );
        connection.commit();
    }

    /**
     * Creates attribute tables for catalogs and questions, both keyed by (id, attid).
     */
    private static void update77To78( Connection connection ) throws SQLException {
        connection.createStatement().executeUpdate(
            "CREATE TABLE fragenkatalogatt (" +
                "    id INT NOT NULL," +
                "    attid VARCHAR(20) NOT NULL," +
                "    att VARCHAR NOT NULL," +
                "    CONSTRAINT fragenkatalogatt_pkey PRIMARY KEY(id,attid)," +
                "    CONSTRAINT fragenkatalogatt_fragenkatalog_ref FOREIGN KEY(id)" +
                "         REFERENCES fragenkatalog)"
        );
        connection.createStatement().executeUpdate(
            "CREATE TABLE frageatt (" +
                "    id INT NOT NULL," +
                "    attid VARCHAR(20) NOT NULL," +
                "    att VARCHAR NOT NULL," +
                "    CONSTRAINT frageatt_pkey PRIMARY KEY(id,attid)," +
                "    CONSTRAINT frageatt_frage_ref FOREIGN KEY(id) REFERENCES frage);"
        );
        saveVersion( connection, 78 );
        connection.commit();
    }

    /**
     * benutzer may now point at a person.
     */
    private static void update76To77( Connection connection ) throws SQLException {
        connection.createStatement().executeUpdate( "ALTER TABLE benutzer ADD COLUMN personid INT" );
        connection.createStatement().executeUpdate( "ALTER TABLE benutzer ADD CONSTRAINT personid_person_ref FOREIGN KEY (personid) REFERENCES person" );
        saveVersion( connection, 77 );
        connection.commit();
    }

    /**
     * Creates several lookup indexes. The index on upper(textrep) goes through the dialect because
     * it indexes an expression.
     */
    private static void update71To72( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "CREATE INDEX istdozent_veranstaltungid_index ON istdozent (veranstaltungid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX rawdatavl_veranstaltungid_index ON rawdatavl (veranstaltungid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX rawdata_personid_index ON rawdata (personid)" );
        helper.createIndex( connection, "token_textrep_upper", "token", "upper(textrep)" );
        connection.createStatement().executeUpdate( "CREATE INDEX bewertung_klickfrageid_index ON bewertung (klickfrageid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX veranstaltung_evalid_index ON veranstaltung (evalid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX bewertung_veranstaltungid_index ON bewertung (veranstaltungid )" );
        connection.createStatement().executeUpdate( "CREATE INDEX kommentar_res_index ON kommentar (veranstaltungid,person,frageid)" );
        saveVersion( connection, 72 );
        connection.commit();
    }

    /**
     * Adds token type 6 with a fixed id.
     */
    private static void update72To73( Connection connection ) throws SQLException {
        connection.createStatement().
                execute( "INSERT INTO tokentyp (id, typname, beschreibung)" +
                        " VALUES (6,'Stud.IP-Token','Token fuer die externe Authentifizierung mittels Stud.IP.')" );
        saveVersion( connection, 73 );
        connection.commit();
    }


    private static void update73To74( Connection connection ) throws SQLException {
        try {
            // A failure to create this index is ignored. The rollback clears the failed statement,
            // and nothing else from this step has run yet.
            connection.createStatement().execute( "CREATE INDEX schloss_benutzer_index ON schloss (benutzerid)" );
        }
        catch ( SQLException e ) {
            //failure to create the index is ignored
            connection.rollback();
        }
        SqlDialect helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP CONSTRAINT mailtemplate_fach_ref" );
        // If dropping the named primary key fails, the dialect-neutral "DROP PRIMARY KEY" form is
        // tried instead.
        try {
            connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP CONSTRAINT mailtemplate_pkey" );
        }
        catch ( SQLException e ) {
            connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP PRIMARY KEY" );
        }
        // name is replaced while the key and the foreign key are absent. Both are re-created
        // afterwards with the key (name, fachid).
        helper.replaceColumn( connection, "mailtemplate", "name", "VARCHAR", true );
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate ADD CONSTRAINT mailtemplate_fach_ref FOREIGN KEY(fachid) REFERENCES fach" );
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate ADD CONSTRAINT mailtemplate_pkey PRIMARY KEY(name,fachid)" );

        // Creates linkedvas without a primary key. Both of its references follow id changes
        // through ON UPDATE CASCADE.
        connection.createStatement().executeUpdate( "CREATE TABLE linkedvas (veranstaltungid INT NOT NULL, confirmed INT NOT NULL, evaluationid INT NOT NULL)" );
        connection.createStatement().executeUpdate( "ALTER TABLE linkedvas ADD CONSTRAINT linkedvas_veranstaltung_ref " +
                "FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung ON UPDATE CASCADE" );
        connection.createStatement().executeUpdate( "ALTER TABLE linkedvas ADD CONSTRAINT linkedvas_evaluation_ref " +
                "FOREIGN KEY(evaluationid) REFERENCES evaluation ON UPDATE CASCADE" );

        saveVersion( connection, 74 );
        connection.commit();
    }

    private static void update74To75( Connection connection ) throws SQLException {
        SqlDialect helper = context.config.sslConfig;
        // Replaces globalevaluation.name with VARCHAR(60) through the dialect.
        helper.replaceColumn( connection, "globalevaluation", "name", "VARCHAR(60)", true );
        connection.createStatement().executeUpdate( "ALTER TABLE fragenkatalog ADD COLUMN about VARCHAR" );
        saveVersion( connection, 75 );
        connection.commit();
    }

    private static void update75To76( Connection connection ) throws SQLException {
        // The same renaming runs for two logo keys, then the version advances.
        renameDocumentKeys( "glogo", connection );
        renameDocumentKeys( "fachlogo", connection );
        saveVersion( connection, 76 );
        connection.commit();
    }

    private static void renameDocumentKeys( @NonNls String keyrep, Connection connection ) throws SQLException {
        // Each properties row with this key names the document that a subject uses for it.
        ResultSet rs = connection.createStatement().executeQuery( "SELECT fachid,value FROM properties WHERE keyrep='" + keyrep + "'" );
        while ( rs.next() ) {
            int fid = rs.getInt( 1 );
            String oldDocKey = rs.getString( 2 );
            // Subjects whose property already equals the key are skipped.
            if ( !oldDocKey.equals( keyrep ) ) {
                //make space for new name, check if new name is already used
                ResultSet existing = connection.createStatement().executeQuery( "SELECT keyrep FROM documents WHERE keyrep='" + keyrep + "' AND fachid=" + fid );
                // If a document already uses the target key, it is renamed first, to the key
                // followed by a random number from RandomIds.randomNumber(100, 200), to make room.
                if ( existing.next() ) {
                    String sql = "UPDATE documents set keyrep='" + keyrep + RandomIds.randomNumber( 100, 200 ) + "'";
                    sql += " WHERE keyrep='" + keyrep + "' AND fachid=" + fid;
                    connection.createStatement().executeUpdate( sql );
                }

                //update documents.keyrep
                String sql = "UPDATE documents set keyrep='" + keyrep + "' WHERE keyrep=? AND fachid=" + fid;
                PreparedStatement ps = connection.prepareStatement( sql );
                ps.setString( 1, oldDocKey );
                ps.executeUpdate();

                //update properties.value
                sql = "UPDATE properties set value='" + keyrep + "' WHERE keyrep='" + keyrep + "' AND fachid=" + fid;
                connection.createStatement().executeUpdate( sql );
            }
        }
    }


    private static void update62To63( Connection connection ) throws SQLException {
        //tabelle veranstaltung: spalte kvvid -> int -> String
        SqlDialect helper = context.config.sslConfig;
        // The dialect produces the SQL that alters kvvid, and addColumnWithEmptyDefault then
        // applies the VARCHAR type with an empty default.
        connection.createStatement().executeUpdate( helper.alterColumnSql( "veranstaltung", "kvvid", "INT" ) );
        helper.addColumnWithEmptyDefault( connection, "veranstaltung", "kvvid", "VARCHAR " );

        //dezimalformat lesen, -> value ersetzen
        String decimalFormatStr = AppPreferences.getProperty( "vatable.kvvid.decimalFormat" );
        // Runs only with a non-blank pattern without '@'. Without a usable pattern the ids stay as
        // plain digits.
        if ( decimalFormatStr != null && decimalFormatStr.trim().length() != 0 && !decimalFormatStr.contains( "@" ) ) {
            DecimalFormat df = new DecimalFormat( decimalFormatStr );
            ResultSet rs = connection.createStatement().executeQuery( "SELECT id, kvvid FROM veranstaltung" );
            PreparedStatement ps = connection.prepareStatement( "UPDATE veranstaltung SET kvvid=? WHERE id=?" );
            while ( rs.next() ) {
                int id = rs.getInt( "id" );
                String kvvid = rs.getString( "kvvid" );
                // Every stored kvvid must parse as an int, or the step aborts. A null kvvid makes
                // Integer.parseInt throw NumberFormatException.
                int ikvvid = Integer.parseInt( kvvid );
                // Example: pattern "00000" turns 42 into "00042".
                String sikvvid = df.format( ikvvid );
                ps.setString( 1, sikvvid );
                ps.setInt( 2, id );
                ps.executeUpdate();
            }
        }
        saveVersion( connection, 63 );
        connection.commit();
    }


    private static void update63To64( Connection connection ) throws SQLException {
        //Tabelle rawdataVL: spalte TIMEREP -> timestamp
        connection.createStatement().executeUpdate( "ALTER TABLE rawdatavl ADD COLUMN timerep TIMESTAMP" );
        saveVersion( connection, 64 );
        connection.commit();

    }

    private static void update64To65( Connection connection ) throws SQLException {
        // Only the version advances. This step changes no schema or data.
        saveVersion( connection, 65 );
        connection.commit();
    }

    private static void update65To66( Connection connection ) throws SQLException {

        SqlDialect helper = context.config.sslConfig;
        // The reference must be dropped while antwort is replaced, and it is re-added with ON
        // UPDATE CASCADE.
        connection.createStatement().executeUpdate( "ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_antwort_ref" );

        helper.replaceColumn( connection, "istmoeglich", "antwort", "VARCHAR", true );

        connection.createStatement().executeUpdate( "ALTER TABLE istmoeglich ADD CONSTRAINT istmoeglich_antwort_ref FOREIGN KEY(antwort) REFERENCES antwort " +
                "ON UPDATE CASCADE" );

        saveVersion( connection, 66 );
        connection.commit();

    }


    private static void update66To67( Connection connection ) throws SQLException {
        // Drops rawdata's primary key, so rawdata no longer enforces unique rows.
        connection.createStatement().executeUpdate( "ALTER TABLE rawdata DROP CONSTRAINT rawdata_pkey" );

        saveVersion( connection, 67 );
        connection.commit();
    }

    // ---- Update steps from DatabaseSchema piece 7 ----



    private static  void update67To68(Connection con) throws SQLException {
        // Each call copies one properties or evalproperties key into resultparam under a short
        // key.
        copyPropertyToResultParam(con, "tombola", "useTombo");
        copyPropertyToResultParam(con,"anonymize.pass","anonymPass");
        copyPropertyToResultParam(con,"token.handtoken","handToken");
        copyPropertyToResultParam(con,"access.allow","ipRestrRes");
        copyPropertyToResultParam(con,"question.alternative","questAlter");
        copyPropertyToResultParam(con,"rawdatavl.time.acuity","submitTime");
        saveVersion(con, 68);
        con.commit();
    }

    /**
     * Migriert Tokens aus resultparam, welche auf Papierfrageboegen
     * bezogen sind.
     */
    private static  void update68To69(Connection con) throws SQLException {
        // Token texts already in use. The new hand tokens are checked against this list, and each
        // one is added to it, so they never repeat an existing token.
        Vector<String> addedTokens=new Vector<String>();

        /*
           Zuerst merke ich mir alle bisherigen Token
         */
        ResultSet rs = con.createStatement().executeQuery("SELECT textrep FROM token ORDER BY authdomainid");
        while(rs.next()){
            String token =  rs.getString(1);
            addedTokens.add(token);
        }

        // Token type 4 is the type given to the migrated hand tokens.
        con.createStatement().execute("INSERT INTO tokentyp (id, typname, beschreibung) VALUES (4,'Manuelles Token','Token fuer die manuelle Eingabe von Papierfrageboegen.')");

         /*
            Dann merke ich mir alle Handtoken aus Resultparams. Und
            die zugehoerige Eval ID.
         */
        ResultSet handTokens = con.createStatement().executeQuery("SELECT keyrep, evalid,value FROM resultparam WHERE keyrep='handToken'");
        PreparedStatement tokenNewStatement=con.prepareStatement("INSERT INTO token (textrep,authdomainid,tokentyp,expires) VALUES (?,?,?,?)");
        PreparedStatement resultParamRemoveStatement=con.prepareStatement("DELETE FROM resultparam WHERE keyrep=?");


        // Die Tokens laufen in einem Monat aus.
      final Calendar inOneMonth = Calendar.getInstance();
        // Migrated tokens expire one calendar month after the moment this step runs.
        inOneMonth.add(Calendar.MONTH,1);
      final long oneMonth = inOneMonth.getTimeInMillis();
        Timestamp oneMonthTime= new Timestamp(oneMonth);

        // One counter shared by all tokens, so suffixes keep increasing across evaluations.
        int uniqeSequenceNr=0;
        while(handTokens.next()){
            int evalid = handTokens.getInt("evalid");
            String rawOldToken= handTokens.getString("value").trim();
            String oldToken;
            // An empty value gets the name "Handtoken_<evalid>". Example: evaluation 12 gives
            // "Handtoken_12".
            if(rawOldToken.isEmpty()){
                oldToken="Handtoken_"+evalid;
            }else{
                oldToken=rawOldToken;
            }
            String newToken = oldToken;

            /*
                Tokens muessen unique sein.
             */
            while (addedTokens.contains(newToken)){
                newToken = rawOldToken + "_" + ++uniqeSequenceNr;
            }
            addedTokens.add(newToken);

            /* Hole die zugehoerige AuthDomain ID */
            ResultSet domainRes = con.createStatement().executeQuery("SELECT authdomainid FROM eval2domain WHERE evalid=" + evalid);
            // A token is created only when the evaluation has an eval2domain row. Evaluations
            // without one lose their hand token.
            if(domainRes.next()){
                int authId=domainRes.getInt(1);
                tokenNewStatement.setString(1,newToken);
                tokenNewStatement.setInt(2,authId);
                tokenNewStatement.setInt(3,4);
                tokenNewStatement.setTimestamp(4,oneMonthTime);
                tokenNewStatement.executeUpdate();
            }
            /*
             Entferne die alten Tokens.
             */
            resultParamRemoveStatement.setString(1,handTokens.getString("keyrep"));
           resultParamRemoveStatement.executeUpdate();
        }
        saveVersion(con, 69);
        con.commit();
    }

    private static   void update69To70(Connection con) throws SQLException {
        // Pages whose webbox assignments move from per-subject rows in pagetowebbox to
        // per-evaluation rows in evalpagetowebbox.
        final String[] tobemigrated = {"EvalPage", "ErgebnisPage", "ErgebnisPage", "Fragebogen", "PreviewBogen", "ConfirmPage", "ConfirmFeedback", "Tombola", "YouWin", "AllCommentsPage"};
        String sql = "CREATE TABLE evalpagetowebbox (    page VARCHAR(30) NOT NULL,    webboxid INT NOT NULL,    evalid INT NOT NULL,    reihenfolge INT NOT NULL,    active SMALLINT NOT NULL,    CONSTRAINT evalpagetowebbox_webbox_ref FOREIGN KEY(webboxid) REFERENCES webbox,    CONSTRAINT evalpagetowebbox_evaluation_ref FOREIGN KEY(evalid) REFERENCES evaluation,    CONSTRAINT evalpagetowebbox_active_valid CHECK (active >= 0 AND active <=1)    )";
        con.createStatement().executeUpdate(sql);



        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM pagetowebbox");
        PreparedStatement store=con.prepareStatement("INSERT INTO evalpagetowebbox (page,webboxid,evalid," +
                "reihenfolge,active) VALUES (?,?,?,?,?)");
        PreparedStatement delPageToWebbox=con.prepareStatement("DELETE FROM pagetowebbox WHERE page=?");
        PreparedStatement selectEvalID=con.prepareStatement("SELECT id FROM evaluation WHERE fachid=?");
        while(rs.next()){
            String page=rs.getString("page");

            // Rows for pages outside the list stay in pagetowebbox.
            if(AddressFormatter.containsValue(tobemigrated, page)){

                store.setString(1,page);
                store.setInt(2, rs.getInt("webboxid"));

                store.setInt(4, rs.getInt("reihenfolge"));
                store.setInt(5, rs.getInt("active"));


                // A subject's assignment is copied to every evaluation of that subject. Parameters
                // 1, 2, 4 and 5 stay bound while the evaluation id changes.
                selectEvalID.setInt(1,rs.getInt("fachid"));
                ResultSet evalIDs=selectEvalID.executeQuery();
                while(evalIDs.next()){
                    store.setInt(3, evalIDs.getInt(1));
                    store.executeUpdate();
                }
            }
        }

        // The migrated pages are removed from the old table after all copies have been made.
        for(int mig=0;mig<tobemigrated.length;mig++){
            delPageToWebbox.setString(1,tobemigrated[mig]);
            delPageToWebbox.executeUpdate();
        }

        saveVersion(con, 70);
        con.commit();
    }

    private static  void update70To71(Connection con) throws SQLException {
        // Token type 5 is inserted only if it does not exist yet, so the step also succeeds on
        // databases that already have it.
        ResultSet ex = con.createStatement().executeQuery("SELECT id FROM tokentyp WHERE id=5");
        if(!ex.next()){
            con.createStatement().execute("INSERT INTO tokentyp (id, typname, beschreibung) VALUES (5,'Universaltoken','Ein Token fuer die gesamte Evaluation.')");
        }


        saveVersion(con, 71);
        con.commit();
    }


    /**
     * Kopiert Fach- und Evaluations-Properties als resultparam unter neuem Schluessel.
     */
    private static void  copyPropertyToResultParam(Connection con, @NonNls String keyName, String newKeyName) throws SQLException {
        // Both statements work on resultid 7. Each write deletes any existing value first.
        PreparedStatement resultParamRemoveStatement=con.prepareStatement("DELETE FROM resultparam WHERE keyrep=? AND evalid=? AND resultid=7");
        PreparedStatement tokenNewStatement=con.prepareStatement("INSERT INTO resultparam (keyrep,value,evalid,resultid) VALUES (?,?,?,7)");


        // Subject-level values are written to every evaluation of the subject.
        ResultSet existingProperties = con.createStatement().executeQuery("SELECT fachid, value from properties WHERE keyrep='" + keyName +"'");
        while(existingProperties.next()){
            int fachid = existingProperties.getInt("fachid");
            ResultSet evalId = con.createStatement().executeQuery("SELECT id from evaluation where fachid=" + fachid);
            String value=existingProperties.getString("value");
            while(evalId.next()){
                int id=evalId.getInt(1);
                writeResultParam(tokenNewStatement, resultParamRemoveStatement, id, newKeyName, value);
            }
        }

        // Evaluation-level values are written afterwards, so for the same evaluation they replace
        // the subject's value.
        ResultSet existingEvalProperties = con.createStatement().executeQuery("SELECT evalid, value from evalproperties WHERE keyrep='" + keyName +"'");
        while(existingEvalProperties.next()){
            String value=existingEvalProperties.getString("value");
            int id=existingEvalProperties.getInt("evalid");
            writeResultParam(tokenNewStatement, resultParamRemoveStatement, id, newKeyName, value);
        }
    }

    /**
     * Delete then insert acts as an upsert of one key for one evaluation. Example: an old
     * 'useTombo' row for evaluation 8 is replaced by the new value.
     */
    private static void writeResultParam(PreparedStatement tokenNewStatement, PreparedStatement resultParamRemoveStatement, int id, String keyName, String value) throws SQLException {
        resultParamRemoveStatement.setString(1, keyName);
        resultParamRemoveStatement.setInt(2, id);
        resultParamRemoveStatement.executeUpdate();
        tokenNewStatement.setString(1, keyName);
        tokenNewStatement.setString(2, value);
        tokenNewStatement.setInt(3, id);
        tokenNewStatement.executeUpdate();
    }

    private static   void update61To62(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;


        // Every reference to antwort must be dropped before its key column is replaced.
        con.createStatement().executeUpdate("ALTER TABLE rawdata DROP CONSTRAINT rawdata_antwort_ref");
        con.createStatement().executeUpdate("ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_antwort_ref");
        con.createStatement().executeUpdate("ALTER TABLE bewertung DROP CONSTRAINT bewertung_antwort_ref");

        // If dropping the named key fails, the "DROP PRIMARY KEY" form is tried.
        try{
            con.createStatement().executeUpdate("ALTER TABLE antwort DROP CONSTRAINT antwort_pkey");
        }catch (SQLException e){
            // Ausweichsyntax, falls der benannte Constraint nicht entfernt werden kann
            con.createStatement().executeUpdate("ALTER TABLE antwort DROP PRIMARY KEY");
        }
        // antwort.textrep and each referencing antwort column are replaced with VARCHAR. Each
        // reference is re-added with ON UPDATE CASCADE, so renamed answers follow into the
        // referencing rows.
        db.replaceColumn(con,"antwort","textrep","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE antwort ADD CONSTRAINT antwort_pkey PRIMARY KEY(textrep)");
        db.replaceColumn(con,"rawdata","antwort","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE rawdata ADD CONSTRAINT rawdata_antwort_ref FOREIGN KEY(antwort)" +
                " REFERENCES antwort ON UPDATE CASCADE");
        db.replaceColumn(con,"istmoeglich","antwort","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE istmoeglich ADD CONSTRAINT istmoeglich_antwort_ref FOREIGN KEY(antwort)" +
                " REFERENCES antwort ON UPDATE CASCADE");
        db.replaceColumn(con,"bewertung","antwort","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE bewertung ADD CONSTRAINT bewertung_antwort_ref FOREIGN KEY(antwort)" +
                " REFERENCES antwort ON UPDATE CASCADE");

        saveVersion(con, 62);
        con.commit();

    }

    private static   void update60To61(Connection con) throws SQLException {

        // Adds a nullable clearance column to kommentar.
        con.createStatement().executeUpdate("ALTER TABLE kommentar ADD COLUMN clearance INT");

        saveVersion(con, 61);
        con.commit();
    }

    private static  void update59To60(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;


        // All three constraints must go before token can be replaced with varchar. They are
        // re-created in the same form afterwards.
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_token_ref");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_veranstaltung_ref");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_pkey");
        db.replaceColumn(con,"wurdebenutzt","token","varchar",true);

        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt ADD CONSTRAINT wurdebenutzt_token_ref FOREIGN KEY(token) REFERENCES token(textrep)");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt ADD CONSTRAINT wurdebenutzt_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt ADD CONSTRAINT wurdebenutzt_pkey PRIMARY KEY(token, veranstaltungid)");

        saveVersion(con, 60);
        con.commit();

    }

    private static  void update50To51(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;
        
        // Adds serverclosed.performed as a boolean. null is passed as the default argument.
        db.addColumn(con,"serverclosed","performed","boolean",null);

        saveVersion(con, 51);
        con.commit();
    }

    private static  void update51To52(Connection con) throws SQLException {

        Statement addColumn = con.createStatement();
        // displaytext starts null. update93To94 later renames it to externalid.
        addColumn.executeUpdate("ALTER TABLE istmoeglich ADD COLUMN displaytext VARCHAR DEFAULT NULL");

        SqlDialect db= context.config.sslConfig;

        db.replaceColumn(con,"frage","textrep","VARCHAR",true);
        saveVersion(con, 52);
        con.commit();
    }

    private static  void update52To53(Connection con) throws SQLException {
        Statement change = con.createStatement();

        change.executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");


        // Redefines which columns must or must not be set for each question type. This version
        // allows types 0 through 6, and type 6 only requires antwortrangeid and publicrep to be
        // null.
        String sql=       "ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        ((typ = 0) AND (gewicht IS NOT NULL)          AND (antwortrangeid IS NULL)          AND (publicrep IS NULL)          AND (maxval IS NULL))                    OR ((typ = 1)       AND (antwortrangeid IS NULL)      AND (publicrep IS NOT NULL))     OR ((typ = 2) AND (gewicht IS NOT NULL)      AND (antwortrangeid IS NULL)      AND (publicrep IS NULL)      AND (minval IS NOT NULL)          AND (maxval IS NOT NULL))                OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      AND (gewicht IS NOT NULL)      AND (publicrep IS NULL)      AND (minval IS NULL)          AND (maxval IS NULL))        OR ((typ = 6)           AND (antwortrangeid IS NULL)          AND (publicrep IS NULL))        OR ((typ = 4 OR typ = 5) AND (gewicht IS NULL)          AND (antwortrangeid IS NULL)          AND (publicrep IS NULL)          AND (minval IS NULL)          AND (maxval IS NULL))                    )";
        change.executeUpdate(sql);

        // Stores each question image's size in millimetres in frage.minval and frage.maxval.
        PreparedStatement migrate =con.prepareStatement("SELECT frageid, mimetype, value FROM questionimage");
        ResultSet images = migrate.executeQuery();
        while(images.next()){
            int idnr = images.getInt("frageid");
            String type = images.getString("mimetype");
            byte[] data = images.getBytes("value");

            ImageIcon img = new ImageIcon(data);
            int width = img.getIconWidth();
            int height = img.getIconHeight();

            // Pixel sizes are read as 72 dpi, then converted from inches to millimetres.
            float dpi = 72;
            float widthMm= PdfUtils.inchesToMm((float)width/dpi);
            float heightMm= PdfUtils.inchesToMm((float) height / dpi);

            // Bild auf mindestens 5 mm je Seite vergroessern; nicht ladbare Bilder haben keine positive Groesse
            while((widthMm<5 || heightMm<5) && widthMm>0 && heightMm>0){
                widthMm=widthMm*1.2f;
                heightMm=heightMm*1.2f;
            }

            con.createStatement().executeUpdate("UPDATE frage SET minval=" + (int) widthMm +  ",maxval=" + (int) heightMm+ " WHERE id=" + idnr);
        }


        saveVersion(con, 53);
        con.commit();
    }

    private static   void update53To54(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;



        // The token key and every reference to it must go before tokentyp is added and textrep is
        // replaced.
        con.createStatement().executeUpdate("ALTER TABLE token DROP CONSTRAINT token_authdomain_ref");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_token_ref");
        con.createStatement().executeUpdate("ALTER TABLE token DROP CONSTRAINT token_pkey");
        con.createStatement().executeUpdate("ALTER TABLE token ADD COLUMN tokentyp INT");
        con.createStatement().executeUpdate("CREATE TABLE tokentyp (" +
                "id INT NOT NULL, " +
                "typname VARCHAR NOT NULL, " +
                "beschreibung VARCHAR, " +
                "CONSTRAINT tokentyp_pkey PRIMARY KEY (id)" +
                ")");

        SqlDialect ssl = context.config.sslConfig;
        // The new sequence is created and one value is drawn from it before the row with the fixed
        // id 1 is inserted.
        ssl.createSequence(con,"tokentypseq",1);
        db.nextSequenceValue("tokentypseq");

        con.createStatement().executeUpdate("INSERT INTO tokentyp (id,typname,beschreibung) VALUES(1,'Token','Mehrfachtoken') ");
        // Every existing token becomes type 1.
        con.createStatement().executeUpdate("UPDATE token SET tokentyp = 1");

        // textrep is replaced and made the primary key again. The dropped references are then
        // re-created against it.
        db.replaceColumn(con,"token","textrep","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_pkey PRIMARY KEY (textrep)");
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt ADD CONSTRAINT wurdebenutzt_token_ref FOREIGN KEY(token) REFERENCES token");

        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_tokentyp_ref FOREIGN KEY(tokentyp) REFERENCES tokentyp");
        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_authdomain_ref FOREIGN KEY(authdomainid) REFERENCES authdomain");
        saveVersion(con, 54);
        con.commit();
    }

    private static   void update54To55(Connection con) throws SQLException {
        SqlDialect ssl = context.config.sslConfig;

        // Creates gewinn. Each entry belongs to an evaluation and has its own sequence
        // "gewinnseq".
        con.createStatement().executeUpdate("CREATE TABLE gewinn (" +
                "id INT NOT NULL, " +
                " evalid INT NOT NULL, " +
                "name VARCHAR NOT NULL, " +
                "beschreibung VARCHAR, " +
                " code VARCHAR, " +
                " gesperrtbis TIMESTAMP , " +
                "beendet SMALLINT NOT NULL, " +
                " CONSTRAINT gewinn_evaluation_ref FOREIGN KEY(evalid) REFERENCES evaluation, " +
                " CONSTRAINT gewinn_pkey PRIMARY KEY (id)" +
                ")");

        ssl.createSequence(con,"gewinnseq",1);

        saveVersion(con, 55);
        con.commit();
    }

    private static   void update55To56(Connection con) throws SQLException {
        // Adds a nullable expiry timestamp to token.
        con.createStatement().executeUpdate("ALTER TABLE token ADD COLUMN " +
                " expires TIMESTAMP ");

        saveVersion(con, 56);
        con.commit();
    }

    private static   void update56To57(Connection con) throws SQLException {
        SqlDialect ssl = context.config.sslConfig;

        // Creates the indikator tables and their id sequence. Attribute rows and question links
        // are deleted along with their indikator or question through ON DELETE CASCADE.
        ssl.createSequence(con,"indikatorseq",1);

        con.createStatement().executeUpdate("CREATE TABLE indikator (" +
                "id INT NOT NULL, " +
                "userid VARCHAR, "+
                "name VARCHAR NOT NULL, " +
                "CONSTRAINT indikator_pkey PRIMARY KEY (id)" +
                ")");
        con.createStatement().executeUpdate("CREATE TABLE indikatoratt (" +
                "indikatorid INT NOT NULL, " +
                "keyrep VARCHAR NOT NULL, " +
                "value VARCHAR NOT NULL, " +
                "CONSTRAINT indikatorid_pkey PRIMARY KEY(indikatorid,keyrep), "+
                "CONSTRAINT indikatoratt_indikator_ref FOREIGN KEY(indikatorid)"+
                "  REFERENCES indikator ON DELETE CASCADE"    +
                ")");
        con.createStatement().executeUpdate("CREATE TABLE indikatortofragen ( " +
                "indikatorid INT NOT NULL, " +
                "  frageid INT NOT NULL, " +
                " CONSTRAINT indikatortofragen_frage_ref FOREIGN KEY(frageid)" +
                " REFERENCES frage ON DELETE CASCADE,"+
                " CONSTRAINT indikatortofragen_indikator_ref FOREIGN KEY(indikatorid)" +
                " REFERENCES indikator ON DELETE CASCADE"    +
                ")");

        saveVersion(con, 57);
        con.commit();
    }

    private static   void update57To58(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;
        
        // Adds indikator.type with null as the default argument. update84To85 later sets a default
        // on PostgresDialect.
        db.addColumn(con,"indikator","type","VARCHAR",null);

        saveVersion(con, 58);
        con.commit();
    }

    private static   void update58To59(Connection con) throws SQLException {
        SqlDialect db= context.config.sslConfig;
        
        // Adds indikator.importance the same way.
        db.addColumn(con,"indikator","importance","INT",null);

        saveVersion(con, 59);
        con.commit();
    }
    /**
     * Fuegt die Ausfuellanleitung des Bogens als Property hinzu.
     */
    @SuppressWarnings({"StringConcatenation"})
    private static  void update49To50(Connection con) throws SQLException {
        // properties.value is widened first, because the inserted instruction text is long.
        SqlDialect db= context.config.sslConfig;

        db.replaceColumn(con,"properties","value","VARCHAR",true);
        // The instruction is stored for subject 1 under 'fillout.instruction'. update165To166
        // later maps that key to 'pqtIntro'.
        con.createStatement().executeUpdate("INSERT INTO properties (keyrep,value,fachid) VALUES ('fillout.instruction'," +
                "'So f\u00fcllen Sie den Bogen aus:\n" +
                "$$markierung$$ so markieren Sie Ihre Antwort \n" +
                "$$korrektur$$ so koorigieren Sie eine Antwort\n" +
                "Verwenden Sie einen Kugelschreiber. Vermeiden Sie Bleistifte. Dieser Bogen wird maschinell erfasst.',1)");


        saveVersion(con, 50);
        con.commit();
    }

    /**
     * Noten tabelle
     */
    private static  void update48To49(Connection con) throws SQLException {
        // Creates gradingkey. It has no primary key, and each row ties a grade to a point limit of
        // a catalog.
        con.createStatement().executeUpdate(
                "CREATE TABLE gradingkey (" +
                        "    uptopoints INT NOT NULL," +
                        "    grade VARCHAR(40) NOT NULL," +
                        "    catalogid INT NOT NULL," +
                        "    CONSTRAINT gradingkey_catalog_ref FOREIGN KEY(catalogid) REFERENCES fragenkatalog" +
                        ")");

        saveVersion(con, 49);
        con.commit();
    }

    /**
     * Tabellen fuer den Serverschloss und die Serverschliessung.
     */
    private static  void update47To48(Connection con) throws SQLException {
        // Creates the two server-lock tables, neither with a primary key.
        con.createStatement().executeUpdate(
                "CREATE TABLE serverschloss (" +
                        "    clientid INT NOT NULL," +
                        "    timerep TIMESTAMP NOT NULL" +
                        ")");
        con.createStatement().executeUpdate(
                "CREATE TABLE serverclosed (" +
                        "    starttime TIMESTAMP NOT NULL," +
                        "    estimatedstoptime TIMESTAMP," +
                        "    reason VARCHAR NOT NULL," +
                        "    contact VARCHAR" +
                        ")");

        saveVersion(con, 48);
        con.commit();
    }

    // ---- Update steps from DatabaseSchema piece 8 ----


    private static void update46To47(Connection connection) throws SQLException {

		// Re-creates the type check with typ 0 no longer requiring a null minval, and typ 1 no
		// longer restricting minval or maxval.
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

    private static void update45To46(Connection connection) throws SQLException {

		// Re-creates the check with typ 1 no longer requiring a null maxval. Every other type
		// keeps its rule.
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

    private static void update44To45(Connection connection) throws SQLException {

		// Re-creates the check with typ 1 no longer requiring a null gewicht.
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

    private static void update43To44(Connection connection) throws SQLException {

		SqlDialect helper = context.config.sslConfig;

		// Both checks are dropped so that typ can range from 0 to 6 and so that types 4, 5 and 6
		// share one rule.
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

		// Creates questionimage with the BYTEA type written directly in the SQL, not taken from
		// the dialect's blob type name.
		connection.createStatement()
				.executeUpdate("CREATE TABLE questionimage (frageid INT NOT NULL,mimetype VARCHAR(30) NOT NULL,value BYTEA NOT NULL,CONSTRAINT questionimage_pkey PRIMARY KEY(frageid),CONSTRAINT questionimage_frage_ref FOREIGN KEY(frageid) REFERENCES frage)");

		// Creates questionnare and its id sequence.
		helper.createSequence(connection, "questionnareseq", 1);
		connection.createStatement().executeUpdate(
        	"CREATE TABLE questionnare ( id INT NOT NULL, xmlstring VARCHAR NOT NULL," +
                " veranstaltungid INT NOT NULL, CONSTRAINT questionnare_pkey PRIMARY KEY(id)," + 
                " CONSTRAINT questionnare_veranstaltung_ref FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung)");

		saveVersion(connection, 44);
		connection.commit();
	}

    private static void update42To43(Connection connection) throws SQLException {
		// Turns each group into a sub-heading question and attaches all questions directly to
		// their catalog.
		connection.createStatement().executeUpdate("ALTER TABLE frage ADD COLUMN catalogid INT");
		ResultSet frageCatalogParams = connection.createStatement().executeQuery("SELECT id FROM fragenkatalog");
		PreparedStatement statement = connection
				.prepareStatement("INSERT INTO frage (id, textrep , gewicht, typ, gruppeid, reihenfolge, antwortrangeid, minval, maxval, publicrep, tutor, zwang, catalogid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
		// The values shared by every sub-heading insert are bound once, before the loop.
		statement.setNull(3, Types.INTEGER); //gewicht
		statement.setInt(4, QuestionType3.SUB_HEADING.code); //typ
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
			// reihenfolge runs across the whole catalog, starting at 1.
			int counter = 1;
			while (frageGruppeParams.next()) {
				int gruppeId = frageGruppeParams.getInt(1);
				String gruppenText = frageGruppeParams.getString(2);
				// Every heading gets a new id from frageseq through nextval(...).
				ResultSet seqResult = connection.createStatement().executeQuery("SELECT nextval('frageseq')");
				seqResult.next();
				statement.setInt(1, seqResult.getInt(1)); //id
				statement.setString(2, gruppenText);//textrep
				statement.setInt(5, gruppeId);
				// The heading's parameters are bound before its questions are numbered, so the
				// heading takes the number before them. Example: group G1 with questions a and b,
				// then G2 with c, gives G1=1, a=2, b=3, G2=4, c=5.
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
				// The heading row is inserted after its questions have been renumbered, using the
				// parameters bound earlier.
				statement.executeUpdate();
			} // while
		}//while
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_gruppe_ref");
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP COLUMN gruppeid");
		// Succeeds only if every question got a catalogid. A question whose group is not in any
		// catalog would still be null here and make this statement fail.
		connection.createStatement().executeUpdate("ALTER TABLE frage ALTER COLUMN catalogid SET NOT NULL");
		connection.createStatement().executeUpdate(
				"ALTER TABLE frage ADD CONSTRAINT frage_catalog_ref FOREIGN KEY (catalogid) REFERENCES fragenkatalog");
		// The group table and its sequence are no longer needed once questions point at catalogs.
		connection.createStatement().executeUpdate("DROP TABLE gruppe");
		connection.createStatement().executeUpdate("DROP SEQUENCE gruppeseq");
		saveVersion(connection, 43);
		connection.commit();
    }

    private static void update41To42(Connection connection) throws SQLException {

		// Widens typ to 0 through 5 and adds the rule for types 4 and 5.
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
        // The dialect produces the SQL that alters person.sekretariat to INT.
        String question = context.config.sslConfig.alterColumnSql("person", "sekretariat", "INT");
        connection.createStatement().executeUpdate(question);
        saveVersion(connection, 41);
        connection.commit();
	}

    private static void updatePropertyValue(String key, Connection connection, int version) throws SQLException {
        // Updates every row with this key, whatever its subject. The version is written as its
        // decimal text.
        PreparedStatement statement = connection.prepareStatement("UPDATE properties SET value=? where keyrep='" +key +"'");
        statement.setString(1, version+"");
        statement.executeUpdate();
    }

    private static void saveVersion(Connection connection, int versionInt) throws SQLException {
        // Version 1 inserts the version row through insertVersionSql instead of updating it.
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
		// From version 40 on, the row is found by keyrep.
		updatePropertyValue(versionKey, connection, versionInt);
	}

    /**
     * The lock table has the concurrentwrite flag (schema 156 and newer).
     */
    public static boolean hasConcurrentWrite() {
        // Delegates to isSchemaVersion156OrNewer, so an unreadable version gives false.
        return isSchemaVersion156OrNewer();
    }

    /**
     * The lock table keeps lock requests with a confirmation time (schema 131 and newer).
     */
    public static boolean hasLockRequests() {
        // Delegates to isVersionAtLeast131, which also gives false when the version cannot be
        // read.
        return isVersionAtLeast131();
    }

    public static double getVersionOrZero() {
        // A PoolException, which getDoubleProperty uses for SQL failures, counts as version 0. Any
        // other exception is rethrown, including an SQLException from tablesExist.
        try {
            return getDoubleProperty(versionKey);
        } catch (Exception e) {
            // getDoubleProperty throws PoolException without declaring it
            if (e instanceof PoolException) {
                return 0;
            }
            throw e;
        }
    }

    public static boolean hasPendingMigrations() {
        Connection connection = null;
        SQLException exception = null;
        HashSet loaded;

        try {
            // Reads the markers on a transactional connection that the finally block always rolls
            // back, so this check writes nothing.
            loaded = getAppliedMigrations(connection = context.getTransactionConnection2(DatabaseSchema.class));
        } catch (SQLException e) {
            logger.error("loading migrations", e);
            exception = e;
            // An SQL failure is logged and leaves as a PoolException carrying only the message.
            throw sneakyThrow(new PoolException(e.getMessage()));
        } finally {
            context.rollbackTransactionConnection(connection, exception);
        }
        HashSet expected = new HashSet();
        for (Migration migration : migrations) {
            expected.add(migration.getName());
        }
        HashSet difference = new HashSet();
        // Returns true as soon as one known migration has no marker row. Markers without a
        // matching migration do not count here.
        for (Object aExpected: expected) {
            if (!loaded.contains(aExpected)) return true;
        }
		return false;
    }

    public static int countAppliedMigrations() {
        Connection connection = null;
        SQLException exception = null;
        try {
            // Returns 0 without querying when the core tables are missing.
            if (!tablesExist()) return 0;
            connection = context.getConnection2(DatabaseSchema.class);
            // Counts markers under every subject, while getAppliedMigrations looks at the root
            // subject only.
            final ResultSet resultSet = connection.createStatement().executeQuery(
                    "SELECT count(*) FROM properties WHERE keyrep LIKE 'dbschema.mig.%'");
            resultSet.next();
            return resultSet.getInt(1);
        } catch (SQLException e) {
            logger.error("while getting version", e);
            exception = e;
            // SQL failures leave as a PoolException carrying the message.
            throw sneakyThrow(new PoolException(e.getMessage()));
        } finally {
            context.returnConnection2(connection, exception);
        }
    }

    /**
     * Lists applied migrations that migrations does not know. A database error does not throw; it
     * yields the single entry "dbaccess error", so callers see a non-empty set. While
     * DialogUtils.isBusy() is true, unknown names are logged but not returned.
     */
    public static Set findUnknownMigrations(boolean deleteUnknownEntries) {
        Connection connection = null;
        SQLException exception = null;
        HashSet loaded;

        try {
            // Reads the markers on a transactional connection that is rolled back in every case.
            loaded = getAppliedMigrations(connection = context.getTransactionConnection2(DatabaseSchema.class));
        } catch (SQLException e) {
            logger.error("loading migrations", e);
            exception = e;
            return Collections.singleton("dbaccess error");
        } finally {
            context.rollbackTransactionConnection(connection, exception);
        }
        HashSet expected = new HashSet();
        for (Migration migration : migrations) {
            expected.add(migration.getName());
        }
        HashSet difference = new HashSet();
        // Collects marker names that match no entry in migrations. Each one is logged even when
        // the busy check keeps it out of the result.
        for (Object aLoaded: loaded) {
            if (!expected.contains(aLoaded)) {
                String name = (String) aLoaded;
                logger.error("unknown migration " + name);
                if (!DialogUtils.isBusy()) {
					difference.add(name);
				} //if
            }//if
        } //for
        return difference;
    }

    public static double getVersion() {
        // Unlike getVersionOrZero, this lets a PoolException reach the caller.
        return getDoubleProperty(versionKey);
    }

    public static boolean isVersionAbove129() throws DetailedException {
        final double version;
        try {
            // The unchecked PoolException is turned into the checked DetailedException, so callers
            // must handle a failed read.
            version = getDoubleProperty(versionKey);
        } catch (PoolException e) {
            throw new DetailedException("reading the schema version", e);
        }
        // Strictly greater: 129.0 gives false and 130.0 gives true.
        return (version > 129.0);
    }

    public static boolean isVersionAbove149() {
        // Strictly greater than 149. A failed read throws instead of giving false.
        final double version = getDoubleProperty(versionKey);
        return (version > 149.0);
    }

    private static double getDoubleProperty(String key) {
        Connection connection = null;
        SQLException exception = null;
        double version;
        try {
            // A database without the core tables reads as version 0.0 instead of failing.
            if (!tablesExist()) {
                return 0.0;
            }
            connection = context.getConnection2(DatabaseSchema.class);
            // Reads the first row with the key, whatever its subject, and parses it as a double.
            // Example: "175" gives 175.0. A null value or non-numeric text throws from
            // Double.parseDouble.
            final ResultSet resultSet = connection.createStatement().executeQuery("SELECT value FROM properties WHERE keyrep='" + key +"'");
            if (resultSet.next()) {
                final String s = resultSet.getString("value");
                version = Double.parseDouble(s);
            } //if
            else {
                // A missing row counts as 0.0, the same as missing tables.
                version = 0.0;
            }
        } catch (SQLException e) {
            logger.error("while getting version", e);
            exception = e;
            // SQL failures leave as a PoolException carrying only the message. getVersionOrZero
            // turns that into 0.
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
        // The names are kept in a TreeSet ordered by StringComparator. Each table name reported by
        // the database metadata is removed from the set.
        final TreeSet names = new TreeSet(new StringComparator());
        names.addAll(Arrays.asList(tableNames));

        Connection connection = null;
        SQLException exception = null;
        try {
            connection = context.getConnection2(DatabaseSchema.class);
            // Lists base tables across all catalogs and schemas. Column 3 of the metadata result
            // is the table name.
            final ResultSet resultSet = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE"});
            while (resultSet.next()) {
                final String name = resultSet.getString(3);
                names.remove(name);
            }//while
            // True only when both names were found.
            return names.isEmpty();
        } catch (SQLException e) {
            exception = e;
            // A metadata failure leaves as the original SQLException, through sneakyThrow.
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
	private static String readStatement(BufferedReader reader, List morestatements, SqlDialect sslConfig) throws IOException {
		final StringBuilder bld = new StringBuilder();
		String line;
		// Text left over from the previous call is read before the next line of the reader.
		if (!morestatements.isEmpty()) line = (String) morestatements.remove(0); else line = reader.readLine();
		while (line != null) {
			// The dialect filter runs before the comment and semicolon handling, so it sees the
			// raw line.
			line = sslConfig.filterStatement(line);
			if (line.trim().equals("-- COMMIT")) return line;

			// Everything from the first "--" on is cut, even inside an SQL string literal.
			if (line.contains("--")) line = line.substring(0, line.indexOf("--"));
			// The statement ends at the first ';' and keeps the semicolon. Example: "CREATE A(x);
			// INSERT B;" returns "CREATE A(x);" and keeps " INSERT B;" for the next call.
			if (line.contains(";")) {
				final int idx = line.indexOf(";");
				bld.append(line.substring(0, idx+1));
				final String remaining = line.substring(idx+1);
				if (!remaining.isEmpty()) {
					// Two or more further semicolons on the same line throw. One, or none, is kept
					// as the start of the next statement.
					if (remaining.indexOf(";") != remaining.lastIndexOf(";"))
						throw new IllegalStateException("Only one additional statement supported.");
					morestatements.add(remaining);
				} //if
				break;
			} //if
			// Lines are joined without a separator, so the script must put whitespace at line ends
			// or starts. For example, "SELECT a" followed by "FROM b" would become "SELECT aFROM
			// b".
			bld.append(line);
			if (!morestatements.isEmpty()) line = (String) morestatements.remove(0); else line = reader.readLine();
		}//while
        // Returns null when input ran out before a ';'. An unterminated last statement is dropped.
        if (line == null) return null;
        return bld.toString();
	} //readStatement


    public static Logger getLogger() {
		// Exposes the class logger to other code.
		return logger;
	}

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type parameter lets checked exceptions pass without a
        // throws clause, and the object is thrown unchanged. The declared return type lets call
        // sites write "throw sneakyThrow(x)" to satisfy the compiler. The method never returns
        // normally.
        throw (T) thrown;
    }
}
