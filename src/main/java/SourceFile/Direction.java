package SourceFile;

enum Direction {

	/**
	 * Four sides. Declaration order fixes each constant's ordinal.
	 */
	ABOVE, BELOW, LEFT, RIGHT;

} // end of Direction
