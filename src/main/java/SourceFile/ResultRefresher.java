package SourceFile;

public final class ResultRefresher implements Executable {
  private final ParticipantsBaseView controller;

  public ResultRefresher(ParticipantsBaseView controller) {
    this.controller = controller;
  }

  @Override
  public final void execute() {
    controller.reloadData();
    controller.removeUnknownColumns();
    controller.refreshTable();
    Application.saveChanges();
  }
}
