/*
 * Catalog page listing the published university-wide question catalogs that the current evaluation
 * does not already use, with sorting enabled and the import action from its base class.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class UniversityCataloguesPage extends CatalogPageBase {

	private static final Logger LOG4 = Logger.getLogger(
			UniversityCataloguesPage.class);
	
    @Override
	public void reloadData() {
        GlobalEvaluation globalDb = GlobalEvaluation.getPublishedCatalogs();
		Vector<Evaluation> evals = globalDb.getEvaluations(Subject.getRoot());		
		// With no published evaluation, the table is cleared with an empty row list.
		if (!evals.isEmpty()) {	
			// More than one published evaluation is logged as an error, but loading continues with
			// the last one.
			if (evals.size() != 1) {
				LOG4.error("internal error: more than one published Evaluation for globalfach. ");
			}		
			Evaluation globalEval = evals.lastElement();
			List<QuestionCatalog2> lokkList = globalEval.getCatalogs(false);
			Evaluation localEval = AppContext.getCurrentEvaluation();
			// Catalogs the current evaluation already has are removed; for example, global A, B
			// and C with local B leaves rows A and C.
			lokkList.removeAll(localEval.getCatalogs(false));
			formModel.setRows(lokkList);
		} else {
			formModel.setRows(new Vector(0));
		}
	}
    
    @Override
    protected String getTitle() {
        return "Fragenkataloge der Hochschule";
    }

    public String getId() {
        return "Hochschulweite Kataloge";
    }

    @Override
    public String getDescription() {
        return "Fragenkataloge der Hochschule";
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
