package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;

/**
 * Reads the resolution and related properties of a scan image; create chooses the reader by file
 * type.
 */
public abstract class ImageInfoProvider {

	public static ImageInfoProvider create(File image, boolean skipResolutionCheck, boolean default450Dpi) {
		// files not matching the TIFF filter are read as JPEG when non-TIFF scans are enabled
		if (Initializer.isFeatureEnabled(Feature.NON_TIFF_SCANS) && !Bounds.tiffFilter.accept(image.getParentFile(), image.getName())) {
			return new JpegInfoReader(image, skipResolutionCheck, default450Dpi);
		} else {
			return new TiffInfoReader(image, skipResolutionCheck, default450Dpi);
		}
	}

	/**
	 * May return null, as JpegInfoReader does when the file is missing.
	 */
	public abstract ImageProperties getInfo();
}
