/*
 * Builds a questionnaire XML document as a tree of XmlElement nodes, one write call per
 * questionnaire item, on top of AbstractXmlWriter. writeNamedFlags opens a QUESTIONBLOCK and makes
 * it the current element, pushing the previously current one onto elementStack; writeMap pops that
 * one back and attaches the finished block to it, so the two calls must be paired like brackets.
 * The question, heading, explanation and image writers each build one element and pass it to
 * addElement, while indicators are gathered in a list. createRootElement builds the QUESTIONNAIRE
 * element from the constructor's data plus the indicators collected so far, and getRootElementName
 * returns an inline DTD that is extended by the footer text when one is set.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * creates a questionnaire xml file
 *
 */
public final class QuestionnaireXmlBuilder extends AbstractXmlWriter {
   /**
    * Value of the root NAME attribute; kept apart from the inherited name field, which holds the
    * footer text instead.
    */
   private String  name2;

   /**
    * Localized DESCRIPTION values for the root element, handed to writeLocalized by
    * createRootElement.
    */
   private Map     description;

   /**
    * Additional root attributes copied as they are by createRootElement; it is iterated without a
    * null check, so it must not be null, and every key must be a String.
    */
   private Map     extraAttributes;

   /**
    * Optional ABOUT value; when it is null the attribute is left out of the root element.
    */
   private String  about;

   /**
    * Two-letter codes for the canonical language followed by all other languages, computed once in
    * the constructor.
    */
   private String  languages;

   /**
    * Set to true in the constructor and never reassigned in this class, so createRootElement
    * always writes LANGUAGES.
    */
   private boolean includeLanguages;

   /** The INDICATOR elements written so far; they go directly into the QUESTIONNAIRE element. */
   private final List indicators = new ArrayList();

   /**
    * Stores the data for the root element. The footer goes into the inherited name field, which
    * getRootElementName appends to the DTD, and topRightNodes goes into the inherited header
    * field.
    */
   public QuestionnaireXmlBuilder(String name, Map description, String about, Language canonical,
         Collection allLanguages, boolean isLocalized, String footer, XmlElement topRightNodes,
         Map extraAttributes) {
      this.name2 = name;
      this.description = description;
      this.about = about;
      this.includeLanguages = true;
      this.name = footer;
      this.header = topRightNodes;
      // The canonical language is put first; when allLanguages is null only the canonical language
      // is passed to twoLetterCodesString.
      List langs = new ArrayList();
      langs.add(canonical);
      if (allLanguages != null)
         langs.addAll(allLanguages);
      this.languages = Language.twoLetterCodesString(langs);
      this.extraAttributes = extraAttributes;
   }

   /**
    * Writes a multiple-choice question. The canonical answer list fixes how many answers there are
    * and in what order; weight must have at least that many entries (a null entry skips WEIGHT),
    * while ids may be null or shorter, in which case EXTERNALID metas appear only where an id
    * exists. Each other language in answers must supply a list at least as long, in the same
    * order.
    */
   @Override
   public final void writeMainElement(Map text, Boolean tutor, Boolean contraindication, Integer timeWeighted,
         boolean isMulti, Map answers, List ids, List weight, Map refuse, Map otherName, Map noteLabel, Map note, int zoomImage,
         Map labelMetas) {
      XmlElement mcquestion = new XmlElement();      
      mcquestion.name = "MCQUESTION";
      if (isMulti)
         addMeta(mcquestion, "IS_MULTISELECT", "TRUE");
      writeMetas(mcquestion, labelMetas);
      addCommonAttributes(mcquestion, text, tutor, contraindication, null, zoomImage, noteLabel, note);
      writeLocalized(mcquestion, "REFUSEANSWER", refuse);
      writeLocalized(mcquestion, "OTHERANSWER", otherName);
      // answers must contain the canonical language; without it answerList is null and the loop
      // below throws.
      List answerList = (List)answers.get(Language.CANONICAL_LANGUAGE);
      for (int i = 0; i < answerList.size(); ++i) {
         String answerText = (String)answerList.get(i);
         XmlElement answer = new XmlElement();
         answer.name = "ANSWER";
         answer.setAttribute("TEXT", answerText);
         // PLACE is one-based, so the first answer in the list gets PLACE 1.
         answer.setAttribute("PLACE", "" + (i + 1));
         Integer w = (Integer)weight.get(i);
         if (w != null)
            answer.setAttribute("WEIGHT", w);
         CharSequence id;
         if (ids != null && ids.size() > i && (id = (CharSequence)ids.get(i)) != null)
            addMeta(answer, "EXTERNALID", id.toString());
         XmlElement node2 = new XmlElement();
         node2.name = "INTLVAL";
         node2.setAttribute("KEY", "TEXT");
         boolean localizedText = false; // only emit localized xml node, if
         // there is a localization
         for (Iterator it = answers.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry)it.next();
            Language lang = (Language)me.getKey();
            // The canonical text is already in the TEXT attribute, so it is not repeated as a
            // LANGENTRY.
            if (lang.equals(Language.CANONICAL_LANGUAGE))
               continue;
            localizedText = true;
            // caution: two-letter codes only!
            Serializable ttext = (Serializable)((List)me.getValue()).get(i);
            XmlElement alternateText = new XmlElement();
            alternateText.name = "LANGENTRY";
            alternateText.setAttribute("LANG", lang.getTwoLetterCode());
            alternateText.setAttribute("VALUE", ttext);
            node2.addChild(alternateText);
         }
         // When answers holds only the canonical list, no INTLVAL child is added and each ANSWER
         // carries just TEXT, PLACE and the optional WEIGHT and metas.
         if (localizedText) {
            answer.addChild(node2);
         }
         mcquestion.addChild(answer);
      }
      // The question-level WEIGHT is optional and only written when a value is given.
      if (timeWeighted != null)
         mcquestion.setAttribute("WEIGHT", timeWeighted);
      addElement(mcquestion);
   }

   /**
    * Writes a NUMBERQUESTION; answerLength becomes the MIN attribute and lines becomes MAX.
    */
   @Override
   public final void writeSecondaryElement(Map text, Boolean tutor, Boolean contraindication, Integer answerLength, Map refuse,
         Integer lines, Map noteLabel, Map note, int zoom, Map labelMetas) {
      XmlElement freeQuestion = new XmlElement();
      freeQuestion.name = "NUMBERQUESTION";
      writeMetas(freeQuestion, labelMetas);
      addCommonAttributes(freeQuestion, text, tutor, contraindication, null, zoom, noteLabel, note);
      writeLocalized(freeQuestion, "REFUSEANSWER", refuse);
      freeQuestion.setAttribute("MIN", answerLength);
      freeQuestion.setAttribute("MAX", lines);
      addElement(freeQuestion);
   }

   /**
    * Writes a scaled question with length steps. With a minLabel map only the two end labels are
    * written; without one, each step becomes its own ANSWER labelled from the steps map.
    */
   @Override
   public final void writeTertiaryElement(Map text, Boolean tutor, Boolean contraindication, Map minLabel, Map maxLabel,
                                          Integer length, int indicator, boolean computeIndicator, Integer timeWeighted,
                                          Map noteLabel, Map note, int zoom, Map labelMetas, Map refuse, Map steps) {
      XmlElement scaledQuestion = new XmlElement();
      scaledQuestion.name = "SCALEDQUESTION";
      writeMetas(scaledQuestion, labelMetas);
      addCommonAttributes(scaledQuestion, text, tutor, contraindication, null, zoom, noteLabel, note);
      scaledQuestion.setAttribute("STEPS", length);
      if (timeWeighted != null)
         scaledQuestion.setAttribute("WEIGHT", timeWeighted);
      // Both values are written as text, e.g. indicator 3 with computeIndicator true yields
      // OPTIMUM "3" and ANSWERCODING "true".
      scaledQuestion.setAttribute("OPTIMUM", String.valueOf(indicator));
      scaledQuestion.setAttribute("ANSWERCODING", String.valueOf(computeIndicator));
      writeLocalized(scaledQuestion, "REFUSEANSWER", refuse);
      // A null minLabel alone selects the per-step branch; maxLabel is only written together with
      // minLabel.
      if (minLabel != null) {
         writeLocalized(scaledQuestion, "MINTEXT", minLabel);      
         writeLocalized(scaledQuestion, "MAXTEXT", maxLabel);
      } else {
         // transposed nodes
         List l = new ArrayList();
         // In this branch steps must not be null: it maps each language to its list of step
         // labels.
         Set languages = steps.keySet();
         // Transposes language to label list into one map per step, from language to that step's
         // label, which is the shape writeLocalized takes.
         for (int i=0; i<length.intValue(); ++i) {
            Map map = new HashMap();  // Map<Language,String>
            for (Iterator iterator = languages.iterator(); iterator.hasNext();) {
               Language highLang = (Language)iterator.next();
               List lowLang = (List) steps.get(highLang);
               // A missing list, a list that is too short or a null entry all give an empty label;
               // e.g. a language with two labels on a five-step scale gets empty texts for steps 3
               // to 5.
               map.put(highLang, lowLang==null||i>=lowLang.size() ? "" : Stuff.nullToEmpty((String)lowLang.get(i)));
            }
            l.add(map);
         }
      
         // Each step becomes an ANSWER with a one-based PLACE and its per-language labels as
         // localized TEXT.
         for (int i = 0; i < length.intValue(); ++i) {
            Map map = (Map)l.get(i);
            XmlElement answer = new XmlElement();
            answer.name = "ANSWER";
            answer.setAttribute("PLACE", "" + (i + 1));
            writeLocalized(answer, "TEXT", map);
            scaledQuestion.addChild(answer);
         }
      }
      addElement(scaledQuestion);
   }

   /**
    * Writes a HEADING. Its text goes into the localized NAME rather than TEXT, so
    * addCommonAttributes receives null text, contraindication and notes.
    */
   @Override
   public final void writeCountedElement(Map text, Boolean tutor, int zoomImage, Map labelMetas) {
      XmlElement heading = new XmlElement();
      heading.name = "HEADING";
      writeMetas(heading, labelMetas);
      addCommonAttributes(heading, null, tutor, null, null, zoomImage, null, null);
      writeLocalized(heading, "NAME", text);
      addElement(heading);
   }

   /**
    * Writes an IMAGE holding one IMAGEDATA child per language key in files, each with that file's
    * content encoded as Base64 text; type becomes the NAME attribute.
    */
   @Override
   public final void writeNamedElement(String type, Integer absoluteWidth, Integer absoluteHeight, Map mimeTypes, Map files,
         int zoom, Map labelMetas) {
      // If either map is missing nothing is written at all, not even an empty IMAGE element.
      if (files == null || mimeTypes == null)
         return;
      XmlElement imageNode = new XmlElement();
      imageNode.name = "IMAGE";
      writeMetas(imageNode, labelMetas);
      imageNode.setAttribute("NAME", type);
      addCommonAttributes(imageNode, null, null, null, null, zoom, null, null);
      imageNode.setAttribute("WIDTH", absoluteWidth);
      imageNode.setAttribute("HEIGHT", absoluteHeight);
      for (Iterator it = files.keySet().iterator(); it.hasNext();) {
         Language lang = (Language)it.next();
         XmlElement imageDataNode = new XmlElement();
         imageDataNode.name = "IMAGEDATA";
         // The canonical entry has no LANG attribute; every other entry carries its two-letter
         // code.
         if (!lang.equals(Language.CANONICAL_LANGUAGE))
            imageDataNode.setAttribute("LANG", lang.getTwoLetterCode());
         // mimeTypes is looked up with each key of files, so both maps are expected to share their
         // language keys.
         imageDataNode.setAttribute("MIMETYPE", (Serializable)mimeTypes.get(lang));
         String absolutePath = ((File)files.get(lang)).getAbsolutePath();
         // The file at the absolute path is encoded by Base64.encodeFileUnchecked and stored as
         // the element's text content.
         imageDataNode.text = Base64.encodeFileUnchecked(absolutePath);
         imageNode.addChild(imageDataNode);
      }
      addElement(imageNode);
   }

   /**
    * Same structure as writeCountedElement, but produces an EXPLANATION element with localized
    * NAME.
    */
   @Override
   public final void writeCountedEntries(Map text, Boolean tutor, int zoomImage, Map labelMetas) {
      XmlElement explanation = new XmlElement();
      explanation.name = "EXPLANATION";
      writeMetas(explanation, labelMetas);
      addCommonAttributes(explanation, null, tutor, null, null, zoomImage, null, null);
      writeLocalized(explanation, "NAME", text);
      addElement(explanation);
   }

   /**
    * Writes a FREEQUESTION; it is the only writer that passes publicNotes, written as PUBLIC, and
    * lines becomes ROWS.
    */
   @Override
   public final void writeFlaggedElement(Map text, Boolean tutor, Boolean contraindication, Boolean publicNotes,
         Integer lines, Map noteLabel, Map note, int zoom, Map labelMetas, FieldImage fieldImage) {
      XmlElement freeQuestion = new XmlElement();
      freeQuestion.name = "FREEQUESTION";
      writeMetas(freeQuestion, labelMetas);
      addCommonAttributes(freeQuestion, text, tutor, contraindication, publicNotes, zoom, noteLabel, note);
      freeQuestion.setAttribute("ROWS", lines);
      addElement(freeQuestion);
   }

   /**
    * closes the current block and attaches it to its enclosing block
    */
   @Override
   public final void writeMap(Map labelMetas) {
      // With an empty stack the outermost block is being closed: nothing is attached,
      // currentElement becomes null, and that block stays reachable through rootElement.
      XmlElement parent = null;
      if (!elementStack.isEmpty())
         parent = (XmlElement)elementStack.pop();
      // labelMetas are only applied when the block has a parent, so metas passed when closing the
      // outermost block are not written.
      if (parent != null && currentElement != null) {
         writeMetas(currentElement, labelMetas);
         parent.addChild(currentElement);
      }
      currentElement = parent;
   }

   /**
    * Writes an INDICATOR. It goes into the indicators list instead of the current block, because
    * createRootElement attaches indicators directly to QUESTIONNAIRE.
    */
   @Override
   public final void writeStrings(Map indicatorName, String userId, String importance, int place,
         String questionIndices, String type) {
      XmlElement indicator = new XmlElement();
      indicator.name = "INDICATOR";
      writeLocalized(indicator, "NAME", indicatorName);
      // USERID is optional and only set when given.
      if (userId != null)
         indicator.setAttribute("USERID", userId);
      indicator.setAttribute("IMPORTANCE", importance);
      indicator.setAttribute("PLACE", Integer.valueOf(place));
      indicator.setAttribute("QUESTIONINDICES", questionIndices);
      indicator.setAttribute("TYPE", type);
      indicators.add(indicator);
   }

   /**
    * Opens a QUESTIONBLOCK and makes it the current element until the matching writeMap call. The
    * boolean and int arguments are written as text, e.g. blockNumber true gives RANDOMIZED "true",
    * and each SortKey in blockFilter, which must not be null, becomes a FILTERQUESTION child.
    */
   @Override
   public final void writeNamedFlags(String name, boolean blockNumber, boolean zwang, int blockZoom, List blockFilter,
         int blockTrigger, Map labelMetas) {
      XmlElement block = new XmlElement();
      block.name = "QUESTIONBLOCK";
      block.setAttribute("NAME", name != null ? name : "");
      block.setAttribute("RANDOMIZED", "" + blockNumber);
      block.setAttribute("TUTOR", "" + zwang);
      block.setAttribute("PLACE", "" + blockZoom);
      block.setAttribute("TARGETLAYER", "" + blockTrigger);
      writeMetas(block, labelMetas);
      for (Iterator filterit = blockFilter.iterator(); filterit.hasNext();) {
         SortKey filterQuestion = (SortKey)filterit.next();
         XmlElement filterQuestionNode = new XmlElement();
         filterQuestionNode.name = "FILTERQUESTION";
         // Each SortKey maps as rank to PLACE, position to QUESTION, minValue to FILTERTYPE and
         // maxValue to RELATION2NEXT, with its items as FILTERANSWER children.
         filterQuestionNode.setAttribute("PLACE", new Integer(filterQuestion.rank));
         filterQuestionNode.setAttribute("QUESTION", new Integer(filterQuestion.position));
         filterQuestionNode.setAttribute("FILTERTYPE", filterQuestion.minValue);
         filterQuestionNode.setAttribute("RELATION2NEXT", filterQuestion.maxValue);
         for (Iterator it = filterQuestion.items.iterator(); it.hasNext();) {
            XmlElement filterAnswerNode = new XmlElement();
            filterAnswerNode.name = "FILTERANSWER";
            filterAnswerNode.setAttribute("TEXT", (String)it.next());
            filterQuestionNode.addChild(filterAnswerNode);
         }
         block.addChild(filterQuestionNode);
      }
      // The first block opened is kept as rootElement; later blocks do not replace it.
      if (rootElement == null)
         rootElement = block;
      // Saving the current element lets writeMap restore it and attach this block to it. Example:
      // opening A then B pushes A; closing B attaches B to A and makes A current again.
      if (currentElement != null)
         elementStack.push(currentElement);
      currentElement = block;
   }

   /**
    * VERSION is fixed at 14, matching the default value declared in the DTD, and LANGUAGES uses
    * the codes computed in the constructor.
    */
   @Override
   protected final XmlElement createRootElement() {
      XmlElement questionnaire = new XmlElement();
      questionnaire.name = "QUESTIONNAIRE";
      questionnaire.setAttribute("NAME", name2);
      writeLocalized(questionnaire, "DESCRIPTION", description);
      if (about != null)
         questionnaire.setAttribute("ABOUT", about);
      questionnaire.setAttribute("VERSION", "14");
      if (includeLanguages)
         questionnaire.setAttribute("LANGUAGES", languages);
      // Extra attributes are set after the fixed ones.
      for(Iterator it=extraAttributes.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry)it.next();
         questionnaire.setAttribute((String)entry.getKey(), (Serializable)entry.getValue());
      }
      // Only indicators written before this call are included in the root element.
      for (Iterator it = indicators.iterator(); it.hasNext(); )
         questionnaire.addChild((XmlElement)it.next());
      return questionnaire;
   }

   /**
    * Sets the attributes shared by the item elements. Each nullable argument is skipped when null,
    * while PLACE is always written from zoom, e.g. zoom 4 gives PLACE "4".
    */
   private static void addCommonAttributes(XmlElement node, Map text, Boolean tutor, Boolean contraindication, Boolean publicNotes,
         int zoom, Map noteLabel, Map note) {
      if (text != null)
         writeLocalized(node, "TEXT", text);
      if (tutor != null)
         node.setAttribute("TUTOR", tutor);
      if (contraindication != null)
         node.setAttribute("ZWANG", contraindication);
      if (publicNotes != null)
         node.setAttribute("PUBLIC", publicNotes);
      node.setAttribute("PLACE", "" + zoom);
      if (noteLabel != null)
         writeLocalized(node, "NOTELABEL", noteLabel);
      if (note != null)
         writeLocalized(node, "NOTE", note);
   }
   
   /**
    * Returns an internal DTD subset for the QUESTIONNAIRE document. When the inherited name (the
    * constructor's footer) is set, QUESTIONNAIRE also allows an optional PQS child and the footer
    * is inserted unchanged before the closing bracket, so it must consist of DTD declarations.
    */
   @Override
   public final String getRootElementName() {
      StringBuilder dtd = new StringBuilder();
      dtd.append("<!DOCTYPE QUESTIONNAIRE [\n");
      dtd.append("  <!ELEMENT QUESTIONNAIRE (META*,INTLVAL?,QUESTIONBLOCK,INDICATOR*,PERMUTATION*");
      if (name!=null ) 
         dtd.append(",PQS?");
      dtd.append(")>\n");
      dtd.append("    <!ATTLIST QUESTIONNAIRE\n");
      dtd.append("              NAME CDATA #REQUIRED\n");
      dtd.append("              DESCRIPTION CDATA #IMPLIED\n");
      dtd.append("              ABOUT CDATA #IMPLIED\n");
      dtd.append("              LANGUAGES CDATA #IMPLIED\n");
      dtd.append("              VERSION CDATA \"14").append("\"\n");
      dtd.append("              WEIGHT_FACTOR CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT INTLVAL (LANGENTRY+)>\n");
      dtd.append("        <!ATTLIST INTLVAL KEY CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT LANGENTRY EMPTY>\n");
      dtd.append("        <!ATTLIST LANGENTRY\n");
      dtd.append("                  LANG CDATA #REQUIRED\n");
      dtd.append("                  VALUE CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT META (INTLVAL?)>\n");
      dtd.append("        <!ATTLIST META\n");
      dtd.append("                  KEY CDATA #REQUIRED\n");
      dtd.append("                  VALUE CDATA #REQUIRED>\n"); 
      dtd.append("      <!ELEMENT INDICATOR (INTLVAL?)>\n");
      dtd.append("        <!ATTLIST INDICATOR\n");
      dtd.append("                  NAME CDATA #REQUIRED\n");
      dtd.append("                  USERID CDATA #IMPLIED\n");
      dtd.append("                  QUESTIONINDICES CDATA #REQUIRED\n");
      dtd.append("                  IMPORTANCE CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  TYPE CDATA #REQUIRED>\n");
      // QUESTIONBLOCK may contain nested QUESTIONBLOCKs, matching the nesting that writeNamedFlags
      // and writeMap build.
      dtd.append("      <!ELEMENT QUESTIONBLOCK (META*,FILTERQUESTION*,(");
      dtd.append("MCQUESTION|SCALEDQUESTION|NUMBERQUESTION|FREEQUESTION|HEADING|EXPLANATION|QUESTIONBLOCK|IMAGE");
      dtd.append(")*)>\n");
      dtd.append("        <!ATTLIST QUESTIONBLOCK\n");
      dtd.append("                  NAME CDATA #REQUIRED\n");
      dtd.append("                  RANDOMIZED CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #IMPLIED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  TARGETLAYER CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT FILTERQUESTION (FILTERANSWER*)>\n");
      dtd.append("        <!ATTLIST FILTERQUESTION\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  QUESTION CDATA #REQUIRED\n");
      dtd.append("                  FILTERTYPE CDATA #REQUIRED\n");
      dtd.append("                  RELATION2NEXT CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT FILTERANSWER EMPTY>\n"); 
      dtd.append("        <!ATTLIST FILTERANSWER TEXT CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT EXPLANATION (META*,INTLVAL*)>\n");
      dtd.append("        <!ATTLIST EXPLANATION\n");
      dtd.append("                  NAME CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT HEADING (META*,INTLVAL?)>\n");
      dtd.append("        <!ATTLIST HEADING\n");      
      dtd.append("                  NAME CDATA #REQUIRED\n");     
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT MCQUESTION (META*,INTLVAL*,ANSWER*)>\n");
      dtd.append("        <!ATTLIST MCQUESTION\n");   
      dtd.append("                  TEXT CDATA #REQUIRED\n");
      dtd.append("                  ZWANG CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  WEIGHT CDATA #IMPLIED\n");
      dtd.append("                  REFUSEANSWER CDATA #IMPLIED\n");
      dtd.append("                  OTHERANSWER CDATA #IMPLIED\n");
      dtd.append("                  NOTELABEL CDATA #IMPLIED\n");
      dtd.append("                  NOTE CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT ANSWER (META*,INTLVAL?)>\n");
      dtd.append("        <!ATTLIST ANSWER\n");      
      dtd.append("                  TEXT CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  WEIGHT CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT FREEQUESTION (META*,INTLVAL*,IMAGEDATA*)>\n");
      dtd.append("        <!ATTLIST FREEQUESTION\n"); 
      dtd.append("                  TEXT CDATA #REQUIRED\n");
      dtd.append("                  PUBLIC CDATA #REQUIRED\n");
      dtd.append("                  ZWANG CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  ROWS CDATA #IMPLIED\n");
      dtd.append("                  NOTELABEL CDATA #IMPLIED\n");
      dtd.append("                  NOTE CDATA #IMPLIED\n");
      dtd.append("                  FIELD_IMAGE_WIDTH CDATA #IMPLIED\n");
      dtd.append("                  FIELD_IMAGE_HEIGHT CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT NUMBERQUESTION (META*,INTLVAL*)>\n");
      dtd.append("        <!ATTLIST NUMBERQUESTION\n");
      dtd.append("                  TEXT CDATA #REQUIRED\n");
      dtd.append("                  ZWANG CDATA #REQUIRED\n");   
      dtd.append("                  TUTOR CDATA #REQUIRED\n");
      dtd.append("                  MIN CDATA #REQUIRED\n");   
      dtd.append("                  MAX CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  NOTELABEL CDATA #IMPLIED\n");
      dtd.append("                  NOTE CDATA #IMPLIED\n");
      dtd.append("                  REFUSEANSWER CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT SCALEDQUESTION (META*,INTLVAL*,ANSWER*)>\n");
      dtd.append("        <!ATTLIST SCALEDQUESTION\n");
      dtd.append("                  TEXT CDATA #REQUIRED\n");
      dtd.append("                  ZWANG CDATA #REQUIRED\n");
      dtd.append("                  TUTOR CDATA #REQUIRED\n");
      dtd.append("                  MINTEXT CDATA #IMPLIED\n");
      dtd.append("                  MAXTEXT CDATA #IMPLIED\n");
      dtd.append("                  OPTIMUM CDATA #REQUIRED\n");
      dtd.append("                  ANSWERCODING CDATA #IMPLIED\n");
      dtd.append("                  STEPS CDATA #REQUIRED\n");
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  WEIGHT CDATA #IMPLIED\n");
      dtd.append("                  REFUSEANSWER CDATA #IMPLIED\n");
      dtd.append("                  NOTELABEL CDATA #IMPLIED\n");
      dtd.append("                  NOTE CDATA #IMPLIED>\n");
      dtd.append("      <!ELEMENT IMAGE (META*,IMAGEDATA+)>\n");
      dtd.append("        <!ATTLIST IMAGE\n");
      dtd.append("                  NAME CDATA #REQUIRED\n"); 
      dtd.append("                  PLACE CDATA #REQUIRED\n");
      dtd.append("                  WIDTH CDATA #REQUIRED\n");
      dtd.append("                  HEIGHT CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT IMAGEDATA (#PCDATA)>\n");
      dtd.append("        <!ATTLIST IMAGEDATA\n");
      dtd.append("                  MIMETYPE CDATA #REQUIRED\n");
      dtd.append("                  LANG CDATA #IMPLIED>\n");    
      dtd.append("      <!ELEMENT PERMUTATION (EXTERNALIDREF*)>\n");
      dtd.append("        <!ATTLIST PERMUTATION NAME CDATA #REQUIRED>\n");
      dtd.append("      <!ELEMENT EXTERNALIDREF EMPTY>\n");
      dtd.append("        <!ATTLIST EXTERNALIDREF\n");
      dtd.append("                  ID CDATA #REQUIRED\n");
      dtd.append("                  NO CDATA #REQUIRED\n");
      dtd.append("                  ANSWERS CDATA #REQUIRED>\n");
      // The footer text sits inside the internal subset, after all the fixed declarations.
      if ( name != null )
         dtd.append(name);       
      dtd.append("]>\n");
      return dtd.toString();
   }
   
}
