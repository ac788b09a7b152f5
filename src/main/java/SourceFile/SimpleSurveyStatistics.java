/*
 * Survey status model over the given events whose isOnlineEnabled always returns true.
 */
package SourceFile;

import java.util.Collection;

public final class SimpleSurveyStatistics
		extends SurveyStatusTableModel {

	public SimpleSurveyStatistics(Collection events) {
		super(events);
	}

	@Override
	protected final boolean isOnlineEnabled() {
		return true;
	}

}
