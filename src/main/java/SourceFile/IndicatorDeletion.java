/*
 * Supplies, for deleting one indicator, the check whether it is stored, the row delete statement,
 * the dependent delete and the cleanup afterwards. All of these act on the same IndicatorItem.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Delete hooks that DeletionHandler runs for one IndicatorItem.
 */
final class IndicatorDeletion implements DeletionStrategy {
    private IndicatorItem indicator;


    IndicatorDeletion(IndicatorItem indicator) {
        this.indicator = indicator;
    }


    public final boolean isNew() {
        // An indicator without an id has no row yet, so nothing needs deleting in the database.
        return indicator.data.id == null;
    }


    public final boolean isReferenced(Connection connection) {
        return true;
    }


    public final PreparedStatement[] buildDeleteStatements(Connection connection) throws SQLException {
        // Only the indikator row itself is deleted here; dependent rows go through
        // deleteDependents.
        final PreparedStatement deleteIndicator = connection.prepareStatement("DELETE FROM indikator WHERE id=?");
        deleteIndicator.setInt(1, indicator.getId().intValue());

        return new PreparedStatement[] { deleteIndicator };
    }


    public final void deleteDependents(Connection connection) {
        // Delegates dependent rows to the indicator's own deleteFromDB on the same connection.
        indicator.deleteFromDB(connection);
    }


    public final void afterDelete() {
        // The id is cleared first, so isNew reports true for this indicator afterwards. Listeners
        // are then notified through DataChangeDispatcher.
        indicator.clearId();
        indicator.dispose();
        DataChangeDispatcher.dispatch(new QuietHandler());
    }
}
