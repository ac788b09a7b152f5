/*
 * Renders the evaluation's languages as a string of two-letter codes; the requested language is
 * ignored.
 */
package SourceFile;

import de.talvano.common.Language;

/** Formatierung von Sprachen. */
final class LanguageCodesFormatter implements Labeler {

  /** {@inheritDoc} */
  @Override
  public final String render(final Evaluation parent, final Language language) {
    return Language.twoLetterCodesString(parent.getLanguages());
  }
}
