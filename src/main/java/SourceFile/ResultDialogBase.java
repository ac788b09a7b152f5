package SourceFile;

import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog to display who received e-mails and to whom the sending failed.
 */
public class ResultDialogBase extends AbstractDialog {

    /**
     * the recipients to whom sending succeeded
     */
    protected Vector sent;

    /**
     * the recipients to whom sending failed
     */
    protected Vector failed;

    /**
     * the reasons why sending to the entries of {@link #failed} failed
     */
    protected Vector reasons;

    /**
     * short information about what has been done
     */
    protected String title;


    /**
     * Pass the done action, successful recipients and recipients that did not receive anything.
     *
     * @param doneAction  what has been done
     * @param recipients  all recipient that have received stuff correctly
     * @param failed      all recipients that have not received stuff
     * @param reasons     the reasons why the failed recipients did not receive stuff
     */
    public ResultDialogBase(String doneAction, Vector recipients, Vector failed, Vector reasons) {
        this(doneAction, recipients, failed, reasons, true);
    }

    /**
     *
     * Pass the done action, successful recipients and recipients that did not receive anything.
     *
     * @param doneAction what has been done
     * @param sent all recipients that have received stuff correctly
     * @param failed all recipients that have not received stuff
     * @param reasons the reasons for the failed recipients
     * @param build whether to build the layout immediately
     */
    public ResultDialogBase(String doneAction, Vector sent, Vector failed, Vector reasons, boolean build) {
        // The window title is fixed; doneAction appears only in the content.
        super("Protokoll des E-Mail-Versands", AppFrames.getMainFrame());
        this.title   = doneAction;
        this.sent    = sent;
        this.failed  = failed;
        this.reasons = reasons;
        // Subclasses pass false so they can set their own fields first and call buildLayout
        // themselves.
        if (build) {
            buildLayout();
        }
    }

    @Override
    public final boolean validate3() {
        // Always valid: the dialog only shows results.
        return true;
    }


    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * This method should return an action dialog that can be used to save the information in this dialog to a file.
     * If this method returns null, no button is added to save the information.
     *
     * @return A dialog to save the information in this dialog or null if no such action button should be displayed
     */
    protected ActionDialog getSaveDialog() {
        return null;
    }

    @Override
    public final JComponent createContent() {
        // list of recipients to whom everything went fine
        JTextArea sentArea = new JTextArea(10, 60);
        JScrollPane success = DialogUtils.createScrollPaneFor(sentArea);
        success.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        success.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        sentArea.setEditable(false);

        // one line per successful recipient
        StringBuffer sb = new StringBuffer();
        // Each entry must be a String or the cast throws; a null entry appears as "null".
        for (Object aSent : sent) {
            sb.append((String) aSent);
            sb.append("\n"); //$NON-NLS-1$
        }
        sentArea.setText(sb.toString());

        // list of all recipients to whom sending failed
        JTextArea failedDest = new JTextArea(10, 60);
        JScrollPane failed = DialogUtils.createScrollPaneFor(failedDest);
        failed.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        failed.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        failedDest.setEditable(false);

        // failed recipients together with the reason, if there is one
        sb = new StringBuffer();
        // index counts every entry, blank ones too, so reasons is read at the same position.
        // reasons needs an element at each position of a non-blank entry.
        int index = 0;
        for (Object aFailed : this.failed) {
            String email = (String) aFailed;
            if (email != null && email.trim().length() > 0) {
                sb.append(email);
                String reason = (String) reasons.elementAt(index);
                // A null reason leaves out the reason line; every entry still ends with a blank
                // line.
                if (reason != null) {
                    sb.append("\n  Grund: "); //$NON-NLS-1$
                    sb.append(reason);
                    sb.append("\n"); //$NON-NLS-1$
                }
                sb.append("\n"); //$NON-NLS-1$
            }
            index++;
        }
        failedDest.setText(sb.toString());

        // build content panel
        ScrollableMigPanel dialog2 = new ScrollableMigPanel(new LC().wrapAfter(1).fill().width("400:700:80sp")); //$NON-NLS-1$ //should be enough for an e-mail address

        dialog2.add(new JLabel(title + " ausgeführt."), new CC().gapBottom("unrel")); //$NON-NLS-1$ //$NON-NLS-2$
        dialog2.add(new JLabel("Erfolgreich versandt an:")); //$NON-NLS-1$
        dialog2.add(success, new CC().gapBottom("unrel").sizeGroupX("boxes")); //$NON-NLS-1$ //$NON-NLS-2$
        dialog2.add(new JLabel("Senden fehlgeschlagen an:")); //$NON-NLS-1$
        dialog2.add(failed, new CC().sizeGroupX("boxes")); //$NON-NLS-1$

        // store the content of this panel in a buffer
        StringBuffer dialogContents = new StringBuffer();
        // Plain-text copy of the shown content, passed to appendContent so subclasses can extend
        // panel and text together.
        dialogContents.append(title);
        dialogContents.append(" ausgeführt.\n\n");
        dialogContents.append("Erfolgreich versandt an:\n");
        dialogContents.append(sentArea.getText());
        dialogContents.append("\nSenden fehlgeschlagen an:\n");
        dialogContents.append(failedDest.getText());

        // let extending dialogs add stuff to this dialog if required
        appendContent(dialog2, dialogContents);

        // add a save button when the action dialog is passed
        ActionDialog saveDialog = getSaveDialog();
        // The base class returns null here, so it shows no save button.
        if (saveDialog != null) {
            JButton button = new JButton("Protokoll sichern"); //$NON-NLS-1$
            button.addActionListener(new ResultDialogExecuteListener(this, saveDialog));
            dialog2.add(button, new CC().gapTop("unrel").tag("right")); //$NON-NLS-1$
        }

        // add a five-pixel inset at the outer border
        dialog2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return dialog2;
    }

    /**
     * Empty hook, called after the standard content and before the save button, so subclass
     * additions appear above it.
     */
    protected void appendContent(ScrollableMigPanel panel, StringBuffer dialogContents) {
    }

    // don't do default initialization
    @Override
    public final void beforeShow() {
    }

}
