package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Base of the dialogs that mail the items selected in a table: the selection becomes the recipient
 * list, the subclass supplies the mail form and the mail action. On OK the recipients and the form
 * are checked, the action is filled from the form and returned as the task to run. Subject and
 * text are kept per dialog id for the next use.
 */
public abstract class RecipientDialog extends BaseActionDialog2
{
	private static final Logger logger = Logger.getLogger(RecipientDialog.class);

	/** The recipients: the selection handed over before the dialog is shown. */
	protected Object recipientList;

	private MailEditorPanel editor;

	private boolean contentBuilt;

	protected RecipientDialog(String title)
	{
		super(title);
	}

	/** Text of the button that sends. */
	public abstract String getSendActionText();

	/** The mail form; created once with the content. */
	public abstract MailEditorPanel createSelectionPanel();

	/** The action that sends the mails. */
	public abstract MailAction getTableModel();

	/** Heading above the mail form. */
	public abstract String getMessageTitle();

	/** Whether the mail may go out without checking the recipients. */
	public abstract boolean canSkipRecipients();

	/** Key under which the dialog keeps subject and text. */
	public abstract String getDialogId();

	/** An error text when the recipients cannot be mailed, or null. */
	public abstract String validateRecipients(Object recipients);

	/** Takes over the selection before each showing and fills an empty form with the last text. */
	public void prepare()
	{
		recipientList = target;
		if (editor != null && editor.subjectField.getText().isEmpty() && editor.bodyArea.getText().isEmpty())
		{
			editor.setSubject(AppPreferences.getProperty(getPreferenceKey("subject")));
			editor.setBody(AppPreferences.getProperty(getPreferenceKey("body")));
		}
	}

	private String getPreferenceKey(String part)
	{
		return "mail." + getDialogId() + "." + part;
	}

	@Override
	public JComponent createContent()
	{
		final JPanel panel = new JPanel(new MigLayout("fillx, wrap 1", "[grow,fill]"));
		panel.add(new JLabel(getMessageTitle()));
		editor = createSelectionPanel();
		panel.add(editor, new CC().growX());
		return panel;
	}

	@Override
	protected void execute()
	{
		if (!contentBuilt)
		{
			contentBuilt = true;
			initDialog();
		}
		prepare();
	}

	@Override
	protected String getActionCommand()
	{
		String error = canSkipRecipients() ? null : validateRecipients(recipientList);
		if (error == null && editor != null)
		{
			error = editor.checkInput();
		}
		return error;
	}

	/**
	 * The mail action filled from the form: sender, subject, text and copy. The form's subject and
	 * text are kept for the next use.
	 */
	public BackgroundTask getModel()
	{
		final MailAction action = getTableModel();
		if (editor == null || action == null)
		{
			return action;
		}
		action.reset();
		action.from = MailEditorPanel.getSenderAddress();
		action.setSubject(editor.subjectField.getText());
		action.setBody(editor.bodyArea.getText());
		action.setCc(editor.getCcText());
		AppPreferences.setProperty(getPreferenceKey("subject"), editor.subjectField.getText(), false);
		AppPreferences.setProperty(getPreferenceKey("body"), editor.bodyArea.getText(), false);
		logger.debug("mail prepared: " + getDialogId());
		return action;
	}

	@Override
	public BackgroundTask getPanel()
	{
		return getModel();
	}

	@Override
	public String getErrorTitle()
	{
		return getMessageTitle();
	}

	@Override
	public String getCaption()
	{
		return getSendActionText();
	}
}
