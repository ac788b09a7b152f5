/*
 * Decimal-typed setting that stores an int as its decimal text; getInteger parses it back and the
 * other getters unwrap that result.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public class IntegerSetting extends Setting {

	public IntegerSetting(@NonNls String key, String label, int defaultValue){
		this(key, label, defaultValue,null,null);
	}

	public IntegerSetting(@NonNls String key, String label, int size, String doc){
		this(key, label, size, doc,null);
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public IntegerSetting(@NonNls String key, String label, int size, String doc, FlagSource flagSource){
		// The int parameter named size is the default, stored as text through String.valueOf.
		super(key, label, String.valueOf(size), null, ParamType.DECIMAL, doc, null, flagSource, false, false, false, false);
	}

	public Integer getInteger(Evaluation evaluation){
		try {
			// Integer.valueOf throws NumberFormatException for null as well, so missing or
			// unparsable text gives 0; "12" gives 12, "12.5" gives 0.
			return Integer.valueOf(getValue2(evaluation));
		}catch (NumberFormatException e){
			return 0;
		}
	}

	public final void setInteger(Evaluation evaluation, Integer value){
		// A null Integer is written as the text "null", which later reads back as 0.
		setValue2(evaluation, String.valueOf(value));
	}

	public final Integer getValue(Evaluation evaluation) {
		return getInteger(evaluation);
	}

	public final int getInt(Evaluation evaluation) {
		return getInteger(evaluation).intValue();
	}

	public final int getWeight(Evaluation evaluation) {
		return getInteger(evaluation).intValue();
	}
}
