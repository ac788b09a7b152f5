package SourceFile;

final class LoadErrorListener3 implements ErrorLogger {
  private AbstractDesignerView owner;

  LoadErrorListener3(final AbstractDesignerView owner) {
    this.owner = owner;
  }

  @Override
  public final void logError(final String message, final Throwable t) {
    // Only restores notifications after a failed load; reloadPending stays as it was.
    owner.listening = true;
  }
}
