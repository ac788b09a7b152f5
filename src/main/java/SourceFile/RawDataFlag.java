/*
 * Tells whether any raw data row belongs to an event of the CourseType held as syncRoot, loading
 * the answer through loadData behind ensureLoaded; saving does nothing.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;

public final class RawDataFlag extends LazyLoadable{
    
    private boolean found;
    

    public RawDataFlag(CourseType t) {
        super(t);
    }

    protected final void onSave(Connection c) {
    }

    protected final boolean doSave() {
        return false;
    }

    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            // Unlike the questionnaire check, this needs no vatyp join, since veranstaltung.typ is
            // matched to the type id directly; found stays false on a statement error and becomes
            // true on the first row.
            found = false;
            ps = database.getPreparedStatement("SELECT rawdatavl.id FROM rawdatavl, veranstaltung"
                    +" WHERE veranstaltung.typ=?"
                    +" AND veranstaltung.id=rawdatavl.veranstaltungid "
                    +Initializer.getDbmsSettings().limitClause()
                    );
            ps.setInt(1, ((CourseType)syncRoot).getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) {
                return false;
            }
            found = rs.next();
        } finally {
            database.returnPreparedStatement(ps);
        }
        return true;
    }
    
    public final boolean hasRawData() {
        ensureLoaded();
        return found;
    }

    /** Whether raw data exist (see hasRawData), under the name the course type panels use. */
    public final boolean getTableName() {
        return hasRawData();
    }

    /** Forgets the loaded state, so that the next query reads the database again. */
    public final void invalidate() {
        reset();
    }

}
