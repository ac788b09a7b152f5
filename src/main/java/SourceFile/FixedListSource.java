package SourceFile;

import de.talvano.common.Language;

import java.util.List;

/**
 * Quelle, die immer dieselbe, festgelegte Liste von {@link Group}s benutzt.
 */
public final class FixedListSource extends ReportRowBuilder {

  private List items2;

  /**
   * Erzeugt eine neue Quelle.
   *
   * @param exportFilter der Filter für den Export
   * @param items2 die Liste der {@link Group}s, die geliefert werden sollen
   * @param rawValues Rohwerte ausgeben?
   * @param lang die Sprache
   */
  public FixedListSource(ItemPolicy exportFilter, List items2,
                         boolean rawValues, Language lang) {
    // The superclass flags are fixed here; only rawValues comes from the caller.
    super(exportFilter, false, false, rawValues, false, lang);
    this.items2 = items2;
  }

  /**  {@inheritDoc} */
  @Override
  protected final List getGroups() {
    // Returns the list given to the constructor, so later changes the caller makes to it show up
    // here.
    return items2;
  }

}
