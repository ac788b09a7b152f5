/*
 * Click, press and release handling for the page canvas. Clicks are mapped from component space to
 * page space and turned into selection-handler calls, while press and release set up and end drag
 * panning or corner moves. All state is kept on the shared CheckboxColors canvas, which the motion
 * listener also reads: the pressPoint, dragPoint and saved cursor set here drive panning there. A
 * click first commits any hover highlight, then handles corner selections, then tries in turn the
 * overlay buttons, checkbox halves, checkboxes, the field left of the boxes and a margin around
 * the question.
 */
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

	public final void mouseClicked(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		final String qId;
		// A hover highlight wins: its question id becomes the page status, the highlight is
		// cleared, and the click does nothing else.
		if (panel.highlightInfo != null)
		{
			qId = (String) this.panel.highlightInfo[0];
			CheckboxColors.logger.debug("Clicked qId: " + qId);
			if (this.panel.pageControl != null)
			{
				this.panel.pageControl.setStatus(qId);
			}
			this.panel.highlightInfo = null;
			return;
		}
		Point p = e.getPoint();
		// Margins are removed first, giving hoverPoint in the space of the button bounds; the
		// inverse view transform then writes the page-space point into mousePoint.
		panel.hoverPoint = new Point(p.x - panel.marginX, p.y - panel.marginY);
		panel.inverseTransform.transform(panel.hoverPoint, panel.mousePoint);

		CheckboxColors.logger.debug("x=" + panel.mousePoint.getX() + "; y=" + panel.mousePoint.getY() + "; draw = " + panel.selection);
		// With zoomMode 18 a click only updates and logs the mouse point.
		if (panel.zoomMode == 18)
		{
			return;
		}

		// For the four corner selections, the click moves that corner to the clicked page point.
		if (panel.selection.equals("TL") || panel.selection.equals("TR") || panel.selection.equals("BL") || panel.selection.equals("BR"))
		{
			panel.selectionHandler.moveTo(panel.mousePoint);
			panel.scrollPane.repaint();
			return;
		}
		// Any selection other than the three special values is treated as a question id.
		if (!(panel.selection.equals("NONE") || panel.selection.equals("ALL") || panel.selection.equals("ALL_SEL")))
		{
			// bounds is read as left, top, right, bottom: the rectangle below uses
			// bounds[2]-bounds[0] as its width and bounds[3]-bounds[1] as its height.
			int[] bounds = this.panel.getQuestionBounds(this.panel.selection, true);

			if (this.panel.pageControl != null)
			{
				// The stop, reset and resume buttons are checked only when a page control exists;
				// each acts and returns without selecting anything.
				if (CheckboxColors.containsPoint(this.panel.upButtonBounds, this.panel.hoverPoint))
				{
					this.panel.pageControl.stop();
					this.panel.scrollPane.repaint();
					return;
				}
				if (CheckboxColors.containsPoint(this.panel.rightButtonBounds, this.panel.hoverPoint))
				{
					this.panel.pageControl.reset();
					this.panel.scrollPane.repaint();
					return;
				}
				if (CheckboxColors.containsPoint(this.panel.downButtonBounds, this.panel.hoverPoint))
				{
					this.panel.pageControl.resume();
					this.panel.scrollPane.repaint();
					return;
				}
			}

			if (CheckboxColors.containsPoint(this.panel.annotationButtonBounds, this.panel.hoverPoint))
			{
				// dx and dy map hoverPoint space to screen space, so the question rectangle and
				// the anchor 5 pixels below its bottom edge are given in screen coordinates.
				// Example: hover (100,200) with screen (600,500) gives an offset of (500,300).
				int dx = e.getXOnScreen() - this.panel.hoverPoint.x;
				int dy = e.getYOnScreen() - this.panel.hoverPoint.y;

				panel.selectionHandler.moveWithBounds(panel.selection, new Point(dx + bounds[0], dy + bounds[3] + 5), new Rectangle(dx + bounds[0], dy + bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]));
				this.panel.scrollPane.repaint();
				return;
			}

			// First pass: a hit on a checkbox area selects an answer for choice-like types, with
			// forceAdd true only in the upper half; for number recognition it selects the
			// checkbox.
			for (Iterator<Integer> boxIndexes = panel.currentPage.getCheckboxAreasIterator(panel.selection); boxIndexes.hasNext(); )
			{
				Integer boxIndex = boxIndexes.next();
				DoubleRectangle rect = panel.currentPage.getCheckboxArea(panel.selection, boxIndex);
				AreaHalf half;
				if ((half = this.panel.getHalfAt(rect)) != AreaHalf.OUTSIDE)
				{
					switch (panel.currentPage.getQuestionType(panel.selection))
					{

						case FREETEXT_QUESTION:
						case PERMUTATION_QUESTION:
						case MULTI_SEL_QUESTION:
						case SINGLE_SEL_QUESTION:
						case K_PRIM:
						case NUM_MATRIX_QUESTION:
						case MATRIKEL:
							panel.selectionHandler.selectAnswer(panel.selection, boxIndex, half == AreaHalf.UPPER_HALF);
							panel.scrollPane.repaint();
							return;
						case NUM_RECO_QUESTION:
							panel.selectionHandler.selectCheckbox(panel.selection, boxIndex);
							panel.scrollPane.repaint();
							return;
						// Other question types drop through to the cases below.
						default:
							break;
					}
				}
			}

			// Case 1: RECO, choose first checkbox in containing box
			if (panel.currentPage.getQuestionType(panel.selection) == QuestionType.NUM_RECO_QUESTION)
				for (Iterator<Integer> boxIndexes = panel.currentPage.getCheckboxAreasIterator(panel.selection + ":0"); boxIndexes.hasNext(); )
				{
					Integer boxIndex = boxIndexes.next();
					DoubleRectangle rect = panel.currentPage.getCheckboxArea(panel.selection + ":0", boxIndex);
					if (this.panel.getHalfAt(rect) != AreaHalf.OUTSIDE)
					{
						// The index comes from the ':0' sub-entry, but the selection is made on
						// the plain question id.
						panel.selectionHandler.selectCheckbox(panel.selection, boxIndex);
						panel.scrollPane.repaint();
						return;
					}
				}

			// Case 2: choose any checkbox in containing box
			for (Iterator<Integer> boxIndexes = panel.currentPage.getCheckboxAreasIterator(panel.selection); boxIndexes.hasNext(); )
			{
				Integer boxIndex = boxIndexes.next();
				DoubleRectangle rect = panel.currentPage.getCheckboxArea(panel.selection, boxIndex);
				if (this.panel.getHalfAt(rect) != AreaHalf.OUTSIDE)
				{
					// Only types the first pass does not list can reach this point with a hit,
					// because listed types return on a hit.
					panel.selectionHandler.selectCheckbox(panel.selection, boxIndex);
					panel.scrollPane.repaint();
					return;
				}
			}



			DoubleRectangle rect;
			// Case 3: No box intersecting, but the container intersects the 'left of checkbox' rectangle
			if ((rect = panel.currentPage.getTextFieldArea(panel.selection, -3)) != null && this.panel.getHalfAt(rect) != AreaHalf.OUTSIDE)
			{
				// The same -3 index is passed to selectField as was used for the area lookup.
				panel.selectionHandler.selectField(panel.selection, -3);
				panel.scrollPane.repaint();
				return;
			}

			// Case 4: No box intersecting, but click is close and checkbox style allows selecting other boxes
			int qx = this.panel.hoverPoint.x;
			int qy = this.panel.hoverPoint.y;

			// The margin is 15 units in hoverPoint space. Example: bounds (100,50,300,80) accept
			// clicks with x from 85 to 315 and y from 35 to 95.
			if (qx >= bounds[0] - 15 && qx <= bounds[2] + 15 && qy >= bounds[1] - 15
					&& qy <= bounds[3] + 15)
				switch (panel.currentPage.getQuestionType(panel.selection))
				{
					case K_PRIM:
					case MATRIKEL:
					case MULTI_SEL_QUESTION:
					case NUM_MATRIX_QUESTION:
					case SINGLE_SEL_QUESTION:
						// No box index is passed here. Free-text and permutation questions are not
						// listed, so they drop through.
						this.panel.selectionHandler.selectAnswer(this.panel.selection, null, true);
						this.panel.scrollPane.repaint();
						return;
					case NUM_RECO_QUESTION:
						this.panel.selectionHandler.selectCheckbox(this.panel.selection, null);
						this.panel.scrollPane.repaint();
						return;
					default:
						break;
				}
		}

		// Reached when no case above returned, which includes the ALL and ALL_SEL modes and
		// question ids whose shapes were missed.
		if (!panel.selection.equals("NONE"))
		{
			if (panel.selection.equals("ALL") || panel.selection.equals("ALL_SEL"))
			{
				// In ALL modes only free-text questions are checked, by index; the first hit is
				// selected, and a miss ends the click.
				for (int i = 0; i < panel.currentPage.getQuestionCount(QuestionType.FREETEXT_QUESTION); i++)
				{
					String ft = panel.currentPage.getQuestionIdAt(i, QuestionType.FREETEXT_QUESTION);
					DoubleRectangle rect;
					if ((rect = panel.currentPage.getTextFieldArea(ft)) != null && this.panel.getHalfAt(rect) != AreaHalf.OUTSIDE)
					{
						panel.selectionHandler.selectQuestion(ft);
						this.panel.scrollPane.repaint();
						return;
					}
				}
				return;
			}
			DoubleRectangle rect;
			// Click inside the text field area of the question
			if ((rect = panel.currentPage.getTextFieldArea(panel.selection)) != null && this.panel.getHalfAt(rect) != AreaHalf.OUTSIDE
					&& !Initializer.isKlausDistribution())
			{
				// The Klaus distribution skips selecting a question by its text field.
				panel.selectionHandler.selectQuestion(panel.selection);
				panel.scrollPane.repaint();
			}
		}
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
		// Leaving the component restores all annotations and drops any hover highlight, repainting
		// only when one of them was set.
		if (this.panel.annotationVisibility == AnnotationVisibility.NO_ANNOTATIONS || this.panel.highlightInfo != null)
		{
			this.panel.annotationVisibility = AnnotationVisibility.ALL_ANNOTATIONS;
			this.panel.highlightInfo = null;
			this.panel.scrollPane.repaint();
		}
	}

	public final void mousePressed(MouseEvent e)
	{
		if (!panel.interactive)
			return;

		if (panel.selection.equals("TL") || panel.selection.equals("TR") || panel.selection.equals("BL") || panel.selection.equals("BR"))
		{
			Point p = e.getPoint();

			// Same mapping as in mouseClicked, so a press alone already moves the corner.
			panel.hoverPoint = new Point(p.x - panel.marginX, p.y - panel.marginY);
			panel.inverseTransform.transform(panel.hoverPoint, panel.mousePoint);

			panel.selectionHandler.moveTo(panel.mousePoint);
			// The current cursor is saved only once, before the hidden cursor replaces it;
			// mouseReleased restores it.
			if (panel.cursor == null)
			{
				panel.cursor = panel.scrollPane.getCursor();
				panel.scrollPane.setCursor(hiddenCursor);
			}
		}
		// Corner selections return here, so no pan start point is recorded for them.
		if (panel.selection.equals("TL") || panel.selection.equals("TR") || panel.selection.equals("BL") || panel.selection.equals("BR"))
			return;

		// check for drag
		if (panel.cursor == null)
		{
			panel.cursor = panel.scrollPane.getCursor();
			panel.scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}

		// The press point on screen and the viewport position at press are the base that
		// mouseDragged uses to compute the pan.
		panel.pressPoint = e.getLocationOnScreen();
		panel.dragPoint = panel.scrollPane.getViewport().getViewPosition();

	}

	public final void mouseReleased(MouseEvent e)
	{
		if (!panel.interactive)
			return;
		// Restores the saved cursor and clears the pan state, so a later drag without a new press
		// does not pan.
		if (panel.cursor != null)
		{
			panel.scrollPane.setCursor(panel.cursor);
			panel.cursor = null;
		}
		panel.pressPoint = null;
		panel.dragPoint = null;
	}

	private CheckboxColors panel;
	private Cursor hiddenCursor;
}
