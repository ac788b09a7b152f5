/*
 * Loads per-language min and max labels of an answer range from table antwortrangei18n on demand,
 * with the owning AnswerRange2 held as syncRoot to supply the key. getMinMaxByLanguage calls
 * ensureLoaded before returning the map. doSave always refuses, while onSave deletes the range's
 * rows on the connection it is given.
 */
package SourceFile;

import de.talvano.common.Language;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

final class AnswerRangeI18n extends LazyLoadable {
    /**
     * Language to TextPair(min, max); a language with no rows gets no entry.
     */
    private HashMap minMaxByLanguage = new HashMap();
    public AnswerRangeI18n(AnswerRange2 ar) {
        super(ar);
    }

    @Override
    protected final boolean loadData() {

        PreparedStatementWrapper ps = null;
        try {
            minMaxByLanguage.clear();

            ps = LOG_CONFIG.prepareStatement("SELECT * FROM antwortrangei18n WHERE antwortrangeid=?");
            // The owning range must have a key; a null key throws NullPointerException at
            // intValue.
            ps.setInt(1, ((AnswerRange2) syncRoot).data.key.intValue());
            ResultSetWrapper resultSet = ps.executeQuery();
            // On a query failure this returns false and leaves the map empty.
            if (ps.hasException()) return false;

            while (resultSet.next()) {
                // When two rows share a language, the later one wins.
                minMaxByLanguage.put(Language.getLanguage(resultSet.getStringByName("lang")), new TextPair(resultSet.getStringByName("min"), resultSet.getStringByName("max")));
            }
        } finally {
            // Runs on every path, including the early return.
            LOG_CONFIG.closeStatement(ps);
        }
        return true;
    }

    @Override
    protected final boolean doSave() {
        throw new UnsupportedOperationException("AntwortRange is immutable");
    }

    final HashMap getMinMaxByLanguage() {
        ensureLoaded();
        return minMaxByLanguage;
    }

    @Override
    @SneakyThrows
    protected final void onSave(Connection c) {

        AnswerRange2 ar;
        // Without a key there are no stored rows to delete.
        if ((ar = (AnswerRange2) syncRoot).data.key == null) return;

        AnswerRange2 ar2;
        try (Statement st = c.createStatement()) {
            // SQL exceptions escape unchecked through SneakyThrows.
            st.executeUpdate("DELETE FROM antwortrangei18n WHERE antwortrangeid=" + (ar2 = (AnswerRange2) syncRoot).data.key);
        }
    }

    @Override
    protected final boolean needsRefresh() {
        return false;
    }

}
