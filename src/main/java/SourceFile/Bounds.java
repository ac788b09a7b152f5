/*
 * Groups static helpers for scanned-page recognition: file-name filters, storage of recognized
 * pages, image loading and scaling, and pixel measurements on monochrome bitmaps. Pages are
 * written as gzip-compressed JSON and read back from that form or from a Java-serialized object
 * stream. writeRecognizedPage picks the target .rec file and then calls saveRecognizedPage to
 * write it. Images come in through ImageIO readers and can be turned into scaled, optionally
 * half-turned PNG files under cache names from createTempPngFile. One lazily loaded SVM model sits
 * in a static field shared by all callers, and many public methods are alternate names that
 * delegate to a single implementation.
 */
package SourceFile;

import com.esotericsoftware.jsonbeans.Json;
import com.esotericsoftware.jsonbeans.JsonException;
import com.esotericsoftware.jsonbeans.OutputType;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.component.AspectScaler;
import com.sun.jimi.core.filters.Rotate;
import com.sun.media.imageio.plugins.tiff.TIFFImageReadParam;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.AbstractRecognizedPageList;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecognizedData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import libsvm.svm;
import libsvm.svm_model;

import org.apache.log4j.Logger;

/**
 * Has only static members; an instance created through the public constructor carries no state.
 */
public class Bounds {
    private static final Logger logger = Logger.getLogger(Bounds.class);
    /**
     * Public, mutable and shared: numberFormat refers to this same object, so a change made
     * through either name is seen by both. The pattern always prints four decimals, for example
     * 0.5 as 0.5000.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.0000");
    public static final FilenameFilter imageFileFilter = new ScanImageFileFilter();
    public static final FilenameFilter tiffFileFilter = new TiffFileFilter();
    /**
     * These blank finals are assigned in the static initializer below, and each must be assigned
     * exactly once there.
     */
    public static final FilenameFilter recFilter;
    public static final FilenameFilter pdfFilter;
    public static final FilenameFilter additionalFilter;
    public static final FilenameFilter extraFilter;

    static {
        new UnusedFileFilter();
        // The block comes before the alias fields that read recFilter and pdfFilter. A blank final
        // read before its definite assignment does not compile, so the block cannot move below
        // them.
        recFilter = new RecFileFilter();
        pdfFilter = new PdfFileFilter();
        new DiscardedFileFilter();
        additionalFilter = new AdditionalFileFilter();
        extraFilter = new ExtraFileFilter();
    }

    public Bounds() {
    }

    // Other names under which callers use the filters, formats and file operations below.
    public static final DecimalFormat numberFormat = decimalFormat;
    /**
     * Each alias holds the same filter instance as the field it names, not a copy.
     */
    public static final FilenameFilter IMAGE_FILTER = imageFileFilter;
    public static final FilenameFilter IMAGE_FILE_FILTER = imageFileFilter;
    public static final FilenameFilter imageFilter = imageFileFilter;
    /** Scanned input images (TIFF or JPEG). */
    public static final FilenameFilter inputFilter = imageFileFilter;
    public static final FilenameFilter tiffFilter = tiffFileFilter;
    /** TIFF files that can be preprocessed and recognized. */
    public static final FilenameFilter fileFilter = tiffFileFilter;
    public static final FilenameFilter REC_FILTER = recFilter;
    public static final FilenameFilter recFileFilter = recFilter;
    /** Recognition results (.rec) of analysed pages. */
    public static final FilenameFilter DATA_FILE_FILTER = recFilter;
    /** Recognition results (.rec) of pages with problems. */
    public static final FilenameFilter RESULT_FILE_FILTER = recFilter;
    /** The handbooks, which are PDF files. */
    public static final FilenameFilter HANDBOOKS = pdfFilter;
    /** Digit images (PNG). */
    public static final FilenameFilter digitFilter = new PngFileFilter();

    /**
     * readPage, readRecFile, readRecognizedPage and readFile all behave exactly like
     * loadRecognizedPage, including returning null for a null or unreadable file.
     */
    public static AbstractRecognizedPage readPage(File file) throws IOException, ClassNotFoundException {
        return loadRecognizedPage(file);
    }

    public static AbstractRecognizedPage readRecFile(File file) throws IOException, ClassNotFoundException {
        return loadRecognizedPage(file);
    }

    public static AbstractRecognizedPage readRecognizedPage(File file) throws IOException, ClassNotFoundException {
        return loadRecognizedPage(file);
    }

    public static AbstractRecognizedPage readFile(File file) throws IOException, ClassNotFoundException {
        return loadRecognizedPage(file);
    }

    /**
     * Delegates to loadRecognizedPageList, which reads only the Java-serialized form and never
     * gzip JSON.
     */
    public static AbstractRecognizedPageList readFromFile(File file) throws IOException, ClassNotFoundException {
        return loadRecognizedPageList(file);
    }

    /**
     * save, write, writeRecData, writePageData and storeDimensions all call saveRecognizedPage
     * with their arguments unchanged.
     */
    public static void save(File recFile, AbstractRecognizedPage page) throws IOException {
        saveRecognizedPage(recFile, page);
    }

    public static void write(File recFile, AbstractRecognizedPage page) throws IOException {
        saveRecognizedPage(recFile, page);
    }

    public static void writeRecData(File recFile, AbstractRecognizedPage page) throws IOException {
        saveRecognizedPage(recFile, page);
    }

    public static void writePageData(File recFile, AbstractRecognizedPage page) throws IOException {
        saveRecognizedPage(recFile, page);
    }

    /**
     * Saves the page with its image dimensions to its data file.
     */
    public static void storeDimensions(File recFile, AbstractRecognizedPage page) throws IOException {
        saveRecognizedPage(recFile, page);
    }

    public static File writePage(AbstractRecognizedPage page, File file, BackgroundTask task, int progress, String message) throws IOException {
        return writeRecognizedPage(page, file, task, progress, message);
    }

    public static BufferedImage loadImage(File file) throws IOException {
        return readImage(file);
    }

    public static void scaleImage(File source, File target, double scaleFactor, AbstractRecognizedPage page) throws IOException {
        createScaledPng(source, target, scaleFactor, page);
    }

    public static File getCachedImageFile(File dir, File source, boolean rotate, int index, boolean thumbnail) {
        return createTempPngFile(dir, source, rotate, index, thumbnail);
    }

    /**
     * Pixels per centimetre of the scanned image.
     */
    public static double scaleOf(PointTransform transform) {
        return measureOneCmInImage(transform);
    }

    /**
     * Looks in each listed folder for any file whose name starts with the base name plus a dot,
     * and stops at the first folder with a match. With base name scan01, the prefix scan01.
     * matches scan01.rec but not scan010.rec.
     */
    public static boolean isInAnyFolder(File pdf) {
        ScanFolders folders = AppContext.getProject();
        // The trailing dot stops one base name from matching longer names that begin with it.
        String baseNameWithDot = FileSettingField.baseName(pdf) + ".";
        if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.CALIBRATION))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.ANALYSED))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.DIGIT_VERIFICATION))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.CROSSES_VERIFICATION))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.CALIBRATION))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.IGNORED))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.ID_INVALID))) {
            return true;
        } else if (containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.UPLOADED))) {
            return true;
        } else return containsPrefixedFile(baseNameWithDot, folders.getFolder(FolderType.READY_FOR_UPLOAD));
    }

    /**
     * A null folder counts as no match. When listFiles returns null because the path is not a
     * readable directory, that also counts as no match.
     */
    private static boolean containsPrefixedFile(String namePrefix, File folder) {
        if (folder == null) {
            return false;
        } else {
            File[] f = folder.listFiles(new PrefixFileFilter(namePrefix));
            return f != null && f.length > 0;
        }
    }

    /**
     * Reuses the project's existing .rec file for the base name if there is one. Otherwise it
     * builds a path in the folder that ScanFolders.classify chooses for the page. bgTask is
     * dereferenced, so it must not be null.
     */
    public static File writeRecognizedPage(AbstractRecognizedPage recognizedPage, File file, BackgroundTask bgTask, int progress, String baseMessage) throws IOException {
        logger.debug("Writing out page:" + recognizedPage.getPage() + " | Id:" + recognizedPage.getId());
        ScanFolders folders = AppContext.getProject();
        String baseName = FileSettingField.baseName(file);
        File recFile = folders.findRecFile(baseName);
        // Keeps a page in the folder where its result already lies, so no second .rec file appears
        // in the classified folder.
        if (recFile == null) {
            FolderType folderType = ScanFolders.classify(recognizedPage);
            File dir = folders.getFolder(folderType);
            recFile = new File(dir, baseName + ".rec");
        }

        bgTask.fireProgress(progress, baseMessage, Messages.getDefaultMessage("reco.pr.writing.results"));
        saveRecognizedPage(recFile, recognizedPage);

        return recFile;
    }



    /**
     * Overwrites recFile. Closing the writer through try-with-resources also finishes the gzip
     * stream and writes its trailer; without the close the file would be truncated and unreadable.
     */
    public static void saveRecognizedPage(File recFile, AbstractRecognizedPage recognizedPage) throws IOException {
        Json json = new Json(OutputType.javascript);
        try (GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(recFile));
        OutputStreamWriter writer = new OutputStreamWriter(gzos, StandardCharsets.UTF_8)){
            json.toJson(recognizedPage,AbstractRecognizedPage.class, writer);
        }
    }

    /**
     * Returns null for a null or unreadable file instead of throwing. Gzip JSON is tried first,
     * and a ZipException (the file is not gzip) switches to the object-stream path. On both paths
     * ensureValuesNotNull runs on a non-null result, and an object of any other type leaves the
     * result null.
     */
    public static AbstractRecognizedPage loadRecognizedPage(File file) throws IOException, ClassNotFoundException, AbstractRecognizedPage.VersionException {
        AbstractRecognizedPage recognizedPage = null;
        if (file == null || !file.canRead()) {
            return null;
        }
        // The GZIPInputStream constructor reads the gzip header, so a file in the legacy format
        // fails here with ZipException before any JSON parsing starts.
        try (GZIPInputStream zis = new GZIPInputStream(new FileInputStream(file))){
            Json json = new Json(OutputType.javascript);
            Object o=json.fromJson(AbstractRecognizedPage.class, zis);
            if(null!=o){
                recognizedPage = (AbstractRecognizedPage) o;
            }
            if(recognizedPage!=null)
                recognizedPage.ensureValuesNotNull();
        } catch ( AbstractRecognizedPage.VersionException|JsonException e) {
            // Version and JSON errors are logged and then rethrown unchanged; they do not fall
            // back to the legacy reader.
            logger.error("While loading " + file, e);
            throw e;
        } catch (ZipException e){
            // Not gzipped JSON: fall back to the legacy serialized format
            try(ObjectInputStream ois=new ObjectInputStream(new FileInputStream((file)))) {
                logger.info("could not parse file into json, trying with object input stream" );
                // The file is opened again from its start, because the failed gzip stream has
                // already consumed bytes.
                Object o = ois.readObject();
                // Old RecognizedData objects are converted with buildFromOldRecoData, so callers
                // receive only AbstractRecognizedPage instances.
                if (o instanceof RecognizedData) {
                    recognizedPage = RecoPageData.buildFromOldRecoData((RecognizedData) o);
                } else if (o instanceof AbstractRecognizedPage) {
                    recognizedPage = (AbstractRecognizedPage) o;
                }
            } catch ( ClassNotFoundException ec) {
                logger.error("loading "+file+ " "+e.getMessage());
                throw ec;
            } catch (IOException ioe){
                logger.error("loading "+file,ioe);
                throw ioe;
            }

            // Applied again because objects read from the legacy stream skip the JSON path's null
            // check.
            if(recognizedPage!=null) recognizedPage.ensureValuesNotNull();
        }

        return recognizedPage;
    }

    /**
     * Reads one Java-serialized object and returns it only if it is an AbstractRecognizedPageList;
     * any other type gives null. Every failure is logged and rethrown. InvalidClassException is
     * caught before IOException because it is a subclass, and the reverse order would not compile.
     */
    public static AbstractRecognizedPageList loadRecognizedPageList(File file) throws IOException, ClassNotFoundException {
        AbstractRecognizedPageList recognizedPageList = null;
        ObjectInputStream ois=null;
        FileInputStream fis=null;
        try {
            fis=new FileInputStream((file));
            ois=new ObjectInputStream(fis);
            Object o = ois.readObject();
            if (o instanceof AbstractRecognizedPageList) {
                recognizedPageList = (AbstractRecognizedPageList) o;
            }
        } catch (InvalidClassException ice) {
            logger.error("loading "+file+ice.getMessage());
            throw ice;
        } catch (IOException ioe){
            logger.error("loading "+file+ioe.getMessage());
            throw ioe;
        } catch ( ClassNotFoundException ec) {
            logger.error("loading "+file+ec.getMessage());
            throw ec;

        }finally {
            // Closing ois also closes fis. fis is closed directly only when the ObjectInputStream
            // constructor failed, for example on a bad stream header.
            if(ois!=null) {
                try {
                    ois.close();
                }catch (IOException ie){
                    //ignore
                }
            } else if(fis!=null) {
                try {
                    fis.close();
                }catch (IOException ie){
                    //ignore
                }
            }
        }

        return recognizedPageList;
    }


    /**
     * Chooses up to two registered readers by package: the com.sun.imageio TIFF reader first, and
     * the com.twelvemonkeys reader as fallback when the first is missing, throws or returns null.
     * Only an image from the fallback path may be turned 180 degrees. Both readers are disposed in
     * the finally block whatever the outcome.
     */
    public static BufferedImage readImage(File file) throws IOException {
        ImageReader iioReader = null;
        ImageReader twelvemonkeysReader = null;
        BufferedImage image;
        try (ImageInputStream stream = ImageIO.createImageInputStream(file)) {
            if (stream == null) {
                throw new IOException("Konnte Datei nicht laden: " + file);
            }
            // The loop stops early once both readers are found; readers from any other package are
            // ignored.
            Iterator<ImageReader> iterator = ImageIO.getImageReaders(stream);
            while (iterator.hasNext()) {
                ImageReader reader = iterator.next();
                String pkgName = reader.getClass().getPackage().getName();
                if (pkgName.startsWith("com.sun.imageio.plugins.tiff")) {
                    iioReader = reader;
                } else if (pkgName.startsWith("com.twelvemonkeys")) {
                    twelvemonkeysReader = reader;
                }

                if (iioReader != null && twelvemonkeysReader != null) {
                    break;
                }
            }

            // A file that only other plugins can decode ends here, even when ImageIO could read
            // it.
            if (iioReader == null && twelvemonkeysReader == null) {
                throw new IOException("Konnte Datei nicht laden: " + file);
            } else {
                image = null;
                Exception imageException = null;
                if (iioReader != null) {
                    iioReader.setInput(stream);
                    TIFFImageReadParam readParam = new TIFFImageReadParam();
                    // The exception is kept instead of thrown so the fallback reader can still
                    // try.
                    try {
                        image = iioReader.read(0, readParam);
                    } catch (Exception e) {
                        imageException = e;
                    }
                }

                if (image == null) {
                    if (twelvemonkeysReader == null) {
                        if (imageException != null) {
                            logger.error("Could not read using twelvemonkeys", imageException);
                            throw new IOException(imageException);
                        } else {
                            throw new IOException("Error reading image");
                        }
                    }

                    // A fresh stream is opened because the first reader may have moved the shared
                    // stream's position.
                    try(ImageInputStream stream2 = ImageIO.createImageInputStream(file)){
                        twelvemonkeysReader.setInput(stream2);

                        image = twelvemonkeysReader.read(0, new TIFFImageReadParam());
                    } catch (IOException e){
                        logger.error("", e);
                        throw e;
                    }


                    if (image != null) {
                        // Only the fallback path asks ImageInfoProvider, and the image is turned
                        // only when its flag is exactly Boolean.TRUE.
                        ImageInfoProvider provider = ImageInfoProvider.create(file, true, false);
                        ImageProperties info = provider.getInfo();
                        if (info != null && info.flag == Boolean.TRUE) {
                            AffineTransform tx = new AffineTransform();
                            // Rotating by pi around the centre maps (x, y) to (width - x, height -
                            // y); for a 100-pixel-wide image, column 10 ends at column 90.
                            tx.rotate(Math.PI, (double) image.getWidth() / 2.0D, (double) image.getHeight() / 2.0D);
                            // Interpolation type 2 is AffineTransformOp.TYPE_BILINEAR. Passing
                            // null as destination to filter makes it allocate a new image.
                            AffineTransformOp op = new AffineTransformOp(tx, 2);
                            image = op.filter(image, null);
                        }
                    }
                }
            }
        } finally {
            if (iioReader != null) {
                iioReader.dispose();
            }

            if (twelvemonkeysReader != null) {
                twelvemonkeysReader.dispose();
            }

        }

        return image;
    }

    /**
     * The reader is chosen by file extension, and the first match is used. IOExceptions pass
     * through unchanged, while any other Throwable, such as NoSuchElementException when no reader
     * fits the extension, is wrapped in an IOException.
     */
    public static RenderedImage readSinglePageTiff(File file) throws IOException {
        RenderedImage singlePageImage;
        try (FileImageInputStream iis = new FileImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(FileChooserField.getExtension(file));
            ImageReader reader = readers.next();
            reader.setInput(iis);
            // Passing true lets the reader scan the whole file to count images, so a multi-page
            // TIFF is rejected before any page is decoded.
            if (reader.getNumImages(true) > 1) {
                throw new IOException("Multipage-TIFF-Dateien werden nicht unterst\u00fctzt.\nStellen Sie den Scanner so ein, dass pro Seite eine TIFF-Datei erzeugt wird.");
            }

            singlePageImage = reader.read(0);
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException("Die Datei " + file + " konnte nicht gelesen werden.", e);
        }
        return singlePageImage;
    }

    /**
     * Builds a deterministic cache path without creating the file: base scan01, rotate true and
     * index 2 give scan01_180_2.png. The thumbnail flag has no effect on the name. deleteOnExit
     * only registers the path for removal when the JVM ends.
     */
    public static File createTempPngFile(File dir, File pdf, boolean rotate, int i, boolean thumbnail) {
        String type = rotate ? "_180_" : "_0_";
        String baseName = FileSettingField.baseName(pdf);
        String fileName = baseName + type + i + ".png";
        File tmp = new File(dir, fileName);
        tmp.deleteOnExit();
        return tmp;
    }

    /**
     * An existing PNG is kept as it is, whatever scale or rotation produced it, so the cache name
     * must encode anything that changes the output. Rotation comes from page.isRotated(), not from
     * the file.
     */
    public static void createScaledPng(File pdf, File png, double scaleFactor, AbstractRecognizedPage page) throws IOException {
        if (png.exists()) {
            logger.debug("PNG exists, not creating");
            return;
        }

        boolean logTime = logger.isDebugEnabled();
        long started = 0;
        if (logTime) {
            started = System.currentTimeMillis();
        }

        boolean rotate = page.isRotated();

        BufferedImage image = readImage(pdf);
        double imageWidth = image.getWidth(null);
        double imageHeight = image.getHeight(null);

        ImageProducer imageProducer = image.getSource();
        // Target sizes are truncated to int: a 2480 x 3508 image at factor 0.25 becomes 620 x 877.
        AspectScaler scaler = new AspectScaler((int) (imageWidth * scaleFactor), (int) (imageHeight * scaleFactor));
        FilteredImageSource scaledImage = new FilteredImageSource(imageProducer, scaler);

        if (rotate) {
            // Chaining a second FilteredImageSource makes the half turn apply to the already
            // scaled pixels while Jimi writes the file.
            Rotate rotator = new Rotate(180.0D);
            scaledImage = new FilteredImageSource(scaledImage, rotator);
        }

        try {
            Jimi.putImage(scaledImage, png.getAbsolutePath());
        } catch (JimiException e) {
            // Only the exception's text is carried over; the JimiException itself is not attached
            // as a cause.
            throw new IOException(e.toString());
        }

        if (logTime) {
            long end = System.currentTimeMillis();
            logger.debug(pdf.getName() + "/" + scaleFactor + ": " + (end - started) + "ms");
        }
    }

    /**
     * Without onlyBiggestArea, counts black pixels in the inclusive range xmin..xmax and
     * ymin..ymax whose coordinates lie inside poly. With it, labels connected blobs in the
     * rectangle and counts, inside poly, only pixels of blobs with more than 30 points. Every blob
     * above that size is kept, not only the single largest.
     */
    public static int countPolygonPixels(int xmin, int xmax, int ymin, int ymax, MonoImage carBitmap, Polygon poly, boolean onlyBiggestArea) {
        if (onlyBiggestArea) {
            int width = xmax - xmin;
            int height = ymax - ymin;
            // Width and height are max minus min, so the labelled rectangle leaves out the xmax
            // column and the ymax row that the other branch includes.
            Rectangle rect = new Rectangle(xmin, ymin, width, height);
            RegionMap map = CornerFinder.labelBlobs(rect, carBitmap, false, null);
            Map<PixelRegion, RecognizedQuad> bounds = CornerFinder.mapBlobBounds(map, rect);

            Map<PixelRegion, Boolean> big = new HashMap<PixelRegion, Boolean>();
            int biggest = 0;

            // The comparison is strict: a blob with 30 points is dropped as speckle and one with
            // 31 is kept.
            double threshold = 30.0;

            for (Map.Entry<PixelRegion, RecognizedQuad> e : bounds.entrySet()) {
                big.put(e.getKey(), e.getValue().pointCount > threshold);
                // The largest blob size is needed only for the debug line below, so it is computed
                // only when debug logging is on.
                if (logger.isDebugEnabled()) {
                    biggest = Math.max(biggest, e.getValue().pointCount);
                }
            }

            logger.debug("speckle-Threshold: " + threshold + "; Maxsize: " + biggest + "; size: " + width + " x " + height);

            int pixels = 0;
            for (int i = 0; i < map.map.length; i++) {
                for (int j = 0; j < map.getHeight(); j++) {
                    PixelRegion point = map.cellAt(i, j);

                    // Cell indices are relative to the rectangle, so xmin and ymin are added
                    // before the polygon test in image coordinates. containsKey comes first so
                    // that get never unboxes a null for a region missing from bounds.
                    if (point != null && big.containsKey(point) && big.get(point) && poly.contains(i + xmin, j + ymin)) {
                        pixels++;
                    }
                }
            }

            return pixels;

        } else {
            int pixels = 0;
            for (int i = xmin; i <= xmax; i++) {
                for (int j = ymin; j <= ymax; j++) {
                    if (poly.contains(i, j) && carBitmap.isBlackPixel(i, j)) {
                        pixels++;
                    }
                }
            }
            return pixels;
        }
    }

    /**
     * Measures the polygon's clamped bounding rectangle, not the polygon's own area.
     */
    public static double blackDensity(Point[] poly, MonoImage bitmap) {
        Rectangle r = boundingRect(poly, bitmap);
        return blackDensity(r, bitmap);
    }

    /**
     * Returns black pixels divided by width times height; for a 4 x 5 rectangle with 6 black
     * pixels that is 0.3. Zero width or height gives 0.0 / 0.0, which is NaN.
     */
    public static double blackDensity(Rectangle superRect, MonoImage bmp) {
        int black = 0;
        for (int i = 0; i < superRect.width; i++) {
            for (int j = 0; j < superRect.height; j++) {
                if (bmp.isBlackPixel(i + superRect.x, j + superRect.y)) {
                    black++;
                }
            }
        }
        return black / (((double) superRect.width) * ((double) superRect.height));
    }

    /**
     * Returns the extent of the points clipped to the bitmap. Width is maxx - minx, so points
     * spanning x 2..10 give x = 2 and width 8, and blackDensity then reads columns 2 through 9.
     */
    public static Rectangle boundingRect(Point[] poly, MonoImage bmp) {
        int maxx = Integer.MIN_VALUE;
        int minx = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE;
        int miny = Integer.MAX_VALUE;

        for (Point p : poly) {
            if (p.x > maxx) {
                maxx = p.x;
            }
            if (p.x < minx) {
                minx = p.x;
            }
            if (p.y > maxy) {
                maxy = p.y;
            }
            if (p.y < miny) {
                miny = p.y;
            }
        }

        // Clipping to size - 1 first and to 0 second keeps every coordinate within [0, size - 1].
        // An empty array ends with minx at width - 1 and maxx at 0, which gives a negative width.
        maxx = Math.min(maxx, bmp.getWidth() - 1);
        minx = Math.min(minx, bmp.getWidth() - 1);
        maxy = Math.min(maxy, bmp.getHeight() - 1);
        miny = Math.min(miny, bmp.getHeight() - 1);

        maxx = Math.max(maxx, 0);
        maxy = Math.max(maxy, 0);
        minx = Math.max(minx, 0);
        miny = Math.max(miny, 0);

        return new Rectangle(minx, miny, maxx - minx, maxy - miny);
    }

    /**
     * In the extended distribution, ids -4, -3 and -2 and free-text questions are excluded and
     * every other question counts. Otherwise only multi-select questions count. equals is called
     * on the literal, so a null id reaches the type check without failing.
     */
    public static boolean isRecognizableQuestion(RecoQuestionData question) {
        if (Initializer.isExtendedDistribution()) {
            String id = question.getId();
            if ("-4".equals(id)) {
                return false;
            } else if ("-3".equals(id)) {
                return false;
            } else if ("-2".equals(id)) {
                return false;
            } else if (question.getType() == QuestionType.FREETEXT_QUESTION) {
                return false;
            } else {
                return true;
            }
        } else {
            return question.getType() == QuestionType.MULTI_SEL_QUESTION;
        }
    }

    /**
     * clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. min is tested first, so when min >
     * max a value below min still returns min.
     */
    public static int clamp(int c, int min, int max) {
        if (c < min) {
            return min;
        } else if (c > max) {
            return max;
        } else {
            return c;
        }
    }


    /**
     * Filled lazily by getSvmModel. It stays null after a failed load, so the next call tries
     * again.
     */
    private static svm_model svmModel;

    public static svm_model getSvmModel() {
        if (svmModel == null) {
            try {
                // libsvm loads models from a path, so the bundled resource is copied to a temp file first
                File f = Initializer.createTempFile("examplecorp-svm", ".txt", true);

                // The resource is looked up relative to the Stuff class's package, then copied in
                // 1 KB chunks to the temporary file.
                try (InputStream in = Stuff.class.getResourceAsStream("svm.model");
                     FileOutputStream out = new FileOutputStream(f)) {
                    int read;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream. A read of 0 bytes keeps the loop going.
                    while ((read = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, read);
                    }
                }

                // The model is fully in memory once loaded, so the temporary file is deleted right
                // away; this step is skipped when loading throws.
                svmModel = svm.svm_load_model(f.getAbsolutePath());
                f.delete();

            } catch (IOException | NumberFormatException e) {
                // NumberFormatException covers malformed numbers in the model text. After logging,
                // the method returns null.
                logger.error("could not create svm model", e);
            }
        }

        return svmModel;
    }

    /**
     * Maps model points (0,0) and (0,1) to image points and returns their distance, so only the
     * vertical axis is measured. For example, (100,200) and (100,318) give 118.0. Because the
     * results are integer Points, rounding by the transform limits precision.
     */
    public static double measureOneCmInImage(PointTransform ePointTransform) {
        Point zero = new Point();
        Point tester = new Point();
        ePointTransform.transform((double) 0, (double) 0, zero);
        ePointTransform.transform((double) 0, (double) 1, tester);

        double oneCmInImage = zero.distance(tester);
        if (logger.isDebugEnabled()) {
            logger.debug("oneCmInImage = " + oneCmInImage + "; zero = " + zero + "; tester = " + tester);
        }

        return oneCmInImage;
    }

    /**
     * Black pixels inside the polygon; the bounds are given as minimum and maximum corner.
     */
    public static int countBlackPixels(int minX, int minY, int maxX, int maxY, MonoImage bitmap, Polygon poly, boolean onlyBiggestArea) {
        // Reorders the arguments: the caller's minX, minY, maxX, maxY become countPolygonPixels'
        // xmin, xmax, ymin, ymax.
        return countPolygonPixels(minX, maxX, minY, maxY, bitmap, poly, onlyBiggestArea);
    }

    /**
     * averageDarkness, computeGrayRating and boundsOf only delegate, with no extra clipping or
     * scaling.
     */
    public static double averageDarkness(Point[] poly, MonoImage bitmap) {
        return blackDensity(poly, bitmap);
    }

    public static double computeGrayRating(Rectangle area, MonoImage bitmap) {
        return blackDensity(area, bitmap);
    }

    public static Rectangle boundsOf(Point[] poly, MonoImage bitmap) {
        return boundingRect(poly, bitmap);
    }

    /**
     * The rectangle with non-negative width and height covering the same area; null stays null.
     */
    public static DoubleRectangle normalize(DoubleRectangle rect) {
        // For example, x = 5 with w = -3 becomes x = 2 with w = 3; y and h are handled the same
        // way.
        if (rect == null) {
            return null;
        }
        double x = rect.w < 0 ? rect.x + rect.w : rect.x;
        double y = rect.h < 0 ? rect.y + rect.h : rect.y;
        return new DoubleRectangle(x, y, Math.abs(rect.w), Math.abs(rect.h));
    }

    /**
     * Insets are capped in the rectangle's own units: dx = min(0.1, 8% of width) on each side, and
     * 2·dy at top and bottom with dy = min(0.09, 7% of height). For w 0.5 and h 1, dx is 0.04 and
     * dy is 0.07, giving x + 0.04, y + 0.14, w 0.42 and h 0.72. Null input returns null.
     */
    public static DoubleRectangle shrinkBorders(DoubleRectangle bbox) {
        if (bbox == null) {
            return null;
        }
        double dy = Math.min(0.09, bbox.h * 0.07);
        double dx = Math.min(0.1, bbox.w * 0.08);
        DoubleRectangle bbox2 = new DoubleRectangle(
                bbox.x + dx, bbox.y + (2 * dy),
                bbox.w - (2 * dx), bbox.h - (4 * dy));
        return bbox2;
    }

    /**
     * Copies the black pixels under the transformed rectangle into a new white ARGB image. points2
     * must hold at least four points and is overwritten by transformRect. Returns null when the
     * bounding box is empty or holds no black pixel.
     */
    public static BufferedImage renderBarcodeImage(MonoImage debbugMonoImage, PointTransform pointTransform, Point[] points2, DoubleRectangle rec) {
        pointTransform.transformRect(rec, points2);
        DoublePoint p0 = new DoublePoint(points2[0].x, points2[0].y);
        DoublePoint p1 = new DoublePoint(points2[1].x, points2[1].y);
        DoublePoint p2 = new DoublePoint(points2[2].x, points2[2].y);
        DoublePoint p3 = new DoublePoint(points2[3].x, points2[3].y);

        int minx = CheckboxColors.minX(p3.toAwtPoint(), p2.toAwtPoint(), p0.toAwtPoint(), p1.toAwtPoint());
        int miny = CheckboxColors.minY(p3.toAwtPoint(), p2.toAwtPoint(), p0.toAwtPoint(), p1.toAwtPoint());
        int maxx = CheckboxColors.maxX(p3.toAwtPoint(), p2.toAwtPoint(), p0.toAwtPoint(), p1.toAwtPoint());
        int maxy = CheckboxColors.maxY(p3.toAwtPoint(), p2.toAwtPoint(), p0.toAwtPoint(), p1.toAwtPoint());

        // Width and height are max minus min, so the maxx column and the maxy row are not copied.
        int width = maxx - minx;
        int height = maxy - miny;

        if (width > 0 && height > 0) {

            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);

            // Records whether any black pixel was found, which decides between returning the image
            // and returning null.
            boolean black = false;
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if (debbugMonoImage.isBlackPixel(i + minx, j + miny)) {
                        black = true;
                        g.setColor(Color.BLACK);
                        // A line whose start equals its end paints a single pixel.
                        g.drawLine(i, j, i, j);
                    }
                }
            }
            g.dispose();

            if (black) {
                if (logger.isDebugEnabled()) {
                    try {
                        ScanFolders folders = AppContext.getProject();
                        // The random suffix keeps each debug image from overwriting an earlier
                        // one. Writing happens only when debug logging is on, and an IOException
                        // here is logged without failing the call.
                        File debugBarcode = new File(folders.pngDir, "debugBarcode" + RandomStrings2.randomString(Integer.MAX_VALUE) + ".png");
                        Stuff.writeImage(img, "png", debugBarcode);
                        debugBarcode.deleteOnExit();
                        logger.info("debug file written to: " + debugBarcode.getAbsolutePath());
                    } catch (IOException e) {
                        logger.error("", e);
                    }
                }

                return img;
            }
            return null;
        } else {
            return null;
        }


    }


}
