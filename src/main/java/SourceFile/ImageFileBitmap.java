package SourceFile;

import com.sun.media.imageio.plugins.tiff.TIFFImageReadParam;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Kapselt ein geladenes Bild. Diese Klasse lädt das Bild beim Initialisieren
 * sofort und berechnet initial einige Eigenschaften.
 * 
 * Die Klasse gibt für das Pixel an der Stelle x/y in Form true/false an,
 * ob es sich um einen schwarzen Pixel handelt oder nicht.
 * 
 * Im Falle eines monochromen Bildes gilt der Farbindex blackValue des ColorModels
 * als schwarz (0, bei überwiegend schwarzen Bildern 1).
 */
public class ImageFileBitmap
	extends MonoImage
{
	private static final Logger LOG = Logger.getLogger(ImageFileBitmap.class);
	
	/**
	 * Gibt an, ob der Index des schwarzen Pixels des geladenen 
	 * Bildes 0 oder 1 ist für Invertierung
	 */
	private int blackValue;
	private int width;
	private int height;
	
	private double blackDensity;
	private final int dpi;
	private BufferedImage image;


	{
		// Index 0 counts as black until the constructor decides to invert.
		this.blackValue = 0;
	}
	
	
	/**
	 * Bild wird geladen und Eigenschaften werden ermittelt.
	 * 
	 * @param filename zu ladendes Bild
	 * @param wertVon Startwert des Fortschritts
	 * @param wertBis Endwert des Fortschritts
	 * @param forceDpi feste Auflösung oder null
	 * @param progressListener der den Fortschritt anzeigt oder null
	 */
	public ImageFileBitmap(String filename, int wertVon, int wertBis, Integer forceDpi, ProgressListener progressListener) throws ImageLoadException
	{
		LOG.setLevel(Level.DEBUG);
		
		// Progress is reported at 20, 50 and 80 percent of the way from wertVon to wertBis. For
		// example, 0 to 100 reports 20, 50 and 80.
		if (progressListener != null)
			progressListener.fireProgressFromLoadedImage(interpolate (wertVon, wertBis, 20));
		
		ImageReader iterImageReader = null;
		File file = new File(filename);
		long length;
		
		try
		{
			// A missing file gets its own message here. The length is only used in later messages.
			if (!file.exists())
			{
				throw new ImageLoadException ("Konnte Bild nicht laden: " + filename + ", Datei existiert nicht!");
			}

			length = file.length();
		}
		catch (SecurityException e)
		{
			throw new ImageLoadException ("Konnte Bild nicht laden: " + filename + ", " + e.getLocalizedMessage ());
		}
		
		
		try (ImageInputStream iis = ImageIO.createImageInputStream(file))
		{
			if (iis == null)
			{
				throw new ImageLoadException ("Konnte Bild nicht laden: " + filename + " (Größe=" + length + " Bytes), ImageInputStream == null!");
			}
			
			Iterator i = ImageIO.getImageReaders (iis);
			
			while (i.hasNext ())
			{
				ImageReader reader = (ImageReader)i.next ();
				// com.sun.media.imageioimpl.plugins.tiff.TIFFImageReader
				// com.twelvemonkeys.imageio.plugins.tiff.TIFFImageReader

				if (reader.getClass ().getPackage ().getName ().startsWith ("com.twelvemonkeys"))
				{
					iterImageReader = reader;
					break;
				}
			}
			
			
			if (iterImageReader == null)
			{
				throw new ImageLoadException ("Konnte Bild nicht laden: " + filename + " (Größe=" + length + " Bytes), ImageReader == null!");
			}
			
			iterImageReader.setInput(iis);

			
			// Lese erste Bildseite
			image = iterImageReader.read (0, new TIFFImageReadParam());
			
			width  = image.getWidth();
			height = image.getHeight();
			
			if (width < 1 || height < 1)
			{
				throw new ImageLoadException ("Konnte Bild nicht laden: " + filename + " (Größe=" + length + " Bytes), width < 1 || height < 1");
			}
			
			/*
			 * Anteil schwarzer Pixel zählen; überwiegend schwarze monochrome
			 * Bilder werden invertiert
			 */
			int counterSchwarzWeiss = 0;
			
			// This runs while blackValue is still 0, so for 1-bit indexed images it counts the
			// pixels with index 0.
			for (int y=0; y < height; y++) 
			{
				for (int x=0; x < width; x++)
					if (isBlackPixel(x,y)) 
						counterSchwarzWeiss ++;
			}
			
			blackDensity = (double) counterSchwarzWeiss / (width * height);
			
			ColorModel colorModel = image.getColorModel();

			if (isIndexed (colorModel))
			{
				// More than 60% index-0 pixels makes index 1 the black value, and the density is
				// flipped, e.g. 0.75 becomes 0.25. Images that are not indexed are never inverted.
				if (blackDensity >  0.6) 
				{
					LOG.debug( filename + ": inverting, blackPixels = " + counterSchwarzWeiss + "; blackDensity = " + blackDensity);
					blackValue = 1;
					blackDensity = 1 - blackDensity;
				}
			}
			
			if (progressListener != null)
				progressListener.fireProgressFromLoadedImage(interpolate (wertVon, wertBis, 50));
		}
		catch (FileNotFoundException e)
		{
			LOG.error ("File not found", e);
			throw new ImageLoadException (e);
		}
		catch (IOException e)
		{
			throw new ImageLoadException (e);
		}
		finally
		{
			// The stream is closed by try-with-resources. The reader is disposed here after both
			// success and failure.
			if (iterImageReader != null)
				iterImageReader.dispose ();
		}

		if (progressListener != null)
			progressListener.fireProgressFromLoadedImage(interpolate (wertVon, wertBis, 80));

		
		LOG.debug(filename + ": blackValue = " + blackValue + "; blackDensity = " + blackDensity);
		
		// Without forceDpi, the page is assumed to be A4. For example, 1754 x 1240 pixels is a
		// quarter of the A4 area at 300 DPI, giving 300 * sqrt(0.25) = 150.
		if (forceDpi == null)
			dpi = (int)(300.0 * Math.sqrt((width * height) / A4_PIXEL_AREA));
		else
			dpi = forceDpi;
	}

	private static boolean isIndexed(ColorModel colorModel)
	{
		// Only 1-bit palette images compare against blackValue. All others go through luminance.
		return colorModel instanceof IndexColorModel && colorModel.getPixelSize() == 1;
	}
	
	/**
	 * Gibt an, ob das Pixel an der Stelle x/y ein Schwarzes ist oder nicht.
	 */
	@Override
	public final boolean isBlackPixel(int x, int y)
	{
		if (x >= 0 && x < width
			&&
			y >= 0 && y < height)
		{
			try 
			{
				WritableRaster raster = image.getRaster();
				ColorModel colorModel = image.getColorModel();
				int value;
				
				if (isIndexed (colorModel))
				{
					value = raster.getSample (x, y, 0);
					
					return value == blackValue;
				}
				else
				{
					int clr = colorModel.getRGB(raster.getDataElements(x, y, null));
					int r = (clr & 0xff0000) >> 16;
					int g = (clr & 0x00ff00) >> 8;
					int b = clr & 0x0000ff;
					// Uses weighted luminance, and anything below 180 counts as black. Grey
					// 128,128,128 is black, while 200,200,200 is not.
					int luminance = (int) (0.299 * r + 0.587 * g + 0.114 * b);
					return luminance < 180;
				}
			} 
			catch (ArrayIndexOutOfBoundsException e)
			{
				// A read failure is reported, and the pixel then reads as not black.
				ErrorDispatcher.notifyError("Pixel could not be read", e, false, null, getClass());
			}
			
		}
		else
		{
			LOG.debug("Requested pixel (" + x + "|" + y + ") out of bound in (" + width + "|" + height + ")");
		}

		return false;
	}
	
	@Override
	public final double getBlackDensity()
	{
		return blackDensity;
	}
	
	@Override
	public final int getWidth()
	{
		return width;
	}
	
	@Override
	public final int getHeight()
	{
		return height;
	}
	
	@Override
	public final @NotNull Integer getDpi()
	{
		return dpi;
	}
	
}
