/*
 * Shows the queued status messages in a read-only text area, plus a row with the log file path and
 * a button that opens its folder. That row appears only when AppFrames.logFile is set.
 * createContent builds the area and the log row. Each call to beforeShow drains
 * StatusBar.errorQueue into the area as timestamped lines and then empties the queue, so every
 * queued message is shown once and stays visible on later openings. logArea is assigned only in
 * createContent, so beforeShow depends on the content having been built first.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;
import java.io.File;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Show the last errors, warnings or messages
 */
final class ErrorHistoryDialog extends ZensusDialog {

	/**
	 * Only ever appended to, never reset, so entries from earlier openings of the dialog remain
	 * above the new ones.
	 */
	private JTextArea logArea;

	private StatusBar history;

	public ErrorHistoryDialog(final StatusBar history) {
		super(Messages.getDefaultMessage("mainscreen.errorhistory"));
		this.history = history;
		buildLayout();
	}

	@Override
	public final String getDialogTitle() {
		return Messages.getDefaultMessage("mainscreen.errorhistory");
	}

	@Override
	public final boolean validate3() {
		return true;
	}

	@Override
	public final boolean hasCancelButton() {
		return false;
	}

	@Override
	public final JComponent createContent() {
		logArea = new JTextArea();
		logArea.setEditable(false);
		logArea.setWrapStyleWord(true);
		logArea.setLineWrap(true);

		final JScrollPane pane = UiFactory.createScrollPane(logArea);
		// The same size is used as both preferred and minimum, so the layout cannot shrink the log
		// view below the status bar's default size.
		final Dimension d = StatusBar.DEFAULT_SIZE;
		pane.setPreferredSize(d);
		pane.setMinimumSize(d);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		final MigPanel content = new MigPanel(new LC().fill().wrapAfter(1));
		content.add(pane, new CC().grow().push());
		final File log = AppFrames.logFile;
		// Without a known log file the dialog holds only the scroll pane.
		if(log != null) {
			final String dir = log.getParentFile().getAbsolutePath();
			final TooltipButton button =
					UiFactory.createButton(Messages.getDefaultMessage("history.open.logdir"));
			button.addActionListener(new OpenLogDirListener(this, dir));
			final String absolutePath = log.getAbsolutePath();
			// The label shows the path returned by Stuff.shortenPath; the full path goes into the
			// tooltip only when that result is shorter than the original.
			final String s = Stuff.shortenPath(absolutePath, 100, File.separator);
			final JLabel logLabel = UiFactory.createLabel(Messages.getDefaultMessage("history.logfile", new Object[] {s}));
			// toggle on tooltip if shortened
			if(absolutePath.length() > s.length()) {
				logLabel.setToolTipText(absolutePath);
			}
			// split(2) keeps the label and button in one cell of the single-column layout, and the
			// right tag pushes the button to the far side.
			content.add(logLabel, new CC().split(2));
			content.add(button, new CC().tag("right"));
		}
		return content;
	}

	@Override
	public final void beforeShow() {
		final StringBuilder sb = new StringBuilder();
		for(StatusMessage m : history.errorQueue) {
			final String timeStamp = Stuff.formatDateTime(new Date(m.timestamp));
			// Produces lines such as "<formatted date> [level] | message text".
			sb.append(timeStamp).append(" [").append(m.level).append("] | ").append(m.message);
			sb.append("\n");
		}
		// The queue is cleared only after it has been copied, so the next opening appends only
		// messages queued since then.
		history.errorQueue.clear();
		logArea.append(sb.toString());
	}
}
