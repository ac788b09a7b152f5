package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

/**
 * The listener for the select-all button.
 */
final class FilteredCourseSelectAllListener implements ActionListener {

	/**
	 * The associated course selection page.
	 */
	private FilteredCourseSelectionPage owner;

	/**
	 * The default constructor.
	 *
	 * @param page the associated course selection page
	 */
	FilteredCourseSelectAllListener(FilteredCourseSelectionPage page) {
		this.owner = page;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {

		Iterator<Course> courseIterator;

		Course course;

		// Only the selected flag of each course changes; the list itself is left as it is.
		courseIterator = ((ImportSettings) owner.model).getInstitutions().iterator();
		while (courseIterator.hasNext()) {
			course = courseIterator.next();
			course.selected = true;
		}
		// The table is notified once, after all flags are set, so it redraws with the new state.
		owner.tableModel.tableChanged(null);
	}
}
