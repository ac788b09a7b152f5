package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoState;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * gehandhabt Mausbewegungen innerhalb des CrossesView
 */

final class CrossesMouseHandler
extends MouseMotionAdapter
implements MouseListener {

	private CrossesView view;
	
	/**
	 * Konstruktor
	 * Instanz des CrossesView - Panels
	 */
	CrossesMouseHandler(CrossesView view) {
		this.view = view;
	}
	
	/**
	 * Overrides: mouseDragged in class MouseMotionAdapter
	 */		
	@Override
	public final void mouseDragged(final MouseEvent e) {
		final int imgOff;
		// Ctrl drags are ignored so they don't toggle cells during a Ctrl double-click mass
		// change.
		if (e.isControlDown()) {
			return;
		}
		// -1 means the press missed every image, so dragging toggles nothing.
		if (view.dragIndex != -1) {
			imgOff = view.controller.imageSize + view.gap;
			final int clm = e.getX() / imgOff;
			final int cellX = e.getX() - clm * imgOff;
			final int imgX = cellX - view.controller.imageSize;
			final int fRow = e.getY() / imgOff;
			final int cellY = e.getY() - fRow * imgOff;
			final int imgY = cellY - view.controller.imageSize;
			// imgX/imgY <= 0 means the pointer is on the image, including its border pixel, and
			// not in the gap, e.g. size 40, gap 4, x=42 gives imgX 2, which is in the gap.
			if (imgX <= 0 && imgY <= 0 && fRow < view.rows && clm < view.columns) {
				final int ind = view.controller.offset + clm + fRow * view.columns;
				// Falls sich der Mauszeiger über einem neuen Bild befindet ...
				if (ind != view.dragIndex && ind < view.controller.candidates.size()) {
					toggleCell(ind);
					repaintCell(imgOff, clm, fRow);
					// The press doesn't toggle, and the release toggles only on the anchor. So the
					// anchor is toggled here, the first time the drag leaves it.
					if (view.anchorIndex == view.dragIndex
							&& view.anchorIndex < view.controller.candidates.size()) {
						toggleCell(view.anchorIndex);
						repaintCell(imgOff, view.anchorColumn, view.anchorRow);
					}
					view.dragIndex = ind;
				}
			}
		}
	}
	
	// Methoden, die das Interface der Oberklasse implementieren:
	
	/**
	 * Wird aufgerufen, wenn man die Maus innerhalb der CrossesView bewegt.
	 * Wenn man in einem Bild verweilt, wird die Bildinfo (z. B. Aufgabennummer, Antwortnummer) als
	 * Tooltip angezeigt.
	 * 
	 * @param e <code>MouseEvent</code>, das beschreibt, an welcher Stelle die Maus war
	 */
	public final void mouseMoved(final MouseEvent e) {
		final int dX = e.getX() / (view.controller.imageSize + view.gap);
		final int cellX = e.getX() - dX * (view.controller.imageSize + view.gap);
		final int imgX = cellX - view.controller.imageSize;
		final int dY = e.getY() / (view.controller.imageSize + view.gap); 
		final int cellY = e.getY() - dY * (view.controller.imageSize + view.gap);
		final int imgY = cellY - view.controller.imageSize;
		if (imgX <= 0 && imgY <= 0 && dY < view.rows && dX < view.columns) {
			final int ix = dY * view.columns + dX + view.controller.offset;
			List pCand;
			if ((pCand = view.controller.candidates) != null && ix < pCand.size()) {
				final RecoAnswerData answer = ((CrossCell) pCand.get(ix)).answer;
				final StringBuilder b = new StringBuilder(96);
				// Shown numbers are one-based.
				b.append(ix + 1).append(": ");
				b.append(((CrossCell) pCand.get(ix)).imageFile.getName());
				b.append(" - ").append(answer.getQuestionId());
				b.append(" / ").append(answer.getId());
				if (AppContext.isDebugMode()) {
					b.append("-- gV: ").append(Stuff.formatDecimal(answer.getGrayRating()));
					b.append("; iW: ").append(Stuff.formatDecimal(answer.getInnerWhite()));
					b.append("; iWCC: ").append(answer.getInnerWhiteCompCount());
				}
				view.setToolTipText(b.toString());					
			}
			else {
				// null removes the tooltip outside images and past the last candidate.
				view.setToolTipText(null);
			}
		}
		else {
			view.setToolTipText(null);
		}
	}

	/* (non-Javadoc)
	* @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	*/
	public final void mouseEntered(final MouseEvent event) {
	}

	/* (non-Javadoc)
	* @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	*/
	public final void mouseExited(final MouseEvent event) {
	}

	/**
	 * Methode wird beim Drücken einer Maustaste aufgerufen
	 * Es wird ermittelt, auf welcher Komponente der CrossesView sich
	 * der Cursor befindet. Es findet keine Änderung des Status statt!
	 * @param e MouseEvent
	 */
	public final void mousePressed(final MouseEvent e) {
		final int dX = e.getX() / (view.controller.imageSize + view.gap); 
		final int cellX = e.getX() - dX * (view.controller.imageSize + view.gap);
		final int imgX = cellX - view.controller.imageSize;
		final int dY = e.getY() / (view.controller.imageSize + view.gap); 
		final int cellY = e.getY() - dY * (view.controller.imageSize + view.gap);
		final int imgY = cellY - view.controller.imageSize;
		// A press in a gap or past the grid leaves the drag state as it is.
		if (imgX > 0 || imgY > 0 || dY >= view.rows || dX >= view.columns) {
			return;
		}
		// Can point past the candidate list; drag, release and mass change each check the size.
		view.dragIndex = view.controller.offset + dX + dY * view.columns;
		view.anchorIndex = view.dragIndex;
		view.anchorColumn = dX;
		view.anchorRow = dY;
	}

	/**
	 * Schaltet beim Loslassen die angeklickte Markierung um; mit Strg-Doppelklick
	 * (bzw. Shift-Doppelklick im Debug-Modus) alle Markierungen ab dem angeklickten Index
	 * @param e MouseEvent
	 */
	public final void mouseReleased(final MouseEvent e) {		
		final int imgOff = view.controller.imageSize + view.gap;
		final int clm = e.getX() / imgOff;
		final int cellX = e.getX() - clm * imgOff;
		final int imgX = cellX - view.controller.imageSize;
		final int fRow = e.getY() / imgOff;
		final int cellY = e.getY() - fRow * imgOff;
		final int imgY = cellY - view.controller.imageSize;
		int ix;
		// && binds tighter: either Ctrl, or Shift only in debug mode.
		if (e.isControlDown() || e.isShiftDown() && AppContext.isDebugMode()) {
			// Acts only on the second click, and only when the press hit an image.
			if (e.getClickCount() != 2 || view.dragIndex < 0) {
				return;
			}
			// Number of cells from the pressed one to the end, e.g. 100 candidates and index 85
			// give 15, which asks for confirmation.
			final int diff = view.controller.candidates.size() - view.dragIndex;
			if (diff > 10) {
				final int answer = JOptionPane.showConfirmDialog(view,
					Messages.getDefaultMessage("recocrossesview.confirm.mass.change", diff),
					Messages.getDefaultMessage("recocrossesview.confirm.mass.change.ti"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
				);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			// Toggles every cell up to the end of the list, including cells not on screen, so the
			// whole view is repainted.
			for (ix = view.dragIndex; ix < view.controller.candidates.size(); ix++) {
				toggleCell(ix);
			}
			view.repaint();
		}
		else {
			// wenn innerhalb des Bildes dann ix nur dieses Bild ansprechen:
			if (imgX <= 0 && imgY <= 0 && fRow < view.rows && clm < view.columns) {
				ix = view.controller.offset + clm + fRow * view.columns;
				// A plain click toggles only when released on the same cell it was pressed on.
				if (ix == view.anchorIndex && ix < view.controller.candidates.size()) {
					toggleCell(ix);
					repaintCell(imgOff, clm, fRow);
				}
			}
		}
		// Ends the gesture so later drags toggle nothing until the next press on an image.
		view.dragIndex = -1;
		view.anchorIndex = -1;
	}

	/* (non-Javadoc)
	* @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	*/
	public final void mouseClicked(final MouseEvent event) {
	}
	
	/**
	 * Schaltet den Status einer Markierung zyklisch weiter, abhängig vom
	 * angezeigten Markierungszustand, und aktualisiert die Ordnerzählung
	 * 
	 * @param index die Markierung an der Stelle "index"
	 */
	private void toggleCell(final int index) {
		final CrossCell crossCell = view.controller.candidates.get(index);
		final ScanFolders app = AppContext.getProject();
		// Folder before the change; the count moves only if the classification actually changes.
		final FolderType lastFolder = ScanFolders.classify(crossCell.pageData);
		final RecoAnswerData answer = crossCell.answer;
		final RecoState csState = answer.getCheckboxState();
		// The cycle starts from the displayed state. EMPTY view: EMPTY, MARKED, UNDECIDED. MARKED
		// view: MARKED, EMPTY, UNDECIDED. UNDECIDED view: UNDECIDED, MARKED, EMPTY.
		if (view.controller.crossState == RecoState.EMPTY) {
			if (csState == RecoState.EMPTY) {
				answer.setCheckboxState(RecoState.MARKED);
			}
			else if (csState == RecoState.MARKED) {
				answer.setCheckboxState(RecoState.UNDECIDED);
			}
			else {
				answer.setCheckboxState(RecoState.EMPTY);
			}
		}
		else if (view.controller.crossState == RecoState.MARKED) {
			if (csState == RecoState.MARKED) {
				answer.setCheckboxState(RecoState.EMPTY);
			}
			else if (csState == RecoState.EMPTY) {
				answer.setCheckboxState(RecoState.UNDECIDED);
			}
			else {
				answer.setCheckboxState(RecoState.MARKED);
			}
		}
		else if (view.controller.crossState == RecoState.UNDECIDED) {
			if (csState == RecoState.UNDECIDED) {
				answer.setCheckboxState(RecoState.MARKED);
			}
			else if (csState == RecoState.MARKED) {
				answer.setCheckboxState(RecoState.EMPTY);
			}
			else {
				answer.setCheckboxState(RecoState.UNDECIDED);
			}			
		}
		else {
			// Any other displayed state just flips between UNDECIDED and that state.
			if (csState != RecoState.UNDECIDED) {
				answer.setCheckboxState(RecoState.UNDECIDED);
			}
			else {
				answer.setCheckboxState(view.controller.crossState);
			}
		}
		final FolderType newFolder = ScanFolders.classify(crossCell.pageData);
		if (lastFolder != newFolder) {
			app.transferCount(lastFolder, newFolder);
		}
	}	
	
	/**
	 * Aktualisiert die Darstellung der ausgewaehlten Zelle (neu zeichnen)
	 * 
	 * @param imageOffset der Abstand
	 * @param column die Spalte
	 * @param row die Reihe
	 */
	private void repaintCell(final int imageOffset, final int column, final int row) {
		// One full pitch square, so the gap and the border pixel at imageSize are repainted too.
		final Rectangle dirty = new Rectangle(
			column * imageOffset,
			row * imageOffset,
			imageOffset,
			imageOffset
		);
		view.repaint(dirty);
	}	
	
}
