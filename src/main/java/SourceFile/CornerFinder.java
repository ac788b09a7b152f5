/*
 * Locates four corner marks of a page image. For each corner it labels connected black pixels in a
 * search box at that image corner, filters the blobs by size, shape and fill, and takes the
 * relevant corner point of the chosen blob. setImage must be called first, since it fixes the size
 * and minimum blob size that findCorners relies on. findCorners then keeps only corners confirmed
 * by a right angle with the expected side ratio, and when all four pass it may drop one whose blob
 * is much smaller than the rest; rejected points go to the discarded fields and the public field
 * becomes null. The static labelling helpers are also used by sumLargestBlobs, and findBestMatch
 * slides one image over another.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.RecoAnswerData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Searches the four corner marks of an image separately and then checks whether
 * the found corners form the expected rectangle.
 */
public class CornerFinder
{
  private static final Logger logger = Logger.getLogger(CornerFinder.class);

  /**
   * A blob needs at least this share of filled points to be picked as a corner mark, unless no
   * candidate reaches it.
   */
  private static final double MIN_FILL_RATIO = .25;

  /**
   * Height of each corner search box as a fraction of the image height; the width fraction is
   * fixed at 0.13 in findCorner.
   */
  private static double cornerSearchRatio = 0.12;
  /**
   * Corner points in image coordinates after findCorners; null when not found or rejected.
   */
  public Point             topLeft;
  public Point             topRight;
  public Point             bottomLeft;
  public Point             bottomRight;

  /**
   * First point rejected for each corner during one findCorners run; may itself be null when that
   * corner was never found.
   */
  Point                    discardedTopLeft;
  Point                    discardedTopRight;
  Point                    discardedBottomLeft;
  Point                    discardedBottomRight;

  /**
   * Point count of the blob chosen for each corner, set only in findCorner when a blob was found.
   */
  private Integer          topLeftScore;
  private Integer          topRightScore;
  private Integer          bottomLeftScore;
  private Integer          bottomRightScore;

  private MonoImage        image;

  private int              height;
  private int              width;

  private int              minBlobSize;

  public final void setImage(MonoImage image)
  {
    this.image = image;
    width = image.getWidth();
    height = image.getHeight();
    // About one pixel in 8750 of the image; e.g. a 1000x1000 image gives (int) 114.28 = 114
    // pixels.
    minBlobSize = (int) (0.00011428571428571428 * width * height);
  }

  public final void findCorners()
  {

    // Cleared first so each run records only its own rejections; the later "keep the first" checks
    // depend on this.
    discardedTopLeft = discardedTopRight = discardedBottomLeft = discardedBottomRight = null;

    topLeft = findCorner(CornerComparator.TOP_LEFT);
    topRight = findCorner(CornerComparator.TOP_RIGHT);
    bottomLeft = findCorner(CornerComparator.BOTTOM_LEFT);
    bottomRight = findCorner(CornerComparator.BOTTOM_RIGHT);

    logger.debug("topLeft = " + topLeft + "; topRight = " + topRight + "; bottomLeft = " + bottomLeft +
                 "; bottomRight = " + bottomRight);
    // The outlier step only runs with all four corners confirmed, which also guarantees all four
    // scores were set in this run, so none of them is null when unboxed.
    int somethingFound = pruneCorners();

    if (somethingFound == 4)
    {
      // try to drop the most outlier corner
      dropOutlierCorner();
    }

  }

  /**
   * try to drop the most outlier corner
   */
  private void dropOutlierCorner()
  {
    // Only the first matching branch fires, so at most one corner is dropped; e.g. scores 500,
    // 800, 900, 1000 drop top-left because 500 is below 0.69 times each of 800 (552), 900 (621)
    // and 1000 (690).
    if (isClearlySmallest(topLeftScore, topRightScore, bottomLeftScore, bottomRightScore))
    {
      if (discardedBottomRight == null)
      {
        discardedTopLeft = topLeft;
      }
      topLeft = null;
    }
    else if (isClearlySmallest(topRightScore, topLeftScore, bottomLeftScore, bottomRightScore))
    {
      if (discardedBottomRight == null)
      {
        discardedTopRight = topRight;
      }
      topRight = null;
    }
    else if (isClearlySmallest(bottomLeftScore, topRightScore, topLeftScore, bottomRightScore))
    {
      if (discardedBottomRight == null)
      {
        discardedBottomLeft = bottomLeft;
      }
      bottomLeft = null;
    }
    else if (isClearlySmallest(bottomRightScore, topLeftScore, topRightScore, bottomLeftScore))
    {
      if (discardedBottomRight == null)
      {
        discardedBottomRight = bottomRight;
      }
      bottomRight = null;
    }
  }

  /**
   * All three comparisons are strict, so equal scores never mark a corner as the outlier.
   */
  private static boolean isClearlySmallest(int target, int other1, int other2, int other3)
  {
    return target < MAGIC_OUTLIER_DROP_FACTOR * other1 && target < MAGIC_OUTLIER_DROP_FACTOR * other2 &&
           target < MAGIC_OUTLIER_DROP_FACTOR * other3;
  }

  private static final double MAGIC_OUTLIER_DROP_FACTOR = 0.69;

  /**
   * 
   * @return the number of corners still found.
   */
  private int pruneCorners()
  {

    // distances between the found corners
    Double tlbl, tlbr, tltr, brbl, brtr, tr_bl;
    // A distance stays NaN when one of its corners is missing; NaN flows through acos and the
    // ratio test and makes those checks false, so no missing corner can confirm an angle.
    tlbl = tlbr = tltr = brbl = brtr = tr_bl = Double.NaN;

    if (topLeft != null)
    {
      if (bottomLeft != null)
        tlbl = topLeft.distance(bottomLeft);
      if (topRight != null)
        tltr = topLeft.distance(topRight);
      if (bottomRight != null)
        tlbr = topLeft.distance(bottomRight);
    }

    if (bottomRight != null)
    {
      if (topRight != null)
        brtr = bottomRight.distance(topRight);
      if (bottomLeft != null)
        brbl = bottomRight.distance(bottomLeft);
    }

    if (bottomLeft != null && topRight != null)
      tr_bl = bottomLeft.distance(topRight);

    // corner angles (law of cosines):

    double tlang = Math.acos((Math.pow(tltr, 2) + Math.pow(tlbl, 2) - Math.pow(tr_bl, 2)) / (2 * tltr * tlbl));
    double trang = Math.acos((Math.pow(tltr, 2) + Math.pow(brtr, 2) - Math.pow(tlbr, 2)) / (2 * tltr * brtr));
    double blang = Math.acos((Math.pow(brbl, 2) + Math.pow(tlbl, 2) - Math.pow(tlbr, 2)) / (2 * brbl * tlbl));
    double brang = Math.acos((Math.pow(brbl, 2) + Math.pow(brtr, 2) - Math.pow(tr_bl, 2)) / (2 * brbl * brtr));


    // Each angle comes from the law of cosines using the two sides at that corner and the diagonal
    // opposite it; e.g. TL (0,0), TR (3,0), BL (0,4) give (9 + 16 - 25) / 24 = 0 and acos(0) =
    // pi/2.
    boolean topleftokAngle = isRightAngle(tlang);
    boolean toprightokAngle = isRightAngle(trang);
    boolean bottomleftokAngle = isRightAngle(blang);
    boolean bottomrightokAngle = isRightAngle(brang);

    // Each test divides the horizontal side at a corner by its vertical side, matching the order
    // isNearExpectedRatio compares against the page ratio.
    boolean topok = isNearExpectedRatio(tltr, tlbl);
    boolean topright = isNearExpectedRatio(tltr, brtr);
    boolean bottomleft = isNearExpectedRatio(brbl, tlbl);
    boolean bottom = isNearExpectedRatio(brbl, brtr);

    boolean topleftok = false;
    boolean toprightok = false;
    boolean bottomleftok = false;
    boolean bottomrightok = false;
    // a right angle with the expected side ratio confirms the three corners involved
    if (topleftokAngle && topok)
    {
      topleftok = true;
      toprightok = true;
      bottomleftok = true;
    }
    if (toprightokAngle && topright)
    {
      topleftok = true;
      toprightok = true;
      bottomrightok = true;
    }
    if (bottomleftokAngle && bottomleft)
    {
      topleftok = true;
      bottomleftok = true;
      bottomrightok = true;
    }
    if (bottomrightokAngle && bottom)
    {
      toprightok = true;
      bottomleftok = true;
      bottomrightok = true;
    }
    // A corner survives only if it belongs to at least one confirmed three-corner triple, so with
    // fewer than three corners found every corner is rejected and the result is 0.
    int res = 4;
    if (!topleftok)
    {
      if (discardedTopLeft == null)
      {
        discardedTopLeft = topLeft;
      }
      topLeft = null;
      res--;
    }
    if (!toprightok)
    {
      if (discardedTopRight == null)
      {
        discardedTopRight = topRight;
      }
      topRight = null;
      res--;
    }
    if (!bottomleftok)
    {
      if (discardedBottomLeft == null)
      {
        discardedBottomLeft = bottomLeft;
      }
      bottomLeft = null;
      res--;
    }
    if (!bottomrightok)
    {
      if (discardedBottomRight == null)
      {
        discardedBottomRight = bottomRight;
      }
      bottomRight = null;
      res--;
    }

    return res;
  }

  /**
   * The quotient d1/d2 is compared with PdfFormatter.pageRatio; e.g. a quotient 1.02 times that
   * ratio is a 2% deviation and passes, while NaN fails because NaN < 4.0 is false.
   */
  private static boolean isNearExpectedRatio(Double d1, Double d2)
  {
    double percentAbweichung;

    percentAbweichung = Math.abs(1 - ((d1 / d2) / PdfFormatter.pageRatio)) * 100;
    if (percentAbweichung < 4.0d)
      return true;
    return false;
  }

  /**
   * Accepts an open interval of about two degrees either side of pi/2; NaN from a missing corner
   * fails both comparisons.
   */
  private static boolean isRightAngle(double d)
  {
    // 90° = 1,570796326794897 rad
    if (d > 1.53588974175501 && d < 1.6057029118347832)
      return true;
    return false;
  }

  private Point findCorner(int cornerId)
  {
    int imgWidth = image.getWidth();
    int imgHeight = image.getHeight();
    // The search box sits flush with the chosen image corner; e.g. a 2000-wide image gives a box
    // 260 pixels wide.
    int bwidth = (int) (imgWidth * 0.13);
    int bheight = (int) (imgHeight * cornerSearchRatio);

    Rectangle rect;
    switch (cornerId)
    {
    case CornerComparator.TOP_LEFT:
      rect = new Rectangle(0, 0, bwidth, bheight);
      break;
    case CornerComparator.TOP_RIGHT:
      rect = new Rectangle(imgWidth - bwidth, 0, bwidth, bheight);
      break;
    case CornerComparator.BOTTOM_LEFT:
      rect = new Rectangle(0, imgHeight - bheight, bwidth, bheight);
      break;
    case CornerComparator.BOTTOM_RIGHT:
      rect = new Rectangle(imgWidth - bwidth, imgHeight - bheight, bwidth, bheight);
      break;
    default:
      throw new IllegalArgumentException("unknown cornerId");
    }

    logger.debug("Rect:" + rect);

    CornerComparator comp = CornerComparator.getInstance(cornerId);

    // The shared comparator needs the image size so its right and bottom targets sit at the real
    // image edges.
    comp.setBounds(imgWidth, imgHeight);

    // Blob corner points are relative to rect, while the comparator's targets use full-image
    // bounds; ascending order puts the blob nearest the image corner at the end of the list.
    ArrayList blobs = getSortedBlobs(rect, comp);

    // Filters run before selection: bounding box over 7% of the search box, sides more than 1.5:1
    // apart, then fewer points than minBlobSize.
    removeOversizedBlobs(blobs, cornerId, bwidth, bheight);
    removeBadAspectRatio(blobs, cornerId);
    removeSmallBlobs(blobs, minBlobSize);

    if (blobs.size() > 0)
    {

      RecognizedQuad rc;
      // take the last blob with a sufficient fill ratio
      do
      {
        // Removes from the end, nearest the image corner first, until a blob reaches
        // MIN_FILL_RATIO; if none does, the last one removed is used anyway.
        rc = (RecognizedQuad) blobs.remove(blobs.size() - 1);
      }
      while (rc.fillRatio() < MIN_FILL_RATIO && !blobs.isEmpty());
      // Every later candidate is compared with this first pick, not with a replacement, so among
      // qualifying blobs the one removed last, farthest from the corner, wins.
      RecognizedQuad biggest = rc;

      if (cornerId == CornerComparator.BOTTOM_RIGHT || cornerId == CornerComparator.TOP_RIGHT)
      {
        // a remaining blob right of the biggest one may replace it
        while (!blobs.isEmpty())
        {
          RecognizedQuad rc2 = (RecognizedQuad) blobs.remove(blobs.size() - 1);
          if (logger.isDebugEnabled())
            logger.debug(cornerId + " biggest = " + biggest.pointCount + "; next=" + rc2.pointCount + "; neccFact=" +
                         (double) biggest.pointCount / rc2.pointCount);
          // A candidate must have more than 1/2.55 of the first pick's points; e.g. against 1000
          // points, 400 qualifies (1020) but 390 does not (994.5).
          if (rc2.pointCount * 2.55 > biggest.pointCount)
          {
            if (rc2.isRightOf(biggest) && rc2.fillRatio() > MIN_FILL_RATIO)
            {
              logger.debug("Choosing next. Corner " + cornerId);
              rc = rc2;
            }

          }
        }
      }
      else
      // a remaining blob left of the biggest one may replace it
      while (!blobs.isEmpty())
      {
        RecognizedQuad rc2 = (RecognizedQuad) blobs.remove(blobs.size() - 1);
        if (logger.isDebugEnabled())
          logger.debug(cornerId + " biggest = " + biggest.pointCount + "; next=" + rc2.pointCount + "; neccFact=" +
                       (double) biggest.pointCount / rc2.pointCount);
        if (rc2.pointCount * 2.55 > biggest.pointCount)
        {
          if (biggest.isRightOf(rc2) && rc2.fillRatio() > MIN_FILL_RATIO)
          {
            logger.debug("Choosing next. Corner " + cornerId);
            rc = rc2;
          }

        }
      }
      // Only the corner point matching cornerId is kept, and the blob's point count becomes that
      // corner's score for dropOutlierCorner.
      Point rreg = null;
      switch (cornerId)
      {
      case CornerComparator.TOP_LEFT:
        rreg = rc.topLeft;
        topLeftScore = rc.pointCount;
        break;
      case CornerComparator.TOP_RIGHT:
        rreg = rc.topRight;
        topRightScore = rc.pointCount;
        break;
      case CornerComparator.BOTTOM_LEFT:
        rreg = rc.bottomLeft;
        bottomLeftScore = rc.pointCount;
        break;
      case CornerComparator.BOTTOM_RIGHT:
        rreg = rc.bottomRight;
        bottomRightScore = rc.pointCount;
        break;
      default:
        throw new IllegalArgumentException("unknown cornerId");
      }
      // This local shadows the field; it is the quad's own Point, shifted in place from search-box
      // to image coordinates, e.g. (50,30) in a box at x=1740 becomes (1790,30).
      Point topLeft = rreg;

      // translate into image coordinates
      topLeft.x = rect.x + topLeft.x;
      topLeft.y = rect.y + topLeft.y;

      return topLeft;
    }
    logger.debug("could not find corner " + cornerId);
    return null;
  }

  /**
   * Keeps blobs whose longer side is at most 1.5 times the shorter, e.g. 30x20 stays and 31x20
   * goes.
   */
  private static void removeBadAspectRatio(ArrayList blobs, int cornerId)
  {
    for (Iterator iter = blobs.iterator(); iter.hasNext();)
    {
      RecognizedQuad rc = (RecognizedQuad) iter.next();
      double h = rc.getHeight();
      double w = rc.getWidth();
      double hw;
      if (h > w)
        hw = h / w;
      else
        hw = w / h;
      if (hw > 1.5)
      {
        logger.debug("removing one with hwratio " + hw + "; corner=" + cornerId);
        iter.remove();
      }
    }
  }

  private static void removeOversizedBlobs(ArrayList blobs, int cornerId, int bwidth, int bheight)
  {
    // Compares bounding-box area rather than point count; e.g. a 100x100 search box gives a limit
    // of 700.
    int maxBlobSize = (int) (7.0 / 100 * (bwidth * bheight)); // max number of pixels

    for (Iterator iter = blobs.iterator(); iter.hasNext();)
    {
      RecognizedQuad rc = (RecognizedQuad) iter.next();
      int size = rc.getHeight() * rc.getWidth();
      if (size > maxBlobSize)
      {
        logger.debug("removing one with pixels=" + size + " (>" + maxBlobSize + "; corner=" + cornerId);
        iter.remove();
      }
    }
  }

  /**
   * Keys are the labelled regions and values their quads, in rectangle-relative coordinates.
   */
  public final Map getBlobs(Rectangle rectangle)
  {
    return findBlobs(rectangle, image, null);
  }

  /**
   * Sorted ascending by the given comparator; with a CornerComparator the blob nearest its corner
   * ends up last.
   */
  public final ArrayList getSortedBlobs(Rectangle rectangle, Comparator comparator)
  {
    Map blobs = findBlobs(rectangle, image, null);

    ArrayList ret = new ArrayList(blobs.values());
    Collections.sort(ret, comparator);
    return ret;
  }


  /**
   * The logging argument is ignored and null is passed on, so debug output shows "n/a" for these
   * calls.
   */
  private static Map findBlobs(Rectangle rectangle, MonoImage m, RecoAnswerData answerDataForLogging)
  {
    RegionMap rm = labelBlobs(rectangle, m, false, null);

    return mapBlobBounds(rm, rectangle);
  }

  public static ArrayList findSortedBlobs(Rectangle rectangle, MonoImage m, RecoAnswerData answerDataForLogging,
      Comparator c)
  {
    RegionMap rm = labelBlobs(rectangle, m, false, answerDataForLogging);
    Map blobs = mapBlobBounds(rm, rectangle);
    ArrayList answer = new ArrayList(blobs.values());
    // order given by the comparator
    Collections.sort(answer, c);
    return answer;
  }

  /**
   * Builds one empty quad per region, then scans every pixel of rect and adds it to its region's
   * quad; pixels whose region is not a key, such as unlabelled or removed ones, are skipped
   * because get returns null.
   */
  public static Map mapBlobBounds(RegionMap rm, Rectangle rect)
  {
    Map blobs = new HashMap();
    for (Iterator iter = Collections.unmodifiableList(rm.regions).iterator(); iter.hasNext();)
    {
      PixelRegion region = (PixelRegion) iter.next();
      RecognizedQuad rc = new RecognizedQuad(rect.width, rect.height);
      blobs.put(region, rc);
    }

    for (int y = 0; y < rect.height; y++)
    {
      for (int x = 0; x < rect.width; x++)
      {
        PixelRegion region = rm.getRegion(x, y);

        if (blobs.get(region) != null)
        {
          RecognizedQuad rc = (RecognizedQuad) blobs.get(region);
          rc.addPoint(x, y);
        }
      }
    }
    return blobs;
  }

  // null answerDataForLogging possible
  public static RegionMap labelBlobs(Rectangle rect, MonoImage m, boolean invert, RecoAnswerData answerDataForLogging)
  {
    // The map is sized from rect before the clipping below, which changes the caller's Rectangle
    // in place when it extends past the image.
    PixelRegion[][] homogenityMap = new PixelRegion[rect.width][rect.height];

    MonoImage image = m;
    if (rect.x + rect.width > image.getWidth())
    {
      rect.width = image.getWidth() - rect.x;
    }
    if (rect.y + rect.height > image.getHeight())
    {
      rect.height = image.getHeight() - rect.y;
    }
    for (int y = 0; y < rect.height; y++)
      for (int x = 0; x < rect.width; x++)
      {
        // XOR with invert selects black pixels normally and non-black pixels when invert is true.
        if (invert ^ image.isBlackPixel(x + rect.x, y + rect.y)) // black pixels, or white ones if inverted
        {
          homogenityMap[x][y] = new PixelRegion();
          // join with the left and upper neighbours
          if (x > 0)
          {
            if (homogenityMap[x - 1][y] != null)
            {
              // A fresh region is joined with the left and then the upper neighbour and both cells
              // take the result; cells set earlier keep older region objects, so later code goes
              // through getRoot.
              PixelRegion joined = homogenityMap[x - 1][y].join(homogenityMap[x][y]);
              homogenityMap[x - 1][y] = homogenityMap[x][y] = joined;

            }
          }
          if (y > 0)
          {
            if (homogenityMap[x][y - 1] != null)
            {
              PixelRegion joined = homogenityMap[x][y - 1].join(homogenityMap[x][y]);
              homogenityMap[x][y - 1] = homogenityMap[x][y] = joined;
            }
          }
        }
      }
    // Collecting roots in a set yields each connected region once, whatever cells still hold stale
    // objects.
    Set blobs = new HashSet();
    for (int y = 0; y < rect.height; y++)
      for (int x = 0; x < rect.width; x++)
      {
        if (homogenityMap[x][y] != null)
        {
          blobs.add(homogenityMap[x][y].getRoot());
        }
      }
    ArrayList reg = new ArrayList(blobs);

    // Debug output is only built when debug logging is on: a text grid of 1-based region indices
    // and a PNG with gray level index mod 256, written to a temp file; an IOException is logged
    // and not rethrown.
    boolean doDebug = logger.isDebugEnabled();
    if (doDebug)
    {
      BufferedImage out = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
      StringBuilder sb;
      sb = new StringBuilder();
      sb.append("[x=").append(rect.x).append(",y=").append(rect.y).append(",width=").append(rect.width)
        .append(",height=").append(rect.height).append("] ")
        .append(answerDataForLogging == null ? "n/a" : answerDataForLogging.getQuestionId()).append(", ")
        .append(answerDataForLogging == null ? "n/a" : answerDataForLogging.getId()).append(":\n");
      sb.append("    |");
      for (int i = 0; i < rect.width; i++)
      {
        sb.append(String.format("%02d|", Integer.valueOf(i)));
      }
      sb.append("\n");
      Graphics2D g = (Graphics2D) out.getGraphics();
      for (int y = 0; y < rect.height; y++)
      {
        sb.append(String.format("%02d: |", Integer.valueOf(y)));
        for (int x = 0; x < rect.width; x++)
        {
          PixelRegion region = homogenityMap[x][y];
          if (region != null)
          {
            int i = reg.indexOf(region.getRoot());

            int color = i % 256;
            g.setColor(new Color(color, color, color));
            g.drawLine(x, y, x + 1, y + 1);
            sb.append(String.format("%02d|", Integer.valueOf(i + 1)));
          }
          else
          {
            sb.append("  |");
          }
        }
        sb.append("\n");
      }
      logger.debug(sb.toString());
      try
      {
        File f = Initializer.createTempFile("framef", "png", true);

        Stuff.writeImage(out, "png", f);
        out.flush();
        logger.info("Wrote debug file to " + f.getAbsolutePath());
      }
      catch (IOException e)
      {
        logger.error("While writing debug file", e);
      }
    }

    return new RegionMap(reg, homogenityMap);
  }


  /**
   * Sums the pixel counts of the up to four largest white regions that do not
   * touch the border of the rectangle.
   * 
   * @return the pixel sum and the number of regions summed up
   */
  public static int[] sumLargestBlobs(Rectangle rect, MonoImage source, RecoAnswerData data)
  {
    // Labels non-black pixels, so the regions counted here are white areas.
    RegionMap regionMap = labelBlobs(rect, source, true, data);

    Set blackRegions = new HashSet();
    RegionMap rm = regionMap;
    PixelRegion[][] homogenityMap = rm.map;


    // The width comes from the map's first dimension, which follows the rectangle's size before
    // clipping.
    int width = homogenityMap.length;
    if (width == 0)
    {
      logger.debug("no white pixels found");
      return new int[] {
          0, 0
      };
    }
    int height = rm.getHeight();

    // collect the regions touching the border
    for (int x = 0; x < width; x++)
    {
      // Every region met along the four edges is collected, so only white areas fully enclosed
      // inside the rectangle remain after removal.
      PixelRegion pix = rm.getRegion(x, 0);
      blackRegions.add(pix);

      pix = rm.getRegion(x, height - 1);
      blackRegions.add(pix);

    }
    for (int y = 0; y < height; y++)
    {
      PixelRegion pix = rm.getRegion(0, y);
      blackRegions.add(pix);
      pix = rm.getRegion(width - 1, y);
      blackRegions.add(pix);

    }

    for (Iterator iter = blackRegions.iterator(); iter.hasNext();)
    {
      PixelRegion pixelRegion = (PixelRegion) iter.next();
      rm.removeRegion(pixelRegion);
    }


    // Null as comparator makes Collections.sort use the quads' natural ordering, so RecognizedQuad
    // must be Comparable.
    ArrayList sourceValues = new ArrayList(mapBlobBounds(rm, rect).values());
    Collections.sort(sourceValues, null);
    // remove small regions to minimize noise
    removeSmallBlobs(sourceValues, Math.min((int) (5E-7 * source.getWidth() * source.getHeight()), 10));
    // sum up the 4 largest regions
    int sumPix = 0;
    int count = 0;

    for (int i = sourceValues.size() - 1; i >= 0; i--)
    {
      // Only the last four entries in sorted order are summed; e.g. with six entries i = 5, 4, 3
      // and 2 count, and the loop stops at i = 1.
      if (i < sourceValues.size() - 4)
        break; // only first 4
      RecognizedQuad rca = (RecognizedQuad) sourceValues.get(i);
        sumPix += rca.pointCount;
        count++;
    }
    return new int[] {
        sumPix, count
    };
  }

  /**
   * Removes quads whose point count is strictly below minSize, changing the given list in place;
   * the list's iterator must support remove.
   */
  public static void removeSmallBlobs(List blobs, int minSize)
  {
    // remove the small regions now
    for (Iterator iter = blobs.iterator(); iter.hasNext();)
    {
      RecognizedQuad rca = (RecognizedQuad) iter.next();
      if (rca.pointCount < minSize)
        iter.remove();
    }
  }

  /**
   * Returns the offset of subImage inside bigImage with the fewest black subImage pixels missing;
   * the first offset found wins ties.
   */
  public static Point findBestMatch(MonoImage bigImage, MonoImage subImage)
  {
    int bigWidth = bigImage.getWidth();
    int bigHeight = bigImage.getHeight();

    int width = subImage.getWidth();
    int height = subImage.getHeight();

    // Edge searches reach a fifth of the subImage size past the big image, e.g. 10 and 8 pixels
    // for a 50x40 subImage.
    int movementX = width / 5;
    int movementY = height / 5;

    int minX = -1;
    int minY = -1;
    int smallestDiff = Integer.MAX_VALUE;
    // The full scan covers offsets 0 to bigWidth - width - 1 and 0 to bigHeight - height - 1,
    // cropping each and scoring it.
    for (int i = 0; i < bigWidth - width; i++)
    {
      for (int j = 0; j < bigHeight - height; j++)
      {
        MonoImage cropped = bigImage.crop(i, j, width, height);
        int test = countMissingPixels(cropped, subImage);

        if (test < smallestDiff)
        {
          smallestDiff = test;
          minX = i;
          minY = j;
        }
      }
    }

    // Only without a perfect match are offsets partly outside the big image tried: left and right
    // strips over all rows, then top and bottom strips over the in-range columns.
    if (smallestDiff > 0)
    {
      // search along the edges, partly outside of the big image:
      for (int j = -movementY; j < bigHeight - height + movementY; j++)
      {
        for (int i = -movementX; i < 0; i++)
        {
          MonoImage cropped = bigImage.crop(i, j, width, height);
          int test = countMissingPixels(cropped, subImage);

          if (test < smallestDiff)
          {
            smallestDiff = test;
            minX = i;
            minY = j;
          }
        }
        for (int i = bigWidth - width; i < bigWidth - width + movementX; i++)
        {
          MonoImage cropped = bigImage.crop(i, j, width, height);
          int test = countMissingPixels(cropped, subImage);

          if (test < smallestDiff)
          {
            smallestDiff = test;
            minX = i;
            minY = j;
          }
        }
      }
      for (int i = 0; i < bigWidth - width; i++)
      {
        for (int j = -movementY; j < 0; j++)
        {
          MonoImage cropped = bigImage.crop(i, j, width, height);
          int test = countMissingPixels(cropped, subImage);

          if (test < smallestDiff)
          {
            smallestDiff = test;
            minX = i;
            minY = j;
          }
        }
        for (int j = bigHeight - height; j < bigHeight - height + movementY; j++)
        {
          MonoImage cropped = bigImage.crop(i, j, width, height);
          int test = countMissingPixels(cropped, subImage);

          if (test < smallestDiff)
          {
            smallestDiff = test;
            minX = i;
            minY = j;
          }
        }
      }

    }
    // MAX_VALUE remains only when no offset was scored at all.
    if (smallestDiff == Integer.MAX_VALUE)
    {
      return null;
    }
    else
    {
      return new Point(minX, minY);
    }
  }

  /**
   * Not symmetric: black pixels present only in cropped cost nothing; e.g. subImage black at three
   * points with cropped black at two of them gives 1.
   */
  private static int countMissingPixels(MonoImage cropped, MonoImage subImage)
  {
    // counts the black pixels of subImage that are not black in cropped
    int count = 0;
    // Loops over cropped's size and reads subImage at the same coordinates, so the two images are
    // expected to share dimensions.
    for (int x = 0; x < cropped.getWidth(); x++)
    {
      for (int y = 0; y < cropped.getHeight(); y++)
      {
        if (subImage.isBlackPixel(x, y))
        {
          if (!cropped.isBlackPixel(x, y))
          {
            count++;
          }
        }
      }
    }
    return count;
  }
}
