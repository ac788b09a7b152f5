/*
 * Keeps the editable text attributes of one owner in the table named at construction, keyed by
 * attribute id and language; syncRoot's data, cast to Integer, is the owner id. Three maps keyed
 * by Language hold the state: stored mirrors the database, pending holds unsaved new texts and
 * removed holds ids marked for deletion. Reads check removed, then pending, then stored. setValue
 * stages edits and marks the object modified, and doSave turns them into UPDATE, INSERT and DELETE
 * statements, moving each success into stored. A reload through loadData discards unsaved edits,
 * and stores that are not language specific file every text under the canonical language.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Klasse stellt die Hauptfunktionalität zur Verwaltung von lokalisierten Strings, die auch veränderbar sind, zur Verfügung.
 */
public  class  LocalizedTextStore extends LazyLoadable {

	private static final Logger logger = Logger.getLogger(LocalizedTextStore.class);

	/**
	 * Only the outer maps are synchronized; the per-language maps and sets created by
	 * getOrCreateMap and getOrCreateSet are plain HashMap and HashSet.
	 */
	private Map stored = Collections.synchronizedMap(new HashMap(8));
	private Map pending = Collections.synchronizedMap(new HashMap(8));
	/**
	 * Unlike stored and pending, the values here are sets of attribute ids, not maps.
	 */
	private Map removed = Collections.synchronizedMap(new HashMap(8));
	/**
	 * Joined straight into every SQL string; the table needs columns id, attid and att, plus lang
	 * when the store is language specific.
	 */
	private String tableName;

	/**
	 * Instantiates a new Localized text store.
	 *
	 * @param basis the basis
	 * @param tab the tab
	 */
	public LocalizedTextStore(AbstractReloadable basis, @NonNls String tab) {
		super(basis);
		tableName=tab;
	}

	/**
	 * Ist sprachabhängig?.
	 *
	 * @return the boolean
	 */
	public boolean isLanguageSpecific() {
		return false;
	}

	/**
	 * Creates and keeps an empty map on first access, so even a read adds the language as a key,
	 * and collectLanguages then reports it with no texts.
	 */
	private static Map getOrCreateMap(Map basis, Language lang) {
		if (basis.get(lang)==null) {
			basis.put(lang,new HashMap());
		}
		return (Map)basis.get(lang);
	}

	private static Set getOrCreateSet(Map basis, Language lang) {
		if (basis.get(lang)==null) {
			basis.put(lang,new HashSet());
		}
		return (Set)basis.get(lang);
	}

	@Override
	protected final boolean loadData() {
		// Without an owner id there is nothing to load; it returns true and leaves the maps
		// untouched.
		if ((syncRoot==null) || (syncRoot.getData()==null))
			return true;
		PreparedStatementWrapper statement=null;
		try {
			// All three maps are cleared before the query runs, so unsaved edits are lost, and a
			// failed query leaves the store empty while returning false.
			stored.clear();
			pending.clear();
			removed.clear();
			statement=LOG_CONFIG.prepareStatement(new StringBuilder().append("SELECT * FROM ").append(tableName).append(" WHERE id=? ").toString());
			statement.setInt(1,((Integer)syncRoot.getData()).intValue());
			ResultSetWrapper rs=statement.executeQuery();
			if (statement.hasException())
				return false;
			while (rs.next()) {
				String attId=rs.getStringByName("attid");
				String text=rs.getStringByName("att");
				Language lang;
				// The lang column is read only for language-specific tables; otherwise every row
				// lands under the canonical language.
				if (isLanguageSpecific())
					lang=Language.getLanguage(rs.getStringByName("lang"));
				else
					lang=Language.CANONICAL_LANGUAGE;
				getOrCreateMap(stored,lang).put(attId,text);
			}
		} finally {
			LOG_CONFIG.closeStatement(statement);
		}
		return true;
	}

	@Override
	protected final boolean doSave() {
		PreparedStatementWrapper updateStatement = null;
		PreparedStatementWrapper insertStatement = null;
		PreparedStatementWrapper deleteStatement = null;
        // Copies the pending ids per language first, because the loop below removes entries from
        // pending while it runs.
        Map pending2 = new HashMap();
        for (Iterator iterator = pending.keySet().iterator(); iterator.hasNext();) {
            Language s = (Language) iterator.next();
            HashSet set = new HashSet();
            set.addAll(((Map) pending.get(s)).keySet());
            pending2.put(s,set);

        }
		try {
			for (Iterator i=pending2.keySet().iterator();i.hasNext();) {
				Language lang=(Language)i.next();
				for (Iterator j=((Set)pending2.get(lang)).iterator();j.hasNext();) {
					String attId=(String)j.next();
					String newText=(String)getOrCreateMap(pending,lang).get(attId);
					String oldText=(String)getOrCreateMap(stored,lang).get(attId);
					// A null pending text is handled as a deletion: the id moves to removed and is
					// deleted in the second pass.
					if (newText == null) {
						getOrCreateSet(removed,lang).add(attId);
						getOrCreateMap(pending,lang).remove(attId);
					} else
						if (!Messages.equalsCollated(newText,oldText)) {
						// A saved text means the row exists and is updated; otherwise a new row is
						// inserted. Each statement is prepared on first need and reused for every
						// later row.
						if (oldText!=null)  {
							if (updateStatement==null) {
								String sql=new StringBuilder().append("UPDATE ").append(tableName).append(" SET att=? WHERE id=? AND attid=?").toString();
								if (isLanguageSpecific())
									sql+= " AND lang=?";
								updateStatement = LOG_CONFIG.prepareStatement(sql);
							}
							updateStatement.setString(1,newText);
							updateStatement.setInt(2,((Integer) syncRoot.getData()).intValue());
							updateStatement.setString(3,attId);
							if (isLanguageSpecific())
								updateStatement.setString(4,lang.getTwoLetterCode());
							updateStatement.executeUpdate();
							// On failure it returns false at once; ids handled earlier are already
							// moved to stored, and the rest stay in pending for a later save.
							if (updateStatement.hasException())
								return false;
						} else {
							if (insertStatement==null) {
								if (isLanguageSpecific())
									insertStatement =LOG_CONFIG.prepareStatement(new StringBuilder().append("INSERT INTO ").append(tableName).append(" (id, attid, att, lang) VALUES (?,?,?,?)").toString());
								else
									insertStatement=LOG_CONFIG.prepareStatement(new StringBuilder().append("INSERT INTO ").append(tableName).append(" (id, attid, att) VALUES (?,?,?)").toString());
							}
							insertStatement.setInt(1,((Integer)syncRoot.getData()).intValue());
							insertStatement.setString(2,attId);
                            // Ids longer than 20 characters are logged as errors but still
                            // inserted.
                            if (attId.length()>20)
                                logger.error(new StringBuilder().append("key too long: ").append(attId).toString());
							insertStatement.setString(3,newText);
							if (isLanguageSpecific())
								insertStatement.setString(4,lang.getTwoLetterCode());
							insertStatement.executeUpdate();
							if (insertStatement.hasException())
								return false;
						}
						// After a successful write the text moves from pending to stored, so the
						// next save does not write it again. Example: with stored empty,
						// setText("a","x") followed by a save inserts the row and leaves stored
						// with a=x and pending empty.
						getOrCreateMap(pending,lang).remove(attId);
						getOrCreateMap(stored,lang).put(attId,newText);
					} else {
						// text is not really new
						getOrCreateMap(pending,lang).remove(attId);
					}
				}
			}
            // Copied for the same reason as pending2, since the loop removes ids from removed.
            Map removed2 = new HashMap();
            for (Iterator iterator = removed.keySet().iterator(); iterator.hasNext();) {
                Language s = (Language) iterator.next();
                HashSet set = new HashSet();
                set.addAll(((Set) removed.get(s)));
                removed2.put(s,set);

            }
			for (Iterator i=removed2.keySet().iterator();i.hasNext();) {
				Language lang=(Language)i.next();
				for (Iterator j=((Set)removed2.get(lang)).iterator();j.hasNext();) {
					String attId=(String)j.next();
					// An id that was never saved needs no DELETE; its deletion mark is simply
					// dropped.
					if (getOrCreateMap(stored,lang).get(attId)==null) {
						getOrCreateSet(removed,lang).remove(attId);
						continue;
					}
					if (deleteStatement==null) {
						String sql=new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE id=? AND attid=?").toString();
						if (isLanguageSpecific())
							sql+=" AND lang=?";
						deleteStatement=LOG_CONFIG.prepareStatement(sql);
					}
					deleteStatement.setInt(1,((Integer)syncRoot.getData()).intValue());
					deleteStatement.setString(2,attId);
					if (isLanguageSpecific())
						deleteStatement.setString(3,lang.getTwoLetterCode());
					deleteStatement.executeUpdate();
					if (deleteStatement.hasException())
						return false;
					// Continuing the example, setText("a",null) followed by a save deletes the row
					// and removes a from both stored and removed.
					getOrCreateMap(stored,lang).remove(attId);
					getOrCreateSet(removed,lang).remove(attId);
				}
			}
		} finally {
			// Closes only the statements that were prepared, also when returning false.
			if (updateStatement!=null) LOG_CONFIG.closeStatement(updateStatement);
			if (insertStatement!=null) LOG_CONFIG.closeStatement(insertStatement);
			if (deleteStatement!=null) LOG_CONFIG.closeStatement(deleteStatement);
		}
		return true;
	}

	/**
	 * Gives back contents in given language.
	 *
	 * @param tag the attr id
	 * @param lang the language
	 * @return the string
	 */
	private String lookup(String tag, Language lang) {
		// A deletion mark hides both a pending and a saved text; otherwise an unsaved text wins
		// over the saved one, and an id found in neither gives null.
		ensureLoaded();
		if (getOrCreateSet(removed,lang).contains(tag))
			return null;
		Map ht=getOrCreateMap(pending,lang);
		if (ht.containsKey(tag))
			return (String)ht.get(tag);
		ht=getOrCreateMap(stored,lang);
		if (ht.containsKey(tag))
			return (String)ht.get(tag);
		return null;
	}

	/**
	 * Gets contents in canonical language
	 *
	 * @param tag the tag to search for
	 *
	 * @return contents or null
	 */
	public String getValue(String tag) {
		return lookup(tag,Language.CANONICAL_LANGUAGE);
	}

	/** The text of the tag in the given language; null when there is none. */
	public String getLocalized(String tag, Language lang) {
		return lookup(tag,lang);
	}

	/**
	 * Public entry point to the package-private setValue.
	 */
	public void setLocalizedValue(String tag, Language lang, String value) {
		setValue(tag,lang,value);
	}

	/**
	 * The texts in the canonical language as a new map from tag to text: saved texts overlaid by
	 * pending ones, without the tags marked for deletion.
	 */
	public Map toMap() {
		ensureLoaded();
		Language lang=Language.CANONICAL_LANGUAGE;
		Map result=new HashMap(getOrCreateMap(stored,lang));
		result.putAll(getOrCreateMap(pending,lang));
		result.keySet().removeAll(getOrCreateSet(removed,lang));
		return result;
	}

	/**
	 * Staging only: null marks the id for deletion and drops any pending text, while any other
	 * value clears the mark and replaces the pending text. Nothing reaches the database until
	 * doSave.
	 */
	final void setValue(String tag, Language lang, String value) {
		ensureLoaded();
		if (value==null) {
			getOrCreateMap(pending,lang).remove(tag);
			getOrCreateSet(removed,lang).add(tag);
		} else {
			getOrCreateSet(removed,lang).remove(tag);
			getOrCreateMap(pending,lang).put(tag,value);
		}
		markModified();
	}

	/**
	 * Setzt Inhalte in der canonischen Sprache.
	 *
	 * @param tag the tag identifying target attribute
	 * @param value the value to set
	 */
	public void setText(String tag, String value) {
		setValue(tag,Language.CANONICAL_LANGUAGE,value);
	}

	/**
	 * Sets values for all languages
	 *
	 * @param tag the tag to use
	 * @param values the values as map (keys of type Language)
	 */
	public void setValues(String tag, Map values) {
		// Keys must be Language objects or the cast fails; a null value marks the tag for deletion
		// in that language.
		for (Iterator i=values.entrySet().iterator();i.hasNext();) {
			Map.Entry entry=(Map.Entry)i.next();
			setValue(tag, (Language) entry.getKey(), (String)entry.getValue());
		}
	}

	/**
	 * Übernimmt die gespeicherten Inhalte eines anderen Speichers, deren Schlüssel QuestionMetaKey.isNotExternalId erfüllen.
	 *
	 * @param other the store to copy from
	 */
	public void copyFrom(LocalizedTextStore other) {
		// Loads both stores, then copies only the other store's saved texts, not its unsaved
		// edits, and stages them as pending here; ids present here but absent there are left
		// alone.
		other.ensureLoaded();
		ensureLoaded();
		for(Iterator i=other.stored.keySet().iterator();i.hasNext();) {
			Language lang=(Language)i.next();
			for (Iterator j=((Map)other.stored.get(lang)).keySet().iterator(); j.hasNext();) {
				String attId=(String)j.next();
				if (!QuestionMetaKey.isNotExternalId(attId))
					continue;
				String value=(String)((Map)other.stored.get(lang)).get(attId);
				setValue(attId,lang,value);
			}
		}
	}

    /**
     * Gets page field map.
     *
     * @return the page field map
     */
    public Map getPageFieldMap() {
        // Builds a map from each page field's metaKey to a map of language to text, reading saved
        // texts only, so pending edits and deletion marks are ignored. Only ids with a canonical
        // text are considered, and other languages are added only for multiLine fields.
        ensureLoaded();
        HashMap retval=new HashMap();
        Map content = getOrCreateMap(stored, Language.CANONICAL_LANGUAGE);
        SortedSet allLanguages = collectLanguages();
        for (Iterator iterator = content.keySet().iterator(); iterator.hasNext();) {
            String attrKey=(String)iterator.next();
            QuestionMetaKey pageField = QuestionMetaKey.fromAttributeId(attrKey);
            if (pageField==null)
                continue;
            String metaKey = pageField.metaKey;
            if (metaKey == null)
                continue;
            HashMap actMap = new HashMap();
            actMap.put(Language.CANONICAL_LANGUAGE, content.get(attrKey));
            if (pageField.multiLine)
                for (Iterator langIterator = allLanguages.iterator(); langIterator.hasNext();) {
                    Language actLang = (Language) langIterator.next();
                    if (actLang.equals(Language.CANONICAL_LANGUAGE))
                        continue;
                    String actValue = (String) getOrCreateMap(stored, actLang).get(attrKey);
                    if (actValue!= null)
                        actMap.put(actLang,actValue);
                }
            retval.put(metaKey,actMap);
        }
        return retval;
    }

	public Map getSurveyAttributeMap() {
		ensureLoaded();
		HashMap retval=new HashMap();
		Map content = getOrCreateMap(stored, Language.CANONICAL_LANGUAGE);
		SortedSet allLanguages = collectLanguages();
		for (Iterator iterator = content.keySet().iterator(); iterator.hasNext();) {
			String attrKey=(String)iterator.next();
			CatalogOption surveyAttribute = CatalogOption.fromKey(attrKey);
			// Same shape as getPageFieldMap, but it skips ids that CatalogOption.fromKey does not
			// resolve, attributes that are not user editable and empty metaKeys, and it adds other
			// languages only when the attribute is hidden.
			if (surveyAttribute==null || !surveyAttribute.userEditable)
				continue;
			String metaKey = surveyAttribute.metaKey;
			if (Stuff.isEmpty(metaKey))
				continue;
			HashMap actMap = new HashMap();
			actMap.put(Language.CANONICAL_LANGUAGE, content.get(attrKey));
			if (surveyAttribute.hidden)
				for (Iterator langIterator = allLanguages.iterator(); langIterator.hasNext();) {
					Language actLang = (Language) langIterator.next();
					if (actLang.equals(Language.CANONICAL_LANGUAGE))
						continue;
					String actValue = (String) getOrCreateMap(stored, actLang).get(attrKey);
					if (actValue!= null)
						actMap.put(actLang,actValue);
				}
			retval.put(metaKey,actMap);
		}
		return retval;
	}

	/**
	 * Gets field spec map.
	 *
	 * @return the field spec map
	 */
	public Map getFieldSpecMap() {
		// Same shape, keyed by QuestionBlockAttribute.metaKey; other languages are added only for flagged
		// specs.
		ensureLoaded();
		HashMap retval=new HashMap();
		Map content = getOrCreateMap(stored, Language.CANONICAL_LANGUAGE);
		SortedSet allLanguages = collectLanguages();
		for (Iterator iterator = content.keySet().iterator(); iterator.hasNext();) {
			String attrKey=(String)iterator.next();
			QuestionBlockAttribute fieldSpec = QuestionBlockAttribute.fromKey(attrKey);
			if (fieldSpec==null)
				continue;
			HashMap actMap = new HashMap();
			actMap.put(Language.CANONICAL_LANGUAGE, content.get(attrKey));
			if (fieldSpec.flagged)
				for (Iterator langIterator = allLanguages.iterator(); langIterator.hasNext();) {
					Language actLang = (Language) langIterator.next();
					if (actLang.equals(Language.CANONICAL_LANGUAGE))
						continue;
					String actValue = (String) getOrCreateMap(stored, actLang).get(attrKey);
					if (actValue!= null)
						actMap.put(actLang,actValue);
				}
			// If two attribute ids give the same metaKey, the one iterated later replaces the
			// earlier.
			retval.put(fieldSpec.metaKey,actMap);
		}
		return retval;
	}

	@Override
	protected final void onSave(Connection jdbcCon) {
		Statement statement = null;
		try {
            // With no owner id, nothing is deleted.
            if (syncRoot.getData()==null)
            	return;
			statement = jdbcCon.createStatement();
			// Removes every row of this owner in one statement on the caller's connection; the id
			// is appended as text, not bound as a parameter.
			statement.executeUpdate(new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE id=").append(syncRoot.getData()).toString());
		} catch(Throwable t) {
			// Any failure, checked or not, is rethrown unwrapped through sneakyThrow.
			throw sneakyThrow(t);
		} finally {
			Database.closeStatements(statement);
		}
	}

    /**
     * Collect languages sorted set.
     *
     * @return the sorted set
     */
    SortedSet collectLanguages() {
        // Sorted by Language's natural order; languages that occur only in removed are not
        // included.
        SortedSet allLanguages = new TreeSet();
        allLanguages.addAll(stored.keySet());
        allLanguages.addAll(pending.keySet());
        return allLanguages;
    }

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged; the return type
		// only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
