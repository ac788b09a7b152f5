package SourceFile;

/**
 * Wraps a new RecoNewDialog for the given correction panel in a scrollable panel that holds one
 * HTML action button for it.
 */
final class RecoNewDialogPanel extends ScrollableMigPanel {

    RecoNewDialog dialog;
    private CorrectionPanel owner;

    public RecoNewDialogPanel(CorrectionPanel owner) {
        this.owner = owner;
        this.dialog = new RecoNewDialog(owner);
        this.add(UiFactory.createHtmlActionButton(this.dialog));
    }
}
