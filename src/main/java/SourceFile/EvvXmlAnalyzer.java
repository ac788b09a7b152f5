/*
 * Scans an eVV XML file without importing it and collects its heading structure through
 * EvvXmlHandler. The handler fills three fields: headings with keys such as "2-3", headingLines
 * with indented heading text, and headingCounts with the number of veranstaltung elements under
 * each key. Parser, XML and file errors are logged and rethrown as AppException with a German
 * message.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class EvvXmlAnalyzer extends BackgroundTask
{
  private static final Logger logger = Logger.getLogger(EvvXmlAnalyzer.class);
  String filePath;
  ArrayList headings = new ArrayList();

  ArrayList headingLines = new ArrayList();
  HashMap headingCounts = new HashMap();

  @Override
  @SneakyThrows
  public void execute()
  {
    // Cleared first because the handler only appends and counts, so a second run would otherwise
    // add to the previous results.
    this.headings.clear();
    this.headingLines.clear();
    this.headingCounts.clear();
    EvvXmlHandler saxhandler = new EvvXmlHandler(this);

    SAXParserFactory parserFactory;
    (parserFactory = SAXParserFactory.newInstance()).setValidating(false);
    try
    {
      // external entities are not resolved
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parserFactory.newSAXParser().parse(new File(this.filePath), saxhandler);
    }
    catch(ParserConfigurationException pce) {
      logger.fatal("pce", pce);
      throw new AppException("Interner Fehler: Parser fehlkonfiguriert.");
    }
    catch(SAXException sae) {
      logger.error("SaxEx", sae);
      throw new AppException("Fehlerhaftes XML: " + sae.getMessage());
    }
    catch(IOException ioex)
    {
      logger.error("ioex", ioex);
      throw new AppException("Fehler beim Öffnen einer Datei: " + ioex.getMessage());
    }
  }

  @Override
  public String getName() {
    return "Eine eVV-XML-Datei analysieren";
  }

  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
}
