/*
 * A review panel whose barcode tab lets a pseudonym be typed in by hand. findPseudonym chooses the
 * evaluation for a page, and the tab is enabled only for evaluations whose participants are not
 * anonymous. isPageDone returns true exactly when BarcodeValidator rejects the page's barcode. For
 * a page whose barcode the validator accepts, onViewUpdate fills the field with the participant's
 * pseudonym decoded from that barcode. ApplyBarcodeListener and ManualBarcodeShowListener are
 * wired in createBarcodePanel and act directly on this panel's fields.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class ManualBarcodePanel extends RecoReviewPanel {

    /**
     * Stays null until createBarcodePanel runs, so getKeyComponents and onViewUpdate depend on
     * that having happened first.
     */
    JTextField barcodeField;

    public ManualBarcodePanel(ActionListener listener, ActionListener otherListener, PageNamer exportHandler, QuestionLabelFormatter dataSource, JComponent component, boolean flag, String text, FolderType folderState) {
        super(listener, null, exportHandler, dataSource, null, flag, text, folderState, Collections.emptyList());
        // The image state reports to the shared validator singleton, the same one isPageDone
        // consults.
        this.imageState.listener = BarcodeValidator.getInstance();
    }

    @Override
    protected final boolean hasBarcodeTab() {
        return true;
    }

    @Override
    protected final boolean isBarcodeEnabled() {
        Evaluation evaluation;
        // A null evaluation disables the tab, just like an anonymous one.
        return (evaluation = findPseudonym(this.currentPage)) != null && evaluation.getParticipantType() != ParticipantType.ANONYMOUS;
    }

    @Override
    protected final List getKeyComponents() {
        List components;
        (components = super.getKeyComponents()).add(this.barcodeField);
        return components;
    }

    @Override
    protected final Component createBarcodePanel() {
        Box box;
        (box = Box.createVerticalBox()).add(UiFactory.createVerticalBox(new Component[]{UiFactory.createLabel(Messages.getDefaultMessage("reco.id.tab.enter.bc128.manually"))}));
        // The field is seven columns wide. Capping the maximum size at the preferred size stops
        // the vertical Box from stretching it.
        this.barcodeField = new JTextField(7);
        this.barcodeField.setMaximumSize(this.barcodeField.getPreferredSize());
        box.add(UiFactory.createVerticalBox(new Component[]{this.barcodeField}));
        JButton applyButton = UiFactory.createButton(Messages.getDefaultMessage("generic.bt.apply"));
        // One listener instance serves both the button and the field's Enter action, so both paths
        // behave the same.
        ApplyBarcodeListener applyListener = new ApplyBarcodeListener(this);
        applyButton.addActionListener(applyListener);
        this.barcodeField.addActionListener(applyListener);
        TooltipButton showButton;
        (showButton = UiFactory.createButton(Messages.getDefaultMessage("reco.bt.show.bc128"))).addActionListener(new ManualBarcodeShowListener(this));
        box.add(UiFactory.createVerticalBox(new Component[]{applyButton}));
        box.add(UiFactory.createVerticalBox(new Component[]{showButton}));
        box.add(Box.createVerticalGlue());
        return box;
    }

    public static Evaluation findPseudonym(AbstractRecognizedPage page) {
        // Only with the feature enabled, a non-null page and an existing questionnaire for its id
        // does the evaluation of the questionnaire's event count, and a missing event gives null.
        // In every other case, including a null page, the current evaluation of the application is
        // returned.
        if (Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD) && page != null && Questionnaire.exists2(page.getId())) {
            Course2 course;
            return (course = Questionnaire.findById(page.getId()).getEvent()) != null ? course.getEvaluation() : null;
        } else {
            return AppContext.getCurrentEvaluation();
        }
    }

    @Override
    protected final void onViewUpdate() {
        // Only pages with an accepted barcode are decoded. An IllegalArgumentException from the
        // decode, the lookup or getPseudonym falls through and clears the field.
        if (this.currentPage != null && !this.isPageDone(this.currentPage)) {
            try {
                ParticipantRecord participant = ParticipantRecord.findById(BarcodeDecoder.decodeRawId(this.currentPage.getBarcode128()));
                this.barcodeField.setText(participant.getPseudonym());
                return;
            } catch (IllegalArgumentException e) {
            }
        }

        this.barcodeField.setText("");
    }

    @Override
    public final boolean isPageDone(AbstractRecognizedPage page) {
        // Done means the barcode is not accepted. ApplyBarcodeListener relies on this meaning to
        // detect a barcode that has just become valid.
        if (!BarcodeValidator.getInstance().accept(page.getBarcode128())) {
            return true;
        } else {
            return false;
        }
    }
}
