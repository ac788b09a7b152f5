/*
 * Page event that draws at the end of each page an optional diagonal light-gray watermark behind
 * the content, the header lines above the top margin, and a centered page number below the bottom
 * margin. ReportSection.renderPdf builds the lines and widens the margins so this content falls
 * outside the body.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.pdf.PdfUtils;

import java.awt.Color;
import java.util.List;

final class WatermarkPageEvent extends PdfPageEventHelper
{
    /**
     * Null means no watermark; the header lines and page number are still drawn.
     */
    private String watermarkText;

    /**
     * Drawn top-down in list order, with the first line highest.
     */
    private List<Phrase> footerLines;

    private FontFamily metrics;

    private BaseFont font;

    private ReportSection section;

    WatermarkPageEvent( ReportSection section, String watermarkText,
            List<Phrase> footerLines, FontFamily metrics,
            BaseFont f )
    {
        this.section = section;
        this.watermarkText = watermarkText;
        this.footerLines = footerLines;
        this.metrics = metrics;
        font = f;
    }

    @Override
    public final void onEndPage( PdfWriter writer, Document document )
    {

        if( watermarkText != null )
        {
            PdfContentByte under = writer.getDirectContentUnder();

            // The text is styled in Helvetica 68 only to get its base font; only the first chunk's
            // font is used, and more chunks are logged as an error.
            List<Chunk> chunks = PdfUtils
                    .toStyledChunks(
                            watermarkText,
                            FontFamily
                                    .createFromName( "Helvetica",
                                            68, Font.NORMAL ) );

            if( chunks.size() != 1 )
                ReportSection.LOG
                        .error( "Watermark line 1 requires more than one font, not supported." );

            if( !chunks.isEmpty() )
            {
                under.beginText();
                BaseFont f = chunks.get( 0 ).getFont().getBaseFont();
                under.setFontAndSize( f, 68 );

                float width = f.getWidthPoint( watermarkText, 8 );

                // Example: a page width of 595 and a measured width of 100 give x = (595 + 50) / 2
                // = 322.5, and y is half the page height.
                float x = (document.getPageSize().getWidth() + width / 2) / 2;
                float y = document.getPageSize().getHeight() / 2;
                float angle = 35.0f;

                under.setTextMatrix( 30, 30 );

                under.setColorFill( Color.LIGHT_GRAY );
                // Centered on x and y, rotated 35 degrees, on the under-layer so page content
                // paints over it.
                under.showTextAligned( Element.ALIGN_CENTER, watermarkText, x,
                        y, angle );

                under.endText();
            }

        }
        int lineCount = footerLines.size();
        for( int i = 0; i < lineCount; i++ )
        {
            Phrase phrase = footerLines.get( i );
            float x = (document.right() + document.left()) / 2;
            // Line i sits at top + fontSize * (lineCount - i + 0.2) * 1.2. Example: fontSize 10
            // and 2 lines give top + 26.4 and top + 14.4.
            float y = document.top() + metrics.fontSize * (lineCount - i + .2f)
                    * 1.2f;
            ColumnText
                    .showTextAligned( writer.getDirectContent(),
                            Element.ALIGN_CENTER, phrase, x, y, 0 );
        }
        float x = (document.right() + document.left()) / 2;
        // The page number sits 1.5 font sizes below the bottom margin, between en dashes, e.g. "–
        // 3 –".
        float y = document.bottom() - metrics.fontSize * 1.5f;
        Phrase p = new Phrase( "\u2013 " + document.getPageNumber()
                + " \u2013", new Font( font, metrics.fontSize ) );

        ColumnText.showTextAligned(
                writer.getDirectContent(),
                Element.ALIGN_CENTER, p, x, y, 0 );
    }
}
