package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Sets each course's iterating-lecturer flag from a checkbox. createComponent must run before
 * apply or reset. validate returns the first lock reason found among the courses.
 */
public class MassChangeRepeatedBlockQuestion implements MassChangeAction {

    private JCheckBox checkBox;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (checkBox == null) {
            checkBox = UiFactory.createSelector(alignment);
        }
        return checkBox;
    }

    /**
     * Only the flag is set; apply does not call writeChanges itself.
     */
    @Override
    public final void apply(Object o) {
        ((Course2) o).setIteratingDoz(
                checkBox.isSelected());
    }

    @Override
    public final String getProgressTitle() {
        return "Weise Dozentenwahlfrage wiederholender Blöcke zu";
    }

    @Override
    public final String getProgressMessage() {
        return "Weise " + "Dozentenwahlfrage" + " wiederholender Blöcke zu";
    }

    @Override
    public final String getLabelText() {
        return "Bei wiederholenden Blöcken Online-Dozentenwahlfrage:";
    }

    /**
     * Resets the checkbox to unticked.
     */
    @Override
    public final void reset() {
        checkBox.setSelected(false);
    }

    @Override
    public final String validate(List subjects) {
        // Stops at the first course with a lock reason and returns it; null means no course is
        // locked.
        for (Iterator i = subjects.iterator(); i.hasNext();) {
            Course2 course = (Course2) i.next();
            String reason = TableView.getLockReason(course);
            if (reason != null) {
                return reason;
            }
        }
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        return true;
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangeRepeatedBlockQuestion.class);
}
