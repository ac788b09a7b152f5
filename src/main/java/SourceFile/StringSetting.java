package SourceFile;

import de.talvano.common.Language;

import org.jetbrains.annotations.NonNls;

/**
 * Plain string setting; the value is stored and returned as given, with no conversion.
 */
public final class StringSetting extends Setting {
	public StringSetting(@NonNls String key, String label, String defaultValue){
		this(key, label, defaultValue,null,null);
	}

	public StringSetting(@NonNls String key, String label, String defaultValue, String doc){
		this(key,label,defaultValue,doc,null);
	}

	public StringSetting(@NonNls String key, String label, String defaultValue, String doc, FlagSource flagSource){
		super(key,label,defaultValue,null,ParamType.INTEGER,doc,null,flagSource,false,false,false,false);
	}

	public StringSetting(@NonNls String key, String label, Labeler labeler, String defaultValue, FlagSource flagSource){
		// With a labeler the stored default is null.
		super(key,label,null,labeler,ParamType.INTEGER,defaultValue,null,flagSource,false,false,false,false);
	}

	@Override
	public final String getValue2(Evaluation evaluation) {
		return super.getValue2(evaluation);
	}

	@Override
	public final void setValue2(Evaluation evaluation, String value) {
		super.setValue2(evaluation,value);
	}

	public final String getValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	/**
	 * The value stored for the evaluation, whatever mode the caller is in.
	 */
	public final String getRawValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final void set(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void setValue(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	/**
	 * With a null evaluation this is the coordinator's, database or built-in text.
	 */
	public final String getLocalizedValue(Evaluation evaluation, Language language) {
		return getLocalizedText(evaluation, language);
	}

	/**
	 * The coordinator's, database or built-in text in the language.
	 */
	public final String getValueFor(Language language) {
		return getLocalizedText(null, language);
	}

	/**
	 * The stored value, an empty text when none is stored.
	 */
	public final String lookupStored(Evaluation evaluation) {
		final String value = getValue2(evaluation);
		return value == null ? "" : value;
	}

	/**
	 * Puts the prefix in front of the stored value unless it already starts with it.
	 */
	public final void applyPrefix(Evaluation evaluation, String prefix) {
		final String value = lookupStored(evaluation);
		if (!value.startsWith(prefix)) {
			setValue2(evaluation, prefix + value);
		}
	}
}
