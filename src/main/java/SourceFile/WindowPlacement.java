package SourceFile;

/**
 * Where a window is placed, or whether it is shown at all.
 */
public enum WindowPlacement
{
	/**
	 * Top placement.
	 */
	TOP,

	/**
	 * Bottom placement.
	 */
	BOTTOM,

	/**
	 * No placement.
	 */
	NONE,

	/**
	 * Create, but don't show window.
	 */
	CREATE_DONT_DISPLAY
}
