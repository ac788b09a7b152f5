/*
 * Dialog for mailing a list of files, with an optional notes field and ticket field. The caller
 * passes subject, base directory, files, body and summary through setMailContent. execute then
 * fills the read-only file summary with paths relative to the base directory and prefills the
 * reply address. getPanel stores the address as a preference and configures the SendFileTask with
 * the entered extras. createContent builds the layout once and reuses it.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class SendFilesDialog extends ActionDialog
{
	private MigPanel panel;
	private CommentTextArea summaryArea;
	private CommentTextArea notesArea;

	private NumericTextField ticketField;
	private JLabel summaryLabel;
	TooltipButton openDirButton;
	private List files;
	private File baseDir;
	private String subject;

	private SendFileTask mailTask;
	private TextField2 addressField;
	private String body;
	private boolean includeNotes;
	private boolean includeTicket;

	/**
	 * Construct dialog.
	 *
	 * @param includeNotes
	 *            show a notes field?
	 * @param includeTicket
	 *            show a support ticket number field?
	 */
	public SendFilesDialog(final boolean includeNotes,
			final boolean includeTicket)
	{
		super(Messages.getLabel("reco.sendfiles.ti"));
		this.includeNotes = includeNotes;
		this.includeTicket = includeTicket;
		// The mail task exists from construction on, so each getPanel call reconfigures the same
		// task.
		this.mailTask = new SendFileTask();
		initDialog();
	}

	static
	{
		Logger.getLogger(SendFilesDialog.class);
	}

	/**
	 * Sets information to be shown and appended to the content.
	 *
	 * @param subject
	 *            mail subject
	 * @param basedir
	 *            the base dir, may be null
	 * @param files
	 *            the list of files to send
	 * @param body
	 *            mail body
	 * @param summary
	 *            custom summary, will be shortened by a utility function.
	 */
	public final void setMailContent(final String subject, final File basedir,
			final List files, final String body, String summary)
	{
		this.body = body;
		this.subject = subject;
		this.baseDir = basedir;
		// The tooltip carries the directory path for OpenDirListener; with no base directory the
		// tooltip is cleared and the button hidden.
		if (basedir != null)
		{
			this.openDirButton.setToolTipText(basedir.getAbsolutePath());
		}
		else
		{
			this.openDirButton.setToolTipText(null);
		}
		this.openDirButton.setVisible(basedir != null);
		this.files = files;
		// Sorts the caller's list in place, so the list must be mutable and its elements
		// comparable; File objects compare by path.
		Collections.sort(files);
		// Shorten summary text.
		if (summary != null)
		{
			// Shortened to 75 characters by the utility before display; a null summary hides the
			// label.
			summary = Stuff.abbreviate(summary, 75, true);
		}
		this.summaryLabel.setText(summary);
		this.summaryLabel.setVisible(summary != null);

		// Notes are cleared on each call, so text typed for an earlier send does not carry over.
		this.notesArea.setText(null);

		// pack resizes the window after the label and button visibility changes.
		pack();
	}

	@Override
	public final String getActionCommand()
	{
		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		String address;

		// A blank or whitespace-only entry becomes null, and that null goes to both the preference
		// and the mail task.
		if ((address = this.addressField.getText().trim()).isEmpty())
		{
			address = null;
		}
		AppPreferences.set("bugreport.mailaddress",
				address);

		// Extras are flat name and value pairs. Notes add "notes" and the trimmed text, and a
		// ticket number adds "rtno" and its trimmed value, so the list holds at most four entries.
		final List customvalues = new ArrayList(4);
		final String notes = this.notesArea.getText();
		if (this.includeNotes && !Stuff.isBlank(notes, true))
		{
			customvalues.add("notes");
			customvalues.add(notes.trim());
		}
		String rtno;
		// ticketField exists only when includeTicket was set, so the null check covers the dialog
		// without a ticket field.
		if (this.ticketField != null
				&& !Stuff.isBlank(rtno = this.ticketField.getText(), true))
		{
			customvalues.add("rtno");
			customvalues.add(rtno.trim());
		}
		this.mailTask.configure(this.subject, this.files, this.baseDir,
				this.body, address, Initializer.getVersionInfo(),
				customvalues);
		return this.mailTask;
	}

	@Override
	public String getName()
	{
		return Messages.getLabel("reco.sendfiles.ti");
	}

	@Override
	public final void execute()
	{
		final StringBuffer summary = new StringBuffer();
		for (final Iterator it = this.files.iterator(); it.hasNext();)
		{
			final File f = (File) it.next();
			String path = f.getAbsolutePath();
			if (this.baseDir != null)
			{
				// Pattern.quote makes the base path literal, and the following dot matches any
				// single character, here the separator. For base /data and file /data/a.txt, the
				// line becomes a.txt.
				path = path.replaceFirst(Pattern.quote(this.baseDir
						.getAbsolutePath())
						+ ".", "");
			}
			summary.append(path);
			summary.append("\n");
		}
		this.summaryArea.setText(summary.toString());

		String address;
		// Address order: the stored preference first, then the logged-in user's e-mail, and if
		// that is not a valid address, the uz.betreuer.senderaddress preference.
		if ((address = AppPreferences
				.getProperty("bugreport.mailaddress")) == null)
		{
			User u;

			if ((u = AppContext.getUser()) != null)
			{
				address = u.getEmail();
			}
			if (!Stuff.isValidEmail(address))
			{
				address = AppPreferences
						.getProperty("uz.betreuer.senderaddress");
			}
		}
		this.addressField.setText(address);
	}

	@Override
	public final String getErrorTitle()
	{
		return Messages.getLabel("reco.sendfiles.ti");
	}

	@Override
	public final JComponent createContent()
	{
		// Built only on the first call; later calls return the same panel and fields.
		if (this.panel == null)
		{
			final LC layOut = new LC();
			// hideMode(3) makes hidden components take no space, so the hidden summary label and
			// open button leave no gaps.
			layOut.hideMode(3);
			this.panel = new MigPanel(layOut);
			this.summaryLabel = UiFactory.createEmptyLabel();
			this.panel.add(this.summaryLabel, new CC().spanX().gapY("", "unrel")
					.wrap());
			this.addressField = UiFactory.createSquareField(40);
			// The notes area is created even when it is not shown, because setMailContent and
			// getPanel use it in every case.
			this.notesArea = UiFactory.createTextEditor(null);

			if (this.includeTicket)
			{
				this.ticketField = UiFactory.createSpacing(6);
				this.panel.add(UiFactory.createLabel(Messages
						.getLabel("reco.support.ticket.no")
						+ ":"), new CC().split(2).spanX());
				this.panel.add(this.ticketField, new CC().wrap());
			}
			if (this.includeNotes)
			{
				this.panel.add(UiFactory.createLabel(Messages
						.getLabel("reco.sendfile.it.notes")
						+ ":"), new CC().spanX().growX().gapY("unrel", "")
						.wrap());
				final JComponent scroller = UiFactory
						.createScrollPane((Component) this.notesArea);
				this.panel.add(scroller, new CC().spanX().grow().push().wrap());
			}
			this.panel.add(UiFactory.createLabel(Messages
					.getLabel("reco.senfile.it.email")
					+ ":"), new CC().spanX().gapY("unrel", "").growX().wrap());
			this.panel
					.add(this.addressField, new CC().spanX().growX().gapY("",
							"unrel"));

			this.panel.add(UiFactory.createLabel(Messages
					.getLabel("reco.sendfile.it.summary")
					+ ":"), new CC().spanX().wrap());

			this.summaryArea = UiFactory.createTextEditor(null);
			this.summaryArea.setEditable(false);
			final JComponent scroller = UiFactory
					.createScrollPane((Component) this.summaryArea);
			this.panel.add(scroller, new CC().spanX().grow().push().wrap());

			// setMailContent uses this button and the summary label, so it must be called after
			// createContent.
			this.openDirButton = UiFactory.createButton(Messages
					.getLabel("reco.sendfile.it.open.directory"));
			this.openDirButton.addActionListener(new OpenDirListener(this));
			this.panel.add(this.openDirButton, new CC().spanX().hideMode(3)
					.wrap());
		}

		return this.panel;
	}
}
