package SourceFile;

/**
 * A checked exception for image read failures; DigitImageLoadTask turns it into a
 * CatalogException.
 */
public class ImageLoadException extends Exception {

	public ImageLoadException(String message) {
		super(message);
	}

	public ImageLoadException(Throwable cause) {
		super(cause);
	}
}
