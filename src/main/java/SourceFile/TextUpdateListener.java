/*
 * Copies the licence request's result into the dialog's key area, then submits that same result as
 * the key.
 */
package SourceFile;

final class TextUpdateListener implements Callback2 {

	private LicenceKeyDialog form;

	TextUpdateListener(LicenceKeyDialog form) {
		this.form = form;
	}

	@Override
	public void execute() {
		this.form.keyArea.setText(this.form.licenceRequest.result);

		LicDiaOnlineTask task = this.form.licenceRequest;
		this.form.submitKey(task.result);
	}
}
