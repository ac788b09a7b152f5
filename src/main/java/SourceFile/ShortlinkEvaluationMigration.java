package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link shortlinks to a single evaluation.
 */
public final class ShortlinkEvaluationMigration extends Migration
{
	@Override
	public final String getName()
	{
		return "addevalidtoshortlink";
	}

	@Override
	public final Date getDate()
	{
		// GregorianCalendar months are zero-based, so 8 is the ninth month.
		return new GregorianCalendar(2013, 8, 21, 14, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		// add column to shortlink
		String sql = "ALTER TABLE shortlink ADD COLUMN evaluationid INTEGER";
		// The column starts nullable; rows are filled step by step before the default and foreign
		// key are added.
		executeUpdateSql(con, dbHelper, sql);

		// now fill the column based on existing tokens
		PreparedStatement pstmAuthDomainId = prepareStatement(con, dbHelper, "SELECT authdomainid FROM token WHERE textrep=?");
		PreparedStatement pstmEvalId = prepareStatement(con, dbHelper, "SELECT evalid FROM eval2domain WHERE authdomainid=?");
		PreparedStatement pstmVaId = prepareStatement(con, dbHelper, "SELECT veranstaltungid FROM va2domain WHERE authdomainid=?" +
				dbHelper.limitClause());
		PreparedStatement pstmEvalIdByVA = prepareStatement(con, dbHelper, "SELECT evalid FROM veranstaltung WHERE id=?");
		PreparedStatement pstmShortLink = prepareStatement(con, dbHelper, "UPDATE shortlink SET evaluationid=? WHERE token=?");
		ResultSet rs = executeQuerySql(con, dbHelper, "SELECT DISTINCT(token) FROM shortlink");
		while (rs.next())
		{
			String token = rs.getString(1);
			// If the chain yields nothing, the row stays null for the later steps.
			Integer evalId = null;

			// first get authdomain
			pstmAuthDomainId.setString(1, token);
			ResultSet authDomainIds = pstmAuthDomainId.executeQuery();
			if (authDomainIds.next())
			{
				// then get eval based on authdomain (if there is any)
				int authDomainId = authDomainIds.getInt(1);
				pstmEvalId.setInt(1, authDomainId);
				ResultSet evalIds = pstmEvalId.executeQuery();
				if (evalIds.next())
				{
					evalId = evalIds.getInt(1);
				}
				else
				{
					// otherwise get vaid based on authdomain (if there is any)
					pstmVaId.setInt(1, authDomainId);
					ResultSet vaIds = pstmVaId.executeQuery();
					if (vaIds.next())
					{
						pstmEvalIdByVA.setInt(1, vaIds.getInt(1));
						ResultSet evalIdsByVA = pstmEvalIdByVA.executeQuery();
						if (evalIdsByVA.next())
						{
							evalId = evalIdsByVA.getInt(1);
						}
					}
				}
			}

			if (evalId != null)
			{
				// update shortlink
				pstmShortLink.setInt(1, evalId);
				pstmShortLink.setString(2, token);
				pstmShortLink.executeUpdate();
			}
		}

		// extract evaluation id from url infix
		linkUrlInfixToEvaluation(con, dbHelper);

		// still missing ids, fix those
		Integer evalId = null;

		// first we try the unpublished evaluation
		PreparedStatement pstmUnpubEval = prepareStatement(con, dbHelper,
				"SELECT id FROM evaluation WHERE fachid=? AND globalevalid= ( SELECT id FROM globalevaluation WHERE name='unpubcatalogs' )");
		// First fallback: the root subject's evaluation under the global evaluation named
		// 'unpubcatalogs'.
		pstmUnpubEval.setInt(1, Subject.ROOT_ID);
		ResultSet rsUnpubEval = pstmUnpubEval.executeQuery();
		if (rsUnpubEval.next())
		{
			evalId = rsUnpubEval.getInt(1);
		}
		else
		{
			// no unpub evaluation, is there only one other?
			ResultSet rsEval = executeQuerySql(con, dbHelper, "SELECT id FROM evaluation WHERE globalevalid IS NULL" + dbHelper.limitClause());
			if (rsEval.next())
			{
				evalId = rsEval.getInt(1);
				// A second row makes the choice ambiguous, so no evaluation is picked.
				if (rsEval.next())
					evalId = null;
			}
		}

		if (evalId != null)
		{
			// link the missing ids
			PreparedStatement pstmMissing = prepareStatement(con, dbHelper, "UPDATE shortlink SET evaluationid=? WHERE evaluationid IS NULL");
			pstmMissing.setInt(1, evalId);
			pstmMissing.executeUpdate();
		}
		else
			throw new IllegalStateException("Weird database");

		// finish column definition and add reference
		dbHelper.addColumnWithZeroDefault(con, "shortlink", "evaluationid", "INTEGER");
		sql = "ALTER TABLE shortlink ADD CONSTRAINT shortlink_evaluation_ref FOREIGN KEY (evaluationid) REFERENCES evaluation";
		executeUpdateSql(con, dbHelper, sql);
	}

	/**
	 * Sets evaluationid for tokenless shortlinks whose infix carries an evaluation id. For example
	 * "?service=pex/QuestorLogin&sp=42" links to evaluation 42, if that exists.
	 */
	private static void linkUrlInfixToEvaluation(Connection con, SqlDialect dbHelper) throws SQLException
	{
		PreparedStatement pstmSelectId = prepareStatement(con, dbHelper, "SELECT id FROM evaluation WHERE id=?");
		PreparedStatement pstmFillInfixId = prepareStatement(con, dbHelper, "UPDATE shortlink SET evaluationid=? WHERE urlinfix=?");

		// parse infix for individual numeric id and add the shortlinks to the correct evaluation
		String infixPrefix = "?service=pex/QuestorLogin&sp=";
		Pattern tokenPattern = Pattern.compile(Pattern.quote(infixPrefix) + "(\\d+)");
		Matcher matcher;

		ResultSet urlInfixes = executeQuerySql(con, dbHelper, "SELECT DISTINCT(urlinfix) FROM shortlink WHERE token IS NULL");
		while (urlInfixes.next())
		{
			final String infix = urlInfixes.getString(1);
			matcher = tokenPattern.matcher(infix);
			// matches() needs the whole infix to fit, so extra characters after the digits prevent
			// a match.
			if (matcher.matches())
			{
				// infix matches the search pattern, fill values
				int evaluationId = Integer.parseInt(matcher.group(1));

				// check if id exists
				pstmSelectId.setInt(1, evaluationId);
				ResultSet results = pstmSelectId.executeQuery();
				// Only ids present in evaluation are written, so the later foreign key holds.
				if (results.next())
				{
					pstmFillInfixId.setInt(1, evaluationId);
					pstmFillInfixId.setString(2, infix);
					pstmFillInfixId.executeUpdate();
				}
			}
		}
	}
}
