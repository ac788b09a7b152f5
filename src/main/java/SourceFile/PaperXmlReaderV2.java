/*
 * Reads version 2 paper evaluation XML for one page. read fills the page object given to init with
 * supplemental marks, questions, answers and calibration boxes. readMarks records the four
 * registration marks, the barcode rectangle and the ID rectangle. Both parse their input into a
 * DOM, require an EVALUATION root, find elements by tag name at any depth, and wrap any failure in
 * AppException after logging it. Question elements are filtered through matchesPage, which also
 * tracks the highest page number in pageCount; read ends by storing that count as the page's total
 * pages.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.BarcodeType;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xerces.dom.DeferredElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaperXmlReaderV2 extends PaperXmlReader
{
    private static final Logger log = Logger.getLogger(PaperXmlReaderV2.class);

    /**
     * Highest page number seen so far; it grows through matchesPage and readCalibration, and a
     * PAGE_COUNT attribute overwrites it. As a field, it carries over between read calls on the
     * same instance.
     */
    private int pageCount = 0;

    @Override
    public final void read(InputSource sourceInput)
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
	    source.normalize();

	    // Checked after normalize, so any other root aborts before anything is added to the page.
	    if (!source.getTagName().equals("EVALUATION"))
		throw new AppException("root element must be EVALUATION-element");

	    // Ermitteln aller Erkennungsmarken                        Suppmarks
	    NodeList supplementalMarks = source.getElementsByTagName(
		    "SUPPMARKS");

	    // Supplemental marks are added whatever the page number, for every SUPPMARK under every
	    // SUPPMARKS element. X1, X2, Y and W are required, and a missing one ends the read through
	    // the catch below.
	    for (int nsplMarks = 0; nsplMarks < supplementalMarks.getLength(); ++nsplMarks)
	    {
		Node suppMarksNode = supplementalMarks.item(nsplMarks);

		if (!suppMarksNode.getNodeName().equals("SUPPMARKS"))
		    throw new IllegalArgumentException(
			    "given node is not a supp marks node");

		// The cast requires the parser to produce Xerces deferred DOM elements; with another DOM
		// implementation it throws and the whole read fails.
		NodeList suppMarks = ((DeferredElementImpl) suppMarksNode)
			.getElementsByTagName("SUPPMARK");

		for (int nSplMark = 0; nSplMark < suppMarks.getLength(); nSplMark++)
		{
		    Node mark = suppMarks.item(nSplMark);
		    NamedNodeMap attrs = mark.getAttributes();

		    double x1 = Double.parseDouble(attrs.getNamedItem("X1")
			    .getTextContent());
		    double x2 = Double.parseDouble(attrs.getNamedItem("X2")
			    .getTextContent());
		    double y = Double.parseDouble(attrs.getNamedItem("Y")
			    .getTextContent());
		    double w = Double.parseDouble(attrs.getNamedItem("W")
			    .getTextContent());

		    recognizedPage.getSupplementalMarks().add(
			    new Mark(x1, x2, y, w));
		}
	    }

	    NodeList qn = source.getElementsByTagName("QUESTIONNAIRE");

	    for (int nq = 0; nq < qn.getLength(); nq++)
	    {
		// A second QUESTIONNAIRE is rejected only after the first one has already been read into
		// the page.
		if (nq > 0)
		    throw new AppException("More than one questionnaire");

		Node questionnaireNode = qn.item(nq);

		readQuestionnaire(questionnaireNode);
	    }

	    // read calibration page data, if applicable
	    if (recognizedPage.isCalibrationPage())
	    {
		NodeList cn = source.getElementsByTagName("CALIBRATION");

		for (int nc = 0; nc < cn.getLength(); nc++)
		{
		    Node cnode = cn.item(nc);

		    readCalibration(cnode);
		}
	    }
	    
	    // Set last so it reflects both the question pages and the calibration minimum of one.
	    recognizedPage.setTotalPages(pageCount);
	    
	}
	catch (Exception e)
	{
	    // Every failure, including the node-name checks and number parsing errors, ends here. The
	    // page is left holding whatever was added before the failure.
	    log.error("Beim DOM-Parsen eines XML-Dokuments", e);
	    throw new AppException(e);
	}
    }

    private void readQuestionnaire(Node questionnaireNode)
    {
	if (!questionnaireNode.getNodeName().equals("QUESTIONNAIRE"))
	    throw new IllegalArgumentException(
		    "given node is not a questionnaire node");

	// Children are dispatched by element name. Text nodes are skipped, and any other node, a
	// comment included, aborts the read.
	NodeList questionnaireChilds = questionnaireNode.getChildNodes();
	for (int nch = 0; nch < questionnaireChilds.getLength(); nch++)
	{
	    Node questionNode = questionnaireChilds.item(nch);

	    // Multiple-Choice-Fragen
	    if (questionNode.getNodeName().equals("MCQUESTION"))
		readMcQuestion(questionNode);
	    // Zahlenfragen
	    else if (questionNode.getNodeName().equals("NUMQ"))
		readNumQuestion(questionNode);
	    // Freitextfragen
	    else if (questionNode.getNodeName().equals("FREEQUESTION"))
		readFreeQuestion(questionNode);
	    else if (!questionNode.getNodeName().equals("#text")) // ignoriere
		// Textnodes
		throw new IllegalArgumentException(
			"questionnaire node contains invalid child node");
	}

	// read page count, if applicable
	NamedNodeMap qAttrs = questionnaireNode.getAttributes();
	// PAGE_COUNT is read after the children, so it replaces the maximum collected from their PAGE
	// attributes. Questions on pages 1 to 4 with PAGE_COUNT=6 give 6; with PAGE_COUNT=2 they give
	// 2.
	if (qAttrs != null && qAttrs.getLength() > 0)
	{
	    Node attrNode = qAttrs.getNamedItem("PAGE_COUNT");
	    if (attrNode != null)
		pageCount = Integer.parseInt(attrNode.getTextContent());
	}
    }

    private void readMcQuestion(Node QuestionNode)
    {
	if (!QuestionNode.getNodeName().equals("MCQUESTION"))
	    throw new IllegalArgumentException(
		    "given node is not a mc question node");

	NamedNodeMap qAttrs = QuestionNode.getAttributes();

	// Questions on other pages are skipped entirely, but their PAGE still counts toward pageCount.
	if (matchesPage(qAttrs))
	{
	    String questionId = qAttrs.getNamedItem("ID").getTextContent();
	    QuestionType qt = QuestionType.valueOf(qAttrs.getNamedItem("TYPE")
		    .getNodeValue());
	    RecoQuestionData question = recognizedPage.addQuestion(questionId,
		    qt);

	    // Lese Antworten
	    NodeList answers = ((DeferredElementImpl) QuestionNode)
		    .getElementsByTagName("ANSWER");

	    // ANSWER elements are collected at any depth under the question.
	    for (int na = 0; na < answers.getLength(); na++)
	    {
		readAnswer(question, answers.item(na));
	    }
	}

    }

    private void readNumQuestion(Node numQuestion)
    {
	if (!numQuestion.getNodeName().equals("NUMQ"))
	    throw new IllegalArgumentException(
		    "given node is not a number question node");

	NamedNodeMap numQAttrs = numQuestion.getAttributes();
	if (matchesPage(numQAttrs))
	{

	    String questionId = numQAttrs.getNamedItem("ID").getTextContent();
	    String layoutName = numQAttrs.getNamedItem("TYPE").getTextContent();

	    RecoQuestionData numQuestion1;

	    // The matrix layout maps to one of two question types depending on the distribution
	    // setting; every other TYPE value becomes a recognition number question.
	    if (layoutName.equals(NumberLayout.MATRIX.xmlName))
	    {
		if (Initializer.isKlausDistribution())
		{
		    numQuestion1 = recognizedPage.addQuestion(questionId,
			    QuestionType.MATRIKEL);
		}
		else
		{
		    numQuestion1 = recognizedPage.addQuestion(questionId,
			    QuestionType.NUM_MATRIX_QUESTION);
		}
	    }
	    else
	    {
		numQuestion1 = recognizedPage.addQuestion(questionId,
			QuestionType.NUM_RECO_QUESTION);
	    }

	    Node formatNode = numQAttrs.getNamedItem("FORMAT");
	    if (formatNode != null)
	    {
		String format = formatNode.getTextContent();
		numQuestion1.setNumberQuestionFormat(format);
	    }

	    // Bounds are set only when both MIN and MAX parse; if MIN parses and MAX does not, neither
	    // is applied. Only NumberFormatException is caught here, so a missing MIN or MAX attribute
	    // throws a NullPointerException that ends the whole read.
	    Integer min = null;
	    Integer max = null;
	    try
	    {
		min = Integer.parseInt(numQAttrs.getNamedItem("MIN")
			.getTextContent());
		max = Integer.parseInt(numQAttrs.getNamedItem("MAX")
			.getTextContent());
	    }
	    catch (NumberFormatException e)
	    {
		log.error("While parsing min/max", e);
	    }
	    if (min != null && max != null)
		numQuestion1.setNumQBounds(min, max);

	    NodeList answers = ((DeferredElementImpl) numQuestion)
		    .getElementsByTagName("ANSWER");

	    for (int na = 0; na < answers.getLength(); na++)
	    {
		readAnswer(numQuestion1, answers.item(na));
	    }
	}

    }

    private void readFreeQuestion(Node freeQuestion)
    {
	if (!freeQuestion.getNodeName().equals("FREEQUESTION"))
	    throw new IllegalArgumentException(
		    "given node is not a freetext question node");

	NamedNodeMap freeQAttrs = freeQuestion.getAttributes();
	if (matchesPage(freeQAttrs))
	{
	    String questionId = freeQAttrs.getNamedItem("ID").getTextContent();

	    Node barcodeTypeNode = freeQAttrs.getNamedItem("BARCODETYPE");
	    RecoQuestionData fq;

	    // Only the presence of BARCODETYPE decides between a freetext and a barcode question; its
	    // value is resolved with BarcodeType.findByName.
	    if (barcodeTypeNode == null) // freetext field
		fq = recognizedPage.addQuestion(questionId,
			QuestionType.FREETEXT_QUESTION);
	    else
	    { // barcode field
		fq = recognizedPage.addQuestion(questionId,
			QuestionType.BARCODE_QUESTION);
		fq.setBarcodeType(BarcodeType.findByName(barcodeTypeNode
			.getTextContent()));
	    }

	    // Lese Antworten
	    NodeList answers = ((DeferredElementImpl) freeQuestion)
		    .getElementsByTagName("ANSWER");

	    for (int na = 0; na < answers.getLength(); na++)
	    {
		readAnswer(fq, answers.item(na));
	    }
	}
    }

    /**
     * Returns true only when PAGE equals the page set by init. Every call that finds a PAGE raises
     * pageCount to at least that value: PAGE values 1, 3, 2 on page 2 match only the last and
     * leave pageCount at 3. A non-numeric PAGE throws NumberFormatException.
     */
    private boolean matchesPage(NamedNodeMap attrs)
    {
	Node pageAttr = attrs.getNamedItem("PAGE");

	// without a page attribute the question is not read
	if (pageAttr == null)
	    return false;

	// track the highest page number seen so far
	int pageno = Integer.parseInt(attrs.getNamedItem("PAGE")
		.getTextContent());
	pageCount = Math.max(pageno, pageCount);

	if (pageno == pageNumber)
	    return true;

	return false;
    }

    /**
     * The answer number comes from the ANSWER's ID. Each direct CHECKBOX child becomes a checkbox
     * answer and each TEXTFIELD child a text field answer, while other children are ignored. One
     * ANSWER can therefore add several entries under the same number.
     */
    private static void readAnswer(RecoQuestionData question, Node answer)
    {
	if (!answer.getNodeName().equals("ANSWER"))
	    throw new IllegalArgumentException("given node is not an answer node"); 

	NamedNodeMap answerAttr = answer.getAttributes();
	int answerNumber = Integer.parseInt(answerAttr.getNamedItem("ID")
		.getTextContent());

	NodeList answerChilds = answer.getChildNodes();

	for (int nac = 0; nac < answerChilds.getLength(); nac++)
	{
	    Node answerChild = answerChilds.item(nac);

	    if (answerChild.getNodeName().equals("CHECKBOX"))
	    {
		RecoAnswerData answerData = readCheckboxAnswer(question,
			answerNumber, answerChild);

		// OTYPE is required on every checkbox and is applied after the answer has already been
		// added.
		NamedNodeMap checkboxAttr = answerChild.getAttributes();
		answerData.setOType(PdfUtils.OType.findByName(checkboxAttr.getNamedItem("OTYPE")
			.getTextContent()));
	    }
	    else if (answerChild.getNodeName().equals("TEXTFIELD"))
	    {
		readTextFieldAnswer(question, answerNumber, answerChild);
	    }
	}	
    }

    private static RecoAnswerData readCheckboxAnswer(RecoQuestionData question, int answerNumber, Node checkboxNode)
    {
	if (!checkboxNode.getNodeName().equals("CHECKBOX"))
	    throw new IllegalArgumentException(
		    "given node is not a checkbox node");

	// Checkbox rectangles are widened by createRectangle's checkbox margin, using the first
	// POSITION found below the node.
	return question.addCheckboxAnswer(answerNumber,
		readPosition(((DeferredElementImpl) checkboxNode)
			.getElementsByTagName("POSITION").item(0), true));
    }

    private static void readTextFieldAnswer(RecoQuestionData question, int answerNumber, Node textFieldNode)
    {
	if (!textFieldNode.getNodeName().equals("TEXTFIELD"))
	    throw new IllegalArgumentException(
		    "given node is not a text field node");

	// Text fields keep their exact rectangle, with no margin.
	question.addTextFieldAnswer(answerNumber,
		readPosition(((DeferredElementImpl) textFieldNode)
			.getElementsByTagName("POSITION").item(0), false));
    }

    private void readCalibration(Node node)
    {
	if (!node.getNodeName().equals("CALIBRATION"))
	    throw new IllegalArgumentException(
		    "given node is not a calibration node");

	if (!recognizedPage.isCalibrationPage())
	    throw new IllegalArgumentException(
		    "found calibration node in non-calibration paper xml");

	// A calibration page counts as at least one page even when no question carried a PAGE
	// attribute.
	pageCount = Math.max(1, pageCount);
	
	// init permutation data with empty values
	recognizedPage.getCalibrationPage().setPermutation("");
	recognizedPage.getCalibrationPage().setPermutationPageNumber(-1);

	// read page numbers and page mapping, if XML contains such information
	NodeList pageMaps = ((DeferredElementImpl) node).getElementsByTagName("PAGEMAP");
	// The page map is used only when exactly one PAGEMAP exists; with none or several, the empty
	// defaults set above remain.
	if (pageMaps.getLength() == 1)
	{    
	    Node pageMap = pageMaps.item(0);

	    NodeList pageEntries = ((DeferredElementImpl) pageMap).getElementsByTagName("PAGEENTRY");
	    for (int i = 0; i < pageEntries.getLength(); i++)
	    {
		readPageEntry(pageEntries.item(i));
	    }
	}

	// read Boxes
	NodeList boxes = ((DeferredElementImpl) node).getElementsByTagName("BOX");
	// Each BOX gets a checkbox-widened position, an OType from its TYPE and, if present, the cross
	// data of its first CROSS element. Boxes are appended to the calibration data in document
	// order.
	for (int i = 0; i < boxes.getLength(); i++)
	{
	    readCalibrationBox(boxes.item(i));
	}
    }

    private void readPageEntry(Node pageEntryNode)
    {
	if (!pageEntryNode.getNodeName().equals("PAGEENTRY"))
	    throw new IllegalAccessError("given node is not a page-map entry node");

	NamedNodeMap attrs = pageEntryNode.getAttributes();
	Integer calibrationPageNum = Integer.parseInt(attrs.getNamedItem("CALIBRATION_PAGENUM").getTextContent());

	// Comparing an Integer with the int pageNumber autoboxes it, so this is a value comparison.
	// Entries for other pages leave the defaults untouched.
	if (!calibrationPageNum.equals(pageNumber))
	{
	    // entry belongs to another page
	    return;
	}

	RecoCalibrationData calData = recognizedPage.getCalibrationPage(); 
	calData.setPermutation(attrs.getNamedItem("PERMUTATION").getTextContent());
	calData.setPermutationPageNumber(Integer.parseInt(attrs.getNamedItem("PERMUTATION_PAGENUM").getTextContent()));
    }

    private void readCalibrationBox(Node boxNode)
    {
	if (!boxNode.getNodeName().equals("BOX"))
	    throw new IllegalAccessError("given node is not a box node");

	// get the calibration page data object that is to be modified
	// and add the calibation properties of the current box to
	RecoCalibrationData calData = recognizedPage.getCalibrationPage();

	NamedNodeMap attrs = boxNode.getAttributes();
	RecoCalibrationData.Box box = new RecoCalibrationData.Box();

	NodeList posNodes = ((DeferredElementImpl) boxNode).getElementsByTagName("POSITION");
	box.setPosition(readPosition(posNodes.item(0), true));
	box.setOType(PdfUtils.OType.findByName(attrs.getNamedItem("TYPE").getTextContent()));

	NodeList crossNodes = ((DeferredElementImpl) boxNode).getElementsByTagName("CROSS");
	if (crossNodes.getLength() > 0)
	{
	    Node crossNode = crossNodes.item(0);
	    readCross(crossNode, box);
	}

	calData.addCalibrationBox(box);
    }

    /**
     * ALPHA, LINEWIDTH and CROSSSTATE are all required, and CROSSSTATE must spell a RecoState
     * constant exactly or valueOf throws.
     */
    private static void readCross(Node crossNode, RecoCalibrationData.Box box)
    {
	NamedNodeMap attrs = crossNode.getAttributes();
	box.setAlpha(Double.parseDouble(attrs.getNamedItem("ALPHA").getTextContent()));
	box.setLineWidth(Double.parseDouble(attrs.getNamedItem("LINEWIDTH").getTextContent()));
	box.setCrossState(
	    RecoState.valueOf(attrs.getNamedItem("CROSSSTATE").getTextContent()));
    }

    /**
     * Parses its own InputSource independently of read and stores only mark, barcode and ID
     * geometry in this reader's fields, not in the page object.
     */
    @Override
    public final void readMarks(InputSource sourceInput, boolean isCalibrationPage)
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
	    Element root = doc.getDocumentElement();

	    // normalize text representation
	    root.normalize();

	    if (!root.getTagName().equals("EVALUATION"))
		throw new AppException("root element must be EVALUATION-element");

	    // Ermitteln aller Erkennungsmarken
	    NodeList marks = root.getElementsByTagName("MARKS");

	    for (int nm = 0; nm < marks.getLength(); nm++)
	    {
		Node marksNode = marks.item(nm);

		if (!marksNode.getNodeName().equals("MARKS"))
		    throw new IllegalArgumentException(
			    "given node is not a marks node");

		NodeList markNodes = ((DeferredElementImpl) marksNode)
			.getElementsByTagName("MARK");

		for (int nm1 = 0; nm1 < markNodes.getLength(); nm1++)
		{
		    Node markNode = markNodes.item(nm1);

		    if (!markNode.getNodeName().equals("MARK")) // "MARK"
			throw new IllegalArgumentException(
				"given node is not a mark node");

		    NamedNodeMap markNodeAttrs = markNode.getAttributes();
		    // attribute pos -> ermittle welche Erkennungsmarke
		    String pos = markNodeAttrs.getNamedItem("POS")
			    .getTextContent();

		    // element position -> lese die position (und speicher sie
		    // ab)
		    Node posNode = ((DeferredElementImpl) markNode)
			    .getElementsByTagName("POSITION").item(0);
		    DoubleRectangle markRectangle = readPosition(posNode, false);

		    if (pos.equals("BottomLeft")) // "BL"
		    {
			// Only the first mark for each position is kept; later duplicates are ignored.
			if (markBottomLeft == null)
			{
			    // Each stored mark point is the rectangle corner its name points to, with y
			    // growing upward. For x=10, y=20, w=5, h=5 the bottom-left point is (10, 20) and
			    // the top-right mark uses (15, 25).
			    this.markBottomLeft = new DoublePoint(markRectangle.x,
				    markRectangle.y);
			    // Auffüllen der gedrehten Randpunkte
			    this.bottomLeftCorners = new DoublePoint[4];
			    // Corners are stored top-left, top-right, bottom-right, bottom-left; the example
			    // rectangle gives (10, 25), (15, 25), (15, 20), (10, 20).
			    fillCorners(bottomLeftCorners, markRectangle.w, markRectangle.h,
				    markRectangle.x, markRectangle.y);
			}
		    }
		    else if (pos.equals("BottomRight")) // "BR"
		    {
			if (this.markBottomRight == null)
			{
			    this.markBottomRight = new DoublePoint(
				    markRectangle.x + markRectangle.w,
				    markRectangle.y);
			    // Auffüllen der gedrehten Randpunkte
			    this.bottomRightCorners = new DoublePoint[4];
			    fillCorners(bottomRightCorners, markRectangle.w,
				    markRectangle.h, markRectangle.x,
				    markRectangle.y);

			}
		    }
		    else if (pos.equals("TopLeft")) // "TL"
		    {
			if (this.markTopLeft == null)
			{
			    this.markTopLeft = new DoublePoint(markRectangle.x,
				    markRectangle.y + markRectangle.h);
			    // Auffüllen der gedrehten Randpunkte
			    this.topLeftCorners = new DoublePoint[4];
			    fillCorners(topLeftCorners, markRectangle.w, markRectangle.h,
				    markRectangle.x, markRectangle.y);
			}
		    }
		    else if (pos.equals("TopRight")) // "TR"
		    {
			if (this.markTopRight == null)
			{
			    this.markTopRight = new DoublePoint(
				    markRectangle.x + markRectangle.w,
				    markRectangle.y + markRectangle.h);
			    // Auffüllen der gedrehten Randpunkte
			    this.topRightCorners = new DoublePoint[4];
			    fillCorners(topRightCorners, markRectangle.w,
				    markRectangle.h, markRectangle.x,
				    markRectangle.y);
			}
		    }
		    else
			throw new AppException("unknown mark position");
		}
	    }

	    //Bearbeite BC128-Node, falls vorhanden
	    NodeList bc128 = root.getElementsByTagName("BC128");
	    // The barcode rectangle is optional and stays null when no BC128 element exists; only the
	    // first one is read.
	    if (bc128.getLength() != 0)
	    {
		Node bc128Node = bc128.item(0);
		if (!bc128Node.getNodeName().equals("BC128"))
		    throw new IllegalArgumentException(
			    "given node is not a bc128 node");
		bc128Rectangle = readPosition(((DeferredElementImpl) bc128Node)
			.getElementsByTagName("POSITION").item(0), false);
	    }

	    // If not a calibration page: Fill ID-Position data
	    if (!isCalibrationPage)
	    {
		// Non-calibration pages must contain an ID element; without one, item(0) is null and the
		// method fails through the catch.
		Node id = root.getElementsByTagName("ID").item(0);

		if (!id.getNodeName().equals("ID"))
		    throw new IllegalArgumentException(
			    "given node is not an id node");

		this.idRectangle = readPosition(((DeferredElementImpl) id)
			.getElementsByTagName("POSITION").item(0), false);

	    }
	}
	catch (Exception e)
	{
	    log.error("Beim DOM-Parsen eines XML-Dokuments", e);
	    throw new AppException(e);
	}
    }

    /**
     * X, Y, W and H are all required and parsed as doubles; the flag decides whether the checkbox
     * margin is added.
     */
    private static DoubleRectangle readPosition(Node positionNode, boolean addCheckboxMargin)
    {
	if (!positionNode.getNodeName().equals("POSITION"))
	    throw new IllegalArgumentException(
		    "given node is not a position node");

	NamedNodeMap rectAttr = positionNode.getAttributes();

	double x = Double.parseDouble(rectAttr.getNamedItem("X")
		.getTextContent());
	double y = Double
		.parseDouble(rectAttr.getNamedItem("Y").getTextContent());
	double w = Double
		.parseDouble(rectAttr.getNamedItem("W").getTextContent());
	double h = Double
		.parseDouble(rectAttr.getNamedItem("H").getTextContent());

	return createRectangle(x, y, w, h, addCheckboxMargin);
    }

    private static void fillCorners(DoublePoint[] corners, double w, double h,
	    double x, double y)
    {
	corners[0] = new DoublePoint(x, y + h); // Punkt oben links
	corners[1] = new DoublePoint(x + w, y + h); // Punkt oben rechts
	corners[2] = new DoublePoint(x + w, y); // Punkt unten rechts
	corners[3] = new DoublePoint(x, y); // Punkt unten links
    }
}
