package SourceFile;

import java.util.Collection;

final class ParticipantViewValidator implements StringJoiner {

  /** The argument only tells this constructor apart; the validator has no state. */
  ParticipantViewValidator(byte unused) {
  }

  /**
   * Null accepts the selection; an empty one yields the message.
   */
  @Override
  public final String join(Collection values) {
    if (values.isEmpty()) {
      return Messages.getDefaultMessage("klauspartiview.er.no.participant.selected");
    } else {
      return null;
    }
  }
}
