package SourceFile;

/**
 * Wird geworfen, falls ein Bild nicht monochrom ist.
 */

public final class NotMonochromeException
		extends ImageLoadException

{
	// kein Inhalt
}
