/*
 * Turns a value into display text: a GradeKey shows its label, any other object its toString, and
 * null an empty string.
 */
package SourceFile;

/**
 * Rendert {@link GradeKey}.
 *
 */
final class GradeKeyRenderer implements TextDescriber {
  @Override
  public final String describe(final Object o) {
    if (!(o instanceof GradeKey)) {
      return o == null ? "" : o.toString();
    } else {
      final GradeKey gradeKey = (GradeKey) o;
      return gradeKey.label;
    }
  }
}
