package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Sets each course's results-public flag from a checkbox. The checkbox is created once in
 * createComponent, which must run before apply or reset.
 */
public class MassChangePublishResults implements MassChangeAction {

    private BoundCheckBox checkBox;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (checkBox == null) {
            checkBox = UiFactory.createSelector(alignment);
        }
        return checkBox;
    }

    @Override
    public final void apply(Object o) {
        // Only the flag is set; apply does not call writeChanges itself.
        Course2 cg = (Course2) o;
        cg.setResultsPublic(checkBox.isSelected());
    }

    @Override
    public final String getProgressTitle() {
        return "Ändere Status von \"Ergebnisse öffentlich\"";
    }

    @Override
    public final String getProgressMessage() {
        return "\"Ergebnisse öffentlich\" ändern";
    }

    @Override
    public final String getLabelText() {
        return "Ergebnisse öffentlich:";
    }

    /**
     * Resets the checkbox to ticked, so results are public by default.
     */
    @Override
    public final void reset() {
        checkBox.setSelected(true);
    }

    @Override
    public final String validate(List subjects) {
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        return true;
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangePublishResults.class);
}
