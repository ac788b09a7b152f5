/*
 * Combo box filled from a collection, with an optional empty entry at a chosen position, or a
 * nullText placeholder when the collection is empty. It stays disabled while it has no items and
 * maps a selected placeholder to null. fillItems turns updatesEnabled off while refilling, so
 * ComboSelectionListener ignores the intermediate events.
 */
package SourceFile;

import java.util.Collection;

import org.apache.log4j.Logger;

public class EmptyAwareComboBox extends AutoSizeComboBox {
    private boolean hasItems;
    private String emptyText;
    private String nullText;
    public String tooltip;

    static {
        Logger.getLogger(EmptyAwareComboBox.class);
    }

    public EmptyAwareComboBox(Refreshable refreshable, String emptyText, String nullText) {
        super(refreshable);
        this.emptyText = emptyText;
        this.nullText = nullText;
        this.resizeEnabled = true;
    }

    public final boolean hasOnlyPlaceholder() {
        // True only when the single entry is the nullText placeholder; a list holding just the
        // empty entry gives false.
        if (this.getModel() != null && this.getModel().getSize() == 1 && this.getSelectedItem() == this.nullText) {
            return true;
        }
        return false;
    }

    public final void setChoices(Collection items, boolean withEmptyEntry) {
        this.fillItems(items, withEmptyEntry, 0);
    }

    public final void fillItems(Collection items, boolean withEmptyEntry, int emptyPosition) {
        this.updatesEnabled = false;
        this.removeAllItems();
        // A null collection only clears the model; hasItems and the enabled state keep their
        // previous values.
        if (items != null) {
            this.hasItems = !items.isEmpty();
            int addEmpty = 0;
            if (withEmptyEntry && this.emptyText != null) {
                addEmpty = 1;
            }
            // emptyPosition 0 puts the empty entry first, n inserts it after the nth item and -1
            // appends it. E.g. items A, B, C with position 2 give A, B, empty, C, while a position
            // above the item count, or any other negative value, adds none.
            if (addEmpty != 0 && (!this.hasItems || emptyPosition == 0)) {
                this.addItem(this.emptyText);
                if (!this.hasItems) {
                    // The superclass method is called because this class's setSelectedItem returns
                    // early while hasItems is false.
                    super.setSelectedItem(this.emptyText);
                    this.setToolTipText(null);
                }
            }
            if (this.hasItems) {
                int count = 0;
                for (Object item : items) {
                    this.addItem(item);
                    if (addEmpty == 0) continue;
                    if (++count != emptyPosition) continue;
                    this.addItem(this.emptyText);
                }
                if (addEmpty != 0 && emptyPosition == -1) {
                    this.addItem(this.emptyText);
                }
                this.setToolTipText(null);
            } else if (addEmpty == 0) {
                this.addItem(this.nullText);
                super.setSelectedItem(this.nullText);
                this.setToolTipText(this.tooltip);
            }
            this.setEnabled(this.hasItems);
        }
        this.updatePrototypeFromItems();
        this.updatesEnabled = true;
    }

    @Override
    public void setSelectedItem(Object value) {
        if (!this.hasItems) {
            return;
        }
        if (value == null) {
            super.setSelectedItem(this.emptyText);
            return;
        }
        super.setSelectedItem(value);
    }

    public final Object getRealSelection() {
        Object selected = this.getSelectedItem();
        if (this.emptyText != null && selected == this.emptyText || this.nullText != null && selected == this.nullText) {
            return null;
        }
        return selected;
    }

    /**
     * The selected item, or null while a placeholder is selected.
     */
    public final Object getSelectedValue() {
        return getRealSelection();
    }

    /**
     * Sets how the items are shown.
     */
    public final void setConverter(TextDescriber converter) {
        setTextFormatter(converter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Having no items overrides the argument, e.g. setEnabled(true) still disables an empty
        // combo.
        super.setEnabled(this.hasItems && enabled);
    }
}
