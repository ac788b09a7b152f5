/*
 * Consumes every typed, pressed and released key event, so the component the adapter is attached
 * to does not carry out its own default handling of those keys.
 */
package SourceFile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener der alle Keys schluckt
 */
final class ConsumeKeyAdapter extends KeyAdapter {
	
	private OverlayPanel target;

	ConsumeKeyAdapter(OverlayPanel target) {
		this.target = target;
	}

	@Override
	public final void keyTyped(KeyEvent keyEvent) {
		keyEvent.consume();
	}

	@Override
	public final void keyPressed(KeyEvent keyEvent) {
		keyEvent.consume();
	}

	@Override
	public final void keyReleased(KeyEvent keyEvent) {
		keyEvent.consume();
	}
	
}
