package SourceFile;

import de.talvano.common.actions.ActionRunner;

/**
 * Marks the progress panel active before making it visible.
 */
final class ProgressDisplayRunner implements Runnable {

    private Displayable progressDisplayer;
	
	private VisibilizerRunnable owner;
	
	ProgressDisplayRunner(VisibilizerRunnable owner, Displayable progressDisplayer) {
		this.owner = owner;
		this.progressDisplayer = progressDisplayer;
	}

	@Override
	public final void run() {
		// A short action may have ended and hidden its display before this ran; shown then, the
		// modal dialog would stay open for good.
		if (this.progressDisplayer.isCompleted()) {
			return;
		}
		this.progressDisplayer.setActive(true);
		ActionRunner.getLogger().trace("Showing progressDisplayer");
		this.progressDisplayer.setVisible(true);
		ActionRunner.getLogger().trace("Hiding progressDisplayer");
	}

}
