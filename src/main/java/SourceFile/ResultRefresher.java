package SourceFile;

import java.awt.EventQueue;

public final class ResultRefresher implements Executable {
  private final ParticipantsBaseView controller;

  public ResultRefresher(ParticipantsBaseView controller) {
    this.controller = controller;
  }

  @Override
  public final void execute() {
    // The table is refilled on the event thread, which paints it; run from an action thread, its
    // rows were emptied while they were painted.
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(this::execute);
      return;
    }
    controller.reloadColumns();
    controller.removeUnknownColumns();
    controller.refreshTable();
    Application.saveChanges();
  }
}
