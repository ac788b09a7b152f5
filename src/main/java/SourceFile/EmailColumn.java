/*
 * Read-only string column that shows the e-mail address of the subscription in each row of the
 * subscription table model.
 */
package SourceFile;

final class EmailColumn extends TableColumn2 {

	private SubscriptionTableModel model;

	EmailColumn(SubscriptionTableModel model) {
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "E-Mail";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		return model.getSubscription(row).email;
	}

}
