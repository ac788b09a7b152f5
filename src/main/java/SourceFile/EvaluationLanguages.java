/*
 * Holds the ordered list of languages of one evaluation, loaded lazily from evaluationlanguages
 * sorted by place. getLanguages returns a read-only view. setLanguages replaces the list only when
 * it differs and then marks the object modified. doSave rewrites the rows by deleting those of the
 * evaluation and inserting one per language, numbered by list order. onSave, given an outside
 * connection, only deletes the rows.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

final class EvaluationLanguages extends LazyLoadable {
    /**
     * Mutable backing list. Callers see it only through an unmodifiable view, which also reflects
     * later reloads.
     */
    private List languages = new ArrayList(2);

    public EvaluationLanguages(Evaluation evaluation) {
        super(evaluation);
    }

    final List getLanguages() {
        ensureLoaded();
        return Collections.unmodifiableList(languages);
    }

    @Override
    protected final boolean loadData() {
        PreparedStatementWrapper ps = null;
        try {
            ps = LOG_CONFIG.getPreparedStatement(
                    "SELECT lang FROM evaluationlanguages WHERE evaluationid=? ORDER BY place"
            );
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ResultSetWrapper rs = ps.executeQuery();

            if (ps.hasException()) return false;

            // The list is cleared only after a successful query, so a failed load keeps the
            // previous languages.
            languages.clear();
            while (rs.next()) {
                languages.add(Language.getLanguage(rs.getStringByName("lang")));
            }
        } finally {
            LOG_CONFIG.returnPreparedStatement(ps);
        }
        return true;
    }

    @Override
    public final boolean doSave() {
        PreparedStatementWrapper ps = null;
        try {
            // Delete followed by insert replaces the stored list; an empty list leaves no rows.
            ps = LOG_CONFIG.getPreparedStatement("DELETE FROM evaluationlanguages WHERE evaluationid=?");
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            ps.executeUpdate();
            if (ps.hasException()) return false;
            LOG_CONFIG.returnPreparedStatement(ps);

            ps = LOG_CONFIG.getPreparedStatement(
                    "INSERT INTO evaluationlanguages (evaluationid, lang, place) VALUES (?,?,?)"
            );
            // The evaluation id is bound once and stays set for every insert; only language and
            // place change per row.
            ps.setInt(1, ((Evaluation) syncRoot).getId());
            int place = 1;
            for (Iterator iterator = languages.iterator(); iterator.hasNext(); ) {
                Language language = (Language) iterator.next();
                ps.setString(2, language.getTwoLetterCode());
                // Example: a list of de and en gives the rows (de, 1) and (en, 2).
                ps.setInt(3, place++);
                ps.executeUpdate();
                // A failed insert stops the loop and returns false, leaving the rows already
                // inserted in place.
                if (ps.hasException()) return false;
            }
        } finally {
            LOG_CONFIG.returnPreparedStatement(ps);
        }
        return true;
    }

    public final void setLanguages(List langs) {
        ensureLoaded();
        // List equality compares elements in order, so the same languages in a new order also
        // count as a change.
        if (!languages.equals(langs)) {
            languages.clear();
            languages.addAll(langs);
            markModified();
        }
    }

    @Override
    @SneakyThrows(SQLException.class)
    protected final void onSave(Connection connection) {
        // try-with-resources closes the statement. SneakyThrows lets SQLException escape without a
        // throws clause.
        try (PreparedStatement delps = connection.prepareStatement(
                "DELETE FROM evaluationlanguages WHERE evaluationid=?"
        )) {
            delps.setInt(1, ((Evaluation) syncRoot).evaluationData.id);
            delps.executeUpdate();
        }
    }

}
