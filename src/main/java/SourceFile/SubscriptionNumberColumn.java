package SourceFile;

final class SubscriptionNumberColumn extends TableColumn2 {

	private SubscriptionTableModel model;

	SubscriptionNumberColumn(SubscriptionTableModel model) {
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Nummer";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		// Shows the number of the subscribed event, not one held by the subscription.
		return model.getSubscription(row).event.getKvvId();
	}

}
