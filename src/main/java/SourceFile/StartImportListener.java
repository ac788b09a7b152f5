/*
 * Starts an import from the import button: the preprocessing boxes that are both enabled and
 * selected decide the steps, and with none the import runs directly through runImport(). Otherwise
 * a ScanPreprocessAction is queued on the project's INPUT folder, writing to a preprocessed
 * subfolder and archiving under a numbered, time-stamped folder below archived, with ReloadAction
 * as its finished listener.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StartImportListener implements ActionListener {
    private RecoImportView view;

    StartImportListener(RecoImportView recoImportView) {
        view = recoImportView;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        List actions = new ArrayList();
        if (view.splitMultipageBox != null && view.splitMultipageBox.isEnabled() && view.splitMultipageBox.isSelected())
            actions.add(new SplitMultiPageTiff());
        if (view.splitOneToTwoBox != null && view.splitOneToTwoBox.isEnabled() && view.splitOneToTwoBox.isSelected())
            actions.add(new SplitImageInHalf());
        if (actions.isEmpty()) {
            view.runImport();
            return;
        }
        ScanPreprocessAction preprocess = new ScanPreprocessAction();
        File inputDir;
        // Preprocessing needs at least one input file passing Bounds.fileFilter; otherwise an
        // error is shown and nothing is queued.
        if (Stuff.countFiles(inputDir = AppContext.getProject().getFolder(FolderType.INPUT), Bounds.fileFilter) == 0) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("recoimportview.er.no.input.files"));
            return;
        }
        preprocess.scanDir = inputDir;
        preprocess.setFinalDir(new File(inputDir, "preprocessed"));
        File archiveDir;
        // The archive folder is created on demand; if that fails, the run stops before anything is
        // queued.
        if (!(archiveDir = new File(inputDir, "archived")).exists() && !archiveDir.mkdirs()) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("recoimportview.er.could.not.create.archive.dir"));
            return;
        }
        String filePrefix = Stuff.nextNumberedName(archiveDir, 3, 1);
        preprocess.filePrefix = filePrefix;
        preprocess.setArchiveDir(new File(archiveDir, (new StringBuilder()).append(filePrefix).append("_").append(Stuff.formatDateTime(new Date())).toString()));
        // The cast holds because actions was built as an ArrayList.
        preprocess.scans = (ArrayList) actions;
        preprocess.setFinishedListener(new ReloadAction(view));
        ActionRunner.queueAction(preprocess);
    }
}
