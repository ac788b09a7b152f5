/*
 * Master-data module that pairs a course evaluation management panel with a limited person
 * management page, and gives its German title, tooltip and description.
 */
package SourceFile;

public final class CourseDataPerspective extends MasterDataModule {
  @Override
  protected final EvaluationManagementPanel createMainPanel() {
    return new CourseEvaluationManagementPanel();
  }

  @Override
  protected final PersonManagementPage createSupportPanel() {
    return new LimitedPersonManagementPage();
  }

  @Override
  public final String getTooltip() {
    return "Veranstaltungsdaten verwalten";
  }

  @Override
  public final String getTitle() {
    return "Veranstaltungen";
  }

  @Override
  public final String getDescription() {
    return "Veranstaltungs- und andere Daten pflegen";
  }
}
