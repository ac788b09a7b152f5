/*
 * Sends the listener a ParallelCourseConfig created from 100 and null, with a trace log line
 * before and after.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ProgressDoneTask implements Runnable {

	private Displayable listener;
	private ActionExecutor context;

	ProgressDoneTask(ActionExecutor context, Displayable listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final void run() {
		ActionRunner.getLogger().trace("Progressing to done");
		this.listener.update(ParallelCourseConfig.create(100, null));
		ActionRunner.getLogger().trace("Progressed to done");
	}

}
