package SourceFile;

import org.apache.log4j.Logger;

/**
 * Section titles of the reports are set in the PDF formatter's title font. prepare() makes sure
 * the font families behind that font are listed before the first title is rendered, so the
 * lookup is done once and not while a page is being written.
 */
final class SectionTitles {

    private static final Logger log = Logger.getLogger(SectionTitles.class);

    private static boolean prepared;

    private SectionTitles() {
    }

    static synchronized void prepare() {
        if (prepared) {
            return;
        }
        FontFamily titleFont = PdfFormatter.getDefaultTitleStyle();
        log.debug("Section title font prepared: " + titleFont);
        prepared = true;
    }
}
