/*
 * Background task that records a scanned image's pixel size and file name on its recognized page,
 * then writes the page to the data file. It first checks that the page covers the image and throws
 * a catalog exception if not. Read errors are logged and rethrown as catalog exceptions with the
 * cause attached.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

final class ImageDimensionTask extends BackgroundTask
{
	public ImageDimensionTask(File imageFile, File dataFile, AbstractRecognizedPage page)
	{
		this.imageFile = imageFile;
		this.dataFile = dataFile;
		this.page = page;
	}

	@SneakyThrows
    public final void execute()
	{
		try
		{
			// The check runs before the image is read, so a mismatched image never changes the
			// stored dimensions or file name.
			if (!this.page.coversImage(this.imageFile))
				throw new CatalogException("Das Bild gehört nicht zu den gespeicherten Daten");
			// Height and width come from the decoded image, not from the file name or the stored
			// page data.
			RenderedImage img = Bounds.readImage(this.imageFile);
			this.page.setImageHeight(img.getHeight());
			this.page.setImageWidth(img.getWidth());
			this.page.setImageFileName(this.imageFile.getName());
			// Save the page data to the data file
			Bounds.storeDimensions(this.dataFile, this.page);
		}
		catch (IOException ex)
		{
			CheckboxColors.logger.error("while filling image dims", ex);
			throw new CatalogException("Konnte Bildgröße nicht feststellen", ex);
		}
	}

	public final String getName()
	{
		return Messages.getDefaultMessage("gencachedpng.getting.dimensions");
	}

	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	private final File imageFile;

	private final File dataFile;

	private final AbstractRecognizedPage page;
}
