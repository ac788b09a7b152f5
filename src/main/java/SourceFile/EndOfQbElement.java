/*
 * Represents the hidden marker that closes a question block. Its display text is the parent's
 * end-of-block text, and it reports itself hidden, disabled, invisible, unselectable and a
 * container, with no block type. It has no question widget, so creating or setting one throws, and
 * copying it throws as well.
 */
package SourceFile;

import java.util.Collection;

import org.apache.log4j.Logger;

public class EndOfQbElement extends AbstractChoiceItem {

	static {
		Logger.getLogger(EndOfQbElement.class);
	}
	
	@Override
	public final String getDisplayText() {
		// Needs a parent; a detached marker throws instead of returning text.
		if (parent == null) {
			throw new IllegalArgumentException("Parent may not be null.");
		}
		return parent.getEndOfBlockText();
	}
	
	@Override
	public final String getDisplayName() {
		return getDisplayText();
	}

	public EndOfQbElement() {
		super(null, null);
	}
	
	@Override
	public final Question3 createWidget(QuestionBlock block, int position) {
		throw new UnsupportedOperationException("this does not represent a Frage");
	}
	
	@Override
	public final void setWidget(Question3 w) {
		throw new UnsupportedOperationException("this does not represent a Frage");
	}
	
	@Override
	public final BlockType getType() {
		return null;
	}
	
	@Override
	public final boolean isHidden() {
		return true;
	}
	
	@Override
	public final boolean acceptsMode(int mode) {
		return true;
	}

	@Override
	public final boolean canMarkChanged() {
		return false;
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final boolean getVisible() {
		return false;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final String getCatalogLabel() {
		// Returns an empty label here, whereas getLabelFor returns null.
		return "";
	}
	
	@Override
	public final String getLabelFor(Collection elements) {
		return null;
	}
	
	@Override
	public final boolean isContainer() {
		return true;
	}

	@Override
	public String toString() {
		return "EOQBElement for "+parent;
	}
    
	@Override
	public final Block copyWithParent(String suggestedHeading, AbstractQuestionBlock parent) {
        throw new UnsupportedOperationException("May not be duplicated.");
    }
    
}
