package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Die Klasse prueft, ob der Filtertyp eines Fragen-Attributpaars korrekt ist
 */
public class FilterConsistencyCheck implements DbmsInfo {
	/** logger */
	private static final Logger log = Logger.getLogger(FilterConsistencyCheck.class);
	/** Teilkurzfassung der Statistik */
	private String summary;
	/** Detaillierte Statistikausgabe */
	private String details;

	/** {@inheritDoc} */
	@Override
	public final String getTitle() {
		return "Filtereigenschaftenkonsistenz in Fragebl\u00f6cken";
	}

	/**{@inheritDoc} */
	@Override
	public final void setSelected(final boolean checkOnly) {
		// summary wird aber unbedingt geloescht
		summary = null;
		details = null;
		
		StringBuilder summaryB = new StringBuilder();
		StringBuilder detailsB = new StringBuilder();
		detailsB.append("<p>Filtertyp '")
				.append(FilterCondition.ALL.toString())
				.append("' gesetzt, aber Filterfrage erlaubt keine Mehrfachantworten</p>\n<ul>\n");
		int count = 0;
		Evaluation eval = AppContext.getCurrentEvaluation();
		List<QuestionCatalog2> cats = eval.getCatalogs(false);

		for (QuestionCatalog2 cat : cats) {
			count += countInconsistentBlocks(checkOnly, cat.getTopBlock(), detailsB);
		}
		detailsB.append("</ul>");
		summaryB.append("<p>Fragebl\u00f6cke mit inkonsistenten Filtereigenschaften gefunden, Anzahl der F\u00e4lle:");
		summaryB.append(count);
		summaryB.append("</p>");
		// Summary and details stay null unless something was found. Null means "no findings" to
		// the caller.
		if (count > 0) {
			details = detailsB.toString();
			summary = summaryB.toString();
		}
	}
	
	/**
	 * Zaehlt Fragebloecke mit ungueltigem Filtertyp. Diese werden entweder nur protokolliert,
	 * oder deren ungueltiger Filtertyp wird korrigiert, je nach Wert von checkonly
	 * @param checkOnly Entsprechend wird die Aufgabenstellung angepasst
	 * @param c Fragenblock
	 * @param sb StringBuilder fuer die Protokollierung der entsprechenden Bloecke
	 * @return Anzahl der inkonsistenten Filter
	 */
	private int countInconsistentBlocks(final boolean checkOnly, final QuestionBlock c, final StringBuilder sb) {
		int retval = 0;
		for (int i = 0; i < c.filters.countFilters(); i++) {
			QuestionCondition fa = c.getFilter(i);
			Question3 f = fa.model;
			// Flags a filter whose type is ALL although its question takes only one answer.
			if (fa.context == FilterCondition.ALL && !f.isMultipleChoice()) {
				sb.append("<li>Frageblock ");
				String name = c.getName15();
				if (name == null) {
					sb.append("ohne Name");
				} else {
					sb.append("\"");
					sb.append(name);
					sb.append("\"");
				}
				sb.append("<br>\nDB-Id: ");
				sb.append(c.getId());
				if (f != null) {
					sb.append("<br>\nFilterfrage: ");
					sb.append(Stuff.abbreviate(f.getQuestionText(Language.CANONICAL_LANGUAGE), 40));
				}
				sb.append("</li>\n");
				retval++;
				if (!checkOnly) {
					// In fix mode the filter type becomes ANY, and the block is saved once for
					// each corrected filter.
					fa.context = FilterCondition.ANY;
					c.save();
				}
			}
		}
		// Recurses into nested blocks. Items without a question block are skipped, so every block
		// under the catalog's top block is visited.
		for (ChildElement ce : c.items.getElements()) {
			QuestionBlock cc = ce.questionBlock;
				if (cc != null) {
					retval += countInconsistentBlocks(checkOnly, cc, sb);
				}
		}
		return retval;
	}

	/** {@inheritDoc} */
	@Override
	public final String getDescription() {
		return summary;
	}

	/** {@inheritDoc} */
	@Override
	public final String getName() {
		// Returns the HTML detail list built by setSelected, not a name. It is null after a run
		// with no findings.
		return details;
	}
}
