/*
 * Completion callback that re-runs refreshData on its management panel after an action finishes.
 */
package SourceFile;

final class ManagementPanelRefreshListener implements Callback2 {

	private ManagementPanelBase panel;

	ManagementPanelRefreshListener(ManagementPanelBase panel) {
		this.panel = panel;
	}

	@Override
	public final void execute() {
		panel.refreshData();
	}

}
