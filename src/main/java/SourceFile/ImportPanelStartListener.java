/*
 * Connects the import button to its page: each click calls startImport, which queues a new
 * background import for the chosen folder.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportPanelStartListener implements ActionListener { 
	
	private ImportPanel page;
	
	ImportPanelStartListener(ImportPanel page_){
		page = page_;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		page.startImport();
       
	}

}
