package SourceFile;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Perspective to evaluate waves.
 * Contains a {@link DetailEvaluationPerspective}.
 * @see DetailEvaluationPerspective
 */
public class EvaluationPerspective extends AnalysisTab {

    static {
        Logger.getLogger(EvaluationPerspective.class);
    }

    /**
     * Returns a list containing a new {@link DetailEvaluationPerspective}.
     *
     * @return the list.
     * @param type
     */
    @Override
    protected final List buildItems(final ParticipantType type) {
        // One tab whatever the participant type.
        return Collections.singletonList(new AbstractView[]{ new DetailEvaluationPerspective() });
    }

    @Override
    public final String getTitle() {
        // The title matches the id returned by DetailEvaluationPerspective.
        return "Auswertungen";
    }

    @Override
    public final String getDescription() {
        return "Auswertungen erstellen";
    }

    @Override
    public final String getTooltip() {
        return "Auswertungen erstellen";
    }
}
