package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.Vector;

import org.apache.tapestry.event.PageEvent;
import org.apache.tapestry.event.PageValidateListener;
import org.apache.tapestry.html.BasePage;
import org.jetbrains.annotations.NonNls;

public abstract class BaseQuestionnairePage extends BasePage implements PageValidateListener
{
	private Vector sessionItems, sessionLinks;

	/**
	 * Clears the per-request vectors so a pooled page starts empty.
	 */
	@Override
	public void detach()
	{
		super.detach();
		sessionItems = null;
		sessionLinks = null;
	}

	@Override
	public void pageValidate(PageEvent event)
	{
	}

	/**
	 * Sucht zuerst den Key mit Praefix, sonst den Key selbst
	 */
	public String getMessage (@NonNls String key)
	{
		String value;

		// The prefixed lookup passes a null default so that a missing prefixed key can be
		// detected. The prefix is set by distribution type in ensureInitialized.
		if ((value = getMessages().getMessage (Messages.prefixKey (key), null)) == null)
			value = getMessages().getMessage (key);

		return (value);
	}

	/**
	 * Without QUESTIONNAIRE_I18N, the default language is used whatever the page locale is.
	 */
	public final Language getQuestionnaireLanguage()
	{
		if (Initializer.isFeatureEnabled (Feature.QUESTIONNAIRE_I18N))
			return (Language.getLanguage (getLocale()));
		else
			return (Language.getDefaultLanguage());
	}

}
