package SourceFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import de.talvano.common.gui.AbstractDialog;

/**
 * Asks whether an area that another user holds should be requested (or, in expert mode, taken
 * over by lifting the lock). Confirming runs the submit listener.
 */
public final class RequestLockDialog extends AbstractDialog {

    /** Told when the user confirms. */
    public Refreshable2 submitListener;
    /** Only in expert mode: lift the other user's lock instead of waiting for it. */
    public JCheckBox unlockCheckBox;

    private final JLabel messageLabel = new JLabel();
    private String message;
    private Subject area;
    private User requester;

    public RequestLockDialog() {
        this(null, false);
    }

    public RequestLockDialog(String message, boolean expertMode) {
        super("Bereich anfordern", AppContext.getMainWindow());
        this.message = message;
        if (expertMode) {
            unlockCheckBox = new JCheckBox("Sperre aufheben und den anderen Benutzer abmelden");
        }
    }

    /** The area asked for and the user who asks; without a given message one is built from them. */
    public final void setLock(Subject area, User requester) {
        this.area = area;
        this.requester = requester;
        messageLabel.setText("<html>" + describe() + "</html>");
    }

    private String describe() {
        if (message != null) {
            return message;
        }
        User holder = area == null ? null : FachLockStore.getLockHolder(area);
        StringBuilder sb = new StringBuilder("Der Bereich ");
        sb.append(area == null ? "" : "\"" + area.getName() + "\" ");
        sb.append("wird zurzeit ");
        sb.append(holder == null ? "von einem anderen Benutzer" : "von " + holder.getDisplayName());
        sb.append(" bearbeitet.<br>M\u00f6chten Sie den Bereich");
        if (requester != null) {
            sb.append(" f\u00fcr ").append(requester.getDisplayName());
        }
        sb.append(" anfordern?");
        return sb.toString();
    }

    public final Subject getArea() {
        return area;
    }

    public final User getRequester() {
        return requester;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
        if (messageLabel.getText() == null || messageLabel.getText().length() == 0) {
            messageLabel.setText("<html>" + describe() + "</html>");
        }
        panel.add(messageLabel);
        if (unlockCheckBox != null) {
            panel.add(unlockCheckBox, new CC().gapTop("8"));
        }
        return panel;
    }

    /** Shows the current holder each time the dialog opens. */
    @Override
    protected void beforeShow() {
        messageLabel.setText("<html>" + describe() + "</html>");
    }

    @Override
    protected boolean validate3() {
        return true;
    }

    @Override
    public void submit() {
        if (validate3()) {
            setVisible(false);
            if (submitListener != null) {
                submitListener.refresh();
            }
        }
    }
}
