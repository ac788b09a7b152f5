package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Bottom panel that shows status messages and also provides a button
 * for accessing a history of error events.
 */
public final class StatusBar extends JPanel implements QuestionListener {
	static final Dimension DEFAULT_SIZE = new Dimension(500, 300);

	private JLabel label = UiFactory.createLabel("", UiConstants.BOLD_LARGE_FONT);
	private LinkedList messageQueue = new LinkedList();
	/**
	 * Keeps a list of all error messages that took place. Accessible through {@link ErrorHistoryDialog} which is opened when clicking on the
	 * ... in the bottom right corner.
	 */
	LinkedList<StatusMessage> errorQueue = new LinkedList();
	ErrorHistoryDialog historyAction = new ErrorHistoryDialog(this);

	private long lastShownTime;
	/**
	 * <code>true</code> when a tooltip is currently being shown. This is important for tooltips because they will be disabled when other message
	 * types become active.
	 */
	private boolean tooltipShowing;

	public StatusBar() {
		// set layout manager and insets
		setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
		label.setOpaque(false);
		setBackground(UiConstants.PANEL_BACKGROUND_COLOR);

		// assemble
		add(label, new CC().growX().pushX());
		TooltipButton historyButton = UiFactory.createButton("...");
		historyButton.setToolTipText(Messages.getDefaultMessage("mainscreen.errorhistory"));
		historyButton.addActionListener(new HistoryButtonListener(this));
		add(historyButton, new CC().tag("right"));

		MessageBus.addListener(this);
		// timer that refreshes this status bar regularly
		JobScheduler.schedule(new ScheduledJob(1, new StatusRefreshListener(this)));
	}

	@Override
	public final synchronized void onQuestionChanged(StatusMessage info) {
		if ((info.message == null || info.message.isEmpty())) return;
		// The check runs before adding one message, so the queue holds at most 6 entries.
		if (messageQueue.size() > 5) messageQueue.removeFirst();

		// do not add duplicates immediately after each other
		if (messageQueue.isEmpty() || !((StatusMessage) messageQueue.getLast()).equals(info)) {
			if (info.level == MessageType.TOOLTIP) {
				// tooltip is displayed regardless of active messages
				removeTooltips();
				// Queued at the front so it is the next message shown.
				messageQueue.addFirst(info);
			} else if (info.level == MessageType.TOOLTIP_OFF) {
				// Ends the tooltip lock in updateDisplay and drops queued tooltips.
				tooltipShowing = false;
				removeTooltips();
			} else {
				if (info.level == MessageType.ERROR) {
					// The error history has no size limit, unlike the display queue.
					errorQueue.add(info);
				}
				messageQueue.addLast(info);
			}
		}

		updateDisplay();
	}

	private synchronized void removeTooltips() {
		for (Iterator it = messageQueue.iterator(); it.hasNext();) {
			StatusMessage toolTipMessage = (StatusMessage) it.next();
			if (toolTipMessage.level == MessageType.TOOLTIP) {
				it.remove();
			}
		}
	}

	final synchronized void updateDisplay() {
		// the update display is called when a new message arrives or when it is called by a timer.
		// if a message was displayed too recently, do not display the next one.
		if (tooltipShowing || System.currentTimeMillis() - lastShownTime <= 3000) {
			return;
		}

		if (messageQueue.isEmpty()) {
			// 10 seconds after a message was displayed, return to default information
			if (System.currentTimeMillis() - lastShownTime > 10000) {
				applyColor(MessageType.INFO);
				label.setText(UiConstants.APP_TITLE);

				// disable timer until another message arrives
				lastShownTime = 0;
			}
			return;
		}

		// extract next message
		StatusMessage nextMessage = (StatusMessage) messageQueue.removeFirst();
		MessageType kind = nextMessage.level;
		applyColor(kind);

		String complete = Stuff.toPlainText(nextMessage.message);
		// Shows at most 100 characters of the plain text.
		label.setText(Stuff.abbreviate(complete, 100));

		if (kind == MessageType.TOOLTIP) {
			// tooltip does not affect display timer
			lastShownTime = 0;
			tooltipShowing = true;
		} else {
			lastShownTime = System.currentTimeMillis();
		}
	}

	private void applyColor(MessageType kind) {
		// Other kinds keep the current color.
		if (kind == MessageType.ERROR) {
			label.setForeground(UiConstants.ERROR_COLOR);
		} else if (kind == MessageType.INFO) {
			label.setForeground(UiConstants.DISABLED_COLOR);
		} else if (kind == MessageType.TOOLTIP) {
			label.setForeground(UiConstants.HIGHLIGHT_COLOR);
		}
	}
	
}
