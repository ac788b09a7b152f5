/*
 * Recognizes one scanned questionnaire page. execute loads a monochrome scan and checks its pixel
 * size. analyse then finds the four page corners and builds an affine map from questionnaire
 * coordinates to image pixels. It reads the 9 x 4 ID grid to get the event id and page number,
 * trying the other orientation if the first fails. It then loads the matching questionnaire XML
 * and fills a recognized-page model. The mark and corner fields hold the positions read from the
 * XML that was read last, copyMarks pushes them into the page meta, state records the outcome, and
 * the public fields must be set before execute runs.
 */
package SourceFile;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.model.VerifyDigitMarkValue;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.EmptyPage;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.RecoPageData;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Task: recognize a single page scan (this is used for single page recognition).
 * 
 */
public class PageRecognitionTask extends PageWriterTask {
	private static final Logger log4 = Logger.getLogger(PageRecognitionTask.class);

	/**
	 * Reference marks and corner point arrays in questionnaire coordinates. analyse fills them on
	 * its first run from the given or latest XML, and getModel replaces them with the matched
	 * questionnaire's values. They persist across runs, so a later run starts with the last
	 * matched questionnaire's marks.
	 */
	private DoublePoint refBottomLeft;
	private DoublePoint[] pointsBottomLeft;
	private DoublePoint refBottomRight;
	private DoublePoint[] pointsBottomRight;
	private DoublePoint refTopLeft;
	private DoublePoint[] pointsTopLeft;
	private DoublePoint refTopRight;
	private DoublePoint[] pointsTopRight;

	/**
	 * Filter for the Code 128 text: when set, readBarcode128 stores the text in meta only if
	 * accept returns true; when null, every value reaching that point is stored, including null
	 * when no extract could be rendered.
	 */
	public StringPredicate listener;



	/** 
	 * Whether the recognition result is written out after execution.
	 */
	private boolean writeResults = true;

	/**
	 * Reset to null at the start of execute. On a CatalogException during the corner, barcode or
	 * model steps, analyse sets it to a RecoPageData holding the partial meta before rethrowing,
	 * so getResult and the write in execute still see a page.
	 */
	private AbstractRecognizedPage result;

	private CornerFinder frameFinder = new CornerFinder();

	private boolean unusedFlag = false;

	/**
	 * a questionnaire XML to use. In default, latest XML is used
	 */
	public Questionnaire questionnaire;

	/**
	 * The value is set to false by default, and indicates whether the white page check should not be made.
	 */
	public boolean ignoreWhiteCheck = false;

	/**
	 * When non-null, the corner search is skipped and these points are used in the order top-left,
	 * top-right, bottom-left, bottom-right, which is the order setManualCorners builds.
	 */
	public DoublePoint[] manualCorners;

	/**
	 * When non-null, the ID grid is not read: element 0 becomes the event id and element 1 the
	 * page number, without the isValidBarcode check; overrideRotated selects the reverse
	 * transform.
	 */
	public int[] overrideBarcode;
	public boolean overrideRotated;

	public VerifyDigitMarkValue digitMarkValue = VerifyDigitMarkValue.SVM_CLASSIFIED;

	private Vector collectedPages = new Vector();

	/**
	 * Pixel rectangle around the ID field set by getIdRectangle; decodeBarcode shifts the blob
	 * corners by its origin, so getIdRectangle must run before those corners are translated.
	 */
	private Rectangle barcodeRegion;
	private Point[] barcodeCorners;
	/**
	 * ID field rectangle in questionnaire coordinates; while it is null, analyse reads the
	 * questionnaire XML to initialize the marks, so that read happens once per task instance.
	 */
	private DoubleRectangle barcodeArea;
	/**
	 * Code 128 area from the XML last read; null makes readBarcode128 return without touching
	 * meta.
	 */
	private DoubleRectangle barcode128Area;
	
	/**
	 * Outcome of the last run: SEVERE_FAILURE for load, XML or calibration errors, IGNORE for
	 * blank pages, ID_INVALID, CALIBRATE or ANALYSED; analyse resets it to null first.
	 */
	public PageStatus state;
	
	public PageProcessor pageCallback;

	/**
	 * Maps event id to the highest allowed page number; when set, ids missing from the map are
	 * rejected, and a limit of zero or less accepts any page number.
	 */
	public Map barcodeLimits;

	/**
	 * The finally block writes the result even when analyse throws, as long as writeResults is set
	 * and a result exists, so a page whose ID could not be read is still written before the
	 * exception propagates. pageCallback sees only results from a completed analyse, including an
	 * EmptyPage.
	 */
	@Override
	public void execute() {
		MonoImage bImg;
		result = null;

		try {
			bImg = loadImage(imageFile, 0, 10.0);

			result = analyse(imageFile, bImg, 10, 80.0);
			
			if (pageCallback != null) {
				pageCallback.process(result);
			}

		} finally {
			if (writeResults && result != null ) {
				fireProgress(98, TITLE, Messages.getDefaultMessage("reco.pr.writing.results"));
				writePage(result, imageFile);
			}    
		}
	}

	/**
	 * Loads the scan and rejects images whose pixel width lies outside 1984 to 6944 or whose
	 * height lies outside 2806 to 9822, both inclusive. Each rejection sets SEVERE_FAILURE and
	 * throws a CatalogException naming the file; for example, a scan 1700 pixels wide fails the
	 * lower width check.
	 */
	private MonoImage loadImage(File ourImageFile, int offset, double scale) {
		fireProgressFromLoadedImage(0);

		MonoImage bImg = null;
		try {
			bImg = MonoImage.load(ourImageFile, 5, 35, this);
		} catch (CatalogException e) {
			// A load failure is marked SEVERE_FAILURE before rethrowing, which separates it from
			// the ID_INVALID state that analyse uses for recognition errors.
			state = PageStatus.SEVERE_FAILURE;
			throw e;
		}

		fireProgressFromLoadedImage(5);

		int bImgW = bImg.getWidth();
		int bImgH = bImg.getHeight();

		if (bImgW > 6944) {
			log4.error("Too wide " + ourImageFile);
			state = PageStatus.SEVERE_FAILURE;
			throw new CatalogException(Messages.getDefaultMessage("reco.er.too.wide.specific.image", ourImageFile.getName()));
		} 

		if (bImgW < 1984) {
			log4.error("Too few DPI " + ourImageFile);
			state = PageStatus.SEVERE_FAILURE;
			throw new CatalogException(Messages.getDefaultMessage("reco.er.too.narrow.specific.image", ourImageFile.getName()));
		} 

		if (bImgH > 9822) {
			log4.error("Too high " + ourImageFile);
			state = PageStatus.SEVERE_FAILURE;
			throw new CatalogException(Messages.getDefaultMessage("reco.er.too.high.specific.image", ourImageFile.getName()));
		} 

		if (bImgH < 2806) {
			log4.error("Too few DPI " + ourImageFile);
			state = PageStatus.SEVERE_FAILURE;
			throw new CatalogException(Messages.getDefaultMessage("reco.er.too.low.specific.image", ourImageFile.getName()));
		} 
		
		return bImg;
	}

	/**
	 * Runs the steps in a fixed order: corner search, ID barcode and transform, questionnaire
	 * model, optional piecewise correction, then page classification. Each later step relies on
	 * the meta fields the earlier ones filled. A blank page detected before the corner search
	 * yields an EmptyPage.
	 */
	private AbstractRecognizedPage analyse(File ourImageFile, MonoImage bImg, int offset, double scale) {
		state = null;

		fireProgress(10, "", "Initialisierung");

		/*
		 * Read the dimensions of the ID field and the reference marks. They are
		 * the same for all images, so they need to be initialized only once.
		 */
		if (barcodeArea == null) {
			String xml;
			if (questionnaire == null) {
				xml = Questionnaire.getLatestXml();
			} else {
				xml = questionnaire.getXml();
			}
			// Without any questionnaire XML there are no reference marks or ID rectangle, so
			// recognition cannot start.
			if(xml == null) {
				state = PageStatus.SEVERE_FAILURE;
				throw new CatalogException(Messages.getDefaultMessage("reco.er.no.questionnaires.printed"));
			}
			
			// The VERSION attribute selects which PaperXmlReader implementation parses the marks.
			int version = readXmlVersion(xml);
			PaperXmlReader reader = PaperXmlReader.forVersion(version);
			reader.readMarks(new InputSource(new StringReader(xml)), false);
			
			refBottomLeft = reader.getMarkBottomLeft();
			refBottomRight = reader.getMarkBottomRight();
			refTopLeft = reader.getMarkTopLeft();
			refTopRight = reader.getMarkTopRight();
			
			pointsBottomLeft = reader.getBottomLeftCorners();
			pointsBottomRight = reader.getBottomRightCorners();
			pointsTopLeft = reader.getTopLeftCorners();
			pointsTopRight = reader.getTopRightCorners();
			
			barcodeArea = reader.getIdRectangle();

			barcode128Area = reader.getBc128Rectangle();
			log4.debug("init done. " + reader.getIdRectangle());
		}


		// meta collects image size, file name and MD5 here, then receives marks, corners, event
		// id, page number, rotation and transform coefficients as the steps proceed.
		AbstractRecognizedPage.PageMetaInformation meta = new AbstractRecognizedPage.PageMetaInformation();
		meta.imageWidth = bImg.getWidth();
		meta.imageHeight = bImg.getHeight();
		meta.imageFileName = ourImageFile.getName();
		meta.imageMd5 = Stuff.md5(ourImageFile);
		

		// Uses the marks held in the fields, from the first-run XML or the previous run's
		// getModel, so the transforms built during barcode reading have reference marks before the
		// actual questionnaire is known.
		copyMarks(meta);


		// analyse() fills in meta's reference marks and corner points from the XML loaded above,
		// and getModel() replaces them with the matched questionnaire's. They must be set before
		// buildTransform() or buildReverseTransform() use meta.
		collectedPages.clear();


		CornerFinder ff;
		PointTransform ct;
		AbstractRecognizedPage data;
		try {
			// findCorners returns null only for a page rejected by the white check, so null is
			// treated as an empty page.
			ff = findCorners(bImg, meta, 14, 8.0);

			if (ff == null) { // white empty page
				return new EmptyPage();
			}


			ct = decodeAndReadBarcode(bImg, meta, ff, 22, 8.0);

			data = getModel(ourImageFile, bImg, meta, 30, 20.0);

		} catch (CatalogException ex) {
			// Any CatalogException from these steps marks the page ID_INVALID; this also
			// overwrites the IGNORE state that findCorners sets for a white page before throwing.
			state = PageStatus.ID_INVALID;
			result = new RecoPageData(meta);
			throw ex;
		}

		if (state == PageStatus.IGNORE) {
			return new EmptyPage();
		}

		// if necessary, expand the geometry correction
		if(!data.getSupplementalMarks().isEmpty()) {
			ct = new PiecewiseTransform(ct, ff, data.isRotated(), data.getImageTL(), data.getImageTR(), data.getImageBL(), data.getImageBR(), data.getPdfRefTL(), data.getPdfRefTR(), data.getPdfRefBL(), data.getPdfRefBR(), data.getSupplementalMarks());
		}

		// Only pages classified as ANALYSED get needsRecoStateDecision set to true. Calibration
		// pages run their own analysis with the final transform, and a page number of 0 counts as
		// an invalid ID page.
		data.setNeedsRecoStateDecision(false);
		if ( state != PageStatus.ID_INVALID ) {
			try {
				if ( data.isCalibrationPage() ) {
					data.getCalibrationPage().analyse(bImg, ct, this, 50, 40.0);
					state = PageStatus.CALIBRATE;
				} else {
					if ( data.getPage() == 0 ) {
						// ID page was recognized, but corrupt
						state = PageStatus.ID_INVALID;
					} else {
						state = PageStatus.ANALYSED;
						data.setNeedsRecoStateDecision(true);
					}
				}
			} catch (CatalogException notExpectedException) {
				// A failure inside calibration analysis is treated as a severe failure rather than
				// an ID problem.
				state = PageStatus.SEVERE_FAILURE;
				throw notExpectedException;
			}
		}
		data.setCtCoefficients(ct);


		
		return data;

	}

	/**
	 * Chooses the questionnaire, either the one that was set or a lookup by the event id decoded
	 * from the barcode. Unless a questionnaire was given or SUPER_UPLOAD is enabled, it checks
	 * that the questionnaire belongs to the current evaluation. It then rereads the marks from its
	 * barcode-wrapped XML, rebuilds the transform in the orientation already found, reads the Code
	 * 128 barcode, and creates and fills the page model.
	 */
	private AbstractRecognizedPage getModel(File ourImageFile, MonoImage bImg, AbstractRecognizedPage.PageMetaInformation meta, int offset, double scale) {
		Questionnaire questionnaire = null;

		log4.debug("looking for XML");

		// look for XML
		if (this.questionnaire != null) {
			questionnaire = this.questionnaire;
		} else if (Questionnaire.exists2(meta.veranstaltungsId)) {
			questionnaire = Questionnaire.findById(meta.veranstaltungsId);
		}

		// A lookup miss, or a questionnaire without id, aborts with the file and the decoded event
		// id in the message.
		if (questionnaire == null || questionnaire.getId() == null) {
			throw new CatalogException(Messages.getDefaultMessage("reco.er.recodata.not.found.specific.image", ourImageFile,
					meta.veranstaltungsId));
		}
		
		// check if the event and the current evaluation match;
		// skipped when a questionnaire was given or super upload is enabled
		if(this.questionnaire == null 
				&& !Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD) ) {
			QuestionnaireType type = questionnaire.getType();
			// Generic questionnaire types skip the evaluation match; cover sheets and the other
			// types are checked the same way and differ only in the error message.
			if(type != QuestionnaireType.TYPE_GENERIC && type != QuestionnaireType.TYPE_GENERIC_LEGACY) {
				Evaluation evalOfQuestionnaire = questionnaire.getEvent().getEvaluation();
				if (type == QuestionnaireType.TYPE_COVER_SHEET) {
					if (!AppContext.getCurrentEvaluation().equals(evalOfQuestionnaire)) {
						throw new CatalogException(Messages.getDefaultMessage("reco.er.coversheet.does.not.originate.from.current.eval", ourImageFile));
					}
				} else {
					if (!AppContext.getCurrentEvaluation().equals(evalOfQuestionnaire)) {
						throw new CatalogException(Messages.getDefaultMessage("reco.er.questionnaire.does.not.originate.from.current.eval", ourImageFile));
					}
				}
			}
		}
		
		fireProgress(offset, TITLE, Messages.getDefaultMessage("reco.pr.loading.recodata"));

		String xml = questionnaire.getXml();
		xml = Questionnaire.wrapWithBarcode(xml, questionnaire.getEvent());


		int xmlVersion = readXmlVersion(xml);
		PaperXmlReader reader = PaperXmlReader.forVersion(xmlVersion);
		reader.readMarks(new InputSource(new StringReader(xml)), true);

		refBottomLeft = reader.getMarkBottomLeft();
		refBottomRight = reader.getMarkBottomRight();
		refTopLeft = reader.getMarkTopLeft();
		refTopRight = reader.getMarkTopRight();

		pointsBottomLeft = reader.getBottomLeftCorners();
		pointsBottomRight = reader.getBottomRightCorners();
		pointsTopLeft = reader.getTopLeftCorners();
		pointsTopRight = reader.getTopRightCorners();

		// Overwrites meta's reference marks and corner points with the matched questionnaire's, so
		// the transform rebuilt below uses them.
		copyMarks(meta);

		barcode128Area = reader.getBc128Rectangle();

		AffineMapper ct = null;
		// meta.rotated was set by decodeAndReadBarcode, so the rebuilt map keeps that orientation;
		// meta.coordCoefficients now holds this matrix, while analyse continues with the transform
		// decodeAndReadBarcode returned.
		if(meta.rotated) {
			ct = buildReverseTransform(meta);
		} else {
			ct = buildTransform(meta);
		}
		meta.coordCoefficients = ct.getMatrix();

		readBarcode128(meta, ct, bImg);



		log4.debug("parsing XML");
		fireProgress(offset + (int) (scale * 0.5
				), TITLE, Messages.getDefaultMessage("reco.pr.recognizing"));

		
		AbstractRecognizedPage data;
		// A questionnaire without a stored type has its type detected from the XML; in both
		// branches calibration questionnaires get a RecoCalibrationData and every other type a
		// RecoPageData.
		if(questionnaire.getType() == null) {
			// type unknown: detect it from the XML
			
			QuestionnaireType type = PaperXmlReader.detectType(new InputSource(new StringReader(xml)));
			if (type == QuestionnaireType.TYPE_CALIBRATION) {
				data = new RecoCalibrationData(meta);
			} else {			
				data = new RecoPageData(meta);
			}
			
		} else if(questionnaire.getType() == QuestionnaireType.TYPE_CALIBRATION) {
			data = new RecoCalibrationData(meta);
		} else {
			data = new RecoPageData(meta);			
		}
		
		// The reader gets the model and its page number before read parses the same XML into it.
		reader.init(data.getPage(), data);
		reader.read(new InputSource(new StringReader(xml)));
		
		return data;
	}

	/**
	 * Blank-page rule: with the white check on, a black density below 0.003 or above 0.997 sets
	 * IGNORE and returns null; for example, density 0.001 counts as blank. Otherwise it runs the
	 * corner search or takes manualCorners, copies the corners into meta and throws when meta
	 * reports them implausible.
	 */
	private CornerFinder findCorners(MonoImage bImg, AbstractRecognizedPage.PageMetaInformation meta, int offset, double scale) {
		CornerFinder ff = null;
		log4.debug("initing FrameFinder");
		ff = new CornerFinder();
		double blackRat;

		// The assignment inside the condition stores the density for the second comparison; with
		// ignoreWhiteCheck set, the density is not computed at all.
		if (!ignoreWhiteCheck && (((blackRat = bImg.getBlackDensity()) < 0.003) || ((1.0 - blackRat) < 0.003))) {

			state = PageStatus.IGNORE;
			ff = null;

		} else {
			ff.setImage(bImg);

			if (manualCorners == null) {
				fireProgress(offset, TITLE, Messages.getDefaultMessage("reco.pr.searching.corners"));

				log4.debug("Framefinder analysis");
				ff.findCorners();
				fireProgress(offset + (int) (scale * 0.8), TITLE, Messages.getDefaultMessage("reco.pr.found.corners"));

				// copy corner information
				meta.imageTL.setLocation(ff.topLeft);
				meta.imageTR.setLocation(ff.topRight);
				meta.imageBL.setLocation(ff.bottomLeft);
				meta.imageBR.setLocation(ff.bottomRight);
				// The discarded corner candidates are kept in meta as backup corners next to the
				// chosen ones.
				meta.backupTL.setLocation(ff.discardedTopLeft);
				meta.backupTR.setLocation(ff.discardedTopRight);
				meta.backupBL.setLocation(ff.discardedBottomLeft);
				meta.backupBR.setLocation(ff.discardedBottomRight);

			} else {
				fireProgress(offset + (int) (scale * 0.8),  TITLE, Messages.getDefaultMessage("reco.pr.found.corners"));

				// Manual corners fill only the four image corners; the backup corners keep
				// whatever meta already held.
				meta.imageTL.setLocation(manualCorners[0]);
				meta.imageTR.setLocation(manualCorners[1]);
				meta.imageBL.setLocation(manualCorners[2]);
				meta.imageBR.setLocation(manualCorners[3]);
			}

			if (!meta.checkCornerPlausibility()) {

				// Entweder ist eine Ecke nicht gefunden worden, oder
				// wir haben eine fast komplett weisse Seite oder ein leeres Rechteck.

				// Check auf die Schwarzanteil. Wenn zuviel schwarz
				// dann ignorieren, an 0,3% erkennen wir den Leerseiten-Scan
				if (!ignoreWhiteCheck && (((blackRat = bImg.getBlackDensity()) < 0.003) || ((1.0 - blackRat) < 0.003))) {
					state = PageStatus.IGNORE;

					// set bounds of recognition result to zero
					Point p = new Point(0, 0);
					meta.imageTL.setLocation(p);
					meta.imageTR.setLocation(p);
					meta.imageBL.setLocation(p);
					meta.imageBR.setLocation(p);

					meta.backupTL.setLocation(p);
					meta.backupTR.setLocation(p);
					meta.backupBL.setLocation(p);
					meta.backupBR.setLocation(p);

					throw new CatalogException(Messages.getDefaultMessage("reco.er.white.page"));
				} else {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.find.corners"));
				}
			}
		}
		return ff;
	}

	/**
	 * Parses the XML into a DOM only to read the root VERSION attribute, returning 1 when it is
	 * absent. Parser failures become a CatalogException; a non-numeric VERSION throws
	 * NumberFormatException, which this method does not catch.
	 */
	private static int readXmlVersion(String xml) {
		int xmlVersion = 1;
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// only the root attribute is needed; external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element element = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			if (element.hasAttribute("VERSION")) {
				xmlVersion = Integer.parseInt(element.getAttribute("VERSION"));
			}
		} catch (ParserConfigurationException e) {
			log4.error(e);
			throw new CatalogException("Konnte XML-Version nicht ermitteln", e);
		} catch (SAXException e) {
			log4.error(e);
			throw new CatalogException("Konnte XML-Version nicht ermitteln", e);
		} catch (IOException e) {
			log4.error(e);
			throw new CatalogException("Konnte XML-Version nicht ermitteln", e);
		}
		return xmlVersion;
	}

	/**
	 * With an override, it builds the transform chosen by overrideRotated and copies the given
	 * ids. Otherwise it samples the ID area with one orientation. If the area is too light or the
	 * decoded ids fail isValidBarcode, it switches to the opposite orientation and requires at
	 * least 0.04 darkness there. It then decodes once more, validates, and stores the matrix, ids
	 * and rotation flag in meta.
	 */
	private AffineMapper decodeAndReadBarcode(MonoImage bImg, AbstractRecognizedPage.PageMetaInformation meta, CornerFinder ff, int offset, double scale) {
		AffineMapper ct;
		boolean rotated = false;

		if (overrideBarcode != null) {
			fireProgress(offset + (int) (scale * 0.3), TITLE, Messages.getDefaultMessage("reco.pr.id.set"));

			log4.debug("barcode overridden");

			int[] pageIds = overrideBarcode;

			// id was overridden in user interaction
			if (overrideRotated) {
				ct = buildReverseTransform(meta);
				rotated = true;
			} else {
				ct = buildTransform(meta);
			}
			meta.coordCoefficients = ct.getMatrix();
			meta.veranstaltungsId = pageIds[0];
			meta.page = pageIds[1];

			meta.rotated = rotated;

		} else {
			// determine the barcode 
			log4.debug("construct coordtransform");
			fireProgress(offset, TITLE, Messages.getDefaultMessage("reco.pr.calculating.coordinate.transform"));

			ct = buildTransform(meta);

			int[] pageIds = null;
			AffineMapper rotatedTrafo = null;

			// When either bottom image corner is null, the reverse mapping is tried first and the
			// normal one is kept in rotatedTrafo for the retry.
			if (meta.imageBR.isNull() || meta.imageBL.isNull()) {

				rotatedTrafo = ct;
				ct = buildReverseTransform(meta);

				rotated = true;
			}

			double barcodeBlackness;

			Point[] transformedPoints = newPointArray();
			// The ID area is sampled with a 10% inset; an average darkness below 0.04 is treated
			// as no barcode in that orientation.
			barcodeBlackness = measureBlackness(barcodeArea.x, barcodeArea.y, barcodeArea.w, barcodeArea.h, 0.1, transformedPoints, ct, bImg);


			log4.debug("barcodeblack=" + barcodeBlackness);

			if (barcodeBlackness >= 0.04) {
				pageIds = decodeBarcode(ct, bImg, ff, rotated);

				if (!isValidBarcode(pageIds)) {
					pageIds = null;
				}
			}

			// try again with rotated transform
			if (pageIds == null) {
				log4.debug("trying rotate");

				fireProgress(offset + (int) (scale * 0.3), TITLE, Messages.getDefaultMessage("reco.pr.checking.rotation"));

				if (rotatedTrafo != null) {
					ct = rotatedTrafo;
				} else {
					ct = buildReverseTransform(meta);
				}
				// Flipping the flag keeps rotated describing whichever transform ct now holds.
				rotated = !rotated;

				barcodeBlackness = measureBlackness(barcodeArea.x, barcodeArea.y, barcodeArea.w, barcodeArea.h, 0.1, transformedPoints, ct, bImg);

				log4.debug("barcodeblack=" + barcodeBlackness);

				if (barcodeBlackness < 0.04) {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.find.barcode"));
				}
			}

			fireProgress(offset + (int) (scale * 0.6), TITLE, Messages.getDefaultMessage("reco.pr.validating.barcode"));
			log4.debug("translate barcode");

			// decode barcode
			pageIds = decodeBarcode(ct, bImg, ff, rotated);

			if (!isValidBarcode(pageIds)) {
				throw new CatalogException(Messages.getDefaultMessage("reco.er.invalid.barcode"));
			}

			meta.coordCoefficients = ct.getMatrix();
			meta.veranstaltungsId = pageIds[0];
			meta.page = pageIds[1];

			meta.rotated = rotated;
		}
		return ct;
	}

	/** Puts the reference marks and corner points read last into meta. */
	private void copyMarks(AbstractRecognizedPage.PageMetaInformation meta) {
		if (refTopLeft != null) {
			meta.pdfRefTL.setLocation(refTopLeft);
		}
		if (refTopRight != null) {
			meta.pdfRefTR.setLocation(refTopRight);
		}
		if (refBottomLeft != null) {
			meta.pdfRefBL.setLocation(refBottomLeft);
		}
		if (refBottomRight != null) {
			meta.pdfRefBR.setLocation(refBottomRight);
		}

		copyPoints(meta.ptTL, pointsTopLeft);
		copyPoints(meta.ptTR, pointsTopRight);
		copyPoints(meta.ptBL, pointsBottomLeft);
		copyPoints(meta.ptBR, pointsBottomRight);
	}

	/**
	 * Copies the first four points; a null array or a null entry on either side is skipped, and
	 * non-null arrays need at least four entries.
	 */
	private static void copyPoints(DoublePoint[] targets, DoublePoint[] sources) {
		if (targets == null || sources == null) {
			return;
		}

		for (int i = 0; i < 4; ++i) {
			if (targets[i] != null && sources[i] != null) {
				targets[i].setLocation(sources[i]);
			}
		}
	}

	/**
	 * Requires a positive event id and a positive page number. With barcodeLimits {12: 2}, ids
	 * {12, 3} are rejected because 3 exceeds 2, while {12: 0} accepts any page and a missing key
	 * 12 rejects the page.
	 */
	private boolean isValidBarcode(int[] pageIds) {

		if (pageIds[0] <= 0) {
			return false;
		}
		if (pageIds[1] <= 0) {
			return false;
		}

		if (barcodeLimits != null) {
			if (!barcodeLimits.containsKey(pageIds[0])) {
				return false;
			} else if ((Integer) barcodeLimits.get(pageIds[0]) > 0
					&& pageIds[1] > (Integer) barcodeLimits.get(pageIds[0])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Build the coordinate transform for the page. 
	 *
	 */
	private static AffineMapper buildTransform(AbstractRecognizedPage.PageMetaInformation meta) {
		// Pairs each found image corner with the same-named reference mark, mapping questionnaire
		// coordinates onto a scan in printed orientation.
		return new AffineMapper(meta.imageTL.toAwtPoint(),
				meta.imageTR.toAwtPoint(),
				meta.imageBL.toAwtPoint(),
				meta.imageBR.toAwtPoint(), 
				meta.pdfRefTL,
				meta.pdfRefTR,
				meta.pdfRefBL,
				meta.pdfRefBR);
	}

	/**
	 * Pairs image top-left with the bottom-right mark, top-right with bottom-left and so on, which
	 * maps questionnaire coordinates onto a scan turned by 180 degrees.
	 */
	private static AffineMapper buildReverseTransform(AbstractRecognizedPage.PageMetaInformation meta) {
		return new AffineMapper(meta.imageTL.toAwtPoint(),
				meta.imageTR.toAwtPoint(),
				meta.imageBL.toAwtPoint(),
				meta.imageBR.toAwtPoint(), 
				meta.pdfRefBR,
				meta.pdfRefBL,
				meta.pdfRefTR,
				meta.pdfRefTL);
	}

	/**
	 * Fresh zeroed points used as output buffers by the transform calls, so callers can reuse them
	 * across measurements.
	 */
	public static Point[] newPointArray() {
		Point[] points = new Point[4];

		points[0] = new Point();
		points[1] = new Point();
		points[2] = new Point();
		points[3] = new Point();
		return points;
	}

	/**
	 * Measures whether the barcode in the location into which the transform
	 * points as indicated by the transform and the frame indicated by x,y,w,h
	 * is sufficiently black to amount to a barcode.
	 * 
	 * @param x   the left border in PDF coordinates
	 * @param y   the top border in PDF coordinates
	 * @param w   the width in PDF coordinates
	 * @param h   the height in PDF coordinates
	 * @param dbdR the border as a fraction of the size (e.g. 0.1 == 10%)
	 * @param workspace a set of points that can be used for arbitrary calculation
	 * @param transform the transform which takes the PDF coordinates from PDF and transforms them to the actual scan
	 * @param bImg the MonoImage to take the result from
	 * @return the average darkness
	 */
	private static double measureBlackness(double x, double y, double w, double h, double dbdR,
			Point[] workspace, AffineMapper transform, MonoImage bImg) {
		// The inset is dbdR of the size, split evenly over both sides. For example, w=100, h=40
		// and dbdR=0.1 give insets of 5 and 2, so the sampled quad runs from (x+5, y+2) to (x+95,
		// y+38) before being transformed. The corners are filled in the order top-left, top-right,
		// bottom-right, bottom-left.
		double dbd = h * dbdR;
		double dbr = w * dbdR;

		transform.transform(x + dbr / 2, y + dbd / 2, workspace[0]);
		transform.transform(x + w - dbr / 2, y + dbd / 2, workspace[1]);
		transform.transform(x + w - dbr / 2, y + h - dbd / 2, workspace[2]);
		transform.transform(x + dbr / 2, y + h - dbd / 2, workspace[3]);
		double barcodeBlackness = Bounds.averageDarkness(workspace, bImg);
		return barcodeBlackness;
	}

	/**
	 * @return an array of length 2, where element 0 is the event id
	 *         and element 1 is the page number starting with 1
	 */
	private int[] decodeBarcode(AffineMapper ct, MonoImage bImg, CornerFinder ff,
			boolean rotated) {
		// Finds blobs inside the padded ID region and takes the largest one by area, the last
		// element of the ascending sort, as the ID field border. It then builds a new AffineMapper
		// from that border's corners, so the cell sampling follows the detected field itself
		// rather than only the page corners.
		Point[] pts = newPointArray();


		log4.debug(barcodeArea);

		// the ID field is a grid of 9 x 4 cells
		double dw = barcodeArea.w / 9.0;
		double dh = barcodeArea.h / 4.0;

		final boolean rot = rotated;

		CornerFinder rectFinder = ff;
		List<RecognizedQuad> quads = rectFinder.getSortedBlobs(
				getIdRectangle(ct, barcodeArea, newPointArray()),
				new Comparator() {
					public int compare(Object o1, Object o2) {
						RecognizedQuad q1 = (RecognizedQuad) o1;
						RecognizedQuad q2 = (RecognizedQuad) o2;

						return q1.area() - q2.area();
					}
				});


		// An empty blob list makes this lookup throw IndexOutOfBoundsException.
		RecognizedQuad quad = quads.get(quads.size() - 1);

		// we need the preliminary points of the Id-Rect
		DoublePoint topLeft = new DoublePoint(barcodeArea.x, barcodeArea.y);
		DoublePoint  topRight = new DoublePoint(barcodeArea.x + barcodeArea.w, barcodeArea.y);
		DoublePoint  bottomRight = new DoublePoint(barcodeArea.x + barcodeArea.w, barcodeArea.y + barcodeArea.h);
		DoublePoint  bottomLeft = new DoublePoint(barcodeArea.x, barcodeArea.y + barcodeArea.h);

		Point p1, p2, p3, p4;
		if (rot) {
			p1 = quad.bottomRight;
			p2 = quad.bottomLeft;
			p3 = quad.topRight;
			p4 = quad.topLeft;
		} else {
			p1 = quad.topLeft;
			p2 = quad.topRight;
			p3 = quad.bottomLeft;
			p4 = quad.bottomRight;
		}

		// The blob corners are relative to barcodeRegion and are shifted in place into image
		// coordinates.
		p1.translate(barcodeRegion.x, barcodeRegion.y);
		p2.translate(barcodeRegion.x, barcodeRegion.y);
		p3.translate(barcodeRegion.x, barcodeRegion.y);
		p4.translate(barcodeRegion.x, barcodeRegion.y);

		// remember the corners of the ID field
		barcodeCorners = new Point[] { p1, p2, p4, p3 };

		// The corner order chosen above depends on rotated, so the same ID rectangle maps onto the
		// blob in either orientation.
		ct = new AffineMapper(p1, p2, p3, p4, bottomLeft, bottomRight, topLeft, topRight);


		// Bits are stored column by column, with index xm*4+ym. For example, xm=2, ym=1 gives
		// index 9, sampled in the cell starting at x+2w/9 and y+2h/4. Each cell is inset by 20% of
		// its size on every side, and an average darkness above 0.5 sets the bit.
		boolean array[] = new boolean[36];
		int counter = 0;


		for (int xm = 0; xm < 9; ++xm) {
			for (int ym = 0; ym < 4; ++ym) {
				double fx = barcodeArea.x + xm * barcodeArea.w / 9.0;
				double fy = barcodeArea.y
						+ (4 - ym - 1)
						* barcodeArea.h / 4.0;

				double rdw = dw * 0.4;
				double rdh = dh * 0.4;

				ct.transform(fx + rdw / 2, fy + rdh / 2, pts[0]);
				ct.transform(fx + dw - rdw / 2, fy + rdh / 2, pts[1]);
				ct.transform(fx + dw - rdw / 2, fy + dh - rdh / 2, pts[2]);
				ct.transform(fx + rdw / 2, fy + dh - rdh / 2, pts[3]);

				double avg = Bounds.averageDarkness(pts, bImg);

				log4.debug("gray = " + avg);
				array[counter++] = (avg > 0.5);
			}
		}

		int[] result;
		// The distribution and licence checks choose between the small and the full ID codec for
		// the same 36 bits.
		if ((Initializer.isKlausDistribution() && !KlausMain.isProfessionalLicence()) || Initializer.isQuestorAnyDistribution()) {
			result = PageCodec.decodeSmallIdPage(array);
		} else {
			result = PageCodec.decodeIdPage(array);
		}

		log4.debug("int[0] = " + result[0] + "; int[1] = " + result[1]);

		return result;
	}

	/**
	 * Returns early when the questionnaire has no Code 128 area. Otherwise it invalidates the
	 * previous value and pads the area by 15% on each side; for example, w=200 gives 30 per side
	 * and a width of 260. It renders that region and decodes it with a Code 128 reader using
	 * TRY_HARDER.
	 */
	private void readBarcode128(AbstractRecognizedPage.PageMetaInformation meta, AffineMapper ct, MonoImage bImg) {
		if (barcode128Area == null) {
			return;
		}

		meta.invalidateBarcode128();

		Point[] pts = newPointArray();

		double ddx = 0.15 * barcode128Area.w;
		double ddy = 0.15 * barcode128Area.h;
		DoubleRectangle aimRegion = new DoubleRectangle(
				barcode128Area.x - ddx,
				barcode128Area.y - ddy,
				barcode128Area.w + 2.0 * ddx, barcode128Area.h + 2.0 * ddy);

		ct.transformRect(aimRegion, pts);

		String barcode = null;

		BufferedImage extract;
		if((extract = Bounds.renderBarcodeImage(bImg, ct, pts, aimRegion)) != null) {
			ct.transformRect(aimRegion, pts);

			BinaryBitmap bWrapper = new BinaryBitmap(
					new HybridBinarizer(
							new BufferedImageLuminanceSource(extract)));

			try {
				Hashtable hints = new Hashtable(3);
				hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

				Reader bReader = new Code128Reader();
				Result decoded = bReader.decode(bWrapper, hints);

				barcode = decoded.getText();
			} catch (ReaderException ex) {
				log4.error("Could not read barcode 128 in file " + meta.imageFileName, ex);
				MessageBus.reportError(Messages.getDefaultMessage("reco.er.could.not.read.bc128"));
				return;
			}
		}

		if (listener == null || listener.accept(barcode)) {
			meta.barcode128 = barcode;
		}
	}

	/**
	 * Takes the axis-aligned bounding box of the transformed ID rectangle and grows it by 22% of
	 * its size on each side. For example, a 100 by 50 box at (400, 300) gives dw=22 and dh=11, so
	 * the result is 144 by 72 at (378, 289). The origin is clamped at zero, and the result is
	 * stored in barcodeRegion for decodeBarcode.
	 */
	private Rectangle getIdRectangle(AffineMapper ct, DoubleRectangle id,
			Point[] pts) {
		ct.transformRect(id, pts);

		int leftX = CheckboxColors.minX(pts[0], pts[1], pts[2], pts[3]);
		int topY = CheckboxColors.minY(pts[0], pts[1], pts[2], pts[3]);
		int rightX = CheckboxColors.maxX(pts[0], pts[1], pts[2], pts[3]);
		int bottomY = CheckboxColors.maxY(pts[0], pts[1], pts[2], pts[3]);

		Rectangle rectangle = new Rectangle(leftX, topY, rightX - leftX, bottomY
				- topY);

		double sf = 0.22;
		int dw = (int) (sf * rectangle.width);
		int dh = (int) (sf * rectangle.height);

		int offsetx = Bounds.clamp(rectangle.x - dw,
				0, rightX);
		int offsety = Bounds.clamp(rectangle.y - dh,
				0, bottomY);

		rectangle = new Rectangle(offsetx, offsety, rectangle.width + 2 * dw,
				rectangle.height + 2 * dh);

		barcodeRegion = rectangle;

		return rectangle;
	}







	/**
	 * @return the result
	 */
	public final AbstractRecognizedPage getResult() {
		return result;
	}

	/**
	 * The argument order fixes the corner order that findCorners reads from manualCorners.
	 */
	public final void setManualCorners(DoublePoint newTopLeft, DoublePoint newTopRight, DoublePoint newBottomLeft, DoublePoint newBottomRight) {
		manualCorners = new DoublePoint[] {newTopLeft, newTopRight, newBottomLeft, newBottomRight};
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.recognize.analyze.one.page");
	}

}
