/*
 * Receives parser callbacks for the exchange format and builds a questionnaire from them.
 * startQuestionnaire resets state, and the first startQuestionBlock creates the survey with that
 * block as its top block. Question callbacks create Question3 objects in the current block and
 * append each one once to questions. Filters and indicators later refer to entries by their
 * position in that list. Meta entries go to the current question, block or survey options, filters
 * are collected per open block and applied when the block closes, and permutations are attached at
 * endQuestionnaire. Text between startImageData and endImageData is written to a temporary file
 * instead of being handled as normal character data.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Importiert einen Fragebogen aus einem eigenen Austauschformat.
 */
public final class SurveyImporter extends CatalogImportHandler {
	/**
	 * Stays null until the first question block is started, so getIndex returns null before that.
	 */
	private QuestionCatalog2 survey;
	/**
	 * The question being built, which later answer, meta and end callbacks modify.
	 */
	private Question3 currentQuestion;
	/**
	 * Set only between startImage and endImage; while set, an EXTERNALID meta is held in
	 * externalId instead of being written to a question.
	 */
	private QuestionData pendingQuestionData;
	/**
	 * PLACE minus one of the current image, turned back into PLACE by endImage through
	 * questionIndex+1.
	 */
	private int questionIndex;
	
	/**
	 * Taken from the kdk-produkt meta and passed into every Page built afterwards.
	 */
	private String productName;
	/**
	 * Text of the most recent answer, so that an EXTERNALID meta right after it is applied to that
	 * answer instead of to the question.
	 */
	private String pendingText;
	
	// Gruppen
	private ArrayList questionIds = new ArrayList();
	/**
	 * Kept parallel to questionIds, one number per referenced question of the current permutation.
	 */
	private ArrayList questionNumbers = new ArrayList();
	private String groupName;
	private List groups = new ArrayList();
	/**
	 * Maps each referenced question id of the current permutation to the list parsed from its
	 * ANSWERS attribute.
	 */
	private HashMap answersById = new HashMap();

	// Images
	private File imageFile;
	/**
	 * Non-null only between startImageData and endImageData, which is what makes characters()
	 * write to the image file.
	 */
	private Base64OutputStream imageWriter;
	
	/**
	 * Holds the enclosing blocks of currentGroup, so nested blocks restore their parent when they
	 * end.
	 */
	private Deque groupStack = new ArrayDeque();
	
	private QuestionBlock currentGroup;
	private String externalId;
	/**
	 * Counter for automatic numbers "1.", "2.", … given to references without NO, and reset to 1
	 * by each startPermutation.
	 */
	private int numberCounter = 1;
	/**
	 * Labels of the current scaled question keyed by answer code; cleared at startScaledQuestion
	 * and used by endScaledQuestion.
	 */
	private Map answerLabels = new HashMap();
	private String surveyName;
	private String surveyDescription;
	private String surveyAbout;
	/**
	 * All imported questions in callback order; filters index it 0-based and indicators 1-based,
	 * so appending order must not change.
	 */
	private Vector questions = new Vector();
	private PreviewSink versionHandler;
	/**
	 * Stays null unless the EXTERNALID_IN_RAWDATA meta appears, and is applied only when the
	 * survey is created.
	 */
	private Boolean externalIdInRawData;
	/**
	 * Survey-level options collected from meta entries and written to the survey only at
	 * endQuestionnaire.
	 */
	private HashMap surveyOptions = new HashMap();
	
	private RankedItems pendingChoice;
	
	/**
	 * One filter list per open block, pushed in startQuestionBlock and popped in endQuestionBlock.
	 */
	private Deque choiceStack = new ArrayDeque();
	

	public SurveyImporter(KlausImportTask progress) {
		super(progress);
	}
	
	@Override
	public final Integer getIndex() {
		// Returns the id of the created survey, or null while no block has been started.
		return survey != null ? survey.getId() : null;
	}
	
	/**
	 * Das Ende einer Permutation des Fragenkatalogs ist erreicht.
	 */
	@Override
	public final void endPermutation() {
		// The working lists are copied because the next startPermutation clears and reuses them.
		ArrayList questionIds = new ArrayList(this.questionIds);
		ArrayList questionNumbers = new ArrayList(this.questionNumbers);
		HashMap answersById = new HashMap(this.answersById);
		groups.add(new Page(groupName, questionIds, questionNumbers, answersById, productName));
	}

	/**
	 * Das Bild einer Frage wird importiert.
	 */
	@Override
	public final void startImageData(Attributes attributes) {
		// The temporary file's extension comes from the MIMETYPE attribute, and I/O failures are
		// stored in error instead of being thrown.
		try {
			String attribute = attributes.getValue("MIMETYPE");
			imageFile = Initializer.createTempFile("qimage", "." + MimeTypes.getExtensionForMimeType(attribute), true);
			FileOutputStream fop = new FileOutputStream(imageFile);
			imageWriter = new Base64OutputStream(fop, 0);
			imageFile.deleteOnExit();
		} catch (IOException e) {
			error = e;
		}
	}

	/**
	 * Der Bildkonvertiervorgang ist beendet.
	 */
	@Override
	public final void endImageData() {
		try {
			// Resetting imageWriter afterwards sends later character data back to the normal
			// handling in super.characters.
			imageWriter.close();
		} catch (IOException e) {
			error = e;
		}
		imageWriter = null;
	}
	
	/**
	 * Der Import einer Bildfrage ist beendet.
	 */
	@Override
	public final void endImage() {
		// Combines the data collected by startImage, the file written between the image-data
		// callbacks and any external id from a meta entry in between; both pending values are then
		// cleared.
		currentQuestion = Question3.createImageFromData(imageFile, pendingQuestionData);
		currentQuestion.setExternalId(externalId);
		currentQuestion.setOrder(questionIndex+1);
		currentQuestion.save();
		questions.add(currentQuestion);

		pendingQuestionData = null;
		externalId = null;
	}
	
	/**
	 * Der Import einer Skalenfrage ist beendet.
	 */
	@Override
	public final void endScaledQuestion() {
		// Rebuilds the scale from answerLabels. If label 0 is missing and label 1 exists, the ends
		// are filled from the old scale: with 5 steps and labels only at indices 1 to 3, index 0
		// gets the old min and index 4 the old max. With 2 steps, or with neither index 0 nor 1
		// labelled, the scale is left unchanged.
		if (currentQuestion != null && !answerLabels.isEmpty()) {
			Integer steps = currentQuestion.getScale().getSteps();
			if (answerLabels.get(AnswerCode.scaleFromIndex(0)) == null) {
				if (steps.intValue() == 2) return;
				if (answerLabels.get(AnswerCode.scaleFromIndex(1)) == null) {
					return; // Noch keine Daten vorhanden.
				}
				answerLabels.put(AnswerCode.scaleFromIndex(0), currentQuestion.getScale().getMin(Language.CANONICAL_LANGUAGE));
				answerLabels.put(AnswerCode.scaleFromIndex(steps-1), currentQuestion.getScale().getMax(Language.CANONICAL_LANGUAGE));
			}
			Language defaultLanguage = Language.getDefaultLanguage();
			// The new scale keeps steps and optimum but passes null min and max, leaving the end
			// texts to the label map.
			AnswerRange2 createWithMinMax = AnswerRange2.create(defaultLanguage, null, null, steps, currentQuestion.getScale().getOptimum(), answerLabels);
			currentQuestion.setScale(createWithMinMax);
			currentQuestion.save();
		}
	}

	/**
	 * Ende des Imports einer Multiple-Choice Frage.
	 */
	@Override
	public final void endMcQuestion() {
		if (currentQuestion != null) {
			pendingText = null;
			// Each answer code c becomes "+c" and "-c" with opposite values: A with value 2 and B
			// with value 0 give +A=1, -A=0, +B=0, -B=1. Texts are prefixed the same way, and null
			// texts stay unset.
			if (currentQuestion.isKPrim()) {
				List answers;
				answers = new ArrayList();
				answers.addAll(currentQuestion.getAnswerList(Language.CANONICAL_LANGUAGE));
				List answerCodes = new ArrayList();
				List answerValues = new ArrayList();
				List answerTexts = new ArrayList();
				for (Iterator it = answers.iterator(); it.hasNext();) {
					String code = (String) it.next();
					String answer = currentQuestion.getAnswerLabel(code);
					boolean answerValue = currentQuestion.getAnswerValue(code).intValue() > 0;
					answerCodes.add("+" + code);
					if (answer != null) {
						answerTexts.add("+"+answer);
					} else {
						answerTexts.add(null);
					}
					answerValues.add(answerValue ? 1 : 0);

					answerCodes.add("-" + code);
					if (answer != null) {
						answerTexts.add("-"+answer);
					} else {
						answerTexts.add(null);
					}
					answerValues.add(answerValue ? 0 : 1);
				}
				currentQuestion.setAnswers(answerCodes, null, answerValues);
				for (int i = 0; i < answerCodes.size(); i++) {
					String text = (String) answerTexts.get(i);
					if (text != null) {
						currentQuestion.setAnswerText((String)answerCodes.get(i), text);
					}
				}
			}
			// Free-text "other" and refuse options count as answers when deciding whether filler
			// answers are needed.
			int numberOfAnswers = currentQuestion.getAnswerList(Language.CANONICAL_LANGUAGE).size();
			String override = (currentQuestion.getEnterOther(Language.CANONICAL_LANGUAGE));
			if (!Stuff.isEmpty(override)) {
				numberOfAnswers++;
			}
			if (!Stuff.isEmpty(currentQuestion.getRefuse(Language.CANONICAL_LANGUAGE))) {
				numberOfAnswers++;
			}
			// Pads up to two answers: with 0 counted answers the loop adds #1 and #2, with 1 it
			// adds #1, and with 2 or more it adds none.
			for (int i = 1; i < 3 - numberOfAnswers; i++) {
				currentQuestion.addAnswer("automatisch eingefügt #" + i, 0, AnswerCode.NORMAL);
			}
			questions.add(currentQuestion);
			currentQuestion.save();
		}
	}

	/**
	 * Der Fragebogen wird importiert.
	 */
	@Override
	public final void startQuestionnaire(Attributes attribs) {
		// Clearing survey here makes the next startQuestionBlock create a new survey with that
		// block as its top block.
		surveyName = attribs.getValue("NAME");
		surveyDescription = attribs.getValue("DESCRIPTION");
		surveyAbout = attribs.getValue("ABOUT");
		surveyOptions.clear();
		groups.clear();
		survey = null;
		currentGroup = null;
	}
	
	/**
	 * Der Fragebogen wird abgeschlossen.
	 */
	@Override
	public final void endQuestionnaire() {
		// Requires survey to exist, which means at least one question block must have been
		// started.
		for (Iterator it = surveyOptions.keySet().iterator(); it.hasNext();) {
			CatalogOption opt = (CatalogOption) it.next();
			Object value = surveyOptions.get(opt);
			survey.setAttribute(opt, (String)value);
		}
		
		// Folge von Fragen vorhanden?
		if (groups.size() > 1) {
			for (Iterator it = groups.iterator(); it.hasNext();) {
				Page group = (Page) it.next();
				survey.addPermutation(group);
			}
		}
		QuestionBlock topBlock = survey.getTopBlock();
		topBlock.dispose();
		survey.save();
		survey.save();
	}

	/**
	 * Für eine Multiple-Choice Frage wird ein Filter eingestellt.
	 */
	@Override
	public final void startFilterQuestion(Attributes attribs) {
		// QUESTION is 1-based and is stored as a 0-based index into questions, which
		// endQuestionBlock resolves.
		Integer questionIndex = getIntAttribute2(attribs, "QUESTION") - 1;
		int type = getIntAttribute2(attribs, "FILTERTYPE");
		int comparisonOp = getIntAttribute2(attribs, "RELATION2NEXT");
		int choiceIndex = getIntAttribute2(attribs, "PLACE");
		pendingChoice = new RankedItems(choiceIndex, questionIndex, type, comparisonOp);
	}
	
	/**
	 * Die Daten eines Filters sind eingelesen.
	 */
	@Override
	public final void endFilterQuestion() {
		// Adds the filter to the list of the innermost open block, so a block must be open at this
		// point.
		List choiceList = (List) choiceStack.peekFirst();
		choiceList.add(pendingChoice);
		pendingChoice = null;
	}
	
	/**
	 * Eine Antwort für eine Multiple-Choice Frage wird eingelesen.
	 */
	@Override
	public final void startFilterAnswer(Attributes attributes) {
		// Must come inside a filter element, because it adds to pendingChoice.
		String answerCode = attributes.getValue("TEXT");
		pendingChoice.addItem(answerCode);
	}
	
	/**
	 * Eine Fragengruppe beginnt. 
	 */
	@Override
	public final void startQuestionBlock(Attributes attribs) {
		// Attribute einlesen
		String groupName = attribs.getValue("NAME");
		// An empty name is stored as null.
		if (Stuff.isEmpty(groupName)) {
			groupName = null;
		}
		Boolean showHeader = Boolean.valueOf(attribs.getValue("SHOWHEADING"));
		Boolean randomized = Boolean.valueOf(attribs.getValue("RANDOMIZED"));
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		
		// parent ermitteln
		if (currentGroup != null) {
			// The enclosing block is pushed before being replaced, and it is still currentGroup
			// when the new block's data names its parent.
			groupStack.push(currentGroup);
		}
		
		Integer mode = parseIntAttribute(attribs, "TARGETLAYER");
		
		// anlegen
		QuestionBlockData data = new QuestionBlockData(groupName, currentGroup, order, randomized, false, RepeatMode.fromInt(mode));
		QuestionBlock group = QuestionBlock.findByData(data);
		currentGroup = group;
		
		// The heading takes the block's own name and is placed in the new block.
		if (showHeader) {
			Question3 heading = Question3.createSubHeading(group.getName15(), group, Integer.valueOf(1), Boolean.FALSE);
			heading.save();
		}
		// Opens the filter list that endFilterQuestion fills and endQuestionBlock consumes.
		choiceStack.push(new ArrayList());
		
		// The first block started for a questionnaire becomes the survey's top block, and the
		// external-id option is applied if it was already read.
		if (survey == null) { // Fragebogen nicht angelegt?
			survey = QuestionCatalog2.create(surveyName, Language.getDefaultLanguage(),progress.importTarget, surveyDescription, surveyAbout, currentGroup, 0);
			if (externalIdInRawData != null) {
				survey.setAttribute(CatalogOption.USE_EXTID_IN_RAWDATA, String.valueOf(externalIdInRawData));
			}
			survey.save();
			currentGroup.dispose();
		}
	}
	

	/**
	 * Der Import die Definition der Fragebogengruppe ist abgeschlossen. 
	 */
	@Override
	public final void endQuestionBlock() {
		List choiceList = (List) choiceStack.pop();
		// Filters are applied in the natural order of RankedItems, not in document order.
		Collections.sort(choiceList);
		
		for (Iterator it = choiceList.iterator(); it.hasNext();) {
			RankedItems i = (RankedItems) it.next();
			// position indexes questions 0-based; a filter on a question that is not
			// multiple-choice throws IllegalArgumentException and stops the import.
			Question3 question = (Question3) questions.get(i.position);
			if (!question.isMultipleChoice()) {
				throw new IllegalArgumentException("Question " + question + " is no multiple choice question.");
			}
			currentGroup.addFilter(new QuestionCondition(question, FilterCondition.fromValue(i.minValue), LogicOperator.fromCode(i.maxValue), i.items));
		}
		currentGroup.save();
		// Ggfs. wird die übergeordnete Gruppe wiederhergestellt.
		if (groupStack.isEmpty() == false)  {
			currentGroup = (QuestionBlock) groupStack.pop();
		} else {
			currentGroup = null;
		}
	}
	
	/**
	 * Der Import einer Überschrift beginnt.
	 */
	@Override
	public final void startHeading(Attributes attribs) {
		// The heading is not saved here; endHeading only appends it to questions.
		String headingText = attribs.getValue("NAME");
		int sortOrder = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");

		QuestionData questionData = new QuestionData(null, null, headingText, QuestionType3.SUB_HEADING, currentGroup, sortOrder, Boolean.FALSE, Boolean.FALSE, null, null, null, null, null);
		currentQuestion = Question3.createFromData(questionData, null);
		currentQuestion.setOrder(sortOrder);
	}
	
	/**
	 * Der Import einer Überschrift ist abgeschlossen.
	 */
	@Override
	public final void endHeading() {
		questions.add(currentQuestion);
	}
	
	/**
	 * Der Import einer Erklärung beginnt.
	 */
	@Override
	public final void startExplanation(Attributes attribs) {
		String name = attribs.getValue("NAME");
		// Built like a heading, but TUTOR is taken from the attributes and the question is saved
		// in endExplanation.
		Boolean tutor = getBooleanAttribute(attribs, "TUTOR");
		int sortOrder = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		
		QuestionData questionData = new QuestionData(null, null, name, QuestionType3.EXPLANATION, currentGroup, sortOrder, tutor, Boolean.FALSE, null, null, null, null, null);
		currentQuestion = Question3.createFromData(questionData, null);
		currentQuestion.setOrder(sortOrder);
	}

	/**
	 * Der Import einer Erklärung ist abgeschlossen.
	 */
	@Override
	public final void endExplanation() {
		if (currentQuestion != null) {
			questions.add(currentQuestion);
			currentQuestion.save();
		}
	}
	
	/**
	 * Der Import einer skalierten Frage beginnt.
	 */
	@Override
	public final void startScaledQuestion(Attributes attribs) {
		// Starts a fresh label map for this scaled question, which startAnswer and
		// endScaledQuestion fill in and use.
		answerLabels.clear();
		String text = attribs.getValue("TEXT");
		Boolean expertOnly = getBooleanAttribute(attribs, "PUBLIC");
		Boolean enforce = getBooleanAttribute(attribs, "ZWANG");
		Boolean tutor = getBooleanAttribute(attribs, "TUTOR");
		
		OptimumSide optimum = OptimumSide.fromCode(getIntAttribute2(attribs, "OPTIMUM"));
		Integer steps = getIntAttribute2(attribs, "STEPS");
		String minLabel = attribs.getValue("MINTEXT");
		String maxLabel = attribs.getValue("MAXTEXT");
		
		// Labels longer than 25 characters are kept in full under the end codes, with 5 steps
		// scaleFromIndex(0) and scaleFromIndex(4), while the scale itself gets truncated copies.
		if (minLabel.length() > 25 || maxLabel.length() > 25) { // extended labels, forget old fixed ones, store in answer labels
			answerLabels.put(AnswerCode.scaleFromIndex(0), minLabel);
			answerLabels.put(AnswerCode.scaleFromIndex(steps-1), maxLabel);
			minLabel = Stuff.truncate(minLabel,25);
			maxLabel = Stuff.truncate(maxLabel,25);
		}
		
		Integer weight = getIntAttribute2(attribs, "WEIGHT");
		String refuse = attribs.getValue("REFUSEANSWER");
		String noteheading = attribs.getValue("NOTELABEL");
		String note = attribs.getValue("NOTE");
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		Language defaultLanguage = Language.getDefaultLanguage();
		Map labels = new HashMap(1);
		// A refuse text goes both into answerLabels for a later rebuild and into the initial scale
		// labels.
		if (refuse != null && !refuse.isEmpty()) {
			answerLabels.put(AnswerCode.REFUSE, refuse);
			labels.put(AnswerCode.REFUSE, refuse);
		}
		AnswerRange2 scale = AnswerRange2.create(defaultLanguage, minLabel, maxLabel, steps, optimum, labels);
		currentQuestion = Question3.createFromData(new QuestionData(weight, scale, text, QuestionType3.SCALED, currentGroup, order, tutor, enforce,null,null, expertOnly, noteheading, note), null);
		currentQuestion.setOrder(order);
		// Scaled questions are appended at start, unlike multiple-choice questions, which are
		// appended only when they end.
		questions.add(currentQuestion);
	}

	/**
	 * Der Import einer Freitextfrage beginnt.
	 */
	@Override
	public final void startFreeQuestion(Attributes attribs) {
		String text = attribs.getValue("TEXT");
		Boolean expertOnly = getBooleanAttribute(attribs, "PUBLIC");
		Boolean enforce = getBooleanAttribute(attribs, "ZWANG");
		Boolean tutor = getBooleanAttribute(attribs, "TUTOR");	
		String noteheading = attribs.getValue("NOTELABEL");
		String note = attribs.getValue("NOTE");		
		Integer imageWidth = getIntAttribute2(attribs, "FIELD_IMAGE_WIDTH");
		Integer imageHeight = getIntAttribute2(attribs, "FIELD_IMAGE_HEIGHT");
		Integer size = null;
		// ROWS stays null when missing or not numeric; in a Klaus distribution a value of 0
		// becomes SpaceSize.NONE.lines.
		String rows = attribs.getValue("ROWS");
		if (rows != null) {
			try {
				size = Integer.parseInt(rows);
				if (Initializer.isKlausDistribution()) {
					if (size.intValue() == 0) {
						size = SpaceSize.NONE.lines;
					}
				}
			} catch (NumberFormatException nfe) {
				size = null;
			}
		}
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		currentQuestion = Question3.createFromData(new QuestionData(null, null, text, QuestionType3.FREETEXT, currentGroup, order, tutor, enforce, null, size, expertOnly, noteheading, note), null);
		currentQuestion.setOrder(order);
		// The field image attribute is set only when both width and height are positive.
		if (imageHeight.intValue() > 0 && imageWidth.intValue() > 0) {
			currentQuestion.setAttribute(QuestionMetaKey.FREETEXT_FIELD_IMAGE, QuestionMetaKey.joinPair(imageWidth, imageHeight));
		}
		questions.add(currentQuestion);
	}

	/**
	 * Der Import einer Freitextfrage ist abgeschlossen, ein Feldbild wird als Dokument gespeichert.
	 */
	@Override
	public final void endFreeQuestion() {
		// Stores the most recent image file as a document in the evaluation's subject, using the
		// question reloaded by id; a missing file is only logged.
		if (currentQuestion.getFieldImage() != null) {
			try {
				Subject folder = currentQuestion.getBlockSettings().getEvaluation().getSubject();
				String imageMimeTypeByExtension = MimeTypes.getImageMimeTypeByExtension(FileSettingField.getExtension(imageFile));
				Document2.create(Question3.loadFromDB2(currentQuestion.getId()), folder, imageMimeTypeByExtension, new FileInputStream(imageFile), imageFile.length(),"");
			} catch (FileNotFoundException e) {
				log.error("Internal error, file should be there.",e);
			}
		}
	}
	
	/**
	 * Der Import einer Zahl-Frage beginnt.
	 */
	@Override
	public final void startNumberQuestion(Attributes attribs) {
		String text = attribs.getValue("TEXT");
		Boolean expertOnly = getBooleanAttribute(attribs, "PUBLIC");
		Boolean enforce = getBooleanAttribute(attribs, "ZWANG");
		Boolean tutor = getBooleanAttribute(attribs, "TUTOR");
		
		Integer min = getIntAttribute2(attribs, "MIN");
		Integer max = getIntAttribute2(attribs, "MAX");
		String noteheading = attribs.getValue("NOTELABEL");
		String note = attribs.getValue("NOTE");		
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		currentQuestion = Question3.createFromData(new QuestionData(Integer.valueOf(0), null, text, QuestionType3.NUMBER, currentGroup, order, tutor, enforce, min, max, expertOnly, noteheading, note), null);
		currentQuestion.setOrder(order);
		questions.add(currentQuestion);
	}

	/**
	 * Der Import einer Multiple-Choice Frage beginnt.
	 */
	@Override
	public final void startMcQuestion(Attributes attribs) {
		String text = attribs.getValue("TEXT");
		Boolean expertOnly = getBooleanAttribute(attribs, "PUBLIC");
		Boolean enforce = getBooleanAttribute(attribs, "ZWANG");
		Boolean tutor = getBooleanAttribute(attribs, "TUTOR");
		Integer weight = getIntAttribute2(attribs, "WEIGHT");
		String refuse = attribs.getValue("REFUSEANSWER");
		String enterOther = attribs.getValue("OTHERANSWER");
		String noteheading = attribs.getValue("NOTELABEL");
		String note = attribs.getValue("NOTE");		
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");

		// Answers are added by following startAnswer calls, and the question is appended and saved
		// in endMcQuestion.
		currentQuestion = Question3.createFromData(new QuestionData(weight, null, text, QuestionType3.MCHOICE, currentGroup, order, tutor, enforce, Integer.valueOf(0), null, expertOnly, noteheading, note), new Vector());
		if (refuse != null) {
			currentQuestion.setRefuse(refuse);
		}
		if (enterOther != null) {
			currentQuestion.setEnterOther(enterOther);
		}
		currentQuestion.setOrder(order);
	}

	/**
	 * Die Daten einer Antwort einer Multiple-Choice Frage werden eingelesen.
	 */
	@Override
	public final void startAnswer(Attributes attribs) {
		// For multiple-choice questions WEIGHT becomes the answer value; otherwise PLACE, 1-based,
		// selects the scale label, so PLACE 3 sets scaleFromIndex(2).
		String text = attribs.getValue("TEXT");
		int order = getIntAttribute2(attribs, "WEIGHT");
		pendingText = text;
		if (currentQuestion.isMultipleChoice()) {
			currentQuestion.addAnswer(text, order, Question3.defaultKind);
		} else {
			int value = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
			answerLabels.put(AnswerCode.scaleFromIndex(value - 1), text);
		}
	}
	
	/**
	 * Ein Meta-Merkmal wird importiert.
	 */
	@Override
	public final void startMeta(Attributes attribs) {
		// Known keys are handled in turn and return. Survey-level keys are ignored when
		// questionsOnly is set. Any other key is matched, with collation, against question meta
		// keys, then catalog options, then block attributes, and the first match wins.
		String key = attribs.getValue("KEY");
		String value = attribs.getValue("VALUE");
		if (key.equals("IS_MULTISELECT")) {
			Boolean executor = getBooleanAttribute(attribs, "VALUE");
			if (executor) {
				currentQuestion.setAllowsNoValue(true);
				currentQuestion.save();
			}
			return;
		}
		if (key.equals("KPRIM")) {
			Boolean executor = getBooleanAttribute(attribs, "VALUE");
			if (executor) {
				currentQuestion.setKPrim(true);
				currentQuestion.save();
			}
			return;
		}
		if (key.equals("EXTERNALID_IN_RAWDATA")) {
			if (questionsOnly) return;
			externalIdInRawData = Boolean.valueOf(value);
			return;
		}
		// exam_ entries are passed to the handler chosen by an earlier kdk-version entry, so that
		// entry has to come first.
		if ("kdk-version".equals(key)) {
			if (value.equals("3")) {
				versionHandler = new HundredfoldExamSettings();
			} else if (value.equals("3.2")) {
				versionHandler = new PlainExamSettings();
			}
			return;
		}
		if (key.startsWith("exam_")) {
			if (questionsOnly) return;
			versionHandler.processEntry(key, value, progress.importTarget);
			return;
		}
		if (key.equals("EXTERNALID")) {
			if (importExternalIds) {
				String extId = value;
				// Routed by context: while an image is pending the id is held for endImage; with
				// no pending answer it goes to the question; otherwise it replaces the pending
				// answer's text and is used only once.
				if (pendingQuestionData != null) {
					externalId = extId;
				} else if (pendingText == null) {
					currentQuestion.setExternalId(extId);
					currentQuestion.save();
				} else {
					currentQuestion.setAnswerText(pendingText, extId);
					pendingText = null;
				}
			}
			return;
		}
		if (key.equals("FREETEXTWEIGHT")) {
			Integer weight = Integer.valueOf(value);
			currentQuestion.setWeight(weight);
			currentQuestion.save();
			return;
		}
		if (key.equals("METAKEY_OTHER_ANSWER_CODEPLAN")) {
			String enterOther = (currentQuestion.getEnterOther(Language.CANONICAL_LANGUAGE));
			currentQuestion.setAnswerText(enterOther, value);
			return;
		}
		if (key.equals("METAKEY_REFUSE_ANSWER_CODEPLAN")) {
			String refuse = (currentQuestion.getRefuse(Language.CANONICAL_LANGUAGE));
			currentQuestion.setAnswerText(refuse, value);
			return;
		}
		if (key.equals("kdk-produkt")) {
			if (questionsOnly) return;
			productName = value;
			return;
		}
		if (key.startsWith("logo_")) {
			if (questionsOnly) return;
			logoEntries.add(key+";"+value);
			return;
		}
		if (key.equals("PARTICIPANTS")) {
			if (questionsOnly) return;
			progress.importTarget.setParticipantsFile(value);
			return;
		}
		if (key.equals("SCORING_SCHEME_SC")) {
			if (questionsOnly) return;
			surveyOptions.put(CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM, value);
			return;
		}
		if (key.equals("SCORING_SCHEME_MC")) {
			if (questionsOnly) return;
			surveyOptions.put(CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM, value);
			return;
		}
		// Only reached for keys not handled above; ok stops later, lower-priority matches.
		boolean ok = false;
		if (currentQuestion != null) {
			for (QuestionMetaKey k : QuestionMetaKey.values()) {
				if (Messages.equalsCollated(key, k.metaKey)) {
					currentQuestion.setAttribute(k, value);
					currentQuestion.save();
					ok = true;
					break;
				}
			}
		}
		if (!ok && !questionsOnly) {
			for (Iterator it = CatalogOption.getAll().iterator(); it.hasNext();) {
				CatalogOption k = (CatalogOption) it.next();
				if (Messages.equalsCollated(key, k.metaKey)) {
					surveyOptions.put(k, value);
					ok = true;
					break;
				}
			}
		}
		if (!ok && currentGroup != null) {
			for (QuestionBlockAttribute k : QuestionBlockAttribute.values()) {
				if (Messages.equalsCollated(key, k.metaKey)) {
					currentGroup.setSetting(k, value);
					break;
				}
			}
		}
	}

	/**
	 * Ein Bild wird eingelesen.
	 */
	@Override
	public final void startImage(Attributes attribs) {
		String externalId = attribs.getValue("NAME");
		int width = getIntAttribute2(attribs, "WIDTH");
		int height = getIntAttribute2(attribs, "HEIGHT");
		int order = CatalogImportHandler.getIntAttribute2(attribs, "PLACE");
		// Stored as 0-based and turned back into PLACE when endImage sets the order.
		questionIndex = order -1;
		pendingQuestionData = new QuestionData(null, null, externalId, QuestionType3.IMAGE, currentGroup, order, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(width), Integer.valueOf(height), null,null, null);
	}

	/**
	 * Die Daten einer neuen Fragenpermutation werden eingelesen.
	 */
	@Override
	public final void startPermutation(Attributes attribs) {
		// Resets the per-permutation lists that startExternalIdRef fills and endPermutation
		// copies.
		numberCounter = 1;
		questionIds.clear();
		questionNumbers.clear();
		answersById.clear();
		groupName = attribs.getValue("NAME");
	}
	
	/**
	 * Eine Fragenreferenz einer Permutation wird eingelesen.
	 */
	@Override
	public final void startExternalIdRef(Attributes attribs) {
		String id = attribs.getValue("ID");
		questionIds.add(id);
		
		String number = attribs.getValue("NO");
		// Without NO, references are numbered "1.", "2.", … in order within the permutation.
		if (number == null) {
			number = numberCounter + ".";
			numberCounter++;
		}
		questionNumbers.add(number);
		
		List parseIntList2 = parseIntList2(attribs.getValue("ANSWERS"));
		answersById.put(id, parseIntList2);
	}
	
	/**
	 * Ein Indikator wird importiert.
	 */
	@Override
	public final void startIndicator(Attributes attribs) {
		String name = attribs.getValue("NAME");
		String userId = attribs.getValue("USERID");
		String type = attribs.getValue("TYPE");
		String importance = attribs.getValue("IMPORTANCE");
		// Unlike the legacy path, order comes from PLACE and importance is looked up by label.
		int order = getIntAttribute2(attribs, "PLACE");
		String questionIndices = attribs.getValue("QUESTIONINDICES");
		
		Evaluation2 data = new Evaluation2(name, Language.getDefaultLanguage(), userId, ScoringType.findByName(type), ReportType.fromLabel(importance), order);
		IndicatorItem ind = IndicatorItem.create(data);
		
		StringTokenizer indices = new StringTokenizer(questionIndices, ",");
		
		while (indices.hasMoreTokens()) {
			// QUESTIONINDICES are 1-based positions in questions, so "1,4" adds questions.get(0)
			// and questions.get(3).
			int index = Integer.parseInt(indices.nextToken());
			Question3 question = (Question3) questions.get(index-1);
			ind.addQuestion(question);
		}
		ind.save();
	}
	
	/**
	 * Zeichen aus dem Stream werden verarbeitet.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		// A delegate takes all character data first; otherwise text goes to the image file while
		// one is open.
		if (delegate != null) {
			delegate.characters(ch, start, length);
			return;
		}
		if (imageWriter != null) {
			for (int i = start; i < start+length; i++) {
				// Each char is narrowed to its low byte, which keeps ASCII text unchanged; write
				// failures are recorded in error and the loop goes on.
				byte c = (byte) ch[i];
				try {
					imageWriter.write(c);
				} catch (IOException e) {
					error = e;
				}
			}
		} else {
			super.characters(ch, start, length);
		}
	}
}
