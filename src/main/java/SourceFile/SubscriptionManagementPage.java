/*
 * Table view for listing, editing and deleting the subscriptions of the current evaluation. The
 * table model, the editor panel and the action list are created on first use and then reused, and
 * reloadData fills the model from the subscription service. commitValue pushes a chosen
 * subscription into the editor. loadValue reads the editor's email and raw id back and, when
 * either differs, updates the stored subscription and swaps in a new row object.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SubscriptionManagementPage extends AbstractTableView {

	private static final Logger logger = Logger
			.getLogger(SubscriptionManagementPage.class);

	/** The subscription selected in the table, or null. */
	public final Object getSelectedItem() {
		return getValue();
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		if (editor == null)
			editor = new SubscriptionPanel();
		return editor;
	}

	@Override
	protected final List getViewList() {
		return null;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (detailModel == null)
			detailModel = new SubscriptionTableModel();
		return detailModel;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

	@Override
	public final void reloadData() {
		// Needs getTableModel to have run first, since detailModel is only created there.
		this.detailModel.subscriptions = SubscriptionService
				.listSubscriptions(AppContext.getCurrentEvaluation());
	}

	@Override
	protected final String getTitle() {
		return "Abonnements verwalten";
	}

	@Override
	public final String getId() {
		return "Abonnements";
	}

	@Override
	public final String getDescription() {
		return "Bestehende Abonnements ändern und löschen";
	}

	@Override
	public final void reset() {
		refreshTable();
		super.reset();

	}

	@Override
	final List getSingleActions() {
		// Built on the first call and then returned unchanged: one delete action bound to this
		// page.
		if (items == null) {
			items = new ArrayList(1);
			items.add(new ActionWrapper(new DeleteSubscriptionAction(this)));
		}
		return items;
	}

	private List items;
	private SubscriptionPanel editor;
	private SubscriptionTableModel detailModel;

	@Override
	public final void commitValue(final Object newSubscription) {
		final Notification subscription = (Notification) newSubscription;
		this.editor.loadSubscription(subscription);
	}

	@Override
	public final void loadValue(final Object currSubscription) {
		final Notification curr = (Notification) currSubscription;
		final SubscriptionPanel editModel = editor;
		final String updatedEmail = editModel.emailField
				.getText();
		final Integer updatedMaxRaw = (Integer) editModel.rawIdField
				.getValue();
		Notification changed = null;
		// The email is compared with collation, so addresses the collation treats as equal count
		// as unchanged. A raw id change alone, say from 3 to 5, still triggers the update.
		if (!Messages.equalsCollated(
				curr.email, updatedEmail)
				|| !updatedMaxRaw.equals(curr.maxRaw)) {
			SubscriptionService.updateSubscription(curr.event,
					curr.email, updatedEmail, updatedMaxRaw);
			changed = new Notification(curr.event, updatedMaxRaw,
					updatedEmail);
		}
		if (changed != null) {
			SubscriptionTableModel m = detailModel;
			int currIdx;
			// The row is found by equals on the old subscription. If it is no longer listed, both
			// values are logged and the table is left as it was.
			if ((currIdx = m.subscriptions.indexOf(curr)) == -1) {
				logger.error(new StringBuilder("unknown curr: ").append(curr).toString());
				logger.error(new StringBuilder("changed: ").append(changed).toString());
			}
			else
				m.subscriptions.set(currIdx, changed);
		}
	}

}
