/*
 * Supplies the base CSS from CssServlet as a setting default; on an IOException it logs the error
 * and returns an empty string.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.IOException;

final class DefaultOnlineCssProvider implements Labeler
{
	public final String render(Evaluation ev, Language lang)
	{
		try
		{
			return CssServlet.loadBaseCss();
		}
		catch (IOException e)
		{
			OnlineSurveySettings.log.error("Could not load questor pro CSS template, delivering empty CSS", e);
			return "";
		}
	}
}
