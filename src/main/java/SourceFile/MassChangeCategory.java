package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Assigns the category chosen in a widget to each course. The widget is created once in
 * createComponent, which must run before apply or reset.
 */
public class MassChangeCategory implements MassChangeAction {

    private SemesterListPanel categoryCombo;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (categoryCombo == null) {
            categoryCombo = UiFactory.createBoolWidget(alignment);
        }
        return categoryCombo;
    }

    /**
     * Only setCategory is called; unlike some other mass changes, apply does not call writeChanges
     * itself.
     */
    @Override
    public final void apply(Object o) {
        ((Course2) o).setCategory((Category) categoryCombo.getSelectedCategory());
    }

    @Override
    public final String getProgressTitle() {
        return "Weise Kategorie zu";
    }

    @Override
    public final String getProgressMessage() {
        return "Weise Kategorie zu";
    }

    @Override
    public final String getLabelText() {
        return "Kategorie:";
    }

    @Override
    public final void reset() {
        // The widget is cleared first and then its first entry is selected.
        categoryCombo.clear();
        categoryCombo.setSelectedIndex(0);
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
            .getLogger(MassChangeCategory.class);
}
