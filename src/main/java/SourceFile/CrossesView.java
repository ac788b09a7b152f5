package SourceFile;

import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.List;

import javax.swing.JComponent;

/**
 * Panel, das ein Grid der Kreuzbilder darstellt
 */
public final class CrossesView extends JComponent{
	
	/** zentraler Controller */
	final CrossesViewController controller;
	/** Index der zuletzt beim Drücken/Ziehen erreichten Zelle; ab ihm wirkt die Massenänderung */
	int dragIndex = -1;
	/** Index des ersten von der Maus angeklickten Steuerelements */
	int anchorIndex = -1;
	/** Spalte des ersten von der Maus angeklickten Steuerelements */
	int anchorColumn = -1;
	/** Zeile des ersten von der Maus angeklickten Steuerelements */
	int anchorRow = -1;
	/** Größe des Abstands zw. benachbarten Bildern */
	int gap;
	/** Anzahl Spalten im Array */
	int columns;
	/** Anzahl Zeilen im Array */
	int rows;
	/** Stroke für die Umrandungen der Kreuzbilder */
	private BasicStroke stroke;	

	/**
	 * Konstruktor
	 * 
	 * @param controller
	 */
	CrossesView(CrossesViewController controller) {
		super();		
		this.controller = controller;
		final CrossesMouseHandler mouseHandler = new CrossesMouseHandler(this);
		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
	}
	
	/**
	 * Overrides: paintComponent in class JComponent
	 * 
	 * Malt alle Kreuzbilder, die gerade im sichtbaren Bereich liegen
	 * 
	 * @param g the <code>Graphics</code> context in which to paint
	 */
	@Override
	protected final void paintComponent(final Graphics g) {
		// Layout is recomputed before every paint so gap, columns and rows match the current size;
		// the index math below and in the mouse handler depends on them.
		updateLayout();
		int firstColumn = 0;
		int afterLastColumn = columns;
		int firstRow = 0;
		int afterLastRow = rows;
		int noOfTiles = 0;
		// Bestimmen, wie weit man den sichtbaren Bereich durchlaufen muss:
		final Rectangle visibleRect = g.getClipBounds();
		if (visibleRect != null) {
			// Cell pitch. Two extra cells on each side cover partly visible cells and rounding,
			// e.g. pitch 44 and clip x=500 give first column 500/44-2=9.
			final int cellSize = controller.imageSize + gap;
			firstColumn = Math.max(0, visibleRect.x / cellSize - 2);
			afterLastColumn = Math.min(columns, (visibleRect.x + visibleRect.width) / cellSize + 2);
			firstRow = Math.max(0, visibleRect.y / cellSize - 2);
			afterLastRow = Math.min(rows, (visibleRect.y + visibleRect.height) / cellSize + 2);
		}
		final List pCell = controller.candidates;
		// ohne Kandidaten nichts anzeigen
		if (pCell == null) { 
			return; 
		}
		final int noTiles = pCell.size();
		CrossCell crossCell;
		RecoAnswerData answer; 
		final Graphics2D g2d = (Graphics2D) g;
		final Stroke oldStroke = g2d.getStroke();
		if (stroke == null) { 
			stroke = new BasicStroke(
				Math.min(
					Math.max(1.0f,
						controller.imageSize / 15f),
						4f)
			);
		}
		g2d.setStroke(stroke);
		RecoState csState;
		for (int fRow = firstRow; fRow < afterLastRow; fRow++) {
			for (int clm = firstColumn; clm < afterLastColumn; clm++) {
				// Row-major index into the candidates, starting at offset, so the grid scrolls by
				// moving offset.
				final int ind = controller.offset + clm + fRow * columns;
				final int cellX = clm * (controller.imageSize + gap);
				final int cellY = fRow * (controller.imageSize + gap);
				// Cells beyond the end of the candidate list stay blank.
				if (ind < noTiles) {
					crossCell = (CrossCell) pCell.get(ind);
					answer = crossCell.answer;
					answer.setVisitedInCrossesView(true);
					synchronized (controller.pendingFiles) {
						controller.pendingFiles.add(crossCell.pageKey);
					}
					// A page's folder is reclassified until it leaves CROSSES_VERIFICATION. After
					// that it is kept in processedFiles so later paints don't transfer its count
					// again.
					if (!controller.processedFiles.contains(crossCell.pageKey)) {
						final ScanFolders app = AppContext.getProject();
						final FolderType newFolder = ScanFolders.classify(crossCell.pageData);
						if (newFolder != FolderType.CROSSES_VERIFICATION) {
							controller.processedFiles.add(crossCell.pageKey);
							app.transferCount(FolderType.CROSSES_VERIFICATION, newFolder);
							if (controller.listener != null) {
								controller.listener.actionPerformed(null);								
							}
						}						
					}
					// Thumbnail zeichnen; fehlt eines, einmalig das Nachladen anstoßen
					{
						// The first cell without a thumbnail sets noOfTiles, so the reload is
						// triggered only once per pass.
						if (!crossCell.hasThumbnail()) {
							if (noOfTiles == 0) {
								noOfTiles++;
								controller.checkPageCompletion();
							}
						}
						else if (crossCell.thumbnail != null) {
							// we have a thumbnail -> use it
							g.drawImage(
								crossCell.thumbnail,
								cellX, cellY, 
								cellX + controller.imageSize, cellY + controller.imageSize, 
								0, 0, 50, 50, null
							);
						}						
					}
					csState = answer.getCheckboxState();
					// Setze Umrandungsfarbe je nach Zustand
					if (csState == RecoState.UNDECIDED) {
						g.setColor(CrossColors.UNDECIDED_BORDER);
					}
					else if (csState == controller.crossState) {
						// Cells already in the displayed state get a grey border and no fill.
						g.setColor(Color.lightGray);
					}
					else if (csState == RecoState.MARKED) {
						g.setColor(CrossColors.MARKED_BORDER);
					}
					else if (csState == RecoState.EMPTY) {
						g.setColor(CrossColors.EMPTY_BORDER);
					}
					g.drawRect(cellX, cellY, controller.imageSize, controller.imageSize);
					if (csState != controller.crossState) {
						// Setze Flächenfarbe je nach Zustand
						if (csState == RecoState.UNDECIDED) {
							g.setColor(CrossColors.UNDECIDED_FILL);
						}
						else if (csState == RecoState.MARKED) {
							g.setColor(CrossColors.MARKED_FILL);
						}
						else if (csState == RecoState.EMPTY) {
							g.setColor(CrossColors.EMPTY_FILL);
						}
						// The fill is inset one pixel so the border stays visible.
						g.fillRect(cellX + 1, cellY + 1, controller.imageSize - 2, controller.imageSize - 2);
					}
				}
			}
		}
		// Restore the caller's stroke so later painting on this Graphics is unaffected.
		g2d.setStroke(oldStroke);
	}
	
	/**
	 * Berechnet Abstand, Strichstärke sowie Spalten- und Zeilenzahl aus der aktuellen Größe
	 */
	public final void updateLayout() {
		// Gap is a tenth of the image size, clamped to 2..6, e.g. 40 gives 4 and 80 gives 6.
		gap = controller.imageSize / 10;
		stroke = new BasicStroke(Math.min(Math.max(1f, controller.imageSize / 15f), 4f));
		gap = Math.max(2, gap);
		gap = Math.min(6, gap);
		// The last cell needs no trailing gap, hence +gap, e.g. width 400, size 40, gap 4: 404/44
		// = 9 columns.
		columns = (getWidth() + gap) / (controller.imageSize + gap);
		rows = (getHeight() + gap) / (controller.imageSize + gap);
		// höchstens 5000 Zellen; ohne Spalten gibt es keine Zellen
		rows = Math.min(rows, 5000 / Math.max(1, columns));
	}
	
	public final int getColumnCount() {
		return columns;
	}

	/**
	 * @return Anzahl der Zellen einer Seite
	 */
	public final int getPageSize() {
		return cellCount();
	}

	/**
	 * Forgets the mouse selection on the shown cells, e.g. before other crosses are loaded.
	 */
	public final void clearItems() {
		dragIndex = -1;
		anchorIndex = -1;
		anchorColumn = -1;
		anchorRow = -1;
		repaint();
	}

	/**
	 * @return Anzahl der Zellen im Grid
	 */
	public final int cellCount() {		
		return rows * columns;
	}
}
