package SourceFile;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A small XML tree: an element with its name, attributes, text content and child elements. It is
 * filled by parsing a document (the element then stands for the document's root element) or built
 * by hand, and written back as XML.
 */
public class XmlElement {
    private static final Logger logger = Logger.getLogger(XmlElement.class);

    /** Tag name, with its namespace prefix if the document has one. */
    public String name;
    /** Character content of the element, trimmed; empty for a parsed element without text. */
    public String text;
    /** Child elements in document order. */
    public Vector children = new Vector();
    /** Attribute values as strings by attribute name. */
    public Hashtable attributes = new Hashtable();

    public XmlElement() {
    }

    public Vector getChildren() {
        return children;
    }

    /** The child elements, the next step on a path down the tree. */
    public Vector getPath() {
        return children;
    }

    public void addChild(XmlElement child) {
        children.add(child);
    }

    public void addElement(XmlElement child) {
        addChild(child);
    }

    /** Adds the child in front of all existing children. */
    public void insertElement(XmlElement child) {
        children.add(0, child);
    }

    /** Stores the value's string form; a null value removes the attribute. */
    public void setAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value.toString());
        }
    }

    public void addAttribute(String key, String value) {
        setAttribute(key, value);
    }

    public String getAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : (String) value;
    }

    public void setContent(String content) {
        text = content;
    }

    // ########### reading ###########

    /**
     * Parses the XML document in the string into this element.
     *
     * @throws XmlParseException if the string is not well-formed XML
     */
    public void parse(String xml) {
        try {
            parse(new StringReader(xml));
        } catch (IOException e) {
            // a StringReader does not fail; XML errors arrive as XmlParseException
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses the XML document read from the reader into this element; the reader is not closed.
     *
     * @throws XmlParseException if the document is not well-formed XML
     */
    public void parse(Reader reader) throws IOException {
        org.w3c.dom.Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            factory.setExpandEntityReferences(true);
            // A DOCTYPE may name an external DTD that is not at hand; it is not needed to read the tree.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Entities are taken from the internal subset only; nothing outside the document is read.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setXIncludeAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new InputSource(reader));
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        } catch (SAXParseException e) {
            logger.warn("invalid XML: " + e.getMessage());
            throw new XmlParseException(null, e.getLineNumber(), e.getMessage());
        } catch (SAXException e) {
            logger.warn("invalid XML: " + e.getMessage());
            throw new XmlParseException(null, -1, e.getMessage());
        }
        children.clear();
        attributes.clear();
        text = null;
        fill(this, document.getDocumentElement());
    }

    public void read(Reader reader) throws IOException {
        parse(reader);
    }

    public void load(Reader reader) throws IOException {
        parse(reader);
    }

    private static void fill(XmlElement target, org.w3c.dom.Element source) {
        target.name = source.getTagName();
        NamedNodeMap attrs = source.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            target.attributes.put(attr.getName(), attr.getValue());
        }
        StringBuilder content = new StringBuilder();
        NodeList nodes = source.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    XmlElement child = new XmlElement();
                    fill(child, (org.w3c.dom.Element) node);
                    target.children.add(child);
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    content.append(node.getNodeValue());
                    break;
                default:
                    break;
            }
        }
        target.text = content.toString().trim();
    }

    // ########### writing ###########

    /** Writes this element and its children as XML, without a declaration. */
    public void write(Writer writer) throws IOException {
        writer.write('<');
        writer.write(name);
        List keys = new ArrayList(attributes.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            writer.write(' ');
            writer.write(key);
            writer.write("=\"");
            writeEscaped(writer, (String) attributes.get(key), true);
            writer.write('"');
        }
        boolean hasText = text != null && !text.isEmpty();
        if (children.isEmpty() && !hasText) {
            writer.write("/>");
            return;
        }
        writer.write('>');
        if (hasText) {
            writeEscaped(writer, text, false);
        }
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            ((XmlElement) e.nextElement()).write(writer);
        }
        writer.write("</");
        writer.write(name);
        writer.write('>');
    }

    private static void writeEscaped(Writer writer, String s, boolean inAttribute) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                    writer.write("&lt;");
                    break;
                case '>':
                    writer.write("&gt;");
                    break;
                case '&':
                    writer.write("&amp;");
                    break;
                case '"':
                    writer.write(inAttribute ? "&quot;" : "\"");
                    break;
                case '\n':
                case '\r':
                case '\t':
                    if (inAttribute) {
                        writer.write("&#" + (int) c + ";");
                    } else {
                        writer.write(c);
                    }
                    break;
                default:
                    writer.write(c);
            }
        }
    }

    @Override
    public String toString() {
        StringWriter writer = new StringWriter();
        try {
            write(writer);
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
