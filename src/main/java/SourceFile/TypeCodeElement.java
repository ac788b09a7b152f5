package SourceFile;

/**
 * Splash frame variant with its version line at y = 33.
 */

public final class TypeCodeElement extends SplashFrame {

	public TypeCodeElement(String imageName) {
		super(imageName);
	}

	@Override
	public final int getVersionLineY() {
		// Vertical pixel position of the version line in the splash image.
		return 33;
	}

}
