package SourceFile;

/**
 * Listener that re-parses the input of the owning step when called.
 */
final class ColumnInputParseListener implements Executable {

  /**
   * Owning dialog.
   */
  private AbstractAssignColumnsStep owner;

  /**
   * Create new listener for the owning step.
   *
   * @param dialog parent
   */
  ColumnInputParseListener(AbstractAssignColumnsStep dialog) {
    this.owner = dialog;
  }

  /**
   * Re-parse the input of the owning step.
   */
  @Override
  public final void execute() {
    // This re-parses the input so that the preview matches the current settings.
    owner.parseInput();
  }

}
