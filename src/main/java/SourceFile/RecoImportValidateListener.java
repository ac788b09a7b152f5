/*
 * Runs the view's import validator through ActionRunner.execute when its control fires, unlike the
 * import launcher, which uses queueAction.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecoImportValidateListener implements ActionListener { 
	
	private RecoImportView view;
	
	RecoImportValidateListener(RecoImportView view_){
		view = view_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
        ActionRunner.execute(view.importValidator);
	}

}
