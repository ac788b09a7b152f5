package SourceFile;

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
}
