package SourceFile;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Serialisierbare Liste von Fragen.
 */
public class ElementList implements Serializable{

  /** Logger */
  private static final Logger LOG = Logger.getLogger(ElementList.class);

  /**
   * die enthaltenen Fragen
   */
   ArrayList items = new ArrayList();

  /** leerer Konstruktor
   */
  ElementList() { }

  /**
   * Fügt eine Frage hinzu, sofern sie noch nicht enthalten ist.
   *
   * @param question die Frage
   */
  final void addItem(final Question3 question) {
    LOG.debug("Adding to " + this + ": " + question);
    // Duplicates are found by equals in a linear scan, so a repeated question is ignored.
    if (!items.contains(question)) {
      items.add(question);
    }
  }

  /**
   * Zugriff auf einen Wert
   *
   * @param i Position in der Liste
   * @return Wert des i-ten Elements
   */
  public final Question3 get(final int i) {
    // Throws IndexOutOfBoundsException for i outside 0 to size-1.
    return (Question3) items.get(i);
  }

}
