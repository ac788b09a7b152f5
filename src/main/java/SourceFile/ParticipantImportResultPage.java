package SourceFile;

import org.apache.log4j.Logger;

/**
 * Seite zur Darstellung der Ergebnisse des Importvorgangs 
 */
public class ParticipantImportResultPage extends SummaryStep {

	/** Der Logger */
	private static final Logger logger = Logger.getLogger(ParticipantImportResultPage.class);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String buildSummary() {
		ParticipantImportSettings settings = (ParticipantImportSettings)data;
		return settings.importConfig.getSummary(settings.waves);
	}

	/**
	 * Gibt keine Aktion zurück (null), hebt aber lediglich die Registrierung des Listeners auf
	 */
	@Override
	public final BackgroundTask createTask() {
		((ParticipantImportSettings) data).importConfig.setFinishedListener(null);
		// Clearing the finished listener detaches importConfig from this page. Returning null
		// means no background task runs.
		return null;
	}
}
