/*
 * Runnable that, when run, passes its field a ParallelCourseConfig made from an empty string
 * through the field's accept method.
 */
package SourceFile;

final class ClearFieldTask implements Runnable {

	private Displayable field;
	private ActionExecutor owner;

	ClearFieldTask(ActionExecutor owner, Displayable aField) {
		this.owner = owner;
		this.field = aField;
	}

	@Override
	public final void run() {
		this.field.accept(ParallelCourseConfig.of(""));
	}

}
