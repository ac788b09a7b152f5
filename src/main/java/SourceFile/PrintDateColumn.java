/*
 * Read-only column showing when each course was printed. Unprinted courses get a placeholder; a
 * cover sheet in the canonical language yields that single date; otherwise each course language's
 * date is collected and passed to Stuff.formatPerLanguage, whose layout depends on the
 * QUESTIONNAIRE_I18N feature.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class PrintDateColumn extends TableColumn2
{
	public PrintDateColumn(EntityTableModelBase source)
	{
		this(source, false);
	}

	public PrintDateColumn(EntityTableModelBase source, boolean visible)
	{
		this.source = source;

		this.visible = visible;
	}

	@Override
	public final String getTitle()
	{
		return "Druckdatum";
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

		Language language = Language.CANONICAL_LANGUAGE;

		// The cover sheet check comes first, so other languages' dates are not shown when a
		// canonical cover sheet exists.
		if (course.hasCoverSheet(language) == true)
		{
			Date date = course.getPrintDate(language);

			String text;

			if (date != null)
			{
				text = Stuff.formatDate(date);
			}
			else
			{
				// A printed course without a stored date shows "<unbekannt>" rather than passing
				// null to formatDate.
				text = "<unbekannt>";
			}

			return "Deckblatt: " + text;
		}

		List<String> dates = new ArrayList<>();

		List<Language> languages = course.getLanguagesList();

		for (Language current : languages)
		{
			Date date = course.getPrintDate(current);

			if (date != null)
			{
				dates.add(Stuff.formatDate(date));
			}
			else
			{
				dates.add("<unbekannt>");
			}
		}

		// dates is built in languages order, one entry per language.
		return Stuff.formatPerLanguage(languages, dates, Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N));
	}


	private boolean visible;

	private EntityTableModelBase source;
}
