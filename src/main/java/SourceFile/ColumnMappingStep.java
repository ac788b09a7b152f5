/*
 * Column-mapping step that, on its first preparation, preselects a field for each column whose
 * first-line cell matches that field's localized key. If any column matches, the first line is
 * taken as a header row. The shared mappingApplied flag makes this run only once, so returning to
 * the step keeps the user's own choices.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Step where the user has to assign an exam participants property to each column
 * in the import file
 * 
 * 
 */
public class ColumnMappingStep extends AbstractAssignColumnsStep {

	private static final Logger logger = Logger.getLogger(ColumnMappingStep.class);

	public ColumnMappingStep(List properties) {
		super(properties);
	}

	@Override
	public final void prepare() {
		super.prepare();

		if (!((ImportData) data).mappingApplied) {
			((ImportData) data).mappingApplied = true;

			if (!((ImportData) data).rawLines.isEmpty()) {
				final String firstLine = (String) ((ImportData) data).rawLines.get(0);
				final List values = Arrays.asList(Stuff.splitLine(firstLine, delimiterPanel.getSeparator(), delimiterPanel.getQuoteChar()));

				boolean changed = false;

				for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
					final AbstractExportField property = (AbstractExportField) iterator.next();

					final String name = property.key();

					for (int i = 0; i < values.size(); i++) {
						if (Messages.equalsLocalized((String) values.get(i), name)) {
							((ComboCell) columnViews.get(i)).combo.setSelectedItem(property);
							changed = true;
							// Stops at the first matching column. A later field that matches the
							// same column overwrites the earlier selection.
							break;
						}
					}
				}

				// Dropping the first parsed row only while the box is still unticked keeps the
				// header row from being removed twice.
				if (changed && !ignoreFirstLineBox.isSelected()) {
					// the first line holds the column names
					ignoreFirstLineBox.setSelected(true);
					final Iterator rows = parsedRows.iterator();
					rows.next();
					rows.remove();
				}
			}
		}
	}

}
