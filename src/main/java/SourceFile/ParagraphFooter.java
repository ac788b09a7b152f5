/*
 * HeaderFooter whose centred, borderless paragraph is indented 3 cm on the right and 4.5 cm or 0.5
 * cm on the left depending on longer; paragraph() returns it.
 */
package SourceFile;

import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;

import de.talvano.common.pdf.PdfUtils;

final class ParagraphFooter extends HeaderFooter {
	public ParagraphFooter(Paragraph p, boolean longer) {
		super(p, false);

		p.setAlignment(Paragraph.ALIGN_CENTER);
		this.setBorder(Rectangle.NO_BORDER);
		p.setIndentationLeft(PdfUtils.cmToPoints(longer ? 4.5f : .5f));
		p.setIndentationRight(PdfUtils.cmToPoints(3));
	}

	public final Paragraph paragraph() {
		return (Paragraph) getBefore();
	}
}
