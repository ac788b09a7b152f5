/*
 * Turns the questionnaire settings object held in the questionnaire field into an XmlElement tree
 * and supplies matching DTD text. A caller first passes the source to setQuestionnaire, then calls
 * buildXml. buildXml writes a PQS root that carries scalar settings as attributes and has one
 * child per section. Localized texts go through addLocalizedTexts, either directly or wrapped by
 * addTextSection in a keyed PQSQUESTIONNAIRETEXT element, and logo files are embedded as Base64
 * text. writeDtd appends declarations whose content model lists the same children in the order
 * buildXml emits them.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Erzeugt {@link XmlElement}-Bäume aus einem {@link ListItem2}
 */
public class PqsExporter {
  /**
   * Used only to report a logo file that could not be read and encoded.
   */
  private final static Logger logger = Logger.getLogger(PqsExporter.class);

  /**
   * Must be set through setQuestionnaire before buildXml runs; while it is null, the first getter
   * call in buildXml throws a NullPointerException.
   */
  private ListItem2 questionnaire;

  // Je Sprache ein PQSINTLVAL-Kind mit dem übersetzten Text anhängen
  private static void addLocalizedTexts(XmlElement parent, HashMap map, List languages) {
    // Adds one child per entry of languages, in list order, so an empty list leaves the parent
    // without children. A language absent from the map gets null text, because HashMap.get returns
    // null. The raw types mean a non-Language entry fails with a ClassCastException at the cast.
    for (final Object language1 : languages) {
      final Language language = (Language) language1;
      final XmlElement counter = new XmlElement();
      counter.name = "PQSINTLVAL";
      // The two-letter code is the only link from a text back to its language in the output.
      counter.setAttribute("LANG", (Serializable) language.getTwoLetterCode());
      counter.text = (String) map.get(language);
      parent.addChild(counter);
    }
  }

  /**
   * The children are added in the order that writeDtd's PQS content model requires, so reordering
   * or adding sections here means changing the DTD string too. Apart from PQSFONTSIZES, every
   * attribute value is passed as a String.
   */
  public final XmlElement buildXml() {
    final XmlElement xmlElement = new XmlElement();
    xmlElement.name = "PQS";
    // Allgemeine Einstellungen
    xmlElement.setAttribute("VERSION", (Serializable) "3");
    xmlElement.setAttribute("NAME", (Serializable) questionnaire.getName13());
    xmlElement.setAttribute("TYPE", (Serializable) questionnaire.getSettingType().getDbId());
    xmlElement.setAttribute("LANGUAGES", (Serializable) Language.twoLetterCodesString(questionnaire.getLanguages()));
    xmlElement.setAttribute("PRINTBORDERS", (Serializable) String.valueOf(questionnaire.isHidden()));
    xmlElement.setAttribute("DASHOTHERANSWERS", (Serializable) String.valueOf(questionnaire.isLocked()));
    xmlElement.setAttribute("QUESTIONALIGNMENT", (Serializable) questionnaire.getFormat().getDbId());
    xmlElement.setAttribute("COLUMNDIVIDERPOSITION", (Serializable) String.valueOf(questionnaire.getColumnRatio()));
    // Logo
    {
      final XmlElement xmlElement2 = new XmlElement();
      xmlElement2.name = "PQSLOGO";
      xmlElement2.setAttribute("LOGOPERLANGUAGE", (Serializable) String.valueOf(questionnaire.isMultiLanguage()));
      {
        // With multi-language on, every questionnaire language is tried; otherwise only the
        // default language is. For example, languages de and en with multi-language off yield at
        // most one PQSLOGODATA, for the default language.
        List languages;
        if (questionnaire.isMultiLanguage())
          languages = new ArrayList(questionnaire.getLanguages());
        else
          languages = Collections.singletonList(Language.getDefaultLanguage());
        for (final Object language1 : languages) {
          final Language language = (Language) language1;
          final LogoData logoData = questionnaire.getFile(language);
          // A language without a logo is skipped, so PQSLOGO can end up empty, which the DTD
          // allows through PQSLOGODATA*.
          if (logoData == null) continue;
          final XmlElement counter = new XmlElement();
          counter.name = "PQSLOGODATA";
          counter.setAttribute("LANG", (Serializable) language.getTwoLetterCode());
          counter.setAttribute("MIMETYPE", (Serializable) logoData.mimeType);
          counter.setAttribute("SIZE", (Serializable) logoData.size);
          // addChild sits after the encoding inside the try, so on an IOException that language's
          // element is dropped, the error is logged and the export continues with the next
          // language.
          try {
            counter.text = Base64.encodeFile(logoData.getFile().getAbsolutePath());
            xmlElement2.addChild(counter);
          } catch (final IOException e) {
            logger.error("Could not write logodata for " + language.getTwoLetterCode(), e);
          }
        }
      }
      xmlElement.addChild(xmlElement2);
    }
    {
      final XmlElement xmlElement5 = new XmlElement();
      xmlElement5.name = "PQSINTRO";
      xmlElement5.setAttribute("FONTSIZE", (Serializable) String.valueOf(questionnaire.getPageCount()));
      addLocalizedTexts(xmlElement5, questionnaire.getQuestionTexts(), questionnaire.getLanguages());
      xmlElement.addChild(xmlElement5);
    }
    {
      final XmlElement xmlElement6 = new XmlElement();
      xmlElement6.name = "PQSHEADING";
      xmlElement6.setAttribute("FONTSIZE", (Serializable) String.valueOf(questionnaire.getTimeLimit()));
      xmlElement6.setAttribute("ALIGNMENT", (Serializable) questionnaire.getKind().getDbId());
      addLocalizedTexts(xmlElement6, questionnaire.getInstructionMap(), questionnaire.getLanguages());
      xmlElement.addChild(xmlElement6);
    }
    {
      final XmlElement xmlElement7 = new XmlElement();
      xmlElement7.name = "PQSHEADER";
      addLocalizedTexts(xmlElement7, questionnaire.getNotesMap(), questionnaire.getLanguages());
      xmlElement.addChild(xmlElement7);
    }
    {
      final XmlElement xmlElement8 = new XmlElement();
      xmlElement8.name = "PQSFOOTER";
      addLocalizedTexts(xmlElement8, questionnaire.getNotesLabelMap(), questionnaire.getLanguages());
      xmlElement.addChild(xmlElement8);
    }
    {
      final XmlElement xmlElement9 = new XmlElement();
      xmlElement9.name = "PQSFONTSIZES";
      // These seven values are boxed Integers, unlike the String values used for the other
      // attributes.
      xmlElement9.setAttribute("HEADERFOOTER", Integer.valueOf(questionnaire.getWeightMode()));
      xmlElement9.setAttribute("CATHEADING", Integer.valueOf(questionnaire.getRows()));
      xmlElement9.setAttribute("SUBHEADING", Integer.valueOf(questionnaire.getMinimum()));
      xmlElement9.setAttribute("SCALEHEAD", Integer.valueOf(questionnaire.getMaximum()));
      xmlElement9.setAttribute("EXPLANATION", Integer.valueOf(questionnaire.getOptimum()));
      xmlElement9.setAttribute("NORMAL", Integer.valueOf(questionnaire.getSteps()));
      xmlElement9.setAttribute("NUMBERPATTERN", Integer.valueOf(questionnaire.getPriority()));
      xmlElement.addChild(xmlElement9);
    }
    // Fetched once and reused for the eleven keyed text sections below.
    final List languages = questionnaire.getLanguages();
    // Each call appends one PQSQUESTIONNAIRETEXT, so the KEY elements appear in the order of these
    // calls; the DTD accepts any number of them through PQSQUESTIONNAIRETEXT*.
    addTextSection(xmlElement, "MULTIPLESELECTPOSSIBLETEXT", questionnaire.getLowLabelMap(), languages);
    addTextSection(xmlElement, "NUMBERQUESTIONTEXT", questionnaire.getHighLabelMap(), languages);
    addTextSection(xmlElement, "NUMBERQUESTIONROWLABELS", questionnaire.getExtraLabelMap(), languages);
    addTextSection(xmlElement, "NUMBERRECOQUESTIONTEXTWOFORMAT", questionnaire.getOtherTextMap(), languages);
    addTextSection(xmlElement, "NUMBERRECOQUESTIONTEXTWFORMAT", questionnaire.getHintMap(), languages);
    addTextSection(xmlElement, "FREETEXTANSWERSPUBLICTEXT", questionnaire.getCaptionMap(), languages);
    addTextSection(xmlElement, "PAGECOUNTTEXT", questionnaire.getTooltipMap(), languages);
    addTextSection(xmlElement, "CHOOSELECTURERTEXT", questionnaire.getPrefixMap(), languages);
    addTextSection(xmlElement, "CHOOSETUTORTEXT", questionnaire.getSuffixMap(), languages);
    addTextSection(xmlElement, "TUTORTEXT", questionnaire.getHelpTextMap(), languages);
    addTextSection(xmlElement, "FREETEXTMARKSINSTRUCTIONTEXT", questionnaire.getErrorTextMap(), languages);
    {
      final XmlElement xmlElement16 = new XmlElement();
      xmlElement16.name = "PQSEXTRO";
      xmlElement16.setAttribute("FONTSIZE", (Serializable) String.valueOf(questionnaire.getSortKey()));
      addLocalizedTexts(xmlElement16, questionnaire.getSummaryMap(), questionnaire.getLanguages());
      xmlElement.addChild(xmlElement16);
    }
    return xmlElement;
  }

  /**
   * Wraps one localized text map in an element whose KEY attribute names the text, then attaches
   * it to parent.
   */
  private static void addTextSection(XmlElement parent, @NonNls String key, HashMap map, List languages) {
    final XmlElement xmlElement = new XmlElement();
    xmlElement.name = "PQSQUESTIONNAIRETEXT";
    xmlElement.setAttribute("KEY", (Serializable) key);
    addLocalizedTexts(xmlElement, map, languages);
    parent.addChild(xmlElement);
  }

  /**
   * Appends only element and attribute declarations, with no DOCTYPE wrapper, to the given
   * builder, which the caller owns. It must stay in step with the element and attribute names
   * buildXml produces.
   */
  public static void writeDtd(@NonNls StringBuilder clientOutputStream) {
    clientOutputStream.append("  <!ELEMENT PQS (PQSLOGO,PQSINTRO,PQSHEADING,PQSHEADER,PQSFOOTER,PQSFONTSIZES,PQSQUESTIONNAIRETEXT*,PQSEXTRO)>\n");
    // Declares "3" as the default VERSION, the same value buildXml writes.
    clientOutputStream.append("    <!ATTLIST PQS VERSION CDATA \"3").append("\">\n");
    clientOutputStream.append("    <!ATTLIST PQS \n");
    clientOutputStream.append("              NAME                  CDATA #REQUIRED\n");
    clientOutputStream.append("              TYPE                  CDATA #REQUIRED\n");
    clientOutputStream.append("              LANGUAGES             CDATA #REQUIRED\n");
    clientOutputStream.append("              PRINTBORDERS          CDATA #REQUIRED\n");
    clientOutputStream.append("              DASHOTHERANSWERS      CDATA #REQUIRED\n");
    clientOutputStream.append("              QUESTIONALIGNMENT     CDATA #REQUIRED\n");
    clientOutputStream.append("              COLUMNDIVIDERPOSITION CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSINTLVAL (#PCDATA)>\n");
    clientOutputStream.append("    <!ATTLIST PQSINTLVAL LANG CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSLOGO (PQSLOGODATA*)>\n");
    clientOutputStream.append("    <!ATTLIST PQSLOGO LOGOPERLANGUAGE CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSLOGODATA (#PCDATA)>\n");
    clientOutputStream.append("    <!ATTLIST PQSLOGODATA\n");
    clientOutputStream.append("              LANG     CDATA #REQUIRED\n");
    clientOutputStream.append("              MIMETYPE CDATA #REQUIRED\n");
    clientOutputStream.append("              SIZE     CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSINTRO (PQSINTLVAL+)>\n");
    clientOutputStream.append("    <!ATTLIST PQSINTRO FONTSIZE CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSHEADING (PQSINTLVAL+)>\n");
    clientOutputStream.append("    <!ATTLIST PQSHEADING\n");
    clientOutputStream.append("              FONTSIZE  CDATA #REQUIRED\n");
    clientOutputStream.append("              ALIGNMENT CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSHEADER (PQSINTLVAL+)>\n");
    clientOutputStream.append("  <!ELEMENT PQSFOOTER (PQSINTLVAL+)>\n");
    clientOutputStream.append("  <!ELEMENT PQSFONTSIZES EMPTY>\n");
    clientOutputStream.append("    <!ATTLIST PQSFONTSIZES\n");
    clientOutputStream.append("              HEADERFOOTER  CDATA #REQUIRED\n");
    clientOutputStream.append("              CATHEADING    CDATA #REQUIRED\n");
    clientOutputStream.append("              SUBHEADING    CDATA #REQUIRED\n");
    clientOutputStream.append("              SCALEHEAD     CDATA #REQUIRED\n");
    clientOutputStream.append("              EXPLANATION   CDATA #REQUIRED\n");
    clientOutputStream.append("              NORMAL        CDATA #REQUIRED\n");
    clientOutputStream.append("              NUMBERPATTERN CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSQUESTIONNAIRETEXT (PQSINTLVAL+)>\n");
    clientOutputStream.append("    <!ATTLIST PQSQUESTIONNAIRETEXT KEY CDATA #REQUIRED>\n");
    clientOutputStream.append("  <!ELEMENT PQSEXTRO (PQSINTLVAL+)>\n");
    clientOutputStream.append("    <!ATTLIST PQSEXTRO FONTSIZE CDATA #REQUIRED>\n");
  }

  public final void setQuestionnaire(ListItem2 questionnaire) {
    this.questionnaire = questionnaire;
  }
}
