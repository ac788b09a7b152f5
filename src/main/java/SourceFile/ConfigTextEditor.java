/*
 * Ties a text area, taken from an AccessPanel, to the DefaultProperty named by key under the root
 * subject: load copies the stored value in, and save writes the text back.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public final class ConfigTextEditor {
  JComponent component;
  JTextArea textArea;
  private String key;


  public ConfigTextEditor(String key_) {
    key= key_;
    AccessPanel panel= new AccessPanel("", true);
    textArea=panel.getTextArea();
    component=panel.getComponent();
    load();
  }

  public final void load() {
    // The property is looked up afresh on every load and save.
    DefaultProperty c = DefaultProperty.get(key, Application.getRootSubject());
    textArea.setText(c.getValue());
  }

  public final void save() {
    DefaultProperty c = DefaultProperty.get(key, Application.getRootSubject());
    c.setValue(textArea.getText());
    c.writeChanges();
  }
}
