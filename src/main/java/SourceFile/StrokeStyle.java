/*
 * Stroke weight for drawing; BOLD maps to the canvas's bold stroke, and NORMAL to its normal
 * stroke.
 */
package SourceFile;

import java.awt.Stroke;

enum StrokeStyle
{
	NORMAL, BOLD;

	Stroke getStroke()
	{
		if (this == BOLD)
			return CheckboxColors.boldStroke;
		return CheckboxColors.normalStroke;
	}
}
