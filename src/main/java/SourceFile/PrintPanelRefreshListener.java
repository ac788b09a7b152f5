/*
 * Run when font registration finishes; refreshes the print settings panel of the runner's
 * preferences dialog.
 */
package SourceFile;

final class PrintPanelRefreshListener implements Executable {
	private FinishedTaskRunner runner;
	
	PrintPanelRefreshListener( FinishedTaskRunner r ){
		runner = r;
	}
	
    @Override
	public final void execute() {
        runner.preferences.printPanel.refresh6();
    }
}
