/*
 * Forwards each progress update to its dialog, which shows it on that dialog's own progress bar.
 */
package SourceFile;

final class ProgressForwardingListener implements ResultConsumer {

	private ProgressDialog2 owner;

	ProgressForwardingListener(final ProgressDialog2 dialog) {
		this.owner = dialog;
	}

	@Override
	public final void accept(final ParallelCourseConfig progress) {
		this.owner.showProgress(progress, this.owner.progressBar);
	}

}
