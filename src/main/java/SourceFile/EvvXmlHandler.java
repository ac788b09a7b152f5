/*
 * Receives SAX events for EvvXmlAnalyzer and writes its findings into that analyzer's fields. An
 * element named ueberschrift plus a level suffix opens a heading, and its level is counted per
 * level in this handler's own map. The heading text is collected until the closing tag, where it
 * becomes a key and an indented line.
 */
package SourceFile;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class EvvXmlHandler extends DefaultHandler
{
  /**
   * 0 while inside a heading element and -1 otherwise; characters collects text only at 0.
   */
  private int sectionLevel = -1;

  private String text;

  private String headingLevel;

  private String currentKey;

  private HashMap headingCounts = new HashMap();
  private EvvXmlAnalyzer analyzer;

  EvvXmlHandler(EvvXmlAnalyzer analyzer)
  {
    this.analyzer = analyzer;
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    this.text = "";

    if((qName != null) && (qName.startsWith("ueberschrift")) && (!qName.equals("ueberschrift")))
    {
      // the level follows the "ueberschrift" prefix
      this.headingLevel = qName.substring(12);

      incrementCount(this.headingCounts, this.headingLevel);

      this.sectionLevel = 0;
    }
  }

  private static void incrementCount(HashMap headingCounts, String headingLevel)
  {
    Integer val_ = (Integer)headingCounts.get(headingLevel);
    int temp;
    if(val_ == null)
      temp = 1;
    else {
      temp = val_.intValue() + 1;
    }
    headingCounts.put(headingLevel, Integer.valueOf(temp));
  }

  @Override
  public final void endElement(String uri, String localName, String qName)
  {
    if((qName != null) && (qName.startsWith("ueberschrift")) && (this.sectionLevel == 0))
    {
      // The count is kept per level, so the third level-2 heading gets the key "2-3".
      this.currentKey = (this.headingLevel + "-" + this.headingCounts.get(this.headingLevel));

      this.analyzer.headings.add(this.currentKey);

      StringBuffer sb = new StringBuffer();
      int l;
      try
      {
        l = Integer.parseInt(this.headingLevel);
      } catch (NumberFormatException nfe) {
        l = 0;
      }
      // Five spaces for each level above 1, e.g. level 3 gets ten; a non-numeric level gets none.
      while(l > 1) {
        l--;
        sb.append("     ");
      }
      sb.append(this.text);
      sb.append("\n");

      this.analyzer.headingLines.add(sb.toString());

      this.sectionLevel = -1;
    }
    else if("veranstaltung".equals(qName))
    {
      // Counted under the most recent heading key; before any heading that key is null, which
      // HashMap accepts.
      incrementCount(this.analyzer.headingCounts, this.currentKey);
    }
  }

  @Override
  public final void characters(char[] ch, int start, int length)
  {
    if(this.sectionLevel != -1)
    {
      String temp = new String(ch, start, length);
      this.text += temp;
    }
  }
}
