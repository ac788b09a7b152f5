/*
 * Table model over the subscriptions list, where each element is a Notification. It exposes four
 * columns: event number, event name, e-mail address and last raw id.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

final class SubscriptionTableModel extends ItemTableModelBase {

	private TableColumn2[] columns;

	/**
	 * Assigned from outside the class. While it is null, getRowCount returns 0, but getChildren
	 * returns null.
	 */
	ArrayList	   subscriptions;

	SubscriptionTableModel() {
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		// The columns are built on the first call and reused after that; their order in the array
		// is the column order.
		if (columns == null) {
			columns = new TableColumn2[] {
					new SubscriptionNumberColumn(this),
					new SubscriptionNameColumn(this),
					new EmailColumn(this),
					new LastRawIdColumn(this) };
		}
		return columns;
	}

	@Override
	public final String getModelName() {
		return "TableModelAbos";
	}

	final Notification getSubscription(int row) {
		// The cast assumes every list element is a Notification.
		return (Notification) subscriptions.get(row);
	}

	@Override
	public final int getRowCount() {
		if (subscriptions == null)
			return 0;
		return subscriptions.size();
	}

	@Override
	protected final List getChildren() {
		return subscriptions;
	}

	@Override
	public final Object getRowValue(int row) {
		return getSubscription(row);
	}

}
