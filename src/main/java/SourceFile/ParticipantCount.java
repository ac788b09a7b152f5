package SourceFile;

import java.sql.Connection;

final class ParticipantCount extends LazyLoadable {
    private int count;

    public ParticipantCount(Evaluation evaluation) {
        super(evaluation);
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement(
                    "SELECT COUNT(*) FROM participant WHERE projectid=?"
            );
            ps.setInt(1, ((Evaluation) owner).getId());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) return false;
            rs.next();
            count = rs.getInt(1);
        } finally {
            database.returnPreparedStatement(ps);
        }
        return true;
    }

    /**
     * Liefert die Anzahl der Teilnehmer.
     */
    public final int getCount() {
        ensureLoaded();
        return count;
    }

    @Override
    protected final void onSave(Connection connection) {
    }
}
