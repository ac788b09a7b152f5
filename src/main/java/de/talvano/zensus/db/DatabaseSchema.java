package de.talvano.zensus.db;

import SourceFile.WrappedClientException;
import SourceFile.Database;
import SourceFile.PoolException;
import SourceFile.SchemaUpdateLauncher;
import SourceFile.WindowDisposer;
import SourceFile.DatabaseHelper;
import SourceFile.MigrationContext;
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
import SourceFile.SchemaMigration;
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

public class DatabaseSchema {

  private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

  /**
   * Resolved once, when the class is loaded.
   */
  private static Database context = Initializer.getDbmsHolder();
  /**
   * Every entry needs a distinct name, because applied migrations are recognised by getName alone.
   */
  private static SchemaMigration[] migrations = {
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
  @NonNls private static final String[] tableNames = new String[]{"person", "frage"};
  @NonNls private static String versionKey = "dbschema.version";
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
      Connection connect = null;

      SQLException ex = null;
      try {
        connect = context.getTransactionConnection2(DatabaseSchema.class);

        String creater = "creater.sql";
        Connection conn = connect;
        Database cont = context;
        DatabaseHelper sslc = cont.config.helper;

        BufferedReader br =
                new BufferedReader(new InputStreamReader(DatabaseSchema.class.getResourceAsStream(creater), "UTF-8"));

        String statement = null;
        LinkedList parts = new LinkedList();
        // Statements are read one at a time from creater.sql and passed through the helper's
        // replacements. A null from readStatement ends the loop.
        String buffer = sslc.applyReplacements(readStatement(br, parts, sslc));
        while (buffer != null) {
          statement = buffer.trim();
          // A statement consisting only of "-- COMMIT" is a checkpoint in the script. It commits
          // the work so far instead of being executed.
          if (statement.equals("-- COMMIT")) {
            logger.debug("committing");
            conn.commit();
          } else if (!statement.isEmpty()) {
            if (logger.isDebugEnabled()) logger.debug("Executing:" + buffer);
            try {
              Statement state = conn.createStatement();
              state.execute(buffer);
            } catch (SQLException re) {
              logger.error("SQLException while executing: " + Stuff.abbreviate(buffer, 100), re);
              throw re;
            }
          }
          buffer = sslc.applyReplacements(readStatement(br, parts, sslc));
        }

        br.close();

        Statement state = connect.createStatement();
        // Every new schema records its distribution type for fachid 1. getDistributionType depends
        // on this row.
        String prop = "INSERT INTO PROPERTIES (keyrep,value,fachid) VALUES ('distribution.type','" + f.displayName +
                "',1)";
        state.executeUpdate(prop);

        connect.commit();
      } catch (SQLException e) {
        ex = e;
        throw e;
      } finally {
        // Always called. A non-null ex tells it that the transaction failed.
        context.rollbackTransactionConnection(connect, ex);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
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
    ResultSetWrapper rs = context.runQuery2("SELECT value FROM PROPERTIES WHERE keyrep = 'distribution.type' and fachid=1");
    // Returns the first matching row. If no row exists, the exception below is thrown instead of
    // returning null.
    while (rs.next()) {
      String type = rs.getString(1);
      return SurveyProduct.fromName(type);
    }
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
      Connection cn = null;
      SQLException ex = null;
      Integer layt = null;
      MigrationContext vtu = null;

      if (showProgress) {
        vtu = new MigrationContext();
        SwingUtilities.invokeLater(new SchemaUpdateLauncher(vtu));
      }
      try {
        cn = context.getTransactionConnection2(DatabaseSchema.class);
        layt = cn.getTransactionIsolation();
        // The whole update runs serializable. The previous level is restored in the finally block,
        // but only if it could be read.
        cn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        // Databases below version 40 have no step chain here and are refused outright.
        if (getDoubleProperty(versionKey) < 40) {
          throw new SQLException("Das Update kann nicht durchgeführt werden, da die Version" + " kleiner als 40 ist.");
        } else {
          // The stored version is read as a double and truncated. The equality check in the loop
          // still compares against the exact value.
          int vers = (int) getDoubleProperty(versionKey);
          // Raise this whenever a new updateXToY method is added. Otherwise the new step is never
          // reached.
          int latest = 175;
          if (latest != vers) {
            logger.info("updating from version " + vers + " to " + latest);
          }
          // Each step runs only while the stored version still equals i, so every updateXToY must
          // call saveVersion with X+1. If one does not, all later steps are skipped without an
          // error and the loop still ends normally.
          for (int i = vers; i < latest; i++) {
            if (vtu != null) {
              vtu.setTitle("Versionsupdate");
              // Step progress fills the range 10..90. Example: vers 165, latest 175, i 170 gives
              // 10 + 80*5/10 = 50.
              vtu.updateProgress("Version " + (i + 1), (int) (10 + 80 * (i - vers) / (double) (latest - vers)));
            }
            if (getDoubleProperty(versionKey) == (double) i) {
              String methodName = "update" + i + "To" + (i + 1);
              String key = "Error while executing update method (" + i + "->" + (i + 1) + ").";
              try {
                // Steps are found by name through reflection. A missing update{i}To{i+1} method is
                // a hard failure, not a skipped step.
                Method method = DatabaseSchema.class.getDeclaredMethod(methodName, Connection.class);
                method.invoke(DatabaseSchema.class, cn);
                logger.info("successful update to version " + (i + 1));
              } catch (NoSuchMethodException e) {
                logger.error("while updating", e);
                key = "Could not find method to update the database schema (" + i + "->" + (i + 1) + ").";
                throw new WrappedClientException(key, e);
              } catch (InvocationTargetException f) {
                Throwable g;
                // An SQLException thrown by a step surfaces unwrapped here. The outer catch then
                // wraps it with its own message, so the step name in key is lost.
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
          HashSet applied = getAppliedMigrations(cn);
          // Ends the transaction that ran the version steps before any migration starts. Each step
          // has already committed itself, so a later failure cannot undo earlier steps.
          cn.commit();

          // data update
          DatabaseHelper hcx = context.config.helper;
          int count = 0;

          // Pending migrations run in the TreeSet's ordering, not in the array's order. Two
          // migrations that compare as equal keep only one entry, and the other is never applied.
          TreeSet mgs = new TreeSet();
          for (SchemaMigration mg : migrations) {
            if (!applied.contains(mg.getName())) {
              mgs.add(mg);
            }
          }
          logger.info("need to apply " + mgs.size() + " migrations");
          for (Object aMgs : mgs) {
            SchemaMigration migration = (SchemaMigration) aMgs;
            logger.info(migration.getDate() + " - " + migration.getName());
          }

          for (Object aMgs : mgs) {
            SchemaMigration migration = (SchemaMigration) aMgs;
            if (vtu != null) {
              String descr = migration.getDescription();
              if (mgs.size() > 1) {
                // The counter appears only when more than one migration is pending, e.g. "Descr -
                // 2 / 5".
                descr += " - " + (count + 1) + " / " + mgs.size();
              }
              vtu.setTitle(descr);
            }
            logger.info("starting to apply " + migration.getName());
            migration.migrate(cn, hcx, vtu);

            // The marker row is written only after migrate returns, and is committed together with
            // its work. A migration that fails leaves no marker and runs again on the next update.
            PreparedStatement st = cn.prepareStatement("INSERT INTO properties (keyrep,value,fachid) VALUES (?,?,?)");
            st.setString(1, "dbschema.mig." + migration.getName());
            st.setString(2, Stuff.formatDate(new Date()));
            st.setInt(3, Subject.ROOT_ID);
            st.executeUpdate();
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
          // A failed rollback is handed to returnTransactionConnection2 together with the
          // connection.
          ex = f;
        }
        logger.error("while updating", e);
        if (e instanceof SQLException) {
          throw new WrappedClientException(e.getMessage(), e);
        }
        if (e instanceof WrappedClientException) {
          throw (WrappedClientException) e;
        }
        // Exceptions other than SQLException and WrappedClientException keep only their message.
        // The cause is dropped.
        throw new PoolException(e.getMessage());
      } finally {
        if (layt != null) {
          try {
            cn.setTransactionIsolation(layt);
          } catch (SQLException ga) {
            logger.error("while resetting level", ga);
          }
        }
        context.returnTransactionConnection2(cn, ex);
        if (vtu != null) SwingUtilities.invokeLater(new WindowDisposer(vtu));
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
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
    HashSet applied = new HashSet();
    Statement state = connect.createStatement();
    String query = "SELECT * FROM properties WHERE keyrep like 'dbschema.mig.%' AND " + "fachid=" + Subject.ROOT_ID;
    ResultSet rs = state.executeQuery(query);
    while (rs.next()) {
      // Strips the 13-character prefix "dbschema.mig.", so the set holds bare migration names as
      // returned by getName.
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
    // The old scoring table is dropped with all its rows and recreated with an INT id. Custom
    // scorings kept in settings are cleared to match.
    AppPreferences.setProperty("custom_scorings", "", true);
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
    // This id is VARCHAR, and update174To175 replaces the table with an INT id.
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
    PreparedStatement st;

    // mark the ShortlinkTableMigration as applied
    st = cn.prepareStatement("INSERT INTO properties (keyrep,value,fachid) VALUES (?,?,?)");
    // The shortlink table is created by update170To171. Recording ShortlinkTableMigration as
    // applied keeps the migration pass from running it again.
    st.setString(1, "dbschema.mig." + new ShortlinkTableMigration().getName());
    st.setString(2, Stuff.formatDate(new Date()));
    st.setInt(3, Subject.ROOT_ID);
    st.executeUpdate();

    ResultSet rs;
    String url;
    if ((rs = cn.createStatement().executeQuery("SELECT value FROM properties WHERE" +
                                                " keyrep='portal.url' AND fachid=1")).next()) {
      // adjust portal.url
      url = rs.getString(1);
      // Removes a trailing "app" from the stored URL, e.g. "x/app" becomes "x/". Nothing is
      // changed when the property row is missing.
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
    cn.createStatement().executeUpdate("CREATE TABLE indikatori18n ( " +
                                       "indikatorid INT NOT NULL," +
                                       "lang VARCHAR(2) NOT NULL," +
                                       "name VARCHAR," +
                                       "CONSTRAINT indikatori18n_pkey PRIMARY KEY(indikatorid,lang)," +
                                       "CONSTRAINT indikatori18n_indikator_ref FOREIGN KEY(indikatorid) " +
                                       "REFERENCES indikator" +
                                       ")");
    cn.createStatement().executeUpdate("ALTER TABLE indikator ADD COLUMN lang VARCHAR(2)");
    Database c = context;
    DatabaseHelper sslc = c.config.helper;
    PreparedStatement pt = cn.prepareStatement("UPDATE indikator SET lang=? WHERE id=?");
    PreparedStatement daar = cn.prepareStatement("SELECT frageid FROM indikatortofragen " +
                                                 "WHERE indikatorid=? " + sslc.limitClause());
    PreparedStatement del = cn.prepareStatement("DELETE FROM indikator WHERE id=?");
    ResultSet rs = cn.createStatement().executeQuery("SELECT id FROM indikator");
    ResultSet rs2;
    int id;
    while (rs.next()) {
      id = rs.getInt(1);
      daar.setInt(1, id);
      // Only the first linked question is read. Its block language becomes the language of the
      // indicator.
      if ((rs2 = daar.executeQuery()).next()) {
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
    // Runs after every remaining indicator has a language value.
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
    cn.createStatement().executeUpdate("ALTER TABLE istdozent ADD COLUMN place INT");
    ResultSet vs = cn.createStatement().executeQuery("SELECT veranstaltungid FROM istdozent " +
                                                     "GROUP BY veranstaltungid");
    PreparedStatement pt = cn.prepareStatement("SELECT id FROM person WHERE id = " +
                                               "ANY(SELECT personid FROM istdozent WHERE " +
                                               "veranstaltungid = ?) ORDER BY name, vorname");
    PreparedStatement se = cn.prepareStatement("UPDATE istdozent SET place = ? WHERE " +
                                               "veranstaltungid = ? AND personid = ?");
    while (vs.next()) {
      int vid = vs.getInt(1);
      pt.setInt(1, vid);
      se.setInt(2, vid);
      ResultSet pzts = pt.executeQuery();
      int place = 0;
      // Lecturers of each event are numbered from 0 in name, first-name order. Example: three
      // lecturers get places 0, 1 and 2.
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
    cn.createStatement().executeUpdate("ALTER TABLE fragenkatalog ADD COLUMN archived BOOLEAN");
    PreparedStatement se;
    (se = cn.prepareStatement("UPDATE fragenkatalog SET archived=?")).setBoolean(1, false);
    se.executeUpdate();
    Database c = context;
    DatabaseHelper sslc = c.config.helper;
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
    // Cover sheets are forced to the canonical language, whatever their previous lang was.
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
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "ADD COLUMN genericveranstaltungid INT");
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "ADD CONSTRAINT questionnare_generic_veranstaltung_ref " +
                                       "FOREIGN KEY(genericveranstaltungid) REFERENCES veranstaltung");
    // genericid held the id of another questionnaire. It is replaced by that questionnaire's event
    // id.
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
    // The constraint on genericid must go before the column can be dropped. The new column then
    // takes over the old name.
    cn.createStatement().executeUpdate("ALTER TABLE questionnare " +
                                       "DROP CONSTRAINT questionnaire_questionnaire_ref");
    cn.createStatement().executeUpdate("ALTER TABLE questionnare DROP COLUMN genericid");
    Database c = context;
    DatabaseHelper sslc = c.config.helper;
    cn.createStatement().executeUpdate(
            sslc.renameColumnSql("questionnare", "genericveranstaltungid", "genericid"));
    // done
    saveVersion(cn, 167);
    cn.commit();
  }
}
