package SourceFile;

/**
 * Common base of the jobs that create cover sheets: a cover sheet carries a printed generic
 * questionnaire over to a course, so the dialogs are titled after the sheet, not the
 * questionnaire.
 */
public abstract class AbstractCoverSheetDialog extends AbstractQuestionnaireJob {

    protected AbstractCoverSheetDialog() {
        this(GenerationMode.CHOICE);
    }

    protected AbstractCoverSheetDialog(GenerationMode mode) {
        super(mode == GenerationMode.PREVIEW ? "Musterdeckblatt erzeugen" : "Deckblatt erzeugen");
        this.mode = mode;
    }
}
