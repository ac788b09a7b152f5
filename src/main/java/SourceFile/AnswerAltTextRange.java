/*
 * Loads an answer range's alternative answer texts from table antwortalt on demand and groups them
 * by Language, then by AnswerCode. The owning AnswerRange2 is held as syncRoot and supplies the
 * key for the query. getAltTexts calls ensureLoaded before returning the map. doSave always
 * refuses, while onSave deletes the range's rows on the connection it is given.
 */
package SourceFile;

import de.talvano.common.Language;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

final class AnswerAltTextRange extends LazyLoadable {

    /**
     * Language to a map from AnswerCode to text; cleared and rebuilt on each load.
     */
    private Map altTexts = new HashMap();
    public AnswerAltTextRange(AnswerRange2 ar) {
        super(ar);
    }

    @Override
    protected final boolean loadData() {

        PreparedStatementWrapper ps = null;
        try {
            altTexts.clear();
            // The canonical language always gets an entry, even with no rows, so a lookup for it
            // finds an empty map rather than null.
            altTexts.put(Language.CANONICAL_LANGUAGE, new HashMap());

            ps = LOG_CONFIG.prepareStatement("SELECT * FROM antwortalt WHERE antwortrangeid=?");
            // The owning range must already have a key; a null key throws NullPointerException at
            // intValue.
            ps.setInt(1, ((AnswerRange2) syncRoot).data.key.intValue());
            ResultSetWrapper resultSet = ps.executeQuery();
            // On a query failure this returns false before the loop, and the map then holds only
            // the empty canonical entry.
            if (ps.hasException()) return false;

            while (resultSet.next()) {

                Language lang = Language.getLanguage(resultSet.getStringByName("lang"));
                // Creates the inner map the first time a language appears. A second row with the
                // same language and type overwrites the first, and an unknown type makes
                // AnswerCode.fromCode throw IllegalArgumentException.
                if (altTexts.get(lang) == null) altTexts.put(lang, new HashMap());

                Map langSet;
                (langSet = (Map) altTexts.get(lang)).put(AnswerCode.fromCode(resultSet.getIntByName("type")), resultSet.getStringByName("text"));
            }
        } finally {
            LOG_CONFIG.closeStatement(ps);
        }
        return true;
    }

    @Override
    protected final boolean doSave() {
        throw new UnsupportedOperationException("AntwortRange is immutable");
    }

    final Map getAltTexts() {
        ensureLoaded();
        return altTexts;
    }

    @Override
    @SneakyThrows
    protected final void onSave(Connection c) {

        AnswerRange2 ar;
        // A range without a key can have no stored rows, so there is nothing to delete.
        if ((ar = (AnswerRange2) syncRoot).data.key == null) return;

        AnswerRange2 ar2;
        try (Statement st = c.createStatement()) {
            // SQL exceptions escape unchecked through SneakyThrows.
            st.executeUpdate("DELETE FROM antwortalt WHERE antwortrangeid=" + (ar2 = (AnswerRange2) syncRoot).data.key);
        }
    }

    @Override
    protected final boolean needsRefresh() {
        return false;
    }
}
