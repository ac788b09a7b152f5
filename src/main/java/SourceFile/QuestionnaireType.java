/*
 * Questionnaire types with the integer codes stored in the type column. fromValue maps a code back
 * to its type and throws for anything outside 0 to 5, so fromValue(4) gives TYPE_CALIBRATION and
 * fromValue(6) throws.
 */
package SourceFile;

public enum QuestionnaireType
{

	TYPE_NORMAL(0),
	TYPE_GENERIC_LEGACY(1),
	TYPE_GENERIC(2),
	TYPE_COVER_SHEET(3),
	TYPE_CALIBRATION(4),
	TYPE_PDFFORM(5);
	public int value;

	private QuestionnaireType(int value2)
	{
		value = value2;
	}

	public static QuestionnaireType fromValue(int v)
	{
		QuestionnaireType values[] = values();
		int i = values.length;
		for (int j = 0; j < i; j++)
		{
			QuestionnaireType type = values[j];
			if (type.value == v)
				return type;
		}

		throw new IllegalArgumentException((new StringBuilder()).append("Unknow questionnaire type: ").append(v).toString());
	}
}
