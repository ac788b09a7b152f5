/*
 * Keeps the per-language title and content of a web box, stored in webboxi18n rows keyed by
 * webboxid and lang, in three structures: translations mirrors the database, pendingTranslations
 * holds unsaved edits, removedLanguages holds unsaved deletions. Reads merge them, with a removal
 * hiding a language and a pending entry overriding the stored one. setTranslation only records
 * edits and marks the store modified; doSave writes them as UPDATE, INSERT or DELETE and folds the
 * results into translations. loadData rebuilds translations from the database, and onSave removes
 * every row of the box through the given connection.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class WebboxTranslationStore extends LazyLoadable {
    /**
     * Texts as last read from or written to the database.
     */
    private HashMap translations = new HashMap();
    /**
     * Edits not yet saved, keyed by language.
     */
    private HashMap pendingTranslations = new HashMap();
    /**
     * Languages marked for deletion; takes precedence over both maps on read.
     */
    private HashSet removedLanguages = new HashSet();

    public WebboxTranslationStore(BoxFactory box) {
        super(box);
    }

    @Override
    protected final boolean loadData() {
        BoxFactory box;
        // Without an owner or an owner id there is nothing to read; this counts as success and
        // leaves the maps as they are.
        if (this.syncRoot == null || ((box = (BoxFactory) this.syncRoot).idName.id == null)) {
            return true;
        }
        PreparedStatementWrapper statement = null;
        try {
            // Pending edits and removals are dropped too, so a reload discards unsaved changes.
            this.translations.clear();
            this.pendingTranslations.clear();
            this.removedLanguages.clear();
            statement = LOG_CONFIG.getPreparedStatement("SELECT * FROM webboxi18n WHERE webboxid=?");
            statement.setInt(1, ((BoxFactory) this.syncRoot).idName.id.intValue());
            ResultSetWrapper rs = statement.executeQuery();
            // On a query error the load fails with all three maps already empty.
            if (statement.hasException()) {
                return false;
            }
            while (rs.next()) {
                // A repeated language in the result keeps the last row read.
                Language language = Language.getLanguage(rs.getStringByName("lang"));
                String title = rs.getStringByName("title");
                String content = rs.getStringByName("content");
                this.translations.put(language, new TranslationEntry(title, content));
            }
            return true;
        } finally {
            LOG_CONFIG.returnPreparedStatement(statement);
        }
    }

    @Override
    protected final boolean doSave() {
        // Iterates over a copy of the keys because the loop removes entries from
        // pendingTranslations, which would otherwise break the iteration.
        HashSet pending;
        (pending = new HashSet()).addAll(this.pendingTranslations.keySet());
        PreparedStatementWrapper updateStatement = null;
        PreparedStatementWrapper insertStatement = null;
        PreparedStatementWrapper deleteStatement = null;
        try {
            for (Language language : (HashSet<Language>) pending) {
                TranslationEntry current = (TranslationEntry) this.pendingTranslations.get(language);
                TranslationEntry stored = (TranslationEntry) this.translations.get(language);
                // A null pending entry becomes a removal handled in the second loop.
                if (current == null) {
                    this.removedLanguages.add(language);
                    this.pendingTranslations.remove(language);
                } else if (!current.equals(stored)) {
                    // A stored text means the row exists and is updated; otherwise a row is
                    // inserted. Each statement is prepared at most once and reused for later
                    // languages.
                    if (stored != null) {
                        if (updateStatement == null) {
                            updateStatement = LOG_CONFIG.getPreparedStatement("UPDATE webboxi18n SET title=?,content=? WHERE webboxid=? AND lang=?");
                        }
                        TranslationEntry currentCopy = current;
                        updateStatement.setString(1, current.title);
                        TranslationEntry currentCopy2 = current;
                        updateStatement.setString(2, current.content);
                        updateStatement.setInt(3, ((BoxFactory) this.syncRoot).idName.id.intValue());
                        updateStatement.setString(4, language.getTwoLetterCode());
                        updateStatement.executeUpdate();
                        // On failure the method stops; this language and any not yet handled stay
                        // pending for a later save.
                        if (updateStatement.hasException()) {
                            return false;
                        }
                    } else {
                        if (insertStatement == null) {
                            insertStatement = LOG_CONFIG.getPreparedStatement("INSERT INTO webboxi18n (webboxid,lang,title,content) VALUES (?,?,?,?)");
                        }
                        insertStatement.setInt(1, ((BoxFactory) this.syncRoot).idName.id.intValue());
                        insertStatement.setString(2, language.getTwoLetterCode());
                        TranslationEntry currentCopy = current;
                        insertStatement.setString(3, current.title);
                        TranslationEntry currentCopy2 = current;
                        insertStatement.setString(4, current.content);
                        insertStatement.executeUpdate();
                        if (insertStatement.hasException()) {
                            return false;
                        }
                    }
                    // After a successful write the edit becomes the stored text.
                    this.pendingTranslations.remove(language);
                    this.translations.put(language, current);
                } else {
                    this.pendingTranslations.remove(language);
                }
            }
            // A copy again, since removals are taken out of removedLanguages during the loop.
            HashSet removedCopy;
            (removedCopy = new HashSet()).addAll(this.removedLanguages);
            for (Language language : (HashSet<Language>) removedCopy) {
                // A language never stored has no row, so the removal is simply forgotten.
                if (this.translations.get(language) == null) {
                    this.removedLanguages.remove(language);
                } else {
                    if (deleteStatement == null) {
                        deleteStatement = LOG_CONFIG.getPreparedStatement("DELETE FROM webboxi18n WHERE webboxid=? AND lang=?");
                    }
                    deleteStatement.setInt(1, ((BoxFactory) this.syncRoot).idName.id.intValue());
                    deleteStatement.setString(2, language.getTwoLetterCode());
                    deleteStatement.executeUpdate();
                    // On failure the language stays in both translations and removedLanguages, so
                    // a later save retries the delete.
                    if (deleteStatement.hasException()) {
                        return false;
                    }
                    this.translations.remove(language);
                    this.removedLanguages.remove(language);
                }
            }
            return true;
        } finally {
            // Returns only the statements that were actually prepared.
            if (updateStatement != null) {
                LOG_CONFIG.returnPreparedStatement(updateStatement);
            }
            if (insertStatement != null) {
                LOG_CONFIG.returnPreparedStatement(insertStatement);
            }
            if (deleteStatement != null) {
                LOG_CONFIG.returnPreparedStatement(deleteStatement);
            }
        }
    }

    /**
     * Precedence: a pending removal hides the language, then an unsaved edit wins, then the stored
     * text; otherwise null. Example: with German stored and setTranslation(German, null) called,
     * this returns null both before and after the save.
     */
    public final TranslationEntry getTranslation(Language language) {
        ensureLoaded();
        if (this.removedLanguages.contains(language)) {
            return null;
        }
        if (this.pendingTranslations.containsKey(language)) {
            return (TranslationEntry) this.pendingTranslations.get(language);
        }
        if (!this.translations.containsKey(language)) {
            return null;
        }
        return (TranslationEntry) this.translations.get(language);
    }

    /**
     * A null entry marks the language for removal and drops any edit; a non-null entry cancels an
     * earlier removal. The store is marked modified even when nothing differs.
     */
    public final void setTranslation(Language language, TranslationEntry entry) {
        ensureLoaded();
        if (entry == null) {
            this.pendingTranslations.remove(language);
            this.removedLanguages.add(language);
        } else {
            this.removedLanguages.remove(language);
            this.pendingTranslations.put(language, entry);
        }
        markModified();
    }

    /**
     * With an owner id, deletes every webboxi18n row of the owning box through the caller's
     * connection, with the id appended to the SQL; the maps are not touched. Any throwable is
     * rethrown unchanged via sneakyThrow.
     */
    @Override
    protected final void onSave(Connection connection) {
        try {
            BoxFactory box;
            if ((box = (BoxFactory) this.syncRoot).idName.id == null) {
                return;
            }
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate(new StringBuilder("DELETE FROM webboxi18n WHERE webboxid=").append(((BoxFactory) this.syncRoot).idName.id).toString());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stored and pending languages minus removals, ordered by a TreeSet, so Language must have a
     * natural ordering.
     */
    public final SortedSet getLanguages() {
        ensureLoaded();
        SortedSet languages;
        (languages = new TreeSet()).addAll(this.translations.keySet());
        languages.addAll(this.pendingTranslations.keySet());
        languages.removeAll(this.removedLanguages);
        return languages;
    }

    public final Map getAllTranslations() {
        ensureLoaded();
        // Builds a new map each call: stored texts, overlaid by pending edits, then minus
        // removals.
        Map all;
        (all = new HashMap()).putAll(this.translations);
        all.putAll(this.pendingTranslations);
        for (Language language : (HashSet<Language>) this.removedLanguages) {
            all.remove(language);
        }
        return all;
    }

    public final Map getTextMap() {
        return getAllTranslations();
    }

    /** A copy of all texts; the entries are immutable, so the copy shares nothing that changes. */
    public final Map duplicate() {
        return getAllTranslations();
    }

    /**
     * Each entry goes through setTranslation, so a null value marks a removal; languages missing
     * from the map are left unchanged.
     */
    public final void setAllTranslations(Map map) {
        for (Language language : (Set<Language>) map.keySet()) {
            setTranslation(language, (TranslationEntry) map.get(language));
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked and the throwable propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
