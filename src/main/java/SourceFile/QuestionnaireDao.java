/*
 * Database side of Questionnaire. It names the id sequence, builds the insert from a
 * QuestionnaireData, and creates id-only Questionnaire objects for the cache. Selecting by subject
 * is not supported and throws.
 */
package SourceFile;

import java.sql.Timestamp;
import java.sql.Types;

final class QuestionnaireDao extends DbEntityStore
{

	@Override
	final String getSequenceName()
	{
		return "questionnareseq";
	}

	private static PreparedStatementWrapper buildInsert(QuestionnaireData qd)
	{
		// Parameter 1, the id, isn't bound here. The XML is stored as given, without the encoding
		// createSaveStatement applies.
		PreparedStatementWrapper pstmt = Questionnaire.database.getPreparedStatement("INSERT INTO questionnare (id,veranstaltungid,xmlstring,type,genericid,lang,printdate,pagecount) VALUES (?,?,?,?,?,?,?,?)");
		pstmt.setInt(2, qd.event.getId().intValue());
		pstmt.setString(3, qd.xml);
		pstmt.setInt(4, qd.type.value);
		if (qd.genericRef == null)
			pstmt.setNull(5, Types.INTEGER);
		else
			pstmt.setInt(5, qd.genericRef.getId().intValue());
		pstmt.setString(6, qd.language.getTwoLetterCode());
		if (qd.printDate == null)
		{
			pstmt.setNull(7, Types.TIMESTAMP);
		} else
		{
			pstmt.setTimestamp(7, new Timestamp(qd.printDate.longValue()));
		}
		pstmt.setInt(8, qd.pageCount);
		return pstmt;
	}

	@Override
	final PreparedStatementWrapper prepareSelect(Subject subject)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	final PreparedStatementWrapper prepareInsert(Object data)
	{
		return buildInsert((QuestionnaireData)data);
	}

	@Override
	public final Loadable create(Object id)
	{
		Integer intId = (Integer)id;
		// Only the id is set and dispose is called before the object is returned. The row's values
		// are read later, once a getter calls ensureLoaded.
		Questionnaire quest = new Questionnaire((byte)0);
		quest.data.id = intId;
		quest.dispose();
		return quest;
	}
}
