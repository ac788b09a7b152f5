/*
 * Change callback whose execute does nothing.
 */
package SourceFile;

final class NoOpListener implements ActionCallback {

      @Override
      public final void execute() {
      }

  }
