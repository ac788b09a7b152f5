/*
 * Wraps a JDBC ResultSet so that reads never throw SQLException. Each getter catches the exception
 * and returns a fallback: an empty string, false, 0, an epoch Date or Timestamp, or null. Errors
 * go to the owning PreparedStatementWrapper when one was supplied, so they appear in its
 * hasException; otherwise they go straight to ErrorReporter. Values can be read by 1-based index
 * or by column name.
 */
package SourceFile;

import java.io.InputStream;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.jetbrains.annotations.NonNls;

public class ResultSetWrapper
{
	private ResultSet resultSet;
	private PreparedStatementWrapper statement;

	ResultSetWrapper()
	{
	}

	/**
	 * With no statement, errors are reported only to ErrorReporter and are not recorded in any
	 * lastException.
	 */
	public ResultSetWrapper(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public ResultSetWrapper(ResultSet resultSet, PreparedStatementWrapper statement)
	{
		this.resultSet = resultSet;
		this.statement = statement;
	}

	private void handleException(SQLException e)
	{
		if (statement != null)
			statement.handleException(e);
		else
			ErrorReporter.notifySqlError(e);
	}

	public boolean next()
	{
		boolean ok;
		try
		{
			ok = resultSet.next();
		}
		catch (SQLException ex)
		{
			handleException(ex);
			// Returning false ends a caller's while (next()) loop on error, exactly as reaching
			// the last row would.
			ok = false;
		}
		return ok;
	}

	public String getString(int index)
	{
		String s;
		try
		{
			s = resultSet.getString(index);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			// On error this returns an empty string, whereas an SQL NULL still comes back as null
			// from getString.
			s = "";
		}
		return s;
	}

	public boolean getBoolean(int index)
	{
		boolean b;
		try
		{
			b = resultSet.getBoolean(index);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			b = false;
		}
		return b;
	}

	public int getInt(int index)
	{
		int i;
		try
		{
			// JDBC getInt returns 0 for SQL NULL, so 0 is ambiguous here; getIntegerByName can
			// tell NULL apart from 0.
			i = resultSet.getInt(index);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			i = 0;
		}
		return i;
	}

	public Timestamp getTimestamp(int index)
	{
		Timestamp ts;
		try
		{
			ts = resultSet.getTimestamp(index);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			// Timestamp(0) is the epoch and serves as a non-null fallback value.
			ts = new Timestamp(0);
		}
		return ts;
	}

	public String getStringByName(@NonNls String columnName)
	{
		String s;
		try
		{
			s = resultSet.getString(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			s = "";
		}
		return s;
	}

	public boolean getBooleanByName(@NonNls String columnName)
	{
		boolean b;
		try
		{
			b = resultSet.getBoolean(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			b = false;
		}
		return b;
	}

	public int getIntByName(@NonNls String columnName)
	{
		int i;
		try
		{
			i = resultSet.getInt(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			i = 0;
		}
		return i;
	}

	public Integer getIntegerByName(@NonNls String name)
	{
		Integer b;
		try
		{
			// getObject is checked first because getInt would turn NULL into 0; the column is
			// therefore read twice.
			if (resultSet.getObject(name) == null)
				b = null;
			else
				b = resultSet.getInt(name);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			// A failure yields 0, not null, so it looks like a stored zero rather than an SQL
			// NULL.
			b = 0;
		}
		return b;
	}

	public Integer getInteger(@NonNls String name)
	{
		return getIntegerByName(name);
	}

	public Date getDateByName(@NonNls String columnName)
	{
		Date sqlDate;
		try
		{
			sqlDate = resultSet.getDate(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			sqlDate = new Date(0);
		}
		return sqlDate;
	}

	public Timestamp getTimestampByName(@NonNls String columnName)
	{
		Timestamp ts;
		try
		{
			ts = resultSet.getTimestamp(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			ts = new Timestamp(0);
		}
		return ts;
	}

	public InputStream getBinaryStreamByName(@NonNls String columnName)
	{
		InputStream is;
		try
		{
			is = resultSet.getBinaryStream(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			is = null;
		}
		return is;
	}

	public Object getObject(int index)
	{
		Object o;
		try
		{
			o = resultSet.getObject(index);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			o = null;
		}
		return o;
	}

	public Object getObjectByName(@NonNls String columnName)
	{
		Object o;
		try
		{
			o = resultSet.getObject(columnName);
		}
		catch (SQLException ex)
		{
			handleException(ex);
			o = null;
		}
		return o;
	}

	/**
	 * Return true if there's a query result field with this name.
	 *
	 * @param columnName name of result 'column'
	 * @return true if this result exists, otherwise false
	 */
	public final boolean hasColumn(@NonNls String columnName)
	{
		try
		{
			// Reading the value serves as the probe. Any SQLException is taken to mean the column
			// is absent and is not passed to handleException.
			resultSet.getObject(columnName);
		}
		catch (SQLException e)
		{
			return false;
		}
		return true;
	}
}
