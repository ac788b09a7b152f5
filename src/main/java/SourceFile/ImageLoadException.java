package SourceFile;

/**
 * A checked exception for image read failures; DigitImageLoadTask turns it into a
 * CatalogException.
 */
public class ImageLoadException extends Exception {

	/** For subclasses whose type alone says what went wrong. */
	protected ImageLoadException() {
		super();
	}

	public ImageLoadException(String message) {
		super(message);
	}

	public ImageLoadException(Throwable cause) {
		super(cause);
	}
}
