/*
 * Builds a questionnaire from XML parse events, turning start/end element callbacks into
 * questions, nested question blocks, answer filters, indicators and custom numberings. Each
 * element that carries localized texts pushes a map onto mapStack, and each element that carries
 * meta entries pushes a map onto metaStack; its end callback pops them, in that order, and applies
 * the contents. The questionnaire record is created only when the first question block starts,
 * from the title, languages and description gathered in startQuestionnaire. Permutations are
 * collected in sections and attached in endQuestionnaire. characters sends text to the
 * paper-settings delegate when one is set, otherwise to an open base64 image stream, and otherwise
 * to the superclass.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Imports a questionnaire from XML.
 *
 * Paper questionnaire settings are passed on to a handler chosen by the VERSION attribute.
 */
public final class PaperSettingsParser extends CatalogImportHandler {

	// creator for top level questionnaire
	private QuestionCatalog2 surveyBuilder;

	// recent question
	private Question3 currentQuestion;

	// texts of the current answer, by language
	private Map currentTexts = new HashMap();

	// question options of the currently processed image question, will be added after last file name has been loaded
	private QuestionData pendingImage;

	// place of the current image question minus one
	private int lastQuestionIndex;

	// value of the kdk-produkt meta entry
	private String productId;

	/**
	 * External IDs of the current permutation, in the order of its ExternalIdRef elements; cleared
	 * by startPermutation and copied by endPermutation.
	 */
	private ArrayList questionIds = new ArrayList();
	/**
	 * Display numbers kept parallel to questionIds: the NO attribute, or a generated "n." when NO
	 * is absent.
	 */
	private ArrayList questionNumbers = new ArrayList();
	/**
	 * NAME of the permutation being read, passed to its Page.
	 */
	private String surveyName;
	/**
	 * One Page per finished permutation, added to the questionnaire in endQuestionnaire.
	 */
	private List sections = new ArrayList();
	/**
	 * External ID to the list parsed from ANSWERS; IDs whose list is empty get no entry.
	 */
	private HashMap answerIdMap = new HashMap();
	/**
	 * Language to temp file holding decoded image data, filled by startImageData; the canonical
	 * entry feeds image questions and free-text field images.
	 */
	private Map mediaFiles = new HashMap();
	/**
	 * Non-null only between startImageData and endImageData; while set, characters decodes element
	 * text into it.
	 */
	private Base64OutputStream mediaWriter;

	// enclosing question blocks
	private Deque groupStack = new ArrayDeque();
	/**
	 * Block currently being filled; enclosing blocks wait on groupStack and are restored in
	 * endQuestionBlock.
	 */
	private QuestionBlock currentGroup;

	// external ID of the pending image question
	private String externalId;
	/**
	 * Next automatic number for refs without NO, reset to 1 at each permutation.
	 */
	private int numberingCounter = 1;

	// additional answer options specified in the questionnaire:
	// locale -> label key -> text
	private Map refuseAnswerOptions = new HashMap();

	/**
	 * Questionnaire NAME, cut to 60 characters in startQuestionnaire.
	 */
	private String title;
	private String about;

	/**
	 * Questions in the order they were added; filter QUESTION values and indicator QUESTIONINDICES
	 * are resolved as indices into this list, so the add order in each callback matters.
	 */
	private List questions = new LinkedList();

	/**
	 * Created only when the kdk-version meta entry equals "4"; receives the exam_ and kdk-produkt
	 * entries.
	 */
	private PreviewSink examSettings;

	// current question filter link
	private RankedItems currentFilter;

	// stack of answer filter links for nested groups
	private Deque filterStack = new ArrayDeque();

	// paper questionnaire languages
	private Language defaultLanguage;

	/**
	 * Extra languages from LANGUAGES after the first code; never null after startQuestionnaire,
	 * and translations for languages outside it are dropped.
	 */
	private List languages;

	// stack of text maps: key -> locale -> text
	private Deque mapStack = new ArrayDeque();

	/**
	 * KEY of the IntlVal being read; startLangEntry stores translations under this key in the
	 * innermost text map.
	 */
	private String currentKey;

	/**
	 * Indicator built in startIndicator; endIndicator adds its localized names.
	 */
	private IndicatorItem currentEvaluation;

	// key -> locale -> value
	private Deque metaStack = new ArrayDeque();

	/**
	 * Locale-to-value map of the meta entry in progress, already registered in the innermost meta
	 * map, so endMeta can add translations to it in place.
	 */
	private HashMap currentMeta;

	/**
	 * Set by startAnswer only for multiple-choice questions and cleared in endAnswer; at most one
	 * of pendingWeight and pendingPlace is non-null.
	 */
	private Integer pendingWeight;

	/**
	 * Set by startAnswer for non-multiple-choice questions: the 1-based PLACE of a scale label.
	 */
	private Integer pendingPlace;

	// true, if min and/or max text is missing
	private boolean missingBounds;

	// factor for manually multiplying weights coded in questionnaire
	private int weightFactor = 100;


	/**
	 * The import context goes to the superclass, which supplies progress, logging and the shared
	 * flags used below.
	 */
	public PaperSettingsParser(KlausImportTask context) {
		super(context);
	}

	/**
	 * Returns the ID of the questionnaire once the first question block has created it, null
	 * before that.
	 */
	@Override
	public final Integer getIndex() {
		if (surveyBuilder != null) {
			return surveyBuilder.getId();
		} else {
			return null;
		}
	}

	/**
	 * Attaches paper questionnaire settings to the questionnaire, and only when the delegate is a
	 * PqsImportHandler. Loads the evaluations for the range bounds, then searches for existing
	 * settings with the delegate's title. While such settings exist but fail validate, the user is
	 * asked for another name. For example, if "A" exists with different content and the user
	 * enters "B", which does not exist, the loop ends and new settings named "B" are created.
	 * Settings that pass validate are reused rather than duplicated.
	 */
	@Override
	public final void onRange(Integer min, Integer max) {
		if (!(delegate instanceof PqsImportHandler)) {
			return;
		}

		Evaluation minDate = null;
		if (min != null) {
			minDate = Evaluation.loadFromDB2(min);
		}

		Evaluation maxDate = null;
		if (max != null) {
			maxDate = Evaluation.loadFromDB2(max);
		}

		// read name
		final PqsImportHandler h = (PqsImportHandler) delegate;
		String name = h.getTitle();

		// ask for another name while a differing setting with the same name exists
		QuestionnaireKind2 filter = h.getCurrentItem();
		ListItem2 target = ListItem2.findByName(filter.selectTarget(minDate, maxDate), name, filter);
		try {
			while (target != null && !h.validate(target)) {
				NameInputDialog dialog = new NameInputDialog("Neuen Namen wählen",
						"Es gibt bereits eine Einstellung mit dem selben Namen wie der in dieser Datei, die sich inhaltlich von dieser unterscheidet.",
						"Bitte wählen Sie einen neuen Namen. Wenn Sie diesen Dialog abbrechen, wird die Einstellung nicht importiert.",
						"Neuer Name:", 100);
				dialog.setEnteredName(name);
				dialog.setVisible(true);
				name = dialog.getEnteredName();
				if (name != null) {
					target = ListItem2.findByName(filter.selectTarget(minDate, maxDate), name, filter);
				} else {
					target = null;
				}
			}
			// A null name leaves target null, so this pair means the dialog was cancelled and
			// nothing is imported.
			if (target == null && name == null) {
				UiFactory.showErrorMessage("Da Sie keinen neuen Namen gewählt haben, werden die Papierfragebogeneinstellungen nicht importiert.");
				return;
			}
		} catch (IOException e) {
			log.error("While comparing PQS", e);
			UiFactory.showErrorMessage("Die Papierfragebogeneinstellungen in dieser Datei konnten aufgrund eines EA-Fehlers nicht importiert werden.");
			return;
		}

		// target is non-null here only when validate accepted it, so matching existing settings
		// are linked instead of being created again.
		if (target == null) {
			surveyBuilder.setPqs(h.createQuestionnaire(name, minDate, maxDate));
		} else {
			surveyBuilder.setPqs(target);
		}
		surveyBuilder.save();
	}

	/**
	 * Picks the settings reader by VERSION: 1 and 2 select a reader, and any other value leaves
	 * delegate null, so later text goes on to the other character handlers. A second settings
	 * element is rejected because delegate is already set.
	 */
	@Override
	public final void startPqs(Attributes atts) {
		if (delegate != null) {
			throw new IllegalStateException("Doppelter Papierfragebogeneinstellungseintrag");
		}

		switch (getIntAttribute2(atts, "VERSION")) {
			case 1:
				delegate = new QuestionnaireTableReader(null);
				break;
			case 2:
				delegate = new QuestionnaireCatTableReader(null);
				break;
			default:
		}
	}

	/**
	 * Snapshots the permutation's lists into a new Page, because startPermutation clears the same
	 * list objects in place for the next permutation.
	 */
	@Override
	public final void endPermutation() {
		ArrayList customNos = new ArrayList(questionIds);
		ArrayList customQuestions = new ArrayList(questionNumbers);
		HashMap customAnswerIdMap = new HashMap(answerIdMap);
		sections.add(new Page(surveyName, customNos, customQuestions, customAnswerIdMap, productId));
	}

	/**
	 * Creates the image question from the canonical image file and the data kept by startImage,
	 * then adds per-language files only for languages of the questionnaire.
	 */
	@Override
	public final void endImage() {
		currentQuestion = Question3.createImageFromData((File) mediaFiles.get(Language.CANONICAL_LANGUAGE), pendingImage);
		for (Object o : mediaFiles.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Language l = (Language) entry.getKey();
			if (l.equals(Language.CANONICAL_LANGUAGE)) {
				continue;
			}

			// add image only if that locale is available in the questionnaire
			if (languages.contains(l)) {
				currentQuestion.setImageFile(l, (File) entry.getValue());
			}
		}
		// lastQuestionIndex is PLACE minus one, so this restores the PLACE given in startImage.
		currentQuestion.setOrder(lastQuestionIndex + 1);
		// pendingImage is still set at this point, so an EXTERNALID meta entry is parked in the
		// externalId field instead of being written to the question; the next lines apply it and
		// then reset both fields.
		applyQuestionMeta();
		if (collecting) {
			currentQuestion.setExternalId(externalId);
		}
		currentQuestion.save();
		questions.add(currentQuestion);

		pendingImage = null;
		externalId = null;
	}

	/**
	 * Finishes a scaled question. It pops the text map from startScaledQuestion, applies the
	 * question texts, and merges per-language REFUSEANSWER labels into refuseAnswerOptions. It
	 * then rebuilds the scale with either every collected label (when bounds were missing) or the
	 * min/max pairs and refuse label only, keeping the step count and optimum. The canonical label
	 * map goes in separately from the per-language maps.
	 */
	@Override
	public final void endScaledQuestion() {
		@NonNls
		Map texts = (Map) mapStack.pop();
		applyTexts(texts);

		// take MINTEXT, MAXTEXT and REFUSEANSWER
		@NonNls
		Map minText = (Map) texts.remove("MINTEXT");
		@NonNls
		Map maxText = (Map) texts.remove("MAXTEXT");
		Map refuseAnswer = (Map) texts.remove("REFUSEANSWER");
		refuseAnswer = nonNullMap(refuseAnswer);
		// Anything still in the map after MINTEXT, MAXTEXT and REFUSEANSWER are removed is only
		// logged.
		warnIfNotEmpty(texts, "curIntlVal", currentQuestion);
		applyQuestionMeta();

		// total set of languages
		Set locales = new HashSet();
		if (minText != null) {
			locales.addAll(minText.keySet());
		}
		if (maxText != null) {
			locales.addAll(maxText.keySet());
		}
		locales.addAll(refuseAnswer.keySet());

		// populate refuse answer options
		for (Object o : refuseAnswer.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Map localeSpecificLabels = (Map) refuseAnswerOptions.get(entry.getKey());;
			if (localeSpecificLabels == null) {
				localeSpecificLabels = new EnumMap(AnswerCode.class);
				refuseAnswerOptions.put(entry.getKey(), localeSpecificLabels);
			}
			localeSpecificLabels.put(AnswerCode.REFUSE, entry.getValue());
		}

		// update question options
		AnswerRange2 options = currentQuestion.getScale();

		Integer scale = options.getSteps();
		Map locText = new HashMap();

		Map currentRefuseAnswer = null;
		String minTextSingle = null;
		String maxTextSingle = null;
		// Bounds were absent, so each language's full label map (refuse plus the scale labels
		// collected by endAnswer) is passed on.
		if (missingBounds) {
			// no min and max texts: pass all collected labels per language
			for (Object locale1 : languages) {
				Language locale = (Language) locale1;
				Map localeSpecificLabels = (Map) refuseAnswerOptions.get(locale);
				if (localeSpecificLabels != null) {
					locText.put(locale, localeSpecificLabels);
				}
			}
		} else {
			// Pairs are keyed by the MINTEXT languages, so a language with only MAXTEXT gets no
			// pair. Example: min {de:"bad", en:"poor"} with max {de:"good"} gives
			// de→("bad","good") and en→("poor", null).
			if (minText != null && maxText != null) {
				currentRefuseAnswer = new HashMap();
				for (Object o : minText.entrySet()) {
					Map.Entry entry = (Map.Entry) o;
					Language language = (Language) entry.getKey();
					currentRefuseAnswer.put(language, new TextPair((String) entry.getValue(), (String) maxText.get(language)));
				}
			}

			minTextSingle = options.getMin(Language.CANONICAL_LANGUAGE);
			maxTextSingle = options.getMax(Language.CANONICAL_LANGUAGE);
			// With bounds present, only the refuse label of each language goes into locText.
			for (Object locale1 : languages) {
				Language locale = (Language) locale1;
				Map localeSpecificLabels = (Map) refuseAnswerOptions.get(locale);
				if (localeSpecificLabels != null && localeSpecificLabels.containsKey(AnswerCode.REFUSE)) {
					Map searchableLabels = new EnumMap(AnswerCode.class);
					searchableLabels.put(AnswerCode.REFUSE, localeSpecificLabels.get(AnswerCode.REFUSE));
					locText.put(locale, searchableLabels);
				}
			}
		}

		// set option coded histogram flag
		Map canonicalLabels = (Map) refuseAnswerOptions.get(Language.CANONICAL_LANGUAGE);
		// The flag set in startScaledQuestion is copied to every non-canonical language with bound
		// or refuse texts, replacing any label map put for that language above.
		if (canonicalLabels != null && canonicalLabels.containsKey(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS)) {
			for (Object locale1 : locales) {
				Language locale = (Language) locale1;
				if (!locale.equals(Language.CANONICAL_LANGUAGE)) {
					Map m = new EnumMap(AnswerCode.class);
					m.put(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS, canonicalLabels.get(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS));
					locText.put(locale, m);
				}
			}
		}

		options = AnswerRange2.createWithBounds(defaultLanguage, minTextSingle, maxTextSingle, currentRefuseAnswer,
				scale, options.getOptimum(), (Map) refuseAnswerOptions.get(Language.CANONICAL_LANGUAGE), locText);
		currentQuestion.setScale(options);
		currentQuestion.save();
	}

	/**
	 * Turns the TEXT map, or NAME when TEXT is absent, plus NOTE and NOTELABEL into one
	 * QuestionText per language found in the question map. The keys are removed, so callers can
	 * treat whatever is left as unused. When only notes are present, the question map is empty and
	 * setTexts receives an empty map.
	 */
	private void applyTexts(@NonNls Map texts) {
		@NonNls
		Map question = (Map) texts.remove("TEXT");
		if (question == null) {
			question = (Map) texts.remove("NAME");
		}
		Map note = (Map) texts.remove("NOTE");
		Map notelabel = (Map) texts.remove("NOTELABEL");
		if (question != null || note != null || notelabel != null) {
			question = nonNullMap(question);
			note = nonNullMap(note);
			notelabel = nonNullMap(notelabel);
			Map questionText = new HashMap();
			for (Object o : question.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				Language locale = (Language) entry.getKey();
				QuestionText q = new QuestionText((String) question.get(locale),
						(String) notelabel.get(locale), (String) note.get(locale));
				questionText.put(locale, q);
			}
			currentQuestion.setTexts(questionText);
			currentQuestion.save();
		}
	}

	/**
	 * Gives a fresh empty map for null, so callers can iterate and look up without null checks.
	 */
	private static Map nonNullMap(Map it) {
		if (it == null) {
			it = new HashMap();
		}
		return it;
	}

	/**
	 * Finishes a multiple-choice question. It applies texts, refuse and other-answer maps and
	 * meta. For KPRIM questions it splits answers into +/- pairs unless they are already paired.
	 * It then pads the answer list with automatically inserted options up to the required minimum,
	 * and only then adds the question to the questions list.
	 */
	@Override
	public final void endMcQuestion() {
		@NonNls
		Map texts = (Map) mapStack.pop();
		applyTexts(texts);

		// take REFUSEANSWER and OTHERANSWER
		Map refuse = (Map) texts.remove("REFUSEANSWER");
		Map other = (Map) texts.remove("OTHERANSWER");
		refuse = nonNullMap(refuse);
		other = nonNullMap(other);
		currentQuestion.setRefuseMap(refuse);
		currentQuestion.setEnterOtherMap(other);
		warnIfNotEmpty(texts, "curIntlVal", currentQuestion);
		applyQuestionMeta();

		// Unless codes are already paired as +1, -1, +2, -2, ...,
		// split every answer into a "+" and a "-" answer
		if (currentQuestion.isKPrim()) {
			List codes = currentQuestion.getAnswerList(Language.CANONICAL_LANGUAGE);
			// Codes count as already paired only if their number is even and every pair (i, i+1)
			// has both entries signed, with the same key after the sign. ["+1","-1","+2","-2"]
			// passes, while ["a","b"] or any odd-sized list is split.
			boolean wrongOrder = true;
			if (codes.size() % 2 == 0) {
				wrongOrder = false;
				for (int i = 0; i < codes.size(); i += 2) {
					String leak = (String) codes.get(i);
					// Proceeds only when the code is non-empty and starts with "+" or "-".
					if (!(leak.isEmpty() || !leak.startsWith("+") && !leak.startsWith("-"))) {
						leak = leak.substring(1); // key "1"
						String code2 = (String) codes.get(i + 1);
						if (!(code2.isEmpty() || !code2.startsWith("+") && !code2.startsWith("-"))) {
							code2 = code2.substring(1); // key "1"
							if (Messages.isEqual(leak, code2)) {
								continue;
							}
						}
					}
					wrongOrder = true;
					break;
				}
			}

			if (wrongOrder) {
				final List originalCodes = new ArrayList(codes);

				// construct computed array of keys and weights
				final List recodeKeys = new ArrayList();
				final List newWeights = new ArrayList();
				final List recode = new ArrayList();
				// Every original code becomes "+code" and "-code". A code with value above zero
				// gives weights 1/0, others give 0/1, and each half inherits the original label
				// with the matching sign prefix.
				for (final String code : (List<String>) originalCodes) {
					final String recodeKey = currentQuestion.getAnswerLabel(code);

					final int weight = currentQuestion.getAnswerValue(code);
					final boolean isSelected = weight > 0;

					recodeKeys.add("+" + code);
					if (recodeKey != null) {
						recode.add("+" + recodeKey);
					} else {
						recode.add(null);
					}
					newWeights.add(isSelected ? 1 : 0);

					recodeKeys.add("-" + code);
					if (recodeKey != null) {
						recode.add("-" + recodeKey);
					} else {
						recode.add(null);
					}
					newWeights.add(isSelected ? 0 : 1);
				}

				// Replaces the answer list; labels are reapplied afterwards because the recoded
				// keys are new answers.
				currentQuestion.setAnswers(recodeKeys, null, newWeights);
				for (int i = 0; i < recodeKeys.size(); ++i) {
					final String recodeKey = (String) recode.get(i);
					if (recodeKey != null) {
						currentQuestion.setAnswerText((String) recodeKeys.get(i), recodeKey);
					}
				}
			}
		}

		// Counts the answers plus the other and refuse options that have canonical text, and
		// inserts numbered placeholder answers with weight 0 for the shortfall. With a required
		// count of 2 and 0 actual choices, i runs 1 and 2 and inserts two; with 1 actual choice it
		// inserts one; with 2 or more the loop does not run.
		int requiredChoiceCount = 2;
		final int actualChoiceCount = currentQuestion.getAnswerList(Language.CANONICAL_LANGUAGE).size()
				+ (Stuff.isNullOrEmpty(currentQuestion.getEnterOther(Language.CANONICAL_LANGUAGE)) ? 0 : 1)
				+ (Stuff.isNullOrEmpty(currentQuestion.getRefuse(Language.CANONICAL_LANGUAGE)) ? 0 : 1);

		// IMSm products need only one option
		if (Messages.startsWithLocalized(productId, "IMSm-")) {
			requiredChoiceCount--;
		}

		for (int i = 1; i < requiredChoiceCount + 1 - actualChoiceCount; i++) {
			final Map options = new HashMap();
			options.put(Language.CANONICAL_LANGUAGE, Messages.getDefaultMessage("oqfimport.automatically.inserted", new Object[] { Integer.valueOf(i) }));

			currentQuestion.addAnswers(options, 0, AnswerCode.NORMAL);
		}

		questions.add(currentQuestion);
		currentQuestion.save();
	}

	/**
	 * Reads the root element: title, description and languages. LANGUAGES is a comma list whose
	 * first code becomes defaultLanguage and whose remaining codes form languages. Unknown codes
	 * are skipped, and an unknown first code falls back to the platform default. For example,
	 * "de,en,xx" with xx unknown gives default de and languages [en]. The method resets block
	 * state and pushes the description text map and the questionnaire meta map, which the first
	 * startQuestionBlock pops.
	 */
	@Override
	public final void startQuestionnaire(Attributes atts) {
		// read title and description
		title = Stuff.truncate(atts.getValue("NAME"), 60);
		about = atts.getValue("ABOUT");

		// read language info
		final String languagesStr = atts.getValue("LANGUAGES");
		if (!Stuff.isBlank(languagesStr, true)) {
			String[] parts;
			parts = languagesStr.split(",");

			try {
				defaultLanguage = Language.getLanguage(parts[0]);
			} catch (AppException e) {
				defaultLanguage = null;
			}

			final List l = new ArrayList();
			for (int i = 1; i < parts.length; i++) {
				String part = parts[i];
				try {
					l.add(Language.getLanguage(part));
				} catch (AppException ignored) {
				}
			}
			if (!l.isEmpty()) {
				languages = l;
			}
		}

		if (defaultLanguage == null) {
			defaultLanguage = Language.getDefaultLanguage();
		}
		if (languages == null) {
			// An empty list keeps the contains checks in startLangEntry and endImage working when
			// no extra language was given.
			languages = Collections.emptyList();
		}

		// Clearing surveyBuilder makes the next startQuestionBlock create a new questionnaire.
		sections.clear();
		surveyBuilder = null;
		currentGroup = null;

		HashMap texts = new HashMap();
		putAttribute(texts, "DESCRIPTION", atts);
		mapStack.push(texts);
		pushMetaMap();
		// Only present values replace the default factor of 100; a non-numeric value throws
		// NumberFormatException.
		if (atts.getValue("WEIGHT_FACTOR") != null) {
			weightFactor = Integer.parseInt(atts.getValue("WEIGHT_FACTOR"));
		}
	}

	/**
	 * Attaches every collected permutation to the questionnaire. Custom numbering is flagged only
	 * when there is exactly one permutation and its ID sequence matches the questions in block
	 * order. Block order is then recomputed before saving.
	 */
	@Override
	public final void endQuestionnaire() {
		for (Object section1 : sections) {
			Page section = (Page) section1;
			surveyBuilder.addPermutation(section);
		}
		if (sections.size() == 1) {
			Page section = (Page) sections.get(0);
			if (matchesExternalIds(surveyBuilder.getTopBlock(), section.externalIds.iterator())) {
				surveyBuilder.setAttribute(CatalogOption.HAS_CUSTOM_NUMBERING, "true");
			}
		}
		QuestionBlock group = surveyBuilder.getTopBlock();
		QuestionBlockChildrenLoader items = group.items;
		items.updateOrder();
		surveyBuilder.save();
		surveyBuilder.save();
	}

	/**
	 * Walks the block tree depth first and consumes one ID from the shared iterator for each
	 * question, in child order. It fails on the first mismatch or when IDs run out, while IDs left
	 * over afterwards still count as a match. With q1 "A" and a sub-block holding q2 "B", [A,B]
	 * and [A,B,C] match and [B,A] does not.
	 */
	private boolean matchesExternalIds(QuestionBlock group, Iterator externalIds) {
		for (final ChildElement child : group.items.getElements()) {
			if (child.questionBlock != null) {
				if (!matchesExternalIds(child.questionBlock, externalIds)) {
					return false;
				}
			} else {
				Question3 question = child.question;
				String extId = question.getAttribute(QuestionMetaKey.EXTERNAL_ID);
				if (!externalIds.hasNext() || !Messages.isEqual((String) externalIds.next(), extId)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * QUESTION is 1-based in the file and is converted to a 0-based index into the questions list.
	 */
	@Override
	public final void startFilterQuestion(Attributes atts) {
		int question = getIntAttribute2(atts, "QUESTION") - 1;
		int filterType = getIntAttribute2(atts, "FILTERTYPE");
		int relation = getIntAttribute2(atts, "RELATION2NEXT");
		int place = getIntAttribute2(atts, "PLACE");

		currentFilter = new RankedItems(place, question, filterType, relation);
	}

	/**
	 * Adds the finished filter to the list of the innermost open block, which startQuestionBlock
	 * pushed onto filterStack.
	 */
	@Override
	public final void endFilterQuestion() {
		// add all found answer filters to group that started this question
		((List) filterStack.peekFirst()).add(currentFilter);
		currentFilter = null;
	}

	/**
	 * Requires an open FilterQuestion; each FilterAnswer adds one answer text to it.
	 */
	@Override
	public final void startFilterAnswer(Attributes atts) {
		final String text = atts.getValue("TEXT");

		// add the answer text to the current filter
		currentFilter.addItem(text);
	}

	/**
	 * Opens a question block nested in the current one. The first block also creates the
	 * questionnaire from the description map and meta map left by startQuestionnaire, which is why
	 * those pops happen here before the block's own meta map is pushed.
	 */
	@Override
	public final void startQuestionBlock(Attributes atts) {
		String name = atts.getValue("NAME");
		if (Stuff.isNullOrEmpty(name)) {
			name = null;
		}
		boolean randomized = Boolean.valueOf(atts.getValue("RANDOMIZED"));
		boolean tutor = Boolean.valueOf(atts.getValue("TUTOR"));
		int position = getIntAttribute2(atts, "PLACE");

		// remember the enclosing group
		if (currentGroup != null) {
			groupStack.push(currentGroup);
		}

		// TARGETLAYER selects the repeat mode of the block.
		Integer count = parseIntAttribute(atts, "TARGETLAYER");
		RepeatMode groupType = RepeatMode.fromInt(count);
		QuestionBlockData data = new QuestionBlockData(name, currentGroup, position, randomized, tutor, groupType);
		currentGroup = QuestionBlock.findByData(data);
		// Collects this block's filters until endQuestionBlock pops the list.
		filterStack.push(new ArrayList());

		// first block: create the questionnaire
		if (surveyBuilder == null) {
			Map map = (Map) mapStack.pop();
			Map name2 = nonNullMap((Map) map.remove("DESCRIPTION"));
			surveyBuilder =
					QuestionCatalog2.create(title, defaultLanguage, progress.importTarget,
							Stuff.truncate(Stuff.normalize((String) name2.get(Language.CANONICAL_LANGUAGE)), 200), about, currentGroup, 0);

			// Sets the description translation for each extra language; missing translations go
			// through the same normalize and truncate calls as the canonical text.
			for (Object language : languages) {
				Language locale = (Language) language;
				surveyBuilder.setTextIn(locale, Stuff.truncate(Stuff.normalize((String) name2.get(locale)), 200));
			}

			warnIfNotEmpty(map, "curIntlVal", surveyBuilder);
			// Pops the questionnaire meta map pushed in startQuestionnaire.
			applySurveyMeta();
			surveyBuilder.save();
			currentGroup.dispose();
		}
		// Block meta map, popped by applyScoring in endQuestionBlock.
		pushMetaMap();
	}

	/**
	 * Closes a block. Its filters become conditions on the block, its meta entries become block
	 * settings, and the enclosing block becomes current again.
	 */
	@Override
	public final void endQuestionBlock() {
		// apply filters as meta data to multi answer questions
		final List item = (List) filterStack.pop();
		// Filters are added to the group in RankedItems's natural order.
		Collections.sort(item);
		for (Object o : item) {
			RankedItems answer = (RankedItems) o;
			// gets question by index
			if (answer.position < questions.size()) {
				Question3 question = (Question3) questions.get(answer.position);
				if (!question.isMultipleChoice()) {
					throw new IllegalArgumentException("Question " + question + " is no multiple choice question.");
				}

				// add condition to current group
				currentGroup.addFilter(new QuestionCondition(question, FilterCondition.fromValue(answer.minValue),
						LogicOperator.fromCode(answer.maxValue), answer.items));
			}
		}

		applyScoring();
		currentGroup.save();
		if (!groupStack.isEmpty()) {
			currentGroup = (QuestionBlock) groupStack.pop();
		} else {
			currentGroup = null;
		}
	}

	/**
	 * Headings go into the questions list at their start, so they take up filter and indicator
	 * indices like any question.
	 */
	@Override
	public final void startHeading(Attributes atts) {
		final String name = atts.getValue("NAME");
		Boolean tutorMode = getBooleanAttribute(atts, "TUTOR");
		int position = getIntAttribute2(atts, "PLACE");

		currentQuestion = Question3.createFromData(new QuestionData(null, null, name,
				QuestionType3.SUB_HEADING, currentGroup, position, tutorMode, false, null, null, null, null, null), null);
		currentQuestion.setOrder(position);
		currentQuestion.save();
		questions.add(currentQuestion);
		pushMap();
		pushMetaMap();
	}

	@Override
	public final void endHeading() {
		final Map filterAnswers = (Map) mapStack.pop();
		applyTexts(filterAnswers);

		warnIfNotEmpty(filterAnswers, "curIntlVal", currentQuestion);
		applyQuestionMeta();
	}

	/**
	 * Unlike headings, explanations join the questions list only in endExplanation.
	 */
	@Override
	public final void startExplanation(Attributes atts) {
		final String name = atts.getValue("NAME");
		Boolean tutor = getBooleanAttribute(atts, "TUTOR");
		int position = getIntAttribute2(atts, "PLACE");

		currentQuestion = Question3.createFromData(new QuestionData(null, null, name,
				QuestionType3.EXPLANATION, currentGroup, position, tutor, false, null, null, null, null, null), null);
		currentQuestion.setOrder(position);
		currentQuestion.save();

		pushMap();
		pushMetaMap();
	}

	@Override
	public final void endExplanation() {
		final Map filterAnswers = (Map) mapStack.pop();
		applyTexts(filterAnswers);
		warnIfNotEmpty(filterAnswers, "curIntlVal", currentQuestion);
		applyQuestionMeta();

		questions.add(currentQuestion);
		currentQuestion.save();
	}

	/**
	 * Starts a scaled question. The label map is reset per question and seeded with a canonical
	 * entry that the puts below and endAnswer rely on. If MINTEXT or MAXTEXT is absent, both
	 * become empty strings and missingBounds makes endScaledQuestion pass full label maps.
	 * REFUSEANSWER and ANSWERCODING go both into the initial scale and into refuseAnswerOptions
	 * for the rebuild in endScaledQuestion.
	 */
	@Override
	public final void startScaledQuestion(Attributes atts) {
		// reset some fields
		refuseAnswerOptions.clear();
		refuseAnswerOptions.put(Language.CANONICAL_LANGUAGE, new EnumMap(AnswerCode.class));
		final String question = atts.getValue("TEXT");
		final Boolean isPublic = getBooleanAttribute(atts, "PUBLIC");
		final Boolean isRequired = getBooleanAttribute(atts, "ZWANG");
		final Boolean tutorMode = getBooleanAttribute(atts, "TUTOR");
		final OptimumSide optimum = OptimumSide.fromCode(getIntAttribute2(atts, "OPTIMUM"));
		final Integer scale = getIntAttribute2(atts, "STEPS");
		String min = atts.getValue("MINTEXT");
		String max = atts.getValue("MAXTEXT");

		// if either min or max is missing, then neither may be present
		if (min == null || max == null) {
			missingBounds = true;
			min = max = "";
		} else {
			missingBounds = false;
		}

		final Integer weight = getIntAttribute2(atts, "WEIGHT");

		final String unspecified = atts.getValue("REFUSEANSWER");
		final String note = atts.getValue("NOTELABEL");
		final String noteLabel = atts.getValue("NOTE");
		final int position = getIntAttribute2(atts, "PLACE");

		// add unspecified answer option for answer options histogram
		final Map labels = new EnumMap(AnswerCode.class);
		if (!Stuff.isNullOrEmpty(unspecified)) {
			((Map) refuseAnswerOptions.get(Language.CANONICAL_LANGUAGE)).put(AnswerCode.REFUSE, unspecified);
			labels.put(AnswerCode.REFUSE, unspecified);
		}
		if (getBooleanAttribute(atts, "ANSWERCODING")) {
			((Map) refuseAnswerOptions.get(Language.CANONICAL_LANGUAGE)).put(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS, "true");
			labels.put(AnswerCode.OPTION_CODED_HISTOGRAM_ANSWERS, "true");
		}
		AnswerRange2 options = AnswerRange2.create(defaultLanguage, min, max, scale, optimum, labels);

		currentQuestion = Question3.createFromData(new QuestionData(weight, options, question,
				QuestionType3.SCALED, currentGroup, position, tutorMode, isRequired, null,
				null, isPublic, note, noteLabel), null);
		currentQuestion.setOrder(position);
		currentQuestion.save();
		questions.add(currentQuestion);

		pushMap();
		pushMetaMap();
	}

	/**
	 * Starts a free-text question. A non-numeric ROWS is dropped, and in the Klaus distribution a
	 * ROWS of 0 maps to the NONE space size. The field-image size is stored only when width and
	 * height are both positive.
	 */
	@Override
	public final void startFreeQuestion(Attributes atts) {
		final String question = atts.getValue("TEXT");
		final Boolean isPublic = getBooleanAttribute(atts, "PUBLIC");
		final Boolean isRequired = getBooleanAttribute(atts, "ZWANG");
		final Boolean tutorMode = getBooleanAttribute(atts, "TUTOR");
		final String note = atts.getValue("NOTELABEL");
		final String noteLabel = atts.getValue("NOTE");
		final Integer width = getIntAttribute2(atts, "FIELD_IMAGE_WIDTH");
		final Integer height = getIntAttribute2(atts, "FIELD_IMAGE_HEIGHT");
		Integer rows = null;
		String rowsStr = atts.getValue("ROWS");
		if (rowsStr != null) {
			try {
				rows = Integer.parseInt(rowsStr);

				if (Initializer.isKlausDistribution() && rows == 0) {
					rows = SpaceSize.NONE.spaceLines;
				}
			} catch (NumberFormatException ignore) {
				rows = null;
			}
		}

		final int position = getIntAttribute2(atts, "PLACE");

		currentQuestion = Question3.createFromData(new QuestionData(null, null, question,
				QuestionType3.FREETEXT, currentGroup, position, tutorMode, isRequired,
				null, rows, isPublic, note, noteLabel), null);
		currentQuestion.setOrder(position);
		if (height > 0 && width > 0) {
			currentQuestion.setAttribute(QuestionMetaKey.FREETEXT_FIELD_IMAGE, QuestionMetaKey.joinPair(width, height));
		}
		currentQuestion.save();
		questions.add(currentQuestion);

		pushMap();
		pushMetaMap();
	}

	private void pushMap() {
		mapStack.push(new HashMap());
	}

	/**
	 * After texts and meta, a question with a field image gets the canonical image file stored as
	 * a document on the reloaded question, with the evaluation's subject.
	 */
	@Override
	public final void endFreeQuestion() {
		Map texts = (Map) mapStack.pop();
		applyTexts(texts);
		warnIfNotEmpty(texts, "curIntlVal", currentQuestion);
		applyQuestionMeta();

		if (currentQuestion.getFieldImage() != null) {
			// store the field image as attachment
			try {
				Subject teacher = currentQuestion.getBlockSettings().getEvaluation().getSubject();
				File imageFile = (File) mediaFiles.get(Language.CANONICAL_LANGUAGE);
				String extension = FileNames.getExtension(imageFile);
				String type = MimeTypes.getImageMimeTypeByExtension(extension);
				Document2.create(Question3.loadFromDB2(currentQuestion.getId()),
						teacher, type, new FileInputStream(imageFile), imageFile.length(), "");
			} catch (FileNotFoundException e) {
				log.error("Internal error, file should be there.", e);
			}
		}
	}

	/**
	 * Starts a number question with MIN and MAX as bounds. A non-empty REFUSEANSWER is put into
	 * the new text map as its canonical entry, so later IntlVal entries with that key add
	 * translations to the same map and endNumberQuestion handles both alike.
	 */
	@Override
	public final void startNumberQuestion(Attributes atts) {
		final String question = atts.getValue("TEXT");
		final Boolean layout = getBooleanAttribute(atts, "PUBLIC");
		final Boolean questionBlock = getBooleanAttribute(atts, "ZWANG");
		final Boolean filter = getBooleanAttribute(atts, "TUTOR");
		final Integer answers = getIntAttribute2(atts, "MIN");
		final Integer scale = getIntAttribute2(atts, "MAX");
		final String topic = atts.getValue("NOTELABEL");
		final String note = atts.getValue("REFUSEANSWER");
		final String questionNo = atts.getValue("NOTE");
		final int order = getIntAttribute2(atts, "PLACE");

		currentQuestion = Question3.createFromData(new QuestionData(0, null, question,
				QuestionType3.NUMBER, currentGroup, order, filter, questionBlock,
				answers, scale, layout, topic, questionNo), null);
		currentQuestion.setOrder(order);
		currentQuestion.save();
		questions.add(currentQuestion);

		pushMap();
		if (!Stuff.isNullOrEmpty(note)) {
			// populate refuse answer option
			Map noResponse = new HashMap();
			noResponse.put(Language.CANONICAL_LANGUAGE, note);
			final Map texts = (Map) mapStack.peek();
			texts.put("REFUSEANSWER", noResponse);
		}
		pushMetaMap();
	}

	/**
	 * Applies texts, stores the refuse map (empty when none was given), logs leftovers and applies
	 * meta.
	 */
	@Override
	public final void endNumberQuestion() {
		@NonNls
		Map filter2 = (Map) mapStack.pop();
		applyTexts(filter2);

		// take REFUSEANSWER
		Map texts = (Map) filter2.remove("REFUSEANSWER");
		texts = nonNullMap(texts);
		currentQuestion.setRefuseMap(texts);
		warnIfNotEmpty(filter2, "curIntlVal", currentQuestion);
		applyQuestionMeta();
		currentQuestion.save();
	}

	/**
	 * Starts a multiple-choice question with a scaled weight and an empty answer vector that
	 * startAnswer/endAnswer fill. REFUSEANSWER and OTHERANSWER are seeded as canonical entries,
	 * possibly null, in its text map. The question enters the questions list only in
	 * endMcQuestion.
	 */
	@Override
	public final void startMcQuestion(Attributes atts) {
		String question = atts.getValue("TEXT");
		final Boolean layout = getBooleanAttribute(atts, "PUBLIC");
		final Boolean questionBlock = getBooleanAttribute(atts, "ZWANG");
		final Boolean filter = getBooleanAttribute(atts, "TUTOR");
		final Integer weight = scaleWeight(getIntAttribute2(atts, "WEIGHT"));
		final String note = atts.getValue("NOTELABEL");
		final String questionNo = atts.getValue("NOTE");
		final int order = getIntAttribute2(atts, "PLACE");

		currentQuestion = Question3.createFromData(new QuestionData(weight, null, question,
				QuestionType3.MCHOICE, currentGroup, order, filter, questionBlock,
				0, null, layout, note, questionNo), new Vector());
		currentQuestion.setOrder(order);
		currentQuestion.save();

		HashMap filter2 = new HashMap();
		mapStack.push(filter2);

		putAttribute(filter2, "REFUSEANSWER", atts);
		putAttribute(filter2, "OTHERANSWER", atts);
		pushMetaMap();
	}

	/**
	 * Each start callback that calls this relies on its end path to pop the map through one of the
	 * apply methods.
	 */
	private void pushMetaMap() {
		metaStack.push(new HashMap());
	}

	/**
	 * Replaces any entry for key with a map holding only the canonical attribute value, which may
	 * be null.
	 */
	private static void putAttribute(HashMap texts, @NonNls String key, Attributes atts) {
		Map map = new HashMap();
		texts.put(key, map);
		map.put(Language.CANONICAL_LANGUAGE, atts.getValue(key));
	}

	/**
	 * The canonical label is stored now, and translations arrive through the answer's own text
	 * map. Multiple-choice answers carry a weight, and other answers carry a scale PLACE.
	 */
	@Override
	public final void startAnswer(Attributes atts) {
		String optionLabel = atts.getValue("TEXT");
		int weight = getIntAttribute2(atts, "WEIGHT");

		currentTexts.put(Language.CANONICAL_LANGUAGE, optionLabel);
		pushMap();

		// answers of multiple choice questions get a weight, scale answers their place
		if (currentQuestion.isMultipleChoice()) {
			pendingWeight = weight;
		} else {
			pendingPlace = getIntAttribute2(atts, "PLACE");
		}
		pushMetaMap();
	}

	/**
	 * Finishes an answer. A multiple-choice answer is added with a copy of the label map, since
	 * currentTexts is cleared below. A scale answer stores its label per language under the scale
	 * code for PLACE minus one, so PLACE 3 maps to index 2. applyExternalIds pops the answer's
	 * meta map and must run before the clear because it reads the canonical label.
	 */
	@Override
	public final void endAnswer() {
		@NonNls
		Map filter = (Map) mapStack.pop();
		if (filter.containsKey("TEXT")) {
			currentTexts.putAll((Map) filter.remove("TEXT"));
		}
		warnIfNotEmpty(filter, "curIntlVal", currentQuestion + " (" + currentTexts.get(Language.CANONICAL_LANGUAGE) + ")");

		if (pendingWeight != null) {
			currentQuestion.addAnswers(new HashMap(currentTexts), pendingWeight, AnswerCode.NORMAL);
			currentQuestion.save();
		} else if (pendingPlace != null) {
			// add mapping from all languages to all indices
			for (Object o : currentTexts.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				Map texts = (Map) refuseAnswerOptions.get(entry.getKey());
				if (texts == null) {
					texts = new EnumMap(AnswerCode.class);
					refuseAnswerOptions.put(entry.getKey(), texts);
				}
				// place is 1-based
				texts.put(AnswerCode.scaleFromIndex(pendingPlace - 1), entry.getValue());
			}
		}
		pendingPlace = null;
		pendingWeight = null;

		applyExternalIds();
		currentTexts.clear();
	}

	/**
	 * Logs every entry left in the map; nothing is thrown.
	 */
	private static void warnIfNotEmpty(Map map, @NonNls String name, @NonNls Object owner) {
		if (!map.isEmpty()) {
			log.warn(owner + ": " + name + " not empty");
			for (Object o : map.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				log.warn(entry.getKey() + ": " + entry.getValue());
			}
		}
	}

	/**
	 * Registers the entry in the innermost meta map, replacing an earlier entry with the same KEY.
	 * The pushed text map gathers VALUE translations for endMeta.
	 */
	@Override
	public final void startMeta(Attributes atts) {
		String key = atts.getValue("KEY");
		String canonicalValue = atts.getValue("VALUE");

		currentMeta = new HashMap();
		currentMeta.put(Language.CANONICAL_LANGUAGE, canonicalValue);
		((Map) metaStack.peek()).put(key, currentMeta);
		pushMap();
	}

	@Override
	public final void endMeta() {
		Map texts = (Map) mapStack.pop();
		if (texts.containsKey("VALUE")) {
			Map m = (Map) texts.remove("VALUE");
			currentMeta.putAll(m);
		}
		warnIfNotEmpty(texts, "curIntlVal", "META");
	}

	/**
	 * Opens a temp file for one language's image, canonical when LANG is absent, with an extension
	 * derived from MIMETYPE. Until endImageData, element text is decoded into it; an IOException
	 * is kept in the exception field instead of being thrown.
	 */
	@Override
	public final void startImageData(Attributes atts) {
		try {
			final String mimeType = atts.getValue("MIMETYPE");
			final String languageStr = atts.getValue("LANG");
			final Language language;
			if (languageStr == null) {
				language = Language.CANONICAL_LANGUAGE;
			} else {
				language = Language.getLanguage(languageStr);
			}

			File tempFile = Initializer.createTempFile("qimage", "." + MimeTypes.getExtensionForMimeType(mimeType), true);

			mediaFiles.put(language, tempFile);
			mediaWriter = new Base64OutputStream(new FileOutputStream(tempFile), 0);
		} catch (IOException e) {
			exception = e;
		}
	}

	/**
	 * Closing completes the decoded file; clearing the writer sends later text back to the normal
	 * handlers.
	 */
	@Override
	public final void endImageData() {
		try {
			mediaWriter.close();
		} catch (IOException e) {
			exception = e;
		}
		mediaWriter = null;
	}

	/**
	 * Keeps an existing map for the key, such as canonical values seeded by putAttribute or
	 * startNumberQuestion, so translations are added next to them.
	 */
	@Override
	public final void startIntlVal(Attributes atts) {
		String val = atts.getValue("KEY");
		Map texts = (Map) mapStack.peek();
		if (!texts.containsKey(val)) {
			Map map = new HashMap();
			texts.put(val, map);
		}
		currentKey = val;
	}

	/**
	 * Unknown language codes and languages outside the questionnaire are dropped; others are
	 * stored under currentKey in the innermost text map.
	 */
	@Override
	public final void startLangEntry(Attributes atts) {
		String language = atts.getValue("LANG");
		String translation = atts.getValue("VALUE");

		Language locale;
		try {
			locale = Language.getLanguage(language);
		} catch (AppException e) {
			return;
		}
		if (!languages.contains(locale)) { // question has text for unsupported language, ignore it
			return;
		}

		Map texts = (Map) mapStack.peek();
		Map map = (Map) texts.get(currentKey);
		map.put(locale, translation);
	}

	/**
	 * Only records the image question's data; the question itself is created in endImage once all
	 * image files are decoded.
	 */
	@Override
	public final void startImage(Attributes atts) {
		final String name = atts.getValue("NAME");
		final int imageWidth = getIntAttribute2(atts, "WIDTH");
		final int imageHeight = getIntAttribute2(atts, "HEIGHT");
		final int place = getIntAttribute2(atts, "PLACE");
		lastQuestionIndex = place - 1;

		pendingImage = new QuestionData(null, null, name, QuestionType3.IMAGE,
				currentGroup, place, false, false, imageWidth, imageHeight, null, null, null);

		pushMetaMap();
	}

	@Override
	public final void startPermutation(Attributes atts) {
		numberingCounter = 1;
		questionIds.clear();
		questionNumbers.clear();
		answerIdMap.clear();
		surveyName = atts.getValue("NAME");
	}

	/**
	 * Generated numbers advance only for refs without NO: refs with NO absent, "5", absent get
	 * "1.", "5", "2.".
	 */
	@Override
	public final void startExternalIdRef(Attributes atts) {
		String id = atts.getValue("ID");
		questionIds.add(id);
		String no = atts.getValue("NO");
		if (no == null) {
			no = numberingCounter + ".";
			numberingCounter++;
		}
		questionNumbers.add(no);
		String answers = atts.getValue("ANSWERS");
		List answerIdList = parseIntList2(answers);
		if (!answerIdList.isEmpty()) {
			answerIdMap.put(id, answerIdList);
		}
	}

	/**
	 * Creates an indicator, defaulting LANG to "de", and links the questions named in
	 * QUESTIONINDICES, which holds 1-based indices into the questions list: "1,3" links the first
	 * and third. Only a text map is pushed, which endIndicator pops.
	 */
	@Override
	public final void startIndicator(Attributes atts) {
		String name = atts.getValue("NAME");
		String externalId = atts.getValue("USERID");
		String type = atts.getValue("TYPE");
		String importance = atts.getValue("IMPORTANCE");
		String lang = atts.getValue("LANG");
		if (Stuff.isNullOrEmpty(lang)) {
			lang = "de";
		}
		int position = getIntAttribute2(atts, "PLACE");
		String questionIndices = atts.getValue("QUESTIONINDICES");

		currentEvaluation = IndicatorItem.create(new Evaluation2(name, Language.getLanguage(lang), externalId,
				ScoringType.findByName(type), ReportType.fromLabel(importance), position));
		String[] q = questionIndices.split(",");
		for (String anArr : q) {
			String qId = anArr;
			Question3 sq = (Question3) questions.get(Integer.parseInt(qId) - 1);
			currentEvaluation.addQuestion(sq);
		}
		currentEvaluation.save();

		Map texts = new HashMap();
		mapStack.push(texts);
	}

	/**
	 * Applies each localized NAME to the indicator and logs any other leftovers.
	 */
	@Override
	public final void endIndicator() {
		Map text = (Map) mapStack.pop();

		Map map;
		if ((map = (Map) text.remove("NAME")) != null) {
			for (Object o : map.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				currentEvaluation.setName((Language) entry.getKey(), (String) entry.getValue());
			}
		}
		warnIfNotEmpty(text, "curIntlVal", currentEvaluation);
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		if (delegate != null) {
			delegate.characters(ch, start, length);
		} else if (mediaWriter != null) {
			// Each character is written as one byte; base64 text uses only ASCII characters.
			for (int i = start; i < start + length; ++i) {
				char c = ch[i];
				try {
					mediaWriter.write((byte) c);
				} catch (IOException e) {
					exception = e;
				}
			}
		} else {
			super.characters(ch, start, length);
		}
	}

	/**
	 * Pops the current question's meta map and applies each entry by key. External IDs are used
	 * only while collecting, and for an image question they are deferred to endImage. Weights from
	 * FREETEXTWEIGHT are scaled. The two codeplan keys set the label of the other or refuse
	 * answer. Any other key is stored with its full locale map under the first QuestionMetaKey
	 * with the same meta key, and unmatched keys are dropped.
	 */
	private void applyQuestionMeta() {
		Map meta = (Map) metaStack.pop();
		for (Object o : meta.entrySet()) {
			final Map.Entry entry = (Map.Entry) o;
			final String key = (String) entry.getKey();
			final Map value2 = (Map) entry.getValue();
			final String rawValue = (String) value2.get(Language.CANONICAL_LANGUAGE);

			if (Messages.isEqual(key, "IS_MULTISELECT")) {
				if (Boolean.valueOf(rawValue)) {
					currentQuestion.setMultiSelect(true);
					currentQuestion.save();
				}
			} else if (Messages.isEqual(key, "KPRIM")) {
				if (Boolean.valueOf(rawValue)) {
					currentQuestion.setKPrim(true);
					currentQuestion.save();
				}
			} else if (Messages.isEqual(key, "EXTERNALID")) {
				String externalId = rawValue;
				if (collecting) {
					if (pendingImage != null) {
						this.externalId = externalId;
					} else {
						currentQuestion.setExternalId(externalId);
						currentQuestion.save();
					}
				}
			} else if (Messages.isEqual(key, "FREETEXTWEIGHT")) {
				Integer weight = scaleWeight(Integer.valueOf(rawValue));
				currentQuestion.setWeight(weight);
				currentQuestion.save();
			} else if (Messages.isEqual(key, "POINTS_INTERVAL")) {
				currentQuestion.setAttributeMap(QuestionMetaKey.POINTS_INTERVAL, value2);
				currentQuestion.save();
			} else if (Messages.isEqual(key, "METAKEY_OTHER_ANSWER_CODEPLAN")) {
				currentQuestion.setAnswerText(currentQuestion.getEnterOther(Language.CANONICAL_LANGUAGE), rawValue);
				currentQuestion.save();
			} else if (Messages.isEqual(key, "METAKEY_REFUSE_ANSWER_CODEPLAN")) {
				currentQuestion.setAnswerText(currentQuestion.getRefuse(Language.CANONICAL_LANGUAGE), rawValue);
				currentQuestion.save();
			} else {
				// Other keys are matched against the QuestionMetaKey meta keys, and unmatched ones are
				// ignored.
				for (final QuestionMetaKey field : QuestionMetaKey.values()) {
					if (Messages.isEqual(key, field.metaKey)) {
						// simply store
						currentQuestion.setAttributeMap(field, value2);
						currentQuestion.save();
						break;
					}
				}
			}
		}
	}

	/**
	 * Pops a block's meta map. The scoring scheme keys are resolved to rule IDs, and other keys
	 * are stored as raw canonical values under the first matching block attribute.
	 */
	private void applyScoring() {
		Map meta = (Map) metaStack.pop();
		for (Object o : meta.entrySet()) {
			final Map.Entry entry = (Map.Entry) o;
			final String key = (String) entry.getKey();
			final Map value = (Map) entry.getValue();
			final String rawValue = (String) value.get(Language.CANONICAL_LANGUAGE);

			switch (key) {
				case "EXTERNALID":
					break; // ignored for groups
				case "SCORING_SCHEME_SC":
					currentGroup.setSetting(QuestionBlockAttribute.SINGLE_SCORING, resolveScoring(rawValue, true));
					break;
				case "SCORING_SCHEME_MC":
					currentGroup.setSetting(QuestionBlockAttribute.MULTI_SCORING, resolveScoring(rawValue, false));
					break;
				default:
					for (final QuestionBlockAttribute spec : QuestionBlockAttribute.values()) {
						if (Messages.isEqual(key, spec.metaKey)) {
							currentGroup.setSetting(spec, rawValue);
							break;
						}
					}
					break;
			}
		}
	}

	/**
	 * Pops the questionnaire meta map and applies it to the new questionnaire. kdk-version is
	 * checked first so the exam applier exists before any exam_ entry is seen. kdk-produkt sets
	 * productId, used for the IMSm- check in endMcQuestion, and must match versionPattern when one
	 * is set. User-editable catalog options get a value for every language.
	 */
	private void applySurveyMeta() {
		if (skipping) {
			return;
		}

		Map meta = (Map) metaStack.pop();

		// KDK4?
		if (meta.containsKey("kdk-version") &&
			Messages.isEqual("4", (String) ((Map) meta.get("kdk-version")).get(Language.CANONICAL_LANGUAGE))) {
			examSettings = new ExamSettingsApplier();
		}

		for (Object o : meta.entrySet()) {
			final Map.Entry entry = (Map.Entry) o;
			final String key = (String) entry.getKey();
			final Map value = (Map) entry.getValue();
			final String rawValue = (String) value.get(Language.CANONICAL_LANGUAGE);

			if (Messages.isEqual(key, "EXTERNALID_IN_RAWDATA")) {
				surveyBuilder.setAttribute(CatalogOption.USE_EXTID_IN_RAWDATA, String.valueOf(Boolean.valueOf(rawValue)));
			} else if (key.startsWith("exam_")) {
				examSettings.processEntry(key, rawValue, progress.importTarget);
			} else if (Messages.isEqual(key, "kdk-produkt")) {
				productId = rawValue;

				if (examSettings != null) {
					examSettings.processEntry(key, rawValue, progress.importTarget);
				}

				if (versionPattern != null && !productId.matches(versionPattern)) {
					if (versionError != null) {
						throw versionError;
					} else {
						throw new ParserException(Messages.getDefaultMessage("oqfimport.er.generic.invalid.creater", new Object[0]));
					}
				}
			} else if (key.startsWith("logo_")) {
				logoEntries.add(key + ";" + rawValue);
			} else if (Messages.isEqual(key, "PARTICIPANTS")) {
				progress.importTarget.setParticipantsFile(rawValue);
			} else if (Messages.isEqual(key, "SCORING_SCHEME_SC")) {
				surveyBuilder.setAttribute(CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM, resolveScoring(rawValue, true));
			} else if (Messages.isEqual(key, "SCORING_SCHEME_MC")) {
				surveyBuilder.setAttribute(CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM, resolveScoring(rawValue, false));
			} else if (Messages.isEqual(key, "POINTS_INTERVAL")) {
				// The first value of the locale map is used, in whatever order the map yields.
				PointsInterval pointsInterval = PointsInterval.valueOf((String) value.values().iterator().next());

				// 'hundredth' points only where allowed
				if (pointsInterval == PointsInterval.HUNDREDTH && !KlausMain.isImsLicence()) {
					throw new ParserException(Messages.getDefaultMessage("oqfimport.er.generic.invalid.creater.reason",
							new Object[] { Messages.getDefaultMessage("oqfimport.er.invalid.points.interval", new Object[0]) }));
				}

				surveyBuilder.setAttribute(CatalogOption.POINTS_INTERVAL, pointsInterval.name());
			} else {
				for (final CatalogOption attribute : (List<CatalogOption>) CatalogOption.getUserEditable()) {
					if (Messages.isEqual(key, attribute.metaKey)) {
						for (Object o2 : value.entrySet()) {
							Map.Entry e = (Map.Entry) o2;
							surveyBuilder.setAttributeFor(attribute, (Language) e.getKey(), (String) e.getValue());
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * If rawValue starts with "SCORING:", create or retrieve the associated scoring rule and return its ID.
	 * Otherwise return the value unchanged.
	 */
	private static String resolveScoring(String rawValue, boolean singleChoice) {
		// Example: "SCORING:Std#a+b" gives the expression "a+b" after the last '#' and the label
		// "Std" between the prefix and that '#'. An existing rule with the same expression is
		// reused, else a new one is created with the current time; an expression that fails to
		// parse aborts with IllegalArgumentException.
		final String keyPrefix = "SCORING:";

		if (!rawValue.startsWith(keyPrefix)) {
			return rawValue;
		}

		final int index = keyPrefix.length();
		final int split = rawValue.lastIndexOf("#");
		final String expression = rawValue.substring(split + 1);
		ScoringRecord rule = ScoringRecord.findByExpression(expression);
		if (rule == null) {
			try {
				final String label = rawValue.substring(index, split);
				final Scoring scoringRule = new Scoring(label, "", expression, singleChoice ? ChoiceType.SINGLE : ChoiceType.MULTI, new Timestamp(System.currentTimeMillis()));
				rule = ScoringRecord.create(scoringRule);
			} catch (ScoringException e) {
				// expression parse exception
				throw new IllegalArgumentException(e);
			}
		}

		return String.valueOf(rule.getId());
	}

	/**
	 * Pops the answer's meta map; an EXTERNALID becomes the answer text of the answer with the
	 * current canonical label, but only while collecting and only when such a label exists.
	 */
	private void applyExternalIds() {
		Map metaCopy = (Map) metaStack.pop();
		for (Object o : metaCopy.entrySet()) {
			final Map.Entry entry = (Map.Entry) o;
			final String key = (String) entry.getKey();
			final Map value = (Map) entry.getValue();
			final String rawValue = (String) value.get(Language.CANONICAL_LANGUAGE);

			if (Messages.isEqual(key, "EXTERNALID")) {
				if (currentTexts.get(Language.CANONICAL_LANGUAGE) != null) {
					if (collecting) {
						// add to current question
						currentQuestion.setAnswerText((String) currentTexts.get(Language.CANONICAL_LANGUAGE), rawValue);
					}
					currentQuestion.save();
				}
			}
		}
	}

	/**
	 * In the Klaus distribution, weights are multiplied by 1000 divided by the weight factor.
	 */
	private int scaleWeight(int weight) {
		if (Initializer.isKlausDistribution()) {
			final int SCALE = 1000;
			return weight * (SCALE / weightFactor);
		}
		return weight;
	}
}
