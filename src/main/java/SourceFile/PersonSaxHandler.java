/*
 * First SAX pass over the import XML. It collects one ParticipantInfo per person element into
 * persons, keyed by the element's key attribute, which the lecture pass reads afterwards. Text of
 * title, email, lastname and firstname elements is taken untrimmed whenever they close, so the
 * last value before the person end tag wins.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class PersonSaxHandler extends DefaultHandler
{

    private String text;
    private int state;
    private String title;
    private String email;
    private String lastName;
    private String firstName;
    private String personKey;
    HashMap persons = new HashMap();
    private UnivisImport owner;

    PersonSaxHandler(final UnivisImport forOwner)
    {
        owner = forOwner;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // state starts at 0 and becomes 1 at the first person tag, so text is gathered only from
        // then on. Because it is never reset, text between persons is gathered too, but the next
        // start tag clears it.
        if (state != 0)
        {
            String newText = new String(ch, start, length);
            text += newText;
        }
    }

    @Override
    public final void startElement(final String uri, final String lName, final String name, final Attributes a)
    {
        text = "";
        if ("person".equalsIgnoreCase(name))
        {
            state = 1;
            title = "";
            email = "";
            lastName = "";
            firstName = "";
            personKey = a.getValue("key");
        }
    }

    @Override
    public final void endElement(final java.lang.String uri, final java.lang.String lName, final java.lang.String name)
    {
        if (state == 1 && "person".equalsIgnoreCase(name))
        {
            ParticipantInfo evaluation = new ParticipantInfo(email, lastName, firstName, Secretariat.none,"", Boolean.TRUE,
                                                     Boolean.FALSE, owner.subject, title, Language.getDefaultLanguage(), null);
            // A repeated key replaces the earlier entry.
            persons.put(personKey, evaluation);
            UnivisImport.LOG.debug("for key " + personKey + " adding " + title + "; " + firstName + "; " + lastName + "; " + email);
        }
        else if ("title".equalsIgnoreCase(name))
        {
            title = text;
        }
        else if ("email".equalsIgnoreCase(name))
        {
            email = text;
        }
        else if ("lastname".equalsIgnoreCase(name))
        {
            lastName = text;
        }
        else if ("firstname".equalsIgnoreCase(name))
        {
            firstName = text;
        }
    }

}
