/*
 * Corner-review view whose panel shows a fixed closing message for the last problem over the
 * ID_INVALID folder; its button moves on through ContinueListener.
 */
package SourceFile;

public final class LastProblemNextStepView extends RecoCornersView {
    @Override
    protected final RecoReviewPanel createView() {
        return new ManualBarcodePanel(new ContinueListener(this), null, new RecFilePageNamer(), new QuestionTextProvider(), null, false,
                "Das war das letzte Problem bei den aktuellen Bögen. Sie können mit dem nächsten Schritt beginnen.", FolderType.ID_INVALID);
    }
}
