/*
 * Assigns degrees to the selected course through a two-sided list. The left side offers the
 * evaluation's degrees, and the right side holds the chosen ones. refresh6 fills both sides from
 * the course, and bind stores the right side back into the course and refreshes the view.
 */
package SourceFile;

import java.util.ArrayList;

import javax.swing.JComponent;

final class SubjectAssignmentPanel extends ConfigPanel {
	private LanguageList list;
	private TableView view;

	public SubjectAssignmentPanel(TableView view) {
		list = LanguageListFactory.createGroupPanel();
		list.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		list.setEnabled(!view.isSortingEnabled());
		list.addChangeListener(new SubjectAssignmentCallback(this, view));
		this.view = view;
	}

	@Override
	public JComponent getComponent() {
		return list;
	}

	@Override
	public String getTitle() {
		return "Studiengänge";
	}

	@Override
	public void refresh6() {
		Course2 sheet = (Course2) view.getValue();
		Evaluation eval = sheet.getEvaluation();
		// A new list is built from the evaluation's degrees, so the list widget receives a
		// separate list.
		ArrayList l = new ArrayList(eval.degreeIds.getDegrees());
		list.setLeftItems(l);
		// The right side is cleared before setSelectedItems marks the course's current degrees.
		list.setRightItems(new ArrayList());
		list.setSelectedItems(sheet.degrees.getDegrees());
	}

	public void save(Course2 sheet) {
		sheet.degrees.setDegrees(list.getRightItems());
		sheet.writeChanges();
		TableView.refreshAfterChange(view);
	}

	@Override
	public String getDescription() {
		return "Studiengänge zuweisen";
	}

	@Override
	public void bind(Object object) {
		save((Course2) object);
	}
}
