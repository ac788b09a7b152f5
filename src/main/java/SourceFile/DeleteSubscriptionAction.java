/*
 * Action that deletes the subscription currently selected on the subscription page, identified by
 * its event and e-mail address, and then reloads the page's table.
 */
package SourceFile;

final class DeleteSubscriptionAction extends ActionBase {

	private SubscriptionManagementPage	screen;

	DeleteSubscriptionAction(SubscriptionManagementPage screen) {
		this.screen = screen;
	}

	@Override
	public final String getName() {
		return "Abo löschen";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final void execute() {

		Notification sub = (Notification) screen.getSelectedItem();
		// With no selection the action does nothing, and the table is not refreshed either.
		if (sub == null)
			return;

		SubscriptionService.deleteSubscription(sub.event, sub.email);
		// The reload makes the deleted subscription disappear from the table.
		screen.refreshTable();

	}

	@Override
	public final String getCommandName() {
		return getName();
	}

	@Override
	public final String format2(Object context) {
		return null;
	}

}
