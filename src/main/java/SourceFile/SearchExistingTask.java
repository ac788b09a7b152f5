/*
 * Runs after the recipient page and sorts every questionnaire from the page's data source by
 * language. A language whose questionnaire already exists goes into documentNames, to be loaded.
 * Any other language goes into recipientsByKey, to be generated. Both maps are rebuilt on each
 * run, so going back and forward again does not add to the earlier result.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class SearchExistingTask extends BackgroundTask
{
	private TargetSelectionPage page;

	SearchExistingTask(TargetSelectionPage page)
	{
		super();
		this.page = page;
	}

	@Override
	public final void execute()
	{
		((MailWizardData) page.data).recipientsByKey = new HashMap<Course2, List<Language>>();
		((MailWizardData) page.data).documentNames = new HashMap<Course2, List>();
		List questionnaires = page.dataSource.getQuestionnaires();
		int counter = 0;

		for (Object o : questionnaires)
		{
			Course2 questionnaire = (Course2) o;
			// Progress is reported before each questionnaire is handled, so the last report is
			// size - 1 of size.
			fireProgress(counter++, questionnaires.size(), getName(), getName());

			List languages;
			// Without question catalogs, a questionnaire is only considered in the canonical
			// language, and only when the generic feature is on; otherwise it is skipped. With the
			// feature on and a canonical version present, only that language is used. In every
			// other case all of the questionnaire's languages are used.
			if (questionnaire.getAllQuestionCatalogs().isEmpty())
			{
				if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES))
				{
					languages = Collections.singletonList(Language.CANONICAL_LANGUAGE);
				}
				else
				{
					languages = Collections.emptyList();
				}
			}
			else if (Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)
					&& questionnaire.hasQuestionnaireIn(Language.CANONICAL_LANGUAGE))
			{
				languages = Collections.singletonList(Language.CANONICAL_LANGUAGE);
			}
			else
			{
				languages = questionnaire.getLanguagesList();
			}

			for (Object o2 : languages)
			{
				Language language = (Language) o2;

				// For example, a questionnaire with languages A and B that exists only in A gives
				// documentNames {q: [A]} and recipientsByKey {q: [B]}.
				if (questionnaire.hasQuestionnaireIn(language))
				{
					List bucket = ((MailWizardData) page.data).documentNames.get(questionnaire);

					if (bucket == null)
					{
						bucket = new ArrayList();
						((MailWizardData) page.data).documentNames.put(questionnaire, bucket);
					}

					bucket.add(language);
				}
				else
				{
					List bucket = ((MailWizardData) page.data).recipientsByKey.get(questionnaire);

					if (bucket == null)
					{
						bucket = new ArrayList();
						((MailWizardData) page.data).recipientsByKey.put(questionnaire, bucket);
					}

					bucket.add(language);
				}
			}
		}
	}

	@Override
	public final String getName()
	{
		return "Suche bereits erzeugte Bögen";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
