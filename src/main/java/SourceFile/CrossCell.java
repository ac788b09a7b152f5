/*
 * Holds one recognized checkbox answer with its page data and scan file, and cuts a 50×50
 * thumbnail of the checkbox out of the scan on demand. loadThumbnail gets the scan from the
 * controller, squares the checkbox area around its centre and scales it into the thumbnail, turned
 * by 180 degrees for rotated pages. compareTo orders cells by gray rating.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoPageData;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Repräsentiert ein Markierungsbild
 */
public final class CrossCell	
implements Comparable {
	
	/** die zugehoerige Antwort */
	public RecoAnswerData answer;
	/** Dateireferenz zur zugehoerigen Seite */
	public File pageKey;
	/** Bilddatei */
	public File imageFile;
	/** Seitendaten */
	public RecoPageData pageData;
	/** Thumbnail */
	public BufferedImage thumbnail;
	/** zentraler Controller */
	private CrossesViewController controller; 
	
	
	/**
	 * Konstruktor
	 * 
	 * @param answer Datenteile Antwort
	 * @param pageKey Dateireferenz zur zugehoerigen Seite
	 * @param imageFile Bilddatei
	 */		
	CrossCell(CrossesViewController controller, final RecoPageData pageData, final RecoAnswerData answer, final File pageKey, final File imageFile) {
		this.controller = controller;
		this.pageData = pageData;
		this.answer = answer;
		this.pageKey = pageKey;
		this.imageFile = imageFile;
	}
	
	/**
	 * Schneidet das betreffende Bild aus
	 * @return true, wenn das Thumbnail neu erzeugt wurde
	 */
	public final boolean loadThumbnail() {
		// Returning false here lets callers count only thumbnails that were newly made.
		if (thumbnail != null) {
			// the thumbnail is already loaded
			return false;
		}
		final Rectangle rect = answer.getCheckboxCalcArea();
		if (rect == null) {
			// Without a checkbox area a 1×1 placeholder is stored, so hasThumbnail turns true and
			// the cell is not tried again.
			thumbnail = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
			return true;
		}
		final Image origImage = controller.loadImage(imageFile);
		if (origImage != null) {
			int sx1 = rect.x;
			int sy1 = rect.y;
			int sx2 = rect.x + rect.width;
			int sy2 = rect.y + rect.height;
			// make rectangular
			if (rect.width > rect.height) {
				// The shorter side is padded, with any odd remainder going to the far edge: width
				// 10 and height 7 give diff 3, so sy1 moves up 1 and sy2 moves down 2, and both
				// sides become 10.
				final int diff = rect.width - rect.height;
				sy1 = sy1 - diff / 2;
				sy2 = sy2 + (diff + 1) / 2;
			}
			else if (rect.width < rect.height) {
				final int diff = rect.height - rect.width;
				sx1 = sx1 - diff / 2;
				sx2 = sx2 + (diff + 1) / 2;
			}
			final int imgSize = sx2 - sx1;
			if (imgSize != sy2 - sy1) {
				CrossesViewController.logger.error("imgSize = " + imgSize + "; (sy2-sy1) = " + (sy2 - sy1));
			}
			final BufferedImage image = new BufferedImage(50, 50, controller.imageType);
			final Graphics g = image.createGraphics();
			int dx1 = 0;
			int dy1 = 0;
			int dx2 = 50;
			int dy2 = 50;
			// Swapping the destination corners mirrors both axes, which draws the crop turned by
			// 180 degrees.
			if (pageData.metaInformation.rotated) {
				dx1 = 50;
				dy1 = 50;
				dx2 = 0;
				dy2 = 0;
			}
			g.drawImage(
				origImage, 
				dx1, dy1, dx2, dy2,
				sx1, sy1, sx1 + imgSize, sy1 + imgSize, 
				null
			);
			g.dispose();
			thumbnail = image;
		}
		else {
			// A scan that cannot be loaded also gets a placeholder and still counts as newly made.
			thumbnail = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);			
		}
		return true;
	}
	
	/**
	 * @return boolean has thumbnail
	 */
	public final boolean hasThumbnail() {
		return thumbnail != null;
	}

	public final int compareTo(final Object cell) {
		final CrossCell c = (CrossCell) cell;
		// The sign of the difference yields -1, 0 or 1; for example, ratings 3 and 7 give -1.
		return (int) Math.signum(answer.getGrayRating() - c.answer.getGrayRating());
	}

}
