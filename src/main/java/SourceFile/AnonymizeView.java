/*
 * Tab for anonymizing sensitive content that switches between two subviews: a
 * ManualTranscriptionView for editing and a TranscribePanel preview. createContent builds both
 * once, stacks them in one ScrollableMigPanel and hides the preview, so the edit view shows first.
 * The public showingPreview flag tracks which subview is visible. refresh and reset2 switch back
 * to the edit view and clear that flag. getStatusTexts reports how many images are still left to
 * handle.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Tab to anonymize sensible content. Features two subviews (edit and preview)
 * for this
 * 
 */

public final class AnonymizeView extends Tab {

    /**
     * Null until the first createContent call; controlPanel and previewPanel are also built there,
     * so reset, refresh and reset2 need createContent to have run first.
     */
    private ScrollableMigPanel panel;
    /**
     * True while the preview subview is shown; refresh and reset2 set it back to false when they
     * restore the edit view.
     */
    public boolean showingPreview;
    /**
     * The view for manual transcription. If this is shown, the preview is not.
     */
    public ManualTranscriptionView controlPanel;
    /**
     * The preview view. If this is shown, transcription is not.
     */
    public TranscribePanel previewPanel;
    /**
     * Passed on to the ManualTranscriptionView when createContent builds it.
     */
    private boolean editable;

    public AnonymizeView(boolean editable2) {
        super(false);
        editable = editable2;
        init();
    }

    @Override
    public final String getId() {
        return Messages.getDefaultMessage("recoanonymizeview.ti");
    }


    @Override
    public final JComponent createContent() {
        if (panel == null) {
            // lazy instantiation of panel
            panel = new ScrollableMigPanel(new LC().hideMode(3).insetsAll("0"));

            previewPanel = new TranscribePanel(this, new CloseDialogListener(this));
            controlPanel = new ManualTranscriptionView(this, editable);
            
            panel.add(previewPanel, new CC().grow().push());
            // The preview starts hidden, so the edit view is what the user sees first.
            previewPanel.setVisible(false);
            
            panel.add(controlPanel, new CC().grow().push());
        }
        return panel;
    }


    @Override
    public final void reset() {
        super.reset();
        controlPanel.setVisible(true);
        controlPanel.reset();
    }
    
    @Override
    public final void refresh() {
        // When the preview is shown, the edit view is restored and the preview is refreshed; the
        // edit view itself is refreshed only when it was already showing.
        if (showingPreview) {
            previewPanel.setVisible(false);
            controlPanel.setVisible(true);
            previewPanel.refresh();
            showingPreview = false;
        } else {
            controlPanel.refresh();
        }
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("recoanonymizeview.ti");
    }
    
    
    @Override
    public final String getViewKey() {
        return "reco_anonymize";
    }


    @Override
    public final String getName6() {
        return Messages.getDefaultMessage("recoanonymizeview.tt");
    }

    @Override
    public final String[] getStatusTexts() {
        // get count of remaining images (not handled by user)
        int countUnevaluatedImages = ChoiceAnswerStore.countAllForEvaluation(AppContext.getCurrentEvaluation(), true);
        return new String[] { Messages.getDefaultMessage("recoanonymizeview.imagesleft.lb", countUnevaluatedImages) };
    }
    
    
    /**
     * Forces the edit view whatever showingPreview holds: it hides and refreshes the preview,
     * resets the edit view and clears the flag.
     */
    public final void reset2() {
        previewPanel.setVisible(false);
        previewPanel.refresh();
        controlPanel.reset();
        controlPanel.setVisible(true);
        showingPreview = false;
    }
}
