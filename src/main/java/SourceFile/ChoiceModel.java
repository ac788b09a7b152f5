/*
 * Toggle-button model that carries one choice's value, which is read back from the button group's
 * selected model.
 */
package SourceFile;

import javax.swing.JToggleButton;

public final class ChoiceModel extends JToggleButton.ToggleButtonModel {

	/** Value of this option. */
	Object value;
        private ChoicePage page;

        public ChoiceModel(ChoicePage page, Object value) {
                this.page = page;
		this.value = value;
	}
}
