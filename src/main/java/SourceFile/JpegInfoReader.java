/*
 * Reads a JPEG's header densities once, in the constructor, and keeps the result as
 * ImageProperties. Unless resolution checks are skipped, a density below the minimum (300, or 450
 * in high-resolution mode) or above 700 produces localized error text, stored as the description.
 * A file that is not a JPEG gives properties holding only an error message, and a missing file
 * gives null.
 */
package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

class JpegInfoReader extends ImageInfoProvider {

	private static final Logger log = Logger.getLogger(JpegInfoReader.class);
	private File file;
	private boolean skipResolutionCheck;
	/**
	 * Raises the minimum resolution from 300 to 450.
	 */
	private boolean highRes;
	private ImageProperties info;

	protected JpegInfoReader(File image, boolean skipResolutionCheck, boolean default450Dpi) {
		this.file = image;
		this.skipResolutionCheck = skipResolutionCheck;
		this.highRes = default450Dpi;
		this.info = this.readInfo();
	}

	private ImageProperties readInfo() {
		FileInputStream stream = null;
		try {
			try {
				JpegReader reader = new JpegReader();
				stream = new FileInputStream(this.file);
				reader.input = stream;
				reader.output = null;
				reader.read();
				if (reader.status != JpegReader.STATUS_OK) {
					return new ImageProperties("Es wird nur das JPEG-Format unterst\u00fctzt.");
				} else {
					int xDpi = reader.xDensity;
					int yDpi = reader.yDensity;
					StringBuilder error = new StringBuilder();
					Integer lowResolution;
					if (!this.skipResolutionCheck) {
						int minResolution = 300;
						if (this.highRes)
							minResolution = 450;
						// Densities of 10 or less count as unknown and are never reported as low;
						// the bound is the minimum minus one, so at 300 the value 299 passes and
						// 298 fails.
						if (xDpi > 10 && xDpi < minResolution - 1 || yDpi > 10 && yDpi < minResolution - 1) {
							// Reports x, unless x passes the check above, in which case y is
							// reported.
							lowResolution = xDpi;
							if (!(xDpi > 10 && xDpi < minResolution - 1))
								lowResolution = yDpi;
							error.append(Messages.getDefaultMessage("imageprop.er.low.resolution", lowResolution));
							if (this.highRes)
								error.append(Messages.getDefaultMessage("imageprop.er.min.resolution.450dpi"));
							else error.append(Messages.getDefaultMessage("imageprop.er.min.resolution"));
						} else if (xDpi > 700 || yDpi > 700) {
							error.append(Messages.getDefaultMessage("imageprop.er.high.resolution", Math.max(xDpi, yDpi)));
						}
					}

					// Only the x density decides whether the dpi counts as known.
					boolean dpiKnown = xDpi > 10 && xDpi < 700;
					String description = null;
					if (error.length() > 0) {
						description = error.toString().trim();
					}

					// The x density becomes the dpi, which getDpi returns when dpiKnown holds.
					return new ImageProperties(dpiKnown, xDpi, yDpi, description);
				}
			} catch (FileNotFoundException e) {
				// A missing file is logged and gives null, so getInfo can return null; the digit
				// loader checks for that before reading the dpi.
				log.error("", e);
				return null;
			}
		} finally {
			// Closes the stream on every path, including the early returns above.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
	}

	@Override
	public final ImageProperties getInfo() {
		return this.info;
	}
}
