/*
 * Lists the kinds of evaluation-wide result. Each kind carries a label, which toString returns,
 * and a needsSettings flag that the wizard reads to decide whether to show the document format
 * page. When the class loads, a static block builds one shared list of the types whose features
 * are enabled. The detail type is added without a feature check, so it is always in that list.
 * helpTexts maps a list of types to a list of the same size and order, holding HTML help text for
 * the Alexander type and null for every other entry.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Iterator;

public enum EvalResultType {
	EVALRESULT_QM("Dekanatsauswertung", false), EVALRESULT_ALEXANDER("Alexandernormen", false), EVALRESULT_RANKING("Ranking", true),
	EVALRESULT_DETAIL_ALL("Detailauswertung pro Frage", true);
	
	private String label;
	/**
	 * Read by ResultWizardStep to choose whether the document type page follows. It is true for
	 * ranking and for the per-question detail result.
	 */
	boolean needsSettings;
	private EvalResultType(String label, boolean needsSettings) {
		this.label = label;
		this.needsSettings = needsSettings;
	}
	@Override
	public final String toString() { return label; }

	private static ArrayList available;

	static {
		// The capacity equals the four constants. The order in which types are added is the order
		// getAvailable returns.
		available = new ArrayList(4);
		// The QM result is offered if either of the two features is enabled.
		if (Initializer.isFeatureEnabled(Feature.DEKANATSAUSWERTUNG) || Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2))
			available.add(EVALRESULT_QM);
		if (Initializer.isFeatureEnabled(Feature.ALEXANDER))
			available.add(EVALRESULT_ALEXANDER);
		if (Initializer.isFeatureEnabled(Feature.RANKING))
			available.add(EVALRESULT_RANKING);
		available.add(EVALRESULT_DETAIL_ALL);
	}

	/**
	 * Returns the shared static list itself, so a change made by one caller is seen by every later
	 * caller.
	 */
	public static ArrayList getAvailable() {
		return available;
	}

	/**
	 * Entries line up by index with the input. For example, [EVALRESULT_QM, EVALRESULT_ALEXANDER]
	 * gives [null, the Alexander HTML text]. An empty input gives an empty list.
	 */
	public static ArrayList helpTexts(ArrayList my_available) {
		ArrayList texts = new ArrayList(my_available.size());
		for (Iterator iter = my_available.iterator(); iter.hasNext(); ) {
			EvalResultType type = (EvalResultType) iter.next();
			if (type == EVALRESULT_ALEXANDER) {
					texts.add("<html>Die Alexander-Normwerte erlauben, Ergebnisse von Befragungen in Lehrveranstaltungen (kurz: &quot;LVen&quot;) in besonders günstiger Weise aufzubereiten. " +
											"Normiert werden die Ergebnisse pro Frage bzw. Fragengruppe (kurz: &quot;Index&quot;)." +
											"<br>Die Alexander-Normwerte haben folgende Vorteile:" +
											"<ul>" +
											"<li>(a) Die Ergebnisse werden übersichtlich, denn es ist sofort erkennbar, welche Indizes in jeder LV über- oder unterdurchschnittlich beurteilt wurden. " +
											"</li><li>(b) Es für jeden Index sofort erkennbar, welche Normwert-Unterschiede zwischen LVen als &quot;wenig bedeutend&quot;, " +
											"&quot;bedeutend&quot; oder &quot;sehr bedeutend&quot; anzusehen sind. " +
											"</li><li>(c) Es ist für jede LV sofort erkennbar, welches ihre Stärken und Schwächen sind, denn bestimmte Differenzen zwischen Alexander-Normwerten zur selben LV können als " +
											"&quot;wenig bedeutend&quot;, &quot;bedeutend&quot; oder &quot;sehr bedeutend&quot; angesehen werden." +
											"</li><li>(d) Die Aussagen &quot;wenig bedeutend&quot;, &quot;bedeutend&quot; oder &quot;sehr bedeutend&quot; zu Differenzen von " +
											"Alexander-Normwerten sind aus wissenschaftlich anerkannten Standards hergeleitet.</li>" +
											"<li>(e) Es ist bestimmbar, welche Differenzen zwischen Alexander-Normwerten nach wissenschaftlich anerkannten Standards statistisch &quot;signifikant&quot; sind. " +
											"(Werden z.B. nur LVen mit Befragungsergebnissen von mindestens 32 Personen in die lexander-Normierung einbezogen, sind &quot;bedeutende&quot; Differenzen zwischen Indizes " +
											"auch &quot;signifikant&quot;.)" +
											"</li></ul>" +
											"Nähere Informationen zu Alexander-Normwerten finden Sie hier: http://apa.cs.tu-berlin.de/alexander/</html>"
									);
				// Skips the null added below, so each input entry adds exactly one text.
				continue;
			}
			// all other result types have no help text
			texts.add(null);
		}
		return texts;
	}
}
