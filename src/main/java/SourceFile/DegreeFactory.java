/*
 * Builds degree rows for the shared cache. Inserts take the name, short name and evaluation id
 * from DegreeData, and create turns a cache key into a DegreeRow holding that id.
 */
package SourceFile;

final class DegreeFactory extends DbEntityStore {
    private static PreparedStatementWrapper buildInsert(DegreeData degreeData) {
        // Parameter 1, the id, is not set here; the other three come from the data and its
        // evaluation.
        PreparedStatementWrapper ps = DegreeRow.db4.getPreparedStatement("INSERT INTO degree (id,NAME,shortname,evalid) VALUES (?,?,?,?)");
        ps.setString(2, degreeData.name);
        ps.setString(3, degreeData.shortName);
        Evaluation evaluation = degreeData.evaluation;
        ps.setInt(4, evaluation.evaluationData.id.intValue());

        return ps;
    }

    /** {@inheritDoc} */
    @Override
    final String getSequenceName() {
        return "degreeseq";
    }

    /** {@inheritDoc} */
    @Override
    final PreparedStatementWrapper prepareSelect(Subject fach) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    final PreparedStatementWrapper prepareInsert(Object obj) {
        return buildInsert((DegreeData) obj);
    }

    /** {@inheritDoc} */
    @Override
    public final Loadable create(Object key) {
        Integer id = (Integer) key;
        DegreeRow degreeRow;
        (degreeRow = new DegreeRow((byte) 0)).data.id = id;
        degreeRow.dispose();
        return degreeRow;
    }
}
