/*
 * Supplies the sequence name, the insert statement and the lightweight instances that the
 * indicator cache creates by id. Selecting by subject is not supported and throws.
 */
package SourceFile;

final class IndicatorFactory extends DbEntityStore {

    final String getSequenceName() {
        return "indikatorseq";
    }


    /**
     * Binds name, userid, type, importance, place and lang from the details. The id column is
     * parameter 1 and is not bound here.
     */
    private static PreparedStatementWrapper buildInsert(Evaluation2 details) {
        final PreparedStatementWrapper stmt = IndicatorItem.database.getPreparedStatement("INSERT INTO indikator (id,userid,name,type,importance,place,lang) VALUES (?,?,?,?,?,?,?)");

        // setzen
        stmt.setString(2, details.code);
        stmt.setString(3, details.name);
        stmt.setString(4, details.owner.getCode());

        stmt.setInt(5, details.importance);
        stmt.setInt(6, details.position);
        stmt.setString(7, details.language.getTwoLetterCode());
        return stmt;
    }

    final PreparedStatementWrapper prepareSelect(Subject subject) {
        throw new UnsupportedOperationException();
    }

    final PreparedStatementWrapper prepareInsert(Object param) {
        return buildInsert((Evaluation2)param);
    }


    /**
     * The returned item holds only its id, and dispose is called on it before it is returned.
     */
    public final Loadable create(Object key) {
        final IndicatorItem lightWeight = new IndicatorItem();
        lightWeight.data.id = (Integer)key;
        lightWeight.dispose();
        return lightWeight;
    }
}
