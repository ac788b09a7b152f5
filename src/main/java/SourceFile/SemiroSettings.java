/*
 * Holds the text fields for the three Semiro service URLs and the password. parseUrl turns one
 * field into a URL or throws a DetailedException that shows the rejected text. validate checks the
 * seminar, tutor and participant fields in that order. It returns the message for the first
 * malformed one, or null when all three parse.
 */
package SourceFile;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JTextField;

public final class SemiroSettings
{
	public JTextField seminarUrlField = UiFactory.createField(50, 250);
	public JTextField tutorUrlField = UiFactory.createField(50, 250);
	public JTextField participantUrlField = UiFactory.createField(50, 250);
	public JTextField passwordField = UiFactory.createSquareField(50);

	/**
	 * @throws DetailedException if the URL is invalid
	 * */
	static URL parseUrl(JTextField urlField) throws DetailedException
	{
		String urlString = urlField.getText();
		URL url;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			throw new DetailedException("Ungültige URL zum Semiro-Webservice: "
			                                             + urlString);
		}
		return url;
	}

	public final String validate()
	{
		try
		{
			// Only checks that the text is a well-formed URL; the object is discarded and nothing
			// is contacted.
			new URL(seminarUrlField.getText());
		}
		catch (MalformedURLException e)
		{
			return "Ungültige URL zum Semiro-Seminar-Webservice";
		}

		try
		{
			new URL(tutorUrlField.getText());
		}
		catch (MalformedURLException e)
		{
			return "Ungültige URL zum Semiro-Tutoren-Webservice";
		}
		
		try
		{
			new URL(participantUrlField.getText());
		}
		catch (MalformedURLException e)
		{
			return "Ungültige URL zum Semiro-Teilnehmer-Webservice";
		}

		return null;
	}
}
