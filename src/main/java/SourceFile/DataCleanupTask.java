package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Task zum Pruefen auf Widersprueche in der Datenbank.
 * 
 * Die Pruefroutinen zu den jeweilgen Problemen werden ueber die Methode configure festgelegt.
 * Dann erfolgt das Durchsuchen der Datenbank.
 */
public final class DataCleanupTask extends BackgroundTask {
	// Titel -> Check
	private static HashMap checkRegistry;

	// HTML-Zusammenfassung der Ergebnisse.
	public StringBuffer summaryHtml = new StringBuffer();

	// HTML mit den Details zu den Ergebnissen.
	public StringBuffer detailsHtml = new StringBuffer();

	// true, wenn der jeweilige Check ein Problem gemeldet hat, sonst false.
	// Die Positionen der Elemente entsprechen der an configure uebergebenen Liste.
	public Boolean[] checkResults;

	// true, wenn mindestens ein Fehler gefunden wurde, sonst false.
	public boolean hasProblems;

	// Autofix ob das Programm versuchen soll, die Inkonsistenzen automatisch zu reparieren.
	private boolean autoFix;

	// Titel der ausgewaehlten Checks.
	private ArrayList selectedChecks;

	/**
	 * Fuehrt die Pruefungen und die Korrektur durch.
	 */
	public final void execute() {
		// configure must be called first. Index i of checkResults matches position i in
		// selectedChecks.
		checkResults = new Boolean[selectedChecks.size()];

		hasProblems = false;

		for (int i = 0; i < selectedChecks.size(); i++) {
			final Object checkKey = selectedChecks.get(i);
			// Every selected title must be a key of checkRegistry, as returned by getChecks.
			final DbmsInfo chk = (DbmsInfo) checkRegistry.get(checkKey);

			// Progressnachricht ausgeben.
			fireProgress(i + 1, selectedChecks.size(), this.getName(), "Prüfe " + chk.getTitle());

			// Autofix-Feature an/ausschalten.
			chk.setSelected(autoFix);

			// A null description means the check found no problem.
			if (chk.getDescription() == null) {
				// Alles in Ordnung.
				appendSummary(chk.getTitle(), "Alles in Ordnung.");

				appendDetails(chk.getTitle(), "Alles in Ordnung.");

				checkResults[i] = Boolean.FALSE;
			} else {
				// Problem gefunden.
				checkResults[i] = Boolean.TRUE;
				hasProblems = true;

				appendSummary(chk.getTitle(), chk.getDescription());

				// The details section shows the check's name, while the summary shows its
				// description.
				appendDetails(chk.getTitle(), chk.getName());
			}
		}
	}

	private void appendSummary(String title, String description) {
		summaryHtml.append("<p><b>");
		summaryHtml.append(title);
		summaryHtml.append("</b></p>");
		summaryHtml.append("<p>");
		summaryHtml.append(description);
		summaryHtml.append("</p>");
	}

	private void appendDetails(String title, String description) {
		detailsHtml.append("<p><b>");
		detailsHtml.append(title);
		detailsHtml.append("</b></p>");
		detailsHtml.append("<p>");
		detailsHtml.append(description);
		detailsHtml.append("</p>");
	}

	/**
	 * Konfiguriere Optionen, bevor es losgeht.
	 * 
	 * @param autoFix
	 *            true, wenn das Programm versuchen soll, die Fehler selbststaendig zu korrigieren.
	 * @param selectedChecks
	 *            Titel der auszufuehrenden Checks. Alle anderen Inkonsistenzen werden nicht
	 *            beruecksichtig.
	 */
	public final void configure(boolean autoFix, ArrayList selectedChecks) {
		// The registry is static and built once. Which checks it holds depends on extended mode
		// and the slider feature at the first call.
		if (checkRegistry == null)
			initChecks();

		this.autoFix = autoFix;
		this.selectedChecks = selectedChecks;
		// Summary and details are started fresh here.
		summaryHtml = new StringBuffer();
		detailsHtml = new StringBuffer();
	}

	/**
	 * Registriere alle Checks.
	 */
	private static void initChecks() {
		// This is a HashMap, so iterating over getChecks does not keep the order in which checks
		// are registered.
		checkRegistry = new HashMap();

		if (AppContext.isExpertMode()) {
			// Pruefe, ob die Rohdaten mit den Summendaten uebereinstimmen...
			SumRawDataCheck src = new SumRawDataCheck();
			checkRegistry.put("Konsistenz von Summen- und Rohdaten", src);

			// Pruefe Kataloge
			MisplacedCatalogCheck misplacedCatalogCheck = new MisplacedCatalogCheck();
			checkRegistry.put("(NUR TEILLÖSUNG) Falsche Kataloge wg. Fehler im Importwiz", misplacedCatalogCheck);

			if (Initializer.isFeatureEnabled(Feature.SLIDER)) {
				SliderDecimalCheck sliderDecimalCheck = new SliderDecimalCheck();
				checkRegistry.put("Schiebereglerwerte - Dezimalstellen", sliderDecimalCheck);
			}

			// Pruefe auf verwaiste Rohdaten.
			OrphanedRawDataCheck orphanedRawDataCheck = new OrphanedRawDataCheck();
			checkRegistry.put("Dozentenwechsel-Verwaiste Rohdaten", orphanedRawDataCheck);

			// Pruefe auf verwaiste Kommentare.
			OrphanedCommentCheck orphanedCommentCheck = new OrphanedCommentCheck();
			checkRegistry.put("Dozentenwechsel-Verwaiste Kommentare", orphanedCommentCheck);
		}

		// Pruefe die innere Konsistenz der Fragen.
		AnswerConsistencyCheck answerConsistencyCheck = new AnswerConsistencyCheck();
		checkRegistry.put("Innere Konsistenz der Fragen", answerConsistencyCheck);

		// Pruefe auf verwaiste Bloecke...
		OrphanedBlockCheck orphanedBlockCheck = new OrphanedBlockCheck();
		checkRegistry.put("Verwaiste Frageblöcke", orphanedBlockCheck);

		// Pruefe die Konsistenz der Filtereigenschaften in Frageblöcken.
		FilterConsistencyCheck filterCheck = new FilterConsistencyCheck();
		checkRegistry.put("Filtereigenschaftenkonsistenz in Frageblöcken", filterCheck);

		EvaluationReachabilityCheck reachabilityCheck = new EvaluationReachabilityCheck();
		checkRegistry.put("Erreichbarkeit von Bewertungen", reachabilityCheck);
	}

	/**
	 * @return "Daten aufraeumen"
	 */
	public final String getName() {
		return "Daten aufräumen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Gibt alle registrierten Checks wieder zurueck.
	 */
	public static HashMap getChecks() {
		// This returns the shared registry itself, not a copy.
		if (checkRegistry == null)
			initChecks();

		return checkRegistry;
	}
}
