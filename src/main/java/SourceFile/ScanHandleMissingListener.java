/*
 * Saves the state of the view's handle-missing checkbox as the scanHandleMissing flag of the
 * current evaluation on each refresh.
 */
package SourceFile;

final class ScanHandleMissingListener implements Refreshable {
	
	private RecoImportView view;
	
	ScanHandleMissingListener(RecoImportView view_){
		view = view_;
	}

	@Override
	public final void refresh7() {
        EvalProperty.setFlag("scanHandleMissing", AppContext.getCurrentEvaluation(), view.handleMissingBox.isSelected());
	}

}
