package SourceFile;

/**
 * Keeps the selected row of the owner's table when the delegate refreshes the data.
 */
final class AnswerRangeSelectionRestorer implements Refreshable2 {
	
	/** we delegate the refresh to get the data updated */
	Refreshable2 delegate;

	private ItemTable owner;
 
	AnswerRangeSelectionRestorer(ItemTable owner) {
		this.owner = owner;
	}

	/** A refresh keeps the selection the same way; see notifyChanged. */
	@Override
	public final void refresh() {
		notifyChanged();
	}

	public final void notifyChanged() {
		// The row is read before the delegate refreshes, since the refresh can lose the selection;
		// -1 means there is nothing to restore.
		int row = -1;
			if(owner.current!=null){
				row = owner.current.table.getSelectedRow();
			}

		delegate.refresh();

		if (row != -1) {
				owner.current.table.getSelectionModel().setSelectionInterval(row, row);
		}
	}
}
