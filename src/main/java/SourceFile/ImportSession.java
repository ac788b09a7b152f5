/*
 * Holds the state shared across the import steps: the record list and the two maps handed to
 * CourseImportTask, plus a date, title, delimiter and success and failure lists.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ImportSession
  implements ImportData5
{
  Calendar calendar = Stuff.createCalendar(Calendar.DATE);
  String title;
  char delimiter = 'D';
  
  Map courses = new HashMap();
  Map lecturers = new HashMap();
  
  List records = new LinkedList();
  
  List successes = new LinkedList();
  List failures = new LinkedList();
  
  public ImportSession() {}
}
