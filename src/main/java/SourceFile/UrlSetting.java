package SourceFile;

/**
 * Visibility of the link target after a questionnaire: shown while the portal frame is shown,
 * because without the frame there is no link to follow.
 */
public final class UrlSetting implements FlagSource {

    @Override
    public boolean isVisibleFor(Evaluation ev) {
        return ev == null || !DefaultSetting.hideFrame.getBoolean(ev);
    }

    @Override
    public boolean isVisible() {
        return isVisibleFor(AppContext.hasOpenEvaluation() ? AppContext.getEvaluation() : null);
    }
}
