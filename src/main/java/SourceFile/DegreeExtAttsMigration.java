/*
 * Migration that creates the degreeatt table, whose rows pair an integer degree id with a short
 * attid and an unbounded att text. The CREATE TABLE text is assembled from local name variables
 * and run through the inherited executeUpdateSql.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Add extended attribute rep for progs.
 *
 */
public class DegreeExtAttsMigration extends Migration
{
	private static final Logger log = Logger.getLogger(DegreeExtAttsMigration.class);

	@Override
	public final String getName()
	{
		return "degree_ext_atts";
	}

	@Override
	public final Date getDate()
	{
		return new GregorianCalendar(2014, 2, 4, 15, 31, 0).getTime();
	}

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		String sql;
		String tableName, column1Name, column2Name, column3Name;

		tableName = "degreeatt";
		column1Name = "id";
		column2Name = "attid";
		column3Name = "att";

		// The composite primary key (id, attid) allows only one att per attid for each degree. The
		// foreign key names only the degree table, so it targets that table's primary key.
		sql = "CREATE TABLE " + tableName + " (" +
				"    " + column1Name + " INT NOT NULL," +
				"    " + column2Name + " VARCHAR(20) NOT NULL," +
				"    " + column3Name + " VARCHAR NOT NULL," +
				"    CONSTRAINT " + tableName + "_pkey PRIMARY KEY(" + column1Name + "," + column2Name + ")," +
				"    CONSTRAINT " + tableName + "_degree_ref FOREIGN KEY(" + column1Name + ") REFERENCES " + "degree" +
				')';

		executeUpdateSql(con, dbHelper, sql);
	}
}
