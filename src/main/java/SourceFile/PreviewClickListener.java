package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

/**
 * This class serves as a listener for the click on the button 'Preview'.
 *
 */
final class PreviewClickListener implements ActionListener {

    private AbstractDesignerView panel;

    private PreviewAction action;

    /**
     * Constructor.
     *
     * @param compiler
     *         The compiler panel
     */
    PreviewClickListener(AbstractDesignerView compiler, PreviewAction action) {
        this.panel = compiler;
        this.action = action;
    }

    /**
     * Fires an ActionEvent. Will only handle actionPerformed-Events from the preview-button
     *
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        // An empty selection shows an error and queues nothing.
        if (this.panel.getSelectedCatalogs().isEmpty()) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("paperview.er.nocatalogsselected"));
            return;
        }

        List selection = this.panel.getSelectedCatalogs();
        //Handle preview - with a background task later.
        action.selectedCatalogs = selection;
        //the catalogs are taken from the selection instead
        action.catalogs = null;
        panel.pendingAction = action;

        // The panel gets the configured action before the task is queued.
        ActionRunner.queueAction(this.panel.buildSaveTask((Collection) selection, true));
    }
}
