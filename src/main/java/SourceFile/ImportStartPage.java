/*
 * First wizard page: it shows an introductory label and blocks progress until all three Semiro
 * service URLs are set in the default properties. It also supplies the transfer task that fills
 * the shared import data.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

/**
 * Page at the beginning of the import wizard.
 */
public final class ImportStartPage extends WizardPage
{
	private SemiroTransferTask transferTask;

	@Override
	public final String getTitle()
	{
		return "Import starten";
	}

	@Override
	public final Component getComponent()
	{
		return UiFactory.createPlainLabel("Mit diesem Assistenten werden Veranstaltungen und Personen aus Semiro importiert.<br/>Bereits vorhandene Veranstaltungen/Personen werden nicht noch einmal importiert.");
	}

	@Override
	public final String getErrorMessage()
	{
		// Checks run seminar, then tutor, then participant, so only the first missing URL is
		// reported; null means the page may proceed.
		String semUrl = DefaultProperty.getValue("semiro.sem.url");
		if (Stuff.isBlank(semUrl))
		{
			return "URL zum Semiro-Veranstaltungs-Webservice nicht gesetzt.";
		}

		String tutUrl = DefaultProperty.getValue("semiro.tut.url");
		if (Stuff.isBlank(tutUrl))
		{
			return "URL zum Semiro-Personen-Webservice nicht gesetzt.";
		}
		
		String partiUrl = DefaultProperty.getValue("semiro.parti.url");
		if (Stuff.isBlank(partiUrl))
		{
			return "URL zum Semiro-Teilnehmer-Webservice nicht gesetzt.";
		}

		return null;
	}

	@Override
	public final BackgroundTask createTask()
	{
		// The task is created once and reused, but its result is pointed at the current wizard
		// data on every call.
		if (transferTask == null)
			transferTask = new SemiroTransferTask();
		transferTask.result = (ImportData3)data;
		return transferTask;
	}
}
