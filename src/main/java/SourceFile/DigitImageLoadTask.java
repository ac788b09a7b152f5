/*
 * Loads the recognized-page data stored in one file, finds and loads the matching scanned image as
 * a bitmap and, when the page holds recognition data, builds digit images from that bitmap. The
 * file field must be set before execute runs, and the verification task reassigns it for each
 * file. Read and image failures become CatalogException with localized messages. The task passes
 * itself as progress listener, so image loading and digit extraction report through its
 * fireProgress callbacks.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class DigitImageLoadTask extends BackgroundTask implements ProgressListener {

	@NonNls
	private static final Logger log = Logger.getLogger(DigitImageLoadTask.class);
	/**
	 * Package-private so another task in this package can set the page file before each execute
	 * call; it must be non-null when execute runs.
	 */
	File file;

	@Override
	@SneakyThrows
	public void execute() {
		this.fireProgress(5, "", Messages.getDefaultMessage("reco.pr.opening.image"));
		ScanFolders f = AppContext.getScanFolders();
		AbstractRecognizedPage page;
		try {
			// An InvalidClassException is reported as an incompatible file, with its own message,
			// separately from other read or class-lookup failures.
			page = Bounds.readPage(this.file);
		} catch (InvalidClassException e) {
			log.error("Incompatible rec file: " + this.file);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.incompatible.rec", this.file));
		}
		catch (ClassNotFoundException | IOException e) {
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.load.rec", this.file, e.getMessage()));
		}
		File image = f.findImageFor(this.file);
		ImageFileBitmap bitmap;

		try {
			// Stays null when no image properties are available or getDpi rejects the resolution,
			// so the bitmap gets no dpi value.
			Integer xyDpi = null;
			// Resolution checks are skipped here (second argument true), so a low or high
			// resolution does not stop the image from loading.
			ImageInfoProvider ip = ImageInfoProvider.create(image, true, false);
			ImageProperties ib = ip.getInfo();
			if (ib != null) {
				xyDpi = ib.getDpi();
			}
			bitmap = new ImageFileBitmap(image.getAbsolutePath(), 5, 35, xyDpi, this);
		} catch (NotMonochromeException e) {
			log.error("not monochrome " + image);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.not.monochrome.specific.tiff", image.getName()));
		} catch (ImageLoadException e) {
			log.error("Could not load image file " + image);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.read.specific.image", image.getName()));
		}

		String name = FileChooserField.getNameWithoutExtension(image);

		// Digit images are only created when the page carries recognition data; otherwise the task
		// ends once the bitmap is loaded.
		if (page.isRecoPageData())
			page.getRecoPageData().createDigitImages(bitmap, this, name);
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.digits.loading");
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	@Override
	public void fireProgressFromLoadedImage(int i) {
		fireProgress(i, "", Messages.getDefaultMessage("reco.pr.loading.image"));
	}

	@Override
	public void fireProgressFromRecoData(int i) {
		fireProgress(i, Messages.getDefaultMessage("reco.ti.digits.loading"), Messages.getDefaultMessage("reco.ti.digits.load.one"));
	}

	@Override
	public void fireProgressFromDigitReco(int i) {
		fireProgress(i, Messages.getDefaultMessage("reco.ti.digits.loading"), Messages.getDefaultMessage("reco.ti.digits.load.one"));
	}

	@Override
	public void fireProgressFromCalibrationReco(int i, String d) {
		fireProgress(i, Messages.getDefaultMessage("reco.pr.analysing.calibration"), d);
	}
}
