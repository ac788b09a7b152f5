package SourceFile;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reloads and repaints the preview when it is resized.
 */
final class ResizeRepaintListener extends ComponentAdapter {
	/**
	 * The listener's owner.
	 */
	private ImagePreview owner;

	/**
	 * Create a new resize repaint listener.
	 * @param owner the owner for back reference
	 */
	ResizeRepaintListener(final ImagePreview owner) {
		this.owner = owner;
	}

	@Override
	public final void componentResized(final ComponentEvent e) {
		// The image is reloaded before the repaint so the repaint shows the reloaded image.
		owner.loadImage();
		owner.repaint();
	}
}
