/*
 * Runs as the finished listener that RawDataExportDialog registers on its export settings and
 * shows German HTML notices once an export is done. It reads the owner's exportSettings, so it
 * sees the flags the export left there. When unicodeCompatible is false, it shows a dialog saying
 * that special characters may have been stored wrongly, and it lists locale variables to set. A
 * second notice, about removed text delimiters, depends on a local counter being nonzero and takes
 * the delimiter from the user.text_delim preference.
 */
package SourceFile;

final class ExportFinishedListener implements Executable
{
  private RawDataExportDialog owner;

  ExportFinishedListener(RawDataExportDialog rawDataExportDialog)
  {
    this.owner = rawDataExportDialog;
  }

  @Override
  public final void execute()
  {
    int setQuoteChars = 0;
    if (setQuoteChars != 0)
    {
      StringBuilder message = new StringBuilder("In ");
      message.append(setQuoteChars);
      message.append(" Fällen wurde ein Texttrennzeichen (konkret: ");
      message.append(AppPreferences.getProperty("user.text_delim"));
      message
          .append(") gelöscht, um den fehlerfreien Export zu ermöglichen. Dies tritt z.B. auf, wenn in Freitextkommentaren oder in Personennamen");
      message.append(" Texttrennzeichen enthalten waren.");
      UiFactory
          .showHtmlDialog("Hinweis", message.toString());
    }
    // The Unicode notice appears after every export whose Unicode check failed.
    if (!owner.exportSettings.unicodeCompatible )
    {
      // The Unicode escapes keep these umlauts intact whatever encoding the source file is read
      // with.
      String unicodeCheckResult = "<h2>Unicode-Kompatibilt\u00E4tspr\u00FCfung fehlgeschlagen</h2>";
      unicodeCheckResult += "<p>Die Pr\u00FCfung auf Kompatibilit\u00E4t mit dem Unicode-Standard ist fehlgeschlagen. Das bedeutet, dass in den exportierten Daten Sonderzeichen, wie z.B. deutsche Umlaute, nicht richtig gespeichert werden konnten.</p>";
      unicodeCheckResult += "<p>Stellen Sie bitte sicher, dass Ihre Betriebssystemumgebung auf Unicode eingestellt ist. ";
      unicodeCheckResult += "Linux-Benutzer k\u00F6nnen dies z.B. durch folgende Einstellung sicherstellen:</p>";
      unicodeCheckResult += "<p>";
      // The embedded newlines are only whitespace in HTML; the br tags produce the visible line
      // breaks.
      unicodeCheckResult += " export LC_CTYPE=\"de_DE.utf8\" \n<br>";
      unicodeCheckResult += " export LC_NUMERIC=\"de_DE.utf8\" <br>";
      unicodeCheckResult += " export LC_TIME=\"de_DE.utf8\" \n<br>";
      unicodeCheckResult += " export LC_COLLATE=\"de_DE.utf8\" <br>";
      unicodeCheckResult += " export LC_MONETARY=\"de_DE.utf8\" \n<br>";
      unicodeCheckResult += " export LC_MESSAGES=\"en_US.utf8\"";
      unicodeCheckResult += "</p>";
      UiFactory.showHtmlDialog("Hinweis", unicodeCheckResult);
    }
  }
}
