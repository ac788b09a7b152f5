package SourceFile;

import javax.swing.SwingUtilities;

/**
 * <i>Executable</i>, zur Aktualisierung der View
 */
final class ViewRefreshListener implements Executable {
	/** zentraler Controller */
	private CrossesViewController controller;
	/** Task, nach dessen Abschluss die View aktualisiert wird */
	private ImageLoadTask task;
	
	/**
	 * Konstruktor
	 */	
	ViewRefreshListener(ImageLoadTask task, CrossesViewController controller) {
		this.task = task;
		this.controller = controller;
	}
	
	@Override
	public final void execute() {
		// Posts the page info update to the Swing event thread, since the task runs in the
		// background.
		SwingUtilities.invokeLater(task.controller.pageInfoUpdater);
	}
}
