/*
 * Dialog asking whether to download an available update. The content shows the release, the
 * formatted size, a fixed notice and any change entries as read-only HTML, and the centered button
 * row offers yes and no. The choice field starts at -1, validate3 sets it to 0 and accepts, and
 * closeDialog sets it to 1. The no button and the window close both reach closeDialog through
 * their listeners.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class UpdateAvailableDialog extends ZensusDialog
{

	public UpdateAvailableDialog(Frame frame, String release, int size, String changes[])
	{
		super("Update verf\374gbar", null);
		// -1 means neither confirmation nor closing has happened yet.
		choice = -1;
		this.release = release;
		this.size = size;
		this.changes = changes;
		addWindowListener(new UpdateWindowListener(this));
		buildLayout();
	}

	@Override
	public final JComponent createContent()
	{
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.Y_AXIS));
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<html>Release: ");
		stringbuffer.append(release);
		stringbuffer.append("<br>Gr&ouml;&szlig;e: ");
		stringbuffer.append(Stuff.formatSize(size));
		stringbuffer.append("<p>");
		stringbuffer.append(Messages.getDefaultMessage("updatedialog.nofurtherworking", new Object[0]));
		// A null array skips the heading, while an empty array still shows the heading with
		// nothing under it. Entries are appended without separators, so any line breaks must come
		// from their own markup.
		if (changes != null)
		{
			stringbuffer.append("<h2>Dieses Update enth\344lt folgende &Auml;nderungen:</h2>");
			String entries[];
			int i = (entries = changes).length;
			for (int j = 0; j < i; j++)
			{
				String s = entries[j];
				stringbuffer.append(s);
			}

		}
		stringbuffer.append("</html>");
		JTextPane jtextpane = new JTextPane();
		jtextpane.setContentType("text/html");
		jtextpane.setText(stringbuffer.toString());
		jtextpane.setFont(UiConstants.TEXT_FONT);
		// Not editable and not opaque, so the dialog background shows through behind the text.
		jtextpane.setEditable(false);
		jtextpane.setOpaque(false);
		JScrollPane jscrollpane = UiFactory.createScrollPane(jtextpane);
		jscrollpane.setBorder(UiFactory.createTitledBorder("Information zum Update"));
		jscrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jscrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The preferred size is fixed, and scroll bars appear as needed for longer text.
		jscrollpane.setPreferredSize(PANE_SIZE);
		JLabel jlabel = new JLabel("Wollen Sie das Update herunterladen?");
		jlabel.setFont(UiConstants.DEFAULT_FONT);
		jpanel.add(Box.createVerticalStrut(5));
		jpanel.add(jscrollpane);
		jpanel.add(Box.createVerticalStrut(5));
		jpanel.add(jlabel);
		jpanel.add(Box.createVerticalGlue());
		return jpanel;
	}

	@Override
	public final JComponent createButtonPanel()
	{
		ScrollableMigPanel scrollablemigpanel = new ScrollableMigPanel(new LC().alignX("center"));
		cancelButton = new JButton();
		cancelButton.setText("Nein");
		cancelButton.addActionListener(new UpdateCancelListener(this));
		okButton = new JButton();
		okButton.setText("Ja");
		okButton.addActionListener(new UpdateConfirmListener(this));
		// The two empty labels grow and push equally, keeping the yes and no buttons centered
		// between them.
		scrollablemigpanel.add(new JLabel(), (new CC()).growX().pushX());
		scrollablemigpanel.add(okButton, (new CC()).tag("yes"));
		scrollablemigpanel.add(cancelButton, (new CC()).tag("no"));
		scrollablemigpanel.add(new JLabel(), (new CC()).growX().pushX());
		return scrollablemigpanel;
	}

	@Override
	public final boolean validate3()
	{
		choice = 0;
		return true;
	}

	@Override
	public final void closeDialog()
	{
		// The choice is recorded before the base class closes the dialog.
		choice = 1;
		super.closeDialog();
	}

	@Override
	public final String getDialogTitle()
	{
		return "Update verf\374gbar";
	}

	@Override
	public final void beforeShow()
	{
	}

	private static final Dimension PANE_SIZE = new Dimension(600, 350);
	private String release;
	private int size;
	private String changes[];
	private int choice;


}
