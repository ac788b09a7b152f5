/*
 * Prepares the INSERT for a Category2 under the categoryseq sequence and creates Category
 * instances from a key; selecting is not supported and throws.
 */
package SourceFile;

import de.talvano.common.Stuff;

/**
 * simples Category-DAO-Objekt mit ID
 *
 */
final class CategoryInserter extends DbEntityStore
{
	
  /**
   *
   * Baut das INSERT-Statement für Category
   *
   * @param category das Objekt mit den aktuellen Daten
   */
  private static PreparedStatementWrapper insertCategory (Category2 category)
  {
    PreparedStatementWrapper prep;
    ResultSetWrapper res;
    int sequence;
    // Names are cut to 50 characters before the insert, and the cut value is written back into the
    // passed object.
    category.name = Stuff.truncate (category.name, 50);
    // A sequence of -1 means none was chosen, so the next value follows the current maximum: a
    // stored maximum of 7 gives 8.
    if (category.sequence == -1)
    {
      res = Category.db.query ("SELECT MAX(reihenfolge) FROM category");
      res.next ();
      sequence = res.getInt (1) + 1;
    }
    else
    {
      sequence = category.sequence;
    }
    prep = Category.db.prepare ("INSERT INTO category (id,name,evalid,reihenfolge) " +
        "VALUES (?,?,?,?)");
    prep.setString (2, category.name);
    prep.setInt (3, category.evaluation.getId ().intValue ());
    prep.setInt (4, sequence);
    return prep;
  }

  @Override
  final PreparedStatementWrapper prepareSelect (Subject syncRoot)
    {
    throw new UnsupportedOperationException ();
  }

  @Override
  final String getSequenceName ()
    {
    return "categoryseq";
  }

  @Override
  final PreparedStatementWrapper prepareInsert (Object syncRoot)
    {
    return insertCategory ((Category2) syncRoot);
  }

  @Override
  public final Loadable create(Object key)
    {
    // The key must be an Integer; any other type fails this cast.
    Integer localKey = (Integer) key;
    Category instance =new Category();
    instance.data.id = localKey;
    instance.dispose();
    return instance;
  }
}
