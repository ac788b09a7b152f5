/*
 * Table model over the given collection with three columns: survey name, code prefix and
 * questionnaire sets. The column list is built on the first createColumns call and the same list
 * is returned after that. getModelName returns a fixed qualified name that differs from this
 * class's own.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class SurveyTableModel extends AbstractEventTableModel {
	static {
		Logger.getLogger(SurveyTableModel.class);
	}
	
	private ArrayList columns;

	public SurveyTableModel(Collection collection) {
		super(collection);
	}

	@Override
	protected ArrayList createColumns() {
		if (columns == null) {
			columns = new ArrayList();
			columns.add(new SurveyNameColumn(this, true));
			columns.add(new CodePrefixColumn(this));
			columns.add(new QuestionnaireSetsColumn(this, true));
		}

		return columns;
	}

	@Override
	public String getModelName() {
		return "de.talvano.zensus.gui.views.SurveyTableModel";
	}
}
