package SourceFile;

import java.awt.Component;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * A step that asks the user to select a department.
 */
public class DepartmentStep extends WizardPage {

	/**
	 * The drop-down box holding the available departments.
	 */
	private AutoSizeComboBox departmentBox;

	/**
	 * The content panel of this step.
	 */
	private ScrollableMigPanel panel;

	static {
		Logger.getLogger(DepartmentStep.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getTitle() {
		return "Fachbereich wählen";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Component getComponent() {
		// The panel is built once and reused; refresh() creates the box and later refreshes refill
		// that same box.
		if (panel == null) {
			panel = new ScrollableMigPanel();

			panel.add(UiFactory.createLabel("<html>Bitte wählen Sie den Fachbereich, für "
			                                + "den Veranstaltungen importiert werden sollen.</html>"), new CC().wrap());
			panel.add(departmentBox);
		}
		return panel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void prepare() {

		// Create the box if it was not yet initialized.
		if (departmentBox == null) {
			// The box is created on the first refresh only; later calls just replace its items.
			departmentBox = UiFactory.createComboBox(null);
			departmentBox.setTextFormatter(new DepartmentRenderer(this));
		}

		// Clear the box.
		departmentBox.removeAllItems();

		// Iterate over the courses and gather the departments.
		List<String> departments = new LinkedList<>();

		// Each department is kept once. For example, courses in B, A, B give the list [B, A],
		// which the sort turns into [A, B].
		for (Course course : (List<Course>) ((ImportSettings) data).institutions) {
			if (!departments.contains(course.category)) {
				departments.add(course.category);
			}
		}

		// Sort the departments.
		Collections.sort(departments);

		// Add the departments to the combo box.
		departmentBox.setItems(departments);

		// Select the previously selected department if possible.
		departmentBox.setSelectedItem(((FilteredImportSettings) data).category);

		// Delegate to the super implementation.
		super.prepare();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		((FilteredImportSettings) this.data).category = (String) departmentBox.getSelectedItem();
		// Only the chosen department is stored in the model; no background task is returned.
		return null;
	}
}
