/*
 * Answers whether any questionnaire belongs to an event of the CourseType held as syncRoot,
 * loading the answer through loadData behind ensureLoaded; saving does nothing.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;

/**
 * Loads a flag if a questionnaires exists for an event type.
 *
 */
public final class QuestionnaireFlag extends LazyLoadable{
    
    private boolean found;
    

    public QuestionnaireFlag(CourseType t) {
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
            // found is cleared before the query, so a statement error returns false with found
            // still false; the first returned row sets it true, so one questionnaire on any event
            // of the type is enough.
            found = false;
            ps = LOG_CONFIG.getPreparedStatement("SELECT questionnare.id FROM vatyp, veranstaltung, questionnare "
                    +" WHERE vatyp.id=? "
                    +" AND veranstaltung.typ=vatyp.id "
                    +" AND veranstaltung.id=questionnare.veranstaltungid"
                    +Initializer.getDbmsSettings().limitClause()
                    );
            ps.setInt(1, ((CourseType)syncRoot).getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (ps.hasException()) {
                return false;
            }
            found = rs.next();
        } finally {
            LOG_CONFIG.returnPreparedStatement(ps);
        }
        return true;
    }
    
    public final boolean hasQuestionnaire() {
        ensureLoaded();
        return found;
    }

}
