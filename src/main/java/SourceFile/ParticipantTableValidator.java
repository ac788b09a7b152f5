/*
 * Selection check: an empty collection yields the no-participant-selected message, and any other
 * collection yields null, meaning no error.
 */
package SourceFile;

import java.util.Collection;

final class ParticipantTableValidator implements StringJoiner {
  private ParticipantsBaseView controller;

  ParticipantTableValidator(ParticipantsBaseView controller) {
    this.controller = controller;
  }

  @Override
  public final String join(Collection values) {
    if (values.isEmpty()) {
      return Messages.getDefaultMessage("klausparttable.er.no.participant.selected");
    } else {
      return null;
    }
  }
}
