package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Die in LazyLoadable genannten Methoden stehen auch hier zur Verfügung.
 */
public final class IndicatorTranslations extends LazyLoadable {
    /**
     * Alle Namen in allen Sprachen, mit der Sprache als Schlüssel.  Diese Werte
     * entsprechen dem Stand in der Datenbank.
     */
    private HashMap translations = new HashMap();
    
    /**
     * Alle vorübergehenden Namen in allen Sprachen, mit der Sprache als
     * Schlüssel.  Beim Speichern mit {@link #doSave()} werden diese
     * Übersetzungen in die DB geschrieben und zu {@link #translations}
     * hinzugefügt. Die {@link #pendingNames} haben also Vorrang bei
     * {@link #getName(Language)}.
     *
     * <p>Die {@link #pendingNames} bestehen aus zwei verschiedenen Gruppen von
     * Namen:
     *
     * <ul>
     *
     * <li>Änderungen von bereits bestehenden Übersetzungen</li>
     *
     * <li>Neue Übersetzungen</li>
     *
     * </ul>
     */
    private HashMap pendingNames = new HashMap();
    
    /**
     * Eine Liste von Sprachen, die entfernt/ignoriert werden sollen.
     */
    private HashSet removedLanguages = new HashSet();
    
    /**
     * Erzeugt eine neue {@link IndicatorTranslations}-Instanz für den
     * angegebenen Indikator.
     */
    public IndicatorTranslations(IndicatorItem indicator) {
        super(indicator);
    }
    
    @Override
    protected final boolean loadData() {
        // Without an owner or a stored indicator id there are no rows to read, so this counts as a
        // successful load and leaves the maps untouched.
        if(syncRoot==null) {
            return true;
        }
        if(((IndicatorItem) syncRoot).data.id==null) {
            return true;
        }
        // Laden der Daten
        PreparedStatementWrapper pstmt = null;
        
        try {
            // Clearing all three maps also discards unsaved names and removals made before this
            // load.
            translations.clear();
            pendingNames.clear();
            removedLanguages.clear();
            
            pstmt = database.prepareStatement("SELECT * FROM indikatori18n WHERE indikatorid=?");
            
            pstmt.setInt(1, ((IndicatorItem) syncRoot).data.id.intValue());
            
            ResultSetWrapper rs = pstmt.executeQuery();
            // On a failed query the maps stay empty and false is returned.
            if(pstmt.hasException()) {
                return false;
            }
            
            while(rs.next()) {
                Language lang = Language.getLanguage(rs.getStringByName("lang"));
                String name = rs.getStringByName("name");
                // If several rows share a language, the last row read wins.
                translations.put(lang, name);
            }
        }
        finally {
            database.closeStatement(pstmt);
        }
        
        return true;
    }
    
    @Override
    protected final boolean doSave() {
        // Auf Änderungen und Neuerungen prüfen
        HashSet languages = new HashSet();
        // The loop works on a copy because it removes entries from pendingNames; iterating its key
        // set directly would throw ConcurrentModificationException.
        languages.addAll(this.pendingNames.keySet());
        
        PreparedStatementWrapper updateStatement = null;
        PreparedStatementWrapper insertStatement = null;
        PreparedStatementWrapper pstmt2 = null;
        
        try {
            for(Iterator langIter = languages.iterator(); langIter.hasNext();) {
                Language lang = (Language) langIter.next();
                String newDescription = (String) pendingNames.get(lang);
                String dbDescription = (String) translations.get(lang);
                // Prüfen, ob der Eintrag entfernt werden muss.
                if(newDescription==null) {
                    removedLanguages.add(lang);
                    pendingNames.remove(lang);
                    continue;
                }
                
                // An unchanged name needs no statement and is just dropped from the pending names.
                if(newDescription.equals(dbDescription)) {
                    // Stimmt bereits mit der Datenbankversion überein
                    pendingNames.remove(lang);
                    continue;
                }
                else if(dbDescription!=null) {
                    // Übersetzung wurde bereits in die Datenbank geschrieben.
                    // UPDATE Statement
                    if(updateStatement==null) {
                        // The statement is prepared on first need and reused for every further
                        // language.
                        updateStatement = database.prepareStatement("UPDATE indikatori18n SET name=? WHERE indikatorid=? AND lang=?");
                    }
                    updateStatement.setString(1, newDescription);
                    updateStatement.setInt(2, ((IndicatorItem) syncRoot).data.id.intValue());
                    updateStatement.setString(3, lang.getTwoLetterCode());
                    updateStatement.executeUpdate();
                    if(updateStatement.hasException()) {
                        // Returning here leaves this language and all later ones in pendingNames,
                        // so a later save retries them; languages already written have moved to
                        // translations.
                        return false;
                    }
                }
                else {
                    // Neu anlegen
                    if(insertStatement==null) {
                        insertStatement = database.prepareStatement("INSERT INTO indikatori18n (indikatorid, lang, name) VALUES (?,?,?)");
                    }
                    insertStatement.setInt(1, ((IndicatorItem) syncRoot).data.id.intValue());
                    insertStatement.setString(2, lang.getTwoLetterCode());
                    insertStatement.setString(3, newDescription);
                    
                    insertStatement.executeUpdate();
                    
                    if(insertStatement.hasException()) {
                        return false;
                    }
                }
                
                // Pending Namen bearbeitet
                pendingNames.remove(lang);
                // translations is updated only after the statement succeeded, so it keeps matching
                // the database.
                translations.put(lang, newDescription);
            }
            
            // Namen löschen
            HashSet removedDescriptions2 = new HashSet();
            // The loop works on a copy for the same reason as above, since it removes from
            // removedLanguages.
            removedDescriptions2.addAll(this.removedLanguages);
            
            for(Iterator langIter = removedDescriptions2.iterator(); langIter.hasNext();) {
                Language lang = (Language) langIter.next();
                String dbDescription = (String) translations.get(lang);
                // A language that was never stored needs no DELETE; only its mark is dropped.
                if(dbDescription==null) {
                    removedLanguages.remove(lang);
                    continue;
                }
                
                // Eintrag muss entfernt werden
                if(pstmt2==null) {
                    pstmt2 = database.prepareStatement("DELETE FROM indikatori18n WHERE indikatorid=? AND lang=?");
                }
                pstmt2.setInt(1, ((IndicatorItem) syncRoot).data.id.intValue());
                pstmt2.setString(2, lang.getTwoLetterCode());
                pstmt2.executeUpdate();
                if(pstmt2.hasException()) {
                    return false;
                }
                
                translations.remove(lang);
                removedLanguages.remove(lang);
            }
            
            return true;
        }
        finally {
            if(updateStatement!=null) {
                database.closeStatement(updateStatement);
            }
            if(insertStatement!=null) {
                database.closeStatement(insertStatement);
            }
            
            if(pstmt2!=null) {
                database.closeStatement(pstmt2);
            }
            
        }
    }
    
    // Daten abfragen
    /**
     * Ermittelt den in der angegebenen Sprache hinterlegten Namen. Sollte für
     * diese Sprache keine Übersetzung verfügbar sein, wird <CODE>null</CODE>
     * zurückgegeben.
     */
    public final String getName(Language language) {
        
        ensureLoaded();
        
        // A removal hides both pending and stored names, and a pending name hides the stored one.
        if(removedLanguages.contains(language)) {
            return null;
        }
        else if(pendingNames.containsKey(language)) {
            return (String) pendingNames.get(language);
        }
        else {
            if(!translations.containsKey(language)) {
                return null;
            }
            
            return (String) translations.get(language);
        }
    }
    
    /**
     * Legt eine neue Übersetzung für diesen Indikator fest. Bei
     * <CODE>name</CODE> ist <CODE>null</CODE> möglich, um die Übersetzung für
     * diese Sprache zu löschen.
     */
    public final void setName(Language language, String name) {
        ensureLoaded();
        
        // After this a language is in at most one of pendingNames and removedLanguages.
        if(name==null) {
            pendingNames.remove(language);
            removedLanguages.add(language);
        }
        else {
            removedLanguages.remove(language);
            pendingNames.put(language, name);
        }
        markModified();
    }
    
    @Override
    protected final void onSave(Connection con) {
        try {
            if((((IndicatorItem) syncRoot).data.id)==null) {
                return;
            }
            else {
                // Alle Übersetzungen dieses Indikators aus der Datenbank entfernen
                Statement stmt = con.createStatement();
                try {
                    // Deletes every row of this indicator, whatever pending names or removals are
                    // held.
                    stmt.executeUpdate("DELETE FROM indikatori18n WHERE indikatorid="+((IndicatorItem) syncRoot).data.id);
                }
                finally {
                    stmt.close();
                }
            }
        }
        catch(java.lang.Throwable t) {
            // Any Throwable, including SQLException, propagates unchanged without being declared.
            throw rethrow(t);
        }
        
    }
    
    /**
     * Liefert alle Sprachen, für die eine Übersetzung vorliegt, sortiert.
     */
    public final SortedSet getLanguages() {
        ensureLoaded();
        
        SortedSet result = new TreeSet();
        result.addAll(translations.keySet());
        result.addAll(pendingNames.keySet());
        // Removed languages are left out even while their rows still exist; TreeSet sorts by the
        // natural ordering of Language.
        result.removeAll(removedLanguages);
        return result;
    }
    
    /**
     * Wirft die übergebene Ausnahme unverändert weiter, auch wenn sie nicht
     * deklariert ist.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception passes without a throws
        // clause. The method never returns; the RuntimeException return type lets callers write
        // "throw rethrow(t)".
        throw (T) thrown;
    }
}
