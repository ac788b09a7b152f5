/*
 * Caches, for one catalog, the set of languages in which questionnaires exist, loaded lazily
 * through the LazyLoadable base from the catalog held in syncRoot. loadData fills the set from two
 * queries: questionnaires whose veranstaltung is linked to the catalog through vatokatalog, and
 * those whose veranstaltung type maps to it through defaultcatalog. hasLanguage calls ensureLoaded
 * before reading, and both save hooks do nothing.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

public final class QuestionnaireLanguageCache extends LazyLoadable {
    private Set languages = new HashSet();

    public QuestionnaireLanguageCache(QuestionCatalog2 p_catalog) {
        super(p_catalog);
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper lSt = null;

        try {
            // Cleared first so a reload replaces earlier results instead of merging with them.
            languages.clear();
            lSt = LOG_CONFIG.prepare("SELECT questionnare.lang FROM questionnare, veranstaltung, vatokatalog WHERE questionnare.veranstaltungid = vatokatalog.veranstaltungid AND veranstaltung.id=questionnare.veranstaltungid AND vatokatalog.fragenkatalog=? " + Initializer.getInstance().getTableSuffix());
            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());
            var lRs = lSt.executeQuery();
            // A query error aborts the load with false; the finally block still closes the open
            // statement.
            if (lSt.hasException()) return false;

            while (lRs.next()) {
                languages.add(Language.getLanguage(lRs.getString(1)));
            }

            // Closed here because lSt is reassigned next, and finally closes only the last
            // statement.
            LOG_CONFIG.closeStatement(lSt);

            // Second, Uni-wide Cats
            lSt = LOG_CONFIG.prepare("SELECT questionnare.lang FROM questionnare, veranstaltung, defaultcatalog WHERE veranstaltung.typ=defaultcatalog.vatyp AND veranstaltung.id=questionnare.veranstaltungid AND defaultcatalog.fragenkatalog=? " + Initializer.getInstance().getTableSuffix());

            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            lRs = lSt.executeQuery();

            if (lSt.hasException()) return false;

            while (lRs.next()) {
                languages.add(Language.getLanguage(lRs.getString(1)));
            }

            return true;
        } finally {
            LOG_CONFIG.closeStatement(lSt);
        }
    }

    @Override
    protected final boolean doSave() {
        return true;
    }

    public final boolean hasLanguage(Language p_what) {
        ensureLoaded();

        // A null language asks whether any questionnaire language exists at all.
        if (p_what == null) {
            if (!languages.isEmpty()) {
                return true;
            }
            return false;
        }

        return languages.contains(p_what);
    }

    @Override
    protected final void onSave(Connection p_con) {
    }
}
