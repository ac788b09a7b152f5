/*
 * Language list variant for print preview. It swaps in a PlainLanguageTableModel through the
 * factory method that the base getTableModel calls on first use. It also replaces the action list
 * with preview creation, printing, regeneration and invalidation, dropping show-all and the move
 * actions.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelListener;

/**
 * A language list panel that has added some print preview capabilities
 */
public final class PreviewLanguageListPanel extends LanguageListPanel {

	public PreviewLanguageListPanel(final TableModelListener tableListener) {
		super(tableListener);
	}

	@Override
	protected final LanguageTableModel createViewSwitcher() {
		// Called by the inherited getTableModel only while model is still null, so it takes effect
		// once per panel.
		return new PlainLanguageTableModel();
	}

	@Override
	protected final List getMultiActions() {
		List actions = new LinkedList();
		// PREVIEW mode here, while PreviewSheetsAction builds its job in REAL mode.
		actions.add(new CreateSheetsAction(this, GenerationMode.PREVIEW));
		actions.add(new PreviewSheetsAction(this));
		actions.add(new RegenerateSheetsAction(this));
        actions.add(new InvalidateSheetsAction(this));
		return actions;
	}

	@Override
	protected final void commitValue(final Object o) {
		// none
	}

	@Override
	protected final void loadValue(final Object source) {
		// none
	}
}
