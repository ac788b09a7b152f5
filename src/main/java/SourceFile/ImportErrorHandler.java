/*
 * Handles a failed import by showing a generic aborted message, then resetting the view, clearing
 * cached data and refreshing the recognizer tab.
 */
package SourceFile;

final class ImportErrorHandler implements ErrorLogger {
	
	private RecoImportView view;
	
	ImportErrorHandler(RecoImportView view_){
		view = view_;
	}

	@Override
	public final void logError(String s, Throwable t) {
		// A DetailedException2 gets no extra message here; every other throwable does.
		if(!(t instanceof DetailedException2)) UiFactory.showErrorMessage(Messages.getDefaultMessage("klausrecoimportview.er.import.aborted"));
        view.onDirChosen();		
        AppContext.clearCaches();
        ((RecognizerTab) view.page).refreshState();
	}

}
