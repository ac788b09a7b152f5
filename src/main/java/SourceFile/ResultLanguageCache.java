/*
 * Caches, for one catalog, which languages occur in submitted results and in pending
 * questionnaires, each split into all linked veranstaltung rows and those of the current
 * evaluation. The LazyLoadable base supplies ensureLoaded and the catalog as syncRoot; loadData
 * fills the four sets with up to eight queries, and the query methods call ensureLoaded before
 * reading. The evaluation-scoped queries run only once the matching overall set is non-empty.
 * Saving does nothing and reports success.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

public final class ResultLanguageCache extends LazyLoadable {
    /**
     * Languages of raw results for veranstaltung rows linked to the catalog through vatokatalog or
     * through their type's defaultcatalog entry; holds just null when no context is active.
     */
    private Set resultLanguages   = new HashSet();

    /**
     * Same two sources as resultLanguages, but read from pendingquestionnaire.
     */
    private Set pendingLanguages = new HashSet();
    /**
     * Result languages limited to veranstaltung rows of the current evaluation; filled only when
     * resultLanguages is non-empty.
     */
    private Set evalLanguages     = new HashSet();
    /**
     * Pending languages limited to the current evaluation; filled only when pendingLanguages is
     * non-empty.
     */
    private Set pendingEvalLanguages = new HashSet();

    public ResultLanguageCache(QuestionCatalog2 p_catalog) {
        super(p_catalog);
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper lSt = null;

        try {
            // All four sets are cleared so a reload starts from scratch rather than adding to
            // earlier contents.
            resultLanguages.clear();
            pendingLanguages.clear();
            evalLanguages.clear();
            pendingEvalLanguages.clear();

            // Without an active context every language matches.
            if (!AppContext.isInitialized()) {
                // A null entry acts as a wildcard: hasResults and hasPending treat a set
                // containing null as matching every language, and the null-language checks see a
                // non-empty set.
                resultLanguages.add(null);
                pendingLanguages.add(null);
                evalLanguages.add(null);
                pendingEvalLanguages.add(null);
                return true;
            }

            // First, ask the raw results for this catalog
            lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM rawdatavl WHERE veranstaltungid IN " +
                                       " (SELECT veranstaltungid FROM vatokatalog " +
                                       "    WHERE fragenkatalog=?)");

            // syncRoot is cast back to the catalog type to bind its id to the single placeholder.
            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            var lRs = lSt.executeQuery();

            // On a query error the load stops and returns false; the finally block closes the
            // statement still open.
            if (lSt.hasException()) return false;

            while (lRs.next()) {
                resultLanguages.add(Language.getLanguage(lRs.getString(1)));
            }

            // Each statement is closed before lSt is reassigned, since finally closes only the
            // last one.
            LOG_CONFIG.closeStatement(lSt);

            // Second, Uni-wide Cats
            lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM rawdatavl WHERE veranstaltungid IN " +
                                        " (SELECT veranstaltung.id FROM veranstaltung, vatyp, defaultcatalog" +
                                        "    WHERE veranstaltung.typ=vatyp.id" +
                                        "      AND vatyp.id = defaultcatalog.vatyp" +
                                        "      AND defaultcatalog.fragenkatalog=?)");



            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            lRs = lSt.executeQuery();

            if (lSt.hasException()) return false;

            while (lRs.next()) {
                resultLanguages.add(Language.getLanguage(lRs.getString(1)));
            }

            // Skipping is harmless: the two evaluation queries select subsets of the veranstaltung
            // rows of the first two, so an empty resultLanguages means they would find nothing.
            if (!resultLanguages.isEmpty()) {
                // The current evaluation's id narrows the next two queries to its veranstaltung
                // rows.
                final Evaluation lEval = AppContext.getCurrentEvaluation();

                // Closed inside the branch because the branch reuses lSt; when the branch is
                // skipped, the close after it handles the second statement.
                LOG_CONFIG.closeStatement(lSt);

                // Third, all TINs that have this catalog in an evaluation
                lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM rawdatavl WHERE veranstaltungid IN " +
                         " (SELECT vatokatalog.veranstaltungid FROM vatokatalog, veranstaltung" +
                         "    WHERE vatokatalog.fragenkatalog=?" +
                         "      AND vatokatalog.veranstaltungid=veranstaltung.id" +
                         "      AND veranstaltung.evalid=?)");

                lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());
                lSt.setInt(2, lEval.getId().intValue());

                lRs = lSt.executeQuery();
                if (lSt.hasException()) return false;

                while (lRs.next()) {
                    evalLanguages.add(Language.getLanguage(lRs.getString(1)));
                }

                LOG_CONFIG.closeStatement(lSt);

                // Fourth, Uni-wide questionnaires without TINs
                lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM rawdatavl WHERE veranstaltungid IN " +
                                                 " (SELECT veranstaltung.id FROM veranstaltung, vatyp, defaultcatalog" +
                                                 "    WHERE veranstaltung.evalid=?" +
                                                 "      AND veranstaltung.typ=vatyp.id" +
                                                 "      AND vatyp.id = defaultcatalog.vatyp" +
                                                 "      AND defaultcatalog.fragenkatalog=?)");
                // Placeholder order is reversed compared to the previous query, evaluation id
                // first and catalog id second, matching the SQL text.
                lSt.setInt(1, lEval.getId().intValue());
                lSt.setInt(2, ((QuestionCatalog2) syncRoot).getId().intValue());

                lRs = lSt.executeQuery();

                if (lSt.hasException()) return false;
                while (lRs.next()) {
                    evalLanguages.add(Language.getLanguage(lRs.getString(1)));
                }
            }

            // Closes whichever statement ran last: the second query's if the branch was skipped,
            // otherwise the fourth's.
            LOG_CONFIG.closeStatement(lSt);

            // NOW checking pendings
            // First, ask the pending questionnaires for this catalog
            lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM pendingquestionnaire WHERE veranstaltungid IN " +
                                       " (SELECT veranstaltungid FROM vatokatalog " +
                                       "    WHERE fragenkatalog=?)");

            // The pending pass mirrors the result pass step for step, reading pendingquestionnaire
            // instead of rawdatavl.
            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            var lPeRs = lSt.executeQuery();

            if (lSt.hasException()) return false;

            while (lPeRs.next()) {
                pendingLanguages.add(Language.getLanguage(lPeRs.getString(1)));
            }

            LOG_CONFIG.closeStatement(lSt);

            // Second, Uni-wide Cats
            lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM pendingquestionnaire WHERE veranstaltungid IN " +
                                        " (SELECT veranstaltung.id FROM veranstaltung, vatyp, defaultcatalog" +
                                        "    WHERE veranstaltung.typ=vatyp.id" +
                                        "      AND vatyp.id = defaultcatalog.vatyp" +
                                        "      AND defaultcatalog.fragenkatalog=?)");

            lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());

            lPeRs = lSt.executeQuery();

            if (lSt.hasException()) return false;

            while (lPeRs.next()) {
                pendingLanguages.add(Language.getLanguage(lPeRs.getString(1)));
            }

            // As above, the evaluation queries for pending questionnaires run only if some pending
            // language was found.
            if (!pendingLanguages.isEmpty()) {
                final Evaluation lEval = AppContext.getCurrentEvaluation();

                LOG_CONFIG.closeStatement(lSt);

                // Third, all TINs that have this catalog in an evaluation
                lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM pendingquestionnaire WHERE veranstaltungid IN " +
                         " (SELECT vatokatalog.veranstaltungid FROM vatokatalog, veranstaltung" +
                         "    WHERE vatokatalog.fragenkatalog=?" +
                         "      AND vatokatalog.veranstaltungid=veranstaltung.id" +
                         "      AND veranstaltung.evalid=?)");

                lSt.setInt(1, ((QuestionCatalog2) syncRoot).getId().intValue());
                lSt.setInt(2, lEval.getId().intValue());

                lPeRs = lSt.executeQuery();

                if (lSt.hasException()) return false;

                while (lPeRs.next()) {
                    pendingEvalLanguages.add(Language.getLanguage(lPeRs.getString(1)));
                }

                LOG_CONFIG.closeStatement(lSt);

                // Fourth, Uni-wide questionnaires without TINs
                lSt = LOG_CONFIG.prepare("SELECT DISTINCT(lang) FROM pendingquestionnaire WHERE veranstaltungid IN " +
                                                 " (SELECT veranstaltung.id FROM veranstaltung, vatyp, defaultcatalog" +
                                                 "    WHERE veranstaltung.evalid=?" +
                                                 "      AND veranstaltung.typ=vatyp.id" +
                                                 "      AND vatyp.id = defaultcatalog.vatyp" +
                                                 "      AND defaultcatalog.fragenkatalog=? " + Initializer.getInstance().getTableSuffix() + ")");
                lSt.setInt(1, lEval.getId().intValue());
                lSt.setInt(2, ((QuestionCatalog2) syncRoot).getId().intValue());

                lPeRs = lSt.executeQuery();
                if (lSt.hasException()) return false;
                while (lPeRs.next()) {
                    pendingEvalLanguages.add(Language.getLanguage(lPeRs.getString(1)));
                }
            }

            // Reaching here means every query ran without the wrapper reporting an exception.
            return true;
        } finally {
            // Closes the last prepared statement on every exit, including the early false returns.
            LOG_CONFIG.closeStatement(lSt);
        }
    }

    /**
     * The cache only reads, so both save hooks do nothing and doSave reports success.
     */
    @Override
    protected final boolean doSave() {
        return true;
    }

    public final boolean hasResults(Language p_language) {
        ensureLoaded();

        // A null language asks whether any result exists; with no active context the set holds
        // null and so counts as non-empty.
        if (p_language == null) {
            return !resultLanguages.isEmpty();
        }

        // A set containing null, as filled without an active context, matches every language;
        // otherwise only an exact member matches.
        return (resultLanguages.contains(null) | resultLanguages.contains(p_language));
    }

    public final boolean hasEvaluationResults(Language p_language) {
        ensureLoaded();
        // True when the evaluation-scoped queries found a language, which needs resultLanguages to
        // be non-empty first, or when no context is active.
        return !evalLanguages.isEmpty();
    }

    public final boolean hasAnyResults() {
        return hasResults(null);
    }
    public final boolean hasAnyPending() {
        return hasPending(null);
    }

    public final boolean hasPending(Language p_language) {
        ensureLoaded();

        // Null asks for any pending questionnaire; a stored null entry, from an inactive context,
        // matches every specific language.
        if (p_language == null) {
            return !pendingLanguages.isEmpty();
        }

        return (pendingLanguages.contains(null) || pendingLanguages.contains(p_language));
    }

    @Override
    protected final void onSave(Connection p_con) {
    }
}
