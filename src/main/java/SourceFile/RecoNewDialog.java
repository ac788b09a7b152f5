/*
 * A dialog that recognizes one page of the correction panel again. Its options panel is built from
 * the panel's data fetcher. getActionCommand loads the page image and returns an error text on
 * failure, or null otherwise. getPanel clears the manual overrides and ignore flags of every
 * question and then configures the single DecideForOneQuestionnaire with the image, the options'
 * deciders, the current file and the page. When the decider finishes, ReconewFinishedListener
 * reselects the file and question. The page field must be set from outside before getPanel or
 * execute runs.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.decider.DecideForOneQuestionnaire;

import java.util.Iterator;

import javax.swing.JComponent;

final class RecoNewDialog extends ActionDialog {

    /**
     * Never assigned in this class, and both getPanel and execute read it without a null check.
     */
    AbstractRecognizedPage page;
    private RecoOptionsPanel panel;
    final CorrectionPanel owner;
    private DecideForOneQuestionnaire decider;

    public RecoNewDialog(CorrectionPanel owner) {
        super(Messages.getDefaultMessage("reco.ti.reconew"));
        this.owner = owner;
        // Created before buildLayout, so createContent already has a panel to return.
        this.panel = RecoOptionsPanel.create(owner.recDataFetcher);
        this.decider = new DecideForOneQuestionnaire();
        this.buildLayout();
        this.panel.persistSelections = false;
        this.decider.setFinishedListener(new ReconewFinishedListener(this, owner));
    }

    @Override
    public final String getErrorTitle() {
        return Messages.getDefaultMessage("reco.ti.reconew");
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("reco.ti.reconew");
    }

    @Override
    public final BackgroundTask getPanel() {
        // reset manual overrides before recognizing the page again
        Iterator iterator = this.page.getQuestionIds().iterator();

        while (iterator.hasNext()) {
            String questionId = (String) iterator.next();
            RecoQuestionData question = this.page.getQuestion(questionId);
            // The cast selects the String overload of setOverrideValue for the null argument.
            question.setOverrideValue((String) null);
            question.setIgnoresNeedsCorrectionReasons(false);
        }

        // Uses the image the owner currently holds, which getActionCommand loads through
        // loadImageForPage.
        this.decider.setImageFile(this.owner.imageState.getImageFile());
        this.decider.setNeedsCorrectionDecider(this.panel.getNeedsCorrectionDecider());
        this.decider.setRecoStateDecider(this.panel.getRecoStateDecider());
        this.decider.setCurData(this.owner.currentFile, this.page);
        // The same decider instance is reconfigured and returned on every call, so its finished
        // listener stays attached.
        return this.decider;
    }

    @Override
    public final String getActionCommand() {
        // Returns null when the image was loaded, and the error message otherwise.
        return !this.owner.loadImageForPage() ? Messages.getDefaultMessage("reco.er.could.not.create.dirs") : null;
    }

    @Override
    public final JComponent createContent() {
        return this.panel;
    }

    @Override
    public final void execute() {
        this.panel.applyRecognizedPage(this.page);
    }

    @Override
    public final String getCaption() {
        return Messages.getDefaultMessage("reco.bt.reconew");
    }
}
