/*
 * Result tab with fixed German texts that shows a single tab holding a statistics view, whatever
 * the participant type.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Shows a questionnaire list.
 */
public class QuestionnaireListPerspective extends ResultTab {

    static {
        Logger.getLogger(QuestionnaireListPerspective.class);
    }

    @Override
    public final String getTitle() {
        return "Fragebögen";
    }

    @Override
    protected final List buildItems(final ParticipantType type) {
        // A fresh list and view are created on each call, so each build yields a new statistics
        // tab.
        final List items = new ArrayList(1);

        items.add(new AbstractView[]{ new StatisticsTab() });

        return items;
    }

    @Override
    public final String getDescription() {
        return "Fragebögen ansehen";
    }

    @Override
    public final String getTooltip() {
        return "Fragebögen";
    }

    @Override
    @NonNls
    public final String getIconName3() {
        return "icon_status.png";
    }
}
