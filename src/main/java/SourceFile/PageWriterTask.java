/*
 * Base for background tasks that write a recognized page to a file. writePage first runs the
 * optional filter on the page, then hands the page to Bounds.writePage with this task as progress
 * listener. An IOException becomes a CatalogException, and an OutOfMemoryError becomes an
 * exception whose message gives the maximum memory in megabytes. The progress callbacks send image
 * loading, mark recognition, digit recognition and calibration analysis to fireProgress, each with
 * its own title.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.Main;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public abstract class PageWriterTask extends BackgroundTask implements ProgressListener {

	@NonNls
	private final static Logger log = Logger.getLogger(PageWriterTask.class);
	protected final static String TITLE = Messages.getDefaultMessage("reco.ti.recognize");
	protected File imageFile;
	private String newFilePath = null;
	/**
	 * Optional; while it is null, pages are written without changes.
	 */
	protected PageFilter recFilter;

	@SneakyThrows
	protected File writePage(AbstractRecognizedPage page, File out) {
		try {
			try {
				if (recFilter != null) {
					recFilter.process(page);
				}

				// Returns the file that Bounds.writePage reports.
				return Bounds.writePage(page, out, this, 90, TITLE);

			} catch (IOException e) {
				log.error("Exception", e);
				throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.write.file"), e);
			}
		} catch (OutOfMemoryError e) {
			throw new DetailedException2(Messages.getDefaultMessage("reco.er.oom", Stuff.formatNumber(Main.getMaxMemoryMb())));
		}
	}

	public String getNewFilePath() {
		return this.newFilePath;
	}

	public void setRecFilter(PageFilter recFilter) {
		this.recFilter = recFilter;
	}

	public void setImageFile(File image) {
		this.imageFile = image;
	}

	public File getImageFile() {
		return imageFile;
	}

	@Override
	public void fireProgressFromLoadedImage(int progress) {
		fireProgress(progress, "", Messages.getDefaultMessage("reco.pr.loading.image"));
	}

	@Override
	public void fireProgressFromRecoData(int progress) {
		fireProgress(progress, TITLE, Messages.getDefaultMessage("reco.pr.recognizing.marks"));
	}

	@Override
	public void fireProgressFromDigitReco(int progress) {
		fireProgress(progress, Messages.getDefaultMessage("reco.ti.digits.recognizing"), Messages.getDefaultMessage("reco.ti.digits.recognize.one"));
	}

	@Override
	public void fireProgressFromCalibrationReco(int progress, String d) {
		fireProgress(progress, Messages.getDefaultMessage("reco.pr.analysing.calibration"), d);
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
