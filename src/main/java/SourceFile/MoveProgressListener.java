/*
 * Forwards each progress update from the sort task to the owning MoveFilesTask, passing the value,
 * maximum, label and text unchanged.
 */
package SourceFile;

final class MoveProgressListener implements ResultConsumer {
	
	private MoveFilesTask task;
	

	MoveProgressListener(MoveFilesTask moveFilesTask) {
		task=moveFilesTask;
	}

	@Override
	public final void accept(ParallelCourseConfig p) {
            task.fireProgress(p.getProgressValue(),p.getProgressMaximum(),p.getLabel(),p.getProgressText());
	}

}
