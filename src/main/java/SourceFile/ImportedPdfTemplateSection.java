/*
 * A printable section that draws the first page of a PDF resource onto the current page of the
 * output PDF. It holds no scores and no items, and DOCX output is rejected. Of the name getters,
 * only the base name, taken from the resource path, returns a value.
 */
package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.images.Images;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public class ImportedPdfTemplateSection extends AbstractPrintableSection
{
	private static final Logger log = Logger.getLogger(ImportedPdfTemplateSection.class);

	private String resourcePath;

	public ImportedPdfTemplateSection(String resourcePath)
	{
		super(new ScoreCollector[0]);
		this.resourcePath = resourcePath;
	}

	public final void addScores(ScoreCollector sc)
	{
		// no effect
	}
	
	@SneakyThrows
	public final void renderPdfSection(Document doc, PdfWriter writer, PdfContentByte cb, Language language)
	{
		// Class.getResourceAsStream resolves a path without a leading slash relative to the
		// package of the Images class.
		InputStream ris = Images.class.getResourceAsStream(resourcePath);
		PdfReader reader = null;
		try
		{
			reader = new PdfReader(ris); 
			// get the imported page
			PdfImportedPage importedPage = writer.getImportedPage(reader, 1);
			// The identity matrix with zero offset places the imported page unscaled at the origin
			// of the content.
			cb.addTemplate(importedPage, 1, 0, 0, 1, 0, 0);
			// write the imported page out now so the reader can be closed
			writer.freeReader(reader);
		}
		catch (IOException e)
		{
			log.error("reading existing PDF", e);
			// @SneakyThrows lets this checked exception leave the method without a throws clause.
			throw new DocumentException(e);
		}
		finally
		{
			// Reader and stream are closed on every exit, including when reading fails.
			if (reader != null)
			{
				reader.close();
			}
			if (ris != null)
			{
				ris.close();
			}
		}
	}
	   
	public final void renderDocxSection(WordprocessingMLPackage docxPackage, Language language)
	{
		throw new UnsupportedOperationException("DocX not supported for " + this.getClass().getName());
	}
	
	public final Collection collectItems()
	{
		return new LinkedList();
	}
	
	public final String getShortTitle()
	{
		throw new UnsupportedOperationException();
	}

	public final String getShortName()
	{
		throw new UnsupportedOperationException();
	}

	public final String getLongName()
	{
		throw new UnsupportedOperationException();
	}

	public final String getBaseName()
	{
		// Drops the last four characters, so "form.pdf" yields "form"; a path shorter than four
		// characters throws StringIndexOutOfBoundsException.
		return resourcePath.substring(0, resourcePath.length() - 4); // remove .pdf
	}

	
}
