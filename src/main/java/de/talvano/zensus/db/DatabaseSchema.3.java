package de.talvano.zensus.db;

import SourceFile.Database;
import SourceFile.PageState;
import SourceFile.PasswordHasher;
import SourceFile.IdCrypt;
import SourceFile.StampFieldTarget;
import SourceFile.Subject;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Each updateXToY method moves the schema up by exactly one version, stores the new version with
 * saveVersion and then commits. No step checks whether its tables, columns or constraints already
 * exist, so each step must run only once, on a schema at its starting version.
 */
public class DatabaseSchema
{
   private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

   /**
    * Taken once when the class loads; every update step reaches the column and sequence helpers
    * through it.
    */
   private static Database     context = Initializer.getDbmsHolder();

   @NonNls
   private static final String[] tableNames = new String[] {"person","frage"};
   @NonNls
   private static String         versionKey = "dbschema.version";

   private static void update158To159(Connection con) throws SQLException
   {
      // Mehrsprachkeit

      // Dropping old PK
      try {
         // The old istmoeglich key is dropped in its own small transaction. If the drop fails, the
         // rollback discards only this statement and the migration goes on. The key name is reused
         // for the new key added further down.
         con.createStatement().executeUpdate("ALTER TABLE istmoeglich DROP CONSTRAINT istmoeglich_pkey");
         con.commit();
      } catch (SQLException e) {
         con.rollback();
      }

      // Existing texts are assigned the canonical language, except fragenkatalog and questionnare
      // rows, which are set to german.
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

      // Every table below follows the same order. The old key is dropped first because the new key
      // reuses its name. The lang column is added and filled for existing rows, then the key is
      // recreated with lang. The key must come last because key columns cannot stay NULL.
      con.createStatement().executeUpdate("ALTER TABLE antwortalt DROP CONSTRAINT antwortalt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE antwortalt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE antwortalt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "antwortalt", "lang", "VARCHAR(2)");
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

      con.createStatement().executeUpdate("ALTER TABLE frageatt DROP CONSTRAINT frageatt_pkey");
      con.createStatement().executeUpdate("ALTER TABLE frageatt ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE frageatt SET lang='" + englishShort + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "frageatt", "lang", "VARCHAR(2)");
      con.createStatement().executeUpdate("ALTER TABLE frageatt ADD CONSTRAINT frageatt_pkey PRIMARY KEY(id,attid,lang)");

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

      // fragenkatalog only gets a lang column; its primary key is left unchanged.
      con.createStatement().executeUpdate("ALTER TABLE fragenkatalog ADD COLUMN lang VARCHAR(2)");
      con.createStatement().executeUpdate("UPDATE fragenkatalog SET lang='" + german + "'");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "fragenkatalog", "lang", "VARCHAR(2)");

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

      // saveVersion runs before this commit, so version 159 is committed together with the
      // preceding changes.
      con.commit();
   }

   private static void update157To158(Connection con) throws SQLException
   {
      // Flag processed hinzufügen
	  con.createStatement().executeUpdate("ALTER TABLE rawdata ADD COLUMN processed BOOLEAN");
	  PreparedStatement pstmt = null;
	  // Rows that existed before the column was added are marked as processed.
	  pstmt = con.prepareStatement("UPDATE rawdata SET processed=?");
	  pstmt.setBoolean(1, true);
	  pstmt.executeUpdate();
	  context.config.sslConfig.addColumnWithZeroFallback(con, "rawdata", "processed", "BOOLEAN");
		
	  // Abschluss
	  saveVersion(con, 158);

      con.commit();
   }
   
   private static void update156To157(Connection con) throws SQLException
   {
      con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt DROP CONSTRAINT wurdebenutzt_token_ref");
      // The foreign key is recreated with ON DELETE CASCADE, so deleting a token also deletes its
      // wurdebenutzt rows. The old constraint is dropped first because the new one reuses its
      // name.
      con.createStatement().executeUpdate("ALTER TABLE wurdebenutzt" +
            " ADD CONSTRAINT wurdebenutzt_token_ref FOREIGN KEY(token) REFERENCES token" +
            "(textrep) ON DELETE CASCADE");
      saveVersion(con, 157);
      con.commit();
   }


   private static void update155To156(Connection con) throws SQLException
    {
       // Flag schloss.concurrentwrite hinzufügen
       con.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN concurrentwrite BOOLEAN");
       PreparedStatement pstmt = null;
       pstmt = con.prepareStatement("UPDATE schloss SET concurrentwrite=?");
       // Existing schloss rows start with concurrentwrite set to false.
       pstmt.setBoolean(1, false);
       pstmt.executeUpdate();
       context.config.sslConfig.addColumnWithZeroFallback(con, "schloss", "concurrentwrite", "BOOLEAN");

       // Abschluss
       saveVersion(con, 156);
       con.commit();
    }

   /**
    * Reads the stored version on every call. Any value below 156 gives false.
    */
   public static boolean isSchemaVersion156OrNewer() {
	   return getVersionOrZero() >= 156;
   }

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

   private static void update153To154(Connection con) throws SQLException
   {
      // uploadtime remove
      con.createStatement().executeUpdate("ALTER TABLE scans DROP COLUMN uploadtime");

      // Abschluss
      saveVersion(con, 154);
      con.commit();
   }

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
       // Every stored passwordrep is decrypted with IdCrypt and replaced by a salted hash, with a
       // fresh salt per user. This step must run only once, because a second run would pass
       // already hashed values to IdCrypt.decrypt.
       PreparedStatement st2 = con.prepareStatement("UPDATE benutzer SET passwordrep=? WHERE id=?");
       while(rs.next()) {
           String pw = rs.getString(2);
           String pw_decrypted = IdCrypt.decrypt(pw);
           st2.setString(1, PasswordHasher.hash(pw_decrypted, PasswordHasher.createSalt()));
           st2.setInt(2, rs.getInt(1));
           st2.executeUpdate();
       }

       // Abschluss
       saveVersion(con, 152);
       con.commit();
    }

   private static void update150To151(Connection con) throws SQLException
   {
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN typ INT");
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN place INT");
      con.createStatement().executeUpdate("ALTER TABLE evalimage ADD COLUMN description VARCHAR");
      // Existing images get typ 0, place 1 and an empty description. This must happen before the
      // key at 312, which includes typ.
      con.createStatement().executeUpdate("UPDATE evalimage SET typ=0, place=1, description=''");

      context.config.sslConfig.addColumnWithZeroDefault(con, "evalimage", "typ", "int");
      context.config.sslConfig.addColumnWithZeroDefault(con, "evalimage", "place", "int");
      context.config.sslConfig.addColumnWithEmptyDefault(con, "evalimage", "description", "varchar");

      con.createStatement().executeUpdate("ALTER TABLE evalimage DROP CONSTRAINT evalimage_pkey");
      // keyrep is set up before the new key is added, because the key uses keyrep, typ and evalid.
      context.config.sslConfig.addColumnWithEmptyDefault(con, "evalimage", "keyrep", "VARCHAR(120)");
      con.createStatement().executeUpdate(
            "ALTER TABLE evalimage ADD CONSTRAINT evalimage_pkey PRIMARY KEY(keyrep, typ, evalid)"
            );

      saveVersion(con, 151);
      con.commit();
   }

   private static void update149To150(Connection con) throws SQLException
    {
       // type 14 zulassen
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " DROP CONSTRAINT legal_typ" );

       // The allowed types become 0, 1 and 3 to 14; type 2 stays excluded. The upper bound was 13
       // since version 145.
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " ADD CONSTRAINT legal_typ CHECK (((type >= 0) AND (type <= 1)) OR ((type >= 3) AND (type <=14)))" );

       saveVersion(con, 150);
       con.commit();
    }

   private static void update148To149(Connection con) throws SQLException
    {
       // scanfilename and uploadtimestamp were added in version 147 and are removed again here.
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

       context.config.sslConfig.addColumnWithZeroDefault(con, "imagecomment", "pageno", "INT");

       saveVersion(con, 149);
       con.commit();
    }


   private static void update147To148(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " DROP CONSTRAINT state_valid" );
       // The state range is widened from 0..3 to 0..6. The old check is dropped first because the
       // new one reuses its name.
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD CONSTRAINT state_valid CHECK ((state >= 0) AND (state <= 6))" );
       con.createStatement().executeUpdate(
       "ALTER TABLE imagecomment" +
       " ADD COLUMN transcription VARCHAR" );

       saveVersion(con, 148);
       con.commit();
    }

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
       // The order matters. First every row becomes NEW. Rows whose transcribestarted falls on
       // 2100-01-01 then become KEEP. Only after that is this timestamp cleared; clearing it
       // earlier would lose the marker that selects these rows.
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET state=" + PageState.NEW.code
             );
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET state=" + PageState.KEEP.code + " WHERE transcribestarted>='2100-01-01 00:00:00' AND transcribestarted<'2100-01-02 00:00:00'"
             );
       con.createStatement().executeUpdate(
             "UPDATE imagecomment" +
             " SET transcribestarted=NULL WHERE transcribestarted>='2100-01-01 00:00:00' AND transcribestarted<'2100-01-02 00:00:00'"
             );

       context.config.sslConfig.addColumnWithZeroDefault(con, "imagecomment", "state", "INT");
       // The check is added only after all rows have a state value, and it allows 0 to 3.
       con.createStatement().executeUpdate(
             "ALTER TABLE imagecomment" +
             " ADD CONSTRAINT state_valid CHECK ((state >= 0) AND (state <= 3))" );

       saveVersion(con, 147);
       con.commit();
    }

   private static void update145To146(Connection con) throws SQLException
    {
       // Only empty ewrPrivCm values become 'ja'; values that are not empty are kept.
       con.createStatement().executeUpdate(
             "UPDATE resultparam" +
             " SET value ='ja' WHERE keyrep = 'ewrPrivCm' AND value =''" );

       saveVersion(con, 146);
       con.commit();
    }

   private static void update144To145(Connection con) throws SQLException
    {
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " DROP CONSTRAINT legal_typ" );
       // The allowed types become 0, 1 and 3 to 13; type 2 stays excluded.
       con.createStatement().executeUpdate(
             "ALTER TABLE antwortalt" +
             " ADD CONSTRAINT legal_typ CHECK (((type >= 0) AND (type <= 1)) OR ((type >= 3) AND (type <=13)))" );

       saveVersion(con, 145);
       con.commit();
    }

   private static void update143To144(Connection con) throws SQLException
    {
       // Duplicate evaluation names are renumbered within each fach, skipping the root fach. Names
       // compare case-insensitively through LOWER, and names starting with 'pub ' or 'unpub ' are
       // left out.
       PreparedStatement stmt = con.prepareStatement("SELECT id FROM fach WHERE id != ?");
       stmt.setInt(1, Subject.ROOT_ID);
       ResultSet rs = stmt.executeQuery();

       PreparedStatement pst = con.prepareStatement("SELECT id, LOWER(name) FROM evaluation"
                                                            + " WHERE fachid=? AND name NOT LIKE 'pub %' AND name NOT LIKE 'unpub %'"
                                                            + " ORDER BY id");

       // The suffix is appended to the current name through the database-specific concatenation
       // expression.
       PreparedStatement st = con.prepareStatement("UPDATE evaluation SET name = "+ context.config.sslConfig.concatExpression("name", "?") + " WHERE id=?");

       // doppelte Evaluationsnamen je Fach durchnummerieren
       while(rs.next()) {
          int fachID = rs.getInt(1);
          // The map is built fresh for each fach, so equal names in different fach rows are never
          // renumbered.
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
             if (maliste.size() > 1) {
                // Rows are ordered by id, so the lowest id keeps its name. For example, ids 5, 9
                // and 12 named "Test", "test" and "TEST" leave 5 unchanged, while 9 becomes "test
                // (2)" and 12 becomes "TEST (3)".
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

   private static void update142To143(Connection con) throws SQLException
    {
       // internalerror is created without a primary key or foreign keys.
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

}
