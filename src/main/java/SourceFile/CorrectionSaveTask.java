package SourceFile;

/**
 * Completion callback that pushes a corrected element back into the editor and the designer view.
 */
final class CorrectionSaveTask implements CompletionListener {
    private AbstractEditor editor;
    private Block element;

    private CorrectionTextAction action;

    CorrectionSaveTask(CorrectionTextAction action, AbstractEditor ele, Block element) {
        this.action=action;
        editor = ele;
        this.element= element;
    }

    @Override
    public final void refresh() {

        // The editor writes into the element first, then the element is updated under its parent, then
        // the whole view is redrawn.
        editor.saveToItem(element);
        AbstractDesignerView.updateElement(element,element.parent);
        AbstractDesignerView.refreshView();
    }
}
