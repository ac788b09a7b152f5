/*
 * Renders participant types by full label with supertype prefix, anything else through
 * String.valueOf.
 */
package SourceFile;

final class ParticipantTypeFormatter implements TextDescriber {
  @Override
  public final String describe(final Object o) {
    if (o instanceof ParticipantType) {
      return ((ParticipantType) o).getFullLabel();
    } else {
      return String.valueOf(o);
    }
  }
}
