package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * Toolbar entry of the project window: the archived evaluations.
 */
public final class ArchiveToolbarItem extends ResultTab {

    @Override
    public String getTitle() {
        return "Archiv";
    }

    @Override
    protected List buildItems(ParticipantType type) {
        return Collections.singletonList(new AbstractView[] { new EvaluationArchiveView() });
    }
}
