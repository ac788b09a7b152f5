/*
 * A Runnable whose run method calls start2 on the progress display returned by
 * ActionRunner.getProgressDisplay.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ActionRunnerTask implements Runnable {
	private ActionExecutor owner;
	
	ActionRunnerTask(ActionExecutor owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		ActionRunner.getProgressDisplay().start2();
	}
}
