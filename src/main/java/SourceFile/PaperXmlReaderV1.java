/*
 * Parses the page layout XML with two SAX handlers that are created once per reader. read fills
 * the inherited recognizedPage with the questions and answer fields of the inherited pageNumber.
 * readMarks records the registration marks and the ID and barcode rectangles on this object.
 * Because the handler instances are reused, their state carries over between calls.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoubleRectangle;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

public class PaperXmlReaderV1 extends PaperXmlReader {
	private static final Logger logger = Logger.getLogger(PaperXmlReaderV1.class);

	private QuestionXmlHandler questionHandler = new QuestionXmlHandler(this);
	private MarkXmlHandler markHandler = new MarkXmlHandler(this);
	
	
	/**
	 * A missing or non-numeric attribute makes Double.parseDouble throw.
	 */
	public static double parseDoubleAttribute(Attributes attrs,
			String attName) {
		return Double.parseDouble(attrs.getValue(attName));
	
	}
	
	public static DoubleRectangle parseRectangle(Attributes attrs, boolean strich) {
		
		double x = parseDoubleAttribute(attrs, "X");
		double y = parseDoubleAttribute(attrs, "Y");
		double w = parseDoubleAttribute(attrs, "W");
		double h = parseDoubleAttribute(attrs, "H");
		return createRectangle(x, y, w, h, strich);
	
	}
	
	@Override
 	public final void read(InputSource is) {
		// liest die Fragen und Antworten der aktuellen Seite ein.
		this.questionHandler.pageNumber = this.pageNumber;
		// This is reset before each parse so that totalPages is the highest PAGE seen in this
		// document. If no PAGE attribute is seen, it stays Integer.MIN_VALUE and is passed on
		// unchanged.
		this.questionHandler.totalPages = Integer.MIN_VALUE;
		this.questionHandler.recognizedPage = this.recognizedPage;
    	Questionnaire.parseXml(is, this.questionHandler);
    	this.recognizedPage.setTotalPages(this.questionHandler.totalPages);
    }
 	
	@Override
 	public final void readMarks(final InputSource is, final boolean barcodeMode) {
 		this.markHandler.barcodeMode = barcodeMode;
 		Questionnaire.parseXml(is, this.markHandler);
 	}

}
