package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Stores a yes/no choice as the AA_CLAUSE_REFEREE attribute of each course and writes it at once.
 * The two radio buttons share a button group, so at most one of them is selected. The change is
 * offered only under the advanced licence. createComponent must run before apply or reset.
 */
public class MassChangeRefereeChoice implements MassChangeAction {

    private MigPanel panel;

    private ButtonGroup buttonGroup;

    /**
     * Only the yes button is kept in a field, because apply needs only to know whether it is
     * selected.
     */
    private ActionRadioButton yesButton;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (panel == null) {
            panel = new MigPanel();
            yesButton = UiFactory.createOptionList(
                    Messages.getDefaultMessage("generic.dialog.yes", new Object[0]),
                    alignment, true);
            ActionRadioButton noButton = UiFactory.createOptionList(
                    Messages.getDefaultMessage("generic.dialog.no", new Object[0]),
                    alignment, false);
            buttonGroup = UiFactory.createButtonGroup(
                    new AbstractButton[]{yesButton, noButton});
            panel.add(yesButton);
            panel.add(noButton);

        }
        return panel;
    }

    @Override
    public final void apply(Object o) {
        Course2 course = (Course2) o;
        // The attribute becomes "true" only when yes is selected; when neither button is selected,
        // as after reset, "false" is stored, the same as choosing no.
        course.setAttribute(AttributeKey.AA_CLAUSE_REFEREE, String.valueOf(
                yesButton.isSelected()));
        course.writeChanges();
    }

    @Override
    public final String getProgressTitle() {
        return Messages.getDefaultMessage(
                "masschangeklausaaclausereferee.ti.progress", new Object[0]);
    }

    @Override
    public final String getProgressMessage() {
        return Messages.getDefaultMessage(
                "masschangeklausaaclausereferee.message.progress", new Object[0]);
    }

    @Override
    public final String getLabelText() {
        return Messages.getDefaultMessage(
                "masschangeklausaaclausereferee.labeltext", new Object[0]);
    }

    /**
     * Clears the group, so neither button is selected.
     */
    @Override
    public final void reset() {
        buttonGroup.clearSelection();
    }

    @Override
    public final String validate(List subjects) {
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        return KlausMain.isAdvancedLicence();
    }

    private static final Logger LOGGER = Logger.getLogger(
            MassChangeRefereeChoice.class);
}
