package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener, will be called when the component has lost focus. If the text has changed, the
 * refresh event will be called
 */
final class IntegerFieldFocusListener implements FocusListener {

	private IntegerTextField field;

	/**
	 * @param field the observed field
	 */
	IntegerFieldFocusListener(IntegerTextField field) {
		this.field = field;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// nop
	}

	@Override
	public final void focusLost(FocusEvent e) {
		// Only focus loss matters; checkChanged notifies the refresh listener when the text
		// differs from the last value set.
		field.checkChanged();
	}
}
