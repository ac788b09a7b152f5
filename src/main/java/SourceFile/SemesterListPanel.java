package SourceFile;

import java.util.Collection;

public final class SemesterListPanel extends AbstractOptionalComboBox {
    /**
     * Konstruktor.
     *
     * @param target Ziel
     */
    public SemesterListPanel(Refreshable target) {
        super(target);
    }

    @Override
    public final void refresh() {
        refreshItems();
    }

    /**
     * Supplies the items: the categories of the current evaluation, looked up again on every call.
     */
    @SuppressWarnings("rawtypes")
	@Override
    protected final Collection updateWidth() {
        return Category.findByEvaluation(AppContext.getCurrentEvaluation());
    }

    /**
     * The chosen entry, or null while nothing is chosen.
     */
    public final Object getSelectedCategory() {
        return getSelectedValue();
    }

    /**
     * Fills the box again from the current entries; the previous choice is dropped.
     */
    public final void clear() {
        reloadItems(false);
    }
}
