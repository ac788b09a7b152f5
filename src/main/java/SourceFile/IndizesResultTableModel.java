/*
 * Backs the indices result table: setResults stores the CourseLecturerPair entries, gives each a
 * Double array in scoresByEntry, groups the indices into ElementGroups and rebuilds the column
 * model. getColumns then builds columns once per setResults: course, lecturer, an optional ranking
 * column and one score column per group, all reading back from entries and scoresByEntry. Until
 * setResults runs, entries is null and getRowCount returns 0.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class IndizesResultTableModel extends DbParamTableModelBase {
	
	static final Logger						LOG				= Logger.getLogger(IndizesResultTableModel.class);

	Map										scoresByEntry;

	Vector									entries;

	private TableColumn2[]					columns;

	List									indizes;

	int cellCount;

	public IndizesResultTableModel() {
	}

	/**
	 * @param indizes
	 * @param indizesData
	 *            entries of type {@link CourseLecturerPair}; each gets an empty score array (index 0 is the ranking)
	 */
	public final void setResults(List indizes, Collection indizesData) {
		scoresByEntry = new HashMap();
		entries = new Vector();
		// Clearing columns makes the next getColumns call build them again for the new groups.
		columns = null;
		for (Iterator it = indizesData.iterator(); it.hasNext();) {
			CourseLecturerPair entry = (CourseLecturerPair) it.next();
			entries.add(entry);
			// Slot 0 holds the ranking and the following slots hold scores; 3 indices give a
			// Double[4], with all elements null at first.
			scoresByEntry.put(entry, new Double[indizes.size() + 1]);
		}
		this.indizes = ElementGroup.buildGroups(EvaluationSettings.groupSetting.getBoolean(AppContext.getCurrentEvaluation()), indizes, CourseLecturerPair.collectCourses(entries), AppContext.getCurrentEvaluation());
		// Example: 3 groups and 10 entries give (3 + 1) * 10 = 40 cells.
		cellCount = (this.indizes.size() + 1) * entries.size();
		resetColumnModel();
		fireTableStructureChanged();
	}

	/** Builds the displayed columns again from the new column definitions and the stored settings. */
	private void resetColumnModel() {
		applyColumnSettings();
	}

	@Override
	public final void setFilter(String item) {
	}

	@Override
	public final String getTitle() {
		return null;
	}

	@Override
	public final TableColumn2[] getColumns() {
		if (columns == null) {
			LinkedList cols = new LinkedList();
			cols.add(new CourseColumn2(this));
			cols.add(new IndizesLecturerColumn(this));

			if (Initializer.isFeatureEnabled(Feature.RANKING)) {
				cols.add(new RankingColumn(this));
			}

			if (indizes != null) {
				// Score columns are numbered from 1, so their array slot skips the ranking slot 0.
				int off = 1;
				for (Iterator it = indizes.iterator(); it.hasNext();) {
					ElementGroup index = (ElementGroup) it.next();
					
					cols.add(new IndizesScoreColumn(this, index, off++));
				}
			}
			columns = (TableColumn2[]) cols.toArray(new TableColumn2[cols.size()]);
		}
		return columns;
	}

	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelIndizesResultParams";
	}

	@Override
	public int getRowCount() {
		if (entries == null)
			return 0;
		return entries.size();
	}

	@Override
	public final Object getRowValue(int rowIndex) {
		return entries.get(rowIndex);
	}

}
