package SourceFile;

import de.talvano.common.pdf.PdfUtils;

import java.io.File;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Basisklasse für Bilder, deren Pixel als schwarz oder nicht schwarz abgefragt werden.
 */
public abstract class MonoImage 
{
	private static final Logger LOG = Logger.getLogger(MonoImage.class);
	
	/**
	 * Diese Zahl ist die Fläche einer A4-Seite, wenn man sie mit 300DPI abtastet.
	 */
	protected final static float A4_PIXEL_AREA = 300.0f * PdfUtils.cmToInches(29.7f) * 300.0f * PdfUtils.cmToInches(21.0f);

	/**
	 * Interpoliert von Wert 'von' nach 'bis' um Faktor 'percent'. (von + (bis-von)*percent/100)
	 *  
	 * @param percent in Prozent
	 */
	protected static int interpolate(int von, int bis, int percent) 
	{
		// Computed in double and then truncated. For example, von 10, bis 30 and percent 50 gives
		// 20.
		return (int)(von + (bis-von) * percent / 100.0);
	}
	
	public abstract boolean isBlackPixel(int x, int y);
	
	public abstract double getBlackDensity();
	
	public abstract int getWidth();
	
	public abstract int getHeight();
	
	/**
	 * Gibt einen Ausschnitt des aktuellen Bildes zurück, welches von
	 * isBlackPixel(x, y) abgefragt werden kann.
	 * 
	 * Die Koordinaten werden als absolut verstanden.
	 */
	public final MonoImage crop(int x0, int y0, int width, int height)
	{
		// Never trimmed, so the result keeps the requested width and height.
		return cropGrid(x0, y0, width, height, false);
	}
	
	/**
	 * Gibt einen (evtl. getrimmten) Ausschnitt des aktuellen Bildes mit Bitfeldern
	 * zurück.
	 * 
	 * @return ein BitGrid, welches das Ergebnis enthält.
	 */
	public final BitGrid cropGrid(int x0, int y0, int width, int height, boolean trim)
	{
		return new BitGrid(this, x0, y0, width, height, trim);
	}
	
	public abstract @NotNull Integer getDpi();
	
	/**
	 * Lädt ein Bild aus der entsprechenden File.
	 * 
	 * @param file zu ladendes Bild
	 * @return geladenes Bild
	 */
	public static @NotNull MonoImage load(File file)
	{
		// No listener is passed, so no progress is reported.
		return load(file, 0, 0, null);
	}
	
    /**
     * Lädt ein Bild aus der entsprechenden File.
     * 
     * @param file            zu ladendes Bild
     * @param wertVon         Startwert des Fortschritts
     * @param wertBis         Endwert des Fortschritts
     * @param progressListener der den Fortschritt anzeigt oder null fuer kein Progress
     * @return geladenes Bild
     */
	public static @NotNull MonoImage load(File file, int wertVon, int wertBis, ProgressListener progressListener)
	{
		String fileName = file.getAbsolutePath();

		ImageInfoProvider t = ImageInfoProvider.create(file, true, false);
		ImageProperties info = t.getInfo();

		// A non-null description in the image info counts as an error and stops loading before any
		// pixels are read.
		if (info != null && info.description != null)
		{
			throw new DetailedException2 (fileName + ":\n" + info.description);
		}

		
		try
		{
			
			// Without info the dpi is null, and the bitmap then estimates it from its pixel size.
			return new ImageFileBitmap (fileName, wertVon, wertBis, info == null ? null : info.getDpi(), progressListener);
			
		}
		catch (NotMonochromeException e)
		{
			// This catch must stay ahead of the ImageLoadException catch, because
			// NotMonochromeException is a subclass of it.
			LOG.error("not monochrome " + file);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.not.monochrome.specific.tiff", file.getName()));
			
		}
		catch (ImageLoadException e)
		{
			LOG.error("Could not load image file " + file);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.read.specific.image", file.getName()));
		}
		
	}
	
}
