package SourceFile;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Sets the result mode chosen in a combo on each course through ParallelCourseConfig. The combo is
 * filled once with every ResultMode value in declaration order. validate reports the lock reason
 * of the first course that has one.
 */
public class MassChangeParallelism implements MassChangeAction {

    private JComboBox typeCombo;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        // Filling happens only on first creation, so later calls cannot add duplicate entries.
        if (typeCombo == null) {
            typeCombo = UiFactory.createComboBox(alignment);
            // Fill in the available parallelism forms
            for (ResultMode type : ResultMode.values()) {
                typeCombo.addItem(type);
            }
        }
        return typeCombo;
    }

    @Override
    public final void apply(Object o) {
        // The selected mode is applied to each Course through ParallelCourseConfig.
        ParallelCourseConfig.setResultMode((Course2) o, (ResultMode) typeCombo.getSelectedItem());
    }

    @Override
    public final String getProgressTitle() {
        return "Weise Parallelitätsform zu";
    }

    @Override
    public final String getProgressMessage() {
        return "Weise " + "Parallelitätsform" + " zu";
    }

    @Override
    public final String getLabelText() {
        return "Mehrere Dozenten parallel:";
    }

    /**
     * Resets the combo to the DOZ_SELECT mode.
     */
    @Override
    public final void reset() {
        typeCombo.setSelectedItem(ResultMode.DOZ_SELECT);
    }

    @Override
    public final String validate(List subjects) {
        // The loop stops at the first course with a lock reason: of three courses where only the
        // second is locked, the second one's reason is returned; null means no course is locked.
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
            .getLogger(MassChangeParallelism.class);
}
