/*
 * Two ways of delivering evaluation files: saving them locally or sending them by e-mail. toString
 * yields the short label, so lists of these constants display it, while descriptions() gives the
 * long explanations in declaration order, matching asList() index by index.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

public enum DeliveryMethod {

  PRINT("Dateien lokal speichern", "Wenn Sie diese Methode wählen, werden die Evaluationsakten als Datei erzeugt " +
    "und in einem Verzeichnis Ihrer Wahl gespeichert. Es ist dann Ihre Aufgabe, die Akten " +
    "den jeweiligen Empfänger/innen zukommen zu lassen."),
  EMAIL("Per E-Mail versenden", "Wenn Sie diese Methode wählen, werden die Evaluationsakten erzeugt und direkt per E-Mail " +
      "an die jeweiligen Empfänger/innen gesendet, ohne dass Sie die Akten ansehen können.");


  public static List asList() {
    return Arrays.asList(DeliveryMethod.values());
  }

  public static List descriptions() {
    // The array is sized from values(), so a new constant gets its description without further
    // changes here.
    String[] descriptions = new String[values().length];
    int i = 0;
    for (DeliveryMethod m : values()) {
      descriptions[i++] = m.description;
    }
    return Arrays.asList(descriptions);
  }

  private String label;

  private String description;

  private DeliveryMethod(String pLabel, String pDescription) {
    label = pLabel;
    description = pDescription;
  }

  @Override
  public final String toString() {
    return label;
  }

}
