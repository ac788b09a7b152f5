/*
 * Base SAX handler for questionnaire XML that turns element events into start and end hooks, all
 * empty here so subclasses override only those they need. While a delegate handler is set,
 * startElement forwards each start event to it and calls no hook; endElement forwards to the
 * delegate too but still calls the end hook for the element. Elements are matched on their
 * qualified name exactly, and unknown names are ignored. Static helpers read integer, boolean and
 * semicolon-separated integer values.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ListParser extends DefaultHandler {
  protected boolean skipping;
  /**
   * Starts true while skipping starts false; here both change only through their setters.
   */
  protected boolean collecting = true;
  protected String name;
  /**
   * When non-null it receives start events in place of the hooks; a start hook may install it, see
   * startElement.
   */
  protected DefaultHandler delegate;
  protected ParserException errorHandler;

  public final void setContext(String name, ParserException errorHandler) {
    this.name = name;
    this.errorHandler = errorHandler;
  }

  public void onRange(Integer from, Integer to) {
  }

  /**
   * Returns 0 both for a missing attribute and for text Integer.parseInt rejects, e.g. "12" gives
   * 12 but " 12" or "x" gives 0, so a result of 0 cannot tell these cases apart.
   */
  public static int getIntAttribute(Attributes attributes, String key) {
    if (attributes.getValue(key) != null) {
      try {
        return Integer.parseInt(attributes.getValue(key));
      } catch (NumberFormatException e) {
        return 0;
      }
    }
    return 0;
  }

  /**
   * Returns an empty list when Stuff.split gives null; otherwise every piece must parse, and one
   * bad piece makes the whole call throw IllegalArgumentException naming the source, with no
   * partial list.
   */
  public static List parseIntList(String source) {
    List list = new ArrayList();
    String[] array;
    if ((array = Stuff.split(source, ";")) == null) {
      return list;
    } else {
      try {
        String[] parts = array;
        int length = array.length;

        for (int i = 0; i < length; ++i) {
          list.add(Integer.parseInt(parts[i]));
        }

        return list;
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(new StringBuilder("All elements must be of type Integer: ").append(source).toString());
      }
    }
  }

  protected static Boolean getBooleanAttribute(Attributes attributes, @NonNls String key) {
    // Never returns null: an absent attribute gives FALSE, and Boolean.valueOf gives TRUE only for
    // "true" in any letter case.
    return attributes.getValue(key) == null ? Boolean.FALSE : Boolean.valueOf(attributes.getValue(key));
  }

  @Override
  public void endElement(String uri, String localName, @NonNls String qName) throws SAXException {
    // The delegate sees the end event first, then this handler's own hook runs, unlike start
    // events.
    if (this.delegate != null) {
      this.delegate.endElement(uri, localName, qName);
    }

    switch (qName) {
      case "MCQUESTION":
        this.endMcQuestion();
        break;
      case "IMAGEDATA":
        this.endImageData();
        break;
      case "IMAGE":
        this.endImage();
        break;
      case "PERMUTATION":
        this.endPermutation();
        break;
      case "QUESTIONNAIRE":
        this.endQuestionnaire();
        break;
      case "QUESTIONBLOCK":
        this.endQuestionBlock();
        break;
      case "FILTERQUESTION":
        this.endFilterQuestion();
        break;
      case "EXPLANATION":
        this.endExplanation();
        break;
      case "HEADING":
        this.endHeading();
        break;
      case "SCALEDQUESTION":
        this.endScaledQuestion();
        break;
      case "FREEQUESTION":
        this.endFreeQuestion();
        break;
      // INTLVAL and PQS get no end hook, and EXTERNALIDREF, FILTERANSWER and LANGENTRY fall to the
      // default case, though all five have start hooks.
      case "INTLVAL":
        break;
      case "META":
        this.endMeta();
        break;
      case "ANSWER":
        this.endAnswer();
        break;
      case "INDICATOR":
        this.endIndicator();
        break;
      case "NUMBERQUESTION":
        this.endNumberQuestion();
        break;
      case "PQS":
      default:
        break;
    }

  }

  protected void endIndicator() {
  }

  protected void endAnswer() {
  }

  protected void endMeta() {
  }

  protected void endQuestionnaire() {
  }

  protected void endPermutation() {
  }

  protected void endImage() {
  }

  protected void endMcQuestion() {
  }

  protected void endScaledQuestion() {
  }

  protected void endFreeQuestion() {
  }

  protected void endNumberQuestion() {
  }

  protected void endHeading() {
  }

  protected void endExplanation() {
  }

  protected void endImageData() {
  }

  protected void endQuestionBlock() {
  }

  protected void endFilterQuestion() {
  }

  /**
   * Start hooks get the element's SAX attributes, which by the SAX contract are valid only during
   * the call.
   */
  protected void startQuestionnaire(Attributes attributes) {
  }

  protected void startQuestionBlock(Attributes attributes) {
  }

  protected void startHeading(Attributes attributes) {
  }

  protected void startExplanation(Attributes attributes) {
  }

  protected void startScaledQuestion(Attributes attributes) {
  }

  protected void startFreeQuestion(Attributes attributes) {
  }

  protected void startNumberQuestion(Attributes attributes) {
  }

  protected void startMcQuestion(Attributes attributes) {
  }

  protected void startAnswer(Attributes attributes) {
  }

  protected void startMeta(Attributes attributes) {
  }

  protected void startImage(Attributes attributes) {
  }

  protected void startImageData(Attributes attributes) {
  }

  protected void startPermutation(Attributes attributes) {
  }

  protected void startExternalIdRef(Attributes attributes) {
  }

  protected void startIndicator(Attributes attributes) {
  }

  protected void startFilterQuestion(Attributes attributes) {
  }

  protected void startFilterAnswer(Attributes attributes) {
  }

  protected void startIntlVal(Attributes attributes) {
  }

  protected void startLangEntry(Attributes attributes) {
  }

  protected void startPqs(Attributes attributes) {
  }

  @Override
  public void startElement(String uri, String localName, @NonNls String qName, Attributes attributes) throws SAXException {
    if (this.delegate != null) {
      // With a delegate installed, none of this handler's start hooks is called.
      this.delegate.startElement(uri, localName, qName, attributes);
    } else {
      switch (qName) {
        case "QUESTIONNAIRE":
          this.startQuestionnaire(attributes);
          break;
        case "HEADING":
          this.startHeading(attributes);
          break;
        case "EXPLANATION":
          this.startExplanation(attributes);
          break;
        case "SCALEDQUESTION":
          this.startScaledQuestion(attributes);
          break;
        case "FREEQUESTION":
          this.startFreeQuestion(attributes);
          break;
        case "NUMBERQUESTION":
          this.startNumberQuestion(attributes);
          break;
        case "MCQUESTION":
          this.startMcQuestion(attributes);
          break;
        case "INDICATOR":
          this.startIndicator(attributes);
          break;
        case "ANSWER":
          this.startAnswer(attributes);
          break;
        case "META":
          this.startMeta(attributes);
          break;
        case "IMAGE":
          this.startImage(attributes);
          break;
        case "IMAGEDATA":
          this.startImageData(attributes);
          break;
        case "PERMUTATION":
          this.startPermutation(attributes);
          break;
        case "EXTERNALIDREF":
          this.startExternalIdRef(attributes);
          break;
        case "QUESTIONBLOCK":
          this.startQuestionBlock(attributes);
          break;
        case "FILTERQUESTION":
          this.startFilterQuestion(attributes);
          break;
        case "FILTERANSWER":
          this.startFilterAnswer(attributes);
          break;
        case "INTLVAL":
          this.startIntlVal(attributes);
          break;
        case "LANGENTRY":
          this.startLangEntry(attributes);
          break;
        case "PQS":
          this.startPqs(attributes);
          break;
        default:
          break;
      }

      // a start handler may have installed a delegate that also has to see this element
      if (this.delegate != null) {
        this.delegate.startElement(uri, localName, qName, attributes);
      }

    }
  }

  public final void setSkipping(boolean skipping) {
    this.skipping = skipping;
  }

  public final void setCollecting(boolean collecting) {
    this.collecting = collecting;
  }
}
