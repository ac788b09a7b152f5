package de.talvano.zensus.paper;

import SourceFile.NumberLayout;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonSerializable;
import com.esotericsoftware.jsonbeans.JsonValue;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.model.BarcodeType;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Eine Frage im Fragebogen, bewertet durch die erste Auswertung (OMR) innerhalb der Bildbearbeitungspipeline
 * <p/>
 * WICHTIG: Dieses Objekt wird als JSON-Datei serialisiert! Mindestens die Attribute müssen persistent bleiben, die auch
 * im Recognize-Prozess gesetzt werden, da aus der serialisierten Version der Datenbestand regeneriert werden kann.
 */

public class RecoQuestionData implements JsonSerializable
{
	private String id;
	private QuestionType type;
	private transient AbstractRecognizedPage recognizedPage;
	
	private HashMap answers;
	
	private String numberQuestionFormat;
	private Integer numberQuestionMinBound = null;
	private Integer numberQuestionMaxBound = null;
	
	private String overrideValue;
	
	private boolean hasCheckboxAnswer;
	private boolean hasTextFieldAnswer;
	private BarcodeType barcodeType = null;
	private boolean ignoresNeedsCorrectionReasons;
	
	private Integer personId = null;
	
	static {
		Logger.getLogger(RecoQuestionData.class);
	}
	
	/**
	 * Needed for building the object from JSON; answers stays null until read() assigns it.
	 */
	private RecoQuestionData() {
	}
	
	public RecoQuestionData(final String id, final QuestionType type, final AbstractRecognizedPage recognizedPage)
	{
		this.id = id;
		this.type = type;
		this.recognizedPage = recognizedPage;
		this.answers = new HashMap();
	}
	
	/**
	 * writeFields skips the transient recognizedPage, so a restored question has no page until
	 * setPage is called.
	 */
	public void write(Json json)
	{
		json.writeFields(this);
	}
	
	public void read(Json json, JsonValue jsonValue)
	{
		json.readField(this, "id", jsonValue);
		json.readField(this, "type", jsonValue);
		// Starts with an empty map, so answers that were in memory before are dropped, not merged.
		this.answers = new HashMap();
		HashMap answerMap = json.readValue("answers", HashMap.class, jsonValue);
		for (Object keyObject : answerMap.keySet()) {
			// vorsicht!! json.readFields mappt die Integer-Keys der Map auf Keys der Klasse "String" (?!)
			int key = Integer.parseInt(keyObject.toString());
			answers.put(key, (RecoAnswerData) answerMap.get(keyObject));
		}
		json.readField(this, "numberQuestionFormat", jsonValue);
		json.readField(this, "numberQuestionMinBound", jsonValue);
		json.readField(this, "numberQuestionMaxBound", jsonValue);
		json.readField(this, "overrideValue", jsonValue);
		json.readField(this, "hasCheckboxAnswer", jsonValue);
		json.readField(this, "hasTextFieldAnswer", jsonValue);
		json.readField(this, "barcodeType", jsonValue);
		json.readField(this, "ignoresNeedsCorrectionReasons", jsonValue);
		json.readField(this, "personId", jsonValue);
	}
	
	//
	// ------------------------------------------------------------------------
	// Member access
	
	public Set getNeedsCorrectionReasons()
	{
		// Throws NullPointerException if recognizedPage is unset, for example right after reading
		// from JSON.
		return recognizedPage.getNeedsCorrectionReasons(getId());
	}
	
	public RecoAnswerData getAnswer(int answerId)
	{
		return (RecoAnswerData) answers.get(answerId);
	}
	
	/**
	 * Compares by identity against the enum constant. The order of the ids follows HashMap
	 * iteration and is not sorted.
	 */
	public List getAnswerIdsByCheckboxState(RecoState state)
	{
		List ret = new LinkedList();
		for (Iterator iterator = answers.keySet().iterator(); iterator.hasNext(); ) {
			final Integer id = (Integer) iterator.next();
			RecoAnswerData answer = (RecoAnswerData) answers.get(id);
			if (answer.getCheckboxState() == state) {
				ret.add(id);
			}
		}
		return ret;
	}
	
	public List getAnswerIdsByRecognizedCheckboxState(RecoState state)
	{
		List ret = new LinkedList();
		for (Iterator iterator = answers.keySet().iterator(); iterator.hasNext(); ) {
			final Integer id = (Integer) iterator.next();
			RecoAnswerData answer = (RecoAnswerData) answers.get(id);
			if (answer.getRecognizedCheckboxState() == state) {
				ret.add(id);
			}
		}
		return ret;
	}
	
	public Collection<Integer> getAnswerIds()
	{
		// Returns the live key set of answers, so removing from it removes answers.
		return answers.keySet();
	}
	
	public QuestionType getType()
	{
		return type;
	}
	
	public void setType(QuestionType type)
	{
		this.type = type;
	}
	
	public boolean ignoresNeedsCorrectionReasons()
	{
		return ignoresNeedsCorrectionReasons;
	}
	
	public void setIgnoresNeedsCorrectionReasons(boolean ignoresNeedsCorrectionReasons)
	{
		this.ignoresNeedsCorrectionReasons = ignoresNeedsCorrectionReasons;
	}
	
	//
	// ------------------------------------------------------------------------
	// Number question
	
	public void setNumberQuestionFormat(String format)
	{
		this.numberQuestionFormat = format;
	}
	
	public String getNumberQuestionFormat()
	{
		// MATRIKEL counts as a number question in isNumberQuestion, but it gets no format here, so
		// its reco string is plain concatenation.
		if (type == QuestionType.NUM_RECO_QUESTION || type == QuestionType.NUM_MATRIX_QUESTION) {
			return numberQuestionFormat;
		}
		else {
			return null;
		}
	}
	
	public NumberLayout getNumberQuestionLayout()
	{
		// Throws NullPointerException if type is null.
		switch (type) {
			case NUM_RECO_QUESTION: return NumberLayout.RECO;
			case NUM_MATRIX_QUESTION: return NumberLayout.MATRIX;
			default: return null;
		}
	}
	
	/**
	 * The bounds are stored as given; min <= max is not checked.
	 */
	public void setNumQBounds(int min, int max)
	{
		this.numberQuestionMinBound = min;
		this.numberQuestionMaxBound = max;
	}
	
	
	//
	// ------------------------------------------------------------------------
	// Construction
	
	public RecoAnswerData addCheckboxAnswer(int answerId, DoubleRectangle rect)
	{
		RecoAnswerData data;
		// Checkbox and text field calls with the same answerId share one RecoAnswerData. Repeating
		// a call replaces that area.
		if (answers.containsKey(answerId)) {
			data = (RecoAnswerData) answers.get(answerId);
		}
		else {
			data = new RecoAnswerData(id, answerId);
			answers.put(answerId, data);
		}
		data.setCheckboxArea(rect);
		hasCheckboxAnswer = true;
		return data;
	}
	
	public RecoAnswerData addTextFieldAnswer(int answerId, DoubleRectangle rect)
	{
		RecoAnswerData data;
		if (answers.containsKey(answerId)) {
			data = (RecoAnswerData) answers.get(answerId);
		}
		else {
			data = new RecoAnswerData(id, answerId);
			answers.put(answerId, data);
		}
		data.setTextFieldArea(rect);
		hasTextFieldAnswer = true;
		return data;
	}
	
	public DoubleRectangle getAnswersArea()
	{
		return null;
	}
	
	
	//
	// ------------------------------------------------------------------------
	// Business logic
	
	public BarcodeType getBarcodeType()
	{
		return this.barcodeType;
	}
	
	public void setBarcodeType(BarcodeType barcodeType)
	{
		this.barcodeType = barcodeType;
	}
	
	public boolean needsCorrection()
	{
		// Needs recognizedPage to be set, like getNeedsCorrectionReasons.
		return this.recognizedPage.needsCorrection(this);
	}
	
	/**
	 * Liefert eine Liste der answerIds von Feldern, die als "markiert" erkannt wurden.
	 */
	public List getMarkedCheckboxAnswerIds()
	{
		List ret = new LinkedList();
		for (Iterator iterator = answers.values().iterator(); iterator.hasNext(); ) {
			final RecoAnswerData answer = (RecoAnswerData) iterator.next();
			// Uses the current checkbox state, not the recognized one.
			if (answer.getCheckboxState() == RecoState.MARKED) {
				ret.add(answer.getId());
			}
		}
		return ret;
	}
	
	/**
	 * Liefert <code>true</code>, wenn die Frage "needsCorrection" ist oder alle DigitMarks korrekt bzw. schon manuell
	 * korrigiert sind.
	 */
	public boolean onlyInvalidMarkedDigits()
	{
		// A question that already needs correction skips the check and returns true. With no
		// answers the result is also true.
		if (!needsCorrection()) {
			for (Iterator iterator = answers.values().iterator(); iterator.hasNext();) {
				final RecoAnswerData answer = (RecoAnswerData) iterator.next();
				VerifyDigitMarkValue dmv = answer.getDigitMarkValue();
				// Any other value, including null, makes the result false.
				if (dmv == VerifyDigitMarkValue.CORRECT || dmv == VerifyDigitMarkValue.MANUALLY_CORRECTED) {
					// ok
				}
				else {
					// mind. 1 Kreuz ist nicht ok
					return false;
				}
			}
		}
		return true;
	}
	
	
	//
	// ------------------------------------------------------------------------
	// Simple getters/setters
	
	public String getId()
	{
		return id;
	}
	
	public Integer getNumberQuestionMaxBound()
	{
		return numberQuestionMaxBound;
	}
	
	public Integer getNumberQuestionMinBound()
	{
		return numberQuestionMinBound;
	}
	
	public boolean hasCheckboxAnswer()
	{
		return hasCheckboxAnswer;
	}
	
	public boolean hasTextFieldAnswer()
	{
		return hasTextFieldAnswer;
	}
	
	public String getOverrideValue()
	{
		return overrideValue;
	}
	
	/**
	 * <p>Ermöglicht das manuelle Setzen des Werts, z.B. bei Zahlenfragen. Der "overrideValue" wird von {@link RecoQuestionData#getStringValue()}
	 * immer zurückgeliefert. Bleibt der Wert <code>null</code>, wird das Ergebnis des OMR geliefert. </p>
	 */
	public void setOverrideValue(final @Nullable String overrideValue)
	{
		this.overrideValue = overrideValue;
	}
	
	//
	// ------------------------------------------------------------------------
	// Value
	
	public boolean isNumberQuestion()
	{
		return this.type == QuestionType.NUM_MATRIX_QUESTION || this.type == QuestionType.NUM_RECO_QUESTION || this.type == QuestionType.MATRIKEL;
	}
	
	/**
	 * Liefert die Zahl, die durch die markierten Felder in einer NUM_MATRIX_QUESTION abgebildet wird oder "leer", wenn keine
	 * Zahl markiert wurde.
	 * <p/>
	 * Berücksichtigt werden nur Zeilen, in denen genau ein Feld markiert ist.
	 *
	 * @return die kodierte Zahl bzw. "leer" oder <code>null</code>, wenn die Frage keine Zahlenmatrix ist oder keine Stellen hat
	 */
	public String getNumberMatrixQuestionValue(final boolean stringCodeValid)
	{
		if ((this.type != QuestionType.NUM_MATRIX_QUESTION) && (this.type != QuestionType.MATRIKEL)) {
			return null;
		}
		final int digitCount = getNumDigitCount();
		if (digitCount == 0) {
			return null;
		}
		String ret = getNumberMatrixQuestionValue(digitCount, stringCodeValid);
		if (ret != null) {
			return ret;
		}
		else {
			// "leer" means the question has digit rows, but no row has exactly one mark.
			return "leer";
		}
	}
	
	/**
	 * Liefert die Zahl, die durch die markierten Felder in einer NUM_MATRIX_QUESTION abgebildet wird.
	 * <p/>
	 * Berücksichtigt werden nur Zeilen, in denen genau ein Feld markiert ist.
	 *
	 * @return die kodierte Zahl bzw. <code>null</code>, wenn in keiner Zeile genau ein Feld markiert ist.
	 */
	public String getNumberMatrixQuestionValue(final int digitCount, boolean stringCodeValid)
	{
		if ((this.type != QuestionType.NUM_MATRIX_QUESTION) && (this.type != QuestionType.MATRIKEL)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		long retLong = 0;
		boolean somethingSet = false;
		final List markedIds = getMarkedCheckboxAnswerIds();
		for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
			final List allDigitAnswersMarked = new LinkedList();
			// Row digitIndex owns ids digitIndex*10 to digitIndex*10+9, and the offset in the row
			// is the digit. Row 0 is the units.
			for (int checkboxRelativeId = digitIndex * 10; checkboxRelativeId < 10 * (digitIndex + 1); checkboxRelativeId++) {
				if (markedIds.contains(checkboxRelativeId)) {
					// relativ zu digitIndex zum Aufruf von markedIds.contains !
					allDigitAnswersMarked.add(checkboxRelativeId - digitIndex * 10);
				}
			}
			// Rows with zero marks or several marks are skipped. In the string they leave no
			// character, and in the number they add 0.
			if (allDigitAnswersMarked.size() == 1) {
				Integer digitValue = (Integer) allDigitAnswersMarked.get(0);
				sb.append(digitValue);
				// The compound assignment casts the double back to long. Example: id 3 marked in
				// row 0 and id 17 in row 1 give 3 + 7*10 = 73.
				retLong += digitValue * (Math.pow(10, digitIndex));
				somethingSet = true;
			}
		}
		if (somethingSet) {
			if (stringCodeValid) {
				// sb holds the rows from the units upward ("37" in the example), so reversing it
				// puts the highest row first ("73").
				return sb.reverse().toString();
			}
			else {
				return String.valueOf(retLong);
			}
		}
		else {
			return null;
		}
	}
	
	public int getNumDigitCount()
	{
		if (!isNumberQuestion()) {
			return 0;
		}
		final int antAnswers = answers.size();
		// One row per started block of 10 answers, for example 25 answers give 3 rows.
		if (antAnswers % 10 == 0) {
			return antAnswers / 10;
		}
		else {
			return (antAnswers / 10) + 1;
		}
	}
	
	public String getStringValue()
	{
		if (overrideValue != null) {
			return overrideValue;
		}
		else {
			return getRecoStringValue();
		}
	}
	
	public String getRecoStringValue()
	{
		// responseFeld -> Zugeordneter Wert
		Map valueMap = new HashMap();
		for (Iterator iterator = answers.keySet().iterator(); iterator.hasNext(); ) {
			final int answerId = (Integer) iterator.next();
			RecoAnswerData answerData = (RecoAnswerData) answers.get(answerId);
			valueMap.put(answerId, answerData.getNumberRecoDigitClass());
		}
		return getRecoStringValue(valueMap, getNumberQuestionFormat());
	}
	
	public List getNumQMultipliers()
	{
		List ret = new LinkedList();
		if (isNumberQuestion()) {
			int rowOrder = 0;
			// One multiplier per started block of 10 answers, for example 25 answers give [1, 10,
			// 100].
			for (int i = answers.size(); i > 0; i -= 10) {
				ret.add((int) Math.pow(10, rowOrder++));
			}
		}
		return ret;
	}
	
	/**
	 * Liefert einen String mit dem Ergebnis des OMR. Ausgehend von <code>valueMap</code> (nach Keys sortiert)
	 * wird der String von links nach rechts aufgebaut. Das String-Format kodiert, welche RECO_DIGIT zu welchen Zeichen
	 * zusammengebaut werden.
	 * <p/>
	 * Das String-Format basiert auf Blöcken von '#', wobei jedes '#' für ein RECO_DIGIT steht.
	 * <p/>
	 * Dazwischenliegende Zeichen, die nicht '#' sind, kodieren einen Separator, der in das Ergebnis mit eingebaut wird. Die
	 * kodierten Elemente ausgehend von links werden bis zum Ende von <code>stringFormat</code> verarbeitet. Ohne Format
	 * werden alle Werte hintereinander gehängt.
	 *
	 * @param valueMap     Elemente, die in den String übernommen werden
	 * @param stringFormat ein Format-String, der wie oben beschrieben kodiert ist.
	 * @return der zusammengesetzte String ohne führende und abschließende Leerzeichen
	 */
	public static String getRecoStringValue(Map valueMap, final String stringFormat)
	{
		StringBuilder result = new StringBuilder();
		List keyList;
		// The keys are sorted ascending so the '#' positions pick values in answer-id order, not
		// in HashMap order.
		Collections.sort(keyList = new ArrayList(valueMap.keySet()));
		if (stringFormat != null) {
			int segmentStartIndex = 0;
			boolean findDigit = false;
			StringBuilder segmentSeparator = new StringBuilder();
			for (String formatSegment : (List<String>) Stuff.splitFormatSegments(stringFormat, false)) {
				if (formatSegment.startsWith("#")) {
					// A separator is held back until the next digit block. Separators after the
					// last block are never written.
					if (segmentSeparator.length() > 0) {
						result.append(segmentSeparator.toString());
						segmentSeparator.setLength(0);
					}
					findDigit = true;
					for (int formatElementIndex = 0; formatElementIndex < formatSegment.length(); formatElementIndex++) {
						// Each '#' takes the next sorted key. A format with more '#' than values
						// throws IndexOutOfBoundsException.
						final Object nextKey = keyList.get(segmentStartIndex++);
						RecoDigitClass digitClass = (RecoDigitClass) valueMap.get(nextKey);
						if (digitClass == null || digitClass.getValue().isEmpty()) {
							// A blank keeps the position of a missing digit. Leading and trailing
							// blanks are removed by trim.
							result.append(" ");
						}
						else {
							result.append(digitClass.getValue());
						}
						
					}
				}
				else if (findDigit) {
					// nur anhängen, wenn wir schon ein digit haben
					segmentSeparator.append(Stuff.toSeparator(formatSegment));
				}
			}
			return result.toString().trim();
		}
		else {
			for (Iterator iterator = keyList.iterator(); iterator.hasNext(); ) {
				final Object answerId = iterator.next();
				final RecoDigitClass curClass = (RecoDigitClass) valueMap.get(answerId);
				// Unlike the formatted path, missing or empty values are skipped here and leave no
				// blank.
				if (curClass != null && !curClass.getValue().isEmpty()) {
					result.append(curClass.getValue());
				}
			}
			return result.toString().trim();
		}
	}
	
	public void setPage(AbstractRecognizedPage recognizedPage)
	{
		this.recognizedPage = recognizedPage;
	}
	
	public AbstractRecognizedPage getPage()
	{
		return recognizedPage;
	}
	
	public Integer getPersonId()
	{
		return personId;
	}
	
	public void setPersonId(final Integer personId)
	{
		this.personId = personId;
	}
	
	//
	// ------------------------------------------------------------------------
	// Validierung
	
	/**
	 * Vergleicht this mit <code>other</code>
	 *
	 * @param prefix wird in jede entstandene Fehlernachricht eingefügt
	 * @return <code>null</code>, wenn die Objekte gleich sind aber sonst ein String mit einer oder mehrerer
	 *         Fehlernachrichten
	 */
	public String checkEquals(final RecoQuestionData other, final String prefix)
	{
		StringBuilder errors = new StringBuilder();
		// The check is one-sided: fields that are null in this are not compared, and answer ids
		// found only in other are not reported.
		if (type != other.type) {
			errors.append("Mismatching question types; " + prefix + "; questionId: " + id + ", expected: " + type
					+ ", found: " + other.type + "\n");
		}
		
		if (numberQuestionFormat != null && !numberQuestionFormat.equals(other.numberQuestionFormat)) {
			errors.append("Mismatching number question formats; " + prefix + "; questionId: " + id + ", expected: "
					+ numberQuestionFormat + ", found: " + other.numberQuestionFormat + "\n");
		}
		
		if (numberQuestionMaxBound != null && !numberQuestionMaxBound.equals(other.numberQuestionMaxBound)) {
			errors.append("Mismatching number question max bound; " + prefix + "; questionId: " + id + ", expected: "
					+ numberQuestionMaxBound + ", found: " + other.numberQuestionMaxBound + "\n");
		}
		
		if (numberQuestionMinBound != null && !numberQuestionMinBound.equals(other.numberQuestionMinBound)) {
			errors.append("Mismatching number question min bound; " + prefix + "; questionId: " + id + ", expected: "
					+ numberQuestionMinBound + ", found: " + other.numberQuestionMinBound + "\n");
		}
		
		// The override value of other is normalized before comparing, and the one of this is not.
		if (overrideValue != null && !overrideValue.equals(Stuff.normalize(other.overrideValue))) {
			errors.append("Mismatching question override values; " + prefix + "; questionId: " + id + ", expected: "
					+ overrideValue + ", found: " + other.overrideValue + "\n");
		}
		
		for (Iterator iterator = this.answers.keySet().iterator(); iterator.hasNext(); ) {
			final int answerId = (Integer) iterator.next();
			if (other.getAnswerIds().contains(answerId)) {
				final RecoAnswerData answerData = (RecoAnswerData) answers.get(answerId);
				String answerError = answerData.checkEquals(other.getAnswer(answerId), prefix);
				if (answerError != null) {
					errors.append("questionId: " + id + "; " + answerError);
				}
			}
			else {
				errors.append("Question integrity check; " + prefix + "; missing answerId: " + answerId + ", questionId: " + id
						+ "\n");
			}
		}
		
		return errors.length() == 0 ? null : errors.toString();
	}
	
	public static boolean isFreetextQuestionWithPointFields(RecoQuestionData question)
	{
		// A null question gives false.
		if (question != null && question.getType() == QuestionType.FREETEXT_QUESTION) {
			final Collection answerIds = question.getAnswerIds();
			final int size = answerIds.size();
			if (size == 0) {
				return false;
			}
			else if (size > 1) {
				// Mehrfeld ohne explizite OType
				return true;
			}
			else {
				// Einzelfeld mit expliziter OType
				RecoAnswerData singleAnswer = question.getAnswer((Integer) answerIds.iterator().next());
				if (singleAnswer.getOType() != null) {
					return true;
				}
			}
		}
		return false;
	}
}
