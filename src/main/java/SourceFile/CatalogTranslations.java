/*
 * Keeps a catalog's descriptions per language in three parts: the rows as loaded, edits not yet
 * saved, and languages marked for removal. Readers merge these three parts, with removal taking
 * precedence over an edit and an edit over the stored row. doSave writes each edit as an UPDATE or
 * INSERT and each removal as a DELETE, then folds the result back into the stored map. onSave
 * deletes every translation row of the catalog.
 */
package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A mapping of language -> catalog translations
 */
public final class CatalogTranslations extends LazyLoadable {

    /**
     * Holds descriptions as they stand in fragenkatalogi18n, keyed by Language. After a successful
     * save it also reflects the written changes.
     */
    private HashMap translations = new HashMap();

    /**
     * Holds unsaved descriptions per language. setDescription never puts null here; a null value
     * is still read in doSave as a removal.
     */
    private HashMap pendingTranslations = new HashMap();

    /**
     * Languages whose description is to be deleted on the next save.
     */
    private HashSet removedLanguages = new HashSet();
    
    public CatalogTranslations(QuestionCatalog2 owner) {
        super(owner);
    }


    @Override
    protected final boolean loadData() {
        // An owner without an id has no rows yet, so loading counts as successful with empty maps.
        if ((syncRoot == null) || ((QuestionCatalog2) syncRoot).data.id == null) {
            return true;

        }

        PreparedStatementWrapper select = null;

        try {
            // A reload discards unsaved edits and removals along with the old rows.
            translations.clear();
            pendingTranslations.clear();
            removedLanguages.clear();

            String query = "SELECT * FROM fragenkatalogi18n WHERE fragenkatalogid=?";
            select = LOG_CONFIG.prepare(query);
            select.setInt(1, ((QuestionCatalog2) syncRoot).data.id.intValue());

            ResultSetWrapper rs = select.executeQuery();
            // On a query failure the maps stay empty and the load reports false.
            if (select.hasException()) {
                return false;
            }

            while (rs.next()) {
                // The lang column is turned back into a Language, and its description is stored
                // under that key.
                Language lang = Language.getLanguage(rs.getStringByName("lang"));
                translations.put(lang, rs.getStringByName("beschreibung"));
            }
        } finally {
            LOG_CONFIG.close(select);
        }
        return true;
    }

    @Override
    protected final boolean doSave() {
        PreparedStatementWrapper update = null;
        PreparedStatementWrapper insert = null;

        PreparedStatementWrapper delete = null;

        // run through pending descriptions
        HashSet pending = new HashSet();
        // Iterating over a copy lets the loop remove entries from pendingTranslations without
        // breaking the iterator.
        pending.addAll(pendingTranslations.keySet());

        try {
            for (Iterator it = pending.iterator(); it.hasNext();) {
                Language language = (Language) it.next();

                String pendingDescription = (String) pendingTranslations.get(language);
                String originalDescription = (String) translations.get(language);

                // deleted language
                if (pendingDescription == null) {
                    // Moving the language to removedLanguages sends it to the DELETE pass below.
                    removedLanguages.add(language);
                    pendingTranslations.remove(language);
                    continue;
                }

                // something changed
                if (!pendingDescription.equals(originalDescription)) {

                    // update
                    if (originalDescription != null) {
                        // Each statement is prepared at most once per save and reused for every
                        // language that needs it.
                        if (update == null) {
                            update = LOG_CONFIG.prepare("UPDATE fragenkatalogi18n SET beschreibung=? WHERE fragenkatalogid=?"
                                    + " AND lang=?");
                        }

                        update.setString(1, pendingDescription);
                        update.setInt(2, ((QuestionCatalog2) syncRoot).data.id.intValue());
                        update.setString(3, language.getTwoLetterCode());
                        update.executeUpdate();
                        // On failure, save stops and returns false. The languages not yet handled
                        // keep their pending entries for a later attempt, and the finally block
                        // closes the statements.
                        if (update.hasException()) {
                            return false;
                        }
                    }

                    // insert
                    else {
                        if (insert == null) {
                            insert = LOG_CONFIG.prepare("INSERT INTO fragenkatalogi18n "
                                    + "(fragenkatalogid, lang, beschreibung) VALUES (?,?,?)");
                        }

                        insert.setInt(1, ((QuestionCatalog2) syncRoot).data.id.intValue());
                        insert.setString(2, language.getTwoLetterCode());
                        insert.setString(3, pendingDescription);
                        insert.executeUpdate();
                        if (insert.hasException()) {
                            return false;
                        }
                    }

                    // After a successful write, the pending value becomes the stored value. For
                    // example, pending {de:"B"} over stored {de:"A"} ends as stored {de:"B"}.
                    pendingTranslations.remove(language);
                    translations.put(language, pendingDescription);
                }

                // nothing changed: remove from pending list
                else {
                    // An edit equal to the stored text is dropped without touching the database.
                    pendingTranslations.remove(language);
                }
            }

            // remove languages
            HashSet implicitlyDeleted = new HashSet();
            // This is copied for the same reason as the pending set, because successful deletes
            // remove entries from removedLanguages.
            implicitlyDeleted.addAll(removedLanguages);
            for (Iterator it = implicitlyDeleted.iterator(); it.hasNext();) {
                Language language = (Language) it.next();

                // language was not in database
                if (translations.get(language) == null) {
                    // A language with no stored row needs no DELETE, so it is only unmarked.
                    removedLanguages.remove(language);
                    continue;
                }

                // remove from database
                if (delete == null) {
                    delete = LOG_CONFIG.prepare(
                            "DELETE FROM fragenkatalogi18n WHERE fragenkatalogid=? AND lang=?");
                }

                delete.setInt(1, ((QuestionCatalog2) syncRoot).data.id.intValue());
                delete.setString(2, language.getTwoLetterCode());
                delete.executeUpdate();

                if (delete.hasException()) {
                    return false;
                }

                // success
                translations.remove(language);
                // Clearing the mark here keeps the language from being deleted again on the next
                // save.
                removedLanguages.remove(language);

            }

        } finally {
            if (update != null) {
                LOG_CONFIG.close(update);
            }
            if (insert != null) {
                LOG_CONFIG.close(insert);
            }
            if (delete != null) {
                LOG_CONFIG.close(delete);
            }

        }

        return true;
    }


    /**
     * A removal mark wins over an edit, and an edit over the stored text. For example, with stored
     * {en:"A"} and pending {en:"B"}, this returns "B"; after setDescription(en, null) it returns
     * null.
     */
    public final String getDescription(Language language) {
        ensureLoaded();

        // removed language
        if (removedLanguages.contains(language)) {
            return null;
        }

        // get pending translation
        if (pendingTranslations.containsKey(language)) {
            return (String) pendingTranslations.get(language);
        }

        // return original
        if (!translations.containsKey(language)) {
            // This is also null when the language was never described.
            return null;
        }
        
        return (String) translations.get(language);
    }

    /**
     * Null marks the language for deletion and drops any unsaved edit. A non-null text cancels an
     * earlier removal mark. Either way the owner is marked as modified, so doSave runs later.
     */
    public final void setDescription(Language language, String description) {
        ensureLoaded();

        if(description == null)
        {
            pendingTranslations.remove(language);
            removedLanguages.add(language);
        }
        else {
            removedLanguages.remove(language);
            pendingTranslations.put(language, description);
        }

        markModified();
    }


    @Override
    protected final void onSave(Connection con) {
        if (((QuestionCatalog2) syncRoot).data.id == null) {
            return;

        }

        // The id is an Integer, so concatenating it yields a plain numeric literal in the SQL.
        final String delete = "DELETE FROM fragenkatalogi18n WHERE fragenkatalogid=" + ((QuestionCatalog2) syncRoot).data.id;
        try (Statement stmt = con.createStatement()) {
            stmt.executeUpdate(delete);
        } catch (SQLException sqle) {
            // The SQLException leaves onSave unchecked, because the method declares no checked
            // exceptions.
            throw CatalogTranslations.<RuntimeException>sneakyThrow(sqle);
        }

    }

    /**
     * Returns a new sorted set made of the stored and pending languages minus the removed ones.
     * For example, stored {de,en}, pending {fr} and removed {en} give {de,fr}.
     */
    public final SortedSet getLanguages() {
        ensureLoaded();
        SortedSet languages=new TreeSet();
        languages.addAll(translations.keySet());
        languages.addAll(pendingTranslations.keySet());
        languages.removeAll(removedLanguages);
        return languages;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast to T unchecked, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw in front of
        // the call.
        throw (T) thrown;
    }

}
