package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelListener;

/**
 * A language list panel that consists only of show-all and move up/down
 * actions
 */
public final class ReducedLanguageListPanel extends LanguageListPanel {

	public ReducedLanguageListPanel(final TableModelListener tableListener) {
		super(tableListener);
	}

	@Override
	protected final List getMultiActions() {
		List actions = new LinkedList();
		actions.add(new ActionWrapper(new ShowAllLanguagesAction(this)));
		actions.add(new ActionWrapper(new MoveUpAction(this)));
		// The null fills the slot where the full panel has the create action, so up and down keep
		// the same list positions.
		actions.add(null);
		actions.add(new ActionWrapper(new MoveDownAction(this)));
		return actions;
	}

	@Override
	protected final void commitValue(final Object o) {
		// always up-to-date
	}

	@Override
	protected final void loadValue(final Object source) {
		// always up-to-date
	}

}
