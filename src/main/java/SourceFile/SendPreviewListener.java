/*
 * Runs as the preview task's finished callback and shows the text that task produced in a
 * send-preview text dialog.
 */
package SourceFile;

final class SendPreviewListener implements Executable {

	private NotificationPreviewTask preview;
	private SubscribeMailSendPanel owner;

	SendPreviewListener(final SubscribeMailSendPanel view,
			final NotificationPreviewTask previewTask) {
		this.owner = view;
		this.preview = previewTask;
	}

	@Override
	public final void execute() {
		UiFactory.showTextDialog("Versand-Vorschau", this.preview.preview);
	}

}
