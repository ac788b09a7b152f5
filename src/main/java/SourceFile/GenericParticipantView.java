/*
 * Supplies a view for generic participant identification, built around a ParticipantIdentForm.
 * createContent must run before reset or refresh, because it creates the form that reset loads and
 * refresh saves. A change queues deletion of all participants through the presenter. Closing the
 * view queues participant creation unless questionnaires exist.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class GenericParticipantView extends AbstractView implements PageViewHost {
    private ParticipantIdentForm content;
    private ParticipantStrategies presenter;

    public GenericParticipantView(ParticipantStrategies presenter) {
        this.presenter = presenter;
        this.setBackground(AppContext.getTheme().getBackgroundColor());
        this.setOpaque(true);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("klausgenericparticipant.ti", new Object[0]);
    }

    @Override
    public final JComponent createContent() {
        this.content = new ParticipantIdentForm(false);
        ScrollableMigPanel panel;
        (panel = new ScrollableMigPanel(new LC().wrapAfter(2))).setBackground(AppContext.getTheme().getBackgroundColor());
        // span(2, 1) lets the title fill both columns of a single row.
        panel.add(UiFactory.createTitleLabel(Messages.getDefaultMessage("klausgenericparticipant.short.title", new Object[0]), UiConstants.BOLD_LARGE_FONT), (new CC()).span(new int[]{2, 1}));
        // shrinkY(0) keeps the description from being squeezed below its preferred height.
        panel.add(UiFactory.createDescriptionLabel(Messages.getDefaultMessage("klausgenericparticipant.in.at.top", new Object[0])), (new CC()).span(new int[]{2, 1}).growY().shrinkY(0.0F));
        // The form adds its own components below the two heading rows.
        this.content.buildPanel(panel);
        return panel;
    }

    @Override
    public final String getId() {
        // Reuses the short-title message text as the view id.
        return Messages.getDefaultMessage("klausgenericparticipant.short.title", new Object[0]);
    }

    @Override
    public final String getSectionId() {
        return "verwalten";
    }

    @Override
    public final String getName6() {
        return this.getTitle();
    }

    @Override
    public final void reset() {
        this.content.load();
    }

    @Override
    public final void refresh() {
        this.content.save();
    }

    @Override
    public final boolean isBusy() {
        return true;
    }

    @Override
    public final boolean isComplete() {
        return true;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final void onChanged() {
        ActionRunner.queueAction(new DeleteAllParticipantsAction(this.presenter));
    }

    @Override
    public final void onClose() {
        startParticipantCreation();
    }

    /**
     * Can be called without a view instance, and queues nothing when Questionnaire reports that
     * questionnaires exist.
     */
    public static void startParticipantCreation() {
        if (!Questionnaire.hasQuestionnaires()) {
            ActionRunner.queueAction(new CreateParticipantsAction((byte) 0));
        }

    }

}
