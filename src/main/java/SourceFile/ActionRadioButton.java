/*
 * Radio button that calls the Refreshable's refresh7 on every item state change; the constructors
 * without a selected flag start it unselected.
 */
package SourceFile;

import javax.swing.JRadioButton;

public final class ActionRadioButton extends JRadioButton {
    public ActionRadioButton(Refreshable listener) {
        this(listener, false);
    }

    public ActionRadioButton(String title, Refreshable listener) {
        this(title, listener, false);
    }

    private ActionRadioButton(Refreshable listener, boolean selected) {
        this(null, listener, false);
    }

    public ActionRadioButton(String title, Refreshable listener, boolean selected) {
        if (listener != null) {
            this.addItemListener(new RadioButtonSelectionListener(this, listener));
        }
        // Selection is set after the listener is attached, so passing true fires refresh7 once
        // during construction.
        this.setSelected(selected);
        this.setText(title);
    }
}
