package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Perspective to show the status of the surveys.
 * @see SurveyStatusPanel
 */
public class StatusPerspective extends ResultTab {
    static {
        Logger.getLogger(StatusPerspective.class);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("questorpro.statuspersp.bt", new Object[0]);
    }

    /**
     * Returns the tabs to show: one with the {@link #createMainView()}, one with a
     * {@link QuestionnaireListPanel} for anonymous or unmapped participants and one
     * with a {@link ParticipantStatusPerspective} for non-anonymous participants.
     * @return list of {@link AbstractView} arrays
     * @param type
     */
    @Override
    protected final List buildItems(final ParticipantType type) {
        final List items = new ArrayList(2);

        // The main view is always the first tab. Subclasses replace it through createMainView.
        items.add(new AbstractView[]{ createMainView() });

        // Participant types without a visible mapping get the list tab. Combined with the check
        // below, known types without a visible mapping get three tabs, anonymous gets two, and
        // other known types get main plus participants.
        if (type == ParticipantType.ANONYMOUS ||
                type == ParticipantType.KNOWN_NO_MAPPING ||
                type == ParticipantType.KNOWN_NO_VISIBLE_MAPPING) {
            items.add(new AbstractView[]{ new QuestionnaireListPanel() });
        }

        if (type != ParticipantType.ANONYMOUS) {
            items.add(new AbstractView[]{ new ParticipantStatusPerspective() });
        }

        return items;
    }

    /**
     * Creates a panel to show in the first tab. Invoked by {@link #buildItems(ParticipantType)}.
     * @return the panel to show
     */
    protected SurveyStatusPanel createMainView() {
        // StatusPerspectiveAlt overrides this with a score table.
        return new SurveyStatusPanel();
    }

    @Override
    public final String getDescription() {
        return Messages.getDefaultMessage("questorpro.statuspersp.tt", new Object[0]);
    }

    @Override
    public final String getTooltip() {
        return Messages.getDefaultMessage("questorpro.statuspersp.ti", new Object[0]);
    }

    @Override
    public final AbstractView[][] createRows() {
        return new AbstractView[][]  { {new SqlConsolePanel() }};
    }

    @Override
    @NonNls
    public final String getIconName3() {
        return "icon_status.png";
    }
}
