/*
 * Applies every change in one list to every course in another as a background task, then saves
 * each course. setData must fill both lists before execute runs. Courses form the outer loop and
 * changes the inner one, with one progress step reported for each pair.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

public final class AssignDataAction extends BackgroundTask {
	
	public List targets;
	public List assignments;

	/** The courses to change and the changes to apply to each of them. */
	public final void setData(List courses, List changes) {
		this.targets = courses;
		this.assignments = changes;
	}

	public final String getName() {
		return "Daten zuweisen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

    public final void execute() {
        int step = 0;
        // The total is the course count times the change count. For example, 3 courses and 2
        // changes give 6 steps, numbered 0 to 5.
        int totalSteps = targets.size() * assignments.size();

        for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
            AbstractReloadable target = (AbstractReloadable) iterator.next();

            for (Iterator iterator2 = assignments.iterator(); iterator2.hasNext();) {
            	MassChangeAction assignment = (MassChangeAction) iterator2.next();
                fireProgress(step++, totalSteps, assignment.getProgressTitle(), assignment.getProgressMessage());
                assignment.apply(target);
            }
            // Each course is saved once, after all of its changes are applied.
            target.writeChanges();
        }
    }
}
