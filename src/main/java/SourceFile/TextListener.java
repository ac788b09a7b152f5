package SourceFile;

/**
 * Listener for changes made to the text of the text field.
 */
public interface TextListener {

  /**
   * Called when a text has changed.
   * @param text new text in the field.
   */
  public void onTextChanged (String text);
}
