package SourceFile;

import java.util.List;

/**
 * Chooses an area: one of the groupings used by the evaluations of a subject. When editable, a
 * new area name can be typed in.
 */
@SuppressWarnings("serial")
public class AreaComboBox extends AutoSizeComboBox {

    /** Shown, disabled, when the subject has no areas yet. */
    static final String NO_AREAS = "Keine Bereiche definiert";

    private final boolean editable;

    public AreaComboBox(Refreshable listener, boolean editable) {
        super(listener);
        this.editable = editable;
        setEditable(editable);
    }

    /**
     * Replaces the items with the areas of the subject. The typed or selected text stays when
     * the box is editable.
     */
    public final void reloadAreas(Subject subject) {
        Object selected = getSelectedItem();
        removeAllItems();
        List areas = subject == null ? java.util.Collections.EMPTY_LIST : subject.getGroupings(false);
        if (areas.isEmpty() && !editable) {
            addItem(NO_AREAS);
            setEnabled(false);
        } else {
            setItems(areas);
            setEnabled(true);
        }
        if (selected != null && selected != NO_AREAS && (editable || areas.contains(selected))) {
            setSelectedItem(selected);
        }
    }

    /**
     * The chosen area name, trimmed; null when none is chosen.
     */
    public final String getSelectedName() {
        Object selected = editable ? getEditor().getItem() : getSelectedItem();
        if (selected == null || selected == NO_AREAS) {
            return null;
        }
        String name = selected.toString().trim();
        return name.isEmpty() ? null : name;
    }

    /**
     * Replaces the items with the areas of the evaluation's subject.
     */
    public final void reloadAreas(Evaluation evaluation) {
        reloadAreas(evaluation == null ? null : evaluation.getSubject());
    }

    /**
     * The chosen or typed area; see getSelectedName.
     */
    public final String getSelected() {
        return getSelectedName();
    }
}
