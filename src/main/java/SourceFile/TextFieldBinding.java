package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

/**
 * Binds a filter text field to a list filter. {@link #apply} shows the filtered model in a list
 * and then reports through {@link #onFilterApplied} or, with an empty field, {@link #onFilterReset}.
 */
public abstract class TextFieldBinding {

    protected final ListFilter filter;

    /** The field holding the pattern; may be null, which never filters. */
    protected final JTextComponent component;

    protected TextFieldBinding(ListFilter filter, JTextComponent component) {
        this.filter = filter;
        this.component = component;
    }

    /** Placeholder text shown in an empty filter field. */
    public static String createDefault() {
        return Messages.getDefaultMessage("reco.tt.list.filter", new Object[0]);
    }

    /** The current filter pattern; empty when there is no field. */
    public final String getFilterText() {
        return component == null || component.getText() == null ? "" : component.getText();
    }

    /**
     * Shows the entries of the source model matching the field's pattern in the list. An empty
     * field shows the source model itself and reports a reset.
     */
    public final void apply(JList list, ListModel source) {
        String text = getFilterText();
        if (Stuff.isEmpty(text, true)) {
            list.setModel(source);
            onFilterReset();
        } else {
            list.setModel(filter.filter(source, text.trim()));
            onFilterApplied();
        }
    }

    /** Called after a filtered model was put into the list. */
    public abstract void onFilterApplied();

    /** Called after the unfiltered model was put back into the list. */
    public abstract void onFilterReset();
}
