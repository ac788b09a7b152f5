/*
 * Shows a single button that sends a notification through one GenericEmailDialog. The dialog is
 * created together with the panel and kept in a package-visible field. SendNotificationListener
 * reads that field on every click, so each send reuses the same dialog.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;

public final class NotificationPanel extends AbstractView {

	GenericEmailDialog notificationMail = new GenericEmailDialog();

	@Override
	protected final JComponent createContent() {
		TooltipButton sendNotification = UiFactory.createButton("Benachrichtigung versenden");
		sendNotification.addActionListener(new SendNotificationListener(this));

		// The lone button is placed in a ButtonPanel row sized by UiConstants.SHORT_ROW_SIZE.
		ButtonPanel buttonPanel = new ButtonPanel(new JButton[] { sendNotification },
				UiConstants.SHORT_ROW_SIZE);
		return buttonPanel.createPanel();
	}

	@Override
	protected final String getTitle() {
		return "Versand von Benachrichtigungen";
	}

	@Override
	public final String getId() {
		return "Benachrichtigungen";
	}

	@Override
	public final String getDescription() {
		return "Versand von Benachrichtigungen";
	}

	/**
	 * No data to reset or refresh; the page holds only the button.
	 */
	@Override
	public final void reset() {
		// only buttons, no database interaction
	}

	@Override
	public final void refresh() {
		// only buttons, no database interaction
	}

	@Override
	public final String getCategory() {
		return "verwalten";
	}
}
