/*
 * Feeds an optional combo box with the event ids that ChoiceAnswerStore.findEventIdsPending
 * returns for the current AppContext, handed over through updateWidth, plus a custom entry "Alle"
 * whose value is null.
 */
package SourceFile;

import java.util.Collection;

public final class AllEntriesSelector extends AbstractOptionalComboBox {

	public AllEntriesSelector() {
		super(null);
	}

	@Override
	public final void refreshItems() {
		super.refreshItems();
	}

	@Override
	public final Collection updateWidth() {
		return ChoiceAnswerStore.findEventIdsPending(AppContext.getInstance());
	}

	@Override
	protected final boolean hasCustomEntry() {
		return true;
	}

	@Override
	protected final String getCustomText() {
		return "Alle";
	}

	@Override
	protected final Object getCustomValue() {
		return null;
	}
}
