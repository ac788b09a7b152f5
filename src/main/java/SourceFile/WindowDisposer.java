package SourceFile;

import de.talvano.zensus.db.DatabaseSchema;

/**
 * This class waits until the parameter window is shown completely and then disposes it.
 */
public final class WindowDisposer implements Runnable {
	private SchemaUpdateDialog window;

	public WindowDisposer(SchemaUpdateDialog window) {
		this.window = window;
	}

	/**
	 * Polls in 100 ms steps until the dialog is visible, so hiding and disposing never run before
	 * it has been shown.
	 */
	public final void run() {
		while (!window.isVisible()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				DatabaseSchema.getLogger().error("", e);
			}
		}
		window.setVisible(false);
		window.dispose();
	}
}
