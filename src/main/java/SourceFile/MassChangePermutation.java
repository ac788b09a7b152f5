package SourceFile;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Sets the KLAUS_PERMUTATION_NUM attribute of each course from a name chosen in a combo. The names
 * are the keys of the exam definition's point-name map, and each key maps to an integer code.
 * createComponent leaves the combo empty; only reset fills it.
 */
public class MassChangePermutation implements MassChangeAction {

    private AutoSizeComboBox permutationCombo;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (permutationCombo == null) {
            permutationCombo = UiFactory.createComboBox(alignment);
        }
        return permutationCombo;
    }

    @Override
    public final void apply(Object o) {
        Course2 curCourse = (Course2) o;
        QuestionCatalog2 exDef = Application.getExamDefinition();
        // The selected name is looked up in the map; unboxing throws NullPointerException when
        // nothing is selected or the name is missing from the map.
        int code = (Integer) exDef.getPointNames().get(
                permutationCombo.getSelectedItem());
        // The code is stored as its decimal string, so 3 becomes "3", and it is written at once.
        curCourse.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM,
                String.valueOf(code));
        curCourse.writeChanges();
    }

    @Override
    public final String getProgressTitle() {
        return Messages.getDefaultMessage(
                "masschangeklauspermutation.ti.progress", new Object[0]);
    }

    @Override
    public final String getProgressMessage() {
        return Messages.getDefaultMessage(
                "masschangeklauspermutation.message.progress", new Object[0]);
    }

    @Override
    public final String getLabelText() {
        return Messages.getDefaultMessage(
                "masschangeklauspermutation.labeltext", new Object[0]);
    }

    @Override
    public final void reset() {
        // Rebuilds the combo from the current key set in the map's iteration order.
        permutationCombo.removeAllItems();
        for (String name
                : (Set<String>) Application.getExamDefinition().getPointNames().keySet()) {
            permutationCombo.addItem(name);
        }
    }

    @Override
    public final String validate(List cgs) {
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        // The change is not applicable as soon as any course is locked; otherwise it is applicable
        // only when the exam definition has no permutations.
        for (Iterator i = cgs.iterator(); i.hasNext();) {
            Course2 course = (Course2) i.next();
            if (course.lockState.isLocked()) {
                return false;
            }
        }
        QuestionCatalog2 exDef = Application.getExamDefinition();
        return exDef.permutations.isEmpty();
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangePermutation.class);
}
