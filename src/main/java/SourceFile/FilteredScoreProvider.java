package SourceFile;

import org.apache.log4j.Logger;

/**
 * Text section that only resolves its text when the settings are rendered
 */
public class FilteredScoreProvider extends SwitchableTextSection
{
	private static final Logger log = Logger.getLogger(FilteredScoreProvider.class);
	private AbstractProfileTableBuilder settings;
	
	public FilteredScoreProvider(AbstractProfileTableBuilder settings)
	{
		this.settings = settings;
	}

	
	/**
	 * Returns null while settings.rendered is false, so the text is resolved only after the
	 * settings have been rendered.
	 */
	protected final String resolveText(Course2 d, Person p)
	{
		if (!settings.rendered) return null;
		return super.resolveText(d, p);
	}

	
}
