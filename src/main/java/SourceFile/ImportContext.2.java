package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Shared state of the import wizard; each page or task fills fields that later steps read.
 */
public class ImportContext implements ImportData5 {
    public GlobalEvaluation period;
    public Subject subject;

    public Evaluation evaluationPeriod;
    public boolean deleteExisting = false;

    // Lsf id (als String) -> ParticipantInfo
    public HashMap lecturersById;
    public Vector newCourses;
    public Vector duplicateCourses;
    public Vector skippedCourses;

    public String lsfUrl;
    public List institutions;

    public List getInstitutions() {
        return institutions;
    }
}
