/*
 * Text setting whose value is kept per language, built from either a fixed default or a Labeler,
 * with the first trailing flag set true in every constructor. Each read and write takes a Language
 * and delegates to Setting through final overrides. setText writes one row, setup writes the whole
 * value, and getText reads the whole value back, all for one language.
 */
package SourceFile;

import de.talvano.common.Language;

import org.jetbrains.annotations.NonNls;

public final class LocalizedTextSetting extends Setting {


	public LocalizedTextSetting(@NonNls String key, String label, Labeler labeler) {
		// With a Labeler there is no fixed default, documentation, history adapter or flag source.
		super(key,label,null,labeler,ParamType.TEXT,null,null,null,true,false,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource) {
		super(key,label,defaultValue,null, ParamType.TEXT,doc,null,flagSource,true,false,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource, boolean replicate) {
		super(key,label,defaultValue,null, ParamType.TEXT,doc,null,flagSource,true,true,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource) {
		super(key,label,null,labeler,ParamType.TEXT,doc,null,flagSource,true,false,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, Labeler labeler, FlagSource flagSource, Describable historyAdapter) {
		// The Describable fills the slot after doc, which is null in this form.
		super(key,label,null,labeler,ParamType.TEXT,null,historyAdapter,null,true,false,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource, boolean replicate) {
		// replicate fills the second trailing flag; the seven-argument form below instead sets the
		// second and fourth flags true.
		super(key,label,null,labeler,ParamType.TEXT,doc,null, flagSource,true,replicate,false,false);
	}

	public LocalizedTextSetting(@NonNls String key, String label, Labeler labeler, String doc, FlagSource flagSource, boolean replicate, boolean replicate2) {
		super(key,label,null,labeler,ParamType.TEXT,doc,null, flagSource,true,true,false,true);
	}

	@Override
	public final String getValueInLanguage(Evaluation evaluation, Language language) {
		return super.getValueInLanguage(evaluation,language);
	}

	@Override
	public final void setValueInLanguage(Evaluation evaluation, Language language, String defaultValue) {
		// The parameter named defaultValue is passed on as the value stored for that language.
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

	public final void setText(Evaluation evaluation, Language language, int row, String value) {
		// Row-level write for one language, through setValueAtInLanguage.
		setValueAtInLanguage(evaluation, language, row, value);
	}

	public final void setup(Evaluation evaluation, Language language, String value) {
		// Whole-value write for one language, through setValueInLanguage; contrast setText, which
		// changes only one row.
		setValueInLanguage(evaluation, language, value);
	}

	public final String getText(Evaluation evaluation, Language language) {
		return getValueInLanguage(evaluation, language);
	}
}
