/*
 * Deletion strategy for one Category, working on the id in its data. It reports the category as
 * new while that id is null and probes the veranstaltung table for a course using the id. It
 * builds the single DELETE of the category row and leaves dependent removal to the category
 * itself. Afterwards it clears the id, disposes the category and dispatches a reload.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class CategoryDeleter implements DeletionStrategy
  {
  private Category category;

  CategoryDeleter (Category category)
    {
    this.category = category;
  }

  @Override
  public final boolean isNew ()
    {
    return category.data.id == null;
  }

  @Override
  public final boolean isReferenced (Connection db) throws SQLException
    {
    try (PreparedStatement state = db.prepareStatement (
        "SELECT id FROM veranstaltung WHERE categoryid=? " + Initializer.getDbmsSettings ().limitClause ()))
      {
      state.setInt (1, category.data.id);
      try (ResultSet result = state.executeQuery ())
        {
        return !result.next ();// TRUE when no result
      }
    }
  }

  @Override
  public final PreparedStatement[] buildDeleteStatements (Connection db) throws SQLException
    {
    PreparedStatement delete = db.prepareStatement ("DELETE FROM category WHERE id=?");
    // The id must be non-null here, because unboxing a null Integer into setInt throws.
    delete.setInt (1, category.data.id);
    return new PreparedStatement[]
            {
              delete
            };
  }

  @Override
  public final void deleteDependents (Connection db)
    {
    category.deleteFromDB (db);
  }

  @Override
  public final void afterDelete ()
    {
    category.clearId ();
    category.dispose ();
    DataChangeDispatcher.dispatch(new ReloadHandler());
  }
}
