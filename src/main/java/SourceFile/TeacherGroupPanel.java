/*
 * Assigns tutors, taken from the application's teacher groups, to the selected course. refresh6
 * shows the course's tutors as selected. saveGroups compares the list's right side with the stored
 * tutors, adds the new ones and removes the dropped ones. A tutor who already has answers on this
 * course is kept, both by the reject filter in the list and by the check in saveGroups.
 */
package SourceFile;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

final class TeacherGroupPanel extends HeaderConfigPanel {
	private LanguageList list;
	final TableView view;

	public TeacherGroupPanel(TableView view) {
		super(view);
		this.view = view;
		List allGroups = AppContext.getTeacherGroups();
		list = LanguageListFactory.createGroupedPanel(allGroups);
		list.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		list.setEnabled(!view.isSortingEnabled());
		list.addChangeListener(new TeacherGroupCallback(this, view));
		list.removalChecker = new TeacherGroupRejectFilter(this, view);
		contentPanel.add(list, BorderLayout.CENTER);
	}

	public String getTitle() {
		return "Übungsgruppen";
	}

	public void refresh6() {
		super.refresh6();
		Course2 sheet = (Course2) view.getValue();
		list.setSelectedItems(sheet.getTutors());
		list.setEnabled(!view.isSortingEnabled());
	}

	public void saveGroups(Course2 sheet){
		sheet.dispose();
		List oldGroups = sheet.getTutors();
		List newGroups = list.getRightItems();
		// Removal pass: an old tutor missing from the new list is removed, unless the course has
		// answers counted for that person. In that case an error is shown and the tutor stays.
		// Example: old [A, B], new [B, C], with answers for A: A stays with an error, B is
		// unchanged and C is added.
		for (Iterator iterator = oldGroups.iterator(); iterator.hasNext();) {
			Person person = (Person) iterator.next();
			if (! newGroups.contains(person)) {
				if (sheet.hasAnyAnswers()
						&& (sheet.countAnswers(person, false) != 0)) {
					UiFactory.showErrorMessage(
							person.getFormattedName()
							+ " kann nicht entfernt werden, da bereits Bewertungen vorliegen.");
				}
				else {
					sheet.lecturers.removeTutor(person);
				}
			}
		}
		// Addition pass: only persons not already stored are added, so existing tutors are not
		// added twice.
		for (Iterator iterator = newGroups.iterator(); iterator.hasNext();) {
			Person person = (Person) iterator.next();
			if (! oldGroups.contains(person))
				sheet.lecturers.addTutor(person);
		}
		// Changes are written once, after both passes.
		sheet.writeChanges();
		TableView.refreshAfterTeacherSave(view);
	}

	@Override
	public String getDescription() {
		return "ÜbungsgruppenleiterInnen auswählen.";
	}

	@Override
	public void bind(Object object) {
		saveGroups((Course2) object);
	}
}
