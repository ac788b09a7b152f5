/*
 * Builds an import that runs two sub-steps in order, a location and date step and then a course
 * preview, over one shared ImportSession. It then hands that session's record list and two maps to
 * a CourseImportTask, which writes the data.
 */
package SourceFile;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class CampusDualImportModule
  extends ImportModule
{
  public CampusDualImportModule()
  {
    super("Campus Dual Import");
    buildLayout();
  }
  
  @Override
  public final List createSubModules()
  {
    List modules = new Vector();
    modules.add(new LocationDateStep());
    modules.add(new CourseImportPreview());
    
    return modules;
  }
  
  @Override
  public final BackgroundTask getPanel()
  {
    CourseImportTask task = new CourseImportTask();
    // getPanel casts the shared data to ImportSession, so createData must keep returning that
    // type.
    List records = ((ImportSession) this.data).records;
    Map courses = ((ImportSession) this.data).courses;
    Map persons = ((ImportSession) this.data).lecturers;
    
    task.records = records;
    // The session's courses map becomes courseMap, which the task reads as lecturer data keyed by
    // lecturer ID. The lecturers map becomes personMap, which the task reads as degree data keyed
    // by tag ID.
    task.courseMap = courses;
    task.personMap = persons;
    
    return task;
  }
  
  @Override
  public final String getName()
  {
    return "Campus Dual Import";
  }
  
  @Override
  public final ImportData5 createData()
  {
    return new ImportSession();
  }
}
