package SourceFile;

/**
 * Diese Klasse stellt eine Ausnahme während des Parsevorganges dar.
 * Die Klasse erbt von {@link RuntimeException}.
 */
@SuppressWarnings("serial")
public final class XmlParseException extends RuntimeException {

  private int line;

  /**
   * Konstruktor.
   * @param elemLocName Name des Elements, in dem der Fehler auftrat.
   * @param line Zeilennummer, in der der Fehler auftrat.
   * @param msg Nachricht zum Fehler.
   */
  public XmlParseException (final String elemLocName, final int line, final String msg) {
    super (
      "XML Parse Exception during parsing of "
        + (elemLocName == null ? "the XML definition" : "" + elemLocName + " element")
        + " at line " + line + ": " + msg
    );
    this.line = line;
  }

}
