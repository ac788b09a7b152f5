package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

/**
 * Sichert die Daten und räumt den Verbindungspool auf
 */
public class SaveDataTask extends BackgroundTask {
	/** backup */
	private SqlDialect backup;
	/** logger */
	private static final Logger log = Logger.getLogger(SaveDataTask.class);

	/**
	 * Konstruktor für SaveDataTask
	 * @param backup wird vor dem Aufräumen des Pools heruntergefahren, darf null sein
	 */
	public SaveDataTask(final SqlDialect backup) {
		this.backup = backup;
	}

	/** {@inheritDoc} */
	@Override
	public void execute() {
		// Taken before shutdown and cleanup. Both therefore always run before the exception below.
		String stats = Initializer.getDbmsHolder().getStatisticsDump();
		if (backup != null) {
			backup.shutdown();
		}
		Initializer.getDbmsHolder().cleanUpPool();
		// Fails only when errors were reported and a statistics dump exists.
		if (AppContext.isDatabaseErrorsReported() && stats != null) {
			throw new IllegalStateException("Fehler in der Datenbank:\n" + stats);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Daten sichern";
	}

	/** {@inheritDoc} */
	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
