/*
 * Base for choice items that carry a text label. The label is set once at construction with no
 * parent, toString returns it, and deleteStored removes the Question3 stored under this item's id
 * if one exists.
 */
package SourceFile;

import org.apache.log4j.Logger;

public abstract class AbstractChoiceItem extends Block {

	static {
		Logger.getLogger(AbstractChoiceItem.class);
	}

	private String			label;
	{
		label = null;
	}

	protected AbstractChoiceItem(Integer dbid, String text) {
		super(dbid, null);
		label = text;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public final void deleteStored() {
		if (getDbId() != null && Question3.exists(getDbId().intValue())) {
			Question3.findById(getDbId()).delete();
		}
	}

	@Override
	public final boolean isAnswerRange() {
		return true;
	}
}
