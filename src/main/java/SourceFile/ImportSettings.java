package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class ImportSettings implements ImportData5 {
    public UnivisImport config;

    public String linesText;

    public GlobalEvaluation term;

    public Subject subject;

    /** The evaluation the courses are imported into, when it is given beforehand. */
    public Evaluation evaluationPeriod;

    /** The period the evaluation is looked up or created for. */
    public GlobalEvaluation period;

    public boolean deleteExisting;

    /** Lecturers of the new courses by their id. */
    public HashMap lecturersById = new HashMap();

    /** The courses to import. */
    public Vector newCourses = new Vector();

    /** Courses of the source that were skipped, and those already present. */
    public Vector skippedCourses = new Vector();
    public Vector duplicateCourses = new Vector();

    /** Address the courses are read from. */
    public String lsfUrl;

    /** Institutions whose courses are offered. */
    public List institutions = new ArrayList();

    /**
     * One config per settings object; every page works on this same instance.
     */
    public ImportSettings() {
        this.config = new UnivisImport();
    }

    public List getInstitutions() {
        return institutions;
    }
}
