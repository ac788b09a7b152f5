package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h2>PreprocessingStartListener</h2>
 * Starts the preprocessing of the scan files.
 */
final class PreprocessingStartListener implements ActionListener {
	
	// the tab holding the selected options
	final PreprocessingTab tab;
	
	/**
	 * <h3>PreprocessingStartListener</h3>
	 * Prepairs the Start Button for execution.
	 * 
	 * @param tab The Preprocessing Tab.
	 */
	PreprocessingStartListener(PreprocessingTab tab) {
		this.tab = tab;
	}
	
	/**
	 * <h3>actionPerformed</h3>
	 * Execute the enabled preprocessing actions.
	 * 
	 * @param ae The button clicked event.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// what should be done
		List actions = new ArrayList();		
		// The order in the list is the order of processing: the multipage split comes before
		// halving.
		if ((tab.splitCheckBox != null) && (tab.splitCheckBox.isSelected()))
			actions.add(new SplitMultiPageTiff());
		if ((tab.twoOnOneCheckBox != null) && (tab.twoOnOneCheckBox.isSelected()))
			actions.add(new SplitImageInHalf());
		
		// With nothing selected, nothing is queued.
		if (actions.isEmpty()) return;
			
		// run the actions with the scanner preprocessor
		ScanPreprocessAction process = new ScanPreprocessAction();		
		File scanDir = AppContext.getScanFolders().getFolder(FolderType.INPUT);
		
		// Files are counted again at click time, since the folder may have changed since the
		// button was enabled.
		if (Stuff.countFiles(scanDir, Bounds.inputFilter) == 0) {
			UiFactory.showErrorMessage("Keine Eingabedateien vorhanden.");
			
			return;
		}
		process.scanDir = scanDir;
		process.setFinalDir(new File(scanDir, "preprocessed"));

		File archiveDir = new File(scanDir, "archived");
		// The archive folder must exist before queuing; if it cannot be created, the run is
		// aborted.
		if (!archiveDir.exists()) {
			if (!archiveDir.mkdirs()) {
				UiFactory.showErrorMessage("Konnte Archivverzeichnis nicht erstellen. Abgebrochen.");
				
				return;
			}
		}
		process.filePrefix = Stuff.nextFreeName(archiveDir, 3, 1);
		
		// Each run archives into its own folder, named by the next free prefix plus a timestamp.
		process.setArchiveDir(new File(archiveDir, process.filePrefix + "_" + Stuff.formatTimestamp(new Date())));
		// actions is created as an ArrayList above, so this cast holds.
		process.scans = (ArrayList) actions;
		process.setFinishedListener(new PreprocessingFinishedListener(this));
		
		// Processing runs later; the finished listener updates the tab afterwards.
		ActionRunner.queueAction(process);
	}
}
