package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class takes mouse events, but doesn't pass them on, effectively making a
 * component modal.
 */
final class ConsumeMouseListener extends MouseAdapter {

	private OverlayPanel target;

	ConsumeMouseListener(OverlayPanel target) {
		super();
		this.target = target;
	}

	/**
	 * Only clicks, presses and releases are consumed. Motion, enter and exit events still pass
	 * through.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		e.consume();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		e.consume();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		e.consume();
	}
}
