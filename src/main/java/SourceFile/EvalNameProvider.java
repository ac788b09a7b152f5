package SourceFile;

import de.talvano.common.Language;

/**
 * Renders an evaluation as getLabel(true), or as an empty string for null. The language argument
 * is ignored.
 */
final class EvalNameProvider implements Labeler {

  @Override
  public final String render(Evaluation evaluation, Language language) {
    if (evaluation == null) {
      return "";
    }
    return evaluation.getLabel(true);
  }
}
