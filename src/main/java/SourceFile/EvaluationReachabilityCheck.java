/*
 * Finds, for every course of the current evaluation, the question catalogs that its raw ratings
 * answer but that are not assigned to the course, and reports them as an HTML list. setSelected
 * does all the work and must run before getDescription and getName, which return the summary and
 * the details it leaves behind. Both stay null when nothing is found. With checkOnly false, each
 * course's catalog list is extended by its missing catalogs and saved.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Prueft ob alle Bewertungen ueber einen Fragenkatalog erreichbar sind.
 * Sonst muss die Zuordnung korrigiert werden
 */
public class EvaluationReachabilityCheck implements DbmsInfo {

	/** logger */
	private static final Logger log = Logger.getLogger(EvaluationReachabilityCheck.class);

	/** Kurzzusammenfassung der Statistik */
	private String summary;
	
	/** Details */
	private String details;

	/**{@inheritDoc} */
	@Override
	public final String getDescription() {
		return summary;
	}

	/**{@inheritDoc} */
	@Override
	public final String getName() {
		return details;
	}

	/**{@inheritDoc} */
	@Override
	public final String getTitle() {
		return "Erreichbarkeit von Bewertungen";
	}

	/**{@inheritDoc} */
	@Override
	public final void setSelected(final boolean checkOnly) {
		// Cleared first so that a run which finds nothing keeps no text from an earlier run.
		details = null;
		summary = null;
		StringBuffer sum = new StringBuffer();
		StringBuffer detail = new StringBuffer();
		detail.append("<P>Es liegen in folgenden F\u00e4llen Bewertungen zu Veranstaltungen vor, bei denen aber der zugeh\u00f6rige ");
		detail.append("Katalog nicht zugeordnet ist:</P><UL>");
		Evaluation e = AppContext.getCurrentEvaluation();
		int count = 0;
		List<Course2> veranst = Course2.findAll(e);
		for (Course2 v : veranst) {
			Vector<Integer> ruids = Rating.findRawIdsByCourse(v);
			Vector<QuestionCatalog2> assiged = v.getAllQuestionCatalogs();
			// nachsehen, welche Kataloge vorhanden sind und ob diese zugeordnet sind
			Vector<QuestionCatalog2> missing = new Vector<QuestionCatalog2>();
			for (Integer ruid : ruids) {
				Vector<ResultRow> sorted = Rating.findRawRows(ruid.intValue());
				for (ResultRow rr : sorted) {
					Question3 f = Question3.findById(Integer.valueOf(rr.questionId));
					QuestionCatalog2 catalog = f.getBlockSettings();
						// One catalog is usually reached by many rows of a rating, so the second
						// test keeps each missing catalog in the list only once.
						if (!assiged.contains(catalog) && !missing.contains(catalog)) {
							missing.add(catalog);
						}
				}
			}
			// Removal goes through the iterator so the vector can shrink while it is being walked.
			for (Iterator<QuestionCatalog2> it = missing.iterator(); it.hasNext();) {
				QuestionCatalog2 catalog = it.next();
				// A catalog is dropped only if it belongs to another evaluation and the current
				// evaluation does not contain it either.
				if (!catalog.getEvaluation().equals(e) && !e.containsCatalog(catalog)) {
					log.error("catalog has wrong eval, ignoring " + v + " / " + catalog);
					it.remove();
				}
			}
			if (!checkOnly) {
				// The assigned catalogs come first and the missing ones are appended after them.
				List<QuestionCatalog2> merged = new ArrayList<QuestionCatalog2>(v.getAllQuestionCatalogs());
				for (QuestionCatalog2 catalog : missing) {
					merged.add(catalog);
				}
				v.replaceCatalogs(merged);
				v.writeChanges();
			}
			if (!missing.isEmpty()) {
				for (QuestionCatalog2 catalog : missing) {
					detail.append("<LI>Bei Veranstaltung ");
					detail.append(v.toString());
					if (checkOnly) {
						detail.append(" fehlt der Katalog: ");
					} else {
						detail.append(" neu zugeordnet: ");
					}
					detail.append(catalog.getName10());
					detail.append("</LI>");
					count++;
				}
			}
		}
		detail.append("</UL>");
		sum.append("<P>Nicht zugeordnete Fragenkataloge gefunden, Anzahl der F\u00e4lle: ");
		sum.append(count);
		sum.append("</P><UL>");
		if (count > 0) {
			details = detail.toString();
			summary = sum.toString();
		}
	}
}
