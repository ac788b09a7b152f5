/*
 * Perspective with one tab holding a print panel, whose texts come from message keys. Before
 * reporting its button count or icon base it loads its items. On refresh it copies the cover sheet
 * mode chosen on the current print page into the evaluation, saving only when it changed.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Perspective for printing questionnaires.
 */
public class PrintPerspective extends ToggleTabPanel {

    static {
        Logger.getLogger(PrintPerspective.class);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.bt", new Object[0]);
    }

    @Override
    public final String getDescription() {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.tt", new Object[0]);
    }

    @Override
    public final String getTooltip() {
        return Messages.getDefaultMessage("questorpro.printquestionnairespersp.ti", new Object[0]);
    }

    @Override
    @NonNls
    public final String getIconName3() {
        return "icon_print_questionnaires.png";
    }

    @Override
    protected final List buildItems(ParticipantType type) {
        return Collections.singletonList(new AbstractView[]{new PrintPanel()});
    }

    @Override
    protected final int getButtonCount() {
        // Items are loaded before answering so the single tab exists whenever the count is asked
        // for.
        ensureButtons();
        return 1;
    }

    @Override
    protected final String getHeaderText() {
        return "Druck";
    }

    @Override
    protected final String getButtonIconBase(final int buttonNumber) {
        ensureButtons();
        // The icon base is the same for any button number.
        return CoverSheetMode.NO_COVERS.helpKey;
    }

    /**
     * Stores the cover sheet mode chosen on the print page.
     */
    @Override
    public final void refresh() {
        final AbstractView panel = this.currentPage;
        // Any other kind of current page, including none, skips the saving step.
        final PrintPage printPage = panel instanceof PrintPage ? (PrintPage) panel : null;
        if (printPage != null) {
            final Evaluation evaluation = AppContext.getCurrentEvaluation();
            final CoverSheetMode mode = evaluation.getQuestionnaireMode();
            if (mode != printPage.mode) {
                evaluation.setQuestionnaireMode(printPage.mode);
                evaluation.writeChanges();
            }
        }

        // The parent refresh runs after the mode is stored, whether or not a print page was shown.
        super.refresh();
    }

    /** Builds the single print tab on first use. */
    private void ensureButtons() {
        loadItems();
    }
}
