package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of a question's possible answers and provides some operations in
 * this context.
 * 
 * <p>
 * The answer list uses lazy loading. See {@link LazyLoadable}.
 */
public final class AnswerListStore extends LazyLoadable {
	/**
	 * Both caches are keyed by language and are emptied on every load and every modification.
	 */
	private Map complexities = new HashMap(8);
	private Map sizeCache = new HashMap(8);

	/**
	 * answers maps AnswerCode to Language to a list of strings. weights and externalIds are keyed by
	 * the canonical answer text, so identical canonical answers share one weight and one id.
	 */
	private Map answers = new HashMap(8);
	private Map weights = new HashMap(8);
	private Map externalIds = new HashMap();

	public AnswerListStore(Question3 question) {
		super(question);
	}

	@Override
	protected boolean doSave() {
		// Replaces all of the question's rows. It deletes first, then inserts one row per entry
		// for each type and language. It returns false as soon as any statement reports an
		// exception.
		PreparedStatementWrapper insert = null;
		try {
			insert = LOG_CONFIG.prepare("DELETE FROM istmoeglich WHERE frageid=?");
			insert.setInt(1, ((Question3) syncRoot).getId().intValue());
			insert.executeUpdate();
			if (insert.hasException()) {
				return false;
			}
			LOG_CONFIG.release(insert);
			insert = LOG_CONFIG.prepare("INSERT INTO istmoeglich (frageid,antwort,reihenfolge,gewicht,externalid,type,lang) "
							+ "VALUES (?,?,?,?,?,?,?)");
			insert.setInt(1, ((Question3) syncRoot).getId().intValue());
			for (Iterator it = answers.keySet().iterator(); it.hasNext();) {
				AnswerCode type = (AnswerCode) it.next();
				Map map = (Map) answers.get(type);
				if (map == null) {
					continue;
				}
				for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {
					Language language = (Language) it2.next();
					List l = (List) map.get(language);
					insert.setString(7, language.getTwoLetterCode());
					boolean isC = language.equals(Language.CANONICAL_LANGUAGE);
					if (l == null) {
						continue;
					}
					int i = 0;
					for (Iterator e = l.iterator(); e.hasNext();) {
						String a = (String) e.next();
						i++;
						// The position counter is already advanced before this check. A skipped
						// entry therefore still uses up its reihenfolge, and later entries keep
						// the same position as their canonical answer.
						if (!isC && Stuff.isEmpty(a)) {
							continue;
						}
						insert.setString(2, a);
						insert.setInt(3, i);
						// Weights and external ids are written only on canonical rows; translated
						// rows always get NULL for both.
						if (isC && weights.containsKey(a)
								&& weights.get(a) != null) {
							insert.setInt(4, ((Integer) weights.get(a)).intValue());
						} else {
							insert.setNull(4, Types.INTEGER);
						}
						if (isC && externalIds.containsKey(a)) {
							String extId = (String) externalIds.get(a);
							// An empty or whitespace-only external id is stored as NULL.
							if (extId == null || extId.trim().isEmpty()) {
								insert.setNull(5, Types.VARCHAR);
							} else {
								insert.setString(5, extId);
							}
						} else {
							insert.setNull(5, Types.VARCHAR);
						}
						insert.setInt(6, type.code);
						insert.executeUpdate();
						if (insert.hasException()) {
							return false;
						}
					}
				}
			}
		} finally {
			LOG_CONFIG.release(insert);
		}
		return true;
	}

	@Override
	protected boolean loadData() {
		// clear everything and reload
		weights.clear();
		answers.clear();
		externalIds.clear();
		clearCaches();

		PreparedStatementWrapper getPA = null;
		try {
			getPA = LOG_CONFIG.prepare("SELECT * FROM istmoeglich WHERE frageid=? ORDER BY reihenfolge");
			getPA.setInt(1, ((Question3) syncRoot).getId().intValue());
			ResultSetWrapper rs = getPA.executeQuery();
			if (getPA.hasException()) {
				return false;
			}

			Map translations = new HashMap();
			// collect translations
			while (rs.next()) {
				Language lang = Language.getLanguage(rs.getStringByName("lang"));
				String s = rs.getStringByName("antwort");
				AnswerCode answerType = AnswerCode.fromCode(rs.getIntegerByName("type"));

				// canonical translations are stored with all their data
				// others only keep the translated string, so we store them in
				// this map, so that we can set them at the same time.
				if (lang.equals(Language.CANONICAL_LANGUAGE)) {
					answersFor(answerType, lang).add(s);
					Integer w = rs.getIntegerByName("gewicht");
					if (w != null) {
						weights.put(s, w);
					} else {
						weights.put(s, Integer.valueOf(0));
					}
					String extId = rs.getStringByName("externalid");
					if (extId != null) {
						externalIds.put(s, extId);
					}
					continue;
				}

				int order = rs.getIntegerByName("reihenfolge");

				if (translations.get(answerType) == null) {
					translations.put(answerType, new HashMap());
				}
				Map mapForAnswerType = (Map) translations.get(answerType);

				if (mapForAnswerType.get(lang) == null) {
					mapForAnswerType.put(lang, new HashMap());
				}
				Map mapForLanguage = (Map) mapForAnswerType.get(lang);
				mapForLanguage.put(order, s);
			}

			// collect all other entries
			Set allOtherLanguages = new HashSet();
			for (Iterator it = answers.keySet().iterator(); it.hasNext();) {
				AnswerCode answerType = (AnswerCode) it.next();
				allOtherLanguages.addAll(((Map) answers.get(answerType)).keySet());
			}
			allOtherLanguages.remove(Language.CANONICAL_LANGUAGE);

			// make sure all answer type entries have all languages that hat
			// translated answer lists
			for (Iterator it = answers.keySet().iterator(); it.hasNext();) {
				AnswerCode answerType = (AnswerCode) it.next();
				// find languages this answer type has answers for
				Map mapForAnswerType = (Map) translations.get(answerType);
				Set languages;
				if (mapForAnswerType != null) {
					languages = new HashSet();
					languages.addAll(mapForAnswerType.keySet());
					languages.addAll(allOtherLanguages);
				} else {
					languages = allOtherLanguages;
				}
				// set the translations in the correct order. These we can now
				// get from the translations map
				for (Iterator it2 = languages.iterator(); it2.hasNext();) {
					Language lang = (Language) it2.next();

					Map mapForLanguage = null;
					if (mapForAnswerType != null) {
						mapForLanguage = (Map) mapForAnswerType.get(lang);
					}

					int count = answersFor(answerType, Language.CANONICAL_LANGUAGE).size();
					List as = answersFor(answerType, lang);

					// Every translated list is padded to the canonical length, and position k
					// takes the row with reihenfolge k. Example: three canonical answers and
					// translated rows at 1 and 3 give [t1, "", t3].
					for (int index = 1; index <= count; index++) {
						String answer = mapForLanguage != null ? (String) mapForLanguage.get(Integer.valueOf(index)) : null;
						if (answer == null) {
							as.add("");
						} else {
							as.add(answer);
						}
					}
				}
			}
		} finally {
			LOG_CONFIG.release(getPA);
		}
		return true;
	}

	/**
	 * Creates the missing map and list on demand, so even a read leaves an empty entry behind.
	 */
	private List answersFor(AnswerCode type, Language language) {
		Map mapForType = (Map) answers.get(type);
		if (mapForType == null) {
			mapForType = new HashMap(5);
			answers.put(type, mapForType);
		}
		List l = (List) mapForType.get(language);
		if (l == null) {
			l = new ArrayList(10);
			mapForType.put(language, l);
		}
		return l;
	}

	/**
	 * Returns the possible NORMAL answers in the given language.
	 */
	final List getAnswers(Language language) {
		// The fallback list is a fresh, modifiable list and is not stored in answers.
		ensureLoaded();
		List list = answersFor(AnswerCode.NORMAL, language);
		if (!list.isEmpty()) {
			return Collections.unmodifiableList(list);
		}
		// if there are no answers in this language, return an empty string
		// for each canonical answer
		int count = answersFor(AnswerCode.NORMAL, Language.CANONICAL_LANGUAGE).size();
		ArrayList _list = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			_list.add("");
		}
		return _list;
	}

	/**
	 * 
	 * @param answers canonical answers
	 * @param translations answer lists per language
	 * @param weights weights in the order of the canonical answers
	 */
	public void setAnswers(List answers, Map translations, List weights) {
		// Every translation list is length-checked before anything changes, so a mismatch throws
		// with the state untouched. The clear then drops all answer types, not only NORMAL, while
		// externalIds are kept.
		ensureLoaded();
		
		int length = answers.size();
		// Consistency check
		// 1. translated answers and canonical answers should have the same length
		if (translations != null) {
			for (Iterator it = translations.keySet().iterator(); it.hasNext();) {
				Language lang = (Language) it.next();
				List translationForLanguage = (List) translations.get(lang);
				if (translationForLanguage.size() != length) {
					throw new IllegalArgumentException("List for language "
							+ lang.getDisplayName() + " has length "
							+ translationForLanguage.size()
							+ " but canonical answers have length "
							+ length);
				}
			}
		}

		this.answers.clear();
		this.weights.clear();
		answersFor(AnswerCode.NORMAL, Language.CANONICAL_LANGUAGE).addAll(answers);
		for (int i=0; i < answers.size(); i++) {
			Integer i1 = null;
			// Weights are used only when their count matches the answers; otherwise every weight
			// becomes 0.
			if (weights != null && weights.size() == answers.size()) {
				i1 = (Integer) weights.get(i);
			}
			if (i1 == null) {
				i1 = Integer.valueOf(0);
			}
			this.weights.put(answers.get(i), i1);
		}

		if (translations != null) {
			for (Iterator it = translations.keySet().iterator(); it.hasNext();) {
				Language lang = (Language) it.next();
				if (lang.equals(Language.CANONICAL_LANGUAGE)) {
					continue;
				}

				List trs = (List) translations.get(lang);
				// Each call also drops NORMAL languages that are not among the keys of
				// translations.
				replaceAnswers(lang, trs, translations.keySet());
			}
		}
		markModified();
	}

	
	public void setAnswersFor(Language language, List translationList, Collection languages) {
		ensureLoaded();
		replaceAnswers(language, translationList, languages);
		markModified();
	}
	
	private void replaceAnswers(Language language, List translationList, Collection languages) {
		// For consistency, we need to remove all "stray" languages (i.e. those not in 'languages')
		retainLanguages(AnswerCode.NORMAL, languages);
		if (translationList != null) {
			// replace the answers for 'language' with 'translationList'
			List answers = answersFor(AnswerCode.NORMAL, language);
			answers.clear();
			answers.addAll(translationList);
		}
	}
	
	private void retainLanguages(AnswerCode answerType, Collection languages) {
		Map map = (Map) answers.get(answerType);
		// Nothing to drop when answerType has no entry. The canonical language is always kept.
		if (map == null) {
			return;
		}
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Language lang = (Language) entry.getKey();
			if (!lang.equals(Language.CANONICAL_LANGUAGE) && !languages.contains(lang)) {
				// remove this language
				it.remove();
			}
		}
	}
	
	/**
	 * Replaces the list with the single value, or leaves it empty when value is null.
	 */
	public void setAnswer(AnswerCode answerType, Language language, String value, Collection languages) {
		ensureLoaded();
		// drop all languages not in 'languages'
		retainLanguages(answerType, languages);
		
		List answers = answersFor(answerType, language);
		answers.clear();
		
		if (value != null) {
			answers.add(value);
		}
		
		markModified();
	}
	/**
	 * Adds a new answer, translations are taken from the map...
	 * 
	 * @param data
	 * @param weight
	 */
	public void addAnswer(Map data, int weight, AnswerCode answerType) {
		ensureLoaded();
		
		if (!data.containsKey(Language.CANONICAL_LANGUAGE)) {
			throw new IllegalArgumentException("no canonical answer of type " + answerType);
		}
		
		String canonical = (String) data.get(Language.CANONICAL_LANGUAGE);
		
		weights.put(canonical, Integer.valueOf(weight));
		
		for (Iterator it = data.keySet().iterator(); it.hasNext();) {
			Language lang = (Language) it.next();
			List answerlist = answersFor(answerType, lang);
			answerlist.add(data.get(lang));
		}
		
		markModified();
	}
	
	@Override
	protected void markModified() {
		super.markModified();
		clearCaches();
	}

	private void clearCaches() {
		complexities.clear();
		sizeCache.clear();
	}

	/**
	 * Returns the weight of an answer string.
	 * 
	 * @param answer
	 */
	public Integer getWeight(String answer) {
		ensureLoaded();
		return (Integer) weights.get(answer);
	}

	public boolean hasWeights() {
		ensureLoaded();
		// True as soon as any recorded weight is non-null and nonzero.
		for (Iterator it = weights.values().iterator(); it.hasNext();) {
			Integer w = (Integer) it.next();
			if (w != null && w.intValue() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all answers of the given type
	 * 
	 * @param type
	 */
	public void clearType(AnswerCode type) {
		ensureLoaded();
		// The type stays as a key mapped to null. doSave skips it, and answersFor recreates an
		// empty list on the next access.
		answers.put(type, null);
		markModified();
	}
	
	/**
	 * Removes all possibles answers from all types
	 */
	public void clearAllAnswers() {
		ensureLoaded();
		answers.clear();
		markModified();
	}

	/**
	 * sets the weight for an answer. No Langauge information is needed, since
	 * "answer" would be the canonical translation of that answer, thus all you
	 * need is the canonical string.
	 * 
	 * @param answer
	 * @param weight
	 */
	public void setWeight(String answer, Integer weight) {
		ensureLoaded();
		weights.put(answer, weight);
		markModified();
	}
	
	public void setExternalId(String answer, String externalId) {
		ensureLoaded();
		externalIds.put(answer, externalId);
		markModified();
	}
	
	public String getExternalId(String answer) {
		ensureLoaded();
		return (String) externalIds.get(answer);
	}
	
	final List getCanonicalWeights() {
		ensureLoaded();
		List ws = new ArrayList();
		List answers = answersFor(AnswerCode.NORMAL, Language.CANONICAL_LANGUAGE);
		for (Iterator it = answers.iterator(); it.hasNext();) {
			// One entry per canonical answer, which is null when no weight is recorded for that
			// text.
			ws.add(weights.get(it.next()));
		}
		return ws;
	}

	public AnswerLengthClass getComplexity(Language language) {
		ensureLoaded();
		AnswerLengthClass alc = (AnswerLengthClass) this.complexities.get(language);
		if (alc == null) {
			// Answers of all types are combined, formatted and reduced to plain text before being
			// classified. The result is cached per language until the next load or change.
			boolean kprim = ((Question3) syncRoot).isKPrim();
			List answers = new ArrayList();
			AnswerCode[] types = AnswerCode.values();
			for (int i = 0; i < types.length; ++i) {
				for (Iterator it = answersFor(types[i], language).iterator(); it.hasNext();) {
					String str = (String) it.next();
					str = Question3.formatAnswer(kprim, str);
					str = TextFormat.toPlainText(str);
					answers.add(str);
				}
			}
			alc = AnswerLengthClass.classify(answers);
			this.complexities.put(language, alc);
		}
		return alc;
	}
	
	public List getAnswersOfType(AnswerCode answerType, Language language) {
		ensureLoaded();
		return Collections.unmodifiableList(answersFor(answerType, language));
	}

	@Override
	protected void onSave(Connection c) {
		try (PreparedStatement delPA = c.prepareStatement("DELETE FROM istmoeglich where frageid=?")) {
			delPA.setInt(1, ((Question3) syncRoot).data.id);
			delPA.executeUpdate();
		} catch (SQLException ex) {
			throw AnswerListStore.<RuntimeException>sneakyThrow(ex);
		}
	}

	// rethrows a checked exception without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so no checked exception has to be
		// declared. The cast is erased, and the original exception propagates unwrapped.
		throw (T) thrown;
	}
}
