/*
 * Finds question catalogs that belong to another evaluation but are linked as default catalogs to
 * the open evaluation's vatyp rows, and moves their data onto a matching catalog of the open
 * evaluation. setSelected runs the query and builds the HTML report. findMatchingCatalog picks a
 * replacement by name, question count and a question-by-question comparison. relinkCatalog
 * rewrites kommentar, imagecomment, bewertung, rawdata and defaultcatalog rows in one transaction
 * connection. With fix true the statements are only logged at debug level and nothing is
 * committed; with fix false they are executed and committed.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class MisplacedCatalogCheck implements DbmsInfo {

	private final static Logger logger = Logger.getLogger(MisplacedCatalogCheck.class);
	private static Database database = Initializer.getDbmsHolder();
	private String header;
	private String html;

	@Override
	public final String getDescription() {
		return html;
	}

	@Override
	public final String getName() {
		return header;
	}

	@Override
	public final String getTitle() {
		return "(NUR TEILLÖSUNG) Falsche Kataloge wg. Fehler im Importwiz";
	}

	@Override
	public final void setSelected(boolean fix) {
		header = null;
		html = null;
		StringBuffer buff = new StringBuffer();
		StringBuffer registered = new StringBuffer();
		registered.append("<P>Folgende Kataloge gehören nicht in diese Eval, sind aber da:</P><UL>");
		int added = 0;

		Evaluation eval = AppContext.getEvaluation();

		// Both lists come from the same call, so a found catalog is skipped only if the evaluation
		// already holds it.
		List catalogs = eval.getCatalogs(false);
		List excluded = eval.getCatalogs(false);
		// Selects catalogs whose evalid differs from this evaluation but which are default
		// catalogs of one of its vatyp rows.
		String sqla = "select id from fragenkatalog where evalid!=" + eval.getId();
		sqla += " and id in (select distinct fragenkatalog from defaultcatalog where vatyp in (SELECT id from vatyp where evalid=" + eval.getId() + "))";
		ResultSetWrapper rs = database.runQuery2(sqla);
		Vector vwrong = QuestionCatalog2.collectFromResult(rs, "id");

		for (int i = 0; i < vwrong.size(); ++i) {
			QuestionCatalog2 wrong = (QuestionCatalog2) vwrong.elementAt(i);
			if (!excluded.contains(wrong)) {
				++added;

				registered.append("<li>");
				registered.append(wrong.getId());
				registered.append(": ");
				registered.append(wrong.getName10());

				//Frage fuer Frage vergleichen
				QuestionCatalog2 replacement = findMatchingCatalog(wrong, catalogs);

				if (replacement == null) {
					registered.append(", leider kein passender...");
				} else {
					// With fix true the report says the catalog could be relinked; relinkCatalog
					// is still called but only logs its statements.
					if (fix) {
						registered.append(", könnte umhängen auf ");
					} else {
						registered.append(", hänge um auf ");
					}
					relinkCatalog(wrong, replacement, eval, fix);
					registered.append(replacement.getId());
					registered.append(": ");
					registered.append(replacement.getName10());
				}
				registered.append("</li>");
			}
		}
		buff.append("<P>Nicht passende Fragenkataloge gefunden, Anzahl der Fälle: ");
		buff.append(added);
		buff.append("</P><UL>");

		if (added > 0) {
			header = registered.toString();
			html = buff.toString();
		}
	}

	/**
	 * Question i of the wrong catalog is mapped to question i of the replacement;
	 * findMatchingCatalog has already ensured both have the same question count and pairwise equal
	 * types.
	 */
	private void relinkCatalog(QuestionCatalog2 wrong, QuestionCatalog2 replacement, Evaluation eval,
							   boolean fix) {
		Connection c = null;
		SQLException error = null;
		try {
			c = database.getTransactionConnection2(getClass());
			String sql;
			int len = wrong.getQuestionCount();
			for (int i = 0; i < len; ++i) {
				Question3 nrong = wrong.getQuestion(i);
				Question3 nright = replacement.getQuestion(i);

				sql = "UPDATE kommentar SET frageid=" + nright.getId() + " WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + eval.getId() + ") AND frageid=" + nrong.getId();
				executeSql(c, sql, fix);

				sql = "UPDATE imagecomment SET frageid=" + nright.getId() + " WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + eval.getId() + ") AND frageid=" + nrong.getId();
				executeSql(c, sql, fix);

				// Each bewertung row of the old question is either merged into an existing row
				// with the same veranstaltungid, personid and antwort on the new question, or
				// repointed.
				PreparedStatement p = c.prepareStatement("SELECT anzahl,veranstaltungid,personid,antwort FROM bewertung WHERE klickfrageid=" + nrong.getId());
				ResultSet rs = p.executeQuery();
				while (rs.next()) {
					int anzahl = rs.getInt(1);
					int veranstaltungid = rs.getInt(2);
					int personid = rs.getInt(3);
					String antwort = rs.getString(4);

					PreparedStatement p1 = c.prepareStatement("SELECT anzahl FROM bewertung WHERE klickfrageid=" + nright.getId() + " AND veranstaltungid=" + veranstaltungid + " AND personid=" + personid + " AND antwort=?");
					p1.setString(1, antwort);
					ResultSet rs1 = p1.executeQuery();
					// Merge case: the counts are added, so 3 on the old row and 4 on the new row
					// give 7, and the old row is then deleted so the key exists only once.
					if (rs1.next()) {
						int nright1 = rs1.getInt(1);
						sql = "UPDATE bewertung SET anzahl=" + (anzahl + nright1) + " WHERE klickfrageid=" + nright.getId() + " AND veranstaltungid=" + veranstaltungid + " AND personid=" + personid + " AND antwort=?";
						executeSql(c, sql, antwort, fix);
						sql = "DELETE FROM bewertung WHERE klickfrageid=" + nrong.getId() + " AND veranstaltungid=" + veranstaltungid + " AND personid=" + personid + " AND antwort=?";
						executeSql(c, sql, antwort, fix);
					} else {
						// No matching row exists yet, so the old row is simply repointed to the
						// new question.
						sql = "UPDATE bewertung SET klickfrageid=" + nright.getId() + " WHERE klickfrageid=" + nrong.getId() + " AND veranstaltungid=" + veranstaltungid + " AND personid=" + personid + " AND antwort=?";
						executeSql(c, sql, antwort, fix);
					}
					Database.closeStatements(p1);
				}
				Database.closeStatements(p);
				sql = "UPDATE rawdata SET frageid=" + nright.getId() + " WHERE id IN (SELECT id FROM rawdatavl WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=" + eval.getId() + ")) AND frageid=" + nrong.getId();
				executeSql(c, sql, fix);
			}
			// The default catalog link is switched last, after all per-question data has moved.
			sql = "UPDATE defaultcatalog SET fragenkatalog=" + replacement.getId() + " WHERE fragenkatalog=" + wrong.getId() + " AND vatyp IN (SELECT id FROM vatyp WHERE evalid=" + eval.getId() + ")";
			executeSql(c, sql, fix);
			// With fix true nothing was executed, so there is nothing to commit.
			if (!fix) {
				c.commit();
			}
		} catch (SQLException e) {
			MisplacedCatalogCheck.logger.error("while switching ", e);
			error = e;
		} finally {
			// Called in every case, passing the caught SQLException, or null after a commit.
			database.rollbackTransactionConnection(c, error);
		}
	}

	@SneakyThrows
	private static void executeSql(Connection con, @NonNls String sql, String antwort, boolean fix) {
		if (fix) {
			logger.debug(sql + "; [" + antwort + "]");
		} else {
			try (PreparedStatement p = con.prepareStatement(sql)) {
				p.setString(1, antwort);
				p.executeUpdate();
			}
		}
	}

	/**
	 * Variant without a bound parameter: it logs the SQL when fix is true and otherwise runs it as
	 * an update; try-with-resources closes the statement.
	 */
	@SneakyThrows
	private static void executeSql(Connection con ,@NonNls String sql, boolean fix) {
		if (fix) {
			logger.debug(sql + ";");
		} else {
			try (PreparedStatement p = con.prepareStatement(sql)) {
				p.executeUpdate();
			}
		}
	}

	/**
	 * Returns the first catalog in list order with the same getName10 and question count whose
	 * questions also agree pairwise, or null if none does.
	 */
	private static QuestionCatalog2 findMatchingCatalog(QuestionCatalog2 wrong, List catalogs) {
		//nur "anhaltspunktweise" entsprechendes suchen
		for (int i = 0; i < catalogs.size(); ++i) {
			QuestionCatalog2 cat = (QuestionCatalog2) catalogs.get(i);
			if (wrong.getName10().equals(cat.getName10()) && (wrong.getQuestionCount() == cat.getQuestionCount())) {
				//Namen + Anzahl der Fragen gleich
				//somit vermutlich der richige Katalog. Trotzdem kurz noch plausiblisieren...
				boolean ok = true;
				// The loop stops at the first question pair that fails.
				for (int q = 0; ok && (q < wrong.getQuestionCount()); ++q) {
					Question3 qwrong = wrong.getQuestion(q);
					Question3 qcat = cat.getQuestion(q);
					// By type, MCHOICE compares the canonical text and answer count, and NUMBER
					// compares the text plus min and max. SCALED compares the text plus the
					// scale's min and max labels and step count. Other types pass on type equality
					// alone, and a type mismatch rejects the candidate.
					if (qwrong.getType().equals(qcat.getType())) {
						switch (qwrong.getType()) {
							case MCHOICE:
								ok = qwrong.getQuestionText(Language.CANONICAL_LANGUAGE).equals(qcat.getQuestionText(Language.CANONICAL_LANGUAGE)) &&
									(qwrong.getAnswerCount() == qcat.getAnswerCount());
								break;
							case NUMBER:
								ok = qwrong.getQuestionText(Language.CANONICAL_LANGUAGE).equals(qcat.getQuestionText(Language.CANONICAL_LANGUAGE))
									&& qwrong.getMinValue().equals(qcat.getMinValue())
									&& qwrong.getMaxValue().equals(qcat.getMaxValue());
								break;
							case SCALED:
								ok = qwrong.getQuestionText(Language.CANONICAL_LANGUAGE).equals(qcat.getQuestionText(Language.CANONICAL_LANGUAGE));
								if (ok) {
									AnswerRange2 rwrong = qwrong.getScale();
									AnswerRange2 rcat = qcat.getScale();
									ok = rwrong.getMin(Language.CANONICAL_LANGUAGE).equals(rcat.getMin(Language.CANONICAL_LANGUAGE))
										&& rwrong.getMax(Language.CANONICAL_LANGUAGE).equals(rcat.getMax(Language.CANONICAL_LANGUAGE))
										&& rwrong.getSteps().equals(rcat.getSteps());
								}
								break;
						}
					} else {
						ok = false;
					}
				}
				if (ok) {
					return cat;
				}
			}
		}
		return null;
	}
}
