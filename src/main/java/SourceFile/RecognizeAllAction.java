/*
 * Handles the recognize button. It counts the pages in recognized folders other than ANALYSED,
 * ID_INVALID, IGNORED and CALIBRATION, opens the re-recognition dialog when that count is
 * positive, and otherwise starts recognition straight away.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecognizeAllAction implements ActionListener{
	
	private RecognitionView view;
	
    RecognizeAllAction(RecognitionView o){view=o;}
    
	 @Override
	 public final void actionPerformed(ActionEvent ev) {
	        int known=0;
	        final ScanFolders sf=AppContext.getScanFolders();
	        for (FolderType rtype:FolderType.values()) {
	        	if (rtype==FolderType.ANALYSED||
	        			rtype==FolderType.ID_INVALID||
	        			rtype==FolderType.IGNORED||
	        			rtype==FolderType.CALIBRATION) {
	        		// analyse und unused sind nicht interessant
	        		continue;
	        	}
	        	// Folder types of any other kind never add to the count.
	        	if (rtype.kind==FolderKind.REC) {
	        		known+=sf.getCount(rtype);
	        	}
	        }
	        if (known>0) {
	        	ActionRunner.execute(view.rerecognizeDialog);
	        } else {
	        	view.startRecognition();
	        }

	    } // end of actionPerformed

}
