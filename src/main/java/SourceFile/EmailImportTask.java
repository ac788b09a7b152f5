package SourceFile;

import de.talvano.common.Stuff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Vorbereiten des Imports von E-Mail-Adressen.
 */
public class EmailImportTask extends BackgroundTask {

  private static final Logger log = Logger.getLogger(EmailImportTask.class);
  
  
  /**
   * In dieser Datei befinden sich die E-Mail-Adressen.
   */
  private File file;
  /**
   * Diese E-Mail-Adressen wurden aus dem Dateiinhalt bei execute() ausgelesen.
   */
  public String[] emailAddresses;
  /**
   * Diese Zeilen enthielten ungültige Adressen und wurden ignoriert.
   */
  public Vector errors;
    
  /**
   * EInstellungen für das Einlesen der Datei.
   */
  public Encoding settings = Encoding.getDefault();


  /**
   * Import-Datei übergeben.
   * 
   * @param file Datei mit den E-Mail-Adressen
   */
  public EmailImportTask(File file) {
    super();
    this.file = file;
  } // EmailImportTask(File)


  /** 
   * Baut die E-Mail-Vektoren auf.
   */
  @Override
  public void execute() {
    // A missing path or a directory is rejected before any reading starts.
    if ((file == null) || !file.isFile()) {
      throw new CatalogException("Datei nicht lesbar.");
    } //if

    errors = new Vector();

    BufferedReader myIn = null;
    // File length in bytes is the progress denominator. An empty file never enters the loop, so
    // nothing is divided by zero.
    long size = file.length();
    // One-based line number used in the error entries.
    int counter = 1;
    int position = 0;
    Vector addresses;
    try {
      myIn = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                                                      settings.charset));
      addresses = new Vector();
      // Einlesen
      String line = myIn.readLine();

      fireProgress(0, "E-Mail-Adressen importieren", "Datei einlesen");
      // Reading stops at the 11th invalid line. The check after the loop then aborts the whole
      // import.
      while (line != null && errors.size() <= 10) {
        checkCanceled("Import abgebrochen");
        int len = line.length();
        // Counts characters without line terminators against the byte length, so progress is
        // approximate and stays within 0 to 98.
        position += len;
        // Blank or whitespace-only lines are skipped and not counted as errors.
        line = line.trim();
        if (Stuff.isValidEmail(line)) {
          addresses.add(line);
          log.debug("Valid address: " + line);
        } else if (line.length() != 0) {
          // Zeile enthält ungültige Adresse
          StringBuffer sbuff = new StringBuffer();
          sbuff.append(counter).append(": ");
          // Long lines are shown as their first 20 characters plus "...". A 30-character line
          // appears as 23 characters.
          if (line.length() > 23) {
            sbuff.append(line.substring(0, 20))
                 .append("...");
          } else {
            sbuff.append(line);
          } // if else
          errors.add(sbuff.toString());
        } // if else
        // size is long, so the product is computed in long and cannot overflow int.
        fireProgress((int)(position * 98 / size), "E-Mail-Adressen importieren",
                     "Datei einlesen");
        line = myIn.readLine();
        counter++;
      } // while
      myIn.close();
      

      // More than 10 invalid lines is treated as a wrong file format, and all collected lines are
      // listed. Up to 10 invalid lines stay in errors for the caller.
      if (errors.size() > 10) {
        // Fehlerdetails zusammenbauen
        StringBuffer parseErrors = new StringBuffer();
        parseErrors.append("Vermutlich falsches Dateiformat.\n\n");
        parseErrors.append("Ungültige Zeilen:");
        for (int i = 0; i < errors.size(); i++) {
          String text = (String)errors.elementAt(i);
          parseErrors.append('\n').append(text);
        } // for
        throw new DetailedException2("Zu viele ungültige Zeilen gelesen.", 
                                 parseErrors.toString());
      }//if
    } catch (IOException ex) {
      throw new CatalogException("Fehler beim Lesen der E-Mail-Adressen.");
    } finally {
      if (myIn != null) {
        try {
          myIn.close();
        } catch (IOException ex) {
          log.debug("Closing import file failed", ex);
        } // try/catch
      } // if
    } // try/catch
    
    fireProgress(99, "E-Mail-Adressen importieren", "Datei einlesen");

    emailAddresses = new String[addresses.size()];
    for (int i = 0; i < emailAddresses.length; i++) {
      emailAddresses[i] = (String)addresses.elementAt(i);
    } // for
    
    fireProgress(100, "E-Mail-Adressen importieren", "Datei einlesen");
  } // execute()


  /**
   * @return Kurzname des Jobs für die Anzeige
   */
  @Override
  public String getName() {
    return "E-Mail-Adressen importieren";
  } // getName()


  /** 
   * @return Dialog anzeigen
   */
  @Override
  public int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  } // progressDialogLevel()

  /** 
   * @return Abbrechen einleiten
   */
  @Override
  public boolean cancelable() {
    return true;
  } // cancelable()

  
  /**
   * Liefert nur die gültigen E-Mails.
   * 
   * @return gültige E-Mail-Adressen
   */
  public final Vector getValidEmails() {
    Vector result = new Vector();
    // Only valid after execute() has completed. Before that emailAddresses is null.
    for (int i = 0; i < emailAddresses.length; i++) {
      result.add(emailAddresses[i]);
    } // for
    return result;
  } // getValidEmails()

} // EmailImportTask
