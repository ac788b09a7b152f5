/*
 * Single-page wizard that refreshes participant counts and e-mail addresses from Stud.IP.
 * createData seeds StudipSettings with the current evaluation and its subject, the source page
 * fills in the loaded data, and createTask hands the person maps and course matches to a
 * RefreshStudIpDataTask.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Wizard zum Auffrischen von Teilnehmerzahlen und E-Mail-Adressen.
 */
public final class StudipRefreshWizard extends PageSequence
{

    /**
     * Erzeugt einen neuen Wizard zum Auffrischen von Teilnehmerzahlen und E-Mail-Adressen.
     */
    public StudipRefreshWizard()
    {
        super("Teilnehmerzahlen und E-Mails auffrischen");
        this.pages = new Vector(3);

        this.pages.add(new SourceSelectionPage());
        initialize();
    }

    /**
     * @see PageSequence#getPages()
     */
    @Override
    public final List createPages()
    {
        return this.pages;
    }

    /**
     * @see PageSequence#getName()
     */
    @Override
    public final String getName()
    {
        return "Stud.IP Daten auffrischen";
    }

    /**
     * @see PageSequence#createTask()
     */
    @Override
    public final BackgroundTask createTask()
    {
        RefreshStudIpDataTask task = new RefreshStudIpDataTask();
        // courses receives the map from imported seminars to existing courses, not the list of new
        // seminars.
        task.database = ((StudipSettings) this.data).semester;
        task.personsByLegacyId = ((StudipSettings) this.data).personMap;
        task.hashes = ((StudipSettings) this.data).personHashMap;
        task.courses = ((StudipSettings) this.data).matchMap;
        // Counters start at zero for each new task.
        task.personUpdates = 0;
        task.courseUpdates = 0;

        return task;
    }

    /**
     * @see PageSequence#createData()
     */
    @Override
    public final DataHolder createData()
    {
        final StudipSettings settings = new StudipSettings();
        final Evaluation db = AppContext.getCurrentEvaluation();
        settings.semester = db;
        settings.subject = db.getSubject();
        // This wizard chooses no term.
        settings.term = null;
        return settings;
    }
}
