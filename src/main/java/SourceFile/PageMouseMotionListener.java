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

	/**
	 * Updates the hover target and toggles annotation visibility as the pointer enters or leaves
	 * the toolbar area.
	 */
	public final void mouseMoved(MouseEvent e)
	{
		if (this.panel.questionModel == null)
			return;

		Point p = e.getPoint();
		Point p1 = new Point((int) (p.x - this.panel.offsetX), (int) (p.y - this.panel.offsetY));

		boolean annotationModeWanted = CheckboxColors.containsPoint(this.panel.toolbarArea, p1);

		if (this.panel.interactive)
		{
			final boolean buttonClicked = annotationModeWanted || CheckboxColors.containsPoint(this.panel.middleButtonArea, p1) || CheckboxColors.containsPoint(this.panel.topButtonArea, p1)
					|| CheckboxColors.containsPoint(this.panel.bottomButtonArea, p1);
			Object[] newTarget;
			// Hovering over the current hitTarget or any button area clears the hover target.
			// Toolbar handling continues afterwards.
			if ((newTarget = CheckboxColors.findHoverTarget(this.panel, p1, this.panel.hitTarget)) != null && (buttonClicked || newTarget[0].equals(this.panel.hitTarget)))
			{
				this.panel.hoverTarget = null;
				this.panel.view.repaint();
			}
			else if ((newTarget != null && this.panel.hoverTarget == null) || (newTarget == null && this.panel.hoverTarget != null)
					|| (newTarget != null && !newTarget[0].equals(this.panel.hoverTarget[0])))
			{
				this.panel.hoverTarget = newTarget;
				this.panel.view.repaint();
				return;
			}
		}

		// In modes 18 and 21 an interactive page never toggles annotations.
		if (this.panel.interactive && (this.panel.mode == 18 || this.panel.mode == 21))
			return;

		// Toggles only on a change. QUESTION_FRAME passes both checks and always becomes
		// NO_ANNOTATIONS.
		if ((annotationModeWanted && this.panel.annotationMode == AnnotationVisibility.NO_ANNOTATIONS))
			return;
		if (!annotationModeWanted && this.panel.annotationMode == AnnotationVisibility.ALL_ANNOTATIONS)
			return;

		if (this.panel.annotationMode == AnnotationVisibility.NO_ANNOTATIONS)
			this.panel.annotationMode = AnnotationVisibility.ALL_ANNOTATIONS;
		else
			this.panel.annotationMode = AnnotationVisibility.NO_ANNOTATIONS;
		this.panel.view.repaint();
	}

	public final void mouseDragged(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		Point p = e.getPoint();
		if (panel.hitTarget.equals("TL") || panel.hitTarget.equals("TR") || panel.hitTarget.equals("BL") || panel.hitTarget.equals("BR"))
		{
			panel.pagePoint = new Point((int) (p.x - panel.offsetX), (int) (p.y - panel.offsetY));
			panel.viewTransform.transform(panel.pagePoint, panel.transformedPoint);
			panel.selectionHandler.moveTo(panel.transformedPoint);
			panel.view.repaint();
			return;
		}
		// pan by drag
		if (panel.dragStartScreen != null)
		{
			Point nowScreen = e.getLocationOnScreen();
			// The offset is start minus now, so the content follows the pointer. Dragging 40
			// pixels right moves the view position 40 left.
			int dx = panel.dragStartScreen.x - nowScreen.x;
			int dy = panel.dragStartScreen.y - nowScreen.y;

			Point newPos = new Point(panel.dragStartView.x + dx, panel.dragStartView.y + dy);
			CheckboxColors.moveView(this.panel, newPos, 1.0, 1.0);
			panel.view.repaint();
		}
	}

	private CheckboxColors panel;
}
