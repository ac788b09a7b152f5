package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Um viele Veranstaltungen zurückzusetzen, 
 * benutzen wir diese Helperklasse. Sie greift auf die 
 * ResetCourseAction zurück, welche eine einzelne Veranstaltung
 * zurücksetzen kann.
 */
public class ResetManyCoursesAction extends ActionBase implements ResetOptions {

	private ResetCourseAction resetCourse = new ResetCourseAction();

	/**
	 * This is package-visible so subclasses can set it in their constructor.
	 */
	boolean deleteStructure;

	private boolean deleteAnswers;

	private boolean deleteGrades;

	/**
	 * Setzt die Veranstaltungen der Liste nacheinander zurück.
	 */
	public void execute() {
		// One shared ResetCourseAction gets the options once, so every course is reset with the
		// same settings.
		int yetToDo = ((List) target).size();
		resetCourse.deleteStructure = deleteStructure;
		resetCourse.setDeleteOptions(deleteAnswers, deleteGrades);
		int step = 0;
		for (Iterator iterator = ((List) target).iterator(); iterator.hasNext();) {
			Course2 course = (Course2) iterator.next();
			resetCourse.apply(course);
			// step starts at 0, so progress runs from 0 to yetToDo - 1 and is reported after apply
			// but before the reset runs.
			fireProgress(step++, yetToDo, getName(), course.getName());
			// Each course uses its own transaction. An exception stops the loop, and earlier
			// courses stay reset.
			resetCourse.execute();
		}
	}

	public String getName() {
		return Messages.getDefaultMessage("reset.ti.reset.many.courses");
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}	

	public String getCommandName() {
		return Messages.getDefaultMessage("reset.ti.reset.many.courses");
	}

	public final void setDeleteStructure(boolean deleteStructure) {
		this.deleteStructure = deleteStructure;
	}


	public final void setDeleteOptions(boolean deleteAnswers, boolean deleteGrades) {
		this.deleteAnswers = deleteAnswers;
		this.deleteGrades = deleteGrades;
	} 
	
	/**
	 * The base check accepts any selection and returns null.
	 */
	public String checkQuestionnaires(List selected) {
		for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
			iterator.next();
		}
		return null;
	}
	
	/**
	 * Prüft die Auswahl; liefert eine Meldung oder null.
	 */
	public String format2(Object target) {
		return checkQuestionnaires( (List)target);
	}

}
