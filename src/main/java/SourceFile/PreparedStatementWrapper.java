/*
 * Wraps a JDBC PreparedStatement so callers never receive SQLException. Each setter, each execute
 * method and getConnection catches the exception, passes it to handleException and returns a
 * neutral fallback such as EmptyResultSet, 0, false or null. Callers therefore bind and run a
 * whole sequence of calls and then check hasException or hasFailed. executeQuery passes this
 * wrapper to the ResultSetWrapper it creates, so read errors on the results are recorded here as
 * well.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Wraps a PreparedStatement; SQL exceptions are logged and recorded instead of thrown.
 */
public class PreparedStatementWrapper
{
	private static final Logger log = Logger.getLogger(PreparedStatementWrapper.class);

	private PreparedStatement statement;
	String sql;
	/**
	 * Once set, this field is never cleared in this class, so hasException stays true for the rest
	 * of the wrapper's life.
	 */
	public SQLException lastException;
	/**
	 * Counts only successful executeQuery and executeUpdate calls; execute() does not increment
	 * it.
	 */
	int executeCount;
	/**
	 * Used only when Database.timingEnabled is set, and then holds the elapsed milliseconds of the
	 * latest successful executeQuery or executeUpdate.
	 */
	long lastDuration;

	public PreparedStatementWrapper(PreparedStatement statement, String sql)
	{
		this.statement = statement;
		this.sql = sql;
	}

	@Override
	public String toString()
	{
		String stmString;
		if (statement == null)
			stmString = "PreparedStatement is null";
		else
			stmString = statement.toString();

		return "PreparedStatement.toString()=\"" + stmString + "\"; SQL=\"" + sql + '\"';
	}

	/**
	 * Package-private so ResultSetWrapper can route its read errors here. A newer exception
	 * overwrites any earlier one, and each exception is both logged and passed to ErrorReporter.
	 */
	final void handleException(SQLException e)
	{
		lastException = e;
		log.error("SQL-Exception: " + statement, e);
		ErrorReporter.notifySqlError(e);
	}

	public final boolean hasException()
	{
		if (lastException != null)
			return true;
		else
			return false;
	}

	/**
	 * A failed query returns an EmptyResultSet rather than null.
	 */
	public final ResultSetWrapper executeQuery()
	{
		ResultSetWrapper rsw;
		try
		{
			// lastDuration briefly holds the start time and is replaced by the elapsed
			// milliseconds only after the query returns.
			if (Database.timingEnabled) lastDuration = System.currentTimeMillis();
			rsw = new ResultSetWrapper(statement.executeQuery(), this);
			if (Database.timingEnabled) lastDuration = System.currentTimeMillis() - lastDuration;
			executeCount++;
		}
		catch (SQLException e)
		{
			handleException(e);
			// The caller always gets a non-null wrapper back and can tell this failure apart only
			// through hasException.
			rsw = new EmptyResultSet();
		}
		return rsw;
	}

	public final int executeUpdate()
	{
		int i;
		try
		{
			if (Database.timingEnabled) lastDuration = System.currentTimeMillis();
			if (log.isDebugEnabled()) log.debug(sql);
			i = statement.executeUpdate();
			if (Database.timingEnabled) lastDuration = System.currentTimeMillis() - lastDuration;
			executeCount++;
		}
		catch (SQLException e)
		{
			handleException(e);
			// A successful update that touches no rows also returns 0, so callers need
			// hasException to tell the two cases apart.
			i = 0;
		}
		return i;
	}

	public final void setNull(int parameterIndex, int sqlType)
	{
		try
		{
			statement.setNull(parameterIndex, sqlType);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setBoolean(int parameterIndex, boolean x)
	{
		try
		{
			statement.setBoolean(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setInt(int parameterIndex, int x)
	{
		try
		{
			statement.setInt(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setIntObject(int parameterIndex, Integer x)
	{
		try
		{
			// Unboxing a null Integer would throw a NullPointerException, so null is bound as SQL
			// NULL of type INTEGER.
			if(x != null)
				statement.setInt(parameterIndex, x);
			else
				statement.setNull(parameterIndex, Types.INTEGER);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setInteger(int parameterIndex, Integer x)
	{
		setIntObject(parameterIndex, x);
	}

	public final void setString(int parameterIndex, String x)
	{
		try
		{
			if (log.isDebugEnabled()) log.debug("string #" + parameterIndex + ": " + x);
			statement.setString(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setStringOrNull(int parameterIndex, String x, boolean nullEmpty)
	{
		try
		{
			// Stuff.isEmpty, given the nullEmpty flag, decides whether x counts as empty; an empty
			// value is bound as VARCHAR NULL.
			if (!Stuff.isEmpty(x, nullEmpty))
				statement.setString(parameterIndex, x);
			else
				statement.setNull(parameterIndex, Types.VARCHAR);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setNullableString(int parameterIndex, String x)
	{
		try
		{
			if (x == null)
				statement.setNull(parameterIndex, Types.VARCHAR);
			else
				statement.setString(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setOptionalString(int parameterIndex, String x)
	{
		setNullableString(parameterIndex, x);
	}

	public final boolean hasFailed()
	{
		return hasException();
	}

	public final void setDate(int parameterIndex, Date x)
	{
		try
		{
			statement.setDate(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setTimestamp(int parameterIndex, Timestamp x)
	{
		try
		{
			statement.setTimestamp(parameterIndex, x);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final void setBinaryStream(int parameterIndex, InputStream x, int length)
	{
		try
		{
			statement.setBinaryStream(parameterIndex, x, length);
		}
		catch (SQLException e)
		{
			handleException(e);
		}
	}

	public final boolean execute()
	{
		boolean ok;
		try
		{
			ok = statement.execute();
		}
		catch (SQLException e)
		{
			handleException(e);
			// Under JDBC, false also means a successful statement whose first result is not a
			// ResultSet, so callers must check hasException.
			ok = false;
		}
		return ok;
	}

	public final Connection getConnection()
	{
		Connection conn;
		try
		{
			conn = statement.getConnection();
		}
		catch (SQLException e)
		{
			handleException(e);
			// On failure this returns null, so callers must handle a null connection.
			conn = null;
		}
		return conn;
	}
}
