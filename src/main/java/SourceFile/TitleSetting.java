package SourceFile;

/**
 * Visibility of the course title pattern of the course list: the list, and so the titles, can only
 * be reached while access is not restricted to tokens.
 */
public final class TitleSetting implements FlagSource {

    @Override
    public boolean isVisibleFor(Evaluation ev) {
        return ev == null || !DefaultSetting.tokenOnlyAccess.getBoolean(ev);
    }

    @Override
    public boolean isVisible() {
        return isVisibleFor(AppContext.hasOpenEvaluation() ? AppContext.getEvaluation() : null);
    }
}
