/*
 * Once sorting finishes, asks the recognizer tab that owns the task's view to refresh its state.
 */
package SourceFile;

final class RecognitionFinishedHandler implements Executable {

	private RecognitionTask task;

	RecognitionFinishedHandler(RecognitionTask task) {
		this.task=task;
	}
	
	@Override
	public final void execute() {
		((RecognizerTab) task.view.page).refreshState();
	} // end of execute
}
