/*
 * Writes every page of a multi-page TIFF to its own single-page TIFF, named with the output base
 * name plus a four-digit page index. The file's reported compression is checked before decoding.
 * One ImageReader then reads the pages, and one TIFF writer, chosen by class name, writes each
 * page with CCITT T.6 compression. The output metadata is built once and reused for every page:
 * the writer's defaults, the first page's resolution fields and a Software tag.
 */
package SourceFile;

import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Splits a Multi-Page-TIFF file into multiple single page TIFF files.
 */
public class SplitMultiPageTiff implements PreprocessingStep
{

    // ~ Static fields/initializers ----------------------------------------------------------------------------------------------------------------------

  private static ThreadLocal formatter;
  static
  {
      Logger.getLogger(SplitMultiPageTiff.class);
      // DecimalFormat is not thread-safe, so each thread gets its own "0000" instance through
      // FourDigitFormat; page index 7 formats as 0007.
      formatter = new FourDigitFormat();
  }


  //~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    @SneakyThrows
    public final void processFile(String inputFileName, String outputFileName)
    {
        ImageReader reader = null;
        ImageInputStream iis = null;
        ImageWriter writer = null;

        if (inputFileName == null)
        {
            throw new IllegalArgumentException("Kein Input-Dateiname angegeben.");
        }

        ImageInfoProvider ip = ImageInfoProvider.create(new File(inputFileName), true, true);
        ImageProperties ims = null;
        // Without image info the compression check is skipped; info that reports no compression
        // stops processing with DetailedException2.
        if (null != (ims = ip.getInfo()))
        {
            if (null == ims.compression)
            {
                throw new DetailedException2(Messages.getDefaultMessage("splitmultipagetiff.er.not.supported.compression", new Object[0]));
            }
        }

        try
        {
            iis = ImageIO.createImageInputStream(new File(inputFileName));
            // A stream that cannot be opened or is empty is reported as an unsupported format.
            if (iis == null || iis.length() == 0)
                throw new IOException("Image file format not supported by ImageIO: " + inputFileName);

            // The reader comes from IconLoader, not from a lookup on the stream's format, and is
            // bound to the stream only at setInput below.
            reader = IconLoader.createImageReader();

            if (reader == null)
                throw new IOException("Image file format not supported by ImageIO: " + inputFileName);

            Iterator<ImageWriter> iterator = ImageIO.getImageWritersByFormatName("TIFF");
            while ( iterator.hasNext())
            {
                ImageWriter w = iterator.next();
                // Keeps the last writer of the JAI plugin or of the JDK (Java 9+), whose TIFF writer takes
                // the same parameters and metadata; other TIFF writers are not used.
                if ( w.getClass().getName().equals("com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter")
                        || w.getClass().getName().equals("com.sun.imageio.plugins.tiff.TIFFImageWriter") )
                    writer = w;
            }

            if (null == writer)
                throw new CatalogException("No encoder found.");

            TIFFImageWriteParam writeParam = new TIFFImageWriteParam(Locale.getDefault());
            writeParam.setCompressionMode(TIFFImageWriteParam.MODE_EXPLICIT);
            // CCITT T.6 is a compression for bilevel, black and white images.
            writeParam.setCompressionType("CCITT T.6");

            String basePart = FileChooserField.stripExtension(outputFileName);

            reader.setInput( iis );

            // Get combined metadata for the input file
            IIOMetadata input = reader.getImageMetadata( 0 );
            // Only image 0's metadata is read, so the resolution copied below comes from the first
            // page and is written into every output page.
            TIFFDirectory dirW = TIFFDirectory.createFromMetadata( input );

            // Configure metadata for output
            IIOMetadata defaultMeta = writer.getDefaultImageMetadata(
                writeParam.getDestinationType(), writeParam );
            TIFFDirectory metaDir = TIFFDirectory.createFromMetadata( defaultMeta );

            // if X-Resolution field exists, add it to metadata
            TIFFField fieldXRes = dirW.getTIFFField( 282 );

            if( fieldXRes != null )
            {
                metaDir.addTIFFField( fieldXRes );
            }

            // if Y-Resolution field exists, add it to metadata
            TIFFField fieldYRes = dirW.getTIFFField(
                283 );

            if( fieldYRes != null )
            {
                metaDir.addTIFFField( fieldYRes );
            }

            // if Resolution-Unit field exists it is added here
            TIFFField fieldResUnit = dirW.getTIFFField(
                296 );

            if( fieldResUnit != null )
            {
                metaDir.addTIFFField( fieldResUnit );
            }

            // Tag 305 is the TIFF Software field, stored as one ASCII value holding
            // Initializer.getReleaseName().
            TIFFTag softwareTag=new TIFFTag("Software",305,1 << TIFFTag.TIFF_ASCII);
            metaDir.addTIFFField(new TIFFField(softwareTag,TIFFTag.TIFF_ASCII,1,new String[]{Initializer.getReleaseName()}));

            // md is built once and shared by the IIOImage of every page.
            IIOMetadata md = metaDir.getAsMetadata();

            // Passing true lets the reader scan the whole file for the page count; a single-page
            // file yields one output file.
            int cnt = reader.getNumImages(true);

            for (int i = 0; i < cnt; i++)
            {
                BufferedImage bi = null;
                bi = reader.read(i);

                IIOImage image = new IIOImage( bi, null, md );

                ImageOutputStream ios = null;
                // For a base part scan, page 0 is written to scan_0000.tif.
                File f = Stuff.prepareOutputFile(new File( basePart + "_" +
                        ((DecimalFormat) formatter.get()).format( i ) + ".tif" ));

                if (null == (ios = ImageIO.createImageOutputStream( f )))
                {
                    throw new CatalogException("Konnte Bilddatei nicht schreiben.");
                }
                try
                {
                // The same writer serves every page by being pointed at a fresh output stream;
                // each page is its own one-image write sequence.
                writer.setOutput(ios);

                writer.prepareWriteSequence( null );
                writer.writeToSequence( image, writeParam );
                writer.endWriteSequence();
                // The explicit close ends a successful write, and closeQuietly in finally also
                // covers exceptions from the writer.
                ios.close();
                }
                finally
                {
                    IOUtils.closeQuietly(ios);
                }
            }

        }

        catch (IOException ex)
        {
            // Any IOException from reading or writing, including the unsupported-format ones
            // thrown above, becomes the same CatalogException with the cause attached.
            throw new CatalogException("Konnte Bilddatei nicht schreiben.", ex);
        }
        finally
        {
            // Reader and writer are disposed and the input stream closed on every exit path, for
            // whichever of them were created.
            if (reader != null)
                reader.dispose();
            if (writer != null)
                writer.dispose();
            IOUtils.closeQuietly(iis);
        }
    }

    @Override
    public final String getDescription()
    {
        return "Multi-Page-TIFF-Datei aufteilen";
    }
}
