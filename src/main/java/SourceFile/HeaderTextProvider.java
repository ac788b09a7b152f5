/*
 * Builds the default header line; evaluation and language are ignored, and
 * Initializer.isQuestorAnyDistribution() alone picks between the formatted survey variable and a
 * fixed template.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

/** Setzt die Standardkopfzeile zusammen. */
final class HeaderTextProvider implements Labeler {

  /** {@inheritDoc} */
  @Override
  public final String render(final Evaluation paper, final Language lang) {
   return Initializer.isQuestorAnyDistribution() ?
      Messages.formatVariableName("survey", true) :
      "$$evaluation$$, $$veranstaltung$$ ($$dozenten$$)";
  }
}
