/*
 * Removes a question catalog through the DeletionStrategy steps. buildDeleteStatements runs the
 * catalog's own DELETE and the cascade on its top block, then returns no statements. afterDelete
 * uses the cascade result to finish its work, resets the evaluation's catalog list, drops the id,
 * disposes the catalog and dispatches a change notice.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class CatalogDeleteOp implements DeletionStrategy
{
    /**
     * Set only by buildDeleteStatements and read in afterDelete, so afterDelete needs that call to
     * have run first.
     */
    private PostDeletable postDelete;
    private QuestionCatalog2 catalog;

    CatalogDeleteOp(QuestionCatalog2 catalog)
    {
        this.catalog = catalog;
    }

    @Override
    public final boolean isNew()
    {
        // A catalog without an id has never been stored.
        return catalog.data.id == null;
    }

    @Override
    public final boolean isReferenced(Connection con) throws SQLException
    {
        // Reports a reference exactly when checkLinkages returns null.
        return catalog.checkLinkages(con) == null;
    }

    @Override
    public final PreparedStatement[] buildDeleteStatements(Connection con) throws SQLException
    {
        PreparedStatement delete;

        delete = con.prepareStatement("DELETE FROM fragenkatalog WHERE id=?");
        try
        {
            delete.setInt(1, catalog.data.id);

            delete.executeUpdate();
            postDelete=QuestionBlock.deleteCascade(con, catalog.getTopBlock().data.id);
        }
        finally
        {
            // Closed even when the update or the cascade throws.
            delete.close();
        }

        // The deletes have already run above, so no statements are handed back for execution.
        return new PreparedStatement[0];
    }

    @Override
    public final void deleteDependents(Connection con)
    {
        catalog.deleteFromDB(con);
    }

    @Override
    public final void afterDelete()
    {
        postDelete.afterDelete();


        catalog.getEvaluation().catalogs.reset();

        catalog.clearId();
        catalog.dispose();

        // notify
        DataChangeDispatcher.dispatch(CloseHandler.getInstance());
    }

}
