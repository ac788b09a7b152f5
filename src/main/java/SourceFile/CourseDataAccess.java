/*
 * Database store for courses. It supplies the sequence name and builds the statements the store
 * base class asks for: a select of course ids per subject and an insert filled from a CourseSpec.
 * The create method builds a Course2 from an id alone.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Types;

final  class CourseDataAccess extends DbEntityStore
{

	@Override
	final String getSequenceName()
	{
		return "veranstaltungseq";
	}

	/**
	 * Binds parameters 2 through 22 from the spec; the id placeholder 1 is not bound in this
	 * method. The name is first cut to 100 characters, which also changes the spec object itself.
	 */
	private static PreparedStatementWrapper buildInsert(CourseSpec courseparameters)
	{
		courseparameters.name = Stuff.truncate(courseparameters.name, 100);
		PreparedStatementWrapper dbs;
		(dbs = Course2.db.prepare("INSERT INTO veranstaltung (id, NAME, kvvid, categoryid, resultpublic, evalid, dozentid, webboxid, typ, onlinerunstatus, participants, free1, free2, free3, free4, free5, free6, free7, free8, free9, free10, pqsid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")).setString(2, courseparameters.name);
		dbs.setString(3, courseparameters.kvvId);
		// Optional references are bound as SQL NULL of the column's type when absent, otherwise as
		// the key id of the referenced record.
		if(courseparameters.category == null)
			dbs.setNull(4, Types.INTEGER);
		else
			dbs.setInt(4, courseparameters.category.key.id.intValue());
		dbs.setBoolean(5, courseparameters.resultsPublic);
		dbs.setInt(6, courseparameters.evaluation.evaluationData.id.intValue());
		if(courseparameters.lecturer == null)
			dbs.setNull(7, Types.INTEGER);
		else
			dbs.setInt(7, courseparameters.lecturer.key.id.intValue());
		if(courseparameters.webBox == null)
			dbs.setNull(8, Types.INTEGER);
		else
			dbs.setInt(8, courseparameters.webBox.key.id.intValue());
		// CourseType.NULL_TYPE stands for no type and is stored as NULL.
		if(!courseparameters.courseType.equals(CourseType.NULL_TYPE))
			dbs.setInt(9, courseparameters.courseType.recordData.id.intValue());
		else
			dbs.setNull(9, Types.INTEGER);
		EvaluationType e;
		// The run status is stored through its linked evaluation type's code, or as a SMALLINT
		// NULL when it has none.
		if((e = courseparameters.runStatus.linkedState) == null)
			dbs.setNull(10, Types.SMALLINT);
		else
			dbs.setInt(10, e.code);
		dbs.setInt(11, courseparameters.participants);
		dbs.setNullableString(12, courseparameters.free1);
		dbs.setNullableString(13, courseparameters.free2);
		dbs.setNullableString(14, courseparameters.free3);
		dbs.setNullableString(15, courseparameters.free4);
		dbs.setNullableString(16, courseparameters.free5);
		dbs.setNullableString(17, courseparameters.free6);
		dbs.setNullableString(18, courseparameters.free7);
		dbs.setNullableString(19, courseparameters.free8);
		dbs.setNullableString(20, courseparameters.free9);
		dbs.setNullableString(21, courseparameters.free10);
		if(courseparameters.settingOverride == null)
			dbs.setNull(22, Types.INTEGER);
		else
			dbs.setInt(22, courseparameters.settingOverride.id.intValue());
		return dbs;
	}

	@Override
	final PreparedStatementWrapper prepareSelect(Subject subject)
	{
		PreparedStatementWrapper dbs;
		(dbs = Course2.db.prepare("SELECT v.id FROM veranstaltung v,evaluation z WHERE v.evalid=z.id AND z.fachid=? ORDER BY NAME")).setInt(1, subject.key.id.intValue());
		return dbs;
	}

	@Override
	final PreparedStatementWrapper prepareInsert(Object obj)
	{
		return buildInsert((CourseSpec)obj);
	}

	@Override
	public final Loadable create(Object obj)
	{
		// obj must be an Integer id; the course gets only that id before dispose is called and it
		// is returned.
		Course2 course = new Course2((byte)0);
		course.data.id = (Integer)obj;
		course.dispose();
		return course;
	}
}
