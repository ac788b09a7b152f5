package SourceFile;

/**
 * Told when the permutations dialog was confirmed: the variants can change the numbering and
 * order shown in the exam designer, so its element tree is loaded again.
 */
final class PermutationSubmitListener implements CompletionListener {

    private final KlausurView view;

    PermutationSubmitListener(KlausurView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // From the database, without saving the designer's elements first: the variants gave the
        // questions external ids there, which such a save would drop again.
        AbstractDesignerView.reloadCatalogs();
    }
}
