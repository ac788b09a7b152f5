/*
 * Theme for the main window: both colors are EvaluationDocument's light background, and the size
 * is 1000 by 730, bounded by the screen and computed once when the class loads.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Dimension;

public final class ZensusWindowLayout extends ZensusIconProvider
{
	private static final Dimension WINDOW_SIZE = DialogUtils.getScreenBoundedSize(1000, 730);

	@Override
	public final Color getBackgroundColor() { return EvaluationDocument.LIGHT_BACKGROUND; }
	@Override
	public final Dimension getButtonSize() { return WINDOW_SIZE; }
	@Override
	public final Color getForegroundColor() { return EvaluationDocument.LIGHT_BACKGROUND; }
}
