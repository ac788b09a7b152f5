package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Base of the mail dialogs: an optional intro, the mail form (recipients, subject, text) and the
 * options of the subclass. On OK the subclass's mail action is filled from the form and returned
 * as the task to run; its protocol is shown when it has run.
 */
public abstract class MailDialog extends ActionDialog implements ActionHost
{
	private static final Logger logger = Logger.getLogger(MailDialog.class);

	/** The form of this dialog; created with the content. */
	protected MailEditor mailEditor;

	/** What the dialog works on (courses, lecturers, files ...), handed over before showing. */
	protected Object target;

	private final JLabel intro;

	private boolean contentBuilt;

	protected MailDialog(String title)
	{
		this(title, null);
	}

	protected MailDialog(String title, JLabel intro)
	{
		super(title);
		this.intro = intro;
	}

	/** The mail action that sends the mail; created once by the subclass and reused. */
	public abstract MailAction getMailAction();

	public void setTarget(Object target)
	{
		this.target = target;
	}

	public Object getTarget()
	{
		return this.target;
	}

	/** Key under which subject and text of the last use are kept. */
	protected String getSettingsKey()
	{
		return getClass().getSimpleName();
	}

	protected String getDefaultSubject()
	{
		return getName();
	}

	/** The template the form starts from, or null to start from the text used last. */
	public MailTemplateRecord getCategory()
	{
		return null;
	}

	/** What the form starts from: the template if there is one, else the stored last text. */
	protected Object getMailContext()
	{
		final MailTemplateRecord template = getCategory();
		if (template != null)
		{
			return template;
		}
		return new MailEditorContext(getSettingsKey(), getDefaultSubject());
	}

	protected MailEditor createMailEditor()
	{
		return new SimpleMailEditor(getMailContext(), isRecipientEditable(), this, this);
	}

	/** Whether the user types the recipients; false when they come from the target. */
	boolean isRecipientEditable()
	{
		return false;
	}

	/** Whether the mail goes to freely typed addresses instead of the target's people. */
	protected boolean isGenericMail()
	{
		return false;
	}

	/** Whether the mail may be sent to several targets at once. */
	protected boolean isBatchAllowed()
	{
		return true;
	}

	boolean isExportable()
	{
		return true;
	}

	/** Whether the mail may be sent without an attachment. */
	boolean isAllowedWithoutFiles()
	{
		return true;
	}

	public boolean isVisibleInMenu()
	{
		return true;
	}

	public boolean isCancellable()
	{
		return true;
	}

	@Override
	public boolean hasCancelButton()
	{
		return isCancellable();
	}

	public String getDialogTitle()
	{
		return getTitle();
	}

	/** A line shown under the title, or null. */
	public String getSubtitle()
	{
		return null;
	}

	public String getTooltipText()
	{
		return getToolTip();
	}

	/** Checks the target; an error text, or null when it is fine. */
	public String check(Object input)
	{
		return null;
	}

	/** The message when nothing is selected to send to. */
	protected String getSelectionError()
	{
		return "Nichts ausgewählt.";
	}

	/** Checks the options of the subclass; an error text, or null. */
	public String validateInput()
	{
		return null;
	}

	/** Adds the options of the subclass below the mail form. */
	public void buildPanel(JPanel panel)
	{
	}

	/** Fills the form and the options before each showing. */
	public void loadData()
	{
		refreshContent();
	}

	public void refreshContent()
	{
		if (this.mailEditor != null)
		{
			this.mailEditor.refreshRecipients();
		}
	}

	@Override
	public JComponent createContent()
	{
		final JPanel panel = new JPanel(new MigLayout("fillx, wrap 1", "[grow,fill]"));
		if (this.intro != null)
		{
			panel.add(this.intro);
		}
		final String subtitle = getSubtitle();
		if (subtitle != null)
		{
			panel.add(new JLabel(subtitle));
		}
		this.mailEditor = createMailEditor();
		panel.add(this.mailEditor, new CC().growX());
		final JPanel options = new JPanel(new MigLayout("insets 0"));
		buildPanel(options);
		panel.add(options);
		return panel;
	}

	@Override
	protected void execute()
	{
		if (!this.contentBuilt)
		{
			this.contentBuilt = true;
			initDialog();
		}
		loadData();
	}

	@Override
	protected String getActionCommand()
	{
		String error = check(this.target);
		// A dialog that does not show the form (the test mail) sends without its subject and text.
		if (error == null && this.mailEditor != null && this.mailEditor.isShowing())
		{
			error = this.mailEditor.checkInput();
		}
		if (error == null)
		{
			error = validateInput();
		}
		return error;
	}

	/**
	 * Fills the mail action from the form: sender, subject, text, copy, attachment and, when the user
	 * types them, the recipients. The form's text is kept for the next use.
	 */
	@Override
	public BackgroundTask getPanel()
	{
		final MailAction action = getMailAction();
		// Afterwards the protocol of the mailing is shown, whether it ended well or with errors.
		action.setFinishedListener(new MailActionFinishedListener(this, action));
		action.setErrorListener(new ActionErrorHandler(this, action));
		if (this.mailEditor == null)
		{
			return action;
		}
		action.reset();
		action.from = MailEditorPanel.getSenderAddress();
		action.setSubject(this.mailEditor.subjectField.getText());
		action.setBody(this.mailEditor.bodyArea.getText());
		action.setCc(this.mailEditor.getCcText());
		final Attachment attachment = this.mailEditor.getAttachmentFile();
		if (attachment != null)
		{
			action.setAttachment(attachment);
		}
		if (isRecipientEditable())
		{
			action.addToAddresses(this.mailEditor.getRecipientArray());
		}
		this.mailEditor.saveText();
		logger.debug("mail prepared: " + getSettingsKey());
		return action;
	}

	/**
	 * Shows the items with the message and the question; true when there are none or the user
	 * agrees.
	 */
	protected final boolean confirmWithList(String message, String question, List items)
	{
		if (items == null || items.isEmpty())
		{
			return true;
		}
		final JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]"));
		panel.add(new JLabel(message));
		panel.add(new JScrollPane(new JList(items.toArray())));
		panel.add(new JLabel(question));
		return JOptionPane.showConfirmDialog(this, panel, getErrorTitle(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}
}
