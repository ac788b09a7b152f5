/*
 * Base SAX handler for catalog imports: it counts every opened element, reports a progress
 * percentage through the shared KlausImportTask, and only then passes the element on to
 * XmlImportHandler. Static helpers read integer attributes and comma-separated integer lists.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class CatalogImportHandler extends XmlImportHandler {

    protected static final Logger log = Logger.getLogger(CatalogImportHandler.class);

    protected KlausImportTask progress;

    /**
     * Counts elements seen by this handler and is never reset, so a reused handler keeps counting
     * from where it stopped.
     */
    private int elementCount;

    protected CatalogImportHandler(KlausImportTask i) {
        progress = i;
    }

    /**
     * Absent or non-numeric attributes both yield 0, so callers cannot tell them apart from an
     * explicit "0".
     */
    public static int getIntAttribute2(Attributes attributes, @NonNls String s) {
        Integer i = parseIntAttribute(attributes, s);
        if (i == null) {
            return 0;
        } else {
            return i;
        }
    }

    /**
     * Gives null when the attribute is absent or not a valid int, for example "12" gives 12, while
     * "abc" or "99999999999" gives null.
     */
    public static Integer parseIntAttribute(Attributes attributes, @NonNls String s) {
        if (attributes.getValue(s) == null) {
            return null;
        }
        try {
            return Integer.parseInt(attributes.getValue(s));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    @Override
    final public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        ++elementCount;

        int dataKind = progress.dataKind;

        // Percentage of elements seen relative to progress.dataKind, for example 50 elements with
        // dataKind 200 gives 25.
        int newValue = (int) (elementCount * 100.0 / dataKind);

        progress.fireProgress(newValue, Messages.getDefaultMessage("catalogimport.pr.title"),
                Messages.getDefaultMessage("catalogimport.pr.progress"));
        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Empty pieces are skipped, so "1,,3" gives [1, 3] and "" gives an empty list, while a piece
     * such as "a" throws NumberFormatException.
     */
    protected static List parseIntList2(String s) {
        List l = new ArrayList();
        for (String piece : s.split(",")) {
            if (!piece.isEmpty()) {
                l.add(Integer.parseInt(piece));
            }
        }
        return l;
    }

}
