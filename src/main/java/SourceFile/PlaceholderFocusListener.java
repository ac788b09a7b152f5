/*
 * Moves a ClearableTextField between placeholder and edit state on focus changes. Gaining focus
 * empties the field when getText reports it empty, which includes a shown placeholder, and
 * switches to a black default font. Losing focus with an empty raw text puts the placeholder back,
 * and read-only fields keep the gray italic look.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PlaceholderFocusListener extends FocusAdapter {
	private ClearableTextField field;
	
	PlaceholderFocusListener(ClearableTextField field) {
		this.field = field;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (this.field.isEditable()) {
			if (Stuff.isEmpty(this.field.getText())) {
				this.field.setText(null);
			}
			this.field.showPlaceholder = false;
			this.field.setFont(UiConstants.DEFAULT_FONT);
			this.field.setForeground(Color.BLACK);
		}
		else {
			this.field.setFont(UiConstants.ITALIC_TEXT_FONT);
			this.field.setForeground(Color.GRAY);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (this.field.isEditable()) {
			String t = this.field.getRawText();
			if (t == null || t.isEmpty()) {
				this.field.applyPlaceholder();
			}
		}
	}
}
