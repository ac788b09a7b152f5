/*
 * Two questionnaire kinds, normal and generic, each with a text code. selectTarget picks the
 * evaluation a kind works on, and listEntries lists the ListItem2 entries for that evaluation.
 */
package SourceFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;

public enum QuestionnaireKind2
	implements LocalizedEnum
{

	NORMAL("normal"),
	GENERIC("generic");
	@NonNls String dbId;

	private QuestionnaireKind2(@NonNls String dbId)
	{
		this.dbId = dbId;
	}

	@Override
	public final String getDbId()
	{
		return dbId;
	}

	@Override
	public final String getIntlString()
	{
		// Returns the raw code, not a translated label.
		return dbId;
	}

	public final Evaluation selectTarget(Evaluation evaluation1, Evaluation evaluation2)
	{
		// A normal kind takes the first argument, or the current evaluation if it is null. A
		// generic kind takes the second argument, or the current subject's unpublished special
		// evaluation; the other argument is ignored.
		if (this == NORMAL)
		{
			if (evaluation1 != null)
				return evaluation1;
			else
				return AppContext.getCurrentEvaluation();
		}
		if (evaluation2 != null)
			return evaluation2;
		else
			return AppContext.getCurrentSubject().getUnpublishedSpecial();
	}

	public final List listEntries()
	{
		// Both arguments are null, so the defaults from AppContext always apply.
		return ListItem2.listFor(selectTarget(null, null), this, true);
	}

	public static QuestionnaireKind2 fromDbId(String s)
	{
		QuestionnaireKind2 values[] = values();
		int i = values.length;
		for (int j = 0; j < i; j++)
		{
			QuestionnaireKind2 value = values[j];
			if (value.dbId.equals(s))
				return value;
		}

		// Null and unknown codes end here, since equals(null) is false.
		throw new IllegalArgumentException((new StringBuilder()).append("Unknown type: ").append(s).toString());
	}
}
