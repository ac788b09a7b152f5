/*
 * Combo box that can place placeholder entries before its real items, in the order no-change
 * entry, default entry, empty entry, and maps a selected placeholder back to null. Placeholders
 * are recognised by identity, so the exact String instances added are kept in noChangeText,
 * defaultText and emptyEntry.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultValueComboBox extends AutoSizeComboBox {
    String emptyEntry;
    private String defaultText;
    public List items;
    public boolean showNoChange = false;
    private String noChangeText = "Keine Änderungen";

    static {
        Logger.getLogger(DefaultValueComboBox.class);
    }

    public DefaultValueComboBox() {
    }

    public DefaultValueComboBox(
            Refreshable callback) {
        super(callback);
    }

    public final void setDefaultValue(Object defaultValue, Object newValue) {
        this.setItemsWithDefault(this.items, defaultValue, newValue);
    }

    public final void setItemsWithDefault(List items, Object defaultValue, Object newValue) {
        if (defaultValue != null && this.emptyEntry != null) {
            // The default and empty entries exclude each other, since both would compete to stand
            // for a null selection.
            throw new IllegalStateException("trying to set default on combo with empty entry");
        }
        this.removeAllItems();
        if (this.showNoChange) {
            this.addItem(this.noChangeText);
        }
        if (defaultValue != null) {
            this.defaultText = Messages.getDefaultMessage("zensuscombodefault.default", new Object[]{defaultValue});
            this.addItem(this.defaultText);
        } else {
            this.defaultText = null;
        }
        if (this.emptyEntry != null) {
            this.addItem(this.emptyEntry);
        }
        // items is stored so that setDefaultValue can refill from it and setSelectedValue can
        // check membership later.
        this.items = items;
        this.setItems(items);
        this.updatePrototypeFromItems();
        this.setSelectedItem(newValue);
    }

    @Override
    public void setSelectedItem(Object newValue) {
        // Null selects the empty entry, or else the default entry; with neither present the call
        // is ignored and the current selection stays.
        if (newValue == null) {
            if (this.emptyEntry != null) {
                newValue = this.emptyEntry;
            } else {
                if (this.defaultText == null) {
                    return;
                }
                newValue = this.defaultText;
            }
        }
        super.setSelectedItem(newValue);
    }

    public final Object getRealSelection() {
        Object retValue;
        if ((retValue = this.getSelectedItem()) == this.defaultText || retValue == this.noChangeText) {
            return null;
        }
        if (retValue == this.emptyEntry) {
            return null;
        }
        return retValue;
    }

    public final void setSelectedValue(Object object) {
        // A non-null value is selected only if items contains it, and items must already be set or
        // contains throws NullPointerException.
        if (object == null && (this.emptyEntry != null || this.defaultText != null)) {
            this.setSelectedItem(null);
            return;
        }
        if (this.items.contains(object)) {
            this.setSelectedItem(object);
        }
    }

    public final boolean isNoChangeSelected() {
        if (this.getSelectedItem() == this.noChangeText) {
            return true;
        }
        return false;
    }

    public final void setItemsArray(Object[] items) {
        // Only stores a fixed-size list view of the array; the combo's entries change on the next
        // setDefaultValue.
        this.items = Arrays.asList(items);
    }
}
