/*
 * Defines a text-typed setting (ParamType.TEXT) whose default comes either from a fixed string or
 * from a Labeler, and which keeps one value per evaluation. Each constructor ends in Setting's
 * full constructor with no history adapter and the four trailing flags false, except where a
 * replicate argument is passed through. Reads funnel into getValue2 and writes into setValue2, so
 * the many same-shape getters and setters all see and change that one value; the row-based
 * getString and setString go through getValueAt and setValueAt instead. setDefaultValue and expand
 * work on the default-language entry rather than on an evaluation.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public class DefaultLocalizedSetting extends Setting {
	public DefaultLocalizedSetting(@NonNls String key, String label, String defaultValue) {
		// Chains to the five-argument form with no documentation and no flag source.
		this(key, label, defaultValue, null, null);
	}

	public DefaultLocalizedSetting(@NonNls String key, String label, String defaultValue, String doc) {
		this(key,label,defaultValue,doc,null);
	}

	public DefaultLocalizedSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource) {
		// The labeler slot is null here, so the default comes only from defaultValue; the Labeler
		// constructors below pass a null default instead.
		super(key,label,defaultValue,null, ParamType.TEXT,doc,null,flagSource,false,false,false,false);
	}

	public DefaultLocalizedSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource, boolean replicate) {
		// Same as the five-argument form, except that replicate fills the second of the four
		// trailing flags.
		super(key,label,defaultValue,null, ParamType.TEXT,doc,null,flagSource,false,replicate,false,false);
	}

	public DefaultLocalizedSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource) {
		super(key,label,null,labeler,ParamType.TEXT,doc,null,flagSource,false,false,false,false);
	}

	public DefaultLocalizedSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource, boolean replicate) {
		super(key,label,null,labeler,ParamType.TEXT,doc,null,flagSource,false,replicate,false,false);
	}

	@Override
	public String getValue2(Evaluation evaluation) {
		return super.getValue2(evaluation);
	}

	/**
	 * setValue2, getValueAt and setValueAt are final here while getValue2 stays overridable, so a
	 * subclass can change how the single value is read but not how it is written or how rows are
	 * accessed.
	 */
	@Override
	public final void setValue2(Evaluation evaluation, String value) {
		super.setValue2(evaluation,value);
	}

	@Override
	public final String getValueAt(Evaluation evaluation, int row){
		return super.getValueAt(evaluation,row);
	}

	@Override
	public final void setValueAt(Evaluation evaluation, int row, String value){
		super.setValueAt(evaluation,row,value);
	}

	public final void setDefaultValue(String value){
		// Builds a one-entry map from the default language to value and hands it to setValues with
		// index 0; no other language is in the map passed.
		HashMap<Language, String> map=new HashMap<Language,String>();
		map.put(Language.getDefaultLanguage(),value);
		setValues(0,map);
	}

	@Override
	public final String getValueAndRelease(Evaluation evaluation) {
		return super.getValueAndRelease(evaluation);
	}

	/**
	 * Every getter from here to getTitleFor, and getPassword below, returns getValue2 unchanged;
	 * they differ only in name.
	 */
	public final String getValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String get(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getValueFor(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getStringValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getString(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String resolve(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String formatFor(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getLabel(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getDisplayName(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getFieldName(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getTitleFor(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	/**
	 * These setters all write through setValue2, so they change the same value the getters above
	 * read.
	 */
	public final void setValue(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void set(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void setFieldName(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void setTitleFor(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	/**
	 * The row variants read and write one row through getValueAt and setValueAt, not the single
	 * value.
	 */
	public final String getString(Evaluation evaluation, int row) {
		return getValueAt(evaluation, row);
	}

	public final void setString(Evaluation evaluation, int row, String value) {
		setValueAt(evaluation, row, value);
	}

	/**
	 * The coordinator's value, otherwise the built-in default.
	 */
	public final String getDefaultValue() {
		return getBuiltinDefault();
	}

	public final String getPassword(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final void setPassword(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	/**
	 * Whether the subject has an own value.
	 */
	public final boolean isSet(Subject subject) {
		return hasValueFor(subject);
	}

	/**
	 * The subject's values by language.
	 */
	public final Map getTranslations(Subject subject) {
		return getValues(subject);
	}

	/**
	 * The text in the default language, without an evaluation the coordinator's, database or
	 * built-in one, with the course number put in for $$nummer$$.
	 */
	public final String expand(String number) {
		final String text = getLocalizedText(null, Language.getDefaultLanguage());
		// A null text or null number becomes an empty string first, so replaceVariable never
		// receives null; with the text "Course $$nummer$$" and number "12" the result is "Course
		// 12".
		return de.talvano.common.Stuff.replaceVariable(text == null ? "" : text, "nummer", number == null ? "" : number);
	}
}
