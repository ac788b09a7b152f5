/*
 * Holds the recognition results for one answer of a form question: a checkbox area and a text
 * field area, each with a state found by the recognizer and an optional manual state that
 * overrides it, plus pixel measures such as gray rating and inner white. getCheckboxState and
 * getTextFieldState give the effective states, which checkEquals compares, while the manual
 * setters stamp a change date. write and read persist most fields as JSON, storing dates as
 * millisecond timestamps and oType as its numeric id. Static comparators order instances by answer
 * id or by the pixel measures.
 */
package de.talvano.zensus.paper;

import SourceFile.Bounds;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonSerializable;
import com.esotericsoftware.jsonbeans.JsonValue;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class RecoAnswerData implements JsonSerializable
{
	/**
	 * questionId and id together identify the answer; both are set only by the public constructor
	 * or by read and have no setters.
	 */
	private String questionId;
	/**
	 * answerId, of type Integer to enable null values
	 */
	Integer id;

	/**
	 * Checkbox area in double precision, kept apart from checkboxCalcArea, which is an integer AWT
	 * rectangle; while this is null, shouldNotShowInCrossesView returns true.
	 */
	private DoubleRectangle			checkboxArea;

	/** In diesem Bereich wird für die Erkennung gearbeitet. **/
	private Rectangle 			checkboxCalcArea;

	/** vom Algorithmus erkannten Zustand **/
	private RecoState			recognizedCheckboxState		= RecoState.EMPTY;

	/** manuell gesetzter Zustand, hat Vorrang vor dem erkannten Zustand **/
	private RecoState			currentCheckboxState;

	/**
	 * Persisted by its getId value rather than by name; an answer of type NUMBER_RECO is kept out
	 * of the crosses view.
	 */
	private OType				oType;
	
	/**
	 * Set by setCheckboxState whenever the manual checkbox state changes, and cleared when that
	 * state is reset to null.
	 */
	private Date				userChangedStateDate;
	
	/** zum Erkennen, wie viel Grau im Icon-Gebiet ist **/
	double grayRating;
	/** zum Erkennen, wie viel Weiß ist bei den Nachbarn **/
	double innerWhite;
	/** wieviele innerWhite in ganzem Haufen **/
	private int innerWhiteCompCount;

	/**
	 * Text field area in double precision, with its own recognized and manual state pair that
	 * mirrors the checkbox fields.
	 */
	private DoubleRectangle		textFieldArea;

	/** vom Algorithmus erkannter Zustand **/
	private RecoState			recognizedTextFieldState		= RecoState.EMPTY;

	/** manuell gesetzter Zustand, hat Vorrang vor dem erkannten Zustand **/
	private RecoState			currentTextFieldState;

	/**
	 * Stamped by setTextFieldState on every change of the manual text field state, including a
	 * change to null.
	 */
	private Date textFieldStateChangeDate;
	
	/** Anzahl der Schwarz-Pixel im Textfeld, -1 solange nicht gesetzt **/
	private int blackPixelsInTextField		= -1;

	/** wieviele Schwarz-Pixel mindestens sichtbar sein müssen, um die Markierung
	 * nicht als Fehler zu kennzeichnen
	 */
	private int blackPixelsMarkThreshold;

	/** ob das Feld in der Crossesview schon besucht wurde **/
	private boolean visitedInCrossesView;

	/** die erkannte Ziffern-Klasse.
	 *  Bekommt NOT_CLASSIFIED, wenn gar nicht nach den Ziffern geschaut wurde
	 */
	private RecoDigitClass numberRecoDigitClass = RecoDigitClass.NOT_CLASSIFIED;

	private VerifyDigitMarkValue digitMarkValue = VerifyDigitMarkValue.SVM_CLASSIFIED;
	
	
	
	/**
	 * Gives the JSON reader a no-argument constructor to instantiate before read fills in the
	 * fields.
	 */
	@SuppressWarnings("unused")
	private RecoAnswerData()
	{
		super();
	}

	public RecoAnswerData(String pQuestionId, Integer pAnswerId)
	{
		super();
		questionId = pQuestionId;
		id = pAnswerId;
	}


	/**
	 * Fields are written under their own names; oType and both dates are converted by hand so that
	 * null stays null and otherwise an id or an epoch-millisecond number is stored.
	 */
	public void write(Json json)
	{
		json.writeField(this, "questionId");
		json.writeField(this, "id");
		json.writeField(this, "checkboxArea");
		json.writeField(this, "checkboxCalcArea");
		json.writeField(this, "recognizedCheckboxState");
		json.writeField(this, "currentCheckboxState");
		json.writeValue("oType", (oType == null) ? null : oType.getId());
		json.writeValue("userChangedStateDate", (userChangedStateDate == null) ? null : userChangedStateDate.getTime());
		json.writeField(this, "grayRating");
		json.writeField(this, "innerWhite");
		json.writeField(this, "innerWhiteCompCount");
		json.writeField(this, "textFieldArea");
		json.writeField(this, "recognizedTextFieldState");
		json.writeField(this, "currentTextFieldState");
		json.writeValue("textFieldStateChangeDate", (textFieldStateChangeDate == null) ? null: textFieldStateChangeDate.getTime());

		json.writeField(this, "blackPixelsInTextField");
		json.writeField(this, "blackPixelsMarkThreshold");
		json.writeField(this, "visitedInCrossesView");
	}

	public void read(Json json, JsonValue jsonData)
	{
		json.readField(this, "questionId", jsonData);
		json.readField(this, "id", jsonData);
		json.readField(this, "checkboxArea", jsonData);
		json.readField(this, "checkboxCalcArea", jsonData);
		json.readField(this, "recognizedCheckboxState", jsonData);
		json.readField(this, "currentCheckboxState", jsonData);

		// The stored id is matched against each OType value; if none matches, oType keeps whatever
		// value it had before read.
		Integer oParam = json.readValue("oType", Integer.class, jsonData);
		if (oParam != null) {
			for (OType oEl: OType.values()) {
				if (oEl.getId() == oParam) {
					oType = oEl;
					break;
				}
			}
		}
		else {
			oType = null;
		}

		// Reverses write: a missing or null timestamp gives a null date, any other number becomes
		// a Date at that millisecond.
		Long userChangedStateDateParam = json.readValue("userChangedStateDate", Long.class, jsonData);

		if (userChangedStateDateParam == null) {
			userChangedStateDate = null;
		}
		else {
			userChangedStateDate = new Date(userChangedStateDateParam);
		}

		json.readField(this, "grayRating", jsonData);
		json.readField(this, "innerWhite", jsonData);
		json.readField(this, "innerWhiteCompCount", jsonData);

		json.readField(this, "textFieldArea", jsonData);
		json.readField(this, "recognizedTextFieldState", jsonData);
		json.readField(this, "currentTextFieldState", jsonData);

		Long textFieldParam = json.readValue("textFieldStateChangeDate", Long.class, jsonData);

		if (textFieldParam == null) {
			textFieldStateChangeDate = null;
		}
		else {
			textFieldStateChangeDate = new Date(textFieldParam);
		}

		json.readField(this, "blackPixelsInTextField", jsonData);
		json.readField(this, "blackPixelsMarkThreshold", jsonData);
		json.readField(this, "visitedInCrossesView", jsonData);
	}

	public String getQuestionId()
	{
		return questionId;
	}

	public Integer getId()
	{
		return id;
	}

	public void setCheckboxArea(DoubleRectangle checkboxBounds)
	{
		this.checkboxArea = checkboxBounds;
	}

	public DoubleRectangle getCheckboxArea()
	{
		return checkboxArea;
	}

	public void setCheckboxCalcArea(Rectangle pCheckboxCalcBounds)
	{
		this.checkboxCalcArea = pCheckboxCalcBounds;
	}

	public Rectangle getCheckboxCalcArea()
	{
		return checkboxCalcArea;
	}

	/**
	 * setzt den Zustand und wenn nötig das Datum der Änderung
	 *
	 * @param checkboxState
	 */
	public void setCheckboxState(@Nullable RecoState checkboxState)
	{
		// Only a real change touches the date, so setting the same state twice keeps the first
		// timestamp.
		if (this.currentCheckboxState != checkboxState) {

			this.currentCheckboxState = checkboxState;
			
			// Resetting to null removes the manual override, so the date goes too and
			// getCheckboxState falls back to the recognized state.
			if (checkboxState == null) {
				this.userChangedStateDate = null;
			} else {
				this.userChangedStateDate = new Date();
			}
			
		}
	}

	/**
	 * Same change check as setCheckboxState, but userChangedStateDate is left exactly as it was.
	 */
	public void setCheckboxStateWithoutDate(@Nullable RecoState checkboxState)
	{
		if (this.currentCheckboxState != checkboxState) {

			this.currentCheckboxState = checkboxState;

		}
	}


	public RecoState getCheckboxState()
	{
		// A manual state wins; otherwise the recognized state is returned, which stays EMPTY until
		// setRecognizedCheckboxState is called.
		if (currentCheckboxState != null) {
			return currentCheckboxState;
		} else {
			return recognizedCheckboxState;
		}
	}

	public Date getUserChangedStateDate()
	{
		return userChangedStateDate;
	}

	public void setRecognizedCheckboxState(RecoState recognizedCheckboxState)
	{
		this.recognizedCheckboxState = recognizedCheckboxState;
	}

	public RecoState getRecognizedCheckboxState()
	{
		return recognizedCheckboxState;
	}

	public void setTextFieldArea(DoubleRectangle textFieldBounds)
	{
		this.textFieldArea = textFieldBounds;
	}

	public DoubleRectangle getTextFieldArea()
	{
		return textFieldArea;
	}

	public void setTextFieldState(RecoState textFieldState)
	{
		// Unlike the checkbox setter, a change to null still records the current time as the
		// change date.
		if (this.currentTextFieldState != textFieldState) {
			this.currentTextFieldState = textFieldState;
			this.textFieldStateChangeDate = new Date();
		}
	}

	public RecoState getTextFieldState()
	{
		if (currentTextFieldState != null) {
			return currentTextFieldState;
		} else {
			return recognizedTextFieldState;
		}
	}

	public Date getTextFieldStateChangeDate()
	{
		return textFieldStateChangeDate;
	}

	public void setRecognizedTextFieldState(RecoState recognizedTextFieldState)
	{
		this.recognizedTextFieldState = recognizedTextFieldState;
	}

	public RecoState getRecognizedTextFieldState()
	{
		return recognizedTextFieldState;
	}

	public void setGrayRating(double grayRating)
	{
		this.grayRating = grayRating;
	}

	public double getGrayRating()
	{
		return grayRating;
	}

	public void setInnerWhite(double innerWhite)
	{
		this.innerWhite = innerWhite;
	}

	public double getInnerWhite()
	{
		return innerWhite;
	}

	public void setInnerWhiteCompCount(int innerWhiteCompCount)
	{
		this.innerWhiteCompCount = innerWhiteCompCount;
	}

	public int getInnerWhiteCompCount()
	{
		return innerWhiteCompCount;
	}

	/**
	 * Gray rating reduced by four times the inner white share; e.g. grayRating 0.8 with innerWhite
	 * 0.1 gives 0.8 * (1 - 0.4) = 0.48, and innerWhite of 0.25 or more gives zero or a negative
	 * value.
	 */
	public double getCombined()
	{
		return grayRating * (1.0 - innerWhite * 4.0);
	}

	public void setNumberRecoDigitClass(RecoDigitClass numberRecoDigitClass)
	{
		this.numberRecoDigitClass = numberRecoDigitClass;
	}

	public RecoDigitClass getNumberRecoDigitClass()
	{
		return numberRecoDigitClass;
	}

	public void setDigitMarkValue(VerifyDigitMarkValue digitMarkValue)
	{
		this.digitMarkValue = digitMarkValue;
	}
	
	public VerifyDigitMarkValue getDigitMarkValue()
	{
		return digitMarkValue;
	}
	
	public void setBlackPixelsInTextField(int blackPixelsInTextField)
	{
		this.blackPixelsInTextField = blackPixelsInTextField;
	}
	
	public int getBlackPixelsInTextField()
	{
		return blackPixelsInTextField;
	}

	/**
	 * @param blackPixelsMarkThreshold die aus der Kalibrierungsseite oder Default-Threshold
	 */
	public void setBlackPixelsMarkThreshold(int blackPixelsMarkThreshold)
	{
		this.blackPixelsMarkThreshold = blackPixelsMarkThreshold;
	}

	public int getBlackPixelsMarkThreshold()
	{
		return blackPixelsMarkThreshold;
	}

	public void setOType(OType oType)
	{
		this.oType = oType;
	}

	public OType getOType()
	{
		return oType;
	}

	/**
	 *
	 * @param pOtherFieldData
	 * @param pPageName, wird in die Meldung übernommen,
	 * wenn es Unterschiede zwischen den Werten gibt
	 * @return Beschreibung des Unterschieds oder null, wenn gleich
	 */
	public String checkEquals(RecoAnswerData pOtherFieldData, String pPageName)
	{
		// DONT_CARE auf einer der beiden Seiten gilt als gleich
		if (getCheckboxState() == RecoState.DONT_CARE || pOtherFieldData.getCheckboxState() == RecoState.DONT_CARE) {
			return null;
		}

		// The checkbox is checked before the text field and only the first mismatch is reported;
		// both sides use their effective states, so a manual override counts instead of the
		// recognized value.
		if (getCheckboxState() != pOtherFieldData.getCheckboxState()) {
			return "Mismatching answer states; "+pPageName+"; answerId: "+id+", expected: "+getCheckboxState()
					+", found: "+pOtherFieldData.getCheckboxState()+"\n";
		}

		if (getTextFieldState() != pOtherFieldData.getTextFieldState()) {
			return "Mismatching text field states; "+pPageName+"; answerId: "+id+", expected: "+getTextFieldState()
					+", found: "+pOtherFieldData.getTextFieldState()+"\n";
		}

		return null;
	}

	public String toString()
	{
		// Prints the answer id, gray rating, inner white with its component count, and the
		// combined score, each number formatted with Bounds.numberFormat.
		return id + ": " + Bounds.numberFormat.format(grayRating)
				+"; " + Bounds.numberFormat.format(innerWhite) +" (" + innerWhiteCompCount + ")"
				+ " -> " + Bounds.numberFormat.format(getCombined());
	}

	public static Comparator<RecoAnswerData> COMPARE_BY_ANSWERID = new Comparator<RecoAnswerData>() {
		@Override
		public int compare(RecoAnswerData pO1, RecoAnswerData pO2)
		{
			// Unboxes the Integer ids, so an answer built with a null id throws a
			// NullPointerException here.
			return pO1.id.compareTo(pO2.id);
		}
	};

	public static Comparator<RecoAnswerData> COMPARE_BY_BLACKNESS = new Comparator<RecoAnswerData>() {

		@Override
		public int compare(RecoAnswerData pO1, RecoAnswerData pO2)
		{// nach Größe aufsteigend
			// Differences below 1e-08 count as equal; otherwise the sign of the difference gives
			// ascending order, e.g. 0.3 against 0.5 yields -1.
			if (Math.abs(pO1.grayRating - pO2.grayRating) < 1e-08) {
				return 0;
			} else {
				return (int) Math.signum(pO1.grayRating - pO2.grayRating);
			}
		}
	};

	public static Comparator<RecoAnswerData> COMPARE_BY_INNER_WHITE_RATIO = new Comparator<RecoAnswerData>() {

		@Override
		public int compare(RecoAnswerData pO1, RecoAnswerData pO2)
		{
			if (Math.abs(pO1.innerWhite - pO2.innerWhite) < 1e-08) {
				return 0;
			} else {
				// Same tolerance as COMPARE_BY_BLACKNESS, with the sign chosen by an explicit
				// comparison instead of Math.signum.
				return (pO1.innerWhite - pO2.innerWhite < 0.0) ? -1 : 1;
			}
		}
	};

	public static Comparator<RecoAnswerData> COMPARE_BY_COMBINED = new Comparator<RecoAnswerData>() {

		@Override
		public int compare(RecoAnswerData pO1, RecoAnswerData pO2)
		{// nach Größe aufsteigend
			// getCombined is recomputed on each call, so the order follows the current grayRating
			// and innerWhite values.
			if (Math.abs(pO1.getCombined() - pO2.getCombined()) < 1e-08) {
				return 0;
			} else {
				return (pO1.getCombined() - pO2.getCombined() < 0.0) ? -1 : 1;
			}
		}
	};

	/**
	 * @return true, wenn kein Markierungsfeld angegeben wurde, das Feld im
	 * Crossesview schon besucht wurde oder es eine Zahlen-Eingabe ist
	 */
	public boolean shouldNotShowInCrossesView()
	{
		// Returns false only when a checkbox area is set, the answer has not been visited, and the
		// type is not NUMBER_RECO; a null oType counts as not NUMBER_RECO.
		return !((checkboxArea != null && !visitedInCrossesView) && (oType != OType.NUMBER_RECO));
	}

	public void setVisitedInCrossesView(boolean visitedInCrossesView)
	{
		this.visitedInCrossesView = visitedInCrossesView;
	}
}
