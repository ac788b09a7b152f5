/*
 * Applies manually placed page corners. It clears the corner toggles, commits the page's temporary
 * corners and reads all four corner points. If the page's meta information rejects them, it
 * reports which corners are unset, saves, refreshes the view and stops. Otherwise it loads the
 * page image, invalidates cached recognition data for the file, and configures and queues the
 * shared imageState task with the corners. When a questionnaireDecider exists, it is given the
 * file and imageState's result and queued after it, with FileRenameHandler instances receiving
 * each task's finished and error callbacks.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.model.VerifyDigitMarkValue;
import de.talvano.zensus.paper.DoublePoint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyCornersListener implements ActionListener {
    private RecoReviewPanel owner;
    final CornerPanel corners;

    ApplyCornersListener(CornerPanel cornerPanel, RecoReviewPanel panel) {
        this.corners = cornerPanel;
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Toggles are deselected and apply, cancel and delete are disabled before anything else,
        // so they are reset even when validation fails below.
        this.corners.reset();
        // Corners are committed before validation, so a rejected set still stays committed on the
        // page that is saved below.
        this.corners.owner.currentPage.commitTempCorners();
        DoublePoint point = this.corners.owner.currentPage.getImageTL();
        DoublePoint point2 = this.corners.owner.currentPage.getImageTR();
        DoublePoint point3 = this.corners.owner.currentPage.getImageBL();
        DoublePoint point4 = this.corners.owner.currentPage.getImageBR();
        // On a rotated page each point is reported under the opposite label: TL as BR, TR as BL,
        // BL as TR, BR as TL.
        boolean bl = this.corners.owner.currentPage.isRotated();
        if (!this.corners.owner.currentPage.metaInformation.checkCornerPlausibility()) {
            StringBuilder stringBuilder = new StringBuilder();
            // n counts the set corners, starting at 4 and dropping by one per null point; bl2
            // stays true until the first name is appended, so ", " only goes between names.
            int n = 4;
            boolean bl2 = true;
            if (point.isNull()) {
                if (bl) {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.br.short"));
                } else {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.tl.short"));
                }
                bl2 = false;
                // Assigning 3 here is the same as decrementing, because this is the first check.
                n = 3;
            }
            if (point2.isNull()) {
                if (!bl2) {
                    stringBuilder.append(", ");
                }
                if (bl) {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.bl.short"));
                } else {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.tr.short"));
                }
                bl2 = false;
                --n;
            }
            if (point3.isNull()) {
                if (!bl2) {
                    stringBuilder.append(", ");
                }
                if (bl) {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.tr.short"));
                } else {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.bl.short"));
                }
                bl2 = false;
                --n;
            }
            if (point4.isNull()) {
                if (!bl2) {
                    stringBuilder.append(", ");
                }
                if (bl) {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.tl.short"));
                } else {
                    stringBuilder.append(Messages.getDefaultMessage("reco.bt.corner.br.short"));
                }
                --n;
            }
            // A count below 4 means at least one corner is unset, and 4 - n picks the wording; the
            // last branch covers three or more. Example: TR and BR null gives n = 2, n2 = 2, the
            // "two" text and a list of the two corner names. If all four are set but still
            // implausible, the general implausible message is shown instead.
            if (n < 4) {
                String string = null;
                int n2 = 4 - n;
                if (n2 == 1) {
                    string = Messages.getDefaultMessage("reco.er.not.all.corners.set.one");
                } else if (n2 == 2) {
                    string = Messages.getDefaultMessage("reco.er.not.all.corners.set.two");
                } else {
                    string = Messages.getDefaultMessage("reco.er.not.all.corners.set.three");
                }
                UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.not.all.corners.set", string, stringBuilder.toString()));
            } else {
                UiFactory.showErrorMessage(Messages.getDefaultMessage("reco.er.implausible.corners"));
            }
            // The page is saved and the view refreshed before returning, and no recognition task
            // is queued.
            this.corners.owner.savePage();
            this.corners.owner.updateView();
            return;
        }
        // If the page image cannot be loaded, the method stops: the corners stay committed but
        // nothing is queued.
        if (!this.corners.owner.loadImageForPage()) {
            return;
        }
        // Drops cached recognition data for the current file, because the task queued below
        // produces new data for it.
        this.corners.owner.recDataFetcher.invalidate(this.corners.owner.currentFile);
        // One handler object receives both the finished and the error callback of imageState.
        ApplyCornersFinishListener applyCornersFinishListener = new ApplyCornersFinishListener(this, this.corners.owner.imageState);
        this.corners.owner.imageState.setFinishedListener(applyCornersFinishListener);
        this.corners.owner.imageState.setErrorListener(applyCornersFinishListener);
        this.corners.owner.imageState.setManualCorners(point, point2, point3, point4);
        this.corners.owner.imageState.setRecFilter(this.corners.owner.recoDecision);
        // Manual runs skip the white check; in correction mode digit marks are tagged as manually
        // corrected, otherwise as SVM-classified.
        this.corners.owner.imageState.ignoreWhiteCheck = true;
        this.corners.owner.imageState.digitMarkValue = this.corners.owner.correctionMode ? VerifyDigitMarkValue.MANUALLY_CORRECTED : VerifyDigitMarkValue.SVM_CLASSIFIED;
        this.corners.owner.selectQuestion(-8, true);
        // imageState is queued before the decider, whose setup below reads imageState.getResult().
        ActionRunner.queueAction(this.corners.owner.imageState);
        if (this.corners.owner.questionnaireDecider != null) {
            FileRenameHandler fileRenameHandler = new FileRenameHandler(this.corners.owner, this.corners.owner.questionnaireDecider);
            this.corners.owner.questionnaireDecider.setFinishedListener(fileRenameHandler);
            this.corners.owner.questionnaireDecider.setErrorListener(fileRenameHandler);
            this.corners.owner.questionnaireDecider.setRecFilter(this.corners.owner.recoDecision);
            this.corners.owner.questionnaireDecider.setCurData(this.corners.owner.currentFile, this.corners.owner.imageState.getResult());
            this.corners.owner.selectQuestion(-8, true);
            ActionRunner.queueAction(this.corners.owner.questionnaireDecider);
        }
    }
}
