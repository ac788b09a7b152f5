/*
 * Read-only string column naming the cover sheet of each row's course, or a placeholder when the
 * course is not printed. A cover sheet in the canonical language wins; otherwise the names for
 * every course language are handed to Stuff.formatPerLanguage, whose layout depends on the
 * QUESTIONNAIRE_I18N feature.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;

public final class CoverSheetIdColumn extends TableColumn2
{
	public CoverSheetIdColumn(EntityTableModelBase source)
	{
		this(source, false);
	}

	public CoverSheetIdColumn(EntityTableModelBase source, boolean visible)
	{
		this.source = source;

		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Bogen-ID";
	}

	@Override
	public final Class getType()
	{
		return String.class;
	}

	@Override
	public final boolean isSortable()
	{
		// Sorting follows the visible flag given at construction; the one-argument constructor
		// passes false.
		return visible;
	}

	@Override
	public final int getDefaultWidth()
	{
		return 60;
	}

	@Override
	public final Object getValue(int rowIndex)
	{
		Course2 course = source.getEntity(rowIndex);

		if (course.printing.isPrinted() == false)
		{
			return "<nicht gedruckt>";
		}

		course = source.getEntity(rowIndex);

		Language language = Language.CANONICAL_LANGUAGE;

		if (course.hasCoverSheet(language) == true)
		{
			String name = course.getCoverSheetName(language);

			return "Deckblatt: " + name;
		}

		List<Language> languages = course.getLanguagesList();

		List<String> names = new ArrayList<>();

		for (Language current : languages)
		{
			// Concatenating with "" turns a null name into the text "null" instead of adding a
			// null entry.
			names.add("" + course.getCoverSheetName(current)); 
		}

		return Stuff.formatPerLanguage(languages, names, Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N));
	}


	private boolean visible;
	
	private EntityTableModelBase source;
}
