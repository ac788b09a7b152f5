/*
 * Opens pdfFile, set by showCurrentAnswer() which enables this button only when that file exists,
 * by passing its absolute path to Stuff.openFile.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenPdfListener implements ActionListener {
    private FreeTextScoringView view;

    OpenPdfListener(FreeTextScoringView freeTextView) {
        view = freeTextView;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Stuff.openFile(view.pdfFile.getAbsolutePath());
    }
}
