/*
 * Setting whose value is kept per language: every read and write override takes a Language, and
 * getStringValues2 returns the values as a map. Constructors pass ParamType.INTEGER with the first
 * trailing flag set true, and take their default either from a fixed string or from a Labeler.
 * setText writes one row in one language, and getText reads the single value in one language.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Map;

import org.jetbrains.annotations.NonNls;

public final class LocalizedSetting extends Setting {


	public LocalizedSetting(@NonNls String key, String label, Labeler labeler) {
		// With a Labeler there is no fixed default, documentation, history adapter or flag source.
		super(key,label,null,labeler,ParamType.INTEGER,null,null,null,true,false,false,false);
	}

	public LocalizedSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource) {
		super(key,label,defaultValue,null,ParamType.INTEGER,doc,null,flagSource,true,false,false,false);
	}

	public LocalizedSetting(String key, String label, String defaultValue, String doc, FlagSource flagSource, boolean replicate) {
		super(key,label,defaultValue,null,ParamType.INTEGER,null,null,null,true,true,false,false);
	}

	public LocalizedSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource) {
		super(key,label,null,labeler,ParamType.INTEGER,doc,null,flagSource,true,false,false,false);
	}

	public LocalizedSetting(@NonNls String key, String label, Labeler labeler, FlagSource flagSource, Describable historyAdapter) {
		// The Describable fills the slot after doc, which is null in this form.
		super(key,label,null,labeler,ParamType.INTEGER,null,historyAdapter,flagSource,true,false,false,false);
	}

	public LocalizedSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource, boolean replicate) {
		super(key,label,null,labeler,ParamType.INTEGER,null,null,null,true,true,false,false);
	}

	@Override
	public final String getValueInLanguage(Evaluation evaluation, Language language) {
		return super.getValueInLanguage(evaluation,language);
	}

	@Override
	public final void setValueInLanguage(Evaluation evaluation, Language language, String defaultValue) {
		super.setValueInLanguage(evaluation,language,defaultValue);
	}

	@Override
	public final String getValueAtInLanguage(Evaluation evaluation, Language language, int row) {
		return super.getValueAtInLanguage(evaluation,language,row);
	}

	@Override
	public final void setValueAtInLanguage(Evaluation evaluation, Language language, int row, String value) {
		super.setValueAtInLanguage(evaluation,language,row,value);
	}

	@Override
	public final Map getStringValues2(Evaluation evaluation) {
		return super.getStringValues2(evaluation);
	}

	public final void setText(Evaluation evaluation, Language language, int row, String value) {
		// Writes one row in one language; getText below reads the whole value, not a row.
		setValueAtInLanguage(evaluation, language, row, value);
	}

	public final String getText(Evaluation evaluation, Language language) {
		return getValueInLanguage(evaluation, language);
	}
}
