/*
 * Runs a SAX parse of the eVV XML file at filePath as a background task and reports progress at
 * the start. Parse and I/O failures are logged and turned into AppException messages. The other
 * package fields are not read in this class.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Imports an eVV XML file through EvvXmlImportHandler, which gets this task and its fields.
 */
public class EvvXmlImporter extends BackgroundTask
{
  static final Logger logger = Logger.getLogger(EvvXmlImporter.class);
  String filePath;
  Subject importTarget;
  ArrayList pendingItems;
  boolean ignoreDuplicates;
  Evaluation degreeStore;
  StringBuffer textBuffer;
  int lineCount;
  GlobalEvaluation progressSink;

  @Override
  @SneakyThrows
  public void execute()
  {
    // Reports progress 5 before parsing starts; textBuffer is replaced with an empty buffer on
    // every run.
    fireProgress(5, "Importieren", "Aus eVV importieren");

    this.textBuffer = new StringBuffer();
    EvvXmlImportHandler saxhandler = new EvvXmlImportHandler(this);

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
    } catch(SAXException sae) {
      logger.error("SaxEx", sae);
      // Also logs the exception embedded in the SAXException, if there is one, such as a failure
      // raised inside the handler.
      logger.error("Inner", sae.getException());
      throw new AppException("Fehler beim Einlesen der eVV-Datei.");
    } catch(IOException ioex) {
      logger.error("ioex", ioex);
      throw new AppException("Fehler beim Öfnnen einer Datei.");
    }

    logger.debug("EVVImport fertig.");
  }

  @Override
  public String getName()
  {
    return "Eine eVV-XML-Datei einlesen";
  }

  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }
}
