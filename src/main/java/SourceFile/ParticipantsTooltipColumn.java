/*
 * Mass-change dialog over the given actions whose help text and error title are the same tooltip
 * message. The constructor also keeps the participants view.
 */
package SourceFile;

final class ParticipantsTooltipColumn extends MassChangeDataDialog {
  private ParticipantsBaseView controller;

  ParticipantsTooltipColumn(ParticipantsBaseView controller, MassChangeAction... action) {
    super(action);
    this.controller = controller;
  }

  @Override
  public final String getHelpText() {
    return Messages.getDefaultMessage("participantsview.tooltip.text");
  }

  @Override
  public final String getErrorTitle() {
    return Messages.getDefaultMessage("participantsview.tooltip.text");
  }
}
