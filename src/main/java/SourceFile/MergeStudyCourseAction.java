/*
 * Merges one degree programme into another. Each course of the old programme gets the new one in
 * its place and is saved, and the old programme is deleted at the end. setData must set both
 * programmes before execute runs.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class MergeStudyCourseAction extends BackgroundTask {
	
	public DegreeRow source;
	public DegreeRow target;

	public final String getName() {
		return "Studiengang mit einem anderen Studiengang zusammenfassen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

    public final void execute() {
        final DegreeRow oldDegree = source;
        final DegreeRow newDegree = target;

        // The loop works on a copy of the course list, not on the programme's own collection.
        List courses = new ArrayList(source.events.getAll());
        for (int i = 0; i < courses.size(); i++) {
            Course2 course = (Course2) courses.get(i);

            List degrees = new ArrayList(course.degrees.getItems());
            // The new programme takes the old one's position: [A, Old, B] becomes [A, New, B]. If
            // New is already present, Old is only removed, so New never appears twice.
            final int index = degrees.indexOf(oldDegree);
            if (!degrees.contains(newDegree)) degrees.add(index, newDegree);
            degrees.remove(oldDegree);
            course.setDegrees(degrees);
            course.writeChanges();

            String name = course.toString();
            // The courses fill the progress range 0 to 90, and the deletion below reports 95.
            fireProgress(i, courses.size(), 0, 90, name, name);
        }

        String name = "Lösche " + oldDegree;
        fireProgress(95, name, name);
        oldDegree.delete();    
    }

    /**
     * The degree programme that is merged away and the one that receives its courses.
     */
    public final void setData(DegreeRow source, DegreeRow into) {
        this.source = source;
        this.target = into;
    }
}
