/*
 * Three permission states, each with the short code stored in the database and a German label.
 * fromDbValue maps a stored code back to its constant and returns NOT_ALLOWED for unknown or null
 * codes.
 */
package SourceFile;

public enum Permission
{

	NOT_ALLOWED("f", "Nein"), ALLOWED("t", "Ja"), FROM_EVAL("eval", "Von der Evaluation");
	public String dbValue;
	public String label;

	private Permission(String dbValue2, String label2)
	{
		dbValue = dbValue2;
		label = label2;
	}

	/**
	 * Visibility flag that follows the state of the feature; see VisibilityCondition.
	 */
	public static VisibilityCondition forQuestion(Feature feature)
	{
		// Only delegates; none of the constants takes part.
		return VisibilityCondition.forQuestion(feature);
	}

	public static Permission fromDbValue(String v)
	{
		Permission perms[] = values();
		int i = perms.length;
		for (int j = 0; j < i; j++)
		{
			Permission p = perms[j];
			if (p.dbValue.equals(v))
				return p;
		}

		return NOT_ALLOWED;
	}
}
