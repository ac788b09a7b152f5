/*
 * Turns a value into display text: a ListItem2 whose setting type is GENERIC gets its name with "
 * (generisch)" appended unless the name already ends in "(generisch)", and anything else goes
 * through String.valueOf, so null becomes "null".
 */
package SourceFile;

final class GenericValueFormatter
	implements TextDescriber
{

	GenericValueFormatter()
	{
	}

	@Override
	public final String describe(Object arg1)
	{
		if (arg1 instanceof ListItem2)
		{
			ListItem2 item = (ListItem2)arg1;
			if (item.getSettingType() == QuestionnaireKind2.GENERIC)
			{
				String name = item.getName13();
				if (!name.endsWith("(generisch)"))
					name += " (generisch)";
				return name;
			}
		}
		return String.valueOf(arg1);
	}
}
