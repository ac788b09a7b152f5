/*
 * Hover and drag handling for the page canvas. Hovering updates the question highlight and toggles
 * annotation visibility over the eye button, while dragging moves a selected corner or pans the
 * view. It shares the selection, pressPoint and dragPoint with the click listener, which records
 * the pan start on press.
 */
package SourceFile;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class PageMouseMotionListener implements MouseMotionListener
{
	PageMouseMotionListener(CheckboxColors canvas)
	{
		this.panel = canvas;
	}

	public final void mouseMoved(MouseEvent e)
	{
		if (this.panel.currentPage == null)
			return;

		Point p = e.getPoint();
		// Only the margins are removed, with no inverse transform, so p1 is in the same space as
		// the button bounds.
		Point p1 = new Point(p.x - this.panel.marginX, p.y - this.panel.marginY);

		boolean annotationModeWanted = CheckboxColors.containsPoint(this.panel.eyeButtonBounds, p1);

		if (this.panel.interactive)
		{
			final boolean buttonClicked = annotationModeWanted || CheckboxColors.containsPoint(this.panel.rightButtonBounds, p1) || CheckboxColors.containsPoint(this.panel.upButtonBounds, p1)
					|| CheckboxColors.containsPoint(this.panel.downButtonBounds, p1);
			Object[] newTarget;
			// Hovering the selected question, or any question while over a button, clears the
			// highlight.
			if ((newTarget = this.panel.findQuestionAt(p1, this.panel.selection)) != null && (buttonClicked || newTarget[0].equals(this.panel.selection)))
			{
				this.panel.highlightInfo = null;
				this.panel.scrollPane.repaint();
			}
			else if ((newTarget != null && this.panel.highlightInfo == null) || (newTarget == null && this.panel.highlightInfo != null)
					|| (newTarget != null && !newTarget[0].equals(this.panel.highlightInfo[0])))
			{
				// The highlight is replaced only when it appears, vanishes or moves to another
				// question id. The return skips the annotation toggle.
				this.panel.highlightInfo = newTarget;
				this.panel.scrollPane.repaint();
				return;
			}
		}

		// For zoomMode 18 or 21 on an interactive canvas, the annotation toggle is skipped.
		if (this.panel.interactive && (this.panel.zoomMode == 18 || this.panel.zoomMode == 21))
			return;

		// A toggle happens only on a change: over the eye button visibility goes to
		// NO_ANNOTATIONS, and away from it back to ALL_ANNOTATIONS. A QUESTION_FRAME state is
		// first switched to NO_ANNOTATIONS.
		if ((annotationModeWanted && this.panel.annotationVisibility == AnnotationVisibility.NO_ANNOTATIONS))
			return;
		if (!annotationModeWanted && this.panel.annotationVisibility == AnnotationVisibility.ALL_ANNOTATIONS)
			return;

		if (this.panel.annotationVisibility == AnnotationVisibility.NO_ANNOTATIONS)
			this.panel.annotationVisibility = AnnotationVisibility.ALL_ANNOTATIONS;
		else
			this.panel.annotationVisibility = AnnotationVisibility.NO_ANNOTATIONS;
		this.panel.scrollPane.repaint();
	}

	public final void mouseDragged(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		Point p = e.getPoint();
		if (panel.selection.equals("TL") || panel.selection.equals("TR") || panel.selection.equals("BL") || panel.selection.equals("BR"))
		{
			// Corner drags use the same page mapping as clicks and move the corner on every motion
			// event.
			panel.hoverPoint = new Point(p.x - panel.marginX, p.y - panel.marginY);
			panel.inverseTransform.transform(panel.hoverPoint, panel.mousePoint);
			panel.selectionHandler.moveTo(panel.mousePoint);
			panel.scrollPane.repaint();
			return;
		}
		// pan by drag
		if (panel.pressPoint != null)
		{
			Point nowScreen = e.getLocationOnScreen();
			// The offset is the press point minus the current screen point, added to the viewport
			// position saved at press. Example: view (0,400) dragged up 50 pixels gives (0,450).
			int dx = panel.pressPoint.x - nowScreen.x;
			int dy = panel.pressPoint.y - nowScreen.y;

			Point newPos = new Point(panel.dragPoint.x + dx, panel.dragPoint.y + dy);
			this.panel.scrollTo(newPos, 1.0, 1.0);
			panel.scrollPane.repaint();
		}
	}

	private CheckboxColors panel;
}
