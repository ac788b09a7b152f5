/*
 * Splits a scanned image in two along a cut position taken from detected corner marks. processFile
 * loads the image with JAI, falling back to Bounds.readImage, and turns it by 90 degrees when it
 * is taller than wide. It also loads the file as a MonoImage for CornerFinder and pairs the corner
 * coordinates on the cut axis into x1 to x4. Missing values are filled from the opposite pair, and
 * computeSplitCenter checks for skew. The cut is then mapped into the turned image, and the halves
 * are cropped and written as _1 and _2 files.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Point;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.operator.TransposeDescriptor;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Schneidet Bilddateien mittig auseinander.
 *
 * Erzeugt "<name>_1.tif" und "<name>_2.tif"
 */
public class SplitImageInHalf implements PreprocessingStep
{
  /**
   * Package-visible so JaiErrorListener can log through it.
   */
  static final Logger logger;
  static
  {
      logger = Logger.getLogger(SplitImageInHalf.class);
  }

    @Override
    @SneakyThrows
    public final void processFile(String inputFileName, String outputFileName)
    {
        if (inputFileName == null)
        {
            throw new IllegalArgumentException("Kein Input-Dateiname angegeben.");
        }
        // The listener is set on the shared default JAI instance, so it stays in place for later
        // JAI operations, not only this call.
        JAI.getDefaultInstance().setImagingListener(new JaiErrorListener(this));
        File f;
        if (!(f = new File(inputFileName)).exists())
        {
            throw new CatalogException("Datei existiert nicht: " + inputFileName);
        }

        // JAI evaluates operations lazily, so an unreadable file usually fails only at getWidth
        // below, which is why that call sits in a try.
        PlanarImage img = JAI.create("fileload", inputFileName);

        int bildbreite = 0;
        int bildhoehe = 0;

        try
        {
            bildbreite = img.getWidth();
        }
        catch (Exception e)
        {
            try
            {
                // Fallback path: failing to read the file here, or to get a width from the wrapped
                // image, ends in CatalogException.
                img = PlanarImage.wrapRenderedImage(Bounds.readImage(f));
            }
            catch (IOException e2)
            {
                throw new CatalogException("Konnte Bilddatei nicht lesen: " + inputFileName);
            }

            try
            {
                bildbreite = img.getWidth();
            }
            catch (Exception failed)
            {
                throw new CatalogException("Konnte Bilddatei nicht lesen: " + inputFileName);
            }
        }

        bildhoehe = img.getHeight();


        PlanarImage image = img;
        // quer is true when height exceeds width; a square image is not turned.
        boolean quer = bildhoehe > bildbreite;
        if (quer)
        {
            // Bild um 90 Grad drehen und Breite/Hoehe tauschen
            int tmp = bildbreite;
            bildbreite = bildhoehe;
            bildhoehe = tmp;
            ParameterBlock pb = new ParameterBlock();
            pb.addSource(img);
            pb.add(TransposeDescriptor.ROTATE_90);
            // From here on bildbreite and bildhoehe describe the turned image, while img keeps the
            // original orientation.
            image = JAI.create("transpose", pb);
        }

        try
        {
        // Corner detection runs on the file reloaded as a MonoImage, so the corner coordinates and
        // the Gebeichen sizes are in the original orientation, not the turned one.
        MonoImage mi = MonoImage.load(new File(inputFileName));

        final int bildhoeheGebeichen = mi.getHeight();
        final int bildbreiteGebeichen = mi.getWidth();

        Point topLeft;
        Point bottomLeft;
        Point topRight;
        Point bottomRight;

        // Per Corner-Detektion
        int corners = 0;
        CornerFinder cf = new CornerFinder();
        cf.setImage(mi);
        cf.findCorners();
        topLeft = cf.topLeft;
        topRight = cf.topRight;
        bottomLeft = cf.bottomLeft;
        bottomRight = cf.bottomRight;

        // corners counts the detected corner points, 0 to 4; only the findSplitPoints branch reads
        // it.
        if (topLeft != null)
        {
            ++corners;
        }
        if (topRight != null)
        {
            ++corners;
        }
        if (bottomLeft != null)
        {
            ++corners;
        }
        if (bottomRight != null)
        {
            ++corners;
        }

        // result[0]: split position, result[1]: 0 or 1 writes one half only, 2 writes both halves
        int[] result = null;
        boolean centered = false;
        if (centered)
        {
            if (corners == 2)
            {
                result = findSplitPoints(quer, mi, bildhoeheGebeichen,
                        bildbreiteGebeichen, topLeft, topRight, bottomLeft,
                        bottomRight);
            }
        }

        // Each corner contributes its coordinate on the cut axis: x for upright images, y for
        // turned ones. Upright uses x1=topLeft, x2=topRight, x3=bottomLeft and x4=bottomRight.
        // Turned uses x1=bottomLeft, x2=topLeft, x3=bottomRight and x4=topRight, so (x1,x2) and
        // (x3,x4) are always opposite edges of the page.
        if (result == null)
        {
            Integer x1 = null;
            Integer x2 = null;
            Integer x3 = null;
            Integer x4 = null;
            if (topLeft != null)
            {
                if (quer)
                {
                    x2 = topLeft.y;
                }
                else
                {
                    x1 = topLeft.x;
                }
            }
            if (topRight != null)
            {
                if (quer)
                {
                    x4 = topRight.y;
                }
                else
                {
                    x2 = topRight.x;
                }
            }
            if (bottomLeft != null)
            {
                if (quer)
                {
                    x1 = bottomLeft.y;
                }
                else
                {
                    x3 = bottomLeft.x;
                }
            }
            if (bottomRight != null)
            {
                if (quer)
                {
                    x3 = bottomRight.y;
                }
                else
                {
                    x4 = bottomRight.x;
                }
            }

            // With x1=100, x2=1480, x3=110 and x4=1490 the pair centers are 790 and 800. The
            // allowed deviation is 1380/34.5=40, so the cut is at 795.
            if (x1 != null && x2 != null && x3 != null && x4 != null)
            {
                // Alle Kanten bekannt
                result = centeredSplit(computeSplitCenter(x1, x2, x3, x4));
            }
            else if (x1 != null && x2 != null)
            {
                // The missing value is built from the known pair's span, as if both edges were
                // equally long: x1=100, x2=1480, x3=110 gives x4=110+1380=1490.
                if (x3 != null)
                {
                    // x4 aus x3 und dem Abstand x1/x2 ergaenzen
                    result = centeredSplit(computeSplitCenter(
                            x1, x2, x3, x3 + (x2 - x1)));
                }
                else if (x4 != null)
                {
                    // x3 aus x4 und dem Abstand x1/x2 ergaenzen
                    result = centeredSplit(computeSplitCenter(
                            x1, x2, x4 - (x2 - x1),
                            x4));
                }
                else
                {
                    // x3 und x4 unbekannt
                    result = centeredSplit((x1 + x2) / 2);
                }
            }
            else if (x3 != null && x4 != null)
            {
                // Same completion from the other side: the span x4-x3 fixes the missing x2 or x1.
                if (x1 != null)
                {
                    // x2 aus x1 und dem Abstand x3/x4 ergaenzen
                    result = centeredSplit(computeSplitCenter(
                            x1,
                            x1
                            + (x4
                            - x3),
                            x3,
                            x4));
                }
                else if (x2 != null)
                {
                    // x1 aus x2 und dem Abstand x3/x4 ergaenzen
                    result = centeredSplit(computeSplitCenter(
                            x2 - (x4 - x3), x2, x3,
                            x4));
                }
                else
                {
                    // x1 und x2 unbekannt
                    result = centeredSplit((x3
                            + x4) / 2);
                }
            }
            else if (x2 != null && x3 != null)
            {
                // With only two diagonal corners known, this branch and the next use their mean
                // directly, without the skew check of computeSplitCenter.
                result = centeredSplit(
                        (x3
                        + x2) / 2);
            }
            else if (x4 != null && x1 != null)
            {
                result = centeredSplit(
                        (x4
                        + x1) / 2);
            }
            else
            {
                // Keine Kanten gefunden
                if (quer)
                {
                    // No usable corner pair: the cut goes at the middle of the MonoImage along the
                    // cut axis, so a height of 2000 gives 1000.
                    result = centeredSplit(bildhoeheGebeichen / 2);
                }
                else
                {
                    result = centeredSplit(bildbreiteGebeichen / 2);
                }
            }
        }

        // result is non-null on every path here, because the branch above assigns in each of its
        // cases.
        int split = result[0];
        int splitType = result[1];

        if (quer)
        {
            // For turned images the position is mirrored, since the 90 degree turn maps the
            // original y axis onto the new x axis in reverse. An original height of 2000 and a cut
            // at y=800 give x=1200.
            split = bildbreite - split;
        }

        // A position of 0 or below writes no file.
        if (split > 0)
        {
            try
            {
                // Only a trailing .tif is removed before the _1/_2 suffixes are added; any other
                // extension stays in the name.
                outputFileName = outputFileName.replaceFirst("\\.tif$", "");

                // Type 2 writes both halves, while types 0 and 1 each write one half, and their
                // meaning swaps with orientation. Upright, 0 writes _1 and 1 writes _2; turned, 1
                // writes _1 and 0 writes _2.
                if ((quer && splitType == 1) || (!quer && splitType == 0)
                        || splitType == 2)
                {
                    // The left half covers columns 0 to split-1 and the right half starts at
                    // split+1, so the column at split is in neither. Width 1600 with split 795
                    // gives halves of 795 and 804 columns.
                    PlanarImage left = cropImage(image, 0, 0, split, bildhoehe);
                    Stuff.writeImage(left, Stuff.prepareOutputFile(new File(outputFileName
                            + "_1.tif")));
                    left.dispose();
                }

                if ((quer && splitType == 0) || (!quer && splitType == 1)
                        || splitType == 2)
                {
                    PlanarImage right = cropImage(image, split + 1, 0,
                            bildbreite - split - 1,
                            bildhoehe);
                    Stuff.writeImage(right, Stuff.prepareOutputFile(new File(outputFileName
                            + "_2.tif")));
                    right.dispose();
                }
            }
            catch (IOException ex)
            {
                throw new CatalogException("Konnte Bilddatei nicht schreiben.", ex);
            }
        }
        }
        finally
        {
            // Both the loaded and the turned image are disposed whether writing succeeded or
            // threw.
            img.dispose();
            image.dispose();
        }
    }

    /**
     * Wraps JAI's crop operation, which takes origin and size as floats in the order x, y, width,
     * height.
     */
    private static PlanarImage cropImage(PlanarImage image, int x, int y, int w, int h)
    {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add((float) x);
        pb.add(0.0f);
        pb.add((float) w);
        pb.add((float) h);

        return JAI.create("crop", pb, null);
    }

    /**
     * Sucht bei genau zwei bekannten Ecken einen leeren Streifen, durch den geschnitten wird.
     */
    private static int[] findSplitPoints(boolean quer, MonoImage mi, final int bildhoeheGebeichen, final int bildbreiteGebeichen, Point topLeft, Point topRight, Point bottomLeft, Point bottomRight)
    {
        // Scans from a start position for the first run of blank lines and cuts inside it. Which
        // two corners are known decides the scan direction and the half type, 0 or 1. Returns null
        // when the corners match none of the cases.
        if (quer)
        {
            if (bottomLeft == null && bottomRight == null && topLeft != null && topRight != null)
            {
                int sLeft = -1;
                int sRight = -1;
                // The start is 90% of half of what remains after removing the top margin twice:
                // height 2000 with topLeft.y=100 gives (2000-200)*0.9/2=810, and the scan runs
                // down to 0.
                int sStart = (int) ((bildhoeheGebeichen
                        - (2.0 * topLeft.y))
                        * 0.9 / 2.0);

                boolean onStreifen = false;
                // sLeft keeps the first blank index met and sRight the last one. The loop stops at
                // the first non-blank line after a blank run, so only the first run counts.
                for (int x = sStart; x >= 0; --x)
                {
                    boolean allesWeiss = isColumnBlank(mi, bildbreiteGebeichen,
                            x);
                    if (allesWeiss)
                    {
                        onStreifen = true;
                        if (sLeft == -1)
                        {
                            sLeft = x;
                        }
                        sRight = x;
                    }
                    else
                    {
                        if (onStreifen)
                        {
                            break;
                        }
                    }
                }

                if (sLeft != -1 && sRight != -1)
                {
                    int split = (sRight
                            + sLeft) / 2;
                    // The cut lies at least 30 past the run's far end: a run from 700 down to 650
                    // has mean 675, which is raised to 680.
                    split = Math.max(split, sRight + 30);
                    return new int[]
                    {
                        split, 0
                    };
                }

                 // Without a blank run the cut falls back to the middle, keeping the same type.
                 return
                    new int[]
                {
                    bildhoeheGebeichen / 2, 0
                };
            }
            else if (bottomLeft != null && bottomRight != null && topLeft == null && topRight == null)
            {
                int sLeft = -1;
                int sRight = -1;
                // Mirror of the first case, using the bottom margin H - bottomLeft.y, with the
                // scan running upward to the image height.
                int sStart = (int) ((bildhoeheGebeichen
                        - (2.0 * (bildhoeheGebeichen
                        - bottomLeft.y)))
                        * 0.9 / 2.0);

                boolean onStreifen = false;

                for (int x = sStart; x < bildhoeheGebeichen; ++x)
                {
                    boolean allesWeiss = isColumnBlank(mi, bildbreiteGebeichen,
                            x);
                    if (allesWeiss)
                    {
                        onStreifen = true;
                        if (sLeft == -1)
                        {
                            sLeft = x;
                        }
                        sRight = x;
                    }
                    else
                    {
                        if (onStreifen)
                        {
                            break;
                        }
                    }
                }

                if (sLeft != -1 && sRight != -1)
                {
                    int split = (sRight
                            + sLeft) / 2;
                    // Here sRight is the largest index, so the cut is at least sRight-30, and the
                    // mean wins only for runs spanning 60 or less.
                    split = Math.max(split, sRight - 30);
                    return new int[]
                    {
                        split, 1
                    };
                }

return
                new int[]
                {
                    bildhoeheGebeichen / 2, 1
                };
            }
        }
        else
        {
            if (topLeft != null && bottomLeft != null && topRight == null && bottomRight == null)
            {
                int sLeft = -1;
                int sRight = -1;
                // Upright with the left corners known: the start is 80% of half of what remains
                // after removing the left margin twice. The index scans upward through isRowBlank,
                // and the cut is the plain mean of the run, without an offset.
                int sStart = (int) ((bildbreiteGebeichen
                        - (2.0 * topLeft.x))
                        * 0.8 / 2.0);

                boolean onStreifen = false;

                for (int x = sStart; x < bildbreiteGebeichen; ++x)
               {
                    boolean allesWeiss = isRowBlank(mi, bildhoeheGebeichen, x);
                    if (allesWeiss)
                    {
                        onStreifen = true;
                        if (sLeft == -1)
                        {
                            sLeft = x;
                        }
                        sRight = x;
                    }
                    else
                    {
                        if (onStreifen)
                        {
                            break;
                        }
                    }
                }

                if (sLeft != -1 && sRight != -1)
                {
                    int split = (sRight
                            + sLeft) / 2;
                    return new int[]
                    {
                        split, 0
                    };
                }
    return new int[]
                    {
                        bildbreiteGebeichen/2, 0
                    };

            }
            else if (topLeft == null && bottomLeft == null && topRight != null && bottomRight != null)
            {
                int sLeft = -1;
                int sRight = -1;
                int sStart = (int) ((bildbreiteGebeichen
                        - (2.0 * (bildbreiteGebeichen
                        - topLeft.x)))
                        * 0.8 / 2.0);

                boolean onStreifen = false;

                for (int x = sStart; x < bildbreiteGebeichen; ++x)
                {
                    boolean allesWeiss = isRowBlank(mi, bildhoeheGebeichen, x);
                    if (allesWeiss)
                    {
                        onStreifen = true;
                        if (sLeft == -1)
                        {
                            sLeft = x;
                        }
                        sRight = x;
                    }
                    else
                    {
                        if (onStreifen)
                        {
                            break;
                        }
                    }
                }

                if (sLeft != -1 && sRight != -1)
                {
                    int split = (sRight
                            + sLeft) / 2;
                    return
                    new int[]
                    {
                        split, 1
                    };
                }
                return new int[]
                    {
                     bildbreiteGebeichen/2, 1
                    };
            }
        }
        // Reached when the known corners are not exactly the top or bottom pair (turned) or the
        // left or right pair (upright).
        return null;
    }

    /**
     * Returns the split position with type 2 (both halves are written).
     */
    private static int[] centeredSplit(int val)
    {
        return new int[]
        {
            val, 2
        };
    }

    /**
     * True only when isBlackPixel reports no black pixel for first arguments 0 to
     * bildbreiteGebeichen-1 with x as the second argument; the loop stops at the first black
     * pixel.
     */
    private static boolean isColumnBlank(MonoImage mi, int bildbreiteGebeichen, int x)
    {
        boolean allesWeiss = true;
        for (int y = 0; y < bildbreiteGebeichen; ++y)
        {
            if (mi.isBlackPixel(y, x))
            {
                allesWeiss = false;
                break;
            }
        }
        return allesWeiss;
    }

    /**
     * Same check, with the scanned y as the first isBlackPixel argument and x running up to
     * bildhoeheGebeichen-1.
     */
    private static boolean isRowBlank(MonoImage mi, int bildhoeheGebeichen, int y)
    {
        boolean allesWeiss = true;
        for (int x = 0; x < bildhoeheGebeichen; ++x)
        {
            if (mi.isBlackPixel(y, x))
            {
                allesWeiss = false;
                break;
            }
        }
        return allesWeiss;
    }

    /**
     * Mittelt die Mitten beider Kantenpaare; weichen sie zu stark ab, ist das Bild zu stark gedreht.
     */
    @SneakyThrows
    private static int computeSplitCenter(int l1, int l2, int r1, int r2)
    {
        int leftCenter = (l1
                + l2) / 2;
        int rightCenter = (r1
                + r2) / 2;

        // The tolerance grows with the first pair's span: a span of 1380 lets the centers differ
        // by 40, and one of 690 by 20.
        final float deviation = Math.abs(l1 - l2) / 34.5f;

        int upperDiff = Math.abs(leftCenter
                - rightCenter);
        // Too large a gap is logged and raised as CatalogException instead of producing a cut.
        if (upperDiff > deviation)
        {
            logger.error("Could not crop image. Image is rotated/distorted to much.");
            throw new CatalogException(
                "Datei konnte nicht verarbeitet werden, da sie zu stark gedreht/verzerrt ist.");
        }

        // The result is the mean of both centers, with integer division at each step, so 790 and
        // 800 give 795.
        return (leftCenter
                + rightCenter) / 2;
    }

    @Override
    public final String getDescription()
    {
        return "In der Mitte durchschneiden";
    }
}
