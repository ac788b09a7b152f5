/*
 * A LoggingPage variant with column sorting switched on, no edit model and no single-selection
 * actions.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class BlankDataPage extends LoggingPage {
	protected final boolean isSortingEnabled() {
		return true;
	}

	public final AbstractModelEditor getEditModel() {
		return null;
	}

	final List getSingleActions() {
		return null;
	}

	static {
		Logger.getLogger(BlankDataPage.class);
	}
}
