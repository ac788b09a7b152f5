package SourceFile;

/**
 * Alternative version of the status perspective, that shows a score table instead.
 */
public final class StatusPerspectiveAlt extends StatusPerspective {

  @Override
  protected final SurveyStatusPanel createMainView() {
    // Only the first tab changes; the other tabs come from StatusPerspective unchanged.
    return new ScoreTablePanel();
  }
}
