/*
 * Database store for table sekretariat with sequence sekretariatseq. It binds a new row's location
 * and subject id, selects one subject's ids sorted by lower-case location, and creates Secretariat
 * entities that start with only their id.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class SecretariatSequence extends DbEntityStore
{
   final String getSequenceName()
   {
      return "sekretariatseq";
   }

   private static PreparedStatementWrapper buildInsert( SecretariatData row )
   {
      PreparedStatementWrapper ps;

      // The caller's row.location is overwritten with Stuff.truncate's result before it is bound.
      row.location=Stuff.truncate(row.location, 50);

      ps=Secretariat.database.getPreparedStatement("INSERT INTO sekretariat (id,ort,fachid) VALUES (?,?,?)");

      ps.setString(2,row.location);
      // A row without a subject, or a subject without an id, throws NullPointerException here.
      ps.setInt(3,row.subject.getId().intValue());

      return ps;
   }

   final PreparedStatementWrapper prepareSelect( Subject untilSubject )
   {
      PreparedStatementWrapper ps;

      ps=Secretariat.database.getPreparedStatement("SELECT id FROM sekretariat "+
                                                   "WHERE fachid=? ORDER BY LOWER(ort)");

      ps.setInt(1,untilSubject.getId().intValue());

      return ps;
   }

   final PreparedStatementWrapper prepareInsert( Object row )
   {
      return buildInsert((SecretariatData)row);
   }

   public final Loadable createEntity( Object key )
   {
      Integer id;
      Secretariat result;

      id=(Integer)key;

      // The package constructor gives the entity a fresh row; the id set here is what readRow and
      // getId rely on.
      result=new Secretariat((byte) 0);
      result.data.secretariatId=id;
      result.dispose();

      return result;
   }

}
