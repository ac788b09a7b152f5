/*
 * Queues an ImportAction on the ActionRunner instead of importing directly; the task reads the
 * view back from this launcher.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

final class ImportActionLauncher implements Executable {
	
	final RecoImportView view;
	
	ImportActionLauncher(RecoImportView view_){
		view = view_;
	}
	
	@Override
	public final void execute() {
		ActionRunner.queueAction(new ImportAction(this));
	}

}
