/*
 * Background task that brings the current evaluation to exactly count participants, each a course
 * with an 8-character random identifier. The count is first clamped to the licence limit. Kept
 * courses lose their permutation number, surplus courses are released, and missing ones are
 * created from new identifiers. The current view is then refreshed.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.List;

final class CreateParticipantsTask extends BackgroundTask {
  private int count;

  CreateParticipantsTask(int count_) {
    count=count_;
  }

  @Override
  public final void execute() {
    List<Course2> courses= Course2.findAll(AppContext.getCurrentEvaluation());
    int numCourses= courses.size();
    // The list is seeded with the existing identifiers, so new random ones never repeat them.
    List<String> identifiers= new ArrayList<String>(count);
    for (Course2 course : courses) {
      identifiers.add(course.getCourseData().getIdentifier());
    }

    int maxParticipants= KlausMain.getParticipantLimit();
    // A limit of -1 means no limit. Otherwise a larger count is reported and clamped: limit 50 and
    // count 80 give 50.
    if (maxParticipants!=-1 && count> maxParticipants) {
      MessageBus.reportInfo(Messages.getDefaultMessage("klaus.parti.er.too.many", KlausMain.getParticipantLimit()));
      count= maxParticipants;
    }

    while(identifiers.size()<count) {
      // zuaellige Zeichenkette der Laenge 8 erzeugen
      String rs= RandomStrings2.randomString(8);
      if (!identifiers.contains(rs))
        identifiers.add(rs);
    }

    // Only the first min(numCourses, count) courses are touched; those with a non-empty
    // permutation lose the permutation number attribute.
    for (int i = 0; i < numCourses && i < count; i++) {
      Course2 course = courses.get(i);
      if (!course.permutation.isEmpty()) {
        course.deleteAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
        course.writeChanges();
      }
    }

    // ggf. zu viele Teilnehmer loeschen
    if (count<numCourses) {
      // Example: 10 courses and count 7 releases the courses at indices 7 to 9. With count 12,
      // identifiers 10 and 11 get new courses.
      Application.releaseParticipants(courses.subList(count, numCourses), false);
    } else {
      for (int i= numCourses; i<count; i++) {
        KlausMain.createPermutation("", "", "", identifiers.get(i), null);
      }
    }

    AppContext.refreshCurrent();
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("klausanonparticipants.creating.participants");
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_DELAYED;
  }
}
