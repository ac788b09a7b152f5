/*
 * Decides whether a TIFF file is usable as a scanned page and bundles the read values with any
 * error text into ImageProperties. The constructor does all the work once, and getInfo only
 * returns the stored result. The page count comes from a JAI decoder, and the tag values come from
 * the first image's metadata through an ImageIO TIFF reader, using two streams on the same file
 * that are closed together. The result is null when no TIFF reader is installed or the file has
 * zero pages.
 */
package SourceFile;

import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;

import de.talvano.common.pdf.PdfUtils;

import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * Reads the properties of a TIFF image (pages, bit depth, compression, resolution, orientation) and collects
 * error messages for images that are not suitable.
 */
class TiffInfoReader extends ImageInfoProvider {
    private static final Logger logger = Logger.getLogger(TiffInfoReader.class);
    private File file;
    private boolean skipResolutionCheck;
    private boolean is450Dpi;
    private ImageProperties result;

    /**
     * @param file the file for info check.
     * @param skipResolutionCheck Shall the resolution check be skipped?
     * @param is450Dpi Is a minimum resolution of 450 dpi required instead of 300 dpi?
     */
    protected TiffInfoReader(File file, boolean skipResolutionCheck, boolean is450Dpi) {
        this.file = file;
        this.skipResolutionCheck = skipResolutionCheck;
        this.is450Dpi = is450Dpi;
        // This must come after the three assignments, because readImageInfo reads file,
        // skipResolutionCheck and is450Dpi.
        result = readImageInfo();
    }

    private ImageProperties readImageInfo() {

        Iterator it;
        ImageReader reader;
        String packageName;
        IIOMetadata metadata;

        String fieldValue;
        TIFFField[] fields;
        String fieldName;

        Boolean upsideDown = null;

        ImageDecoder decoder;

        // The value -1 marks a value that was not read, and the compression and resolution checks
        // ignore it.
        int pages = -1;
        int bps = -1;
        int spp = -1;
        int xRes = -1;
        int yRes = -1;
        boolean exactResolution = true;
        int compression = -1;

        reader = null;

        boolean bw;

        // The reader from the com.sun.media.imageioimpl TIFF package is preferred. If none
        // matches, the last reader found is used, and reader is null only when there is none at
        // all.
        it = ImageIO.getImageReadersByFormatName("tif");
        while (it.hasNext()) {
            reader = (ImageReader) it.next();
            packageName = reader.getClass().getPackage().getName();
            if (packageName.startsWith("com.sun.media.imageioimpl.plugins.tiff")) {
                break;
            }
        }
        if (reader == null) {
            // no reader for tiff is installed, so there is nothing to check
            return null;
        }
        try (ImageInputStream ciis = new FileImageInputStream(this.file);
                FileSeekableStream ss = new FileSeekableStream(this.file)) {
            // read the original parameters

            decoder = ImageCodec.createImageDecoder("tiff", ss, null);

            pages = decoder.getNumPages();

            // getInfo then returns null, and the finally block still disposes the reader.
            if (pages == 0) {
                // Lets be tolerant: skip an 0-pages file.
                return null;
            }

            reader.setInput(ciis, false, false);

            metadata = reader.getImageMetadata(0);
            // Without metadata, the resolution is estimated from the pixel size over an A4 page
            // and flagged as inexact, which selects the notexact messages below.
            if (metadata == null) {
                int width, height;

                // The size is only valid assuming DIN A4
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                xRes = (int) (width / PdfUtils.cmToInches(21f));
                yRes = (int) (height / PdfUtils.cmToInches(29.7f));
                exactResolution = false;

            } else {
                TIFFDirectory tiffDir;

                tiffDir = TIFFDirectory.createFromMetadata(metadata);

                fields = tiffDir.getTIFFFields();

                for (TIFFField field : fields) {
                    fieldName = field.getTag().getName();
                    try {
                        // Empty fields and values whose getValueAsString throws ClassCastException
                        // are skipped, so their defaults stay.
                        if (field.getCount() == 0) {
                            continue;
                        }

                        fieldValue = field.getValueAsString(0);
                    } catch (ClassCastException e) {
                        // ignore, then
                        continue;
                    }

                    if (fieldName.equals("BitsPerSample")) {
                        bps = parseIntOrNegative(fieldValue);

                    } else if (fieldName.equals("Compression")) {
                        compression = parseIntOrNegative(fieldValue);

                    } else if (fieldName.equals("SamplesPerPixel")) {
                        spp = parseIntOrNegative(fieldValue);

                    } else if (fieldName.equals("XResolution")) {
                        xRes = parseRatio(fieldValue);

                    } else if (fieldName.equals("YResolution")) {
                        yRes = parseRatio(fieldValue);

                    } else if (fieldName.equals("Orientation")) {
                        // Only the value '3' counts as upside down. An Orientation tag with any
                        // other value gives false, and no tag leaves null.
                        upsideDown = fieldValue.equals("3");

                    }
                }

            }
        } catch (Exception e) {
            // Any read error is only logged, and the checks below then run on whatever values were
            // gathered before it.
            logger.error("While reading image info", e);
        } finally {
            reader.dispose();
        }

        StringBuilder errorMessageBuilder = new StringBuilder();

        if (pages > 1) {
            errorMessageBuilder.append(Messages.getDefaultMessage("tiffimageprop.er.multipage", new Object[0]));
        }

        // Black and white means one bit per pixel in total, as with 1 bit times 1 sample. Values
        // of 8 x 1 or 8 x 3 add the not.bw message.
        bw = bps * spp == 1;

        if ((bps * spp > 0) && !bw) {
            errorMessageBuilder.append(Messages.getDefaultMessage("tiffimageprop.er.not.bw", new Object[0]));
        }

        // Compression -1 (no tag) is not checked, and any other code outside the six listed values
        // is reported.
        if (compression >= 0 && compression != 1 && compression != 2 && compression != 3
                && compression != 4 && compression != 5
                && compression != 32773) {
            errorMessageBuilder.append(Messages.getDefaultMessage("tiffimageprop.er.wrong.compression", new Object[0]));
        }
        if (!skipResolutionCheck) {
            int requiredResolution = 300;
            if (is450Dpi) {
                requiredResolution = 450;
            }
            // Values of 10 or less are ignored, and the limit is one below the required value, so
            // 299 still passes a 300 dpi requirement. For example, xRes 200 with 300 required
            // reports 200, because xRes is reported when it is the low one and yRes otherwise. The
            // low and high checks exclude each other.
            if ((xRes > 10 && xRes < requiredResolution - 1) || (yRes > 10 && yRes < requiredResolution - 1)) {
                int res = xRes > 10 && xRes < requiredResolution - 1 ? xRes : yRes;
                if (exactResolution) {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.low.resolution", new Object[]{res}));
                } else {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.low.resolution.notexact", new Object[]{res}));
                }
                if (is450Dpi) {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.min.resolution.450dpi", new Object[0]));
                } else {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.min.resolution", new Object[0]));
                }
            } else if (xRes > 700 || yRes > 700) {
                if (exactResolution) {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.high.resolution", new Object[]{Math.max(xRes, yRes)}));
                } else {
                    errorMessageBuilder.append(Messages.getDefaultMessage("imageprop.er.high.resolution.notexact", new Object[]{Math.max(xRes, yRes)}));
                }
            }
        }
        String errorMessage = null;
        // errorMessage stays null when no check failed.
        if (errorMessageBuilder.length() > 0) {
            errorMessage = errorMessageBuilder.toString().trim();
        }
        return new ImageProperties(pages, bps, spp, exactResolution, xRes, yRes, CompressionType.fromCode(compression),
                upsideDown, errorMessage);
    }

    /**
     * Expects 'numerator/denominator' and rounds the quotient, so '300/1' gives 300 and '1200/7'
     * gives 171. A negative or unparsable part or a zero denominator gives -1.
     */
    private static int parseRatio(String fieldValue) {
        int d1 = parseIntOrNegative(fieldValue.replaceAll("/.*", ""));
        int d2 = parseIntOrNegative(fieldValue.replaceAll(".*/", ""));
        if (d1 >= 0 && d2 > 0) {
            return (int) Math.round(((double) d1) / d2);
        }
        return -1;
    }

    /**
     * An unparsable string maps to -1, so it reads like a missing value.
     */
    private static int parseIntOrNegative(String bpsStr) {
        try {
            return Integer.parseInt(bpsStr);
        } catch (NumberFormatException e) {
            // return something not allowed
            return -1;
        }

    }

    @Override
    public final ImageProperties getInfo() {
        return result;
    }


}
