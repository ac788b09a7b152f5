package SourceFile;

import java.util.List;

/**
 * Assistent für die Personenhistorie-Generierung
 */

public final class PersonHistoryWizard extends AbstractNamedStep {

    private PeriodPage periodPage;
    private PersonHistoryTargetPage targetPage;
    private EvaluationSettingsPage settingsPage;
    private Executable finishedListener;
    private List persons;

    /**
     * Konstruktor.
     *
     * @param persons          zu verarbeitende Personen
     * @param finishedListener Listener nach Abschluss, oder null
     */
    public PersonHistoryWizard(List persons, Executable finishedListener) {
        // All pages are created before initialize(). The settings page gets this wizard as its
        // owner dialog.
        super("Personenhistorie erstellen");
        this.finishedListener = finishedListener;
        this.persons = persons;
        periodPage = new PeriodPage();
        settingsPage = new EvaluationSettingsPage(this);
        targetPage = new PersonHistoryTargetPage();
        initialize();
    }

    /**
     * Liefert die Folgeseite der aktuellen Seite.
     *
     * @return WizardPage
     */

    @Override
    public final WizardPage nextPage() {
        // The fixed order is period, then settings, then target. Asking for the page after the
        // target page throws.
        if (currentPage == periodPage) {
            return settingsPage;
        } else if (currentPage == settingsPage) {
            return targetPage;
        }
        throw new IllegalStateException();
    }

    /**
     * Diese MEthode liefert die Startseite des Wizards.
     *
     * @return Startseite.
     */
    @Override
    public final WizardPage getStartPage() {
        return periodPage;
    }

    /**
     * Liefert true, wenn nach der aktuellen Seite weitere Seiten
     * folgen, ansonsten false.
     *
     * @return true, falls nach der Seite weitere folgen, false sonst.
     */
    @Override
    public final boolean hasNext() {
        // This is always the exact opposite of isFinalPage.
        return currentPage != targetPage;
    }

    /**
     * Liefert true, wenn die aktuelle Seite die letzte des Wizards ist, ansonsten false.
     *
     * @return true, falls die Seite die letzte ist, false sonst.
     */
    @Override
    public final boolean isFinalPage() {
        return currentPage == targetPage;
    }

    /**
     * Liefert einen Hintergrundprozess zur Verarbeitung
     *
     * @return ein Backgroundtask
     */

    @Override
    public final BackgroundTask createTask() {
        // The settings read here are filled by the createTask methods of PeriodPage and
        // PersonHistoryTargetPage. Those must run first, or the fields are still null.
        final PersonHistoryReport retval = new PersonHistoryReport();
        retval.configure(persons, ((PersonHistorySettings) data).grouping, ((PersonHistorySettings) data).startDate, ((PersonHistorySettings) data).endDate, ((PersonHistorySettings) data).targetDir, ((PersonHistorySettings) data).filenamePattern);
        // Without a caller-supplied listener, AutoOpenChecker is used on the finished report
        // instead.
        if (finishedListener != null) {
            retval.setFinishedListener(finishedListener);
        } else {
            retval.setFinishedListener(new AutoOpenChecker(retval));
        }
        return retval;
    }

    /**
     * Liefert den Namen des Wizards
     *
     * @return der Wizardname
     */

    @Override
    public final String getName() {
        return "Personenhistorie erstellen";
    }

    /**
     * Methode für die Erzeugung des Dataobjektes.
     *
     * @return Dataobject
     */
    @Override
    public final ImportData5 createData() {
        // Every page casts the model to PersonHistorySettings, so this must stay the data type.
        return new PersonHistorySettings();
    }

}
