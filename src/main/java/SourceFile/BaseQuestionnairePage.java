package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

	/** The selection (survey, course, token) the page shows; a property of every page's specification. */
	public abstract PageState2 getState();

	public abstract void setState(PageState2 state);

	/** The link parameter of the state's token ("&sp=" and the encrypted token), "" without a token. */
	public String getTokenParameter() throws UnsupportedEncodingException
	{
		String token = getState().getToken();
		return token.length() == 0 ? "" : "&sp=" + URLEncoder.encode(IdCrypt.encrypt(token), "UTF-8");
	}

	/** The page state of the link's parameters: an id and, if given, the (encrypted) token. */
	static PageState2 stateOf(Object[] parameters, boolean course) {
		PageState2 state = new PageState2();
		if (parameters != null && parameters.length > 0) {
			if (course)
				state.setEvaluationId(Integer.valueOf((String) parameters[0]));
			else
				state.fachId = Integer.valueOf((String) parameters[0]);
			if (parameters.length > 1)
				state.token = IdCrypt.decrypt((String) parameters[1]);
		}
		return state;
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

	/** An item's text; the text "intlkey:" and a key stands for the page's message of that key. */
	public String getItemText(SurveyElement item)
	{
		String text = item.getText();
		return text != null && text.startsWith("intlkey:") ? getMessage(text.substring(8)) : text;
	}

	/** An item's text as HTML: escaped, its [b], [i] and [u] markup formatted and [br] a line break. */
	public String getItemHtml(SurveyElement item)
	{
		return TextFormat.toHtml(Stuff.escapeHtml(getItemText(item)).replace("[br]", "\n"), false);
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
