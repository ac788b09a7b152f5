/*
 * Sends the results of one course, chosen as the target, through the base dialog. getItems wraps
 * the target in a list, and check requires a non-null course that has answers.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Dialog, um die Auswertung einer einzelnen Veranstaltung per E-Mail zu senden.
 */
public final class ResultEmailSingleVlDialog extends ResultEmailDialog
{
  public ResultEmailSingleVlDialog()
  {
    super();
  }

  @Override
  public String getSettingsKey()
  {
    return "ResultEmailSingleVlDialog";
  }

  @Override
  List getItems()
  {
    return Stuff.toList(this.target);
  }

  @Override
  public String check(Object arg0)
  {
    final Course2 course = (Course2) arg0;
    return  (course == null ? "Nichts gewählt."
        : course.hasAnyAnswers() ? null : "Es existieren keine Bewertungen.");
  }
}
