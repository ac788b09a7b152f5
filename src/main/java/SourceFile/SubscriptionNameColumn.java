package SourceFile;

final class SubscriptionNameColumn extends TableColumn2 {

	private SubscriptionTableModel model;

	SubscriptionNameColumn(SubscriptionTableModel model) {
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return "Name";
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		// Shows the name of the subscribed event, not one held by the subscription.
		return model.getSubscription(row).event.getName();
	}

}
