/*
 * Mutable state shared by the import steps: callers set semester and optionally semesterName, and
 * ImportDataTask fills the lecturer map and the course lists.
 */
package SourceFile;

import java.util.List;
import java.util.Map;

public final class ImportState implements ImportData5 {

    public Evaluation            semester;
    public Map                   lecturers;
    public List                  courses;
    public List                  duplicates;
    public List                  existing;
    public List                  unknownLecturerIds;
    public String                semesterName;
}
