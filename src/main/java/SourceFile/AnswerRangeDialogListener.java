/*
 * When the new-range dialog completes, takes its range, adds it to every ItemComboBox, selects it
 * in the owner's box, sets it on a loaded question and shows its database id.
 */
package SourceFile;

final class AnswerRangeDialogListener implements CompletionListener {
	private ScaledAnswerRangeEditor owner;

	AnswerRangeDialogListener(final ScaledAnswerRangeEditor pOwner) {
		owner = pOwner;
	}

	public final void refresh() {
		final AnswerRange range = owner.rangeDialog.getRange();
		ItemComboBox.addItemToAll(range);
		owner.answerRangeBox.selectItem(range);
		if (owner.item != null) {
			((ScaledQuestion2) owner.item).setRange(range);
		}
		String rangeId = String.valueOf(range.getDbId());
		// A range with a secondary shows both ids; for example, ids 12 and 13 give "12 / 13".
		if (range.secondary != null) {
			rangeId = rangeId + " / " + range.secondary.getDbId();
		}

		owner.rangeIdLabel.setText(rangeId);
	}
}
