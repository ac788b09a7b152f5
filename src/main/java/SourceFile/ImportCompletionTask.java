/*
 * Runs after an import: it first lets the view react through onDirChosen, then shows the
 * superclass summary, which clears caches and refreshes the page.
 */
package SourceFile;

final class ImportCompletionTask extends ImportSummaryReport {
	
	private RecoImportView view;
	
	ImportCompletionTask(RecoImportView view_, ModulePage task_, AnalyzeManyAction stats_){
		super(task_, stats_);
		
		view = view_;
	}

	@Override
	public final void execute() {
        view.onDirChosen();	
		
		super.execute();
	}

}
