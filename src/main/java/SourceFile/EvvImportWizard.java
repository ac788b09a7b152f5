package SourceFile;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Stellt einen Dialog bereit, in dem eine XML-Datei
 * eingelesen wird und deren Inhalt in die Datenbank gespeichert wird.
 */
public class EvvImportWizard extends WizardDialog {
    static final Logger log = Logger.getLogger(EvvImportWizard.class);
    
    /**
     * Package-visible so the other steps can read the selected file, term and subject.
     */
    BasicDataPage fileSelectStep = new BasicDataPage();
    EvaluationCheckStep checkStep = new EvaluationCheckStep(this);
    
    private CategoryPage categoryStep = new CategoryPage(this);
    private LecturePreviewPage confirmStep = new LecturePreviewPage(this);
    
    /**
     * Array order defines the step indices. EvaluationCheckStep runs its analysis when index 1 is
     * set, which is its position here.
     */
    private WizardStep[] steps = new WizardStep[] {
        fileSelectStep, checkStep, categoryStep, confirmStep};

    /**
     * Liste mit den Überschriften aus der Analyse der Datei.
     */
    ArrayList headings;
    /**
     * Weitere Einträge aus der Analyse der Datei; für jeden wird ein Flag in
     * selections gehalten.
     */
    ArrayList lectures;
    /**
     * Flagliste: Welche Überschriften/VAs sollen importiert werden.
     * FÜr jeden potenziellen Eintrag wird ein Flag gespeichert.
     */
    ArrayList selections = new ArrayList();
    
    /**
     * Shared importer. EvaluationCheckStep uses it for error reporting.
     */
    EvvXmlImporter evvImporter = new EvvXmlImporter();
    
    /**
     * Absoluter Name der zu importierenden Datei.
     */
    String filePath;
    
    /**
     * Make a new EVV Import Dialog.
     */
    public EvvImportWizard() {
        initDialog();
    } // EvvImportWizard()

    @Override
    public final WizardStep[] createPages() {
        return steps;
    } // createPages()


    /**
     * @param currentStep aktueller Schritt, nur bei letztem true.
     */
    @Override
    public final boolean isPageValid(int currentStep) {
        // Only the last step (index 3) is reported as valid.
        if (currentStep == steps.length - 1) {
            return true;
        } else {
            return false;
        } // if else
    } // isPageValid(int)


    @Override
    public final String getDialogTitle() {
        return "EVV-Import";
    } // getDialogTitle()

} // EvvImportWizard
