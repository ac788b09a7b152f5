package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartImportListener2 implements ActionListener { 
	
	private ImportPanel page;
	
	StartImportListener2(ImportPanel page_){
		page = page_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Imports from whichever directory is valid at the time of the click.
		page.startImport();
       
	}

}
