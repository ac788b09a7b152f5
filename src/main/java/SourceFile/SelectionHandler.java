/*
 * Callbacks the page mouse handlers use to select answers, questions, fields or checkboxes and to
 * move corners or annotation editors.
 */
package SourceFile;

import java.awt.Point;
import java.awt.Rectangle;

public interface SelectionHandler
{
	void selectAnswer(String qId, Integer num, boolean forceAdd);

	void moveTo(Point transformed);

	void selectQuestion(String qId);

	void selectField(String qId, int i);

	void selectCheckbox(String qId, Integer k);

	void moveWithBounds(String qId, Point point, Rectangle rect);
}
