/*
 * Holds the page geometry parsed from a paper evaluation XML, plus helpers shared by the format
 * readers. A caller first picks a reader with forVersion. It then calls init with the page number
 * and the page object to fill, and then calls the subclass's read and readMarks. The mark points,
 * corner arrays and rectangles that readMarks stores are then available through the final getters.
 * detectType parses a document on its own to tell calibration pages from normal ones.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class PaperXmlReader
{
    private static final Logger log = Logger.getLogger(PaperXmlReader.class);
    
    /**
     * Set only by init; subclasses compare parsed PAGE attributes against pageNumber and write
     * into recognizedPage, so init has to run before read.
     */
    protected int pageNumber;
    protected AbstractRecognizedPage recognizedPage;

    protected DoublePoint markBottomLeft;
    protected DoublePoint[] bottomLeftCorners;
    protected DoublePoint markBottomRight;
    protected DoublePoint[] bottomRightCorners;
    protected DoublePoint markTopLeft;
    protected DoublePoint[] topLeftCorners;
    protected DoublePoint markTopRight;
    protected DoublePoint[] topRightCorners;

    protected DoubleRectangle idRectangle;
    protected DoubleRectangle bc128Rectangle;

    /**
     * Widens the box when addCheckboxMargin is set, keeping its centre fixed by splitting each
     * margin in half on both sides. For x=100, y=50, w=10, h=10 the margins are 8 and about 3.5,
     * giving a rectangle at (96, 48.25) of size 18 by about 13.5. Without the flag the input
     * values come back unchanged.
     */
    public static DoubleRectangle createRectangle(double x, double y, double w, double h, boolean addCheckboxMargin)
    {
	double xMargin = 0;
	double yMargin = 0;
	if (addCheckboxMargin)
	{
	    xMargin = w * 0.8;
	    yMargin = h * 0.3500000000000001;
	}
	return new DoubleRectangle(x - xMargin / 2, y - yMargin / 2, w + xMargin, h + yMargin);
    }
    
    public final void init(int pageNumber, AbstractRecognizedPage recognizedPage)
    {
	this.pageNumber = pageNumber;
	this.recognizedPage = recognizedPage;
    }

    /**
     * Versions other than 1 and 2 fail at once rather than returning null.
     */
    public static PaperXmlReader forVersion(int xmlVersion)
    {
	switch(xmlVersion)
	{
	    case 1:
		return new PaperXmlReaderV1();
	    case 2:
		return new PaperXmlReaderV2();
	    default:
		throw new IllegalStateException("Unknown paper xml version: " + xmlVersion);
	}
    }

    public abstract void read(InputSource sourceInput);

    public abstract void readMarks(InputSource sourceInput, boolean isCalibrationPage);

    /**
     * Any CALIBRATION element at any depth below the root makes the page a calibration page;
     * otherwise it is normal. Parse or configuration failures are logged and rethrown as
     * AppException, so the method either returns one of the two types or throws.
     */
    public static QuestionnaireType detectType(InputSource sourceInput)
    {
	try
	{
	    //Ermitteln einer neuer XML-DocumentBuilder-Instanz
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // do not resolve external entities
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    DocumentBuilder db = dbf.newDocumentBuilder();

	    //Parsen des XML-Dokuments
	    Document doc = db.parse(sourceInput);
	    Element source = doc.getDocumentElement();

	    // normalize text representation
	    source.normalize();

	    NodeList calibrationNodes = source.getElementsByTagName("CALIBRATION");

	    if (calibrationNodes.getLength() > 0)
	    {
		// questionnaire seems to be a calibration page.
		return QuestionnaireType.TYPE_CALIBRATION;
	    }
	}
	catch (Exception e)
	{
	    log.error("Beim DOM-Parsen eines XML-Dokuments", e);
	    throw new AppException(e);
	}

	return QuestionnaireType.TYPE_NORMAL;
    }

    public final DoublePoint getMarkBottomLeft()
    {
	return markBottomLeft;
    }

    public final DoublePoint getMarkBottomRight()
    {
        return markBottomRight;
    }

    public final DoublePoint getMarkTopLeft()
    {
        return markTopLeft;
    }

    public final DoublePoint getMarkTopRight()
    {
        return markTopRight;
    }

    /**
     * The corner getters return the reader's own arrays, which stay null until readMarks has seen
     * the matching mark.
     */
    public final DoublePoint[] getBottomLeftCorners()
    {
        return bottomLeftCorners;
    }

    public final DoublePoint[] getBottomRightCorners()
    {
        return bottomRightCorners;
    }

    public final DoublePoint[] getTopLeftCorners()
    {
        return topLeftCorners;
    }

    public final DoublePoint[] getTopRightCorners()
    {
        return topRightCorners;
    }

    public final DoubleRectangle getIdRectangle()
    {
        return idRectangle;
    }

    public final DoubleRectangle getBc128Rectangle()
    {
        return bc128Rectangle;
    }
}
