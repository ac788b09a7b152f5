package de.talvano.zensus.db;

import SourceFile.Database;
import SourceFile.DatabaseHelper;
import SourceFile.PostgresDialect;
import SourceFile.RandomIds;
import SourceFile.AppPreferences;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Schema upgrades, one method per version step. Each step saves the new version number and commits
 * at the end. Because saveVersion runs before commit, the version is committed together with that
 * step's changes.
 */
public class DatabaseSchema {

    private static final Logger logger = Logger.getLogger( DatabaseSchema.class );
    /**
     * Set once when the class loads. Each step takes its DatabaseHelper from
     * context.config.sslConfig.
     */
    private static Database context = Initializer.getDbmsHolder();
    @NonNls
    private static final String[] tableNames = { "person", "frage" };
    @NonNls
    private static String versionKey = "dbschema.version";


    /**
     * Adds three free VARCHAR columns to evaluation, veranstaltung and person. ADD COLUMN fails if
     * a column already exists, so the step cannot run twice.
     */
    private static void update90To91( Connection connection ) throws SQLException {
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
        DatabaseHelper helper = context.config.sslConfig;
        helper.addColumnWithEmptyDefault( connection, "person", "title", "VARCHAR(30)" );
        saveVersion( connection, 90 );
        connection.commit();
    }

    /**
     * Maps distribution.type to 1 for zensus and 2 for unizensus. Any other value, or no row at
     * all, leaves properties unchanged.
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
            // For zensus, the portal.url of fachid 3 is copied to fachid 1, but only when fachid 1
            // has none yet. An existing value for fachid 1 always wins.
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
            // Runs after the copy, so the value from fachid 3 is read before it is deleted.
            // Afterwards portal.url exists at most for fachid 1 and below.
            connection.createStatement().executeUpdate( "DELETE FROM properties WHERE keyrep='portal.url'  AND fachid > 1" );
        }


        saveVersion( connection, 89 );
        connection.commit();
    }

    /**
     * Builds rawdataperson from rawdata and kommentar. Each map is keyed by raw id and keeps the
     * first person seen for it. Tutor and non-tutor entries are kept apart, so one raw id can get
     * one row with istutor 0 and another with istutor 1. Every raw id must exist in rawdatavl, or
     * the foreign key rejects the insert.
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
        Map<Integer, Integer> tutorIds = new HashMap<>(); //contains rawdataids from rawdata that refer to tutors

        //get rawdata from non-tutors and memorize the rawdataid for each person
        ResultSet rs = connection.createStatement().executeQuery( "SELECT rawdata.id, rawdata.personid, rawdata.frageid FROM rawdata, frage " +
            "WHERE rawdata.frageid=frage.id AND frage.tutor=0" );
        while ( rs.next() ) {
            Integer rawid = rs.getInt( 1 );
            Integer personid = rs.getInt( 2 );
            // rawdata lost its primary key in update66To67, so a raw id can come back more than
            // once. Only its first person is kept.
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

            // This runs after the rawdata loop, so a person taken from rawdata is never replaced
            // by one from a comment.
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
     * Each new archived column is added as nullable, filled with 0, and only then set to NOT NULL.
     * Doing it in that order keeps existing rows from breaking the NOT NULL rule.
     */
    private static void update86To87( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "ALTER TABLE fach ADD COLUMN archived SMALLINT" );
        connection.createStatement().executeUpdate( "UPDATE fach SET archived=0 WHERE archived IS NULL" );
        helper.setNotNull( connection, "fach", "archived", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE fach ADD CONSTRAINT fach_archived CHECK ((archived = 0) OR (archived = 1))" );

        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD COLUMN archived SMALLINT" );
        connection.createStatement().executeUpdate( "UPDATE evaluation SET archived=0 WHERE archived IS NULL" );
        helper.setNotNull( connection, "evaluation", "archived", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE evaluation ADD CONSTRAINT eval_archived CHECK ((archived = 0) OR (archived = 1))" );

        // The old check is dropped and added again under the new column name. Values stay limited
        // to 0 or 1.
        connection.createStatement().executeUpdate("ALTER TABLE person DROP CONSTRAINT person_veraltet");
        connection.createStatement().executeUpdate(helper.renameColumnSql("person","veraltet","archived"));
        connection.createStatement().executeUpdate("ALTER TABLE person ADD CONSTRAINT person_archived CHECK ((archived = 0) OR (archived = 1))");

        saveVersion( connection, 87 );
        connection.commit();
    }

    /**
     * Existing questionnaires get type 0 before NOT NULL and the 0/1 check are applied.
     */
    private static void update85To86( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;

        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD COLUMN pdf " + helper.blobTypeName() );

        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD COLUMN type SMALLINT" );
        connection.createStatement().executeUpdate( "UPDATE questionnare SET type=0 WHERE type IS NULL" );
        helper.setNotNull( connection, "questionnare", "type", "SMALLINT" );
        connection.createStatement().executeUpdate( "ALTER TABLE questionnare ADD CONSTRAINT questionnare_type_valid CHECK ((type = 0) OR (type = 1))" );

        // festangestellt becomes resultspublic. Its 0/1 check is dropped and added again under the
        // new name.
        connection.createStatement().executeUpdate("ALTER TABLE person DROP CONSTRAINT person_festangestellt");
        connection.createStatement().executeUpdate(helper.renameColumnSql("person","festangestellt","resultspublic"));
        connection.createStatement().executeUpdate("ALTER TABLE person ADD CONSTRAINT person_resultspublic_valid CHECK ((resultspublic = 0) OR (resultspublic = 1))");

        saveVersion( connection, 86 );
        connection.commit();
    }

    /**
     * Only the PostgresDialect gets these column changes. Every other dialect only moves the
     * version to 85.
     */
    private static void update84To85( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        if ( helper instanceof PostgresDialect ) {
            PostgresDialect.setColumnNotNullWithDefault( connection, "serverclosed", "performed", "true" );
            PostgresDialect.setColumnNotNullWithDefault( connection, "indikator", "type", "meanmean" );
            PostgresDialect.setColumnNotNullWithDefault( connection, "indikator", "importance", "0" );
        }
        saveVersion( connection, 85 );
        connection.commit();
    }


    private static void update83To84( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        // The names are written as quoted identifiers.
        helper.replaceColumn( connection, "antwortrange", "\"min\"", "VARCHAR(25)", true );
        helper.replaceColumn( connection, "antwortrange", "\"max\"", "VARCHAR(25)", true );
        // Fails if va2domain already holds a duplicate (veranstaltungid, authdomainid) pair.
        connection.createStatement().executeUpdate( "ALTER TABLE va2domain ADD CONSTRAINT va2domain_pkey PRIMARY KEY(veranstaltungid, authdomainid)" );
        saveVersion( connection, 84 );
        connection.commit();
    }


    private static void update82To83( Connection connection ) throws SQLException {
        connection.createStatement().executeUpdate( "ALTER TABLE veranstaltung ADD COLUMN participants INT" );
        saveVersion( connection, 83 );
        connection.commit();
    }


    /**
     * One scan row per page of a rawdatavl record, keyed by (rawid, pageno).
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
        // NULL names are set to 'leer' before the helper touches the column.
        connection.createStatement().executeUpdate( "UPDATE evaluation SET name='leer' WHERE name IS NULL" );
        DatabaseHelper helper = context.config.sslConfig;
        helper.addColumnWithEmptyDefault( connection, "evaluation", "name", "VARCHAR(60)" );
        saveVersion( connection, 81 );
        connection.commit();
    }

    private static void update79To80( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        helper.replaceColumn( connection, "evalproperties", "value", "VARCHAR", true );
        saveVersion( connection, 80 );
        connection.commit();
    }

    /**
     * One subscription per email address and veranstaltung. lastrawid may be NULL.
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

    private static void update76To77( Connection connection ) throws SQLException {
        // personid is nullable, so existing users need no person.
        connection.createStatement().executeUpdate( "ALTER TABLE benutzer ADD COLUMN personid INT" );
        connection.createStatement().executeUpdate( "ALTER TABLE benutzer ADD CONSTRAINT personid_person_ref FOREIGN KEY (personid) REFERENCES person" );
        saveVersion( connection, 77 );
        connection.commit();
    }

    private static void update71To72( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "CREATE INDEX istdozent_veranstaltungid_index ON istdozent (veranstaltungid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX rawdatavl_veranstaltungid_index ON rawdatavl (veranstaltungid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX rawdata_personid_index ON rawdata (personid)" );
        // This expression index on upper(textrep) is created through the helper rather than with
        // plain SQL like the other indexes.
        helper.createIndex( connection, "token_textrep_upper", "token", "upper(textrep)" );
        connection.createStatement().executeUpdate( "CREATE INDEX bewertung_klickfrageid_index ON bewertung (klickfrageid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX veranstaltung_evalid_index ON veranstaltung (evalid)" );
        connection.createStatement().executeUpdate( "CREATE INDEX bewertung_veranstaltungid_index ON bewertung (veranstaltungid )" );
        connection.createStatement().executeUpdate( "CREATE INDEX kommentar_res_index ON kommentar (veranstaltungid,person,frageid)" );
        saveVersion( connection, 72 );
        connection.commit();
    }

    private static void update72To73( Connection connection ) throws SQLException {
        connection.createStatement().
                execute( "INSERT INTO tokentyp (id, typname, beschreibung)" +
                        " VALUES (6,'Stud.IP-Token','Token fuer die externe Authentifizierung mittels Stud.IP.')" );
        saveVersion( connection, 73 );
        connection.commit();
    }


    /**
     * A failed CREATE INDEX does not stop this step.
     */
    private static void update73To74( Connection connection ) throws SQLException {
        try {
            connection.createStatement().execute( "CREATE INDEX schloss_benutzer_index ON schloss (benutzerid)" );
        }
        catch ( SQLException e ) {
            //failure to create the index is ignored
        }
        DatabaseHelper helper = context.config.sslConfig;
        // The foreign key is dropped before the key column is replaced and is added again
        // afterwards.
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP CONSTRAINT mailtemplate_fach_ref" );
        try {
            connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP CONSTRAINT mailtemplate_pkey" );
        }
        catch ( SQLException e ) {
            // Used when no constraint named mailtemplate_pkey can be dropped. This form removes
            // the primary key without naming it.
            connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate DROP PRIMARY KEY" );
        }
        helper.replaceColumn( connection, "mailtemplate", "name", "VARCHAR", true );
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate ADD CONSTRAINT mailtemplate_fach_ref FOREIGN KEY(fachid) REFERENCES fach" );
        // The new primary key is (name, fachid), so each fach can have a template with the same
        // name.
        connection.createStatement().executeUpdate( "ALTER TABLE mailtemplate ADD CONSTRAINT mailtemplate_pkey PRIMARY KEY(name,fachid)" );

        connection.createStatement().executeUpdate( "CREATE TABLE linkedvas (veranstaltungid INT NOT NULL, confirmed INT NOT NULL, evaluationid INT NOT NULL)" );
        connection.createStatement().executeUpdate( "ALTER TABLE linkedvas ADD CONSTRAINT linkedvas_veranstaltung_ref " +
                "FOREIGN KEY(veranstaltungid) REFERENCES veranstaltung ON UPDATE CASCADE" );
        connection.createStatement().executeUpdate( "ALTER TABLE linkedvas ADD CONSTRAINT linkedvas_evaluation_ref " +
                "FOREIGN KEY(evaluationid) REFERENCES evaluation ON UPDATE CASCADE" );

        saveVersion( connection, 74 );
        connection.commit();
    }

    private static void update74To75( Connection connection ) throws SQLException {
        DatabaseHelper helper = context.config.sslConfig;
        helper.replaceColumn( connection, "globalevaluation", "name", "VARCHAR(60)", true );
        connection.createStatement().executeUpdate( "ALTER TABLE fragenkatalog ADD COLUMN about VARCHAR" );
        saveVersion( connection, 75 );
        connection.commit();
    }

    private static void update75To76( Connection connection ) throws SQLException {
        renameDocumentKeys( "glogo", connection );
        renameDocumentKeys( "fachlogo", connection );
        saveVersion( connection, 76 );
        connection.commit();
    }

    /**
     * For every fach whose property value differs from keyrep, the document it points to is
     * renamed to keyrep and the property is set to keyrep. Rows whose value already equals keyrep
     * are skipped, so a second run changes nothing. keyrep is pasted into the SQL text, and both
     * callers pass constants.
     */
    private static void renameDocumentKeys( @NonNls String keyrep, Connection connection ) throws SQLException {
        ResultSet rs = connection.createStatement().executeQuery( "SELECT fachid,value FROM properties WHERE keyrep='" + keyrep + "'" );
        while ( rs.next() ) {
            int fid = rs.getInt( 1 );
            String oldDocKey = rs.getString( 2 );
            if ( !oldDocKey.equals( keyrep ) ) {
                //make space for new name, check if new name is already used
                ResultSet existing = connection.createStatement().executeQuery( "SELECT keyrep FROM documents WHERE keyrep='" + keyrep + "' AND fachid=" + fid );
                // A document already named keyrep for this fach is moved to keyrep plus a random
                // suffix first. Without this, the rename below would give the fach two documents
                // with the same key.
                if ( existing.next() ) {
                    String sql = "UPDATE documents set keyrep='" + keyrep + RandomIds.nextId( 100, 200 ) + "'";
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


    /**
     * kvvid becomes text. It is first set to INT, then added again as VARCHAR through the helper.
     */
    private static void update62To63( Connection connection ) throws SQLException {
        //tabelle veranstaltung: spalte kvvid -> int -> String
        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( helper.alterColumnSql( "veranstaltung", "kvvid", "INT" ) );
        helper.addColumnWithEmptyDefault( connection, "veranstaltung", "kvvid", "VARCHAR " );

        //dezimalformat lesen, -> value ersetzen
        String decimalFormatStr = AppPreferences.getProperty( "vatable.kvvid.decimalFormat" );
        // Blank or missing patterns, and patterns with "@", leave the values as they are. For
        // example, the pattern "00000" turns 42 into "00042".
        if ( decimalFormatStr != null && decimalFormatStr.trim().length() != 0 && !decimalFormatStr.contains( "@" ) ) {
            DecimalFormat df = new DecimalFormat( decimalFormatStr );
            ResultSet rs = connection.createStatement().executeQuery( "SELECT id, kvvid FROM veranstaltung" );
            PreparedStatement ps = connection.prepareStatement( "UPDATE veranstaltung SET kvvid=? WHERE id=?" );
            while ( rs.next() ) {
                int id = rs.getInt( "id" );
                String kvvid = rs.getString( "kvvid" );
                // Every stored kvvid must parse as an int. Otherwise a NumberFormatException ends
                // the step before the version is saved.
                int ikvvid = Integer.parseInt( kvvid );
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

    /**
     * Changes no schema; only moves the version to 65.
     */
    private static void update64To65( Connection connection ) throws SQLException {
        saveVersion( connection, 65 );
        connection.commit();
    }

    /**
     * The foreign key is dropped before antwort is replaced and added again afterwards with ON
     * UPDATE CASCADE.
     */
    private static void update65To66( Connection connection ) throws SQLException {

        DatabaseHelper helper = context.config.sslConfig;
        connection.createStatement().executeUpdate( "ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_antwort_ref" );

        helper.replaceColumn( connection, "istmoeglich", "antwort", "VARCHAR", true );

        connection.createStatement().executeUpdate( "ALTER TABLE istmoeglich ADD CONSTRAINT istmoeglich_antwort_ref FOREIGN KEY(antwort) REFERENCES antwort " +
                "ON UPDATE CASCADE" );

        saveVersion( connection, 66 );
        connection.commit();

    }


    private static void update66To67( Connection connection ) throws SQLException {
        // After this, rawdata rows can share an id, which update87To88 has to deal with.
        connection.createStatement().executeUpdate( "ALTER TABLE rawdata DROP CONSTRAINT rawdata_pkey" );

        saveVersion( connection, 67 );
        connection.commit();
    }


}
