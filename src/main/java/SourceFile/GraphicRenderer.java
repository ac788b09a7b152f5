/*
 * Draws a histogram of a list of values into a PDF template and returns that template as an iText
 * image that can be placed in a document.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

import org.apache.log4j.Logger;

public class GraphicRenderer {

static {
	Logger.getLogger(GraphicRenderer.class);
}

@SneakyThrows
static Image renderImage(List data, Double threshold, Color color, PdfContentByte cb, float width, float height, double dpiFactor) {
	
	TypedProperties s = new TypedProperties(); 
	s.put(RenderConfigKey.DRAW_PRIMARY_FORK, Boolean.FALSE);
	s.put(RenderConfigKey.DRAW_SECONDARY_FORK, Boolean.FALSE);
	s.put(RenderConfigKey.HISTO_PRINT_Y_AXIS_CENTER, Boolean.TRUE);
	s.put(RenderConfigKey.HISTO_THRESHOLD, threshold);
	s.put(RenderConfigKey.HISTO_COLOR_BELOW_THRESHOLD, color);
	s.put(RenderConfigKey.NUMBER_FORMATTER, Stuff.getNumberFormat());
	
	HistogramChart chart = new HistogramChart(s);
	chart.setFontSize(14);	
	
	PdfTemplate template = cb.createTemplate(width, height);
	
	Graphics2D g2 = template.createGraphics(width, height);
	// The chart lays itself out on a canvas twice the template size, and this scale halves it
	// back: a 200 by 100 template is painted at 400 by 200, and font size 14 ends up 7 units high.
	g2.scale(.5,.5);
	
	chart.paint(g2, new Dimension((int)(width*2),(int)(height*2)), new ChartDataAdapter(data), null, null, null, null, null, true);
	// Disposing finishes the drawing into the template before the template is wrapped as an image.
	g2.dispose();

	return Image.getInstance(template);	
}
}
