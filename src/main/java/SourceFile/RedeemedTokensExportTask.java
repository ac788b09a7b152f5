/*
 * Loads the redeemed tokens of one course, or else of an evaluation, into tokens. Unless tokenMode
 * is DIRECT_TOKENS, it also writes them with a header line to a UTF-8 text file. In DIRECT_TOKENS
 * mode the task only fills tokens for the caller, and it skips both the empty check and the file.
 * event takes precedence when both sources are set.
 */
package SourceFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Exportiert bereits eingelöste Tokens einer Veranstaltung oder Evaluation in eine Textdatei
 */
public class RedeemedTokensExportTask extends BackgroundTask
{
	private static final Logger logger = Logger.getLogger(RedeemedTokensExportTask.class);
	
	public Course2 		event;
	public Evaluation 	evaluation;
	public String 		filePath;
	public TokenSelection 	tokenMode;
	
	public Vector		tokens;
	private String description;
	
	@Override
	@SneakyThrows
	public void execute()
	{
		// With neither source set, the task fails before reporting any progress.
		if (event == null && evaluation == null)
		{
			throw new CatalogException("Keine Veranstaltung(en) gewählt."); 
		}
		
		try
		{
			fireProgress(50, "Export eingelöster Tokens", "Lese Tokens");
			
			if (event != null)
			{
				tokens 		= Token.listTokensForEvent(event);
				description = "die Veranstaltung " + event.getName();
			}
			else
			{
				tokens 		= Token.listTokensForEval(evaluation);
				description = "die Evaluation " + evaluation.getLabel(true);
			}
			
			// tokenMode must be set; in this mode the method returns before the empty check, so an
			// empty tokens list is accepted.
			if (tokenMode.equals(TokenSelection.DIRECT_TOKENS))
			{
				fireProgress(99, "Export eingelöster Tokens", "Fertig.");
				return;
			}
			
			if (tokens.isEmpty())
			{
				// An empty list is an error only when a file is to be written.
				throw new DetailedException2("Für " + description + " wurden noch keine Tokens eingelöst."); 
			}
			
			fireProgress(75, "Export eingelöster Tokens", "Schreibe Tokens in Datei");
			
			writeTokenFile();
		}
		catch (IOException e1)
		{
			throw new CatalogException("Export eingelöster Tokens fehlgeschlagen.", e1);
		}
		
		fireProgress(99, "Export eingelöster Tokens", "Fertig.");
	}

	
	@SuppressWarnings("unchecked")
	private void writeTokenFile() throws FileNotFoundException, UnsupportedEncodingException
	{
		// The check is case-sensitive: "report" becomes "report.txt", and "a.TXT" becomes
		// "a.TXT.txt".
		if (!filePath.endsWith(".txt"))
			filePath += ".txt";
			
		PrintWriter pw = new PrintWriter(filePath, "UTF-8");

		pw.println("Bereits eingelöste Tokens für " + description);
		pw.println("---------------------------------------------------------");
		
		// Each element of tokens is cast to String and written on a line of its own.
		for (String t : (Vector<String>) tokens)
		{
			pw.println(t);
		}
		
		pw.close();
	}




	@Override
	public String getName()
	{
		return "Bereits eingelöste Tokens exportieren";
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
