/*
 * Read-only integer column that shows the maxRaw value of the subscription in each row, under the
 * title for the last raw id.
 */
package SourceFile;

final class LastRawIdColumn extends TableColumn2 {

	private SubscriptionTableModel model;

	LastRawIdColumn(SubscriptionTableModel model) {
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Letzte Raw-Id";
	}

	@Override
	public final Class getType() {
		return Integer.class;
	}

	@Override
	public final Object getValue(int row) {
		return model.getSubscription(row).maxRaw;
	}

}
