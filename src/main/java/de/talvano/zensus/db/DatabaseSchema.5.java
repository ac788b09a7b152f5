package de.talvano.zensus.db;

import SourceFile.AnswerType;
import SourceFile.CacheRegistry;
import SourceFile.Database;
import SourceFile.DatabaseHelper;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Each update step moves the schema up by exactly one version. It ends by recording the new number
 * through saveVersion and then committing, so the stored version only advances together with that
 * step's changes. JDBC rejects commit() in auto-commit mode, so the connection must have
 * auto-commit turned off.
 */
public class DatabaseSchema {

    private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

    /**
     * The steps get their DBMS-specific helper from context.config.sslConfig; the plain statements
     * are written out inline.
     */
    private static Database context = Initializer.getDbmsHolder();
    
    @NonNls
    private static final String [] tableNames = {
        "person", "frage"};

     @NonNls
    private static String versionKey = "dbschema.version";


    /**
     * The Klaus branch multiplies stored values by 100 and is not idempotent: a weight of 3
     * becomes 300, and a second run would make it 30000. It must only run through the version step
     * from 113.
     */
    private static void update113To114(Connection connection) throws SQLException {
        if(Initializer.isKlausDistribution()) {
            // Gewichte und Notenschluessel des Klausurmodus werden mit 100 multipliziert
            connection.createStatement().executeUpdate(
                "UPDATE frage SET gewicht = gewicht * 100 WHERE gewicht IS NOT NULL"
            );

            // Only free-text answer options have their weight scaled; options of other question
            // types keep their values.
            connection.createStatement().executeUpdate(
                "UPDATE istmoeglich" +
                "   SET gewicht = gewicht * 100" +
                "   WHERE gewicht IS NOT NULL" +
                "     AND frageid IN" +
                "       ( SELECT id" +
                "         FROM frage" +
                "         WHERE typ = " + AnswerType.FREETEXT.code + "" +
                "      )"
            );

            connection.createStatement().executeUpdate(
                "UPDATE gradingkey SET uptopoints = uptopoints * 100 WHERE uptopoints IS NOT NULL"
            );

            // Runs after all three scaling updates, so no cache keeps a value read before the
            // multiplication.
            CacheRegistry.clearAll();
        }

        // These columns are added in every distribution, not only in the Klaus branch.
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
     * The constraint dropped here is the one named questionnaire_type_valid by the step from 111.
     * The name is reused, so the drop has to come before the re-add. The allowed type range grows
     * from 0..2 to 0..3.
     */
    private static void update112To113(Connection connection) throws SQLException {
        // genericid stays nullable, so existing questionnaires need no value before the
        // self-reference is added.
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

    private static void update111To112(Connection connection) throws SQLException {
        // The old constraint is spelled questionnare_type_valid. It is replaced by one spelled
        // questionnaire_type_valid, which is the name the next step drops.
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare DROP CONSTRAINT questionnare_type_valid");
        connection.createStatement().executeUpdate(
            "ALTER TABLE questionnare ADD CONSTRAINT questionnaire_type_valid CHECK ((type >= 0) AND (type <= 2))");

        saveVersion(connection, 112);
        connection.commit();
    }

    private static void update110To111(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE veranstaltung ADD COLUMN onlinerunstatus SMALLINT");
        // Existing rows keep onlinerunstatus NULL after the column is added, and the IS NULL
        // branch lets them pass the check.
        connection.createStatement().executeUpdate(
            "ALTER TABLE veranstaltung ADD CONSTRAINT onlinerunstatus_check " + 
            "CHECK (onlinerunstatus IS NULL OR " +
            "((onlinerunstatus >= 0) AND (onlinerunstatus <= 3)))");
        saveVersion(connection, 111);
        connection.commit();
    }

    /**
     * Each new column is added, filled for every existing row, and only then passed to the helper.
     * The checks come last so existing rows already meet them: locked=1 and preset=0 gives 1+0 = 1
     * < 2.
     */
    private static void update109To110(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        connection.createStatement().execute("ALTER TABLE globalevaluation ADD COLUMN locked SMALLINT");
        // Existing global evaluations are all marked locked.
        connection.createStatement().execute("UPDATE globalevaluation SET locked=1");
        helper.addColumnWithZeroDefault(connection, "globalevaluation", "locked", "SMALLINT");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD COLUMN preset SMALLINT");
        connection.createStatement().execute("UPDATE globalevaluation SET preset=0");
        helper.addColumnWithZeroDefault(connection, "globalevaluation", "preset", "SMALLINT");
        // Filling preset with 1 instead of 0 would make notpresetandlocked_check fail on every
        // existing row (1+1 = 2).
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT locked_check CHECK ((locked = 0) OR (locked = 1))");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT preset_check CHECK ((preset = 0) OR (preset = 1))");
        connection.createStatement().execute("ALTER TABLE globalevaluation ADD CONSTRAINT notpresetandlocked_check CHECK (preset + locked < 2)");
        
        saveVersion(connection, 110);
        connection.commit();
    }

    private static void update108To109(Connection connection) throws SQLException {
        // The key (id, attid) allows one value per attribute name and block, and attribute names
        // are limited to 20 characters.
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
        // Only 'ja' and 'nein' are rewritten; any other value stays as it is. A second run finds
        // nothing left to change.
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

    private static void update106To107(Connection connection) throws SQLException {
        connection.createStatement().execute(
            "INSERT INTO tokentyp (id, typname, beschreibung) VALUES (7,'imu-Tokens','Tokens fuer die externe Authentifizierung der Beispielhochschule')");
        saveVersion(connection, 107);
        connection.commit();    
    }

    /**
     * Removes duplicate (benutzerid, fachid) rows so the primary key can be added. For example,
     * rows (1,5), (1,5), (1,7) become the map {1: {5, 7}} and are written back as two rows.
     */
    private static void update105To106(Connection connection) throws SQLException {
        final ResultSet resultSet = connection
            .createStatement().executeQuery("SELECT DISTINCT benutzerid,fachid FROM access ORDER BY benutzerid");
        Map<Integer, HashSet<Integer>> benutzerFachMap = new HashMap<Integer, HashSet<Integer>>();
        while(resultSet.next()) {
            final int benutzer = resultSet.getInt("benutzerid");
            final int fach     = resultSet.getInt("fachid");
            HashSet<Integer> fachIds = benutzerFachMap.get(benutzer);
            if(fachIds == null) {
                fachIds = new HashSet<Integer>(5);
            }
            fachIds.add(fach);
            benutzerFachMap.put(benutzer, fachIds);
        }
        
        // Emptying the table must happen before the key is added, because the duplicates would
        // violate it. Rows are written back with benutzerid and fachid only.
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


    private static void update104To105(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        // The sequence starts at 1 and is meant for pendingquestionnaire ids.
        helper.createSequence(connection, "pendingseq", 1);

        connection.createStatement().executeUpdate("CREATE TABLE pendingquestionnaire ("  +
                "   id INT NOT NULL," +
                "    token VARCHAR NOT NULL," +
                "    veranstaltungid INT NOT NULL," +
                "    lastupdate TIMESTAMP,"  +
                "    starttime TIMESTAMP," +
                "    CONSTRAINT pendingquestionnaire_pkey PRIMARY KEY(id),"  +
                "    CONSTRAINT pendingquestionnaire_veranstaltung_ref " +
                " FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung )");

        // Created after pendingquestionnaire because its foreign key refers to that table.
        // pendingdata itself has no primary key.
        connection.createStatement().executeUpdate("CREATE TABLE pendingdata (" +
                "    pendingid INT NOT NULL, " +
                "    frageid VARCHAR NOT NULL, " +
                "    antwort VARCHAR, " +
                "    CONSTRAINT pendingdata_pendingquestionnaire_ref FOREIGN KEY(pendingid) REFERENCES pendingquestionnaire )");

        saveVersion(connection, 105);
        connection.commit();

    }

    private static void update103To104(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        // Einfuegen von place in fragenkatalog und linkedcatalogs.
        connection.createStatement().executeUpdate(
                "ALTER TABLE fragenkatalog ADD COLUMN place INT"
        );

        connection.createStatement().executeUpdate(
                "ALTER TABLE linkedcatalogs ADD COLUMN place INT"
        );

        // The helper is given the columns added just above, so they must exist before these calls.
        helper.addColumnWithZeroDefault(connection, "fragenkatalog", "place", "INT");

        helper.addColumnWithZeroDefault(connection, "linkedcatalogs", "place", "INT");


        saveVersion(connection, 104);
        connection.commit();
    }

    private static void update102To103(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        // Einfuegen von place in indikator.
        connection.createStatement().executeUpdate(
                "ALTER TABLE indikator ADD COLUMN place INT"
        );

        helper.addColumnWithZeroDefault(connection, "indikator", "place", "INT");

        saveVersion(connection, 103);
        connection.commit();
    }

    private static void update101To102(Connection connection) throws SQLException {
        // Hinzufuegen von Betreffzeilen zu den Mailtemplates.
        connection.createStatement().executeUpdate(
            "ALTER TABLE mailtemplate ADD COLUMN subject VARCHAR"
        );
        saveVersion(connection, 102);
        connection.commit();
    }

    private static void update100To101(Connection connection) throws SQLException {
        // Hinzufuegen von lastLogin
        connection.createStatement().executeUpdate(
            "ALTER TABLE benutzer ADD COLUMN lastLogin TIMESTAMP"
        );
        saveVersion(connection, 101);
        connection.commit();
    }

    private static void update99To100(Connection connection) throws SQLException {
        // Erweiterung um personatt und person.extid
        connection.createStatement().executeUpdate(
            "ALTER TABLE person ADD COLUMN extid VARCHAR"
        );
        // Right after the column is added, every existing person has extid NULL, which a standard
        // UNIQUE constraint treats as distinct values, so the constraint can be added on a filled
        // table.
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
     * The primary key covers attid, so it is dropped before the column is replaced and re-created
     * last. Existing attid values must fit into 20 characters for the copy into temp.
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
        // The rename statement comes from the helper instead of being written inline like the
        // others.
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
     * Existing answer options all get type 2, the top of the range 0..2 that the check added below
     * allows.
     */
    private static void update95To96(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        connection.createStatement().executeUpdate(
            "ALTER TABLE istmoeglich ADD COLUMN type SMALLINT");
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

    private static void update96To97(Connection connection) throws SQLException {
        connection.createStatement().executeUpdate(
            "ALTER TABLE evaluation ADD COLUMN globalevalnameaddon VARCHAR");
        saveVersion(connection, 97);
        connection.commit();
    }


    private static void update94To95(Connection connection) throws SQLException {

        // The key (antwortrangeid, type) with type 0 or 1 allows at most two alternative texts per
        // answer range.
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
     * Every foreign key that refers to antwort has to be dropped before DROP TABLE antwort, or the
     * drop fails. This includes filteranswer_antwort_ref from the step from 91.
     */
    private static void update93To94(Connection connection) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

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
     * Moves questions from catalogs into a tree of question blocks. Each catalog gets a top block
     * with parentid NULL. Questions before the first sub heading stay in the top block, numbered
     * by place. When questorSplit is set, each sub heading opens a child block of the top block
     * that takes the next place from the same counter. The sub heading and the questions after it
     * go into that child block, numbered from 0 by subPlace. For example, Q1, Q2, H, Q3 gives Q1 0
     * and Q2 1 in the top block, then block H at place 2 containing H 0 and Q3 1.
     */
    private static void update91To92(Connection connection) {
        try {
            DatabaseHelper helper = context.config.sslConfig;

            // Sub headings only start a new question block outside the
            // Klaus and Questor distributions.
            boolean questorSplit = !Initializer.isKlausDistribution() &&
                                   !Initializer.isQuestorDistribution();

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


            // Both block columns stay nullable until every row has been filled. Their helper calls
            // and foreign keys come after the loop.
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

            // Migrated blocks are never randomized and carry no filter.
            PreparedStatement insertQB = connection.prepareStatement(
              "INSERT INTO questionblock        (id,parentid,place,name,randomized,filterquestionid,filtertype) VALUES (?,?,?,?,FALSE,NULL,NULL)"
            );

            PreparedStatement selectQ = connection.prepareStatement(
                "SELECT id, typ FROM frage WHERE catalogid=? ORDER BY reihenfolge"
            );

            PreparedStatement updateQ = connection.prepareStatement(
                "UPDATE frage SET questionblockid=?,reihenfolge=? WHERE id=?"
            );

            PreparedStatement updateQC = connection.prepareStatement(
                "UPDATE fragenkatalog SET topblockid=? WHERE id=?"
            );

            // A catalog without questions still gets its own empty top block.
            while(rs.next()) {
                final int qcId = rs.getInt(1);
                if(logger.isDebugEnabled()) {
                    logger.debug("Updating catalog #" + qcId);
                }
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
                while(rsq.next()) {
                    int questionId = rsq.getInt(1);
                    if(logger.isDebugEnabled()) {
                        logger.debug("Updating question #" + questionId);
                    }

                    int typ = rsq.getInt(2);
                    // A sub heading counts as the first member of its own new block, because the
                    // update below runs for it too.
                    if(typ == AnswerType.SUB_HEADING.code && questorSplit ) {
                        blockId = helper.nextSequenceValue("questionblockseq");
                        insertQB.setInt(1, blockId);
                        insertQB.setInt(2, topBlockId);
                        insertQB.setInt(3, place++);
                        insertQB.setNull(4, Types.VARCHAR);
                        insertQB.executeUpdate();
                        hadSubHeadingElement = true;
                        subPlace = 0;
                    }

                    updateQ.setInt(1, blockId);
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
            // This only logs questions that are left without a block; the migration goes on
            // regardless.
            while(rs.next()) {
                int qId = rs.getInt(1);
                // getObject is needed because getInt would return 0 for a NULL column.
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

            helper.addColumnWithZeroDefault(connection, "frage", "questionblockid", "INT");
            helper.addColumnWithZeroDefault(connection, "fragenkatalog", "topblockid", "INT");

            // The foreign keys are added only after every row holds a real block id, so they check
            // the migrated values.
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
            throw rethrow(thrown);
        }

    }
}
