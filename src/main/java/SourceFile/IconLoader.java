package SourceFile;

import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader;

import de.talvano.common.images.Images;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Loads images and icons from the image resources and caches them.
 */
public class IconLoader {

    private static final Logger logger = Logger.getLogger(IconLoader.class);

    /**
     * Values are SoftReferences so cached images can be reclaimed when memory runs low. Hashtable
     * rejects null keys, so the image name must not be null.
     */
    private static Hashtable imageCache;

    static {
        // Runs once on class load, before any read, so readers on the classpath, such as the TIFF
        // reader looked up below, are registered.
        ImageIO.scanForPlugins();
        imageCache = new Hashtable();
    }

    public static BufferedImage readImage(File file) {
        try {
            // ImageIO.read also returns null when no reader handles the file; read errors are
            // logged and give null as well.
            return ImageIO.read(file);
        } catch (IOException e) {
            logger.error("", e); //$NON-NLS-1$
            return null;
        }
    }

    public static BufferedImage loadImage(@NonNls String imageFile) {
        return loadImage(imageFile, true, false);
    }

    private static BufferedImage loadImage(@NonNls String imageFile, boolean cache, boolean cacheOnly) {
        logger.debug("Loading image:" + imageFile); //$NON-NLS-1$
        // check cache
        SoftReference ref = (SoftReference) imageCache.get(imageFile);
        // A cleared reference counts as a miss and the image is loaded again.
        if (ref != null && ref.get() != null) {
            return (BufferedImage) ref.get();
        }

        // resolve language specific name, if available
        // add language suffix in front of extension ->
        // images/lohnarten_standard.png - > images/lohnarten_standard_de.png
        Locale locale = Messages.getDefaultLocale();
        String bn = FileChooserField.stripExtension(imageFile);
        String ext = FileChooserField.getExtension(new File(imageFile));
        String localeImage = bn + "_" + locale.getLanguage().toLowerCase() + "." + ext;

        // A relative name resolves against the package of Images.
        URL resource = Images.class.getResource(localeImage);
        if (resource == null) {
            // use default image name
            resource = Images.class.getResource(imageFile);
        }

        if (resource == null) {
            // no luck, no such image
            if (cacheOnly) {
                // no warning only return null
                return null;
            }
            // Missing images fall back to the placeholder; when the placeholder itself is missing,
            // null ends the recursion.
            logger.error("Could not find image:" + imageFile); //$NON-NLS-1$
            // cannot load an invalid image -> bad luck
            if (imageFile.equals("leer.gif")) { //$NON-NLS-1$
                // something is wrong with the image loading, return null
                return null;
            }
            return loadImage("leer.gif"); //$NON-NLS-1$
        }
        // could find image at url, try to load it
        BufferedImage bufferedImage;

        try {
            bufferedImage = ImageIO.read(resource);
        } catch (IOException e) {
            logger.error("While loading image", e); //$NON-NLS-1$
            // cannot load an invalid image -> bad luck
            if (imageFile.equals("leer.gif")) { //$NON-NLS-1$
                // something is wrong with the image loading, return null
                return null;
            }
            return loadImage("leer.gif"); //$NON-NLS-1$
        }

        if (bufferedImage == null) {
            // image loader failed
            return loadImage("leer.gif"); //$NON-NLS-1$
        }
        // successfully loaded the image
        if (cache) {
            // Fallback images are never cached under the requested name, so each call for a
            // missing image searches again.
            imageCache.put(imageFile, new SoftReference(bufferedImage));
        }
        return bufferedImage;
    }

    public static ImageIcon loadIcon(@NonNls String imageFile) {
        return createIcon(imageFile, true, false);
    }

    /**
     * @param imageFile the image file name
     * @return an icon or <code>null</code> if no icon could be loaded
     */
    public static ImageIcon loadIconOrNull(@NonNls String imageFile) {
        return createIcon(imageFile, true, true);
    }

    public static ImageIcon loadIcon(@NonNls String imageFile, boolean cache) {
        return createIcon(imageFile, cache, false);
    }

    private static ImageIcon createIcon(@NonNls String imageFile, boolean cache, boolean cacheOnly) {
        // With cacheOnly true, a missing resource gives null without logging or fallback.
        BufferedImage image = loadImage(imageFile, cache, cacheOnly);
        if (image == null) {
            return null;
        }
        return new ImageIcon(image);
    }

    /**
     * Cached icon for the image name; a missing image gives the placeholder icon.
     */
    public static ImageIcon load(@NonNls String imageFile) {
        return createIcon(imageFile, true, false);
    }

    public static ImageIcon getIcon(@NonNls String imageFile) {
        return createIcon(imageFile, true, false);
    }

    public static ImageIcon cache(@NonNls String imageFile) {
        return createIcon(imageFile, true, false);
    }

    /**
     * @return the icon, or null when there is no such image (nothing is logged)
     */
    public static ImageIcon findIcon(@NonNls String imageFile) {
        return createIcon(imageFile, true, true);
    }

    public static BufferedImage getImage(@NonNls String imageFile) {
        return loadImage(imageFile, true, false);
    }

    public static BufferedImage loadResource(@NonNls String imageFile) {
        return loadImage(imageFile, true, false);
    }

    /**
     * URL of the image resource, preferring the variant for the current language
     * (name_de.png before name.png); null if neither exists.
     */
    public static URL getIconUrl(@NonNls String imageFile) {
        String localeImage = FileChooserField.stripExtension(imageFile) + "_"
                + Messages.getDefaultLocale().getLanguage().toLowerCase() + "." + FileChooserField.getExtension(new File(imageFile));
        URL resource = Images.class.getResource(localeImage);
        return resource != null ? resource : Images.class.getResource(imageFile);
    }

    /**
     * A new reader for TIFF files, preferring the Sun TIFFImageReader; null if none is registered.
     */
    public static ImageReader createImageReader() {
        ImageReader reader = findTiffReader();
        if (reader == null) {
            Iterator readers = ImageIO.getImageReadersByFormatName("tif"); //$NON-NLS-1$
            if (readers.hasNext()) {
                reader = (ImageReader) readers.next();
            }
        }
        return reader;
    }

    /**
     * will return the Sun TIFFImageReader in use, null if not found
     *
     * @return the instance of the reader or null if no reader found
     */
    public static TIFFImageReader findTiffReader() {
        // find tif loader
        TIFFImageReader tiffreader = null;
        Iterator readers = ImageIO.getImageReadersByFormatName("tif"); //$NON-NLS-1$
        while (readers.hasNext()) {
            ImageReader reader = (ImageReader) readers.next();
            // Matched by class name; the first such reader is returned, or null when none is
            // registered.
            if (reader.getClass().getName().equals("com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader")) { //$NON-NLS-1$
                tiffreader = (TIFFImageReader) reader;
                break;
            }
        }
        return tiffreader;
    }

}
