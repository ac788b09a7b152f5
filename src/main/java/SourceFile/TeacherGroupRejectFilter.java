/*
 * Removal check for the tutor list. accept returns true for a person who has answers on the
 * currently selected course, and describeItem gives the message explaining why that person cannot
 * be removed.
 */
package SourceFile;

final class TeacherGroupRejectFilter extends FormatHelper {
	private TeacherGroupPanel panel;
	private TableView view;
	TeacherGroupRejectFilter(TeacherGroupPanel teacherGroupPanel,
			TableView view) {
		super();
		this.panel = teacherGroupPanel;
		this.view = view;
	}

	@Override
	public String describeItem(Object item) {
		Person person = (Person) item;
		return person.getFormattedName()
		+ " kann nicht entfernt werden, da bereits Bewertungen vorliegen.";
	}

	@Override
	public boolean accept(Object item) {
		Person person = (Person) item;
		// The course is read at call time, so the check follows the current selection.
		Course2 sheet = (Course2) panel.view.getValue();
		if (sheet.hasAnyAnswers()
				&& (sheet.countAnswers(person, false) > 0)) {
			return true;
		}
		return false;
	}
	
}
