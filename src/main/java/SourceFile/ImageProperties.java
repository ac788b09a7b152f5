/*
 * Holds what was read about a scanned image, with description carrying any error text. The full
 * constructor turns the value -1 into null for each numeric field, and getDpi only returns a dpi
 * that is flagged as known and lies strictly between 10 and 700.
 */
package SourceFile;

public final class ImageProperties {

	private Integer xDpi;
	private Integer yDpi;
	private Integer colorDepth;
	private Integer dpi;
	private Integer threshold;
	public CompressionType compression;
	public Boolean flag;
	String description;
	private boolean dpiKnown;

	public ImageProperties(int xDpi, int yDpi, int colorDepth, boolean dpiKnown, int dpi, int threshold, CompressionType compression, Boolean flag, String description) {
		this.dpiKnown = dpiKnown;
		this.xDpi = xDpi == -1 ? null: xDpi;
		this.yDpi = yDpi == -1 ? null: yDpi;
		this.colorDepth = colorDepth == -1 ? null: colorDepth;
		this.dpi = dpi == -1 ? null: dpi;
		this.threshold = threshold == -1 ? null: threshold;
		this.compression = compression;
		this.flag = flag;
		this.description = description;
	}

	public ImageProperties(String description) {
		this.description = description;
	}

	/**
	 * Unlike the full constructor, this one stores -1 as it is, though getDpi still rejects it
	 * because it is at most 10.
	 */
	public ImageProperties(boolean dpiKnown, int dpi, int threshold, String description) {
		this.dpiKnown = dpiKnown;
		this.dpi = dpi;
		this.threshold = threshold;
		this.description = description;
	}

	public final Integer getDpi() {
		// For example, 300 is returned, while 10, 700 or any value with dpiKnown false gives null.
		if (!this.dpiKnown || this.dpi == null || this.dpi <= 10 || this.dpi >= 700) {
			return null;
		} else return this.dpi;
	}
}
