/*
 * Database store for table scoring with sequence scoringseq. It binds the columns for a new
 * Scoring, selects every id sorted by lower-case name, and creates ScoringRecord entities that
 * start with only their id.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class ScoringSequence extends DbEntityStore
{
   final String getSequenceName()
   {
      return "scoringseq";
   }

   private static PreparedStatementWrapper buildInsert( Scoring value )
   {
      PreparedStatementWrapper ps;

      ps=ScoringRecord.database.getPreparedStatement("INSERT INTO scoring (id, name, description, expression, typ, lastModification) VALUES (?,?,?,?,?,?)");
      ps.setString(2,value.name);
      ps.setString(3,(Stuff.nullToEmpty(value.description)));
      ps.setString(4,value.expression);
      // Stores code 1 or 2, which ChoiceType.fromCode turns back into the constant.
      ps.setInt(5,value.choiceType.code);
      // touchModification also sets the Scoring's own field to the current time, so the stored
      // value and the object match.
      ps.setTimestamp(6,value.touchModification());

      return ps;
   }

   final PreparedStatementWrapper prepareSelect( Subject untilSubject )
   {
      PreparedStatementWrapper ps;

      ps=ScoringRecord.database.getPreparedStatement("SELECT id FROM scoring ORDER BY LOWER(name)");

      return ps;
   }

   final PreparedStatementWrapper prepareInsert( Object value )
   {
      return buildInsert((Scoring) value);
   }

   public final Loadable createEntity( Object key )
   {
      Integer id;
      ScoringRecord result;

      id=(Integer) key;

      result=new ScoringRecord();
      result.data.scoringId = id;
      result.dispose();

      return result;
   }

}
