package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Dialog that sends an e-mail to the chosen target (one or more persons): the form is a
 * MailEditorPanel, the sending is done by the MailAction of the subclass. Subject and text typed
 * in the form are kept under the dialog id for the next use.
 */
public abstract class ActionDialogBase extends ActionDialog {

    private static final Logger logger = Logger.getLogger(ActionDialogBase.class);

    /** The chosen item or list of items the mail goes to; set before the dialog is shown. */
    protected Object target;

    /** The mail form, made with the content. */
    protected MailEditorPanel editor;

    protected ActionDialogBase(String title) {
        super(title);
    }

    /** Key under which the form's subject and text are stored. */
    public abstract String getDialogId();

    /** The action that sends the mail; getPanel fills it from the form. */
    public abstract MailAction createMailAction();

    /** Subject offered when none was stored yet. */
    public abstract String getDefaultSubject();

    /** Why the mail cannot go to the given target, or null when it can. */
    public abstract String validateTarget(Object target);

    /** The template whose variables the form offers, or null for a plain mail. */
    public MailTemplateRecord getTemplateRecord() {
        return null;
    }

    /** Whether the dialog may run without a target. */
    boolean allowsEmptySelection() {
        return true;
    }

    /** Whether the user may cancel the dialog. */
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean hasCancelButton() {
        return isCancellable();
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    /** The mail form; by default one with recipient and copy fields for the template. */
    protected MailEditorPanel createEditor() {
        return new MailEditorPanel(false, true, getTemplateRecord(), false, this, this);
    }

    @Override
    protected JComponent createContent() {
        editor = createEditor();
        return editor;
    }

    private String getSubjectKey() {
        return "mail." + getDialogId() + ".subject";
    }

    private String getBodyKey() {
        return "mail." + getDialogId() + ".body";
    }

    /**
     * Builds the form on first use and, unless it comes from a template, fills it with the stored
     * subject and text before the dialog is shown.
     */
    @Override
    protected void execute() {
        if (editor == null) {
            initDialog();
        }
        // A form made from a mail template starts from the template as edited for the evaluation.
        if (getTemplateRecord() != null) {
            return;
        }
        String subject = AppPreferences.getProperty(getSubjectKey());
        editor.setSubject(subject == null || subject.length() == 0 ? getDefaultSubject() : subject);
        String body = AppPreferences.getProperty(getBodyKey());
        if (body != null) {
            editor.setBody(body);
        }
    }

    @Override
    protected String getActionCommand() {
        if (target == null || (target instanceof List && ((List) target).isEmpty())) {
            if (!allowsEmptySelection()) {
                return "Es wurde niemand ausgewählt.";
            }
        } else {
            String error = validateTarget(target);
            if (error != null) {
                return error;
            }
        }
        return editor == null ? null : editor.checkInput();
    }

    /**
     * Fills the mail action from the form (sender, subject, text, attachment) and keeps subject and text for
     * the next use. Subclasses add the recipients to the returned action.
     */
    @Override
    public BackgroundTask getPanel() {
        MailAction action = createMailAction();
        if (editor == null) {
            return action;
        }
        action.reset();
        action.from = MailEditorPanel.getSenderAddress();
        String subject = editor.subjectField.getText();
        String body = editor.bodyArea.getText();
        action.setSubject(subject);
        action.setBody(body);
        action.setAttachment(editor.getAttachmentFile());
        AppPreferences.set(getSubjectKey(), subject);
        AppPreferences.set(getBodyKey(), body);
        if (logger.isDebugEnabled()) {
            logger.debug("mail prepared: " + getDialogId());
        }
        return action;
    }

    /**
     * Shows the items with the message and the question; true when there are none or the user
     * agrees.
     */
    public static boolean confirmWithList(String message, String question, List items) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
        panel.add(new JLabel(message));
        panel.add(new JScrollPane(new JList(items.toArray())));
        panel.add(new JLabel(question));
        return JOptionPane.showConfirmDialog(AppFrames.getMainFrame(), panel, Messages.getDefaultMessage("actiondialogbase.ti.invalid.addresses"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
