/*
 * Whole-number setting stored as decimal text and read back with a fallback of 1 whenever the text
 * does not parse. Both lower constructors end in the six-argument form. Single-value reads use
 * getValue2; per-row reads and writes use getValueAt and setValueAt.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;

public final class PositiveIntSetting extends Setting {

	public PositiveIntSetting(@NonNls String key, String label, int defaultValue, String doc){
		this(key, label, defaultValue,doc,null);
	}

	private PositiveIntSetting(final String key, final String label, final int defaultValue, @SuppressWarnings({"AnonymousInnerClassMayBeStatic", "UnusedDeclaration"}) final String doc, final FlagSource flagSource){
		// Continues with a null flag source and replicate false.
		this(key, label, defaultValue, doc, null, false);
	}

	public PositiveIntSetting(@NonNls final String key, final String label, final int defaultValue, final String doc, final FlagSource flagSource, final boolean replicate){
		// ParamType.DATETIME has type code 8, which LocalizedValueEditor edits with a whole-number
		// spinner from 1 to 100000; no date handling applies to it.
		super(key,label,String.valueOf(defaultValue),null,ParamType.DATETIME,doc,null, flagSource,false,replicate,false,false);
	}

	public final int getIntOrOne(Evaluation evaluation){
		try{
			// Integer.parseInt throws NumberFormatException for null too, so a missing value also
			// yields 1; "250" gives 250, "abc" gives 1.
			return Integer.parseInt(getValue2(evaluation));
		}
		catch (NumberFormatException nfe){
			return 1;
		}
	}

	public final int getIntAtOrOne(Evaluation evaluation, int row){
		try{
			// Same fallback for one row; getValue(evaluation, row) returns exactly this.
			return Integer.parseInt(getValueAt(evaluation,row));
		}
		catch (NumberFormatException nfe){
			return 1;
		}
	}

	public final void setIntAt(Evaluation evaluation, int row, int value){
		// Stores the int as decimal text in the given row; setInt delegates here.
		setValueAt(evaluation,row,String.valueOf(value));
	}

	public final int getValue(Evaluation evaluation, int row) {
		return getIntAtOrOne(evaluation, row);
	}

	public final void setInt(Evaluation evaluation, int row, int value) {
		setIntAt(evaluation, row, value);
	}
}
