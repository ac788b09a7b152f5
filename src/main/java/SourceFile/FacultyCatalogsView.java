/*
 * Gathers the catalogs of the published evaluations of the current subject, each once, drops those
 * the current evaluation already holds, and sets the rest as the form model's rows; the other
 * overrides supply the title, id and settings.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Catalogs published for the current subject (faculty), which can be linked into the current
 * evaluation. Catalogs already linked there are not offered again.
 */
public class FacultyCatalogsView extends CatalogPageBase {

	@Override
	public void reloadData() {
		GlobalEvaluation globalDb = GlobalEvaluation.getPublishedCatalogs();
		Vector<Evaluation> evals = globalDb.getEvaluations(AppContext.getCurrentSubject());
		List catalogs = new ArrayList();
		for (Iterator<Evaluation> it = evals.iterator(); it.hasNext();) {
			for (Object catalog : it.next().getCatalogs(false)) {
				// contains compares with equals, so a catalog shared by two published evaluations
				// is added once, at its first position.
				if (!catalogs.contains(catalog)) {
					catalogs.add(catalog);
				}
			}
		}
		Evaluation localEval = AppContext.getCurrentEvaluation();
		// Without a current evaluation nothing is removed and every published catalog is offered.
		if (localEval != null) {
			catalogs.removeAll(localEval.getCatalogs(false));
		}
		formModel.setRows(catalogs);
	}

	@Override
	protected String getTitle() {
		return "Fragenkataloge des Fachbereichs";
	}

	public String getId() {
		return "Fachbereichskataloge";
	}

	@Override
	public String getDescription() {
		return "Fragenkataloge des Fachbereichs";
	}

	@Override
	protected CatalogType getEvalKind() {
		return CatalogType.NAMEZAHL;
	}

	@Override
	protected boolean isSortingEnabled() {
		return true;
	}
}
