/*
 * Writes load-test spec files into outputDir. For each of clientCount clients it writes
 * clientN.properties, holding portal settings and tokenCount direct tokens generated for the
 * current evaluation. It then writes one checker.properties with the database connection data and
 * the client count. The token generator is configured once for the whole evaluation and executed
 * again for each client. If a file cannot be written, the error is logged and the task aborts with
 * a CatalogException, and files written earlier stay on disk.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Schreibt die Spezifikationen der Test-Clients und des Checkers als Properties-Dateien
 */
public class TestSpecData extends BackgroundTask
{
	private static final Logger logger = Logger.getLogger(TestSpecData.class);

	public String dbUrl;
	public String dbPassword;
	public String dbUser;
	public String portalUrl;
	public int clientCount;
	public int tokenCount;
	public int vaperToken;
	public int delay;
	public String outputDir;
	public Boolean dbSsl;
	public SqlDialect dbms;
	public String dbDriver;
	
	/** Erzeugt die Tokens für die Clients */
	private TokenGenerationAction tokenGenerator = new TokenGenerationAction();

	@Override
	@SneakyThrows
	@SuppressWarnings("unchecked")
	public void execute()
	{
		Evaluation eval = AppContext.getCurrentEvaluation();

		// Token-Erzeugung für die gesamte Evaluation vorbereiten
		tokenGenerator.configure(AuthDomain.findByEvaluation(eval), eval, true);
		
		// The tokens are meant to be handed to clients as plain strings, so the generator is set
		// to direct tokens.
		tokenGenerator.tokenMode = TokenSelection.DIRECT_TOKENS;

		// über Nummer der Clients Schleife
		for (int i = 0; i < clientCount; i++)
		{
			// Properties draus machen
			Properties clspec = new Properties();
			clspec.setProperty("portal.url", portalUrl);
			clspec.setProperty("delay", delay + "");
			clspec.setProperty("vapertoken", vaperToken + "");
			// Client i writes to results.i, so result files map to client files by index.
			clspec.setProperty("output.filename", "results." + i);
			clspec.setProperty("tokens", tokenCount + "");
			clspec.setProperty("evalid", eval.getId() + "");
			clspec.setProperty("fachid", AppContext.getCurrentSubject().getId() + "");
			clspec.setProperty("distrib.type", Initializer.getDistributionType().displayName);
			
			// Anzahl Tokens setzen und Tokens erzeugen
			tokenGenerator.tokenCount = tokenCount;
			tokenGenerator.execute();

			// Tokens herauskopieren
			Iterator<TokenEntry> itr = tokenGenerator.tokenEntries(false);
			// Tokens are stored as token.0 to token.(n-1), in the generator's iteration order.
			int n = 0;
			while (itr.hasNext())
			{
				TokenEntry token = itr.next();

				// Token ist ein String
				String val = token.displayText;

				clspec.setProperty("token." + n, val);
				n++;
			}

			// Example: with tokenCount 3 and only 2 entries from the generator, the task aborts
			// before this client's file is written.
			if (n != tokenCount)
				throw new IllegalStateException("crateTokens broken. Returns too few tokens");

			// File erzeugen
			File ouf = new File(new File(outputDir), "client" + i + ".properties");
			// try-with-resources closes the stream even when store fails.
			try (FileOutputStream fos = new FileOutputStream(ouf))
			{
				clspec.store(fos, "Testclientspec");
			}
			catch (IOException e)
			{
				logger.error("while saving", e);
				throw new CatalogException("file not found error");
			}

			// End of loop for one client
		}

		// Checker-Spezifikation
		Properties chspec = new Properties();
		chspec.setProperty("evalid", eval.getId() + "");
		chspec.setProperty("fachid", AppContext.getCurrentSubject().getId() + "");
		// Data to store
		chspec.setProperty("db.url", dbUrl);
		chspec.setProperty("db.driver", dbDriver);
		chspec.setProperty("db.dbms", dbms.dbmsName());
		chspec.setProperty("db.user", dbUser);
		chspec.setProperty("db.pass", dbPassword);
		// dbSsl and dbms are dereferenced, so both must be set before execute.
		chspec.setProperty("db.ssl", dbSsl.toString() + "");
		// Equals the number of client files written above.
		chspec.setProperty("numclients", this.clientCount + "");

		// Write file
		File ouf = new File(new File(outputDir), "checker.properties");
		try (FileOutputStream fos = new FileOutputStream(ouf))
		{
			chspec.store(fos, "Checkerspec");
		}
		catch (IOException e)
		{
			logger.error("while saving", e);
			throw new CatalogException("file not found error");
		}
	}



	@Override
	public String getName()
	{
		return "Test-Spezifikation exportieren";
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
