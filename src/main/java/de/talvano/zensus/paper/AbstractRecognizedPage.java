/*
 * Holds the data of one recognized scanned page and rates its answer fields against the scanned
 * image. The page metadata lives in one PageMetaInformation object, and nearly every method reads
 * or writes it, so ensureValuesNotNull or JSON loading must create it first. JSON output always
 * carries a version tag; read() upgrades older data before filling the fields. For rating,
 * setCtCoefficients stores a transform's matrix, createYourCoordTransformI rebuilds a
 * PointTransform from it, and calculateRating maps each answer's areas through that transform into
 * image pixels. It then stores a gray rating, an inner-white ratio, a calc area and black-pixel
 * counts on the answer. Subclasses provide question and answer storage through the abstract
 * methods.
 */
package de.talvano.zensus.paper;

import SourceFile.CatalogException;
import SourceFile.CheckboxColors;
import SourceFile.Messages;
import SourceFile.RecognizedQuad;
import SourceFile.AffineMapper;
import SourceFile.PointTransform;
import SourceFile.CornerFinder;
import SourceFile.ProgressListener;
import SourceFile.MonoImage;
import SourceFile.BitGrid;
import SourceFile.PiecewiseTransform;
import SourceFile.Bounds;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonSerializable;
import com.esotericsoftware.jsonbeans.JsonValue;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Question and answer storage is left abstract; this class holds the shared page metadata, corner
 * editing, version handling and the pixel rating used by subclasses.
 */
public abstract class AbstractRecognizedPage implements JsonSerializable {


  private static final Logger logger = Logger.getLogger(AbstractRecognizedPage.class);

  /**
   * Sentinel for unset numbers: page and veranstaltungsId start at it, and clear() also puts it
   * into imageWidth and imageHeight.
   */
  public static final int INVALID_ID = -1;
  /**
   * Marker that invalidateBarcode128 stores in barcode128; hasInvalidBarcode128 compares incoming
   * barcodes against the stored value.
   */
  @NonNls
  public static final String INVALID_BARCODE128 = "Invalid barcode 128";


  /**
   * handleRecoStateDecision throws when this is still null, so it must be set before that call.
   */
  protected RecoStateDecider recoStateDecider; // autodecide the reco state
  protected NeedsCorrectionDecider needsCorrectionDecider;

  public PageMetaInformation metaInformation;

  /**
   * Set only by read() when the data had no version or version 2; read() never sets it back to
   * false.
   */
  protected transient boolean versionChanged;


  public boolean hasVersionChangedWhileLoading() {
    return versionChanged;
  }


  /**
   * Plain flag kept for callers; nothing in this class reads it apart from its getter.
   */
  private boolean needsRecoStateDecision;

  private boolean isIgnored;


  /**
   * The version tag is written before the fields because read() looks for it first.
   */
  public void write(Json json) {
    json.writeValue("version", 3);
    json.writeFields(this);
  }

  /**
   * Missing version becomes 2; version 2 has its tiff* metadata keys renamed to image* and becomes
   * 3; versions 1 and 3 are read field by field; any other version, for example 4, throws
   * VersionException(4, 3).
   */
  public void read(Json json, JsonValue jsonData) {
    Integer version = json.readValue("version", Integer.class, jsonData);
    // The tag is removed so that readFields sees only entries that belong to the object's fields.
    jsonData.remove("version");
    // files without a version field are treated as version 2
    if (version == null) {
      version = 2;
      versionChanged = true;
    }

    // Each rename works on the raw JSON under "metaInformation", so it must run before readFields
    // maps the keys onto PageMetaInformation.
    if (version == 2) {
      // check for the tiff* metainformation and copy them over to image*
      Stuff.renameChild("metaInformation", "tiffBL", "imageBL", jsonData);
      Stuff.renameChild("metaInformation", "tiffBR",  "imageBR", jsonData);
      Stuff.renameChild("metaInformation", "tiffTL",  "imageTL", jsonData);
      Stuff.renameChild("metaInformation", "tiffTR",  "imageTR", jsonData);

      Stuff.renameChild("metaInformation", "tiffWidth", "imageWidth", jsonData);
      Stuff.renameChild("metaInformation", "tiffHeight", "imageHeight", jsonData);
      Stuff.renameChild("metaInformation", "tiffFileName", "imageFileName", jsonData);
      version = 3;
      versionChanged = true;
    }
    // Version 1 data is read as it stands and does not set versionChanged.
    if (version == 1 || version == 3) {
      json.readFields(this, jsonData);
    } else {

      throw new VersionException(version, 3);
    }
  }

  public boolean isIgnored() {
    return isIgnored;
  }

  public void setIgnored(boolean newValue) {
    isIgnored = newValue;
  }

  /**
   * The String qType and int oIndex pair used by these accessors is the same pair that
   * addCheckboxAnswer and addTextFieldAnswer receive when answers are created.
   */
  public abstract DoubleRectangle getCheckboxArea(String qType, int oIndex);

  public abstract Rectangle getCheckboxCalcArea(String qType, int oIndex);

  public abstract Iterator getCheckboxAreasIterator(String qType);

  public abstract double getGrayRating(String qType, int oIndex);

  public abstract double getInnerWhiteValue(String qType, int oIndex);

  public abstract NeedsCorrectionReason getPageNeedsCorrectionReason();

  public abstract boolean needsCorrection();

  public abstract int getNotIgnoredNeedsCorrectionCount();

  public abstract boolean needsCorrection(RecoQuestionData question);

  public abstract Set getNeedsCorrectionReasons(String qType);

  public abstract int indexForNeedsCorrection();

  public abstract Collection<String> getQuestionIds();

  public abstract QuestionType getQuestionType(String qType);

  public abstract DoubleRectangle getTextFieldArea(String qType);

  public abstract DoubleRectangle getTextFieldArea(String qType, int oIndex);

  public abstract RecoState getCheckboxState(String qType, int oIndex);

  public abstract RecoState getRecognizedCheckboxState(String qType, int oIndex);

  public abstract RecoState getTextFieldState(String qType, int oIndex);

  public abstract List getMarkedAnswerIds(String qType);

  public abstract int getQuestionCount();

  public abstract int getQuestionCount(QuestionType qType);

  public abstract String getQuestionIdAt(int index);

  public abstract String getQuestionIdAt(int index, QuestionType qType);

  public abstract int countCheckboxAnswers(String qType);

  public abstract Map getFreeQWasMarked();

  /**
   * Returns 0 here for every page; a subclass has to override it to report anything else.
   */
  public int countUnscoredFreetext() {
    return 0;
  }

  public abstract RecoQuestionData getQuestion(String qType);

  public abstract RecoQuestionData addQuestion(String qType, QuestionType qKind);

  public abstract RecoAnswerData addCheckboxAnswer(String qType, Integer oIndex, DoubleRectangle area);

  public abstract RecoAnswerData addTextFieldAnswer(String qType, int oIndex, DoubleRectangle area);

  public abstract boolean hasQuestion(String qType);

  /**
   * These defaults report a page that is neither a calibration page nor a RecoPageData and return
   * null, so test the is-method before using the matching getter.
   */
  public boolean isCalibrationPage() {
    return false;
  }

  public RecoCalibrationData getCalibrationPage() {
    return null;
  }

  public boolean isRecoPageData() {
    return false;
  }

  public RecoPageData getRecoPageData() {
    return null;
  }


  /**
   * SneakyThrows lets the checked CatalogException leave this method without a throws clause; the
   * decider receives this page together with the progress values.
   */
  @SneakyThrows
  public void handleRecoStateDecision(ProgressListener pl, int progressValue, double contrastSettings) {
    if (recoStateDecider == null) {
      throw new CatalogException("No reco state decider set");
    }
    recoStateDecider.handleDecision(this, pl, progressValue, contrastSettings);
  }


  public boolean hasNonCommittedTempCorners() {
    // True as soon as any one of the four staged corners exists, including ones made only by a
    // getTempImage* call with modifying set to false.
    if (metaInformation.tempImageTL == null && metaInformation.tempImageTR == null && metaInformation.tempImageBL == null && metaInformation.tempImageBR == null) {
      return false;
    }
    return true;
  }


  /**
   * Each staged corner that exists is copied into the existing image corner object with
   * setLocation, so anything that holds that object sees the new position. Corners with no staged
   * value keep their old position, and each applied temp is cleared afterwards.
   */
  public void commitTempCorners() {


    if (metaInformation.tempImageBL != null) {
      metaInformation.imageBL.setLocation(metaInformation.tempImageBL);
      metaInformation.tempImageBL = null;
    }
    if (metaInformation.tempImageBR != null) {
      metaInformation.imageBR.setLocation(metaInformation.tempImageBR);
      metaInformation.tempImageBR = null;
    }
    if (metaInformation.tempImageTL != null) {
      metaInformation.imageTL.setLocation(metaInformation.tempImageTL);
      metaInformation.tempImageTL = null;
    }
    if (metaInformation.tempImageTR != null) {
      metaInformation.imageTR.setLocation(metaInformation.tempImageTR);
      metaInformation.tempImageTR = null;
    }
  }


  /**
   * Drops all staged corners and leaves the image corners unchanged.
   */
  public void discardTempCorners() {
    metaInformation.tempImageBL = null;
    metaInformation.tempImageBR = null;
    metaInformation.tempImageTL = null;
    metaInformation.tempImageTR = null;
  }


  /**
   * Creates default metadata only when none is present; loaded metadata is kept.
   */
  public void ensureValuesNotNull() {
    if (metaInformation == null) {
      metaInformation = new PageMetaInformation();
    }
  }


  /**
   * Delegates to PageMetaInformation.clear, so metaInformation must not be null here.
   */
  public void clear() {
    metaInformation.clear();
  }

  public boolean hasInvalidBarcode128(String barcode) {
    // A null or empty barcode never counts as invalid; only a non-empty one that differs from the
    // stored barcode does.
    if (!Stuff.isNullOrEmpty(barcode, true) && !Messages.isEqual(barcode, metaInformation.barcode128)) {
      return true;
    }
    return false;
  }


  public boolean barcodeProblem() {
    // Flags an unset id, a page of zero or below, or a page beyond totalPages; with totalPages at
    // its default 0, page 1 already counts as a problem.
    if (metaInformation.veranstaltungsId == INVALID_ID || metaInformation.page > metaInformation.totalPages || metaInformation.page <= 0) {
      return true;
    }
    return false;
  }

  public boolean hasValidId() {
    // Only ids above zero count as valid; this also rejects INVALID_ID and 0.
    if (metaInformation.veranstaltungsId == INVALID_ID || metaInformation.veranstaltungsId <= 0) {
      return false;
    }
    return true;
  }


  public boolean anyCornerNotFound() {
    // Returns true when at least one of the four image corners is in the null state.
    if (!metaInformation.imageTL.isNull() && !metaInformation.imageTR.isNull() && !metaInformation.imageBL.isNull() && !metaInformation.imageBR.isNull()) {
      return false;
    }
    return true;
  }

  public boolean hasBackups() {

    // A fresh DoublePoint is the reference for corners that were only constructed and never set.
    DoublePoint dp = new DoublePoint();

    // null values not accepted and if all == just initialized (not found plus not changed manually)

    if ((metaInformation.backupBL.isNull() && metaInformation.backupBR.isNull() && metaInformation.backupTL.isNull() && metaInformation.backupTR.isNull()) || (metaInformation.backupBL.equals(dp) && metaInformation.backupBR.equals(dp) && metaInformation.backupTL.equals(dp) && metaInformation.backupTR.equals(dp))) {
      return false;
    } else {
      return true;
    }

  }

  public void acceptBackups() {


    // setNull must be called for null values, because modifying one does not modify the other
    if (!metaInformation.backupTL.isNull()) {
      // The image corner now refers to the former backup object, so the backup gets a new object
      // before setNull; calling setNull on the old one would also null the image corner. This
      // differs from commitTempCorners, which copies with setLocation.
      metaInformation.imageTL = metaInformation.backupTL;
      metaInformation.backupTL = new DoublePoint();
      metaInformation.backupTL.setNull();
    }
    if (!metaInformation.backupTR.isNull()) {
      metaInformation.imageTR = metaInformation.backupTR;
      metaInformation.backupTR = new DoublePoint();
      metaInformation.backupTR.setNull();
    }
    if (!metaInformation.backupBL.isNull()) {
      metaInformation.imageBL = metaInformation.backupBL;
      metaInformation.backupBL = new DoublePoint();
      metaInformation.backupBL.setNull();
    }
    if (!metaInformation.backupBR.isNull()) {
      metaInformation.imageBR = metaInformation.backupBR;
      metaInformation.backupBR = new DoublePoint();
      metaInformation.backupBR.setNull();
    }
  }


  /**
   * Checks whether other and this object are equal
   *
   * @param other      The other data object
   * @param properties not used
   * @return null if both are equal or a message describing the difference
   */
  @NonNls
  public String checkEquals(AbstractRecognizedPage other, Properties properties) {
    // Checks id, then page, then barcode, and returns the first mismatch. The barcode is compared
    // only when this side has one, so a null barcode here matches any barcode on the other side.
    if (other == null) {
      return "null ist kein gültiges RecognizedData";
    }
    if (metaInformation.veranstaltungsId != other.metaInformation.veranstaltungsId) {
      return "ID-Nummern stimmen nicht überein, expected: " + metaInformation.veranstaltungsId + "; test: " + other.metaInformation.veranstaltungsId;

    }
    if (metaInformation.page != other.metaInformation.page) {
      return "Seitenzahlen stimmen nicht überein, expected: " + metaInformation.page + "; test: " + other.metaInformation.page;
    }
    if (metaInformation.barcode128 != null && !Messages.isEqual(metaInformation.barcode128, other.metaInformation.barcode128)) {
      return "Barcode128 stimmt nicht überein, expected: " + metaInformation.barcode128 + "; test: " + other.metaInformation.barcode128;
    }


    return null;


  }


  public PointTransform createYourCoordTransformI() {
    // A null result means no coefficients are stored yet, and callers must handle it.
    if (metaInformation.coordCoefficients == null) {
      return null;
    }
    // Six coefficients select the affine mapper; any other length selects the piecewise transform,
    // which also takes both corner sets and the supplemental marks.
    if (metaInformation.coordCoefficients.length == 6) {
      return new AffineMapper(metaInformation.coordCoefficients);
    } else {
      return new PiecewiseTransform(metaInformation.coordCoefficients, metaInformation.imageTL, metaInformation.imageTR, metaInformation.imageBL, metaInformation.imageBR, metaInformation.pdfRefTL, metaInformation.pdfRefTR, metaInformation.pdfRefBL, metaInformation.pdfRefBR, metaInformation.supplementalMarks);
    }
  }

  /**
   * Gives four separate Point objects that calculateRating uses as output buffers for transformed
   * corners.
   */
  protected Point[] fourPoints() {
    Point[] pts = new Point[4];
    pts[0] = new Point();
    pts[1] = new Point();
    pts[2] = new Point();
    pts[3] = new Point();
    return pts;
  }


  /**
   * Rates the checkbox part and the text field part of one answer on their own; an answer may have
   * either, both or neither. pts is overwritten, and trA must map the answer's areas into image
   * pixels.
   */
  protected void calculateRating(MonoImage image, RecoAnswerData answer, Point[] pts, PointTransform trA, Map emptyBitmaps) {
    BitGrid checkboxImgProto = null;
    BitGrid foundCheckboxImg = null;
    Rectangle foundCheckboxRect = null;
    if (answer.getCheckboxArea() != null) {

      // The empty-checkbox prototype is looked up by the answer's OType; without one the method
      // falls back to the blob search below.
      if (emptyBitmaps != null) {
        checkboxImgProto = (BitGrid) emptyBitmaps.get(answer.getOType());
        if (checkboxImgProto == null) {
          logger.error("No empty image for " + answer.getOType());
        }
      }

      DoubleRectangle area = answer.getCheckboxArea();
      Rectangle r;

      // The corners are transformed in the order top-left, top-right, bottom-right, bottom-left,
      // and r is the pixel search area derived from them.
      trA.transform(area.getX(), area.getY(), pts[0]);
      trA.transform(area.getX() + area.getWidth(), area.getY(), pts[1]);
      trA.transform(area.getX() + area.getWidth(), area.getY() + area.getHeight(), pts[2]);
      trA.transform(area.getX(), area.getY() + area.getHeight(), pts[3]);

      r = Bounds.boundsOf(pts, image);


      if (checkboxImgProto != null) {


        // -------------------- determine found calc rect -----------------------------

        Point pt;
        // The search area is cropped out and the prototype's best matching offset inside it is
        // searched; a null offset also leads to the blob fallback.
        BitGrid areaBitmap = image.cropGrid(r.x, r.y, r.width, r.height, false);
        pt = CornerFinder.findBestMatch(areaBitmap, checkboxImgProto);
        if (pt != null) {

          foundCheckboxImg = new BitGrid(areaBitmap, checkboxImgProto, pt);


          // This rectangle is relative to the cropped area and is what setRatingsFromArea uses,
          // while calcArea below is in image coordinates.
          foundCheckboxRect = new Rectangle((int) (pt.x + 0f), (int) (pt.y + 0f), (int) (checkboxImgProto.width + 0f), (int) (checkboxImgProto.height + 0f));


          // Image position is the search origin plus the match offset; for example r.x 100 and
          // pt.x 3 give x 103.
          Rectangle calcArea = new Rectangle((int) (r.x + pt.x + 0f), (int) (r.y + pt.y + 0f), (int) (checkboxImgProto.width + 0f), (int) (checkboxImgProto.height + 0f));
          // ensure that new calcArea is not out of the image bounds
          calcArea.x = Math.min(image.getWidth() - calcArea.width, calcArea.x);
          // min runs before max, so the right and bottom edges are pulled inside first and the
          // origin then never goes below 0. For example width 20 at x 495 in a 500-pixel image
          // becomes x 480.
          calcArea.y = Math.min(image.getHeight() - calcArea.height, calcArea.y);
          calcArea.x = Math.max(0, calcArea.x);
          calcArea.y = Math.max(0, calcArea.y);


          logAreaBitmap(image, calcArea, "Checkboxcalcarea");

          answer.setCheckboxCalcArea(calcArea);

        }

      }

      // Reached when no prototype was found or the match failed.
      if (foundCheckboxImg == null) {

        logAreaBitmap(image, r, "Checkboxarea");

        // --------------- recalculate roi - try to move largest blob to the center of the area ----------
        ArrayList blobs = CornerFinder.findSortedBlobs(r, image, answer, null);
        // With no blobs the box counts as blank: gray 0, inner white 1, and the search area itself
        // becomes the calc area.
        if (blobs.isEmpty()) {
          answer.setGrayRating(0.0);
          answer.setInnerWhite(1.0);
          answer.setCheckboxCalcArea(r);
        } else {
          // The last blob of the sorted list decides the shift of the search area.
          RecognizedQuad c = (RecognizedQuad) blobs.get(blobs.size() - 1);
          // The two margins around the blob are summed and half of them is subtracted, which
          // centers the blob. For width 40 with minX 10 and maxX 20, the overflow is 10 + 20 = 30
          // and x becomes r.x + 10 - 15 = r.x - 5. The blob center r.x + 15 then matches the new
          // center r.x - 5 + 20.
          int w_overflow = c.minX + Math.abs(r.width - c.maxX);
          int h_overflow = c.minY + Math.abs(r.height - c.maxY);
          Rectangle calcArea2 = new Rectangle(r.x + c.minX - w_overflow / 2, r.y + c.minY - h_overflow / 2, r.width, r.height);
          // ensure that new calcArea2 is not out of the image bounds
          calcArea2.x = Math.min(image.getWidth() - r.width, calcArea2.x);
          // Same clamping as for the matched area, using the search area's size.
          calcArea2.y = Math.min(image.getHeight() - r.height, calcArea2.y);
          calcArea2.x = Math.max(0, calcArea2.x);
          calcArea2.y = Math.max(0, calcArea2.y);

          logAreaBitmap(image, calcArea2, "Checkboxcalcarea");

          if (logger.isDebugEnabled()) {
            logger.debug("searchArea = " + r + "; c = " + c + "; w_overflow = " + w_overflow + "; h_overflow = " + h_overflow + "; calcArea = " + calcArea2);
          }
          double grayRating = Bounds.computeGrayRating(calcArea2, image);
          int[] blobData = CornerFinder.sumLargestBlobs(calcArea2, image, answer);
          // Inner white is blob pixels per pixel of the calc area; blobData[1] holds the component
          // count.
          double innerWhite = blobData[0] / (((double) calcArea2.width) * calcArea2.height);
          answer.setGrayRating(grayRating);
          answer.setInnerWhite(innerWhite);
          answer.setInnerWhiteCompCount(blobData[1]);
          answer.setCheckboxCalcArea(calcArea2);
        }
      } else {
        setRatingsFromArea(foundCheckboxImg, answer, foundCheckboxRect);
      }

    }

    // Runs on its own after the checkbox part and only needs the text field area and the
    // transform.
    if (answer.getTextFieldArea() != null) {

      final double scale = Bounds.scaleOf(trA);
      // Grows with the square of the transform scale; scale 100 gives 0.049 * 10000 = 490.
      final int minOpaqueWordSize = (int) (0.049 * scale * scale);

      Polygon poly;
      DoubleRectangle r;
      double scannedArea;
      int sOpaqueMarkSize;

      // Borders are shrunk in page coordinates before the transform, and transformRect then fills
      // pts.
      r = Bounds.shrinkBorders(answer.getTextFieldArea());
      trA.transformRect(r, pts);

      poly = new Polygon();

      // The transformed outline goes to the pixel count as a polygon, so the field's mapped shape
      // is passed along and not only its bounding box.
      poly.addPoint(pts[0].x, pts[0].y);
      poly.addPoint(pts[1].x, pts[1].y);
      poly.addPoint(pts[2].x, pts[2].y);
      poly.addPoint(pts[3].x, pts[3].y);


      int minX = CheckboxColors.minXOf(pts[0], pts[1], pts[2], pts[3]);
      int maxX = CheckboxColors.maxXOf(pts[0], pts[1], pts[2], pts[3]);
      int minY = CheckboxColors.minYOf(pts[0], pts[1], pts[2], pts[3]);
      int maxY = CheckboxColors.maxYOf(pts[0], pts[1], pts[2], pts[3]);


      // Area is taken as the product of two adjacent edge lengths; 300 by 100 pixels gives 30000
      // and a relative threshold of 90.
      scannedArea = pts[0].distance(pts[1]) * (pts[1].distance(pts[2]));
      sOpaqueMarkSize = (int) (scannedArea * 0.003);

      // The smaller threshold wins; with 490 and 90 above the mark threshold is 90.
      int markThreshold = Math.min(minOpaqueWordSize, sOpaqueMarkSize);

      // The last argument tells the count whether the answer also has a checkbox area.
      final int blackPixels = Bounds.countBlackPixels(minX, minY, maxX, maxY, image, poly, answer.getCheckboxArea() != null);
      answer.setBlackPixelsInTextField(blackPixels);
      answer.setBlackPixelsMarkThreshold(markThreshold);
      if (logger.isDebugEnabled()) {
        // This second count, with that flag off, is made only for the debug line; pixelsRel is
        // black pixels per thousand area pixels.
        final int pixels = Bounds.countBlackPixels(minX, minY, maxX, maxY, image, poly, false);
        double pixelsRel = pixels * 1000d / scannedArea;
        int pixelsCm = (int) (pixels * Bounds.scaleOf(trA) * Bounds.scaleOf(trA) / scannedArea);
        logger.debug("pixels = " + pixels + "; necessary = " + markThreshold + "; area = " + (scannedArea) + "; pixelsForMarkRel = " + sOpaqueMarkSize + "; pixelsRel = " + Stuff.formatDecimal(pixelsRel) + " 0/000; pixels/Cm² = " + pixelsCm);

      }

    }
  }

  /**
   * calcArea is relative to the prototype-sized grid, not the page image. Blobs under 0.4 percent
   * of its area are dropped first, so a 20 by 20 area removes blobs below (int) 1.6 = 1.
   */
  private static void setRatingsFromArea(BitGrid imgProto, RecoAnswerData answer, Rectangle calcArea) {
    int[] blobData;

    ArrayList blobs = CornerFinder.findSortedBlobs(calcArea, imgProto, answer, null);
    CornerFinder.removeSmallBlobs(blobs, (int) ((calcArea.width * calcArea.height) * 0.004));
    if (blobs.isEmpty()) {
      answer.setGrayRating(0.0);
      answer.setInnerWhite(1.0);
    } else {
      // Gray rating is the summed pixel count of the remaining blobs divided by the area; no blobs
      // gives gray 0 and inner white 1.
      int grayValueSum = 0;
      for (Object blob : blobs) {
        RecognizedQuad c = (RecognizedQuad) blob;
        grayValueSum += c.pointCount;
      }
      double innerWhite, // bright areas should have a low value
              grayRating = grayValueSum / (calcArea.width * (double) calcArea.height);

      blobData = CornerFinder.sumLargestBlobs(calcArea, imgProto, answer);
      innerWhite = blobData[0] / (calcArea.width * (double) calcArea.height);


      answer.setGrayRating(grayRating);
      answer.setInnerWhite(innerWhite);
      answer.setInnerWhiteCompCount(blobData[1]);
    }
  }




  /**
   * Dumps the area as text, '#' for black and a space for white, one row per line; it returns at
   * once when debug is off, so the loops cost nothing otherwise.
   */
  private static void logAreaBitmap(MonoImage image, Rectangle r, @NonNls String title) {
    if (!logger.isDebugEnabled()) {
      return;
    }
    StringBuilder sb = new StringBuilder(title);
    sb.append(":\n");
    for (int y = 0; y < r.height; y++) {
      for (int x = 0; x < r.width; x++) {
        if (image.isBlackPixel(x + r.x, y + r.y)) {
          sb.append("#");
        } else {
          sb.append(" ");
        }
      }
      sb.append("\n");
    }
    logger.debug(sb.toString());

  }

  /**
   * The backup getters return the stored objects themselves, so changes made through them change
   * the metadata.
   */
  public DoublePoint getBackupBL() {
    return metaInformation.backupBL;
  }

  public DoublePoint getBackupBR() {
    return metaInformation.backupBR;
  }

  public DoublePoint getBackupTL() {
    return metaInformation.backupTL;
  }

  public DoublePoint getBackupTR() {
    return metaInformation.backupTR;
  }

  public void setBarcode128(String b) {
    metaInformation.barcode128 = b;
  }

  public String getBarcode128() {
    return metaInformation.barcode128;
  }

  /**
   * The stored matrix length later decides the transform type in createYourCoordTransformI.
   */
  public void setCtCoefficients(PointTransform trA) {
    metaInformation.coordCoefficients = trA.getMatrix();
  }

  public double[] getCtCoefficients() {
    return metaInformation.coordCoefficients;
  }

  public void setId(int id) {
    metaInformation.veranstaltungsId = id;
  }

  public int getId() {
    return metaInformation.veranstaltungsId;
  }

  public de.talvano.common.Language getLanguage() {
    return metaInformation.language;
  }

  public void setNeedsCorrectionDecider(NeedsCorrectionDecider needsCorrectionDecider) {
    this.needsCorrectionDecider = needsCorrectionDecider;
  }

  public NeedsCorrectionDecider getNeedsCorrectionDecider() {
    return needsCorrectionDecider;
  }

  public void setNeedsRecoStateDecision(boolean needsRecoStateDecision) {
    this.needsRecoStateDecision = needsRecoStateDecision;
  }

  public boolean needsRecoStateDecision() {
    return needsRecoStateDecision;
  }

  public int getPage() {
    return metaInformation.page;
  }

  public DoublePoint getPdfRefBL() {
    return metaInformation.pdfRefBL;
  }

  public DoublePoint getPdfRefBR() {
    return metaInformation.pdfRefBR;
  }

  public DoublePoint getPdfRefTL() {
    return metaInformation.pdfRefTL;
  }

  public DoublePoint getPdfRefTR() {
    return metaInformation.pdfRefTR;
  }

  public void setRecoStateDecider(RecoStateDecider recoStateDecider) {
    this.recoStateDecider = recoStateDecider;
  }

  public RecoStateDecider getRecoStateDecider() {
    return recoStateDecider;
  }

  public boolean isRotated() {
    return metaInformation.rotated;
  }

  public List getSupplementalMarks() {
    return metaInformation.supplementalMarks;
  }

  /**
   * Creates a point only when modifying is false, which also makes hasNonCommittedTempCorners
   * true; with modifying true a missing temp corner comes back as null.
   */
  public DoublePoint getTempImageBL(boolean modifying) {
    if (metaInformation.tempImageBL == null && !modifying) {
      metaInformation.tempImageBL = new DoublePoint();
    }
    return metaInformation.tempImageBL;
  }

  public DoublePoint getTempImageBR(boolean modifying) {
    if (metaInformation.tempImageBR == null && !modifying) {
      metaInformation.tempImageBR = new DoublePoint();
    }
    return metaInformation.tempImageBR;
  }

  public DoublePoint getTempImageTL(boolean modifying) {
    if (metaInformation.tempImageTL == null && !modifying) {
      metaInformation.tempImageTL = new DoublePoint();
    }
    return metaInformation.tempImageTL;
  }

  public DoublePoint getTempImageTR(boolean modifying) {
    if (metaInformation.tempImageTR == null && !modifying) {
      metaInformation.tempImageTR = new DoublePoint();
    }
    return metaInformation.tempImageTR;
  }

  public DoublePoint getImageBL() {
    return metaInformation.imageBL;
  }

  public DoublePoint getImageBR() {
    return metaInformation.imageBR;
  }

  public DoublePoint getImageTL() {
    return metaInformation.imageTL;
  }

  public DoublePoint getImageTR() {
    return metaInformation.imageTR;
  }

  public void setImageHeight(int tiffHeight) {
    this.metaInformation.imageHeight = tiffHeight;
  }

  public int getImageHeight() {
    return this.metaInformation.imageHeight;
  }

  public void setImageWidth(int tiffWidth) {
    this.metaInformation.imageWidth = tiffWidth;
  }

  public int getImageWidth() {
    return this.metaInformation.imageWidth;
  }

  public void setImageFileName(String imageName) {
    this.metaInformation.imageFileName = imageName;
  }

  public String getImageFileName() {
    return this.metaInformation.imageFileName;
  }

  public void setTotalPages(int totalPages) {
    this.metaInformation.totalPages = totalPages;
  }

  public int getTotalPages() {
    return this.metaInformation.totalPages;
  }

  /**
   * Null is accepted, and getImageMd5 can then return null.
   */
  public void setImageMd5(@Nullable String imageMd5) {
    this.metaInformation.imageMd5 = imageMd5;
  }

  public String getImageMd5() {
    return this.metaInformation.imageMd5;
  }


  /**
   * Returns true for every argument, null included.
   */
  public boolean coversImage(File what) {
    return true;
  }

  /**
   * Public fields are written by writeFields; the temp corners are transient and exist only while
   * corners are being edited.
   */
  public static class PageMetaInformation {

    public Language language;
    public List supplementalMarks;
    public int imageHeight, imageWidth;

    // true absolute coords of the found markers <img>
    public DoublePoint imageTL;
    public DoublePoint imageTR;
    public DoublePoint imageBL;
    public DoublePoint imageBR;
    /**
     * Staged corner positions that commitTempCorners copies into the image corners.
     */
    transient public DoublePoint tempImageTL;
    transient public DoublePoint tempImageTR;
    transient public DoublePoint tempImageBL;
    transient public DoublePoint tempImageBR;
    /**
     * Backups start in the null state, unlike the image corners, which start as plain new points.
     */
    public DoublePoint backupTL;
    public DoublePoint backupTR;
    public DoublePoint backupBL;
    public DoublePoint backupBR;
    public Boolean rotated;
    public String imageFileName;
    public String barcode128;
    /**
     * Starts at INVALID_ID so barcodeProblem and hasValidId reject the page until real values are
     * set.
     */
    public int page = INVALID_ID;
    public int veranstaltungsId = INVALID_ID;
    public int totalPages;
    public DoublePoint pdfRefTL; // true absolute coords of the markers <pdf>
    public DoublePoint pdfRefTR; // true absolute coords of the markers <pdf>
    public DoublePoint pdfRefBL; // true absolute coords of the markers <pdf>
    public DoublePoint pdfRefBR; // true absolute coords of the markers <pdf>
    public DoublePoint[] ptTL;
    public DoublePoint[] ptTR;
    public DoublePoint[] ptBL;
    public DoublePoint[] ptBR;
    /**
     * Six values mean an affine transform; other lengths go to the piecewise transform.
     */
    public double[] coordCoefficients;
    /**
     * MD5 value for the image of this page. MIGHT be null!
     */
    public String imageMd5;

    /**
     * The fields have no initializers, so every point, the supplemental marks list and rotated get
     * defaults here.
     */
    public PageMetaInformation() {
      if (pdfRefTL == null) {
        pdfRefTL = new DoublePoint();
      }
      if (pdfRefTR == null) {
        pdfRefTR = new DoublePoint();
      }
      if (pdfRefBL == null) {
        pdfRefBL = new DoublePoint();
      }
      if (pdfRefBR == null) {
        pdfRefBR = new DoublePoint();
      }
      if (supplementalMarks == null) {
        supplementalMarks = new ArrayList();
      }
      if (imageTL == null) {
        imageTL = new DoublePoint();
      }
      if (imageTR == null) {
        imageTR = new DoublePoint();
      }
      if (imageBL == null) {
        imageBL = new DoublePoint();
      }
      if (imageBR == null) {
        imageBR = new DoublePoint();
      }
      if (backupTL == null) {
        backupTL = new DoublePoint();
        backupTL.setNull();
      }
      if (backupTR == null) {
        backupTR = new DoublePoint();
        backupTR.setNull();
      }
      if (backupBL == null) {
        backupBL = new DoublePoint();
        backupBL.setNull();
      }
      if (backupBR == null) {
        backupBR = new DoublePoint();
        backupBR.setNull();
      }
      if (rotated == null) {
        rotated = Boolean.FALSE;
      }
    }

    /**
     * Image corners are reset but backups are set to null, two different states. The language,
     * file name, pdfRef corners and pt* arrays are left unchanged.
     */
    void clear() {
      imageWidth = imageHeight = INVALID_ID;
      rotated = Boolean.FALSE;

      veranstaltungsId = INVALID_ID;
      barcode128 = null;
      page = INVALID_ID;
      imageTL.reset();
      imageTR.reset();
      imageBL.reset();
      imageBR.reset();
      backupTL.setNull();
      backupTR.setNull();
      backupBL.setNull();
      backupBR.setNull();
      tempImageTL = tempImageTR = tempImageBL = tempImageBR = null;
      totalPages = 0;
      coordCoefficients = null;
      supplementalMarks.clear();

      imageMd5 = null;


    }


    /**
     * Counts the corners that are set. With exactly three it returns true without checking; with
     * two or fewer it returns false.
     */
    public boolean checkCornerPlausibility() {
      int modified = 0;

      double l_ix = -1, l_iy = -1;
      if (!imageTL.isNull()) {
        l_ix = imageTL.x;
        l_iy = imageTL.y;
        modified++;
      }
      double r_ix = Double.MAX_VALUE, r_iy = -1;
      if (!imageTR.isNull()) {
        r_ix = imageTR.x;
        r_iy = imageTR.y;
        modified++;
      }
      double U_iy = -1, U_ix = Double.MAX_VALUE;
      if (!imageBL.isNull()) {
        U_iy = imageBL.y;
        U_ix = imageBL.x;
        modified++;
      }
      double o_iy = Double.MAX_VALUE, o_ix = Double.MAX_VALUE;
      if (!imageBR.isNull()) {
        o_iy = imageBR.y;
        o_ix = imageBR.x;
        modified++;
      }


      if (modified == 4) { // left/right and top/bottom order must agree on both sides
        // With all four set, the left/right order of the top pair must match the bottom pair, and
        // the top/bottom order of the left pair must match the right pair. For example TL(10,10),
        // TR(200,12), BL(11,300) and BR(198,305) pass, since 10<200 equals 11<198 and 10<300
        // equals 12<305. If only the top pair's x order is flipped, the check fails.
        if (((l_ix < r_ix) == (U_ix < o_ix)) && ((l_iy < U_iy) == (r_iy < o_iy))) {
          return true;
        } else {
          return false;
        }
      } else if (modified > 2) { // at least three corners are set
        return true;
      } else {
        return false;
      }

    }


    /**
     * hasInvalidBarcode128 then reports true for any non-empty barcode other than this marker.
     */
    public void invalidateBarcode128() {
      barcode128 = INVALID_BARCODE128;
    }
  }


  /**
   * No message is passed to the superclass; getMessage builds the German text from both version
   * numbers each time it is called.
   */
  public static class VersionException extends RuntimeException {

    private final int foundVersion;
    private final int requiredVersion;

    public VersionException(int foundVersion, int requiredVersion) {
      this.foundVersion = foundVersion;
      this.requiredVersion = requiredVersion;
    }

    @Override
    public String getMessage() {
      return "Falsche Dateiversion. Erwartet: " + requiredVersion + "; Gefunden: " + foundVersion;
    }
  }

}
