/*
 * Dialog for creating a new evaluation under a subject that is either given or taken from
 * AppContext. Confirming yields a NewEvaluationTask, which reads the dialog's fields and stores
 * the created evaluation in the package-visible evaluation field. beforeShow clears that field and
 * resets the inputs before each display. Listeners added through addListener are refreshed in
 * order whenever the submit listener fires.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

/**
 * Dialog zur Neuanlage einer Umfrage
 */
public final class NewEvaluationDialog extends EvaluationDialog implements
    TaskDialog, EvaluationCreator {

    public NewEvaluationDialog() {
        this(null);
    } // constructor

    public NewEvaluationDialog(Subject preset) {
        super("Neue Evaluation anlegen");

        // A null preset falls back to the subject that is current at construction time.
        if (preset == null)
            subject = AppContext.getCurrentSubject();
        else {
            subject = preset;
        }
        buildLayout();
    } // constructor

    @Override
    public final ZensusDialog asDialog() {
        return this;
    }

    @Override
    public final String getDialogTitle() {
        return "Neue Evaluation anlegen";
    }

    @Override
    protected final Evaluation getCurrentEvaluation() {
        return null;
    }

    /**
     * Set by NewEvaluationTask.execute and returned by its getEvaluation; it is null until the
     * task has run after beforeShow.
     */
    Evaluation evaluation;

    @Override
    public final AsyncTask createTask() {
        return new NewEvaluationTask(this);
    } // createTask

    @Override
    public final void beforeShow() {
        initializing = false;
        evaluation = null;
        // The period chooser is preselected with the active period only when an evaluation is
        // open.
        if (AppContext.hasOpenEvaluation()) {
            periodChooser.setSelectedValue(GlobalEvaluation.getActive());
        }
        initializing = true;
        descriptionField.setText("");
        updateDisplayName();
    } // beforeShow

    @Override
    public final void setInfoText(String info) {
        nameLabel.setText(info);
        pack();
    }

    /** Those told when the dialog is confirmed, in the order they were added. */
    private final java.util.List<Refreshable2> creationListeners = new java.util.ArrayList<Refreshable2>();

    @Override
    public final void addListener(Refreshable2 listener) {
        creationListeners.add(listener);
        // The submit listener is replaced on every add with one that refreshes every listener
        // collected so far, so a listener added twice is refreshed twice.
        submitListener = () -> creationListeners.forEach(Refreshable2::refresh);
    }

    @Override
    public final de.talvano.common.gui.AbstractDialog getAction() {
        return this;
    }

    @Override
    public final de.talvano.common.gui.AbstractDialog createAction() {
        // The new dialog keeps this dialog's subject rather than the current one.
        return new NewEvaluationDialog(subject);
    }

    @Override
    public final AsyncTask createFinishTask() {
        return createTask();
    }
}
