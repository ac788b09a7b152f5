/*
 * Listener for KlausurView buttons that defers a dialog or a task until after a save. Each
 * constructor sets only one of dialog and task, so the other stays null. On click it clears the
 * questionnaire, stores both fields as pending on the ExamPerspective, and queues the
 * perspective's save task.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

class DialogOpenListener2 implements ActionListener {
    private ZensusDialog dialog;
    private BackgroundTask task;
    private boolean notifyEnabled;
    /**
     * The view's manager is cast to ExamPerspective on every click, so the listener only works in
     * views managed by one.
     */
    private KlausurView view;

    public DialogOpenListener2(KlausurView view, ZensusDialog dialog, boolean notifyEnabled) {
        this.view = view;
        this.dialog = dialog;
        this.notifyEnabled = notifyEnabled;
    }

    public DialogOpenListener2(KlausurView view, BackgroundTask task, boolean notifyEnabled) {
        this.view = view;
        this.task = task;
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (view.copyText(true)) {
            return;
        }
        view.questionnaire.clear();
        ExamPerspective perspective = (ExamPerspective) view.manager;
        // Both pending fields are written before the save task is built and queued, and the unused
        // one is written as null.
        perspective.pendingDialog = dialog;
        perspective = (ExamPerspective) view.manager;
        perspective.pendingAction = task;
        // Passes a null collection and the notify flag given at construction to buildSaveTask.
        ActionRunner.queueAction(((ExamPerspective) view.manager).buildSaveTask((Collection) null, this.notifyEnabled));
    }
}
