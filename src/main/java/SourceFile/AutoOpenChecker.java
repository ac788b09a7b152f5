package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Prüft die Dateien, die nach einer Ausgabe automatisch geöffnet werden sollen.
 * 
 */
public class AutoOpenChecker implements Executable
{

	/** Dokument, das evtl. geöffnet wird. */
	private FileOutputProvider document;

	/**
	 * Konstruktor.
	 * 
	 * @param document Dokument, das evtl. geöffnet wird.
	 */
	public AutoOpenChecker(final FileOutputProvider document)
	{
		this.document = document;
	}

	/**
	 * Zu öffnende Dateien überprüfen.
	 */
	@Override
	public void execute()
	{
		// Dateinamen abfragen
		final List files = document.getFiles();
		// No file list means there is nothing to check.
		if (files == null)
		{
			return;
		}

		// Erlaubte Zahl an automatisch zu öffnenden Dateien
		final int maxAutoOpenFiles = Integer.parseInt(AppPreferences.getProperty("user.autoopen.limit"));
		// When there are more files than the limit, the check is skipped for all of them rather
		// than for a subset.
		if (files.size() > maxAutoOpenFiles)
		{
			return;
		}

		// PDF- und Word-Dateien prüfen
		boolean allChecked = true;
		boolean anyChecked = false;
		for (final String file : (List<String>) files)
		{
			// The suffix test is case-sensitive; other files are left out.
			if (!file.endsWith(".pdf") && !file.endsWith(".docx"))
			{
				continue;
			}
			final boolean checked = Stuff.checkFile(file);
			allChecked = allChecked && checked;
			anyChecked = anyChecked || checked;
		}
	}
}
