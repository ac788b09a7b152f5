/*
 * Review view shown after the last correction problem. It builds a CorrectionPanel over the
 * NEED_CORRECTION folder with ID_INVALID listed as well, and wires its button to NextStepListener.
 * It is enabled only when the analysed folder exists and at least one page is waiting for
 * correction, ready for upload or uploaded.
 */
package SourceFile;

import de.talvano.zensus.paper.decider.DecideForOneQuestionnaire;

import java.util.Collections;

import org.apache.log4j.Logger;

public class LastProblemInspectionView extends RecoVerifyView {
    static {
        Logger.getLogger(LastProblemInspectionView.class);
    }

    
    /** The module of this view; it shows the step after this one. */
    final RecognizerTab navigator;

    /**
     * The tab is kept as navigator so that NextStepListener can ask it to show the following step.
     */
    public LastProblemInspectionView(RecognizerTab recoTab) {
        super(recoTab);
        this.navigator = recoTab;
    }


    @Override
    protected final RecoReviewPanel createView() {
        return new CorrectionPanel(new NextStepListener(this), new PageRecognitionTask(), new DecideForOneQuestionnaire(), new RecoPageLabeler(), new KlausQuestionNamer(), null, true,
                Messages.getDefaultMessage("klausrecovisualinspectionview.last.problem"), FolderType.NEED_CORRECTION, Collections.singletonList(FolderType.ID_INVALID));
    }


    @Override
    public boolean isEnabled() {
        ScanFolders project = AppContext.getProject();
        // The null check comes first because getFolder may return null before any analysis has
        // run.
        if (project.getFolder(FolderType.ANALYSED) != null 
                && project.getFolder(FolderType.ANALYSED).exists()
                && project.getCountSum(FolderType.NEED_CORRECTION, FolderType.READY_FOR_UPLOAD, FolderType.UPLOADED)>0) {
            return true;
        } else {
            return false;
        }
    }
}
