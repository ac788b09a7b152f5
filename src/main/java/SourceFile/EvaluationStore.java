/*
 * Gives DbEntityStore the parts specific to evaluation rows. It builds the 13-column insert from
 * an EvaluationId record, selects evaluation ids for a subject and names the id sequence. It also
 * creates Evaluation instances for a given id.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class EvaluationStore extends DbEntityStore {

   private static PreparedStatementWrapper insertStatement(EvaluationId newRecord) {
      PreparedStatementWrapper stmt=Evaluation.database.getPreparedStatement("INSERT INTO evaluation "+
         "(id,name,laeuft,fachid,globalevalid,onlinestatus,archived,globalevalnameaddon,grouping,finishdate," +
         "description,note,defaultpqsid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
      // Truncates the name to 60 characters, and the record itself keeps the shortened name.
      newRecord.name=Stuff.truncate(newRecord.name,60);
      stmt.setString(2,newRecord.name);
      stmt.setInt(3,newRecord.type.code);
      stmt.setInt(4,newRecord.subject.getId().intValue());
      // The noneEvaluation marker is stored as SQL NULL rather than as an id.
      if (newRecord.environment==GlobalEvaluation.noneEvaluation) 
         stmt.setNull(5,java.sql.Types.INTEGER);      
      else
         stmt.setInt(5,newRecord.environment.getId().intValue());
      stmt.setInt(6,newRecord.onlineStatus.code);
      // The Boolean is stored as 1 or 0. A null archived value throws when unboxed.
      stmt.setInt(7,newRecord.archived.booleanValue() ? 1: 0);
      stmt.setString(8,newRecord.nameAddon);
      stmt.setStringOrNull(9, newRecord.grouping,true);
      if (newRecord.finishDate==null)
         stmt.setNull(10,java.sql.Types.DATE);
      else
         stmt.setDate(10,new java.sql.Date(newRecord.finishDate.getTime()));
      stmt.setStringOrNull(11,newRecord.description,true);
      stmt.setStringOrNull(12,newRecord.note,true);
      stmt.setIntObject(13,newRecord.defaultPqsId);
      return stmt;
   }

   final PreparedStatementWrapper prepareSelect(Subject sub) {
      PreparedStatementWrapper loadByIdStmt=Evaluation.database.getPreparedStatement("SELECT id FROM evaluation WHERE " +
            "fachid=? AND "+Evaluation.getGlobalEvalCondition()+Evaluation.orderClause);
      loadByIdStmt.setInt(1,sub.getId().intValue());
      return loadByIdStmt;
   }

   final String getSequenceName() {
      return "evalseq";
   }

   final PreparedStatementWrapper prepareInsert(Object newRecord) {
      return insertStatement((EvaluationId)newRecord);
   }

   public final Loadable create(Object key) {
      Integer evalId=(Integer)key;
      Evaluation e=new Evaluation((byte) 0);
      // Sets the id before dispose() is called, so the instance carries its key when it is
      // returned.
      e.evaluationData.id=evalId;
      e.dispose();
      return e;
      
   }
}
