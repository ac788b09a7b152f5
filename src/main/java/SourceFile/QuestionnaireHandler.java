/*
 * SAX handler that counts every start tag into a shared QuestionnaireStats and stores the VERSION
 * attribute of each QUESTIONNAIRE element, so with several of them the last one wins. The public
 * constructor ignores its byte argument.
 */
package SourceFile;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class QuestionnaireHandler extends DefaultHandler{
    private QuestionnaireStats qs;

    private QuestionnaireHandler(final QuestionnaireStats qs) {
        this.qs = qs;
    }

    @Override
    public final void startElement(String uri,
                                   String localName, String qName,
                                   Attributes attributes) {
        qs.elementCount++;
        if(qName.equals("QUESTIONNAIRE")) {
            qs.version= ListParser.getIntAttribute(attributes, "VERSION");
        }


    }

    // von außen aufrufbarer Konstruktor
    public QuestionnaireHandler(final QuestionnaireStats qs, byte marker) {
        this(qs);
    }

}
