/*
 * Tells DeletionHandler how to delete one DegreeRow. The degree counts as new while its data id is
 * null, and it is checked against va2degree rows. It is removed by one DELETE on the degree table,
 * after which the row is detached in memory.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class DegreeDeletionStrategy implements DeletionStrategy {
    private DegreeRow degree;

    DegreeDeletionStrategy(DegreeRow degreeRow) {
        degree = degreeRow;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isNew() {
        DegreeRow degreeRow = degree;

        return degreeRow.data.id == null;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isReferenced(Connection connection) throws SQLException {
        // The DBMS-specific limit clause keeps the check on va2degree to a single row.
        String dbmsSpecSuffix = Initializer.getDbmsSettings().limitClause();

        String[] sqls = {
                "SELECT * FROM va2degree WHERE degreeid=? " + dbmsSpecSuffix
        };

        return degree.checkNoRowsOn(connection, sqls);
    }

    /** {@inheritDoc} */
    @Override
    public final void deleteDependents(Connection connection) {
        degree.deleteFromDB(connection);
    }

    /** {@inheritDoc} */
    @Override
    public final PreparedStatement[] buildDeleteStatements(Connection connection) throws SQLException {
        Evaluation evaluation = degree.getEvaluation();
        // Resetting degreeIds makes the evaluation read its degree list again, so the removed
        // degree drops out of it.
        evaluation.degreeIds.reset();

        PreparedStatement ps;

        (ps = connection.prepareStatement("DELETE FROM degree WHERE id=?")).setInt(1, degree.getId().intValue());

        return new PreparedStatement[]{ps};
    }

    /** {@inheritDoc} */
    @Override
    public final void afterDelete() {
        DegreeRow degreeRow = degree;
        // Once the id is cleared, isNew reports true, so a later delete on this row returns
        // without touching the database.
        degreeRow.clearId();
        degreeRow.dispose();
    }
}
