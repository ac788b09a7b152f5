/*
 * Survey status table with online features switched off, so the parent builds only the
 * paper-related columns.
 */
package SourceFile;

import java.util.Collection;

public final class BasicSurveyStatusTableModel extends SurveyStatusTableModel {

	public BasicSurveyStatusTableModel(Collection surveys) {
		super(surveys);
	}

	protected final boolean isOnlineEnabled() {
		return false;
	}
}
