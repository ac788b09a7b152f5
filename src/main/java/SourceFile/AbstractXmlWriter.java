/*
 * Builds an XML document as a tree of XmlElement nodes and writes it out in one pass. Subclasses
 * supply the document root and its name and add their own elements through the abstract write
 * methods, which land under currentElement via addElement. Metadata is kept as maps from Language
 * to text: the canonical-language text becomes a plain attribute, and every other non-empty
 * translation becomes a LANGENTRY inside an INTLVAL child. write assembles the tree in a fixed
 * order: document-level META entries, the subclass's rootElement with its own META entries, then
 * children, trailers and header.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public abstract class AbstractXmlWriter {
    protected String name;
    /**
     * Added last to the document root by write, after children and trailers; null means no header
     * element.
     */
    protected XmlElement header;
    /**
     * The subclass's main element; write nests it under the element from createRootElement and
     * attaches the entryKeys metadata to it, not to the document root.
     */
    XmlElement rootElement;
    /**
     * Target of addElement; a subclass must set it before calling addElement.
     */
    XmlElement currentElement;
    Deque elementStack = new ArrayDeque();
    /**
     * The element most recently passed to addElement.
     */
    private XmlElement lastElement;
    /**
     * Parallel to metaValues: the key at index i belongs to the translation map at index i, and
     * setMetaEntries replaces both lists together so that write's paired iterators stay in step.
     */
    private List metaKeys = new LinkedList();
    private List metaValues = new LinkedList();
    /**
     * Paired the same way as metaKeys and metaValues, but write attaches these META elements to
     * rootElement instead of the document root.
     */
    private List entryKeys = new LinkedList();
    private List entryValues = new LinkedList();
    /**
     * Elements added to the document root after rootElement, in list order; trailers follow them.
     */
    ArrayList children = new ArrayList();
    private ArrayList trailers = new ArrayList();

    public AbstractXmlWriter() {
    }

    /**
     * Collects the non-canonical translations under one INTLVAL element keyed by key. The
     * canonical text is skipped because both callers already write it as a plain attribute. For a
     * map holding the canonical text, one language with "Colour" and another with "", only the
     * first non-canonical language yields a LANGENTRY, because null or empty texts are dropped.
     */
    private static void writeLanguages(final XmlElement element,
                                       final String key,
                                       final Map metas) {
        XmlElement intlVal = new XmlElement();
        intlVal.name = "INTLVAL";
        intlVal.addAttribute("KEY", key);
        boolean someWritten = false;
        for (Iterator kIterator = metas.entrySet().iterator(); kIterator.hasNext();) {
            Map.Entry k = (Map.Entry) kIterator.next();
            Language language = (Language) k.getKey();
            if (!language.equals(Language.CANONICAL_LANGUAGE)) {
                String s = (String) k.getValue();
                if (s != null && !s.isEmpty()) {
                    someWritten = true;
                    XmlElement l = new XmlElement();
                    l.name = "LANGENTRY";

                    l.addAttribute("LANG", language.getTwoLetterCode());
                    l.addAttribute("VALUE", s);
                    intlVal.addElement(l);
                }
            }
        }
        // With no usable translation the INTLVAL is left out entirely, so a map holding only the
        // canonical text adds nothing here.
        if (someWritten)//kein Leerelement schreiben
        {
            element.addElement(intlVal);
        }
    }

    /**
     * Writes the canonical text as an attribute named by version, or "" when the map has no
     * canonical entry, followed by the INTLVAL child for the other languages. A null or empty map
     * writes neither.
     */
    static void writeLocalized(final XmlElement element,
                               final String version,
                               final Map translations) {
        if (translations != null && !translations.isEmpty()) {
            element.addAttribute(version, emptyIfNull((String) translations.get(Language.CANONICAL_LANGUAGE)));
            writeLanguages(element, version, translations);
        }
    }

    public abstract void writeMainElement(Map keyValueMap,
                                          Boolean mandatory,
                                          Boolean hidden,
                                          Integer maxiumRatings,
                                          boolean configurable,
                                          Map lookup,
                                          List lookupIds,
                                          List lookupHierarchy,
                                          Map lookupAnswers,
                                          Map lookupRatings,
                                          Map lookupValues, Map translations,
                                          int phase,
                                          Map allMeta);

    public abstract void writeSecondaryElement(Map keyValueMap,
                                               Boolean mandatory,
                                               Boolean editable,
                                               Integer countValue,
                                               Map custdat,
                                               Integer maximumRatings,
                                               Map grading,
                                               Map wanted,
                                               int phase, Map transl);

    public abstract void writeTertiaryElement(Map keyValueMap,
                                              Boolean maxQualified,
                                              Boolean excludeable,
                                              Map blat,
                                              Map custdat,
                                              Integer measures,
                                              int columnCount,
                                              boolean hidden, Integer maxEintrag,
                                              Map valueLookup,
                                              Map cols, int colPos, Map errorCodes, Map titles, Map allMeta);

    public abstract void writeCountedElement(final Map keyValueMap,
                                             final Boolean mandatory,
                                             final int countValue, Map countValueResult);

    public abstract void writeNamedElement(final String tagName,
                                           final Integer minRatings,
                                           final Integer maxRatings,
                                           final Map hiddenCondition,
                                           final Map ratings,
                                           final int rating_size,
                                           final Map listResult);

    public abstract void writeCountedEntries(final Map keyValueMap,
                                             final Boolean withRating, final int entryCount, Map values);

    public abstract void writeFlaggedElement(final Map keyValueMap,
                                             final Boolean multiline,
                                             final Boolean submenu, final Boolean strong,
                                             final Integer minRatings, final Map flags, final Map allResults, int resultRating, final Map lookupResult,
                                             FieldImage fieldImage);

    public abstract void writeNamedFlags(final String tagName,
                                         final boolean use_flags,
                                         final boolean toplevel, final int y, final List hilfetexte, final int size, final Map allFlags);

    public abstract void writeMap(Map parameters);

    public abstract void writeStrings(final Map parameters, String key, String appkey, int Value, String association, String role);

    /**
     * Called once per write call; the element it returns becomes the document root that collects
     * everything below.
     */
    protected abstract XmlElement createRootElement();

    /**
     * Its text is written verbatim after the XML declaration and before the root element is
     * serialized.
     */
    public abstract String getRootElementName();

    public final void write(@NonNls final Writer writer) throws IOException {
        // This local shadows the rootElement field: the local is the document root, while
        // this.rootElement below is the subclass's main element nested inside it.
        XmlElement rootElement = createRootElement();
        {
            Iterator keyIterator = metaKeys.iterator();
            Iterator valueIterator = metaValues.iterator();
            while (keyIterator.hasNext()) {
                final String key = (String) keyIterator.next();
                // The pairing relies on metaKeys and metaValues having equal length, which
                // setMetaEntries guarantees. Each value must be a Map from Language to String.
                final Map plainValue = (Map) valueIterator.next();
                writeMeta(rootElement, key, plainValue);
            }
        }
        rootElement.addElement(this.rootElement);
        {
            Iterator keyIterator = entryKeys.iterator();
            Iterator valueIterator = entryValues.iterator();
            while (keyIterator.hasNext()) {
                final String key = (String) keyIterator.next();
                final Map plainValue = (Map) valueIterator.next();
                writeMeta(this.rootElement, key, plainValue);
            }
        }

        // Children, then trailers, then header are added to the document root in that order, after
        // rootElement.
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            XmlElement xmlElement = (XmlElement) iterator.next();
            rootElement.addElement(xmlElement);
        }

        for (Iterator iterator = trailers.iterator(); iterator.hasNext();) {
            XmlElement trailer = (XmlElement) iterator.next();
            rootElement.addElement(trailer);
        }

        if (header != null) { rootElement.addElement(header); }
        // The declaration always states UTF-8, so the caller's Writer should encode UTF-8 for the
        // output to match it.
        writer.write("<?xml version=\"1.1\" encoding=\"UTF-8\"?>\n");
        writer.write(getRootElementName());
        rootElement.write(writer);
    }

    /**
     * Copies the map into two parallel lists in the map's iteration order, replacing any earlier
     * entries rather than adding to them. For {"author"→m1, "title"→m2}, metaKeys becomes [author,
     * title] and metaValues becomes [m1, m2]. Keys must be Strings for write to read them.
     */
    public final void setMetaEntries(final Map ml) {
        List keys = new ArrayList(ml.size());
        List values = new ArrayList(ml.size());
        for (Iterator iterator = ml.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            keys.add(key);
            values.add(value);
        }
        this.metaValues = (ArrayList) values;
        this.metaKeys = (ArrayList) keys;
    }

    /**
     * currentElement must be non-null here; the added element is remembered as lastElement.
     */
    protected final void addElement(final XmlElement xmlElement) {
        currentElement.addElement(xmlElement);
        lastElement = xmlElement;
    }

    /**
     * Wraps a plain value in a map holding only the canonical language. The META therefore gets
     * VALUE=value and, with no other language present, no INTLVAL child.
     */
    protected static void addMeta(final XmlElement element, //
                                  final String key, //
                                  final String value) {
        HashMap map = new HashMap();
        map.put(Language.CANONICAL_LANGUAGE, value);
        writeMeta(element, key, map);
    }

    /**
     * Builds a META element with KEY, and with the canonical text as VALUE ("" if absent),
     * followed by any other translations as an INTLVAL keyed VALUE. The element is placed with
     * insertElement rather than addElement. translations must not be null.
     */
    private static void writeMeta(final XmlElement element, //
                                  final String key,
                                  final Map translations) {
        XmlElement meta = new XmlElement();
        meta.name = "META";
        meta.addAttribute("KEY", key);
        meta.addAttribute("VALUE", emptyIfNull((String) translations.get(Language.CANONICAL_LANGUAGE)));
        writeLanguages(meta, "VALUE", translations);
        element.insertElement(meta);
    }

    /**
     * Each entry maps a String key to a translation map. A null metas map writes nothing, but a
     * null translation map inside it must not occur, because writeMeta reads from it.
     */
    protected static void writeMetas(XmlElement result, Map metas) {
        if (metas == null) { return; }
        for (Iterator kIterator = metas.entrySet().iterator(); kIterator.hasNext();) {
            Map.Entry k = (Map.Entry) kIterator.next();
           final String key = (String) k.getKey();
           final Map translations = (Map) k.getValue();
            writeMeta(result, key, translations);
        }

    }

    private static String emptyIfNull(String in) {
        return in != null ? in : "";
    }
}
