package SourceFile;

/**
 * Told when the questionnaire or sample solution preview was confirmed: the exam designer shows
 * the elements again, as the preview may have changed the scoring.
 */
final class SampleSolutionSubmitListener implements CompletionListener {

    private final KlausurView view;

    SampleSolutionSubmitListener(KlausurView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        view.reload();
    }
}
