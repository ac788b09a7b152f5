/*
 * Reuses the linked-course tab but lists the current evaluation's unconfirmed links, so loading,
 * reloading and retracting all work on those courses.
 */
package SourceFile;

import java.util.List;

public final class LinkWithdrawPanel extends LinkRemovePanel {

	
	@Override
	final List createViewSwitcher() {
		return Course2.findUnconfirmedLinks(AppContext
					.getEvaluation());
	}

	@Override
	public final String getTabTitle() {
		return "Zurückziehen";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return "Verknüpfungswunsch zurückziehen";
	}
	
}
