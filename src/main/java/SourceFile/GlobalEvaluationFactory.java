/*
 * Supplies GlobalEvaluation with new rows and with the instances its cache hands out.
 * prepareInsert casts its argument to EvaluationData and builds the INSERT from it,
 * getSequenceName returns the sequence name, and create(key) builds an instance holding only the
 * id and disposes it. Selecting by parent is not supported.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class GlobalEvaluationFactory extends DbEntityStore {
    private static PreparedStatementWrapper buildInsertStatement(EvaluationData data) {
        // The Stuff.truncate results (limits 60 and 500) are stored back into data, so the
        // caller's EvaluationData changes as well.
        data.name = Stuff.truncate(data.name, 60);
        data.description = Stuff.truncate(data.description, 500);
        // Only parameters 2 to 7 are bound here; parameter 1, the id, is left unset by this
        // method.
        PreparedStatementWrapper statement;
        (statement = GlobalEvaluation.database.getPreparedStatement("INSERT INTO globalevaluation (id, name,fromdate,todate,description,locked,preset) VALUES (?,?,?,?,?,?,?)")).setString(2, data.name);
        // A null date is bound as SQL NULL; otherwise a java.sql.Date with the same millisecond
        // value.
        statement.setDate(3, data.fromDate == null ? null : new java.sql.Date(data.fromDate.getTime()));
        statement.setDate(4, data.toDate == null ? null : new java.sql.Date(data.toDate.getTime()));
        statement.setString(5, data.description);
        statement.setInt(6, data.locked ? 1 : 0);
        statement.setInt(7, data.preset ? 1 : 0);
        return statement;
    }

    @Override
    final PreparedStatementWrapper prepareSelect(Subject parent) {
        throw new java.lang.UnsupportedOperationException();
    }

    @Override
    final String getSequenceName() {
        return "globevseq";
    }

    @Override
    final PreparedStatementWrapper prepareInsert(Object p) {
        return buildInsertStatement((EvaluationData) p);
    }

    /**
     * The key must be an Integer, otherwise the cast throws ClassCastException; the id is set
     * before dispose is called.
     */
    @Override
    public final Loadable create(Object key) {
        Integer globalEvaluationID = (Integer) key;
        GlobalEvaluation evaluation;
        (evaluation = new GlobalEvaluation((byte) 0)).data.id = globalEvaluationID;
        evaluation.dispose();
        return evaluation;
    }
}
