package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Basisklasse f&uuml;r Aktionen auf mehreren Studieng&auml;ngen.
 * 
 */
abstract class MultiCourseEvalAction extends DelegatingAction {
	/**
	 * Aufr&auml;umarbeiten.
	 */
	@Override
	public final void afterRun() {
	}

	/**
	 * Umwandeln einer Liste von Studieng&auml;ngen zu einer Liste von
	 * Auswertungen.
	 * 
	 * @param arg0
	 *            Original
	 * @return Auswertungen
	 */
	@Override
	public final Object transform(Object arg0) {
		List pros = (List) arg0;
		// TreeSet removes evaluations that are shared by several courses and sorts them by natural
		// order, so the elements must be comparable.
		Set evaluations = new TreeSet();
		for (Iterator i = pros.iterator(); i.hasNext();) {
			DegreeRow course = (DegreeRow) i.next();
			evaluations.addAll(course.events.getEvaluations());
		}
		// An empty selection yields an empty list.
		return new ArrayList(evaluations);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param target
	 *            Dialog
	 * @param name
	 *            Name der Aktion
	 */
	protected MultiCourseEvalAction(BaseActionDialog2 target, String name) {
		super(target, name);
	}
}
