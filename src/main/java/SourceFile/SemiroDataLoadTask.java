package SourceFile;

import de.talvano.common.Stuff;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Task that collects the participants of courses from the Semiro server.
 */
final class SemiroDataLoadTask extends BackgroundTask {

  /**
   * Map that stores the course as key and a list of valid recipients as value.
   */
  Map validRecipients = new HashMap();


  /**
   * Map that stores the course as key and a list of invalid recipients as value.
   */
  Map invalidRecipients = new HashMap();


  /**
   * List of courses we want to extract data from.
   */
  List courses;


  /**
   * Wizard page this task belongs to.
   */
  private SemiroSettingsStep owner;


  /**
   * Create a new instance of this class.
   * 
   * @param page
   *          wizard page this task belongs to
   */
  SemiroDataLoadTask(SemiroSettingsStep page) {
    super();

    owner = page;
  }


  /**
   * Rebuilds both maps from the courses. A course becomes a key only if it has at least one entry
   * of that kind.
   */
  @Override
  public final void execute() {
    try {
      validRecipients.clear();
      invalidRecipients.clear();

      // initialize progress
      double step = 100.0 / (courses.size() + 1);
      double progress = 0.0;

      for (Iterator courseIterator = courses.iterator(); courseIterator.hasNext();) {
        Course2 course = (Course2) courseIterator.next();
        checkCanceled();

        fireProgress(5.0, 100.0, progress, progress + step, "Laden von TeilnehmerInnendaten", "Lade Daten vom Server");

        String semiroId = course.getAttribute(AttributeKey.SEMIRO_ID);
        // Courses without a Semiro id get no map entry but still advance the progress.
        if (Stuff.isEmpty(semiroId, true)) {
          progress += step;

          continue;
        }

        // load participants from server
        List recipients = null;
        try {
          recipients = SemiroTransferTask.loadParticipants(semiroId);
        }
        catch (IOException ex) {
          // Logs the failure, then aborts the whole load. Maps keep the courses finished so far.
          SemiroSettingsStep.logger.error("", ex);

          throw new InstitutionLoadException("Konnte nicht auf URL zugreifen: "
              + DefaultProperty.getValue("semiro.parti.url") + "\nGrund: " + ex.getMessage());
        }

        // update progress
        double orderStep = 45.0 / (recipients.size() + 1);
        double orderProgress = 50.0;

        List validAdresses = new LinkedList();
        List invalidAdresses = new LinkedList();

        // sort recipients by validity of their mail address
        for (Iterator recipientIterator = recipients.iterator(); recipientIterator.hasNext();) {
          PersonRecord recipient = (PersonRecord) recipientIterator.next();

          checkCanceled();
          fireProgress(orderProgress, 100.0, progress, progress + step, "Laden von TeilnehmerInnendaten", "Verarbeite Antwort");

          // validate mails
          if (Stuff.isValidMail(recipient.mail)) {
            // Valid entries keep the whole PersonRecord, invalid ones only the address string; the
            // summaries rely on these types.
            validAdresses.add(recipient);
          }
          else {
            invalidAdresses.add(recipient.mail);
          }

          orderProgress += orderStep;
        }

        // check if there are valid recipients
        if (!validAdresses.isEmpty()) {
          validRecipients.put(course, validAdresses);
        }

        // check if there are invalid recipients
        if (!invalidAdresses.isEmpty()) {
          invalidRecipients.put(course, invalidAdresses);
        }

        progress += step;
      }
    }
    catch (Throwable thrown) {
      // Passes any throwable on unchanged, checked ones included, without wrapping.
      throw rethrow(thrown);
    }
  }


  @Override
  public final String getName() {
    return "Semiro-Daten \u00fcbertragen";
  }


  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }


  /**
   * Rethrows the given throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so any throwable is thrown as is. The return type only
    // lets callers write "throw rethrow(...)".
    throw (T) thrown;
  }

}
