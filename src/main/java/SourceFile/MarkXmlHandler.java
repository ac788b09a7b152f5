/*
 * Reads the registration layout of a page from SAX events and stores it on the owning
 * PaperXmlReaderV1: the four corner marks with their corner points, the ID-field rectangle and the
 * BC128 barcode rectangle. PaperXmlReaderV1.readMarks sets barcodeMode and then passes this
 * handler to the parser. A POSITION element is taken as the ID or barcode rectangle according to
 * the flags raised by the ID or BC128 element before it.
 */
package SourceFile;

import de.talvano.zensus.paper.DoublePoint;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class MarkXmlHandler extends DefaultHandler {
	private boolean inBc128;
	/**
	 * Raised by an ID element only while idRectangle is still null, so only the position of the
	 * first ID field is kept.
	 */
	private boolean expectIdPosition;
	private PaperXmlReaderV1 owner;
	boolean barcodeMode;
	
	MarkXmlHandler(PaperXmlReaderV1 paperXmlReaderV1) {
		super();
		this.owner = paperXmlReaderV1;
	}
	
	@Override
    public final void startElement(String uri, String localName,
    		String qName, Attributes atts) throws SAXException {
    	if("MARK".equals(qName)) {
    		double posWidth, posHeight;
			double posX, posY;
			String pos;
    		pos = atts.getValue("POS");
			posWidth = PaperXmlReaderV1.parseDoubleAttribute(atts, "W");
			posHeight = PaperXmlReaderV1.parseDoubleAttribute(atts, "H");
			posX = PaperXmlReaderV1.parseDoubleAttribute(atts, "X");
			posY = PaperXmlReaderV1.parseDoubleAttribute(atts, "Y");
			
			// A repeated POS is ignored once the owner's point for it is set. The stored point is
			// the mark's outer corner: X=10, Y=20, W=5, H=5 gives (10,20) for BottomLeft, (15,20)
			// for BottomRight, (10,25) for TopLeft and (15,25) for TopRight.
			if (pos.equals("BottomLeft")) {
				if (this.owner.markBottomLeft == null) {
					this.owner.markBottomLeft = new DoublePoint(posX, posY);
					this.owner.bottomLeftCorners = new DoublePoint[4];
					MarkXmlHandler.fillCorners(this.owner.bottomLeftCorners, posWidth, posHeight, posX, posY);
				}
			} else if (pos.equals("BottomRight")) {
				if (this.owner.markBottomRight == null) { 
					this.owner.markBottomRight = new DoublePoint(posX + posWidth, posY);
					this.owner.bottomRightCorners = new DoublePoint[4];
					MarkXmlHandler.fillCorners(this.owner.bottomRightCorners, posWidth, posHeight, posX, posY);
				}
			} else if (pos.equals("TopLeft")) {
				if (this.owner.markTopLeft == null) {
					this.owner.markTopLeft = new DoublePoint(posX, posY + posHeight);
					this.owner.topLeftCorners = new DoublePoint[4];
					MarkXmlHandler.fillCorners(this.owner.topLeftCorners, posWidth, posHeight, posX, posY);
				}
			} else if (pos.equals("TopRight")) {
				if (this.owner.markTopRight == null) {
					this.owner.markTopRight = new DoublePoint(posX + posWidth, posY + posHeight);
					this.owner.topRightCorners = new DoublePoint[4];
					MarkXmlHandler.fillCorners(this.owner.topRightCorners, posWidth, posHeight, posX, posY);
				}
			} else {
				throw new SAXException("unknown mark position");
			}
		} else if("BC128".equals(qName)) {
    		this.inBc128 = true;
    	}
    	
    	// MARK and BC128 are handled before this check. In barcode mode an ID or POSITION is only
    	// looked at between a BC128 start and the next POSITION.
    	if (this.barcodeMode && !this.inBc128) {
	 		 // im barcodemode werden weitere elemente ignoriert.
	 		 return;
    	}
    		
    	 if ("ID".equals(qName)) {
    		if(this.owner.idRectangle == null) {
	    		this.expectIdPosition = true;
	    		// die Position des ID-Felds folgt
    		}
	 	} else if ("POSITION".equals(qName)) {
	    		
			if (this.expectIdPosition) {
    			// die Position des ID-Felds
    			this.owner.idRectangle = PaperXmlReaderV1.parseRectangle(atts, false);
    			this.expectIdPosition = false;
	    	}
	    	if (this.inBc128) {
  	    		this.owner.bc128Rectangle = PaperXmlReaderV1.parseRectangle(atts, false);
  	    		this.inBc128 = false;
  	    	}
	    }
	}

	/**
	 * The corners are filled in the order (x, y+h), (x+w, y+h), (x+w, y), (x, y), and the array
	 * needs at least four slots.
	 */
	private static void fillCorners(DoublePoint[] idPoints, double idWidth,
			double idHeight, double idX, double idY) {
		idPoints[0] = new DoublePoint(idX,             idY + idHeight);
		idPoints[1] = new DoublePoint(idX + idWidth,   idY + idHeight);
		idPoints[2] = new DoublePoint(idX + idWidth,   idY);
		idPoints[3] = new DoublePoint(idX, idY);
	}
	
}
