/*
 * Adds a document file to the current subject in one of two ways. A direct import fills a
 * Document2 from getInstance with the file as pendingFile, the name and an optional description,
 * then saves it. Otherwise Document2.create reads the file through a stream of the file's length,
 * and the new document's reference is left in result.
 */
package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class DocumentImportTask extends BackgroundTask
{

	private File file;
	String documentName;
	private boolean directImport;
	private String description;

	public String result;
    String title;
	
	public DocumentImportTask(String title, String aDescription, File aFile, String aDocName, boolean aDirectImport)
	{
		description = aDescription;
		directImport = aDirectImport;
		file = aFile;
		documentName = aDocName;
        this.title = title;
	}


	@Override
	public final void execute()
	{
		if (directImport)
		{
			Document2 service = Document2.getInstance( title, AppContext.getCurrentSubject());
			service.pendingFile = file;
			service.setName(documentName);
			// A null, empty or whitespace-only description is not set.
			if (description != null && description.trim().length() > 0)
				service.setDescription(description);
			service.save();
		}
		else
		{
			Document2 service;
			try
			{
				service = Document2.create( title, AppContext.getCurrentSubject(), documentName,new FileInputStream(file),file.length(),description);
			}
			catch (FileNotFoundException e)
			{
				// An unreadable or missing file ends the task with an AppException that carries
				// the cause.
				throw new AppException("Konnte Quelldatei nicht öffnen.",e);
			}
			// result is set only on this path and stays null after a direct import.
			result = service.getReference();
		}
	}
	
	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	
	@Override
	public final String getName() { return "Dokument hinzufügen"; }

	
}
