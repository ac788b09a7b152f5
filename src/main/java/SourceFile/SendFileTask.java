package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Dieser Task packt eine Menge von Dateien in eine Zip-Datei und lädt diese hoch.
 *
 */
public class SendFileTask extends BackgroundTask {

  private final static Logger LOG = Logger.getLogger(SendFileTask.class);
  private String baseName;
  private List files;
  private File outputDir;
  private String recipient;
  private String subject;
  private String sender;
  private HashMap extraFields;



  /**
   * Legt die zu packenden Dateien und die Angaben für den Versand fest.
   * 
   * @param baseName der Basisname der Zip-Datei
   * @param files Die Liste der Dateien, die gezipped werden sollen.
   * @param outputDir das Ausgangsverzeichnis
   * @param sender der Absender
   * @param recipient die Empfangsadresse
   * @param subject der Betreff
   * @param extraFields weitere Datenfelder, abwechselnd Schlüssel und Wert
   */
  public final void configure(String baseName, List files, File outputDir,  String sender,String recipient, String subject, List extraFields) {
    this.baseName  = baseName;
    this.files     = files;
    this.outputDir = outputDir;
    this.recipient = recipient;
    this.subject   = subject;
    this.sender    = sender;
    // extraFields must not be null. An empty list leaves the previous map untouched, which is null
    // on first use. Entries alternate key and value, so the size must be even.
    if (!extraFields.isEmpty()) {
      if (extraFields.size() % 2 != 0) {
        throw new IllegalArgumentException("Some key has no value.");
      }
      this.extraFields = new HashMap(2 + extraFields.size() / 2);
      for (int i = 0; i < extraFields.size(); i+=2) {
        String key = (String) extraFields.get(i);
        String value = (String) extraFields.get(i + 1);
        // A repeated key keeps only its last value.
        this.extraFields.put(key, value);
      }
    }
  }
  
  
  @Override
  public void execute() {
    File zipped = null;       // Die gezippte Datei
    try{
      try {
        // File.createTempFile requires baseName to have at least three characters.
        zipped = File.createTempFile(baseName, "zip");
      } catch (IOException ioe) {
        throw new CatalogException(ioe);
      }
      // Progress runs from 1 to 50 while zipping and from 51 to 99 while uploading.
      Stuff.zipFiles(zipped, (File[])files.toArray(new File[files.size()]), 
          outputDir, this, 1, 50);
      // Releases the list once zipping is done, so a new configure is needed before another run.
      files = null;
      // höchstens 40 MB
      if (zipped.length() > 41943040L) {
        throw new CatalogException(Messages.getDefaultMessage("reco.sendfile.err.file.to.big"));
      }
      String link = Stuff.uploadFile(zipped, baseName + ".zip", this, 51, 99, 
          sender, recipient, subject, extraFields);
      DialogUtils.openDialog(Messages.getDefaultMessage("reco.sendfile.ti.answer"), 
          link, true, (Frame) null);
    }
    catch(Throwable t){
      // Rethrows any Throwable unchanged, checked ones included, without wrapping it.
      throw rethrow(t);
    }
    finally {
      if (zipped != null && !zipped.delete()) {
        LOG.error("Could not delete temp file " + zipped);
      }
    }
  }

  
  @Override
  public String getName() {
    return Messages.getDefaultMessage("reco.sendfiles.ti");
  }

  
  @Override
  public boolean cancelable() {
    return true;
  }

  
  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }

  /**
   * The unchecked cast to T lets a checked throwable pass the compiler. The method never returns;
   * its return type only lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
   {
   
   throw (T)t;
   }
  

}
