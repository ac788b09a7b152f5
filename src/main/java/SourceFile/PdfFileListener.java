package SourceFile;

/**
 * Enables the <i>show</i> button depending on presence of a file
 */
final class PdfFileListener implements Refreshable2 {

	private CoverLetterPanel owner;

	PdfFileListener(CoverLetterPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void refresh() {
		// Called when the chooser completes; Show is enabled only for a valid selected file.
		owner.showPdfButton.setEnabled( owner.pdfFileChooser.getValidFile() != null);
	}
}
