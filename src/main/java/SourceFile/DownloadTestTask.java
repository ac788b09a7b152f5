/*
 * Fetches the seminar, tutor and participant XML from the three URLs in the settings fields and
 * shows all three in one text dialog. Each request is a SOAP call built with the same single pw
 * parameter. All three URLs are parsed before any request, so a malformed one fails before
 * anything is sent. An IOException becomes a DetailedException that names the failed download, and
 * execute rethrows every throwable unchecked.
 */
package SourceFile;

import java.awt.Dialog;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presents the XML responses from Semiro.
 */
public final class DownloadTestTask extends BackgroundTask
{
	private SemiroSettings settings;

	public DownloadTestTask(SemiroSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public final void execute()
	{
		try
		{
			String pass = settings.passwordField.getText();
			URL semUrl = SemiroSettings.parseUrl(settings.seminarUrlField);
			URL tutUrl = SemiroSettings.parseUrl(settings.tutorUrlField);
			URL partiUrl = SemiroSettings.parseUrl(settings.participantUrlField);

			StringBuilder pageText = new StringBuilder();
			LinkedHashMap params = new LinkedHashMap();
			// The one parameter map is shared by all three requests.
			params.put("pw", pass);

			pageText.append("URL: ").append(semUrl).append("\n");
			pageText.append("Passwort: ").append(pass).append("\n\n");
			try
			{
				String seminarXml =
				    SemiroTransferTask.fetchResponseBody(semUrl,
				                                                                 SemiroTransferTask.buildSoapRequest("getSeminareXML",
				                                                                                                                                     params));

				// No line break follows the XML, so the next "URL: " entry starts directly after
				// it.
				pageText.append("XML: ").append(seminarXml);
			}
			catch (IOException e)
			{
				throw new DetailedException("Konnte Seminare-XML nicht laden", e);
			}

			pageText.append("URL: ").append(tutUrl).append("\n");
			pageText.append("Passwort: ").append(pass).append("\n\n");
			try
			{
				String personXml =
				    SemiroTransferTask.fetchResponseBody(tutUrl,
				                                                                 SemiroTransferTask.buildSoapRequest("getTutorenXML",
				                                                                                                                                     params));

				pageText.append("XML: ").append(personXml);
			}
			catch (IOException e)
			{
				throw new DetailedException("Konnte Personen-XML nicht laden", e);
			}
			
			pageText.append("URL: ").append(partiUrl).append("\n");
			pageText.append("Passwort: ").append(pass).append("\n\n");
			try
			{
				String partiXml =
				    SemiroTransferTask.fetchResponseBody(partiUrl,
				                                                                 SemiroTransferTask.buildSoapRequest("getTeilnehmerXML",
				                                                                                                                                     params));

				pageText.append("XML: ").append(partiXml);
			}
			catch (IOException e)
			{
				throw new DetailedException("Konnte Teilnehmer-XML nicht laden", e);
			}

			// Reached only when all three downloads succeed; the dialog opens with no parent
			// dialog.
			DialogUtils.openChildDialog("Import-Ergebnisse",
			                                       pageText.toString(),
			                                       true,
			                                       (Dialog)null);
		}
		catch (Throwable e)
		{
			// rethrowUnchecked always throws before it returns, so this throw statement only
			// satisfies the compiler's flow analysis.
			throw rethrowUnchecked(e);
		}
	}

	@Override
	public final String getName()
	{
		return "Lade Semiro-Daten";
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original throwable propagates unchanged while
		// the caller's compiler treats it as unchecked.
		throw (T)thrown;
	}
}
