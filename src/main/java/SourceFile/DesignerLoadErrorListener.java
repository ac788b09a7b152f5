/*
 * Any error logged here only sets the owning designer view's listening flag to true; message and
 * cause are ignored.
 */
package SourceFile;

final class DesignerLoadErrorListener implements ErrorLogger {
  private AbstractDesignerView owner;

  DesignerLoadErrorListener(final AbstractDesignerView owner) {
    this.owner = owner;
  }

  @Override
  public final void logError(final String message, final Throwable t) {
    owner.listening = true;
  }
}
