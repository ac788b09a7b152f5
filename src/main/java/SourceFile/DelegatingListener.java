/*
 * Forwards each ParallelCourseConfig it accepts to the wrapped ProgressDialog2, which displays it
 * on that dialog's own secondary progress bar.
 */
package SourceFile;

final class DelegatingListener implements ResultConsumer
{
    private ProgressDialog2 target;

    DelegatingListener (ProgressDialog2 target)
    {
        this.target = target;
    }

    @Override
	public final void accept (ParallelCourseConfig data) {
        this.target.showProgress(data, this.target.secondaryProgressBar);
    }
}
