package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener2 implements ActionListener { 
	
	private RecoImportView view;
	
	RunActionListener2(RecoImportView view_){
		view = view_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
        // Each button press hands the view's import validator to ActionRunner.execute.
        ActionRunner.execute(view.importValidator);
	}

}
