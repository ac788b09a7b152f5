/*
 * Runs recognition and decision for a single scanned page, then optionally saves the result.
 * execute fills in default deciders and attaches them to the page data. It finds and checks the
 * image file, loads it, and builds an image-to-PDF mapper. It then runs checkbox, free-text and
 * barcode analysis, followed by the state decision. A finally block always applies the filter and
 * writes the page, so setCurData has to be called before execute.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.AffineMapper;
import SourceFile.AppContext;
import SourceFile.AppException;
import SourceFile.MonoImage;
import SourceFile.CorrectionValue;
import SourceFile.Bounds;
import SourceFile.ImageChangedDialog;
import SourceFile.InstitutionLoadException;
import SourceFile.Messages;
import SourceFile.PageWriterTask;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoPageData;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public class DecideForOneQuestionnaire extends PageWriterTask {
	private static final Logger logger = Logger.getLogger(DecideForOneQuestionnaire.class);
	private File recFile;
	/**
	 * Page being processed; execute does nothing while it is null.
	 */
	protected AbstractRecognizedPage curData;
	protected RecoStateDecider stateDecider;
	protected NeedsCorrectionDecider needsCorrDecider;
	/**
	 * When false, execute never writes the page, even if a rec file is set.
	 */
	private boolean writeOut = true;
	
	/**
	 * Stays null unless the last run processed recognition data with cross-state counting enabled.
	 */
	private Map undecidedCount;

	@Override
	public void execute() {
		if(curData == null) return;
		// Cleared first so that a run which skips or fails never reports the count from an earlier
		// page.
		undecidedCount = null;
		// defaults
		if(stateDecider == null)
			stateDecider=new AdaptiveRecoStateDecider(false,CorrectionValue.VAL_CORR_ALWAYS);
		if(needsCorrDecider == null)
			needsCorrDecider = NeedsCorrectionDecider.getNewInstance();
		try{
			// Only recognition page data is analysed; any other page type goes straight to the
			// filter and write step in finally.
			if(curData.isRecoPageData()){
				RecoPageData recPd = curData.getRecoPageData();
				stateDecider.checkCanHandle(recPd);
				recPd.setRecoStateDecider(stateDecider);
				recPd.setNeedsCorrectionDecider(needsCorrDecider);

				String imageFileName = curData.getImageFileName();
				// An image file already set on the task takes precedence; the scan folders are
				// searched by name only when it is null.
				File imageFile = this.imageFile;
				//we make sure that the user is informed about the filename
				if(imageFileName == null || (imageFile == null && (imageFile = AppContext.getScanFolders().findImageByName(imageFileName)) == null))
					throw new AppException("Konnte Bilddatei für " + (recFile != null ? recFile.getName() : imageFileName) + " nicht finden.");
				
				// The page data must match the image file; otherwise the user sees the
				// changed-file dialog and the task stops.
				if(!curData.coversImage(imageFile)){
					ImageChangedDialog.showFileChanged(imageFile);
					throw new AppException("Konnte keine gültige Bilddatei für " + (recFile != null ? recFile.getName() : imageFileName) + " nicht finden.");
				}
				
				MonoImage body =null;
				body = MonoImage.load(imageFile,5,35,this);
				AffineMapper usedMapper;
				// For a rotated page, the PDF reference corners are passed diagonally swapped (BR,
				// BL, TR, BL become TL, TR, BL, BR), so image top-left maps to PDF bottom-right.
				if(recPd.isRotated()){
					usedMapper = new AffineMapper(recPd.getImageTL().toAwtPoint(),recPd.getImageTR().toAwtPoint(),recPd.getImageBL().toAwtPoint(),recPd.getImageBR().toAwtPoint(),recPd.getPdfRefBR(),recPd.getPdfRefBL(),recPd.getPdfRefTR(),recPd.getPdfRefTL());
				} else {
					usedMapper = new AffineMapper(recPd.getImageTL().toAwtPoint(),recPd.getImageTR().toAwtPoint(),recPd.getImageBL().toAwtPoint(),recPd.getImageBR().toAwtPoint(),recPd.getPdfRefTL(),recPd.getPdfRefTR(),recPd.getPdfRefBL(),recPd.getPdfRefBR());
				}
				double freeWeight = 0.0;

				int prog = 0;

				recPd.analyseCheckboxAndFreeTextQuestions(this,body,prog,freeWeight,usedMapper,null);

				recPd.analyseBarcodeQuestions(this,body,usedMapper,prog,freeWeight);

				recPd.handleRecoStateDecision(this,prog,4.800000000000001);
				// The decision has now been made, so the page is flagged as not needing another
				// one.
				recPd.setNeedsRecoStateDecision(false);
				if(AppContext.isCrossStateCountEnabled())
					this.undecidedCount = recPd.getCrossStateCount();
			}
		} finally {
			// Runs even when recognition threw, so the filter and the write also see a partly
			// processed page.
			if(recFilter != null)
				recFilter.process(curData);
			if(writeOut && recFile != null) {
				fireProgress(90,TITLE,Messages.getDefaultMessage("reco.pr.writing.results"));
				writePage(curData);
			}
		}
	}

	/**
	 * Turns an IOException into an AppException after logging it, and turns running out of memory
	 * into an InstitutionLoadException that reports the maximum heap in MB.
	 */
	protected void writePage(AbstractRecognizedPage rpd) {
		try {
			Bounds.write(recFile, rpd);
		} catch (IOException e) {
			logger.error("Exception", e);
			throw new AppException(Messages.getDefaultMessage("reco.er.could.not.write.file"), e);
		} catch(OutOfMemoryError oom) {
			throw new InstitutionLoadException(Messages.getDefaultMessage("reco.er.oom", new Object[]{Stuff.formatNumber(Main.getMaxMemoryMb())}));
		}
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.recognize.one.page");
	}

	/**
	 * A null recFile leaves the page unwritten, and also changes the missing-image message to use
	 * the image name.
	 */
	public void setCurData(File recFile, AbstractRecognizedPage curData) {
		this.recFile = recFile;
		this.curData = curData;
	}

	public void setRecoStateDecider(RecoStateDecider stateDecider) {
		this.stateDecider = stateDecider;
		
	}

	public void setNeedsCorrectionDecider(NeedsCorrectionDecider needsCorrDecider) {
		this.needsCorrDecider = needsCorrDecider;
	}

	public void setWriteOut(boolean writeOut) {
		this.writeOut=writeOut;		
	}

	public AbstractRecognizedPage getCurData() {
		return curData;
	}

	public Map getUndecidedCount() {
		return this.undecidedCount;
	}

}
