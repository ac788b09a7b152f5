/*
 * Combo box listing the evaluations of one Subject, formatted by ResultRenderer. Each change,
 * reload or setSource call refreshes the items, which come from updateWidth. That method returns
 * all evaluations of the subject when detailed is set and getForArchiveState(false, ...)
 * otherwise. While no source is set, it returns an empty list.
 */
package SourceFile;

import java.util.Collection;
import java.util.Vector;

public final class ItemListModel extends AbstractOptionalComboBox {
	public static final TextDescriber RENDERER = new ResultRenderer();

	private Subject source;
	private boolean detailed = false;

	/**
	 * Liste der Auswertungen.
	 */
	public ItemListModel(boolean showPlaceholder, Refreshable changeListener) {
		super(changeListener);
		setSecondaryFormatter(RENDERER);
		resizeEnabled = true;
	}

	@Override
	public final void onChange() {
		refreshItems();
	}

	@Override
	public final void onReload() {
		refreshItems();
	}

	@Override
	protected final Collection updateWidth() {
		Vector result;
		if (source != null) {
			if (this.detailed) {
				result = Evaluation.getAllForSubject(this.source);
			}
			else {
				result = Evaluation.getForArchiveState(false, this.source);
			}
		}
		else {
			result = new Vector();
		}
		return result;
	}

	public final void setSource(Subject source) {
		this.source = source;
		refreshItems();
	}
}
