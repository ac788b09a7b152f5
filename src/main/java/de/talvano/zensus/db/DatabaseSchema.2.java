package de.talvano.zensus.db;

import SourceFile.Database;
import SourceFile.DatabaseHelper;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Each updateNToM moves the schema from version N to M, records M with saveVersion and then
 * commits. Each step relies on the one before it; update165To166 and update164To165 insert the
 * lang and idx columns that update163To164 adds.
 */
public class DatabaseSchema {
    private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

    /**
     * Taken from Initializer when this class is first initialized, so Initializer must have its
     * context ready by then.
     */
    private static Database context = Initializer.getContext();

    @NonNls private static final String[] tableNames = new String[] { "person", "frage" };

    @NonNls private static String versionKey = "dbschema.version";

    private static void update165To166(Connection connection) {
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
            ResultSet rs = s.executeQuery("SELECT id FROM globalevaluation WHERE name='pubcatalogs'");
            rs.next();
            int pubCatalogsID = rs.getInt(1);
            PreparedStatement selpp = connection.prepareStatement("SELECT evalid,value FROM evalproperties," +
                    "evaluation WHERE keyrep=? AND evalid=id AND (globalevalid!=? OR globalevalid IS NULL)");
            PreparedStatement delstmt = connection.prepareStatement("DELETE FROM resultparam " +
                    "WHERE keyrep=? AND evalid=?");
            PreparedStatement insstmt = connection.prepareStatement("INSERT INTO resultparam " +
                    "(keyrep,evalid,lang,idx,value) VALUES (?,?,'de',0,?)");
            // Parameter 2 stays bound across executions, so it is set once; only the key changes
            // per mapping.
            selpp.setInt(2, pubCatalogsID);
            // Values are copied under the new key for every evaluation outside the pubcatalogs
            // global evaluation, including those with no global evaluation. The evalproperties
            // rows are left in place.
            for(String[] entry:mappings) {
                selpp.setString(1, entry[0]);
                ResultSet selpprs = selpp.executeQuery();
                while(selpprs.next()) {
                    int evalid = selpprs.getInt("evalid");
                    String val = selpprs.getString("value");
                    // The target row is deleted before inserting so a value already stored under
                    // the new key is replaced rather than duplicated on the primary key (keyrep,
                    // evalid, lang, idx) that update163To164 set up.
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
            // The version is written before commit so it is committed together with the copied
            // values.
            saveVersion(connection, 166);
            connection.commit();
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * For each line in the properties table with keyrep starting with dbparam, key at pos 9 changed to resultparam,
     * inserted into table resultparam with lang=de, idx=0 and evalid for unpublished evaluation for the fachid.
     * If such an evaluation does not exist, it is created.
     * @param connection Connection to the database.
     */
    private static void update164To165(Connection connection) {
        try {
            Statement s = connection.createStatement();
            ResultSet rs = s.executeQuery("SELECT id FROM globalevaluation WHERE name='pubcatalogs'");
            rs.next();
            int pubCatalogsID = rs.getInt(1);
            PreparedStatement resinsstmt =
                    connection.prepareStatement("INSERT INTO resultparam " +
                            "(keyrep,evalid,lang,idx,value) VALUES (?,?,'de',0,?)");
            PreparedStatement evalSel = connection.prepareStatement("SELECT id FROM evaluation " +
                    "WHERE globalevalid=? AND fachid=?");
            // Only evaluations under the pubcatalogs global evaluation count; parameter 1 stays
            // bound for every execution.
            evalSel.setInt(1, pubCatalogsID);
            PreparedStatement evaluationInsertStatement = connection.prepareStatement("INSERT INTO evaluation " +
                    "(globalevalid,id,name,fachid,laeuft,onlinestatus,archived) VALUES (?,?,?,?,0,0,0)");
            evaluationInsertStatement.setInt(1, pubCatalogsID);
            PreparedStatement fachSel = connection.prepareStatement("SELECT name FROM fach WHERE id=?");
            PreparedStatement propertyDelStatement =
                    connection.prepareStatement("DELETE FROM properties WHERE " +
                            "keyrep=? AND fachid=?");
            // Caches the evaluation id per fachid, so each fach is looked up or created only once
            // and a newly inserted evaluation is reused for its later properties.
            Map<Integer,Integer> fachUnpub = new HashMap<>();
            Statement s1 = connection.createStatement();
            ResultSet propRS =
                    s1.executeQuery("SELECT * FROM properties WHERE keyrep LIKE 'dbparam.%'");
            DatabaseHelper helper = context.config.sslConfig;
            while (propRS.next()) {
                String key = propRS.getString("keyrep");
                String val = propRS.getString("value");
                // getInt returns 0 for SQL NULL, so fachid is never null here.
                Integer fachid = propRS.getInt("fachid");
                Integer evalid = fachUnpub.get(fachid);
                if (evalid==null) {
                    evalSel.setInt(2, fachid);
                    ResultSet evalRS = evalSel.executeQuery();
                    if (evalRS.next()) {
                        evalid = evalRS.getInt(1);
                    } else {
                        evalid = helper.nextSequenceValue("evalseq");
                        String name;
                        fachSel.setInt(1, fachid);
                        ResultSet fachRS = fachSel.executeQuery();
                        if (fachRS.next()) {
                            name = "pub " + fachRS.getString(1);
                        } else {
                            // Fallback when the fach row is missing, e.g. "pub fach12".
                            name = "pub fach" + fachid;
                        }
                        // Caps the name at 60 characters; "pub " plus a 58-character fach name
                        // gives 62 and is cut to 60.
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
                // "dbparam." is 8 characters, so substring(8) drops the prefix: "dbparam.minVotes"
                // becomes "minVotes". This matches the 8-character prefix matched by the LIKE
                // above.
                resinsstmt.setString(1, key.substring(8));
                resinsstmt.setInt(2, evalid);
                resinsstmt.setString(3, val);
                resinsstmt.executeUpdate();
                // The property row is removed only after its value has been inserted into
                // resultparam, and both sit in the same commit.
                propertyDelStatement.setString(1, key);
                propertyDelStatement.setInt (2, fachid);
                propertyDelStatement.executeUpdate();
            }
            saveVersion(connection, 165);
            connection.commit();
        } catch(Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Delete resultparams with keys not in custparams, modify primary key.
     * @param connection Connection to the database.
     * @throws SQLException
     */
    private static void update163To164(Connection connection) throws SQLException {
        String[][] custParams = {{"allowNoBew","7"},{"anonymCVA","7"},{"anonymKIQ","7"},{"anonymMode" ,"7"},{"anonymPass","7"},{"anonymSQu","7"},{"anonymSVA","7"},{"anonymSVAC","7"},{"ausAnsch","1"},{"ausBaseFS","1"},{"ausDHingFS","1"},{"ausDisFork","1"},{"ausDisNum","1"},{"ausDisTab","1"},{"ausErl","1"},{"ausExpl","1"},{"ausFilPat","1"},{"ausHeadFS","1"},{"ausHeader","1"},{"ausHeingFS","1"},{"ausInclFTA","1"},{"ausOthAns","1"},{"ausPrCaHd","1"},{"ausPrimCol","1"},{"ausProPrim","1"},{"ausProSec","1"},{"ausProfSub","1"},{"ausRend","1"},{"ausSHingFS","1"},{"ausSecCol","1"},{"ausSuppTxt","1"},{"ausTxtTxts","1"},{"baseFnSize","4"},{"centrSlid","7"},{"commenThr","7"},{"compAlg","0"},{"compExclud","0"},{"compScope","0"},{"conFinUrl","7"},{"cpansch","10"},{"cpdispnum","10"},{"cpfork","10"},{"cpgesan","10"},{"cpgeshd","10"},{"cplegende","10"},{"cpstyl1","10"},{"cpstyl2","10"},{"cptitle","10"},{"custConfrm","7"},{"custQstTit","7"},{"defSort","7"},{"detColPrim","5"},{"detColSec","5"},{"detFillCol","5"},{"dispQuInf","7"},{"dkCompSc","9"},{"dkExlVa","9"},{"dkFCol","9"},{"dkFColT","9"},{"dkGesBew","9"},{"dkIndiVis","9"},{"dkLCol","9"},{"dkLColT","9"},{"dkLeg","9"},{"dkLeg2","9"},{"dkListLw","9"},{"dkMinVot","9"},{"dkMinVotP","9"},{"dkOnlyPub","9"},{"dkhead","9"},{"dktit","9"},{"dozAnschr","1"},{"dozBaseFS","1"},{"dozDHingFS","1"},{"dozDetCtHd","1"},{"dozEndCom","1"},{"dozExpl","1"},{"dozFilPat","1"},{"dozFillCol","1"},{"dozHeadFS","1"},{"dozHeader","1"},{"dozHeingFS","1"},{"dozHistPer","1"},{"dozImg","1"},{"dozInclFTA","1"},{"dozOthAns","1"},{"dozPrimCol","1"},{"dozRend","1"},{"dozSHingFS","1"},{"dozSecCol","1"},{"dozShowN","1"},{"dozShowNz","1"},{"dozStdDev","1"},{"dozSuppTxt","1"},{"dozTExpl","1"},{"dozTutAusw","1"},{"dozTutHead","1"},{"dozTxtTxts","1"},{"dtlCmpScop","11"},{"erlBalken","0"},{"erlBlubber","0"},{"erlShowN","0"},{"erlShowNz","0"},{"erwHeader","11"},{"estimTime","7"},{"evalname","0"},{"ewrAnschr","11"},{"ewrDetCtHd","11"},{"ewrEndCom","11"},{"ewrExpl","11"},{"ewrFillCol","11"},{"ewrHdFt","11"},{"ewrImg","11"},{"ewrPrimCol","11"},{"ewrPrivCm","11"},{"ewrRend","11"},{"ewrResVl","11"},{"ewrShow","11"},{"ewrShowN","11"},{"ewrShowNz","11"},{"ewrShowPer","11"},{"ewrShowTut","11"},{"ewrTxtTxts","11"},{"explDetail","5"},{"explProfil","6"},{"feat148","7"},{"feat149","7"},{"feat151","7"},{"feedBForm","7"},{"grAno","15"},{"grBTC","15"},{"grBV","15"},{"grGHead","15"},{"grGLeg","15"},{"grGTit","15"},{"grHead","15"},{"grLeg","15"},{"grLeg2","15"},{"grMVA","15"},{"grMinP","15"},{"grMinV","15"},{"grPVC","15"},{"grTDC","15"},{"grTMC","15"},{"grTh","15"},{"grTit","15"},{"grTut","15"},{"grWV","15"},{"hdResVl","1"},{"hdTitle","1"},{"headFrTxt","0"},{"headOthAns","0"},{"hedeFnSize","4"},{"hediFnSize","4"},{"indiBest","9"},{"indiGroup","9"},{"indiTabCol","1"},{"indiWorst","9"},{"intrmedRes","7"},{"intmedTxt","0"},{"ipRestrRes","7"},{"lockGewinn","8"},{"losEnabled","8"},{"mailFeedb","7"},{"minVotes","4"},{"minVotesP","4"},{"msgGewinn","8"},{"oeDecims","13"},{"oeHead","13"},{"oeLeg","13"},{"oeLeg2","13"},{"oeTit","13"},{"pageLimit","7"},{"phBV","16"},{"phGrid","16"},{"phHead","16"},{"phHeadRNS","16"},{"phLeg","16"},{"phMinP","16"},{"phMinV","16"},{"phPro","16"},{"phProRNS","16"},{"phRNS","16"},{"phRPP","16"},{"phSRP","16"},{"phSV","16"},{"phSca","16"},{"phTit","16"},{"phTitRNS","16"},{"phWV","16"},{"portalDoz","7"},{"portalLang","7"},{"prevRunEva","7"},{"proColPrim","6"},{"proColSec","6"},{"profShwInd","6"},{"qpWebFoot","7"},{"qpWebHead","7"},{"questAlter","7"},{"questnDisp","7"},{"rCapEn","7"},{"rCapPrivK","7"},{"rCapPubK","7"},{"rankAn","4"},{"rankBest","4"},{"rankElTemp","4"},{"rankHead","4"},{"rankSort","4"},{"rankTitle","4"},{"rankWorst","4"},{"resFor","1"},{"showPgUrl","7"},{"showUndrEv","7"},{"shwNumRng","7"},{"submitTime","7"},{"suppPubFt","0"},{"supprBord","7"},{"tok4evalPg","7"},{"tokenWert","7"},{"tomboThank","7"},{"turShowNz","3"},{"tutBaseFS","3"},{"tutDHingFS","3"},{"tutEndCom","3"},{"tutExpl","3"},{"tutFilPat","3"},{"tutFillCol","3"},{"tutHead","3"},{"tutHeadFS","3"},{"tutHeader","3"},{"tutHeingFS","3"},{"tutHistPer","3"},{"tutImg","3"},{"tutInclFTA","3"},{"tutOthAns","3"},{"tutPrimCol","3"},{"tutSHingFS","3"},{"tutSecCol","3"},{"tutShowN","3"},{"tutStdDev","3"},{"tutTxtTxts","3"},{"tutUseHead","3"},{"tut_anschr","3"},{"tut_rend","3"},{"useTombo","7"},{"vlTokForm","7"},{"wdozComnts","1"},{"webBewAbs","7"},{"webBewPerc","7"},{"webCoAnch","7"},{"webDetPos","5"},{"webDisFork","6"},{"webDisNum","6"},{"webDisTab","6"},{"webEvalCss","7"},{"webNText","5"},{"webNumBew","7"},{"webNzText","5"},{"webParMin","7"},{"webProEnab","7"},{"webProPos","6"},{"webProPrim","6"},{"webProSec","6"},{"webQstSum","7"},{"webRend","5"},{"webReqTok","7"},{"webShowN","5"},{"webShowNz","5"},{"webTutMin","7"},{"webTutRes","7"},{"winPropabl","8"}};
        // The list starts with one placeholder and gets one more for every further entry, so n
        // keys give n placeholders, bound in order as 1..n in the loop below. An empty custParams
        // would still leave one unbound placeholder.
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
        // Both deletes must run before resultid is dropped. Once the rest of a key's rows are
        // gone, no two rows can differ only in resultid and collide on the new key (keyrep,
        // evalid, lang, idx).
        int idx = 1;
        for(String[] custParam:custParams) {
            delsr2.setString(1, custParam[0]);
            delstmt.setString(idx++, custParam[0]);
            // Keeps only the listed resultid per key; "allowNoBew" keeps its rows with resultid 7
            // and loses all others. The ids are literal digits, so Integer.valueOf always parses
            // them.
            delsr2.setInt(2, Integer.valueOf(custParam[1]));
            delsr2.executeUpdate();
        }
        delstmt.executeUpdate();
        // The old key is dropped first because the new one is added under the same name,
        // resultparam_pkey, once resultid is gone.
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam DROP CONSTRAINT resultparam_pkey");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD COLUMN lang VARCHAR(2)");
        connection.createStatement().executeUpdate("UPDATE " +
                "resultparam SET lang='"+"de"+"'");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD COLUMN idx INT");
        DatabaseHelper helper = context.config.sslConfig;
        helper.addColumnWithEmptyDefault(connection, "resultparam", "lang", "VARCHAR(2)");
        DatabaseHelper.dropIndex(connection, helper.alterColumnStatements("resultparam", "idx", "INT", "0",
                    true));
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam DROP COLUMN resultid");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "resultparam ADD CONSTRAINT resultparam_pkey PRIMARY KEY(keyrep, evalid, lang, idx)");
        saveVersion(connection, 164);
        connection.commit();
    }

    private static void update162To163(Connection connection) throws SQLException {
        // A check constraint cannot be changed in place, so it is dropped and recreated to allow
        // types 0 to 4.
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "questionnare DROP CONSTRAINT questionnaire_type_valid");
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 4))");
        saveVersion(connection, 163);
        connection.commit();
    }

    private static void update161To162(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "rawdatavl ADD COLUMN lang VARCHAR(2)");
        String rawdatavlLang = "de";
        // Existing rows get 'de' before the helper call, so no row keeps an unset language.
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
        // The table was just created, so one row per evaluation cannot clash with the primary key.
        // The ids come from evaluation, which satisfies the foreign key.
        ResultSet evals = connection.createStatement().executeQuery("SELECT id FROM evaluation");
        PreparedStatement evaustmt = connection.prepareStatement("INSERT INTO evaluationlanguages " +
                "(evaluationid,lang,place) VALUES (?,?,1)");
        while(evals.next()) {
            evaustmt.setInt(1, evals.getInt(1));
            evaustmt.setString(2, rawdatavlLang);
            evaustmt.executeUpdate();
        }
        // Existing veranstaltunglanguages rows are discarded; every veranstaltung ends up with
        // exactly one 'de' entry at place 1.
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
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "pendingquestionnaire ADD COLUMN lang VARCHAR(2)");
        // Existing rows get 'de' before the helper call, so no row keeps an unset language.
        connection.createStatement().executeUpdate("UPDATE " +
                "pendingquestionnaire SET lang='"+"de"+"'");
        helper.addColumnWithEmptyDefault(connection, "pendingquestionnaire", "lang", "VARCHAR(2)");
        saveVersion(connection, 161);
        connection.commit();
    }

    private static void update159To160(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate("ALTER TABLE " +
                "antwortrange ADD COLUMN lang VARCHAR(2)");
        // Existing rows get 'de' before the helper call, so no row keeps an unset language.
        connection.createStatement().executeUpdate("UPDATE " +
                "antwortrange SET lang='"+"de"+"'");
        helper.addColumnWithEmptyDefault(connection, "antwortrange", "lang", "VARCHAR(2)");
        saveVersion(connection, 160);
        connection.commit();
    }

}
