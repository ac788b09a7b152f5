/*
 * Acts as the fixed container block, headed "Indikatoren", under which a question catalog's
 * indicators sit. It cannot be marked changed, has no block type, keeps nothing to delete from
 * storage, and refuses to be copied. It accepts only modes that have bit 0x400 set.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * The folder holding the indicators of a question catalog.
 */
public class IndicatorFolder extends AbstractQuestionBlock {

	private static final Logger LOGGER = Logger.getLogger(IndicatorFolder.class);
	
	private QuestionCatalog catalog;

	public IndicatorFolder(QuestionCatalog catalog) {
		super(null, catalog.language, "Indikatoren");
		this.catalog = catalog;
		initHeading();
	}

	@Override
	public final QuestionCatalog getCatalog() {
		return catalog;
	}

	@Override
	public final boolean canMarkChanged() {
		return false;
	}

	@Override
	public final boolean isContainer() {
		return true;
	}

	@Override
	public final BlockType getType() {
		return null;
	}
	
	@Override
	public final void deleteStored() {
	}

	@Override
	public final int getColumnRatio() {
		return 0;
	}

	@Override
	public final boolean acceptsMode(int mode) {
		if ((mode & 0x400) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public final String getEndOfBlockText() {
		// One element is left out of the count; for example, 4 elements give "<3 Indikatoren im
		// Katalog …>". Any count of 1 or less, including 0, uses the singular text.
		int count = elements.size() - 1;
		if (count > 1) {
			return "<" + count + " Indikatoren im Katalog " + catalog.getDisplayText() + ">";
		} else {
			return "<Ein Indikator im Katalog " + catalog.getDisplayText() + ">";
		}
	}

	@Override
	public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
		throw new UnsupportedOperationException("Not duplicatable");
	}
}
