package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * The tab of a table view that offers the actions for the selected entry (or entries): one button
 * per action. A button applies its action to the current selection, which the source provides;
 * when the action has completed, the callback refreshes the view. Actions that need a selection
 * are disabled while there is none.
 */
final class ActionsTab extends ConfigPanel {

    private final TypedValue source;

    private final List actions;

    private final Callback2 callback;

    private final AbstractTableView page;

    private final String title;

    private final ScrollableMigPanel panel;

    private final List buttons = new ArrayList();

    private ActionsTab(TypedValue source, List actions, String title, Callback2 callback, AbstractTableView page) {
        this.source = source;
        this.actions = actions;
        this.title = title;
        this.callback = callback;
        this.page = page;
        panel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("5"));
        for (Iterator it = actions.iterator(); it.hasNext();) {
            Object action = it.next();
            if (!(action instanceof ActionDialog)) {
                continue;
            }
            ActionDialog dialog = (ActionDialog) action;
            JButton button = UiFactory.createButton(dialog.getLabel());
            button.setToolTipText(dialog.getHelpText());
            button.addActionListener(new RunListener(dialog));
            dialog.addCompletionListener(new CompletionTask());
            buttons.add(button);
            panel.add(button, new CC().growX().sizeGroup("actions"));
        }
    }

    /**
     * @param source   provides the selected entry or entries
     * @param actions  the action dialogs, in button order
     * @param title    the tab title; null for the default
     * @param callback run after an action completed; may be null
     * @param page     the table view the tab belongs to
     */
    static ActionsTab create(TypedValue source, List actions, String title, Callback2 callback,
            AbstractTableView page) {
        return new ActionsTab(source, actions, title, callback, page);
    }

    static ActionsTab create(TypedValue source, List actions, Callback2 callback, AbstractTableView page) {
        return new ActionsTab(source, actions, null, callback, page);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /** Actions change their targets themselves; there is nothing to write back. */
    @Override
    public void bind(Object value) {
    }

    @Override
    public String getTitle() {
        return title != null ? title : Messages.getDefaultMessage("generic.ti.actions");
    }

    /**
     * Enables the buttons for the current selection: an action that needs a target is disabled
     * while nothing is selected, and its tooltip says why.
     */
    @Override
    public void refresh6() {
        boolean empty = isEmpty(source.getValue());
        int b = 0;
        for (Iterator it = actions.iterator(); it.hasNext();) {
            Object action = it.next();
            if (!(action instanceof ActionDialog)) {
                continue;
            }
            JButton button = (JButton) buttons.get(b++);
            ActionDialog dialog = (ActionDialog) action;
            if (empty && action instanceof BaseActionDialog2
                    && !((BaseActionDialog2) action).allowsEmptySelection()) {
                button.setEnabled(false);
                button.setToolTipText(((BaseActionDialog2) action).getEmptySelectionMessage());
            } else {
                button.setEnabled(true);
                button.setToolTipText(dialog.getHelpText());
            }
        }
    }

    @Override
    public String getDescription() {
        return Messages.getDefaultMessage("generic.ti.actions");
    }

    private static boolean isEmpty(Object value) {
        return value == null || value instanceof Collection && ((Collection) value).isEmpty();
    }

    /** Hands the selection to the action and shows its dialog. */
    private final class RunListener implements ActionListener {
        private final ActionDialog dialog;

        RunListener(ActionDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
            if (page != null) {
                page.commitPendingValue();
            }
            if (dialog instanceof BaseActionDialog2) {
                // as the table's popup menu does: an action that does not apply says why
                String reason = ((BaseActionDialog2) dialog).format2(source.getValue());
                if (reason != null) {
                    UiFactory.showErrorMessage(reason);
                    return;
                }
                ((BaseActionDialog2) dialog).target = source.getValue();
            }
            ActionRunner.execute(dialog);
        }
    }

    /** Refreshes the view on the event thread once an action completed. */
    private final class CompletionTask implements Executable, Runnable {
        public void execute() {
            EventQueue.invokeLater(this);
        }

        public void run() {
            if (callback != null) {
                try {
                    callback.execute2();
                } catch (java.io.IOException e) {
                    UiFactory.showErrorMessage(e.getMessage());
                }
            }
            refresh6();
        }
    }
}
