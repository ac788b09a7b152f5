/*
 * Shows a disabled button's tooltip as a TOOLTIP status message when the mouse enters it. Enabled
 * buttons, and null or empty tooltips, send nothing on entry, but every exit dispatches
 * StatusMessage.OFF.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

public final class TooltipMouseListener extends MouseAdapter {
	private final AbstractButton button;

	public TooltipMouseListener(AbstractButton button) {
		this.button = button;
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
		String toolTipText;
		if (!button.isEnabled()
				&& (toolTipText = button.getToolTipText()) != null
				&& toolTipText.length() > 0) {
			MessageBus.dispatchMessage(
					new StatusMessage(MessageType.TOOLTIP, toolTipText));
		}
	}

	@Override
	public final void mouseExited(MouseEvent event) {
		MessageBus.dispatchMessage(StatusMessage.OFF);
	}
}
