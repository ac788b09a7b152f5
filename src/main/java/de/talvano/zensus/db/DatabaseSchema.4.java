package de.talvano.zensus.db;
import SourceFile.Database;
import SourceFile.DatabaseConfig;
import SourceFile.DatabaseHelper;
import SourceFile.AreaRole;
import SourceFile.Subject;
import SourceFile.AnswerType;
import SourceFile.ParticipantEvent;
import SourceFile.RepeatMode;
import SourceFile.RandomBase;
import SourceFile.Feature;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Schema migration steps. Each updateXToY step changes the schema, records version Y through
 * saveVersion and then commits, so the version is written in the same transaction as that step's
 * changes.
 */
public class DatabaseSchema {
    private static final Logger logger = Logger.getLogger(DatabaseSchema.class);

	private static Database context = Initializer.getDbmsHolder();
	@NonNls
	private static final String[] tableNames = new String[] {"person", "frage"};

	@NonNls
	private static String versionKey = "dbschema.version";

private static void update140To141(Connection connection) throws SQLException {
		connection.createStatement().executeUpdate("ALTER TABLE evaluation ADD COLUMN description VARCHAR");
		// description must be copied before note is cleared on the next line, or the old notes are
		// lost.
		connection.createStatement().executeUpdate("UPDATE evaluation SET description=note");
		connection.createStatement().executeUpdate("UPDATE evaluation SET note=NULL");
		
		// When grouping is disabled, its content moves into the now empty note column.
		if (!Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING)) {
			connection.createStatement().executeUpdate("UPDATE evaluation SET note=grouping");
			connection.createStatement().executeUpdate("UPDATE evaluation SET grouping=NULL");
		}
		
		DatabaseSchema.saveVersion(connection, 141);
		connection.commit();
	}

private static void update139To140(Connection connection) throws SQLException {
		// Both flags are read before the DELETE below removes them. DISTINCT yields one id per
		// evaluation even when both flags are 'ja'.
		ResultSet rs = connection.createStatement().executeQuery("SELECT DISTINCT(evalid) FROM resultparam WHERE (keyrep='tutComm' OR keyrep='tutInclFTA') AND value='ja'");
		List<Integer> evalIDs = new ArrayList<Integer>();
		while (rs.next()) {
			evalIDs.add(rs.getInt(1));
		}
		
		connection.createStatement().executeUpdate("DELETE FROM resultparam WHERE keyrep='tutComm' OR keyrep='tutInclFTA'");
		// Each evaluation that had either flag set gets a single tutInclFTA='ja' row. Evaluations
		// with neither flag end up with no row for these keys.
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
		
		DatabaseSchema.saveVersion(connection, 139);
		connection.commit();
	}

private static void update137To138(Connection connection) throws SQLException {
		//set auth domain usages
		if (Initializer.isQuestorProDistribution()) {
			// Only this distribution changes usages. Elsewhere the column keeps its values.
			connection.createStatement().executeUpdate("UPDATE authdomain SET usages=-1");
		}
		
		DatabaseSchema.saveVersion(connection, 138);
		connection.commit();
	}

private static void update136To137(Connection connection) throws SQLException {
		//remove private fields, add result public
		//single ref of category
		
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung DROP CONSTRAINT veranstaltung_private");
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN resultpublic BOOLEAN");

		// private=1 maps to resultpublic false and private=0 to true. Any other private value
		// leaves resultpublic NULL. This must run before the private column is dropped.
		PreparedStatement ps = connection.prepareStatement("UPDATE veranstaltung SET resultpublic=? WHERE private=?");
		ps.setBoolean(1, false);
		ps.setInt(2, 1);
		ps.executeUpdate();
		ps.setBoolean(1, true);
		ps.setInt(2, 0);
		ps.executeUpdate();
		
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung DROP COLUMN private");
		
		connection.createStatement().executeUpdate("ALTER TABLE categoryatt DROP CONSTRAINT categoryatt_veranstaltung_ref");
		connection.createStatement().executeUpdate("ALTER TABLE categoryatt ADD CONSTRAINT categoryatt_category_ref " +
				"FOREIGN KEY(id) REFERENCES category");
		
		DatabaseSchema.saveVersion(connection, 137);
		connection.commit();
	}

private static void update135To136(Connection connection) throws SQLException {
		//add notes to evaluations
		
		connection.createStatement().executeUpdate("ALTER TABLE evaluation ADD COLUMN note VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 136);
		connection.commit();
	}

private static void update134To135(Connection connection) throws SQLException {
		//add notes to subjects
		
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN note VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 135);
		connection.commit();
	}

private static void update133To134(Connection connection) throws SQLException {
		DatabaseConfig c = context.config;
		DatabaseHelper dbh = c.helper;
		
		dbh.replaceColumn(connection, "kommentar", "textrep", "VARCHAR", true);
		
		DatabaseSchema.saveVersion(connection, 134);
		connection.commit();
	}

private static void update132To133(Connection connection) throws SQLException {
		DatabaseConfig c = context.config;
		DatabaseHelper dbh = c.helper;
		
		//add subject place
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN place INT");
		// place is added without a value first, then adjusted through the helper with "1".
		DatabaseHelper.executeAll(connection, dbh.alterColumnStatements("fach", "place", "INT", "1", false));
		
		DatabaseSchema.saveVersion(connection, 133);
		connection.commit();
	}

private static void update131To132(Connection connection) throws SQLException {
		//pseudonymize
		List<String> uniqueIdentifiers = new ArrayList<String>();
		
		connection.createStatement().executeUpdate("CREATE TABLE tombolaTmp (evalid INT, personident VARCHAR)");
		// Copying through a DISTINCT temp table collapses duplicate (evalid, personident) rows.
		// The later UPDATE matches on that pair, so each pair must exist only once.
		connection.createStatement().executeUpdate("INSERT INTO tombolaTmp (evalid, personident) (SELECT DISTINCT evalid, personident FROM tombola)");
		connection.createStatement().executeUpdate("DELETE FROM tombola");
		connection.createStatement().executeUpdate("INSERT INTO tombola (evalid, personident) (SELECT evalid, personident FROM tombolaTmp)");
		connection.createStatement().executeUpdate("DROP TABLE tombolaTmp");
		
		ResultSet rs = connection.createStatement().executeQuery("SELECT personident, evalid FROM tombola");
		
		//add column
		connection.createStatement().executeUpdate("ALTER TABLE tombola ADD COLUMN identifier VARCHAR");
		
		//fill
		PreparedStatement ps = connection.prepareStatement("UPDATE tombola SET identifier=?, personident=? WHERE personident=? AND evalid=?");
		// The identifier column is added first and filled row by row. The UNIQUE constraint comes
		// only after the loop, because the new column starts as NULL.
		while (rs.next()) {
			String personidenttOriginal = rs.getString(1);
			int evalId = rs.getInt(2);
			
			//find separator: person ident before it, unique identifier after it
			String pi = personidenttOriginal;
			String unique = null;
			// The separator is three characters long, hence posSep+3. For example "abc$#$xyz"
			// gives pi "abc" and unique "xyz". A value without the separator keeps pi as the whole
			// string and unique as null.
			int posSep = personidenttOriginal.indexOf("$#$");
			if (posSep >= 0) {
				pi = personidenttOriginal.substring(0, posSep);
				unique = personidenttOriginal.substring(posSep+3);
			}
			
			if (Stuff.isBlank(unique, true)) {
				//unique not set
				unique = RandomBase.randomString(10);
				// A new random identifier is drawn until it is unused in this run, so the UNIQUE
				// constraint added after the loop can be created.
				while (uniqueIdentifiers.contains(unique)) {
					unique = RandomBase.randomString(10);
				}
			}
			// Every identifier, whether parsed or generated, is recorded so that random ones drawn
			// for later rows avoid it.
			uniqueIdentifiers.add(unique);
			
			ps.setString(1, unique);
			ps.setString(2, pi);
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
		DatabaseConfig dbc = context.config;
		DatabaseHelper dbh = dbc.helper;
		
		dbh.replaceColumn(connection, "schloss", "requestconfirmed", "TIMESTAMP", false);
		
		DatabaseSchema.saveVersion(connection, 131);
		connection.commit();
	}

/**
 * True once the stored version has reached 131, the step that turned schloss.requestconfirmed into
 * a TIMESTAMP.
 */
public static boolean isVersionAtLeast131() {
		return getVersionOrZero() >= 131;
    }

private static void update129To130(Connection connection) throws SQLException {
		//set subject parentId
		connection.createStatement().executeUpdate("UPDATE fach SET parentid="+Subject.ROOT_ID+" WHERE id!="+Subject.ROOT_ID);
		
		//locking
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN requestmessage VARCHAR");
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN requestconfirmed BOOLEAN");
		connection.createStatement().executeUpdate("ALTER TABLE schloss ADD COLUMN permanent BOOLEAN");
		
		DatabaseSchema.saveVersion(connection, 130);
		connection.commit();
	}

private static void update128To129(Connection connection) throws SQLException {
		//area
		DatabaseConfig dbc = context.config;
		DatabaseHelper dbh = dbc.helper;
		
		dbh.addColumn(connection, "benutzer", "areacoordination", "BOOLEAN", "0");
		dbh.addColumn(connection, "benutzer", "arearole", "VARCHAR(20)", AreaRole.MANAGE.dbId);
		
		// parentid is nullable, and the foreign key makes it refer back to fach itself.
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD COLUMN parentid INT");
		connection.createStatement().executeUpdate("ALTER TABLE fach ADD CONSTRAINT fach_fach_ref FOREIGN KEY (parentid) REFERENCES fach(id)");
		
		DatabaseSchema.saveVersion(connection, 129);
		connection.commit();
	}

private static void update127To128(Connection connection) throws SQLException {
		//evaluation image
		DatabaseConfig dbc = context.config;
		DatabaseHelper dbh = dbc.helper;
		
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

private static void update126To127(Connection connection) throws SQLException {
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN free4 VARCHAR");
		connection.createStatement().executeUpdate("ALTER TABLE veranstaltung ADD COLUMN free5 VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 127);
		connection.commit();
	}

private static void update125To126(Connection connection) throws SQLException {
		//global mail
		
		ResultSet rs = connection.createStatement().executeQuery("SELECT id FROM globalevaluation WHERE name='unpubcatalogs'");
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
		// The old rows are parked in mailtemplate2 so that mailtemplate can be recreated keyed by
		// evalid instead of fachid.
		connection.createStatement().executeUpdate("INSERT INTO mailtemplate2(name,subject,content,fachid) SELECT name,subject,content,fachid FROM mailtemplate");
		connection.createStatement().executeUpdate("DROP TABLE mailtemplate");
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
			// Each subject template is copied to every evaluation of that global evaluation with
			// the same fachid, so one template can become several rows.
			connection.createStatement().executeUpdate("INSERT INTO mailtemplate(name,subject,content,evalid) " +
					"SELECT mt.name,mt.subject,mt.content,e.id FROM mailtemplate2 mt, evaluation e WHERE e.globalevalid="+globalEvalId+" AND e.fachid=mt.fachid");
		}
		connection.createStatement().executeUpdate("DROP TABLE mailtemplate2");
		
		DatabaseSchema.saveVersion(connection, 126);
		connection.commit();
	}

private static void update124To125(Connection connection) throws SQLException {
		//participants set salutation
		connection.createStatement().executeUpdate("ALTER TABLE participant ADD COLUMN salutation VARCHAR");
		
		DatabaseSchema.saveVersion(connection, 125);
		connection.commit();
	}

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
		
		// Each printed-questionnaire row becomes a QUESTIONNAIRE_PRINTED event with its print
		// date. This happens before the source table is dropped.
		connection.createStatement().executeUpdate("INSERT INTO participantsurveyevent(participantid,surveyid,eventtype,eventdate) " +
				"SELECT participantid,veranstaltungid,"+ ParticipantEvent.QUESTIONNAIRE_PRINTED.dbId+",printdate " +
				"FROM participantquestionnaires");
		connection.createStatement().executeUpdate("DROP TABLE participantquestionnaires");
		
		DatabaseSchema.saveVersion(connection, 124);
		connection.commit();
	}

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
	 * der jeweiligen FilterQuestion zugeordnet.
	 */
	private static void update121To122(Connection connection) throws SQLException {
	    //filteranswers abfragen
		Map<Integer,List<String>> qid2filteranswers = new HashMap<Integer,List<String>>();
	    // The old answers are keyed by question block only and must be read before filteranswer is
	    // dropped and rebuilt with a questionid column.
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
		// Every old block filter becomes exactly one filterquestion at place 0 with relation2next
		// 0.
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
			// Blocks that had no answers get a filterquestion but no filteranswer rows.
			if (lsFilterAns != null) {
			    psInsFilterAns.setInt(1, questionblockid);
			    psInsFilterAns.setInt(2, filterquestionid);
			    for (String filteranswer : lsFilterAns) {
			        psInsFilterAns.setString(3, filteranswer);
			        psInsFilterAns.executeUpdate();
			    }
			}
		}
	
		// The foreign key on filterquestionid must go before that column can be dropped.
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP CONSTRAINT questionblock_frage_ref");
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP COLUMN filterquestionid");
		connection.createStatement().executeUpdate("ALTER TABLE questionblock DROP COLUMN filtertype");
		
		DatabaseSchema.saveVersion(connection, 122);
		connection.commit();
	}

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

		DatabaseConfig dbc = context.config;
		DatabaseHelper dbh = dbc.helper;
		
		// The indexes are dropped before being recreated, so the CREATE statements below do not
		// meet existing names.
		dbh.dropIndex(connection, "vatokatalog_fragenkatalog_index");
		dbh.dropIndex(connection, "veranstaltung_typ_index");
		dbh.dropIndex(connection, "defaultcatalog_fragenkatalog_index");
		
		connection.createStatement().executeUpdate("CREATE INDEX vatokatalog_fragenkatalog_index ON vatokatalog (fragenkatalog)");
		connection.createStatement().executeUpdate("CREATE INDEX defaultcatalog_fragenkatalog_index ON defaultcatalog(fragenkatalog)");
		connection.createStatement().executeUpdate("CREATE INDEX veranstaltung_typ_index ON veranstaltung(typ)");
		
		DatabaseSchema.saveVersion(connection, 120);
		connection.commit();
	}

private static void update118To119(Connection connection) throws SQLException {
		//participants
		
		connection.createStatement().executeUpdate("ALTER TABLE rawdatavl ADD COLUMN participantid INT");
		// participantid stays NULL for existing raw data rows, which the foreign key allows.
		connection.createStatement().executeUpdate("ALTER TABLE rawdatavl ADD CONSTRAINT rawdatavl_participant_ref FOREIGN KEY(participantid) REFERENCES participant");
		
		DatabaseSchema.saveVersion(connection, 119);
		connection.commit();
	}

private static void update117To118(Connection connection) throws SQLException {
		DatabaseSchema.saveVersion(connection, 118);
		connection.commit();
	}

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
		connection.createStatement().executeUpdate("ALTER TABLE frage DROP CONSTRAINT zwang_bool");
		connection.createStatement().executeUpdate("ALTER TABLE frage ADD CONSTRAINT zwang_bool CHECK ( zwang = 0 OR zwang = 1 )");
		
		connection.createStatement().executeUpdate("ALTER TABLE questionblock ADD COLUMN targetlayer SMALLINT");
		// Existing rows are filled before the check is added, so the check must accept
		// GroupType.VERANSTALTUNG.value.
		connection.createStatement().executeUpdate("UPDATE questionblock SET targetlayer="+RepeatMode.VERANSTALTUNG.value);
		connection.createStatement().executeUpdate("ALTER TABLE questionblock ADD CONSTRAINT targetlayer_check CHECK ( targetlayer = 0 OR targetlayer = 1 )");
		
		DatabaseSchema.saveVersion(connection, 116);
		connection.commit();
	}

private static void update114To115(Connection connection) throws SQLException {
		//Wahrscheinlichkeitsangabe
    	connection.createStatement().executeUpdate(
    			"DELETE FROM istmoeglich WHERE frageid IN ( SELECT id FROM frage WHERE typ="+AnswerType.NUMBER.code+")");
		
		// Free-text questions are scaled by 100 as a whole once any of their weights lies strictly
		// between 0 and 10. For example, weights 5 and 20 become 500 and 2000. NULL weights stay
		// NULL.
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
				"                WHERE typ = "+AnswerType.FREETEXT.code+" " +
				"           ) " +
				"    )" );
    	
    	DatabaseSchema.saveVersion(connection, 115);
		connection.commit();
	}

}
