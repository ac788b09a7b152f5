package SourceFile;

/**
 * The exam designer of the professional edition: adds tasks to the selected exam part through
 * its own editor dialog.
 */
public class ExamEditorPanel extends KlausurView {

    /** The dialog in which a new task for the selected block is set up. */
    final EditQuestionDialog editor = new EditQuestionDialog(
            AbstractEditor.createEditor(MultipleChoiceQuestion.class, true, false));

    protected ExamEditorPanel() {
        super();
    }

    /** The block new tasks go into: a selected section itself, else the section of the selection. */
    public final AbstractQuestionBlock getSelectedBlock() {
        Object selected = getSelectedItem();
        if (!(selected instanceof Block)) {
            return null;
        }
        Block element = (Block) selected;
        return element.isSection() ? element.asSection() : element.getParent();
    }

    public final boolean hasSelection() {
        return getSelectedItem() != null;
    }

    /**
     * True while the exam may not be changed, i.e. its catalog is read-only; with showMessage the
     * user is told why.
     */
    public final boolean isActionBlocked(boolean showMessage) {
        QuestionCatalog catalog = getSelectedCatalog();
        if (catalog != null && catalog.neutralAnswersAllowed) {
            if (showMessage) {
                UiFactory.showErrorMessage("Diese Pr\u00fcfung ist schreibgesch\u00fctzt und kann nicht ge\u00e4ndert werden.");
            }
            return true;
        }
        return false;
    }

    /** Shows the editor dialog and takes over what the user entered. */
    final void showEditor(EditQuestionDialog dialog) {
        dialog.setVisible(true);
        onNodeChanged(dialog);
    }
}
