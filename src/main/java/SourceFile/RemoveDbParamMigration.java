package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.jetbrains.annotations.NonNls;

/**
 * Remove db parameter.
 */
public abstract class RemoveDbParamMigration extends Migration
{
	/**
	 * The name is derived from the key; key "x" gives "remove_dbparam_x". Each subclass therefore
	 * needs a distinct key.
	 */
	@Override
	public final String getName()
	{
		return "remove_dbparam_" + getParamKey();
	}

	@NonNls
	protected abstract String getParamKey();

	@Override
	public final void migrate(Connection con, SqlDialect dbHelper, SchemaUpdateDialog context) throws SQLException
	{
		// Deletes every row with that key; no matching row is not an error.
		PreparedStatement pstm = prepareStatement(con, dbHelper, "DELETE FROM resultparam WHERE keyrep=?");
		pstm.setString(1, getParamKey());
		pstm.executeUpdate();
	}
}
