/*
 * Runs as a background task that writes a rescaled copy of the source image to the target file
 * through Bounds.scaleImage, reporting one progress step under a localized title. The public
 * fields scale, page, source and target must be set before execute. equals and hashCode compare
 * exactly these four, so two tasks for the same conversion are equal.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Convert Image to another size, for cached processing
 */
public class GenerateCachedPngTask extends BackgroundTask {
	private static final Logger log = Logger.getLogger(GenerateCachedPngTask.class);
	
	public double scale;
	public AbstractRecognizedPage page;
	public File target;
	public File source;
	
	private static final String title = Messages.getDefaultMessage("gencachedpng.ti.text");
	
	@Override
	public void execute() {
		try {
			fireProgress(20, title, Messages.getDefaultMessage("gencachedpng.load.image"));
			if (log.isDebugEnabled()) {
				log.debug("converting "+source.getAbsolutePath()+" to "+target.getAbsolutePath()+" at scale "+scale);
			}
			Bounds.scaleImage(source, target, scale, page);
		} catch (IOException e) {
			log.error("while scaling image", e);
		}
	}
	
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final GenerateCachedPngTask that = (GenerateCachedPngTask) o;

		if (Double.compare(that.scale, scale) != 0) return false;
		if (page != null ? !page.equals(that.page) : that.page != null) return false;
		if (target != null ? !target.equals(that.target) : that.target != null) return false;
		if (source != null ? !source.equals(that.source) : that.source != null) return false;

		return true;
	}

	public int hashCode() {
		int result;
		final long temp;
		// Zero of either sign hashes to 0; equal tasks still share a hash even though equals tells
		// -0.0 and +0.0 apart.
		temp = scale != +0.0d ? Double.doubleToLongBits(scale) : 0L;
		result = (int) (temp ^ (temp >>> 32));
		result = 31 * result + (page != null ? page.hashCode() : 0);
		result = 31 * result + (target != null ? target.hashCode() : 0);
		result = 31 * result + (source != null ? source.hashCode() : 0);
		return result;
	}
	
	@Override
	public String getName() {
		return title;
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
