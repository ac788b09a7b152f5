/*
 * Opens a cover PDF with Stuff.openFile, preferring the path selected in the chooser. Without a
 * selection it falls back to the stored coverpdf image; when neither exists, nothing happens.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the selected or the stored cover pdf.
 */
final class PdfViewListener implements ActionListener {

	private CoverLetterPanel owner;

	PdfViewListener(CoverLetterPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String srcFile;
		EvalImage img;

		srcFile = owner.pdfFileChooser.getSelectedPath();
		if( srcFile == null) {
			if(owner.hasCoverPdf()) {
				img = EvalImage.find("coverpdf", owner.getSettings(),
						ImageType.PRE_PRINT_PDF);
				srcFile = img.getFile().getAbsolutePath();
			}
		}
		
		if (srcFile != null) {
			Stuff.openFile( srcFile);
		}
	}
}
