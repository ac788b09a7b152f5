package SourceFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;

/**
 * Form for one e-mail: recipients (optional), CC (optional), subject, body and an attachment.
 * Subclasses name the variables that subject and body may use and check the body. The sender
 * comes from the preferences.
 */
public class MailEditorPanel extends JPanel {

    private static final Logger logger = Logger.getLogger(MailEditorPanel.class);

    /** Preference keys of the sender, as the preferences dialog writes them. */
    static final String SENDER_ADDRESS_KEY = "uz.betreuer.senderaddress";
    static final String SENDER_NAME_KEY = "uz.betreuer.sendername";

    /** A text field for addresses separated by commas, semicolons or blanks. */
    public static class RecipientField extends JTextField {
        public final String[] getAddresses() {
            List<String> result = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(getText(), ",; \t\n");
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
            return result.toArray(new String[result.size()]);
        }

        public final String[] getRecipientArray() {
            return getAddresses();
        }

        public final void setAddresses(String[] addresses) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; addresses != null && i < addresses.length; i++) {
                sb.append(i > 0 ? ", " : "").append(addresses[i]);
            }
            setText(sb.toString());
        }
    }

    public final RecipientField recipients;
    /** The same field, under the name the mail dialogs read it by. */
    public final RecipientField recipientList;
    public final JTextField subjectField = new JTextField(40);
    public final JTextArea bodyArea = new JTextArea(12, 40);
    protected JTextField ccField;
    private final JTextField attachmentField = new JTextField(30);
    private final JLabel hintLabel = new JLabel(" ");
    /** Re-checks the form every half second and shows the first problem below it. */
    public final Timer indicator;

    protected final boolean requireRecipientFields;
    protected final Object template;
    protected final Component owner;
    protected final ActionDialog parentDialog;

    /**
     * @param requireRecipientFields whether the form has a recipient field that must be filled
     * @param withCc whether a CC row is added (through addCcRow)
     * @param template a MailTemplateRecord whose subject and text fill the form, or null
     * @param compact whether the attachment row is left out
     * @param owner the window the form is shown in, parent of its file chooser
     * @param parentDialog the action dialog the form belongs to, or null
     */
    public MailEditorPanel(boolean requireRecipientFields, boolean withCc, Object template, boolean compact,
            Component owner, ActionDialog parentDialog) {
        super(new MigLayout("fillx", "[][grow,fill]"));
        this.requireRecipientFields = requireRecipientFields;
        this.template = template;
        this.owner = owner;
        this.parentDialog = parentDialog;
        this.recipients = new RecipientField();
        this.recipientList = recipients;
        if (requireRecipientFields) {
            add(new JLabel("An:"));
            add(recipients, new CC().wrap());
        }
        if (withCc) {
            addCcRow();
        }
        add(new JLabel("Betreff:"));
        add(subjectField, new CC().wrap());
        addHelp(getSubjectHelp());
        add(new JLabel("Text:"), new CC().alignY("top"));
        bodyArea.setLineWrap(true);
        bodyArea.setWrapStyleWord(true);
        add(new JScrollPane(bodyArea), new CC().grow().pushY().wrap());
        addHelp(getTextHelp());
        if (!compact) {
            JButton choose = new JButton("...");
            choose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chooseAttachment();
                }
            });
            add(new JLabel("Anhang:"));
            add(attachmentField, new CC().split(2));
            add(choose, new CC().growX(0).wrap());
        }
        add(hintLabel, new CC().spanX().wrap());
        if (template instanceof MailTemplateRecord) {
            // The template as edited for the evaluation, else its standard text.
            MailTemplateRecord record = (MailTemplateRecord) template;
            String subject = MailTemplate.getSubjectOf(record), content = MailTemplate.getContentOf(record);
            setSubject(subject.isEmpty() ? record.subject : subject);
            setBody(content.isEmpty() ? record.content : content);
        } else if (template instanceof MailEditorContext) {
            MailEditorContext context = (MailEditorContext) template;
            setSubject(context.getSubject());
            setBody(context.getBody());
        }
        indicator = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String error = isShowing() ? checkInput() : null;
                hintLabel.setText(error == null ? " " : error);
            }
        });
        indicator.start();
    }

    private void addHelp(String help) {
        if (help != null && help.length() > 0) {
            add(new JLabel(""));
            add(new JLabel(help.startsWith("<html>") ? help : "<html>" + help + "</html>"), new CC().wrap());
        }
    }

    private void chooseAttachment() {
        JFileChooser chooser = new JFileChooser();
        if (attachmentField.getText().length() > 0) {
            chooser.setSelectedFile(new File(attachmentField.getText()));
        }
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            attachmentField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** The CC row; subclasses may put other controls here. */
    protected void addCcRow() {
        ccField = new JTextField();
        add(new JLabel("CC:"));
        add(ccField, new CC().wrap());
    }

    /** Called when the recipients the form is used for have changed. */
    public void refreshRecipients() {
        revalidate();
        repaint();
    }

    public String getCcText() {
        return ccField == null ? "" : ccField.getText().trim();
    }

    /** Further text that is sent along with the body; none by default. */
    public String getExtraContent() {
        return "";
    }

    protected String getSubjectHelp() {
        return describeVariables(getSubjectVariables());
    }

    protected String getTextHelp() {
        return describeVariables(getTextVariables());
    }

    private static String describeVariables(List variables) {
        if (variables == null || variables.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("Variablen: ");
        for (Iterator it = variables.iterator(); it.hasNext();) {
            sb.append("$$").append(it.next()).append("$$").append(it.hasNext() ? ", " : "");
        }
        return sb.toString();
    }

    protected List getSubjectVariables() {
        return new ArrayList();
    }

    protected List getTextVariables() {
        return new ArrayList();
    }

    /** A problem of the body, or null; subclasses require their variables here. */
    protected String validateBody(String body) {
        return null;
    }

    /** The first problem of the form, or null when it can be sent. */
    public final String checkInput() {
        if (requireRecipientFields) {
            String[] addresses = recipients.getAddresses();
            if (addresses.length == 0) {
                return "Bitte geben Sie mindestens einen Empf\u00e4nger an.";
            }
            for (String address : addresses) {
                if (!Stuff.isValidEmail(address)) {
                    return "Ung\u00fcltige E-Mail-Adresse: " + address;
                }
            }
        }
        if (subjectField.getText().trim().length() == 0) {
            return "Bitte geben Sie einen Betreff ein.";
        }
        if (bodyArea.getText().trim().length() == 0) {
            return "Bitte geben Sie einen Text ein.";
        }
        String attachment = attachmentField.getText().trim();
        if (attachment.length() > 0 && !new File(attachment).isFile()) {
            return "Der Anhang " + attachment + " ist keine lesbare Datei.";
        }
        return validateBody(bodyArea.getText());
    }

    public final String validateInput() {
        return checkInput();
    }

    public final String getValidationError() {
        return checkInput();
    }

    public final void setSubject(String subject) {
        subjectField.setText(subject == null ? "" : subject);
    }

    public final void setBody(String body) {
        bodyArea.setText(body == null ? "" : body);
        bodyArea.setCaretPosition(0);
    }

    public final void setMailText(String body) {
        setBody(body);
    }

    public final void setRecipients(String[] addresses) {
        recipients.setAddresses(addresses);
    }

    public final String[] getRecipientArray() {
        return recipients.getAddresses();
    }

    /** The subject of the template the form started from, else the one typed. */
    public final String getSubjectTemplate() {
        return template instanceof MailTemplateRecord ? ((MailTemplateRecord) template).subject : subjectField.getText();
    }

    public final String getBodyTemplate() {
        return template instanceof MailTemplateRecord ? ((MailTemplateRecord) template).content : bodyArea.getText();
    }

    /** The chosen attachment, or null when none is given. */
    public final Attachment getAttachmentFile() {
        String path = attachmentField.getText().trim();
        return path.length() == 0 ? null : new Attachment(new File(path));
    }

    public static String getSenderAddress() {
        String address = AppPreferences.getString(SENDER_ADDRESS_KEY);
        return address == null ? "" : address.trim();
    }

    public static String getSenderName() {
        String name = AppPreferences.getString(SENDER_NAME_KEY);
        return name == null ? "" : name.trim();
    }

    /** Whether a valid sender address is set; otherwise says where to set it. */
    public static boolean checkSender() {
        if (Stuff.isValidEmail(getSenderAddress())) {
            return true;
        }
        logger.info("no valid sender address set");
        UiFactory.showErrorMessage("Bitte geben Sie in den Einstellungen eine g\u00fcltige Absenderadresse an.");
        return false;
    }
}
