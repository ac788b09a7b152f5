package SourceFile;

/**
 * Dateien vorverarbeiten
 */
public interface PreprocessingStep
{
   /**
    * Diese Methode erzeugt aus der gegebenen Datei eine neue Datei und
    * schließt dabei die vorgebenenen Modifikationen durch.
    * @param inputImage Eingabedatei
    * @param outputImage Ausgabedatei
    */
   public void processFile(String inputImage, String outputImage);

   /**
    * Gibt eine Beschreibung des Verarbeitungsschrittes zurück.
    * @return String
    */
   public String getDescription();

}
