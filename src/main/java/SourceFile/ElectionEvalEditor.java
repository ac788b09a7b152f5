/*
 * Manages the access token behind one Course2's election start URL. validateChange creates a first
 * token, renames an existing one, or refuses a name already taken. notifyListeners refreshes the
 * course's stored token before listeners run, and getUrl builds the link from the current token
 * text.
 */
package SourceFile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The eval editor allows for editing the start URL of one evaluation.
 *
 */
public final class ElectionEvalEditor extends TokenPanel
{
	public Course2 evaluation;

	@Override
	protected final void notifyListeners()
	{
		evaluation.persistence.refreshToken();
		super.notifyListeners();
	}

	@Override
	final boolean validateChange(String oldText, String newText)
	{
		if (Token.exists(newText))
		{
			UiFactory.showErrorMessage(newText + " ist bereits vergeben. Bitte verwenden Sie ein anderes Token");
			return false;
		}
		else if ("<nicht aktiv>".equals(oldText))
		{
			// The inactive placeholder means no token exists yet, so a new AuthDomain holding only
			// this course is built, and a token is created for it with a time 30 days before now.
			List<Course2> spos = new LinkedList<Course2>();
			spos.add(evaluation);
			AuthDomain gfo = AuthDomain.createWithVeranstaltungen(spos, "uvt" + evaluation.getKvvId());
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -30);
			Token.create(newText, gfo, TokenType.getTypeFive(), c.getTimeInMillis());
		}
		else
		{
			Token.renameAndRelink(oldText, newText, null);
		}
		return true;
	}

	public static String buildEvalUrl(String token)
	{
		StringBuilder str = new StringBuilder(AccessPanel.getBaseUrl());
		str.append("app?service=pex/EvalWahlPage&sp=");
		try
		{
			// The token is encrypted with IdCrypt and then URL-encoded as UTF-8 so it can stand as
			// the sp query value.
			str.append(URLEncoder.encode(IdCrypt.encrypt(token), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			UiFactory.showErrorMessage("Das angegebene Token kann nicht in eine URL kodiert werden. Verwenden Sie bitte ein anderes.");
			return "<nicht aktiv>";
		}
		return str.toString();
	}

	@Override
	public final String getUrl()
	{
		return buildEvalUrl(currentToken.data.text);
	}
}
