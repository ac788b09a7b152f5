/*
 * Read-only column reporting each printed course's page count per language, formatted by
 * Stuff.formatPerLanguage, or a placeholder when the course is not printed. Sorting depends on the
 * visible flag.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class PageCountColumn extends TableColumn2
{
	public PageCountColumn(EntityTableModelBase source)
	{
		this(source, false);
	}

	public PageCountColumn(EntityTableModelBase source, boolean visible)
	{	
		this.source = source;
		
		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Seitenanzahl";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final boolean isSortable()
	{
		return visible;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		if (course.printing.isPrinted() == false)
		{
			return "<nicht gedruckt>";
		}

		List<String> pages = new ArrayList<>();

		List<Language> languages = course.getLanguagesList();

		for (Language language : languages)
		{
			int number = course.getPageCount(language);

			// Zero or negative counts count as unknown, so counts 4 and 0 for two languages become
			// "4" and "<unbekannt>".
			if (number > 0)
			{
				pages.add("" + number);
			}
			else
			{
				pages.add("<unbekannt>");
			}
		}

		// pages is filled in the same order as languages, so the i-th entry belongs to the i-th
		// language.
		return Stuff.formatPerLanguage(languages, pages, Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N));
	}


	private boolean visible;
	
	private EntityTableModelBase source;
}
