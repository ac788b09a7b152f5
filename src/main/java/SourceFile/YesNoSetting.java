/*
 * One setting class serving several kinds of value, chosen by constructor: booleans
 * (ParamType.BOOLEAN), colours (LONG, through Stuff.colorToString and parseColor), doubles
 * (BINARY) and ints (FLOAT). Each kind is stored as text and parsed back by its own getter, which
 * gives false or 0 on text it cannot read. The generic getValue picks its getter from valueType,
 * so the result depends on which constructor built the instance. The boolean and int getters and
 * setters only convert strings, so they can be called on any instance.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Color;
import java.util.HashMap;

import org.jetbrains.annotations.NonNls;

public class YesNoSetting extends Setting {
	// booleans are stored as "ja" / "nein"
	private static String toYesNo(Boolean b){
		// A null Boolean stays null, so setDefaultBoolean(null) puts a null entry for the default
		// language.
		return b==null?null:b?"ja":"nein";
	}

	public YesNoSetting(@NonNls String key, String label, boolean defaultValue){
		this(key,label,defaultValue,null);
	}

	public YesNoSetting(@NonNls String key, String label, boolean defaultValue, String doc){
		this(key,label,defaultValue,doc,null);
	}

	public YesNoSetting(String key, String label, Labeler labeler, String doc){
		// With a Labeler the fixed default is null, and there is no history adapter or flag
		// source.
		super(key,label,null,labeler,ParamType.BOOLEAN,doc,null,null,false,false,false,false);
	}


	public YesNoSetting(@NonNls String key, String label, boolean defaultValue, String doc, FlagSource flagSource){
		super(key,label,toYesNo(defaultValue),null,ParamType.BOOLEAN,doc,null,flagSource,false,false,false,false);
	}

	public YesNoSetting(@NonNls String key, String label, boolean defaultValue, String doc, FlagSource flagSource, boolean replicate){
		super(key,label,toYesNo(defaultValue),null,ParamType.BOOLEAN,doc,null,flagSource,false,true,false,false);
	}

	public boolean getBoolean(Evaluation evaluation){
		// Only the exact text "ja" is true; "nein", null, or any other text, including other
		// casing, reads as false.
		return "ja".equals(getValue2(evaluation));
	}

	public final boolean getBoolean(Evaluation evaluation, int row){
		return "ja".equals(getValueAt(evaluation,row));
	}

	public final void setBoolean(Evaluation evaluation, boolean value){
		setValue2(evaluation,toYesNo(value));
	}

	public final void setBoolean(Evaluation evaluation, int row, boolean value){
		setValueAt(evaluation,row,toYesNo(value));
	}

	public final void setDefaultBoolean(Boolean value){
		HashMap<Language, String> map=new HashMap<Language,String>();
		map.put(Language.getDefaultLanguage(),toYesNo(value));
		// Same default-language, index-0 update as a one-entry map; the Boolean is converted
		// first, so null stays null.
		setValues(0,map);
	}

	public YesNoSetting(String key, String label, Color defaultColor) {
		this(key,label,defaultColor,null);
	}

	public YesNoSetting(String key,String label, Color defaultColor, String doc){
		// The colour is stored as text from Stuff.colorToString with false as its second argument
		// and typed LONG, which getValue uses to return a Color.
		super(key,label,Stuff.colorToString(defaultColor,false),null,ParamType.LONG,doc,null,null,false,false,false,false);
	}

	public Color getColor(Evaluation evaluation){
		return Stuff.parseColor(getValue2(evaluation));
	}

	public YesNoSetting(String key,String label, double defaultValue, String doc){
		// The double is stored through String.valueOf, so 0.5 becomes "0.5", and typed BINARY.
		super(key,label,String.valueOf(defaultValue),null,ParamType.BINARY,doc,null,null,false,false,false,false);
	}

	public double getDouble(Evaluation evaluation){
		try {
			// Text that does not parse, such as "abc", gives 0.0; only NumberFormatException is
			// caught here.
			return Double.parseDouble(getValue2(evaluation));
		}
		catch (NumberFormatException nfe){
			return 0.0;
		}
	}

	public YesNoSetting(String key, String label, int size) {
		this(key,label,size,null);
	}

	public YesNoSetting(String key, String label, int size, String doc) {
		this(key,label,size,doc,null);
	}

	public YesNoSetting(String key, String label, int defaultValue, String doc, FlagSource flagSource){
		// Ints are typed FLOAT, which getValue uses to return an Integer.
		super(key,label,String.valueOf(defaultValue),null,ParamType.FLOAT,doc,null,null,false,false,false,false);
	}

	public YesNoSetting(String key, String label, int defaultValue, String doc, FlagSource flagSource, boolean replicate){
		super(key,label,String.valueOf(defaultValue),null,ParamType.FLOAT,doc,null,flagSource,false,true,false,false);
	}

	public YesNoSetting(String key, String label, int defaultValue, String doc, FlagSource flagSource,boolean weird, boolean weirder){
		// Stores the fixed default "0" and sets the second and third trailing flags true.
		super(key,label,"0",null,ParamType.FLOAT,null,null,null,false,true,true,false);
	}

	public int getInt(Evaluation evaluation){
		try {
			// Missing or unparsable text gives 0, since Integer.valueOf throws
			// NumberFormatException on null too; "7" gives 7.
			return Integer.valueOf(getValue2(evaluation));
		}catch (NumberFormatException nfe){
			return 0;
		}
	}

	public void getFileAtDefault(Evaluation evaluation, int i) {
		// Writes i as decimal text to the single value; both setInt(evaluation, value) and the int
		// setters end here.
		setValue2(evaluation, String.valueOf(i));
	}


	public int getInt(Evaluation evaluation, int row){
		try {
			return Integer.parseInt(getValueAt(evaluation,row));
		}catch (NumberFormatException nfe){
			return 0;
		}
	}

	public void setIntAt(Evaluation evaluation, int row,int value) {
		setValueAt(evaluation,row,String.valueOf(value));
	}

	/** The size set for the language in the current evaluation, else the built-in one; 0 when unreadable. */
	public final int getFontSizeFor(Language language) {
		// A null text for the current evaluation falls back to the built-in default before
		// parsing; catching RuntimeException also turns a null built-in default
		// (NullPointerException on trim) into 0, while " 14 " trims and parses to 14.
		String text = getLocalizedText(AppContext.getCurrentEvaluation(), language);
		if (text == null) {
			text = getBuiltinDefault();
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Whether the flag is set in the evaluation of the course with this number; false for an unknown or ambiguous number. */
	public final boolean isLocked(String courseNumber) {
		try {
			// A null course short-circuits before getEvaluation is called, so an unknown number
			// reads as not locked.
			final Course2 course = Course2.findByKvvId(courseNumber);
			return course != null && getBoolean(course.getEvaluation());
		} catch (DuplicateKeyException e) {
			return false;
		}
	}

	public final boolean get(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final boolean isEnabled(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final boolean isEnabledFor(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final void set(Evaluation evaluation, boolean value) {
		setBoolean(evaluation, value);
	}

	public final void setEnabled(Evaluation evaluation, boolean value) {
		setBoolean(evaluation, value);
	}

	public final void setValue(Evaluation evaluation, boolean value) {
		setBoolean(evaluation, value);
	}

	/**
	 * The value in the form this setting was declared with: a Color for colour settings, a Double
	 * for decimal ones, an Integer for sizes and counts, otherwise a Boolean.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getValue(Evaluation evaluation) {
		Object value;
		// valueType is tested in the order the constructors define the kinds: LONG for colours,
		// BINARY for doubles, FLOAT for ints; anything else, BOOLEAN included, falls to Boolean.
		if (ParamType.LONG.equals(valueType)) {
			value = getColor(evaluation);
		} else if (ParamType.BINARY.equals(valueType)) {
			value = Double.valueOf(getDouble(evaluation));
		} else if (ParamType.FLOAT.equals(valueType)) {
			value = Integer.valueOf(getInt(evaluation));
		} else {
			value = Boolean.valueOf(getBoolean(evaluation));
		}
		// The cast is unchecked, so a caller asking for the wrong T gets a ClassCastException only
		// where the result is used as that type.
		return (T) value;
	}

	public final int getIntValue(Evaluation evaluation) {
		return getInt(evaluation);
	}

	public final void setInt(Evaluation evaluation, int value) {
		// Writes through getFileAtDefault, which stores the value as text with setValue2.
		getFileAtDefault(evaluation, value);
	}

	public final void setInt(Evaluation evaluation, int row, int value) {
		setIntAt(evaluation, row, value);
	}

	public final int getFlag(Evaluation evaluation) {
		// Reads the value as an int with the same 0 fallback as getInt.
		return getInt(evaluation);
	}

	public final boolean getBooleanValue(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final boolean isSelected(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final boolean isAllowed(Evaluation evaluation) {
		return getBoolean(evaluation);
	}

	public final void setBooleanValue(Evaluation evaluation, boolean value) {
		setBoolean(evaluation, value);
	}

	public final void setSelected(Evaluation evaluation, boolean value) {
		setBoolean(evaluation, value);
	}
}
