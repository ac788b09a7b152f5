package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * <h2>PreprocessingTab</h2>
 * Renders the screen where preprocessing of the scans takes place.
 */
public final class PreprocessingTab extends Tab {
	
	/**
	 * This is package-visible so PreprocessingStartListener can read the selection.
	 */
	BoundCheckBox splitCheckBox;
	
	/**
	 * This stays null when the two-on-one feature is disabled; every reader checks for null.
	 */
	BoundCheckBox twoOnOneCheckBox;
	
	private JButton startButton;
	
	/**
	 * <h3>getTitle</h3>
	 * @return Title of the Prepocessing Tab.
	 */
	@Override
	public final String getTitle() {
		return "Vorverarbeitung";
	}
	
	/**
	 * <h3>createContent</h3>
	 * 
	 * @return The Preprocessing Tab
	 */
	@Override
	public final JComponent createContent() {
		splitCheckBox = new BoundCheckBox("Multipage-TIFF-Datei aufteilen", null, false);
		splitCheckBox.addItemListener(new SplitCheckListener(this));

		if (Initializer.isFeatureEnabled(Feature.PAPERQUEST_TWO_ON_ONE)) {
			twoOnOneCheckBox = new BoundCheckBox("Zwei Fragebogenseiten auf einer DIN-A4-Seite", null, false);
			twoOnOneCheckBox.addItemListener(new TwoOnOneCheckListener(this));
		}
		
		startButton = UiFactory.createButton("Vorverarbeitung starten");
		startButton.addActionListener(new PreprocessingStartListener(this));
		
		JPanel ret = new JPanel(new MigLayout(
				new LC()
				.insetsAll("0")
				.wrapAfter(1), new AC().grow(100.0f).align("center")));
		

		
		ret.add(UiFactory.createLabel("Vorverarbeitung der Bilddateien", UiConstants.TITLE_FONT));
		ret.add(splitCheckBox);
		if (twoOnOneCheckBox != null)
			ret.add(twoOnOneCheckBox);
		ret.add(startButton);
		
		return ret;
	}

	/**
	 * <h3>getId</h3>
	 * The preprocessing tab identification string.
	 * @return Id of the preprocessing tab.
	 */
	@Override
	public final String getId() {
		return "Vorverarbeitung";
	}
	
	/**
	 * <h3>getHelpKey</h3>
	 * @return Context sensitive help key.
	 */
	@Override
	public final String getHelpKey() {
		return "reco_split";
	}

	/**
	 * <h3>getName6</h3>
	 * @return Name of the tab, could be something other than getTitle()
	 */
	@Override
	public final String getName6() {
		return null;
	}

	/**
	 * <h3>reset</h3>
	 * Restores the tab to a virgin state.
	 * 
	 */
	@Override
	public final void reset() {
		super.reset();
		// A reset re-derives the checkbox defaults, unlike the listener-driven updates.
		updateState(true);
	}

	/**
	 * <h3>updateState</h3>
	 * Recalculates the state of the tab. 
	 * 
	 * @param initialize Are we resetting the values or querying the amount of work?
	 */
	final void updateState(boolean initialize) {
		// get the state values from the cache
		File imageDir = AppContext.getScanFolders().getFolder(FolderType.IMAGE);
		File inputDir = AppContext.getScanFolders().getFolder(FolderType.INPUT);
		// This is false when no input folder is set.
		boolean usesImageDir = (inputDir != null) ? inputDir.equals(imageDir) : false;
		
		if (initialize) {
			// Both options start selected only when the input folder differs from the image
			// folder.
			splitCheckBox.setSelected(!usesImageDir);
			if (twoOnOneCheckBox != null) twoOnOneCheckBox.setSelected(!usesImageDir);
		}
		
		// Before createContent there is no button to update.
		if (startButton == null) return;

		int count = 0;
		// Files are counted only when at least one option is selected; otherwise the count stays 0
		// and the button is disabled.
		boolean enabled = (((twoOnOneCheckBox != null) && (twoOnOneCheckBox.isSelected()))
		                   || ((splitCheckBox != null) && (splitCheckBox.isSelected())));
				
		if (enabled)
			count = Stuff.countFiles(inputDir, Bounds.inputFilter);

		startButton.setEnabled(count > 0);
		// The tooltip explains a disabled button only when an option is selected but no input
		// files exist.
		if ((count == 0) && (enabled))
			startButton.setToolTipText("Keine Dateien zur Vorverarbeitung vorhanden.");
		else
			startButton.setToolTipText(null);		
	}

	/**
	 * <h3>refresh</h3>
	 * Updates the internal state and visual of the tab.
	 * 
	 */
	@Override
	public final void refresh() {
		// nothing to refresh, the state is updated in reset()
	}
	
	/**
	 * <h3>getInfoLines</h3>
	 * @return Count of the files that can be divided.
	 */
	@Override
	public final String[] getInfoLines() {
		// This reads the cached folder count and does not recount.
		return new String[] {AppContext.getScanFolders().getCount(FolderType.INPUT) + " aufteilbar"};
	}

}
