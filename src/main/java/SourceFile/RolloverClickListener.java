package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class RolloverClickListener implements ActionListener {

	private JButton button;

	private ComponentFactory2 cf;

	RolloverClickListener(ComponentFactory2 factory, JButton b) {
		super();
		cf = factory;
		button = b;
	}

	/**
	 * Only buttons with rollover enabled get the exit event, stamped with the action's own time.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Send a mouse-exit event to this button so that its rollover
		// highlight is cleared after the action.
		if (button.isRolloverEnabled()) {
			button.dispatchEvent(new MouseEvent(button,
					MouseEvent.MOUSE_EXITED, e.getWhen(), 0, 0, 0, 0, false));
		}
	}
}
