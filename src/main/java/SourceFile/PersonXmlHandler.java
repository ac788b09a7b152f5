/*
 * Collects person records from a Stud.IP XML export during a SAX parse, keyed by each person
 * element's key attribute. Child element texts are buffered and copied into fields at their end
 * tags; when the person element closes, a ParticipantInfo and the id text are stored under that
 * key in personsByKey and hashesByKey. Persons with an empty id are logged and left out.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class PersonXmlHandler extends DefaultHandler
{
    private String text;
    private int depth;
    private String email;
    private String firstName;
    private String lastName;
    private String title;
    private String studipName;
    private String hash;
    HashMap hashesByKey;

    HashMap personsByKey;

    private StudipImportTask importTask;

    PersonXmlHandler(final StudipImportTask importer)
    {
        super();
        this.personsByKey = new HashMap();
        this.hashesByKey = new HashMap();
        this.importTask = importer;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[],
     *      int, int)
     */
    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // Text before the first person element is ignored; after that, text accumulates until the
        // next start tag resets it.
        if(this.depth == 0) return;
        String temp = new String(ch, start, length);
        this.text += temp;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Resetting on every start tag means text holds only the content since the latest opening
        // tag, e.g. "Anna" for a vorname element.
        this.text = "";
        if("person".equals(qName))
        {
            this.depth = 1;
            this.email = "";
            this.lastName = "";
            this.firstName = "";
            this.title = "";
            this.hash = "";

            this.studipName = attributes.getValue("key");
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public final void endElement(String uri, String localName, String qName)
    {
        // A person is finished at its end tag; child values count only if their end tags came
        // before it.
        if(this.depth == 1 && "person".equals(qName))
        {
            if(!this.hash.isEmpty())
            {
                // Uses the importing task's semester, so configure must have run before parsing; a
                // repeated key replaces the earlier person and hash.
                ParticipantInfo p = new ParticipantInfo(this.email, this.lastName, this.firstName, Secretariat.none, "", Boolean.TRUE, Boolean.FALSE, this.importTask.semester, this.title, Language.getDefaultLanguage(), null);
                this.personsByKey.put(this.studipName, p);
                this.hashesByKey.put(this.studipName, hash);
                StudipImportTask.log.debug("for studIpName " + this.studipName + " adding " + this.title + "; " + this.firstName + "; " + this.lastName + "; " + this.email + "; hash " + this.hash);
            }
            else
            {
                StudipImportTask.log.error("no hash found for tudIpName " + this.studipName + " adding " + this.title + "; " + this.firstName + "; " + this.lastName + "; " + this.email);
            }
        }
        else if("titel".equals(qName)) this.title = this.text;
        else if("email".equals(qName)) this.email = this.text;
        else if("nachname".equals(qName)) this.lastName = this.text;
        else if("vorname".equals(qName)) this.firstName = this.text;
        else if("id".equals(qName)) this.hash = this.text;
    }
}
