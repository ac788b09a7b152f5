package SourceFile;

/**
 * Told when the dialog that creates a new element was confirmed: the exam designer inserts the
 * new element.
 */
final class TypedDialogSubmitListener implements CompletionListener {

    private final KlausurView view;

    private final EditQuestionDialog editor;

    TypedDialogSubmitListener(KlausurView view, EditQuestionDialog editor) {
        this.view = view;
        this.editor = editor;
    }

    @Override
    public void refresh() {
        view.onNodeChanged(editor);
    }
}
