/*
 * Review view whose ManualBarcodePanel shows a fixed closing message for the last problem over the
 * NEED_CORRECTION folder; its button moves the application to its next step through
 * ViewAllPagesListener.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class LastProblemUploadView extends RecoVerifyView {
    static {
        Logger.getLogger(LastProblemUploadView.class);
    }


    @Override
    protected final RecoReviewPanel createView() {
        return new ManualBarcodePanel(new ViewAllPagesListener(this), null, new RecFilePageNamer(), new QuestionTextProvider(), null, true,
                "Das war das letzte Problem bei den aktuellen Bögen. Sie können nun das Hochladen starten oder mit dem Knopf \"Alle Seiten anzeigen\" die Erkennung weiter prüfen.",
                FolderType.NEED_CORRECTION);
    }
}
