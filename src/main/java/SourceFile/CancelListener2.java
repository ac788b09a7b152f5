/*
 * A single no-argument callback for a cancel, as implemented by AnnotationCancelListener.
 */
package SourceFile;

public interface CancelListener2
{
  public void onCancel();
}
