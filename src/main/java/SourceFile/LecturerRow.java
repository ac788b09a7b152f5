package SourceFile;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class LecturerRow extends AbstractDetailRow {

	private LanguageList lecturerField;

	/**
	 * Holds the main lecturer recorded by the last refresh, so it has at most one entry.
	 */
	private Vector selectedLecturers = new Vector();

	private EvaluationManagementPanel parent;

	/**
	 * ctor
	 * 
	 * @param parent
	 *                übergeordnete Tabelle
	 */
	public LecturerRow(EvaluationManagementPanel parent) {
		super(parent);
		this.parent = parent;

		lecturerField = LanguageListFactory.createListTablePanel(AppContext.currentSubject());
		lecturerField.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);

		// Disabled while the parent table is sorting. refresh additionally applies the lock
		// reason.
		lecturerField
				.setEnabled(!parent.isSortingEnabled());
		lecturerField.addChangeListener(new LecturerRowListener(this,
				parent));

		fieldPanel.add(lecturerField);

	}

	/**
	 * Name der Zeile
	 * 
	 * @return Zeilenname
	 */
	@Override
	public final String getTitle() {
		return "Zusatzdoz.";
	}

	/**
	 * Alle anderen Datenzeilen aktualisieren
	 */
	@Override
	public final void refresh() {
		super.refresh();

		Course2 course = (Course2) parent.getValue();
		
		// Hands back the previous course's main lecturer, which the last refresh deselected,
		// before the current one is recorded.
		for (Iterator iter = selectedLecturers.iterator(); iter.hasNext();) {
			Person p = (Person) iter.next();

			lecturerField.selectItem(p);
		}

		selectedLecturers.removeAllElements();
		selectedLecturers.add(course.getLecturer());

		// Hauptdozent nicht als Zusatzdozent anbieten
		lecturerField.deselectItem(course.getLecturer());
		// Sorting on the right side is off while the stored additional lecturers are set, and is
		// switched on again afterwards.
		lecturerField.setRightSortable(false);
		lecturerField.setSelectedItems(course.getAdditionalLecturers());
		lecturerField.setRightSortable(true);

		String lockReason = EvaluationManagementPanel.getLockReason(course);
		// Editable only when the course has no lock reason and sorting is off. A null reason
		// clears the tooltip.
		lecturerField.setEnabled(lockReason==null &&  !parent.isSortingEnabled());
		lecturerField.setToolTipText(lockReason);
		
	}

	/**
	 * Zusatzdozentenliste schreiben
	 * 
	 * @param course
	 *                Veranstaltung
	 */
	public final void applyLecturers(Course2 course) {

		List na = course.getAdditionalLecturers();
		List neu = lecturerField.getRightItems();

		// List.equals also compares order, so a reordering alone counts as a change and is saved.
		if (na.equals(neu)) {
			return;
		}

		String lockReason = EvaluationManagementPanel.getLockReason(course);
		if (lockReason == null) {
			course.setAdditionalDozenten(neu);
			course.writeChanges();
			parent.repaint();
		} else {
			// When the course is locked it stays unchanged and the reason is shown.
			UiFactory.showErrorMessage("Die Dozentenzuweisung kann nicht geändert werden.\n" + lockReason);
		}
	}

	@Override
	public final String getDescription() {
		return "Weitere DozentInnen auswählen";
	}

	/**
	 * Inhalt des Feldes lecturerField in <Code>value</Code> uebernehmen.
	 * 
	 * @param value
	 *                Instand des Types Course2, mit dem die Zusatzdozenten
	 *                aktualisert werden sollen.
	 */
	@Override
	public final void bind(Object value) {
		applyLecturers((Course2) value);
	}

	/**
	 * Tells the save listeners that the lecturer selection changed.
	 */
	public final void fireChanged() {
		fireSaveListeners();
	}
}
