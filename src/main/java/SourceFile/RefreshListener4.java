package SourceFile;

final class RefreshListener4 implements Callback2 {

	private ManagementPanelBase panel;

	RefreshListener4(ManagementPanelBase panel) {
		this.panel = panel;
	}

	@Override
	public final void execute() {
		// Redraws the data and re-checks which buttons apply after an action has completed.
		panel.refreshData();
	}

}
