package de.talvano.zensus.db;
import SourceFile.Database;
import SourceFile.ConnectionConfig;
import SourceFile.DatabaseHelper;
import SourceFile.AddressFormatter;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Schema migration steps. Each updateNToM expects a database at version N, does its changes,
 * stores version M and commits, so a failed step leaves the stored version at N. The connection
 * must have auto-commit off, because JDBC rejects commit() otherwise.
 */
public class DatabaseSchema {
    private static final Logger logger = Logger.getLogger(DatabaseSchema.class);
  /**
   * Read once when the class is loaded, so Initializer must provide the holder before this class
   * is first used.
   */
  private static Database context =Initializer.getDbmsHolder();
    @NonNls
    private static final String[] tableNames =  {"person","frage"};


    @NonNls
    private static String versionKey = "dbschema.version";


    /**
     * Each key is copied on its own, so the order of these calls does not matter. Entries are
     * written with resultid 7.
     */
    private static  void update67To68(Connection con) throws SQLException {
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
        // All existing token texts are collected before any insert, so new tokens are checked
        // against old ones as well as against each other.
        Vector<String> addedTokens=new Vector<String>();

        /*
           Zuerst merke ich mir alle bisherigen Token
         */
        ResultSet rs = con.createStatement().executeQuery("SELECT textrep FROM token ORDER BY authdomainid");
        while(rs.next()){
            String token =  rs.getString(1);
            addedTokens.add(token);
        }

        // Type 4 is inserted without an existence check, unlike type 5 in update70To71. It must
        // exist before the inserts below, which set tokentyp to 4.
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
        // Computed once, so every migrated token in this run gets the same expiry, one month after
        // the migration runs.
        inOneMonth.add(Calendar.MONTH,1);
      final long oneMonth = inOneMonth.getTimeInMillis();
        Timestamp oneMonthTime= new Timestamp(oneMonth);

        // The counter is shared across all rows and never reset, so each suffix number is used at
        // most once per run.
        int uniqeSequenceNr=0;
        while(handTokens.next()){
            int evalid = handTokens.getInt("evalid");
            String rawOldToken= handTokens.getString("value").trim();
            String oldToken;
            // An empty or blank value gets a per-evaluation name; for example, evalid 12 gives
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
            // Only the first domain row is used. If the evaluation has no row in eval2domain, no
            // token is inserted, but the resultparam entry is still deleted below.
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
        final String[] tobemigrated = {"EvalPage", "ErgebnisPage", "ErgebnisPage", "Fragebogen", "PreviewBogen", "ConfirmPage", "ConfirmFeedback", "Tombola", "YouWin", "AllCommentsPage"};
        // The table is created before the copy loop so that the inserts below have a target.
        String sql = "CREATE TABLE evalpagetowebbox (    page VARCHAR(30) NOT NULL,    webboxid INT NOT NULL,    evalid INT NOT NULL,    reihenfolge INT NOT NULL,    active SMALLINT NOT NULL,    CONSTRAINT evalpagetowebbox_webbox_ref FOREIGN KEY(webboxid) REFERENCES webbox,    CONSTRAINT evalpagetowebbox_evaluation_ref FOREIGN KEY(evalid) REFERENCES evaluation,    CONSTRAINT evalpagetowebbox_active_valid CHECK (active >= 0 AND active <=1)    )";
        con.createStatement().executeUpdate(sql);



        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM pagetowebbox");
        PreparedStatement store=con.prepareStatement("INSERT INTO evalpagetowebbox (page,webboxid,evalid," +
                "reihenfolge,active) VALUES (?,?,?,?,?)");
        PreparedStatement delPageToWebbox=con.prepareStatement("DELETE FROM pagetowebbox WHERE page=?");
        PreparedStatement selectEvalID=con.prepareStatement("SELECT id FROM evaluation WHERE fachid=?");
        // Only rows whose page passes the check against tobemigrated are copied. reihenfolge and
        // active are copied unchanged.
        while(rs.next()){
            String page=rs.getString("page");

            if(AddressFormatter.containsValue(tobemigrated, page)){

                store.setString(1,page);
                store.setInt(2, rs.getInt("webboxid"));

                store.setInt(4, rs.getInt("reihenfolge"));
                store.setInt(5, rs.getInt("active"));


                selectEvalID.setInt(1,rs.getInt("fachid"));
                ResultSet evalIDs=selectEvalID.executeQuery();
                // One row is written per evaluation of the row's fach, with only the evalid
                // differing. A fach without evaluations yields no copy.
                while(evalIDs.next()){
                    store.setInt(3, evalIDs.getInt(1));
                    store.executeUpdate();
                }
            }
        }

        String[] tomigs = tobemigrated;
        // Deletion runs only after every row has been read and copied. Listed pages are removed
        // even where no evaluation row was written, and unlisted pages stay in pagetowebbox.
        for(int mig=0;mig<tobemigrated.length;mig++){
            delPageToWebbox.setString(1,tomigs[mig]);
            delPageToWebbox.executeUpdate();
        }

        saveVersion(con, 70);
        con.commit();
    }

    private static  void update70To71(Connection con) throws SQLException {
        // Checked first, so running this step on a database that already has type 5 does not
        // violate tokentyp_pkey.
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
        PreparedStatement resultParamRemoveStatement=con.prepareStatement("DELETE FROM resultparam WHERE keyrep=? AND evalid=? AND resultid=7");
        PreparedStatement tokenNewStatement=con.prepareStatement("INSERT INTO resultparam (keyrep,value,evalid,resultid) VALUES (?,?,?,7)");


        ResultSet existingProperties = con.createStatement().executeQuery("SELECT fachid, value from properties WHERE keyrep='" + keyName +"'");
        while(existingProperties.next()){
            int fachid = existingProperties.getInt("fachid");
            ResultSet evalId = con.createStatement().executeQuery("SELECT id from evaluation where fachid=" + fachid);
            String value=existingProperties.getString("value");
            // One fach property is copied to every evaluation of that fach. A fach without
            // evaluations produces no rows.
            while(evalId.next()){
                int id=evalId.getInt(1);
                writeResultParam(tokenNewStatement, resultParamRemoveStatement, id, newKeyName, value);
            }
        }

        ResultSet existingEvalProperties = con.createStatement().executeQuery("SELECT evalid, value from evalproperties WHERE keyrep='" + keyName +"'");
        while(existingEvalProperties.next()){
            String value=existingEvalProperties.getString("value");
            int id=existingEvalProperties.getInt("evalid");
            writeResultParam(tokenNewStatement, resultParamRemoveStatement, id, newKeyName, value);
        }
    }

    /**
     * Delete followed by insert keeps at most one row per key, evalid and resultid 7 when each
     * call starts from zero or one such row; the last write wins.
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
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;


        // Foreign keys that point at antwort are dropped first, because its primary key cannot be
        // removed while they reference it.
        con.createStatement().executeUpdate("ALTER TABLE rawdata DROP CONSTRAINT rawdata_antwort_ref");
        con.createStatement().executeUpdate("ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_antwort_ref");
        con.createStatement().executeUpdate("ALTER TABLE bewertung DROP CONSTRAINT bewertung_antwort_ref");

        try{
            con.createStatement().executeUpdate("ALTER TABLE antwort DROP CONSTRAINT antwort_pkey");
        }catch (SQLException e){
            // Ausweichsyntax, falls der benannte Constraint nicht entfernt werden kann
            con.createStatement().executeUpdate("ALTER TABLE antwort DROP PRIMARY KEY");
        }
        db.replaceColumn(con,"antwort","textrep","VARCHAR",true);
        // The primary key is restored before the foreign keys below, which need it as their
        // target. ON UPDATE CASCADE passes changes to antwort.textrep on to the referencing rows.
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

        con.createStatement().executeUpdate("ALTER TABLE kommentar ADD COLUMN clearance INT");

        saveVersion(con, 61);
        con.commit();
    }

    private static  void update59To60(Connection con) throws SQLException {
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;


        // Both references and the primary key are dropped before the token column is replaced,
        // then all three are rebuilt on the new column.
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
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;
        
        db.addColumn(con,"serverclosed","performed","boolean",null);

        saveVersion(con, 51);
        con.commit();
    }

    private static  void update51To52(Connection con) throws SQLException {

        Statement addColumn = con.createStatement();
        addColumn.executeUpdate("ALTER TABLE istmoeglich ADD COLUMN displaytext VARCHAR DEFAULT NULL");

        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;

        db.replaceColumn(con,"frage","textrep","VARCHAR",true);
        saveVersion(con, 52);
        con.commit();
    }

    private static  void update52To53(Connection con) throws SQLException {
        Statement change = con.createStatement();

        // The check is replaced before the size updates below, so those rows are validated against
        // the new rule.
        change.executeUpdate("ALTER TABLE frage DROP CONSTRAINT frage_typ_valid");


        String sql=       "ALTER TABLE frage ADD CONSTRAINT frage_typ_valid CHECK (        ((typ = 0) AND (gewicht IS NOT NULL)          AND (antwortrangeid IS NULL)          AND (publicrep IS NULL)          AND (maxval IS NULL))                    OR ((typ = 1)       AND (antwortrangeid IS NULL)      AND (publicrep IS NOT NULL))     OR ((typ = 2) AND (gewicht IS NOT NULL)      AND (antwortrangeid IS NULL)      AND (publicrep IS NULL)      AND (minval IS NOT NULL)          AND (maxval IS NOT NULL))                OR ((typ = 3) AND (antwortrangeid IS NOT NULL)      AND (gewicht IS NOT NULL)      AND (publicrep IS NULL)      AND (minval IS NULL)          AND (maxval IS NULL))        OR ((typ = 6)           AND (antwortrangeid IS NULL)          AND (publicrep IS NULL))        OR ((typ = 4 OR typ = 5) AND (gewicht IS NULL)          AND (antwortrangeid IS NULL)          AND (publicrep IS NULL)          AND (minval IS NULL)          AND (maxval IS NULL))                    )";
        change.executeUpdate(sql);

        PreparedStatement migrate =con.prepareStatement("SELECT frageid, mimetype, value FROM questionimage");
        ResultSet images = migrate.executeQuery();
        while(images.next()){
            int idnr = images.getInt("frageid");
            String type = images.getString("mimetype");
            byte[] data = images.getBytes("value");

            ImageIcon img = new ImageIcon(data);
            int width = img.getIconWidth();
            int height = img.getIconHeight();

            // The pixel size is converted assuming 72 dpi; for example, 100 px becomes 100/72,
            // about 1.39 inches.
            float dpi = 72;
            float widthMm= PdfUtils.inchesToMm((float)width/dpi);
            float heightMm= PdfUtils.inchesToMm((float) height / dpi);

            // Bild auf mindestens 5 mm je Seite vergroessern; nicht ladbare Bilder haben keine positive Groesse
            while((widthMm<5 || heightMm<5) && widthMm>0 && heightMm>0){
                // Both sides are scaled by the same factor to keep the aspect ratio. For example,
                // 3 x 4 mm becomes 3.6 x 4.8, then 4.32 x 5.76, then 5.18 x 6.91, and the loop
                // stops.
                widthMm=widthMm*1.2f;
                heightMm=heightMm*1.2f;
            }

            // The int cast truncates, so the example above stores 5 and 6. Width goes into minval
            // and height into maxval.
            con.createStatement().executeUpdate("UPDATE frage SET minval=" + (int) widthMm +  ",maxval=" + (int) heightMm+ " WHERE id=" + idnr);
        }


        saveVersion(con, 53);
        con.commit();
    }

    private static   void update53To54(Connection con) throws SQLException {
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;



        // The constraints are dropped before textrep is replaced and re-added afterwards, in the
        // same pattern as the other key migrations.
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

        Database catalog=context;
        ConnectionConfig config = catalog.config;
        DatabaseHelper ssl = config.sslConfig;
        ssl.createSequence(con,"tokentypseq",1);
        db.nextSequenceValue("tokentypseq");

        con.createStatement().executeUpdate("INSERT INTO tokentyp (id,typname,beschreibung) VALUES(1,'Token','Mehrfachtoken') ");
        // Every existing token is set to type 1 before token_tokentyp_ref is added, so existing
        // rows satisfy the new foreign key.
        con.createStatement().executeUpdate("UPDATE token SET tokentyp = 1");

        db.replaceColumn(con,"token","textrep","VARCHAR",true);
        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_pkey PRIMARY KEY (textrep)");
        // The primary key on textrep is created first, because this reference targets it.
        con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt ADD CONSTRAINT wurdebenutzt_token_ref FOREIGN KEY(token) REFERENCES token");

        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_tokentyp_ref FOREIGN KEY(tokentyp) REFERENCES tokentyp");
        con.createStatement().executeUpdate("ALTER TABLE token ADD CONSTRAINT token_authdomain_ref FOREIGN KEY(authdomainid) REFERENCES authdomain");
        saveVersion(con, 54);
        con.commit();
    }

    private static   void update54To55(Connection con) throws SQLException {
        Database catalog=context;
        ConnectionConfig config = catalog.config;
        DatabaseHelper ssl = config.sslConfig;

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

        // The sequence for gewinn ids starts at 1.
        ssl.createSequence(con,"gewinnseq",1);

        saveVersion(con, 55);
        con.commit();
    }

    private static   void update55To56(Connection con) throws SQLException {
        con.createStatement().executeUpdate("ALTER TABLE token ADD COLUMN " +
                " expires TIMESTAMP ");

        saveVersion(con, 56);
        con.commit();
    }

    private static   void update56To57(Connection con) throws SQLException {
        Database catalog=context;
        ConnectionConfig config = catalog.config;
        DatabaseHelper ssl = config.sslConfig;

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
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;
        
        db.addColumn(con,"indikator","type","VARCHAR",null);

        saveVersion(con, 58);
        con.commit();
    }

    private static   void update58To59(Connection con) throws SQLException {
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;
        
        db.addColumn(con,"indikator","importance","INT",null);

        saveVersion(con, 59);
        con.commit();
    }
    /**
     * Fuegt die Ausfuellanleitung des Bogens als Property hinzu.
     */
    @SuppressWarnings({"StringConcatenation"})
    private static  void update49To50(Connection con) throws SQLException {
        Database dbms=context;
        ConnectionConfig conf = dbms.config;
        DatabaseHelper db= conf.sslConfig;

        db.replaceColumn(con,"properties","value","VARCHAR",true);
        // Added once with fachid 1. The $$markierung$$ and $$korrektur$$ markers are stored
        // verbatim inside the text.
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
        // Each row maps a points bound in uptopoints to a grade and belongs to one fragenkatalog.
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
        // Neither table has a primary key, so duplicate rows are possible.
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


}
