package SourceFile;

final class ForwardingListener2 implements ProgressListener {

	private Dialog3 owner;

	ForwardingListener2(final Dialog3 dialog) {
		this.owner = dialog;
	}

	@Override
	public final void accept(final CourseUtils progress) {
		// owner.progressBar is read on every call, so if the dialog replaces its bar, the new one
		// is used.
		this.owner.showProgress(progress, this.owner.progressBar);
	}

}
