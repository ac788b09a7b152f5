/*
 * Import page that lets the user pick a folder of PDF forms and imports them in the background.
 * createContent builds on the scan directory view and adds a status label, a hint and a bold
 * import button. It also wraps the directory input's listener so that each folder choice updates
 * the PDF count. The button calls startImport, which queues an ImportPdfFormsAction for the folder
 * that is currently valid.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ImportPanel extends ScanDirView {
	
	static {
		Logger.getLogger(ImportPanel.class);
	}
	
	private TooltipButton importButton;
	
	public ImportPanel(AlternateRecognizerTab f_) {
		super(f_);
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausrecoimportview.import");
	}

	public final @Override JComponent createContent() {
		final JComponent scanDirView = super.createContent();

		// One centred column with no insets, so the option rows stack under the directory chooser.
		ScrollableMigPanel optionsPanel = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0"), new AC().grow(100).align("center"));
		importButton = UiFactory.createSizedButton(Messages.getDefaultMessage("klausrecoimportview.import"));
		importButton.setFont(UiConstants.BOLD_TEXT_FONT);
		importButton.addActionListener(new ImportPanelStartListener(this));
		// Starts empty; ImportStatusListener fills it with the PDF count after each folder choice.
		JLabel statusLabel = DialogUtils.addCenteredLabel(optionsPanel, "", true);
		
        // the input's previous listener is kept and called after the PDF count has been shown
        scanDirInput.actionListener = new ImportStatusListener(this, statusLabel, scanDirInput.actionListener);
        
        DialogUtils.addAlignedLabel(optionsPanel, Messages.getDefaultMessage("klausrecoimportview.start.import"), true);
        
        optionsPanel.add(importButton, new CC().gapY("rel", "30px"));
		
        // Spans the whole row of the parent layout and grows horizontally with it.
        scanDirView.add(optionsPanel, new CC().spanX().growX().pushX());
		
		return scanDirView;
	}
	
	/**
	 * Builds a fresh task on each click, so an earlier task keeps its own directory. getValidFile
	 * can return null when no valid folder has been chosen.
	 */
	protected final void startImport(){
		importTask = new ImportPdfFormsAction();
        importTask.directory = scanDirInput.getValidFile();
        ActionRunner.queueAction(importTask);
	}
	
	public final File getSourceDir(){
		return scanDirInput.getValidFile();
	}

	/** The folder the forms are imported from; see getSourceDir. */
	public final File getImportDir(){
		return getSourceDir();
	}

	private ImportPdfFormsAction importTask;

	protected final @Override String getHelpText() {
		return Messages.getDefaultMessage("klausrecoimportview.choose.dir.help.pdfform");
	}

	@Override
	public final String[] getStatusLines() {
		// Without a valid folder, the single status line is a localized prompt. Otherwise the line
		// counts the PDFs in the folder: 12 PDFs give "12 PDF-Dateien.".
		if(scanDirInput.getValidFile() == null){
			return new String[]{Messages.getDefaultMessage("klausgetresults.freetextscoring.source")};
		}
		else{
			int i = Stuff.countFiles(scanDirInput.getValidFile(), FileFilters.PDF_FILTER);
			return new String[]{i + " PDF-Dateien."};
		}
	}

	/**
	 * No extra reaction is needed here, because the status listener updates the count after each
	 * folder choice.
	 */
	@Override
	protected final void onDirChosen() {
		
	}
    
}
