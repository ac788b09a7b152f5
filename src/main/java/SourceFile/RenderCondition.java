/*
 * Condition that is true when the course type at one fixed row has an empty display name per
 * Stuff.isEmpty; DisplayNameColumn uses it for gray rendering.
 */
package SourceFile;

import de.talvano.common.Stuff;

final class RenderCondition
		implements Condition {

	private int row;

	private DisplayNameColumn column;

	RenderCondition(DisplayNameColumn outer, int row) {
		this.column = outer;
		this.row = row;
	}

	@Override
	public final boolean evaluate() {
		return Stuff.isEmpty(column.owner.getItem(row).getDisplayName());
	}

}
