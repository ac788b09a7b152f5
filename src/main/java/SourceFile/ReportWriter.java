/*
 * Writes the current navigation state as an RTF document through iText's RtfWriter2. writeReport
 * sets the metadata and opens the document, then adds the header, the project info, the filter
 * histograms, the per-question chart tables and a closing phrase, in that order. Charts are
 * painted into BufferedImages, saved by createImage as temporary PNG files and loaded back as
 * iText Images. IO and document errors are printed and not rethrown, and the document is closed in
 * finally whenever it was opened.
 */
package SourceFile;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

public final class ReportWriter {
    /**
     * Both fonts are built once from the available families: 10 pt normal for question text and 15
     * pt bold for the Filter heading.
     */
    private static final FontFamily smallFont = FontFamily.create(
	FontFamily.listAvailableFamilies(), 10.0F, Font.NORMAL);
    private static final FontFamily largeFont = FontFamily.create(
	FontFamily.listAvailableFamilies(), 15.0F, Font.BOLD);
    
    public static void writeReport(File outputFile, NavigationState result) {
	Document document = new Document();
	
        try {
	    // The writer must be attached and the metadata added before document.open(); content can
	    // only be added after open.
	    RtfWriter2.getInstance(document, new FileOutputStream(outputFile));

            document.addCreationDate();
            document.addCreator("Daten-Destille");
    
	    // The title is rootView.title, followed by " (subtitle)" only when the subtitle has
	    // non-blank text; title "Survey" with subtitle "Wave 2" gives "Survey (Wave 2)".
	    StringBuffer buf = new StringBuffer(result.rootView.title);
	    
	    if(result.rootView.subtitle != null
		    && result.rootView.subtitle.trim().length() > 0) {
		buf.append(" (");
		buf.append(result.rootView.subtitle);
		buf.append(")");
	    }
	    document.addTitle(buf.toString());
	    
	    document.open();
	    ReportHelpers.addHeader(result, document);
	    ReportHelpers.addProjectInfo(result.rootView, document);
	    addHistograms(result, document);
	    addTables(document, result);
	    
	    document.add(new Phrase("Fertig."));
	    
	    
	} catch (IOException e) {
	    e.printStackTrace();
	    
	} catch (DocumentException e) {
            e.printStackTrace();
	} finally {
	    // If an exception hits before open, for example when the output file cannot be created,
	    // there is nothing to close.
	    if (document.isOpen()) {
		document.close();
	    }
	}
    }
    
    /**
     * Nothing is written unless the current page is a ListPanel.
     */
    private static void addTables(Document document, NavigationState result)
	    throws IOException, DocumentException {
	TextBlock curBlock;
	// The current page is used only for its type check, its group support and its chart
	// components; the items written come from rootView.pages.
	ContentPanel view = result.currentPage();
	
	if(!(view instanceof ListPanel)) {
	    return;
	}
	
	// Column widths are relative: 84:100 for info and chart, or 78:100:6 when groups add a third
	// overlay column. Each table spans 100 percent.
	final int TABLE_WidthPrecision = 100;
	final int TABLE_WidthPercentage = TABLE_WidthPrecision;
        // Target pixel width of every chart image; each question is scaled to it.
        int printWidth = Stuff.scale(100);
	float[] columnWidths = {84f, (float)TABLE_WidthPercentage};
	
	Vector waitingBlocks = new Vector();
	
	QuestionFilter3 filter = null;
	
	
	// With groups, the extra column is used and questions contained in the current filter are left
	// out.
	if(((ListPanel)view).model.supportsGroups()) {
	    columnWidths = new float[] {78f, (float)TABLE_WidthPercentage, 6f};
	    filter = result.currentView;
	}
	
	Iterator iterator = result.rootView.pages.iterator();
	
	while(iterator.hasNext()) {
	QuestionPanel4 chart = null;
	Table chartTable = null;
	Image newImage = null;
	BufferedImage image = null;

	    Object item = iterator.next();
	    
	    if (item instanceof TextBlock) {
		curBlock = (TextBlock) item;
		
		// Level 1 and 2 headers are queued and written only directly before the next paragraph or
		// chart table, so a header never stands alone; headers still queued when the loop ends are
		// not written.
		if (curBlock.level == 1 || curBlock.level == 2) {
		    // store a level 1 or level 2 header and insert it
		    // before the next paragraph or question
		    waitingBlocks.add(item);
		    continue;
		}
		
		Paragraph para = ReportHelpers.toParagraph(curBlock);
		
		if(!waitingBlocks.isEmpty()) {
		    // flush the waiting headers before this paragraph
		    Table rowTable = new Table(columnWidths.length); 
		    rowTable.setWidths(columnWidths);
		    rowTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		    rowTable.setWidth((float) TABLE_WidthPercentage);
		    rowTable.addCell(para);
		    Iterator j = waitingBlocks.iterator();
		    
		    while(j.hasNext()) {
			// The queued headers are written in their original order ahead of the paragraph, and
			// the queue is cleared so they appear only once.
			document.add(ReportHelpers.toParagraph((TextBlock) j.next()));
		    }
		    waitingBlocks.removeAllElements();
		}
		
		// insert the normal text paragraph
		document.add(para);
		
	    } else if (item instanceof Question4) {
		Question4 q4 = (Question4) item;
		
		// A question skipped by the filter leaves chartTable null, so any queued headers keep
		// waiting for a later item.
		chart = (QuestionPanel4) ((ListPanel)view).componentFor(q4);
		
		if(filter != null && filter.hasQuestion(q4)) {
		    continue;
		}
		
		// create a table containing question info and chart
		chartTable = new Table(columnWidths.length); 
		chartTable.setWidths(columnWidths);
		chartTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		chartTable.setWidth((float) TABLE_WidthPercentage);
		
		{
		    Paragraph para = AppFrames.buildQuestionTitle(q4, smallFont);

		    para.add(AppFrames.buildParameterDescription(q4, smallFont));
		    
		    Cell infoCell = new Cell(para);
		    
		    infoCell.setBorder(Rectangle.NO_BORDER);
		    infoCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
		    
		    chartTable.addCell(infoCell);

		}
		
		Dimension dim = chart.getQuestionSize();
		double scale;
		Graphics2D g;

		// Dividing by scale makes the image exactly printWidth wide while keeping the aspect
		// ratio; for a 400x300 question and printWidth 100, scale is 4, the image is 100x75, and
		// g.scale(0.25) lets the chart paint in its own coordinates.
		scale = dim.getWidth() / printWidth;
		
		int scaledWidth = (int)(dim.getWidth() / scale);
		int printHeight = (int)(dim.getHeight() / scale);
		
		image = new BufferedImage(scaledWidth, printHeight,
			BufferedImage.TYPE_INT_ARGB);
		
		g = (Graphics2D)image.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF);
		
		g.scale(1/scale, 1/scale);
		
		chart.paint(g);
		
		newImage = createImage(image);
		
		Cell imageCell = new Cell(newImage);
		
		imageCell.setVerticalAlignment(Rectangle.ALIGN_TOP);
		imageCell.setBorder(Rectangle.NO_BORDER);
		chartTable.addCell(imageCell);

		// Only when groups add the third column: the footer size is scaled by the same factor and
		// paintOverlay is drawn into its own image cell.
		if(columnWidths.length == 3) {
		    int width, height;
		    Dimension imageDim = chart.footer.getSize();
		    
		    width = (int)(imageDim.getWidth() / scale);
		    height = (int)(imageDim.getHeight() / scale);
		    image = new BufferedImage(width, height,
			    BufferedImage.TYPE_INT_ARGB);
		    
		    g = (Graphics2D)image.getGraphics();
		    
		    g.scale(1/scale, 1/scale);
		    
		    chart.paintOverlay(g);
		    
		    newImage = createImage(image);

		    Cell imageCell2 = new Cell(newImage);
		    imageCell2.setVerticalAlignment(Rectangle.ALIGN_TOP);
		    imageCell2.setBorder(Rectangle.NO_BORDER);
		    
		    chartTable.addCell(imageCell2);
		}
		
	    }
	    
	    // Headers queued before a question are written just ahead of its chart table.
	    if (!waitingBlocks.isEmpty() && chartTable != null) {
		// flush the waiting headers before the question table
		Iterator j = waitingBlocks.iterator();
		
		while(j.hasNext()) {
		    document.add(ReportHelpers.toParagraph((TextBlock) j.next()));
		}
		waitingBlocks.removeAllElements();
	    }
	    
	    if (chartTable != null) {
		document.add(chartTable);
	    }
	}
	
    }
    
    /**
     * Adds output only when a filter is set: a Filter heading, then one 200x75 histogram per
     * filter question, with the filter's states for that question highlighted in the first- and
     * second-subset colors.
     */
    private static void addHistograms(NavigationState result, Document document)
	    throws IOException, DocumentException {
	Paragraph para;
	StatisticRow hdata;
	QuestionFilter3 currentFilter = result.currentView;
	DataSet tally = result.rootView.tally;
	
	if(currentFilter != null) {
	    para = new Paragraph(largeFont.getFontSelector().process("Filter"));
	    document.add(para);

	    Iterator i = currentFilter.questions.iterator();

	    HighlightedHistogramChart hr;

	    while(i.hasNext()) {
		Question4 question = (Question4)i.next();

		hdata = ReportHelpers.createQuestionStats(tally, question);

		hr = new HighlightedHistogramChart(ChartStyles.restStyle);
		hr.highlightFlags = currentFilter.getStates(question);
		Vector rr = new Vector();
		rr.add(ChartStyles.getColor("histogram.first.subset"));
		rr.add(ChartStyles.getColor("histogram.second.subset"));
		hr.highlightColors = rr;
		int width = 200;
		int height = 75;

		BufferedImage image = new BufferedImage(
			width, height, BufferedImage.TYPE_INT_ARGB);

		hr.paint((Graphics2D)image.getGraphics(),
			new Dimension(width, height),
			hdata, hdata.getConsolidatedRow(),
			null, null, null, null, true);

		Image newimage = createImage(image);

		// create a table containing the histogram
		Table infoTable = new Table(1); 
		infoTable.setBorder(Rectangle.NO_BORDER);
		infoTable.setTableFitsPage(false);
		infoTable.setWidth(100f);
		
		Cell infoCell = new Cell(newimage);
		infoCell.setBorder(Rectangle.NO_BORDER);
		
		infoTable.addCell(infoCell);

		document.add(infoTable);
	    }
	}
    }
    
    /**
     * The PNG goes through a temporary file because iText loads the image from a path.
     * deleteOnExit removes the file only when the JVM ends, so each call leaves one file until
     * then.
     */
    private static Image createImage(BufferedImage image)
	    throws IOException, DocumentException {
	File f;
	f =File.createTempFile("ddest", ".png");
	
	if (f == null) {
	   throw new IllegalArgumentException ("output == null!");
	}
	
	f.deleteOnExit();
	
	ImageOutputStream stream = null;
	
	try {
	    stream = ImageIO.createImageOutputStream (f);
	}
	catch (java.io.IOException e) {
	    throw new IIOException("Can't create output stream!", e);
	}
	
	// ImageIO.createImageOutputStream returns null when no suitable stream provider is found; the
	// message lists missing write permission, full disk and a broken network drive as possible
	// causes.
	if (stream == null) {
	    throw new IIOException(
	      "Konnte Datei " 
		+ f
		+ " nicht schreiben.\n"
		+ "Folgende Fehler könnten die Ursache sein:\n" 
		+ "- Sie haben keine Schreibrechte im entsprechenden Verzeichnis.\n"
		+ "- Es ist nicht genügend Speicherplatz vorhanden.\n"
		+ "- Die Datei liegt auf einem Netzlaufwerk und das Netzwerk ist unterbrochen."
	    );
	}
	
	try {
	    ImageIO.write(image, "png", stream);
	}
	finally {
	    // The stream is closed even when the write fails, before iText reads the file back.
	    stream.close();
	}
	
	return Image.getInstance(f.getAbsolutePath());
    }
}
