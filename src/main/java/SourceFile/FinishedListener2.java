package SourceFile;

final class FinishedListener2 implements Executable {
	private FinishedTaskRunner runner;
	
	FinishedListener2( FinishedTaskRunner r ){
		runner = r;
	}
	
    /**
     * Runs when font registration finishes; refreshes the dialog's config panel.
     */
    @Override
	public final void execute() {
        runner.preferences.printPanel.refresh6();
    }
}
