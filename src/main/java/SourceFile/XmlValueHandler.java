package SourceFile;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads the layout description of a printed questionnaire and records for every question the page
 * it is printed on: values maps the question id (Integer) to the page number (Integer). A question
 * spread over several pages keeps its first page. The map is filled anew by each parse only after
 * the caller clears it.
 */
final class XmlValueHandler extends DefaultHandler {

    private static final Logger log = Logger.getLogger(XmlValueHandler.class);

    public final Map values = new HashMap();

    /** The byte only tells this constructor apart; its value is not used. */
    XmlValueHandler(byte unused) {
        super();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (!"MCQUESTION".equals(qName) && !"NUMQ".equals(qName) && !"FREEQUESTION".equals(qName)) {
            return;
        }
        String id = attributes.getValue("ID");
        String page = attributes.getValue("PAGE");
        if (id == null || page == null) {
            return;
        }
        // ids carry suffixes for the answer kind, e.g. "12*" or "12:3"; the question is the number
        // in front
        int end = 0;
        while (end < id.length() && (Character.isDigit(id.charAt(end)) || (end == 0 && id.charAt(0) == '-'))) {
            end++;
        }
        try {
            Integer questionId = Integer.valueOf(id.substring(0, end));
            Integer pageNo = Integer.valueOf(page.trim());
            Integer known = (Integer) values.get(questionId);
            if (known == null || pageNo.intValue() < known.intValue()) {
                values.put(questionId, pageNo);
            }
        } catch (NumberFormatException e) {
            log.debug("no question number in id " + id, e);
        }
    }
}
