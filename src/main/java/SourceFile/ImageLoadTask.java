/*
 * Makes thumbnails for the cells on the shown grid page of the controller's candidates, and drops
 * thumbnails elsewhere once more than 5000 are held. The ViewRefreshListener set as the finished
 * listener in the constructor queues the controller's page info update on the Swing event thread.
 */
package SourceFile;

import java.util.List;

/**
 * Hintergrundtask, der die Bilder für die Markierungen nachlädt
 */
final class ImageLoadTask extends BackgroundTask {
	/** zentraler Controller */
	final CrossesViewController controller;

	/**
	 * Konstruktor
	 */
	ImageLoadTask(CrossesViewController controller) {
		this.controller = controller;
		setFinishedListener(new ViewRefreshListener(this, controller));
	}

	/**
	 * Overrides: execute in class BackgroundTask
	 *
	 */
	public final void execute() {
		int noOfTiles = 0;
		int noOfReleasedTiles = 0;
		int afterLast = 0;
		CrossesViewController.logger.debug("Loading images");
		final List<CrossCell> pCand = controller.candidates;
		if (pCand == null) { 
			return; 
		}
		// With 120 candidates, offset 100 and 50 cells, afterLast is 120 and the count starts at
		// 20.
		afterLast = Math.min(pCand.size(), controller.offset + controller.imageGrid.cellCount());
		noOfTiles = Math.max(0, afterLast - controller.offset);
		// Thumbnails außerhalb des sichtbaren Bereichs freigeben, sobald mehr als 5000 geladen sind
		for (int i = afterLast; i < pCand.size(); i++) {
			final CrossCell crossCell = pCand.get(i);
			if (crossCell.hasThumbnail()) {
				noOfTiles++;
				if (noOfTiles > 5000) {
					crossCell.thumbnail = null;
					noOfReleasedTiles++;
				}
			}
		}
		for (int i = controller.offset - 1; i >= 0; i--) {
			final CrossCell crossCell = pCand.get(i);
			if (crossCell.hasThumbnail()) {
				noOfTiles++;
				if (noOfTiles > 5000) {
					crossCell.thumbnail = null;
					noOfReleasedTiles++;
				}
			}
		}
		if (noOfReleasedTiles > 500) {
			controller.freeMemory();
		}
		int done = 0;
		// Dateien in den Cache laden
		for (int i = controller.offset; i < afterLast; i++) {
			final CrossCell crossCell = pCand.get(i);
			final String s = i + " " + crossCell.imageFile.getName();
			fireProgress(i - controller.offset, afterLast - controller.offset, 1, 29, s, s);
			if (controller.getCachedImage(crossCell.imageFile) == null) {
				continue;
			}
			if (crossCell.loadThumbnail()) {
				done++;
				if (done > 2500) {
					controller.freeMemory();
					done = 0;
				}
			}
		}
		// Thumbnails erzeugen
		for (int i = controller.offset; i < afterLast; i++) {
			final CrossCell crossCell = pCand.get(i);
			final String s = i + " " + crossCell.imageFile.getName();
			fireProgress(i - controller.offset, afterLast - controller.offset, 30, 95, s, s);
			// loadThumbnail returns false for cells finished in the first pass. The done count
			// carries over, freeing memory after every 2500 new thumbnails.
			if (!crossCell.loadThumbnail()) {
				continue;
			}
			done++;
			if (done > 2500) {
				controller.freeMemory();
				done = 0;
			}
		}
	}

	public final String getName() {
		return "Markierungsbilder laden";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}	
}
