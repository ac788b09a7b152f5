/*
 * Defines a choice setting whose allowed values come from a ChoiceParamType built either from a
 * string array (with optional display labels) or from an enum class. The enum-based constructors
 * store the default by casting it to LocalizedEnum and taking its db id, so the stored value is
 * that id, and getEnum maps it back by comparing ids. Reads go through getValue2 and writes
 * through setValue2 or the row forms, all final; getDefault2 takes the default from the
 * default-language localized text rather than from the fixed choice.
 */
package SourceFile;

import de.talvano.common.Language;

import org.jetbrains.annotations.NonNls;

public final class EnumSetting extends Setting {

	public EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices){
		this(key,label,defaultChoice,choices,null ,null , null);
	}

	public EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices, String doc){
		this(key,label,defaultChoice,choices,doc,null);
	}

	public EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices, String[] labels, String doc){
		this(key,label,defaultChoice,choices,labels,doc, null);
	}

	public EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices, String[] labels, String doc, boolean replicate){
		// replicate goes into the last of the four trailing flags here.
		super(key,label,defaultChoice,null, new ChoiceParamType(choices,labels),doc,null, null, false,false,false,replicate);
	}

	public EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices, String doc, FlagSource flagSource){
		this(key,label,defaultChoice,choices,null,doc,flagSource);
	}

	private EnumSetting(@NonNls String key, String label, String defaultChoice, String[] choices, String[] labels, String doc, FlagSource flagSource){
		// When labels is null the ChoiceParamType is built from choices alone; the four-argument
		// public constructor ends here with null labels and a null flag source.
		super(key,label,defaultChoice,null, (labels==null)?new ChoiceParamType(choices):new ChoiceParamType(choices, labels),doc,null, flagSource, false,false,false,false);
	}

	public EnumSetting(@NonNls String key, String label, String defaultChoice, Class clazz, String doc, FlagSource flagSource){
		super(key,label,defaultChoice,null, new ChoiceParamType(clazz),doc,null, flagSource, false,false,false,false);
	}

	public EnumSetting(@NonNls String key, String label, Enum defaultChoice, Class clazz, String doc, FlagSource flagSource){
		// defaultChoice must implement LocalizedEnum, or the cast throws ClassCastException during
		// construction; a null default throws NullPointerException on getDbId.
		super(key,label,((LocalizedEnum) defaultChoice).getDbId(),null, new ChoiceParamType(clazz),doc,null, flagSource, false,false,false,false);
	}

	public EnumSetting(@NonNls String key, String label, Enum defaultChoice, Class clazz, String doc, boolean replicate, FlagSource flagSource){
		super(key,label,((LocalizedEnum) defaultChoice).getDbId(),null, new ChoiceParamType(clazz),doc,null, flagSource, false,false,false,replicate);
	}

	public EnumSetting(@NonNls String key, String label, Enum defaultChoice, Class clazz, String doc, FlagSource flagSource, boolean replicate){
		super(key,label,((LocalizedEnum) defaultChoice).getDbId(),null, new ChoiceParamType(clazz),doc,null, null, false,true,false,false);
	}

	// falls back to the first constant when no db id matches
	public final Enum getEnum(Evaluation evaluation, Class clazz){
		// clazz must be an enum class: getEnumConstants returns null otherwise, and an enum with
		// no constants makes enums[0] throw.
		Enum[] enums= (Enum[]) clazz.getEnumConstants();
		final String value = super.getValue2(evaluation);
		for (Enum anEnum : enums) {
			// Compares each constant's db id with the stored value; with constants whose ids are
			// "a" and "b" and a stored "b", the second constant is returned.
			if (((LocalizedEnum) anEnum).getDbId().equals(value))
				return anEnum;
		}
		return enums[0];
	}

	@Override
	public final String getValue2(Evaluation evaluation) {
		return super.getValue2(evaluation);
	}

	@Override
	public final String getValueAt(Evaluation evaluation, int row){
		return super.getValueAt(evaluation,row);
	}

	@Override
	public final void setValue2(Evaluation evaluation, String value) {
		super.setValue2(evaluation,value);
	}

	@Override
	public final void setValueAt(Evaluation evaluation, int row, String value){
		super.setValueAt(evaluation,row,value);
	}

	@Override
	public final String getDefault2(Evaluation evaluation) {
		// The default is resolved as localized text for this evaluation in the default language.
		return getLocalizedText(evaluation, Language.getDefaultLanguage());
	}

	/**
	 * The aliases from here to the end only return getValue2, write setValue2, or use the row
	 * forms.
	 */
	public final String getValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getValueFor(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final String getStringValue(Evaluation evaluation) {
		return getValue2(evaluation);
	}

	public final void setValue(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void set(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final void setMode(Evaluation evaluation, String value) {
		setValue2(evaluation, value);
	}

	public final String getString(Evaluation evaluation, int row) {
		return getValueAt(evaluation, row);
	}

	public final void setString(Evaluation evaluation, int row, String value) {
		setValueAt(evaluation, row, value);
	}

	public final String getAccessMode(Evaluation evaluation) {
		return getValue2(evaluation);
	}
}
