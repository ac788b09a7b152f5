package SourceFile;

import java.sql.SQLException;

/**
 * Callback for SQL Errors.
 */
public interface SqlErrorHandler {

    /**
     * SQL Error occured
     */
    public void onSqlError(SQLException sqle);
    
    
    /**
     * Same as onSqlError, but with a caller-supplied message.
     */
    public void onSqlErrorWithMessage(String msg, SQLException sqle);
}
