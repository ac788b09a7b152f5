/*
 * SAX handler that counts every element start in the shared ParseState. On a PQS element it also
 * stores the VERSION attribute there through PqsImportHandler.getIntAttribute.
 */
package SourceFile;

import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class PqsHandler extends DefaultHandler
{
    private ParseState state;

    //Konstruktor des PqsHandlers, der den ParseState setzt
    //@param state - der ParseState
    private PqsHandler(final ParseState state)
    {
        this.state = state;
    }

    @Override
    public final void startElement(final String uri, final String localName, @NonNls final String qName, final Attributes attributes)
    {
        state.elementCount++;
        if(qName.equals("PQS"))
        {
            state.version = PqsImportHandler.getIntAttribute(attributes, "VERSION");
        }
    }

    /**
     * Public entry point; it delegates to the private constructor, which keeps the given state.
     */
    public PqsHandler(final ParseState state, final byte unused)
    {
        this(state);
    }
}
