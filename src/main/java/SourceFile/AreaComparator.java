/*
 * Orders RecognizedQuad objects by ascending corner-box area, height times width.
 */
package SourceFile;

import java.util.Comparator;

final class AreaComparator implements Comparator {
	private PageRecognitionTask outer;

	AreaComparator(PageRecognitionTask outer) {
		this.outer = outer;
	}

	public final int compare(final Object o1, final Object o2) {
		final RecognizedQuad rect1 = (RecognizedQuad) o1;
		final RecognizedQuad rect2 = (RecognizedQuad) o2;

		// The sign of the area difference decides; 4x5 against 3x3 gives 11.
		return rect1.getHeight()*rect1.getWidth() - rect2.getHeight()*rect2.getWidth();
	}
}
