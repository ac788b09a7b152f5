/*
 * Background work for EventTokenJob: for each course in the owner's target it creates a universal
 * token if the course has none, otherwise it sets the existing token's expiry to the owner's
 * validUntil. Progress is reported per course, and each course's persistence is refreshed after
 * its change.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Legt Veranstaltungsuniversaltokens an oder setzt ihr Gültigkeitsdatum
 */
final class EventTokenTask extends BackgroundTask {

  private EventTokenJob owner;

  EventTokenTask(EventTokenJob pOwner) {
    owner = pOwner;
  }

  @Override
  public final void execute() {
    List<Course2> selection = new LinkedList<>();
    int i = 0;
    Token t;
    for (Course2 course : (List<Course2>) owner.target) {
      fireProgress(i, ((List) owner.target).size(), course.toString(), course.toString());
      if (course.persistence.getUniversalToken() == null) {
        String token = null;
        while (Token.exists(token = RandomStrings.generate(10)));
        // The list is reused and holds only the current course, so each token's domain covers one
        // course.
        selection.clear();
        selection.add(course);
        Token.create(token, AuthDomain.createWithVeranstaltungen(selection, "uvt" + course.getId()), TokenType.getTypeFive(), owner.validUntil.getTime());
      }
      else {
        t = course.persistence.getUniversalToken();
        Token.updateExpiry(t.data.code, owner.validUntil.getTime());
      }
      course.persistence.refresh();
      i++;
    }
  }

  @Override
  public final String getName() {
    return owner.getName();
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }


}
