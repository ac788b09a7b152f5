/*
 * Holds the editable model of a multiple-choice question and converts it to and from a stored
 * Question3 widget. The model has per-language answer lists, the enter-other text (headerText),
 * the refuse text (footerText), a unit note, scores and answer-code overrides. The constructor
 * taking a Question3 reads a widget into the model. createWidget builds a new widget from it, and
 * setWidget/writeTo push it into an existing one. Every setter calls markChanged after storing its
 * value. In K-Prim mode each answer is stored in the widget as a "+" and "-" pair, scored score
 * and 1 - score.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Diese Klasse kümmert sich um die Multiple Choice oder Select one answer
 * questions.
 */
public class MultipleChoiceQuestion extends Question2 {
	static {
		Logger.getLogger(MultipleChoiceQuestion.class);
	}

	/** Answer lists per language. */
	public LocalizedStringLists	answers;

	/**
	 * headerText comes from the widget's enter-other text and footerText from its refuse text.
	 * Both act as extra answers outside the answer list, with their own codes (see
	 * computeDefaultCode).
	 */
	private LocalizedText		headerText, footerText;

	/**
	 * Key: Answer text, value: Answer code.
	 */
	public HashMap				answerOverrides;

	/** "fill in if other" value in code plan. */
	public String				otherAnswerCode;

	/** Key: Answer text, value: score. */
	public HashMap				scores;

	/**
	 * Read from q.isMultipleSelection. It is written back through setAllowsNoValue, combined with
	 * kPrim.
	 */
	public boolean				exclusive;

	/**
	 * K-Prim. Verboten bei mehrsprachigen Umfragen.
	 */
	public boolean				kPrim;

	public boolean				randomOrder;

	/**
	 * Stored in the widget as McWeightMult. It is read back with an int cast, so any fraction is
	 * dropped.
	 */
	public int					columnCount	= 1;

	private LocalizedText		unitText;

	/**
	 * Weight for marking.
	 */
	public double				weight		= 0.25;

	/**
	 * Stored in the widget as McWeightOptimum.
	 */
	public int					layoutMode	= 1;

	/** Paper layout. */
	public McQuestionLayout		rules;

	/** Web formatting style, or null if not overridden. */
	public AnswerDisplayMode	webLayout;

	/** Column order, or null to use the catalog's default. */
	public ColumnOrder			scoringMode;

	/**
	 * Read from a string attribute with Boolean.valueOf, so a missing attribute yields false.
	 */
	public boolean				singleSelectMultiTrue;

	/**
	 * Creates a new question in one language. The score map is copied, the override map starts
	 * empty and the unit text starts without text.
	 */
	public MultipleChoiceQuestion(String text, Language lang, List answers, HashMap scores, String header, String footer, boolean required, boolean readOnly, boolean exclusive) {
		super(null, lang, text, required, readOnly, null, null);
		this.answers = new LocalizedStringLists(lang, answers);
		this.scores = new HashMap(scores);
		this.exclusive = exclusive;
		headerText = new LocalizedText(lang, header, true);
		footerText = new LocalizedText(lang, footer, true);
		answerOverrides = new HashMap();
		unitText = new LocalizedText(lang, (String) null, false);
		sortOrder = 1;
	}

	/**
	 * Used by copyWithParent. The argument otherFillIn becomes headerText, dnaText becomes
	 * otherAnswerCode and dnaFillIn becomes footerText. Both maps are copied, but the answer lists
	 * are taken as given.
	 */
	private MultipleChoiceQuestion(Integer dbid, Language language, LocalizedText text, LocalizedStringLists answers, HashMap answerOverrides, HashMap scores, LocalizedText otherFillIn, String dnaText, LocalizedText dnaFillIn, boolean require, boolean readOnly,
			boolean exclusiveOptions, LocalizedText paperText, LocalizedText shortText) {
		super(null, language, text, require, readOnly, paperText, shortText);
		this.answers = answers;
		this.answerOverrides = new HashMap(answerOverrides);
		this.otherAnswerCode = dnaText;
		this.scores = new HashMap(scores);
		exclusive = exclusiveOptions;
		headerText = otherFillIn;
		footerText = dnaFillIn;
		unitText = new LocalizedText(language, (String) null, false);
		sortOrder = 1;
	}

	/** Creates a multi-lingual copy of the given question. */
	public MultipleChoiceQuestion(Question3 q, Language canonical, Collection<Language> catalogItems) {
		super(q, canonical, catalogItems);
		answers = new LocalizedStringLists(canonical, new ArrayList());
		answerOverrides = new HashMap();
		String header = q.getEnterOther(canonical);
		headerText = new LocalizedText(canonical, header, true);
		// Enter-other and refuse texts get an override entry only when non-empty. The entry is
		// keyed by the text itself.
		if (!header.isEmpty()) {
			answerOverrides.put(header, q.getAnswerLabel(header));
		}
		String footer = q.getRefuse(canonical);
		footerText = new LocalizedText(canonical, footer, true);
		if (!footer.isEmpty()) {
			answerOverrides.put(footer, q.getAnswerLabel(footer));
		}
		unitText = new LocalizedText(canonical, q.getQuestionNotePaper(canonical), false);
		// The canonical header, footer and unit are set above. This loop fills the same parts for
		// each catalog language.
		for (Language lang : catalogItems) {
			answers.lists.put(lang, new ArrayList(q.getAnswerList(lang)));
			footerText.setText(lang, q.getRefuse(lang));
			headerText.setText(lang, q.getEnterOther(lang));
			unitText.setText(lang, q.getQuestionNotePaper(lang));
		}
		scores = new HashMap();
		kPrim = q.isKPrim();
		List l = q.getAnswerList(canonical);
		// The stored K-Prim list holds pairs. For example, ["+Yes","-Yes","+No","-No"] yields
		// answers Yes and No. Each answer's score is read from its "+" entry, and an odd length is
		// rejected.
		if (kPrim) {
			int sz = l.size();
			if (sz % 2 == 1) {
				throw new IllegalArgumentException("K-Prim answers list is inconsistent.");
			}
			for (int i = 0; i < sz; i += 2) {
				String ans = (String) l.get(i);
				String text = ans.substring(1);
				answers.add2(text);
				String lbl = q.getAnswerLabel(text);
				if (lbl != null) {
					answerOverrides.put(text, lbl);
				}
				scores.put(text, q.getAnswerValue(ans));
			}
		} else {
			// Every plain answer gets an override entry: the stored label if there is one, else
			// its computed default code.
			for (String ans : (List<String>) l) {
				answers.add2(ans);
				String lbl = q.getAnswerLabel(ans);
				if (lbl != null) {
					answerOverrides.put(ans, lbl);
				} else {
					answerOverrides.put(ans, computeDefaultCode(ans, canonical));
				}
				scores.put(ans, q.getAnswerValue(ans));
			}
		}
		exclusive = q.isMultipleSelection();
		columnCount = (int) q.getMcWeightMult();
		layoutMode = q.getMcWeightOptimum();
		rules = q.getPaperLayout();
		scoringMode = q.getPaperTranspose();
		String layoutCode;
		// A web layout is read only for multiple-choice widgets that carry the layout attribute;
		// otherwise it stays null.
		webLayout = !q.isMultipleChoice() ? null : (layoutCode = q.getAttribute(QuestionMetaKey.MC_WEB_LAYOUT)) == null ? null : AnswerDisplayMode.fromCode(layoutCode);
		otherAnswerCode = q.getAttribute(QuestionMetaKey.CODEPLAN_COL_OTHER_ANSWER);
		weight = q.getMarkingSize();
		randomOrder = q.isCodedAnswers();
		singleSelectMultiTrue = Boolean.valueOf(q.getAttribute(QuestionMetaKey.ASKED_SINGLESEL_MULTI_TRUE));
	}

	/**
	 * Switches the default language of every localized part, so getHeader, getFooter and getUnit
	 * follow the new language.
	 */
	@Override
	public final void setLanguage(Language lang) {
		super.setLanguage(lang);
		answers.switchLanguage(lang);
		footerText.setDefaultLanguage(lang);
		headerText.setDefaultLanguage(lang);
		unitText.setDefaultLanguage(lang);
	}

	/**
	 * Checks the question text, then the answers, footer, header and unit. The first missing part
	 * decides the result, and later parts are not checked.
	 */
	@Override
	public final boolean isTranslationMissing(Language lang) {
		// First: question text:
		boolean missing = super.isTranslationMissing(lang);
		if (!missing) {
			if (answers.missingFor(lang)) {
				missing = true;
			} else if (footerText.isMissing(lang)) {
				missing = true;
			} else if (headerText.isMissing(lang)) {
				missing = true;
			} else if (unitText.isMissing(lang)) {
				missing = true;
			}
		}
		return missing;
	}

	public final void setWeight(double weightF) {
		weight = weightF;
		markChanged();
	}

	public final void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
		markChanged();
	}

	@Override
	public final List getChoices(Language lang) {
		return answers.getListFor(lang);
	}

	/**
	 * Returns the nth answer as a string.
	 */
	public final String getAnswer(int answerNumber) {
		// Reads the list for the current language. If there is no list or the index is too large,
		// it returns an empty string.
		List arr = answers.getListFor(language);
		if (arr == null || arr.size() <= answerNumber) {
			return "";
		}
		return (String) arr.get(answerNumber);
	}

	/**
	 * The answer count decides the case. With equal counts where the new list is not a permutation
	 * of the old one, entries are compared by position. Each differing entry moves its score and
	 * override to the new text and updates filters; for example, old [A,B,C] and new [A,X,C] move
	 * B's score to X. When the list shrinks, the scores of removed answers are dropped and filters
	 * are told, but their overrides stay. A pure reorder or a longer list only reorders.
	 */
	public final void setAnswers(List<String> newAnswers) {
		String l;
		List<String> oldAnswers = new ArrayList<String>(answers.getList());
		if (oldAnswers.size() == newAnswers.size()) {
			if (!newAnswers.containsAll(oldAnswers)) {
				for (int i = 0; i < oldAnswers.size(); i++) {
					String old = oldAnswers.get(i);
					String n = newAnswers.get(i);
					if (!Messages.equalsCollated(old, n)) {
						Integer weight = (Integer) scores.remove(old);
						if (weight != null) {
							scores.put(n, weight);
						}
						l = (String) answerOverrides.remove(old);
						if (l != null) {
							answerOverrides.put(n, l);
						}
						FilteredQuestionBlock.replaceAnswer(this, old, n);
					}
				}
			}
		} else if (oldAnswers.size() > newAnswers.size()) {
			oldAnswers.removeAll(newAnswers);
			for (String s : oldAnswers) {
				scores.remove(s);
			}
			FilteredQuestionBlock.removeAnswers(this, oldAnswers);
		}
		answers.reorder(newAnswers);
		markChanged();
	}

	/**
	 * Compares the requested flag with the current positive-score state. It calls linkGroup only
	 * when no answer has a positive score now, and fires a catalog change whenever the two differ.
	 */
	public final void setHasSelection(boolean has) {
		boolean current = hasPositiveScore();
		if (has != current) {
			QuestionCatalog cat = getCatalog();
			if (!current) {
				linkGroup(cat);
			}
			cat.fireChanged();
		}
	}

	@Override
	public final boolean acceptsMode(int flags) {
		// When bit 8 is set and no answer has a positive score, the mode is accepted without
		// asking the superclass.
		if ((flags & 8) != 0 && !hasPositiveScore()) {
			return true;
		}
		return super.acceptsMode(flags);
	}

	/**
	 * Passes the state from before the replacement to setHasSelection. If scores go from positive
	 * to none, it links the group and fires a change. If they go from none to positive, it only
	 * fires a change.
	 */
	public final void setScores(HashMap scores) {
		boolean hasScores = hasPositiveScore();
		this.scores = new HashMap(scores);
		setHasSelection(hasScores);
		markChanged();
	}

	public final void setKPrim(boolean k) {
		kPrim = k;
		markChanged();
	}

	public final void setRandomized(boolean randomized) {
		randomOrder = randomized;
		markChanged();
	}

	public final void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
		markChanged();
	}

	/**
	 * A null score stored by setScore also falls back to the default weight here.
	 */
	public final Integer getScore(String value) {
		Integer get = (Integer) scores.get(value);
		return get != null ? get : Question3.defaultWeight;
	}

	@Override
	public final int getChoiceCount() {
		return answers.size2();
	}

	/** Set the score to a value. */
	public final void setScore(String value, Integer choice) {
		scores.put(value, choice);
		markChanged();
	}

	public final void setColumnCount(int num) {
		columnCount = num;
		markChanged();
	}

	/**
	 * Weights within 0.01 of each other count as equal, for example 0.25 and 0.255.
	 * otherAnswerCode is compared with collated comparison.
	 */
	@Override
	public final boolean matches(Object c, boolean catalogMirror) {
		if (this == c) {
			return true;
		}
		if (c == null || getClass() != c.getClass()) {
			return false;
		}
		if (!super.matches(c, catalogMirror)) {
			return false;
		}
		MultipleChoiceQuestion that = (MultipleChoiceQuestion) c;
		if (columnCount != that.columnCount) {
			return false;
		}
		if (layoutMode != that.layoutMode) {
			return false;
		}
		if (exclusive != that.exclusive) {
			return false;
		}
		if (kPrim != that.kPrim) {
			return false;
		}
		if (randomOrder != that.randomOrder) {
			return false;
		}
		if (answers != null ? !answers.equals(that.answers) : that.answers != null) {
			return false;
		}
		if (!footerText.equals(that.footerText)) {
			return false;
		}
		if (!headerText.equals(that.headerText)) {
			return false;
		}
		if (!Messages.equalsCollated(otherAnswerCode, that.otherAnswerCode)) {
			return false;
		}
		if (!unitText.equals(that.unitText)) {
			return false;
		}
		if (rules != null ? !rules.equals(that.rules) : that.rules != null) {
			return false;
		}
		if (webLayout != null ? !webLayout.equals(that.webLayout) : that.webLayout != null) {
			return false;
		}
		if (scores != null ? !scores.equals(that.scores) : that.scores != null) {
			return false;
		}
		if (answerOverrides != null ? !answerOverrides.equals(that.answerOverrides) : that.answerOverrides != null) {
			return false;
		}
		if (Math.abs(weight - that.weight) > .01) {
			return false;
		}
		return true;
	}

	/**
	 * The canonical answer list is rebuilt with K-Prim pairs when needed. For example, "Yes" with
	 * score 1 becomes "+Yes" weighted 1 and "-Yes" weighted 0. K-Prim with catalog languages is
	 * rejected. Footer and header maps are passed only when the text is canonical, otherwise null.
	 * writeTo runs with canonicalOnly false, so answer lists are not written a second time.
	 */
	@Override
	public final Question3 createWidget(QuestionBlock inBlock, int cnt) {
		final Language canonical = language;
		List<String> answerList = answers.getListFor(canonical);
		List<String> newAnswerList = new ArrayList<String>(answerList.size());
		Vector<Integer> weights = new Vector<Integer>();
		if (!kPrim) {
			for (String answer : answerList) {
				newAnswerList.add(answer);
				weights.add(getScore(answer));
			}
		} else {
			if (!getCatalogItems().isEmpty()) {
				throw new IllegalStateException("KPrim und mehrsprachig geht nicht");
			}
			for (String answer : answerList) {
				newAnswerList.add("+" + answer);
				newAnswerList.add("-" + answer);
				weights.add(getScore(answer));
				weights.add(1 - getScore(answer));
			}
		}
		boolean allow = exclusive || kPrim;
		List<Language> languages = getCatalogItems();
		Map<Language, QuestionText> questionTexts;
		(questionTexts = new HashMap<Language, QuestionText>(languages.size() + 1)).put(Language.CANONICAL_LANGUAGE, new QuestionText(getQuestionText(canonical), null, null));
		for (Language lang : languages) {
			questionTexts.put(lang, new QuestionText(getQuestionText(lang), null, null));
		}
		Map<Language, String> footers = null;
		if (footerText.isCanonical()) {
			footers = footerText.toMap(languages);
		}
		Map<Language, String> headers = null;
		if (headerText.isCanonical()) {
			headers = headerText.toMap(languages);
		}
		// The canonical entry is replaced with the rebuilt list, so only that entry carries K-Prim
		// pairs.
		Map<Language, List<String>> answerLists = answers.toMap(languages, true);
		answerLists.put(Language.CANONICAL_LANGUAGE, newAnswerList);
		Question3 result = Question3.createMultipleChoiceLocalized(questionTexts, sortOrder, inBlock, cnt, readOnly, required, allow, answerLists, weights, footers, headers);
		writeTo(result, false);
		return result;
	}

	@Override
	public final void setWidget(Question3 result) {
		// Unlike createWidget, this also rewrites the widget's answer lists.
		writeTo(result, true);
	}

	/**
	 * super.setWidget runs first. When requested, answer lists are written next, before the
	 * setAnswerText loop, which keys codes by answer text. Codes are set for every answer and for
	 * a non-blank header and footer; the flat settings and the unit note for each language follow.
	 */
	private void writeTo(Question3 result, boolean canonicalOnly) {
		super.setWidget(result);
		final Language canonical = language;
		List<Language> languages = getCatalogItems();
		List<String> answerList = answers.getListFor(canonical);
		if (canonicalOnly) {
			writeLanguageAnswers(result, canonical, languages, answerList);
		}
		for (String s : answerList) {
			result.setAnswerText(s, getAnswerText(s));
		}
		String s;
		if (!Stuff.isBlank(s = headerText.getText(canonical), true)) {
			result.setAnswerText(s, getAnswerText(s));
		}
		if (!Stuff.isBlank(s = footerText.getText(canonical), true)) {
			result.setAnswerText(s, getAnswerText(s));
		}
		result.setAllowsNoValue(exclusive || kPrim);
		result.setMcWeightMult(columnCount);
		result.setMcWeightOptimum(layoutMode);
		result.setPaperLayout(rules);
		result.setWebLayout(webLayout);
		result.setKPrim(kPrim);
		result.setCodeplanColOtherAnswer(otherAnswerCode);
		result.setMarkingSize(weight);
		result.setPaperTranspose(scoringMode);
		result.setCodedAnswers(randomOrder);
		result.setAskedSingleSelMulti(singleSelectMultiTrue);
		result.setQuestionNotePaper(canonical, unitText.getText(canonical));
		for (Language l : languages) {
			result.setQuestionNotePaper(l, unitText.getText(l));
		}
	}

	/**
	 * newMap gets one list per language, but newOrder collects scores only from the canonical
	 * pass, so its order follows the canonical answers.
	 */
	private void writeLanguageAnswers(Question3 result, final Language canonical, List<Language> languages, List<String> answerList) {
		Map<Language, List<String>> newMap = new HashMap<Language, List<String>>();
		List<Integer> newOrder = new ArrayList<Integer>(answerList.size());
		Map<Language, List<String>> otherMap = answers.toMap(languages, false);
		if (kPrim) {
			addKPrimAnswers(answerList, Language.CANONICAL_LANGUAGE, newMap, true, newOrder);
			for (Language language : languages) {
				addKPrimAnswers(otherMap.get(language), language, newMap, false, newOrder);
			}
		} else {
			addAnswers(answerList, Language.CANONICAL_LANGUAGE, newMap, true, newOrder);
			for (Language language : languages) {
				addAnswers(otherMap.get(language), language, newMap, false, newOrder);
			}
		}
		// For a non-visible widget whose answer list has not grown, answers are exchanged in place,
		// position by position. Old entry i is replaced by new entry i, and its value comes from
		// newOrder at the same index.
		if (!getVisible() && result.getAnswerList(Language.CANONICAL_LANGUAGE).size() >= newMap.get(Language.CANONICAL_LANGUAGE).size()) {
			// A snapshot of the current lists lets entry i be exchanged for new entry i. Old
			// entries past the new length are not touched in this loop.
			Map<Language, List<String>> oldMap = new HashMap<Language, List<String>>();
			oldMap.put(Language.CANONICAL_LANGUAGE, result.getAnswerList(Language.CANONICAL_LANGUAGE));
			for (Language language : languages) {
				oldMap.put(language, result.getAnswerList(language));
			}

			List<String> newAnswers = newMap.get(Language.CANONICAL_LANGUAGE);
			List<String> oldAnswers = oldMap.get(Language.CANONICAL_LANGUAGE);
			for (int i = 0; i < newAnswers.size(); i++) {
				String l = newAnswers.get(i);
				String o = oldAnswers.get(i);
				result.exchangeAnswer(canonical, o, l);
				// Setze neuen Notenwert
				result.setAnswerValue(l, newOrder.get(i));
				
				// Exchange other languages:
				for (Language language : languages) {
					// Only languages that are not unlocked are exchanged here. Unlocked languages
					// get whole lists below.
					if (!isUnlockedFor(language)) {
						result.exchangeAnswer(language, oldMap.get(language).get(i), newMap.get(language).get(i));
					}
				}
			}
			// The canonical enter-other and refuse texts are exchanged in place like the answers.
			result.exchangeAnswer(canonical, result.getEnterOther(canonical), headerText.getText(canonical));
			result.exchangeAnswer(canonical, result.getRefuse(canonical), footerText.getText(canonical));
			for (Language language : languages) {
				// Unlocked languages get their complete answer, enter-other and refuse lists
				// set. The other languages are exchanged entry by entry.
				if (isUnlockedFor(language)) {
					result.setLocalizedAnswers(language, newMap.get(language), languages);
					result.setEnterOtherAnswers(language, headerText.getText(language), languages);
					result.setRefuseAnswers(language, footerText.getText(language), languages);
				} else {
					result.exchangeAnswer(language, result.getEnterOther(language), headerText.getText(language));
					result.exchangeAnswer(language, result.getRefuse(language), footerText.getText(language));
				}
			}
		} else {
			// The canonical list is removed from newMap and passed separately, so the map passed
			// holds only catalog languages.
			result.setAnswers(newMap.remove(Language.CANONICAL_LANGUAGE), newMap, newOrder);
			result.setEnterOtherMap(headerText.toMap(languages));
			result.setRefuseMap(footerText.toMap(languages));
		}
	}

	/**
	 * Copies one language's answers into newMap. It adds scores to newOrder only when addScore is
	 * set.
	 */
	private void addAnswers(List<String> answerList, Language language, Map<Language, List<String>> newMap, boolean addScore, List<Integer> newOrder) {
		List<String> al = new ArrayList<String>(answerList.size());
		newMap.put(language, al);
		for (String s : answerList) {
			al.add(s);
			if (addScore) {
				newOrder.add(getScore(s));
			}
		}
	}

	/**
	 * Each answer s becomes "+s" and "-s". When scores are wanted, they are score and 1 - score,
	 * so a score of 0 gives 0 and 1.
	 */
	private void addKPrimAnswers(List<String> answerList, Language language, Map<Language, List<String>> newMap, boolean addAnswers, List<Integer> newOrder) {
		List<String> al;
		al = new ArrayList<String>(answerList.size());
		newMap.put(language, al);
		for (String s : answerList) {
			al.add("+" + s);
			if (addAnswers)
				newOrder.add(getScore(s));
			al.add("-" + s);
			if (addAnswers)
				newOrder.add(1 - getScore(s));
		}
	}

	@Override
	public final boolean supportsGroups() {
		// At least one positive answer:
		return hasPositiveScore();
	}

	/**
	 * Answers without a stored score use Question3.defaultWeight, so that weight alone can make
	 * this true.
	 */
	public final boolean hasPositiveScore() {
		for (String answer : (List<String>) getChoices()) {
			if (getScore(answer) > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final BlockType getType() {
		return BlockType.MCHOICE;
	}

	@Override
	public final boolean hasChoices() {
		return true;
	}

	@Override
	public final String getLabelFor(Collection languages) {
		// A question used by a filter returns an error label when the given languages do not
		// contain all blocks that getBlocksForQuestion returns.
		if (FilteredQuestionBlock.isQuestionUsed(this)) {
			if (!languages.containsAll(FilteredQuestionBlock.getBlocksForQuestion(this))) {
				return Messages.getDefaultMessage("dmcquestion.er.isfilterquestion");
			}
		}
		return super.getLabelFor(languages);
	}

	public final String getFooter() {
		return getFooterText(language);
	}

	public final String getFooterText(Language lang) {
		return footerText.getText(lang);
	}

	public final String getHeader() {
		return getHeaderText(language);
	}

	public final String getHeaderText(Language lang) {
		return headerText.getText(lang);
	}

	public final void setFooterText(Language lang, String text) {
		footerText.setText(lang, text);
		markChanged();
	}

	public final void setHeaderText(Language lang, String text) {
		headerText.setText(lang, text);
		markChanged();
	}

	@Override
	public final MultipleChoiceQuestion asMultipleChoice() {
		return this;
	}

	@Override
	public final boolean isMultipleChoice() {
		return true;
	}

	public final McQuestionLayout createRuleSet(boolean forCodingSheet) {
		// Non-blank header and footer are added to the choices, so the layout accounts for those
		// extra answers. The width passed is 100 minus the parent's column ratio.
		List<String> t = new ArrayList<String>(getChoices());
		String header = getHeader();
		if (!Stuff.isBlank(header, true)) {
			t.add(header);
		}
		String footer = getFooter();
		if (!Stuff.isBlank(footer, true)) {
			t.add(footer);
		}
		return McQuestionLayout.chooseLayout(t, getQuestionText(language), AnswerLengthClass.classify(t), getScoringOrDefault(), kPrim, false, 100 - parent.getColumnRatio());
	}

	public final void setRules(McQuestionLayout rules) {
		this.rules = rules;
		markChanged();
	}

	public final void setWebLayout(AnswerDisplayMode webLayout) {
		this.webLayout = webLayout;
		markChanged();
	}

	public final void setScoring(ColumnOrder scoring) {
		scoringMode = scoring;
		markChanged();
	}

	private ColumnOrder getScoringOrDefault() {
		// A null scoring mode falls back to the catalog theme.
		return scoringMode == null ? getCatalog().getTheme() : scoringMode;
	}

	@Override
	protected final void onParentSet(AbstractQuestionBlock parent) {
		super.onParentSet(parent);
		AbstractDesignerView.notifyParentSet(this, parent);
	}

	public final String getUnit() {
		return getUnitText(language);
	}

	public final String getUnitText(Language lang) {
		return unitText.getText(lang);
	}

	public final void setUnit(String unit) {
		setUnitText(language, unit);
	}

	public final void setUnitText(Language lang, String unit) {
		unitText.setText(lang, unit);
		markChanged();
	}

	public final void setAnswerOverride(String answerCode, String text) {
		// Removing the entry makes getAnswerText return the computed default again.
		if (Stuff.isBlank(text, true)) {
			answerOverrides.remove(answerCode);
		} else if (Messages.equalsCollated(text, computeDefaultCode(answerCode, language))) {
			answerOverrides.remove(answerCode);
		} else {
			answerOverrides.put(answerCode, text);
		}
		markChanged();
	}

	public final String getAnswerText(String answerCode) {
		String label = (String) answerOverrides.get(answerCode);
		return label != null ? label : computeDefaultCode(answerCode, language);
	}

	public final void setOtherAnswerCode(String otherAnswerCode) {
		this.otherAnswerCode = otherAnswerCode;
		markChanged();
	}

	/**
	 * The footer gets "-99", the header gets the choice count plus one, and other answers get
	 * their 1-based position. With choices [A,B,C], B gives "2", the header "4" and the footer
	 * "-99". The footer is checked first, and text found in neither place gives "0".
	 */
	private String computeDefaultCode(String answerCode, Language lang) {
		return Messages.equalsCollated(answerCode, getFooterText(lang)) ? "-99" : Messages.equalsCollated(answerCode, getHeaderText(lang)) ? (getChoices(lang).size() + 1)
				+ "" : (getChoices(lang).indexOf(answerCode) + 1) + "";
	}

	public final void setScoreFromDouble(double value) {
		// Scales by 1000 and truncates, so 0.1234 sets sort order 123.
		setSortOrder((int) (value * 1000));
	}

	public final void setAnswersFor(Language language, List<String> answers) {
		// Stores the caller's list object itself, so later changes to it show up in this question.
		this.answers.lists.put(language, answers);
		markChanged();
	}

	public final void setSingleSelectMultiTrue(boolean singleSelectMultiTrue) {
		this.singleSelectMultiTrue = singleSelectMultiTrue;
		markChanged();
	}

	@Override
	public final Block copyWithParent(String text, AbstractQuestionBlock parent) {
		HashMap answerOverrides = new HashMap(this.answerOverrides);
		text = Stuff.textOrDefault(text, getQuestionText(language), 30000);
		HashMap scores = new HashMap(this.scores);
		MultipleChoiceQuestion copy = new MultipleChoiceQuestion(null, language, questionText.withDefault(text), answers.copy(), answerOverrides, scores, headerText.withDefault((String) null),
				otherAnswerCode, footerText.withDefault((String) null), required, readOnly, exclusive, paperText.withDefault((String) null), shortText.withDefault((String) null));
		copy.attachTo(parent);
		copy.setLayoutMode(layoutMode);
		copy.setColumnCount(columnCount);
		copy.setAnswerScale(answerScale);
		copy.setKPrim(kPrim);
		copy.setSortOrder(sortOrder);
		copy.setRules(rules);
		copy.setWebLayout(webLayout);
		copy.unitText = unitText.withDefault((String) null);
		copy.setScoring(scoringMode);
		copy.setWeight(weight);
		copy.setRandomized(randomOrder);
		copy.setSingleSelectMultiTrue(singleSelectMultiTrue);
		return copy;
	}
}
