package SourceFile;

import java.sql.SQLException;

/**
 * {@link SqlErrorHandler} that adds every SQL exception to the error list of its {@link ImportContext}.
 */
final class SqlExceptionCollector implements SqlErrorHandler
{
    private ImportContext collector;


    SqlExceptionCollector(ImportContext collector)
    {
        super();
        this.collector = collector;
    }


    @Override
    public final void onSqlErrorWithMessage(String message, SQLException e)
    {
        collector.errors.add(e);
    }


    @Override
    public final void onSqlError(SQLException e)
    {
        collector.errors.add(e);
    }

}
