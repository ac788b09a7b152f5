/*
 * Shows another user's request for the locked area: who is asking, their message and the time left
 * before the automatic logout. execute fills the read-only fields from the lock thread's lastLock
 * inside DbLockThread.LOCK and stores the requester name back into the thread for its
 * forced-logout message. closeDialog releases that request's lock and clears lastLock before
 * closing.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class LockRequestDialog extends ActionDialog {
    private TextField2 requesterField;
    private JLabel remainingTimeLabel;
    private CommentTextArea messageField;
    private DbLockThread thread;

    LockRequestDialog(DbLockThread lockThread) {
        super("Anfrage");
        this.thread = lockThread;
        buildLayout();
    }

    @Override
    public final String getErrorTitle() {
        return "Anfrage";
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return new ExitApplicationAction();
    }

    @Override
    public final String getName() {
        return "Anfrage";
    }

    @Override
    public final void execute() {
        // Fields are filled only while a request is pending; the dialog is packed and centered in
        // either case.
        synchronized (DbLockThread.LOCK) {
            if (thread.lastLock != null) {
                final String name;
                // When Initializer.isZensusDistribution() is true, the requester is shown by the
                // area's display name; otherwise by the requesting user's short info.
                if (Initializer.isZensusDistribution()) {
                    name = AppContext.getDisplayName(thread.lockArea);
                } else {
                    User u = thread.lastLock.user;
                    name = u.getShortInfo();
                }
                thread.requesterName = name;
                requesterField.setText(name);
                messageField.setText(thread.lastLock.agent);
                // Integer division and multiplying back round the offset down to whole tens of
                // seconds; for example 127 becomes 12 and is shown as 120 seconds.
                int seconds = thread.lastLock.endOffsetSeconds / 10;
                remainingTimeLabel.setText("Verbleibende Zeit bis zum automatischen Abmelden: ca. "
                        + Stuff.formatDuration(seconds * 10));
            }
        }
        cancelButton.requestFocusInWindow();
        pack();
        DialogUtils.centerOnOwner(this);
    }

    @Override
    public final JComponent createContent() {
        // Places one component per row; split(2) keeps the label and the requester field on the
        // same row.
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(1));
        final String dialogText;
        // The root subject gets the global-area heading.
        if (thread.lockArea.equals(Subject.getRoot())) {
            dialogText = Messages.getDBDefaultMessage("denylockrequestdialog.request.globalarea");
        } else {
            dialogText = Messages.getDBDefaultMessage("denylockrequestdialog.request");
        }
        UiFactory.addSection(panel, FormatHelper.wrapBold(dialogText));
        panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Anfragende(r) Benutzer(in):")), new CC().split(2));
        // requesterField, messageField and remainingTimeLabel are created here and filled later by
        // execute.
        requesterField = UiFactory.createFieldOfWidth(40);
        requesterField.setEditable(false);
        panel.add(requesterField);
        UiFactory.addSection(panel, FormatHelper.wrapBold("Nachricht"));
        messageField = UiFactory.createTextEditor((Refreshable) null);
        messageField.setEditable(false);
        panel.add(UiFactory.createScrollPane((Component) messageField), new CC().growX().pushX());
        UiFactory.addSection(panel, FormatHelper.wrapBold("Wenn Sie diese Anfrage nicht ablehnen, wird Ihre Sitzung beendet."));
        remainingTimeLabel = UiFactory.createEmptyLabel();
        panel.add(remainingTimeLabel);
        return panel;
    }

    @Override
    public final void closeDialog() {
        // Releases the request's lock and clears lastLock inside the shared monitor, so a
        // ProcessRequestTask running afterwards finds nothing to renew.
        synchronized (DbLockThread.LOCK) {
            if (thread.lastLock != null) {
                FachLockStore.releaseLock(thread.lastLock);
                thread.lastLock = null;
            }
        }
        super.closeDialog();
    }

    @Override
    public final String getOkText() {
        return "Zustimmen";
    }

    @Override
    public final String getCancelText() {
        return "Ablehnen";
    }

    @Override
    public final JButton getOkButton() {
        return cancelButton;
    }
}
