package SourceFile;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.DoubleRectangle;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

/**
 * Mouse handler to move an item by dragging it and update the status
 */
final class PageMouseListener implements MouseListener
{
	public PageMouseListener(CheckboxColors canvas, Cursor hiddenCursor)
	{
		this.panel = canvas;
		this.hiddenCursor = hiddenCursor;
	}

	/**
	 * Handles a click in order: hover target, corner handles, the three button areas (only with an
	 * action handler), move handle, checkbox areas, then fallbacks. The first match acts and
	 * returns.
	 */
	public final void mouseClicked(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		final String qId;
		// A pending hover target takes the whole click and is cleared, so the next click goes
		// through normal hit testing.
		if (panel.hoverTarget != null)
		{
			qId = (String) this.panel.hoverTarget[0];
			CheckboxColors.logger.debug("Clicked qId: " + qId);
			if (this.panel.actionHandler != null)
			{
				this.panel.actionHandler.questionClicked(qId);
			}
			this.panel.hoverTarget = null;
			return;
		}
		Point p = e.getPoint();
		// pagePoint stays untransformed because the button and handle areas are tested against it.
		// Only moveTo and the debug log use transformedPoint.
		panel.pagePoint = new Point((int) (p.x - panel.offsetX), (int) (p.y - panel.offsetY));
		panel.viewTransform.transform(panel.pagePoint, panel.transformedPoint);

		CheckboxColors.logger.debug("x=" + panel.transformedPoint.getX() + "; y=" + panel.transformedPoint.getY() + "; draw = " + panel.hitTarget);
		// In mode 18 a click only logs its position.
		if (panel.mode == 18)
		{
			return;
		}

		// A grabbed corner is moved to the clicked point.
		if (panel.hitTarget.equals("TL") || panel.hitTarget.equals("TR") || panel.hitTarget.equals("BL") || panel.hitTarget.equals("BR"))
		{
			panel.selectionHandler.moveTo(panel.transformedPoint);
			panel.view.repaint();
			return;
		}
		// Only a single question id gets the per-question handling. "NONE", "ALL" and "ALL_SEL" go
		// on to the block at the end.
		if (!(panel.hitTarget.equals("NONE") || panel.hitTarget.equals("ALL") || panel.hitTarget.equals("ALL_SEL")))
		{
			// bounds is read as {x1, y1, x2, y2}. For example {100, 200, 300, 260} gives a 200 x
			// 60 rectangle below.
			int[] bounds = CheckboxColors.computeBounds(this.panel, this.panel.hitTarget, true);

			if (this.panel.actionHandler != null)
			{
				if (CheckboxColors.containsPoint(this.panel.topButtonArea, this.panel.pagePoint))
				{
					this.panel.actionHandler.topButtonClicked();
					this.panel.view.repaint();
					return;
				}
				if (CheckboxColors.containsPoint(this.panel.middleButtonArea, this.panel.pagePoint))
				{
					this.panel.actionHandler.middleButtonClicked();
					this.panel.view.repaint();
					return;
				}
				if (CheckboxColors.containsPoint(this.panel.bottomButtonArea, this.panel.pagePoint))
				{
					this.panel.actionHandler.bottomButtonClicked();
					this.panel.view.repaint();
					return;
				}
			}

			if (CheckboxColors.containsPoint(this.panel.moveHandleArea, this.panel.pagePoint))
			{
				// dx/dy map page points to screen points, so the rectangle and the anchor 5 pixels
				// below the bottom edge are passed in screen coordinates.
				int dx = e.getXOnScreen() - this.panel.pagePoint.x;
				int dy = e.getYOnScreen() - this.panel.pagePoint.y;

				panel.selectionHandler.moveWithBounds(panel.hitTarget, new Point(dx + bounds[0], dy + bounds[3] + 5), new Rectangle(dx + bounds[0], dy + bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]));
				this.panel.view.repaint();
				return;
			}

			for (Iterator<Integer> boxIndexes = panel.questionModel.getCheckboxAreasIterator(panel.hitTarget); boxIndexes.hasNext(); )
			{
				Integer boxIndex = (Integer) boxIndexes.next();
				DoubleRectangle rect = panel.questionModel.getCheckboxArea(panel.hitTarget, boxIndex);
				HalfRegion half;
				// Clicking the upper half of a box is passed as forceAdd = true.
				if ((half = CheckboxColors.locateHalf(this.panel, rect)) != HalfRegion.OUTSIDE)
				{
					switch (panel.questionModel.getQuestionType(panel.hitTarget))
					{

						case FREETEXT_QUESTION:
						case PERMUTATION_QUESTION:
						case MULTI_SEL_QUESTION:
						case SINGLE_SEL_QUESTION:
						case K_PRIM:
						case NUM_MATRIX_QUESTION:
						case MATRIKEL:
							panel.selectionHandler.selectAnswer(panel.hitTarget, boxIndex, half == HalfRegion.UPPER_HALF);
							panel.view.repaint();
							return;
						case NUM_RECO_QUESTION:
							panel.selectionHandler.selectCheckbox(panel.hitTarget, boxIndex);
							panel.view.repaint();
							return;
						// Other question types fall through to the fallback cases below.
						default:
							break;
					}
				}
			}

			// Case 1: RECO, choose first checkbox in containing box
			if (panel.questionModel.getQuestionType(panel.hitTarget) == QuestionType.NUM_RECO_QUESTION)
				for (Iterator<Integer> boxIndexes = panel.questionModel.getCheckboxAreasIterator(panel.hitTarget + ":0"); boxIndexes.hasNext(); )
				{
					Integer boxIndex = (Integer) boxIndexes.next();
					DoubleRectangle rect = panel.questionModel.getCheckboxArea(panel.hitTarget + ":0", boxIndex);
					if (CheckboxColors.locateHalf(this.panel, rect) != HalfRegion.OUTSIDE)
					{
						panel.selectionHandler.selectCheckbox(panel.hitTarget, boxIndex);
						panel.view.repaint();
						return;
					}
				}

			// Case 2: choose any checkbox in containing box
			for (Iterator<Integer> boxIndexes = panel.questionModel.getCheckboxAreasIterator(panel.hitTarget); boxIndexes.hasNext(); )
			{
				Integer boxIndex = (Integer) boxIndexes.next();
				DoubleRectangle rect = panel.questionModel.getCheckboxArea(panel.hitTarget, boxIndex);
				if (CheckboxColors.locateHalf(this.panel, rect) != HalfRegion.OUTSIDE)
				{
					panel.selectionHandler.selectCheckbox(panel.hitTarget, boxIndex);
					panel.view.repaint();
					return;
				}
			}



			// The field index -3 is used for both the lookup and the selection, so the two must
			// match.
			DoubleRectangle rect;
			// Case 3: No box intersecting, but the container intersects the 'left of checkbox' rectangle
			if ((rect = panel.questionModel.getTextFieldArea(panel.hitTarget, -3)) != null && CheckboxColors.locateHalf(this.panel, rect) != HalfRegion.OUTSIDE)
			{
				panel.selectionHandler.selectField(panel.hitTarget, -3);
				panel.view.repaint();
				return;
			}

			// Case 4: No box intersecting, but click is close and checkbox style allows selecting other boxes
			int qx = this.panel.pagePoint.x;
			int qy = this.panel.pagePoint.y;

			// Accepts clicks up to 15 pixels outside the bounds. With x bounds 100..300, qx from
			// 85 to 315 passes.
			if (qx >= bounds[0] - 15 && qx <= bounds[2] + 15 && qy >= bounds[1] - 15
					&& qy <= bounds[3] + 15)
				switch (panel.questionModel.getQuestionType(panel.hitTarget))
				{
					case K_PRIM:
					case MATRIKEL:
					case MULTI_SEL_QUESTION:
					case NUM_MATRIX_QUESTION:
					case SINGLE_SEL_QUESTION:
						// A null box index tells the handler the click was near the question but
						// on no box.
						this.panel.selectionHandler.selectAnswer(this.panel.hitTarget, null, true);
						this.panel.view.repaint();
						return;
					case NUM_RECO_QUESTION:
						this.panel.selectionHandler.selectCheckbox(this.panel.hitTarget, null);
						this.panel.view.repaint();
						return;
					default:
						break;
				}
		}

		// Reached when no per-question case matched, or for "ALL" and "ALL_SEL".
		if (!panel.hitTarget.equals("NONE"))
		{
			if (panel.hitTarget.equals("ALL") || panel.hitTarget.equals("ALL_SEL"))
			{
				// Selects the first free-text question whose text field holds the click. Returns
				// even when none matches, so the check below never runs for these targets.
				for (int i = 0; i < panel.questionModel.getQuestionCount(QuestionType.FREETEXT_QUESTION); i++)
				{
					String ft = panel.questionModel.getQuestionIdAt(i, QuestionType.FREETEXT_QUESTION);
					DoubleRectangle rect;
					if ((rect = panel.questionModel.getTextFieldArea(ft)) != null && CheckboxColors.locateHalf(this.panel, rect) != HalfRegion.OUTSIDE)
					{
						panel.selectionHandler.selectQuestion(ft);
						this.panel.view.repaint();
						return;
					}
				}
				return;
			}
			DoubleRectangle rect;
			// Click inside the text field area of the question
			if ((rect = panel.questionModel.getTextFieldArea(panel.hitTarget)) != null && CheckboxColors.locateHalf(this.panel, rect) != HalfRegion.OUTSIDE
					&& !Initializer.isKlausDistribution())
			{
				panel.selectionHandler.selectQuestion(panel.hitTarget);
				panel.view.repaint();
			}
		}
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
		// Leaving the component shows all annotations again and drops the hover target.
		if (this.panel.annotationMode == AnnotationVisibility.NO_ANNOTATIONS || this.panel.hoverTarget != null)
		{
			this.panel.annotationMode = AnnotationVisibility.ALL_ANNOTATIONS;
			this.panel.hoverTarget = null;
			this.panel.view.repaint();
		}
	}

	/**
	 * A press on a corner moves it and swaps in the hidden cursor. Any other press records where a
	 * pan drag starts.
	 */
	public final void mousePressed(MouseEvent e)
	{
		if (!panel.interactive)
			return;

		if (panel.hitTarget.equals("TL") || panel.hitTarget.equals("TR") || panel.hitTarget.equals("BL") || panel.hitTarget.equals("BR"))
		{
			Point p = e.getPoint();

			panel.pagePoint = new Point((int) (p.x - panel.offsetX), (int) (p.y - panel.offsetY));
			panel.viewTransform.transform(panel.pagePoint, panel.transformedPoint);

			panel.selectionHandler.moveTo(panel.transformedPoint);
			// The cursor is saved only once, so mouseReleased restores the original one and not a
			// replacement.
			if (panel.savedCursor == null)
			{
				panel.savedCursor = panel.view.getCursor();
				panel.view.setCursor(hiddenCursor);
			}
		}
		// Corners never start a pan, so dragStartScreen stays null for them.
		if (panel.hitTarget.equals("TL") || panel.hitTarget.equals("TR") || panel.hitTarget.equals("BL") || panel.hitTarget.equals("BR"))
			return;

		// check for drag
		if (panel.savedCursor == null)
		{
			panel.savedCursor = panel.view.getCursor();
			panel.view.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		// The pan reference is in screen coordinates, so scrolling the view during the drag does
		// not shift it.
		panel.dragStartScreen = e.getLocationOnScreen();
		panel.dragStartView = panel.view.getViewport().getViewPosition();

	}

	public final void mouseReleased(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		// The cursor is restored once and cleared. Clearing both drag points ends any pan.
		if (panel.savedCursor != null)
		{
			panel.view.setCursor(panel.savedCursor);
			panel.savedCursor = null;
		}
		panel.dragStartScreen = null;
		panel.dragStartView = null;
	}

	private CheckboxColors panel;
	private Cursor hiddenCursor;
}
