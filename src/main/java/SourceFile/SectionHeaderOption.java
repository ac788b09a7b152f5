/*
 * Shows a bold, large heading that starts a new row with extra space above it, optionally followed
 * by a right-aligned button on the same row. It stores nothing, so validate2 always returns null
 * and load and save do nothing. setSectionVisible toggles the label and any button.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class SectionHeaderOption
    implements PageSection {
  private JButton button;
  private JLabel label;

  public SectionHeaderOption(String headingText) {
    this(headingText, null);
  }

  public SectionHeaderOption(String headingText, JButton button) {
    label = UiFactory.createStyledLabel(headingText, UiConstants.BOLD_LARGE_FONT);
    this.button = button;
  }

  @Override
  public final void addTo(JPanel panel) {
    if (button == null)
      panel.add(label, (new CC()).newline().gapY("unrel", "rel").spanX());
    else {
      panel.add(label, (new CC()).newline().gapY("unrel", "rel").spanX().split(2));
      panel.add(button, (new CC()).tag("right"));
    }
  }

  public final void setSectionVisible(boolean visible) {
    label.setVisible(visible);
    if (button != null)
      button.setVisible(visible);
  }

  @Override
  public final String validate2() {
    return null;
  }

  @Override
  public final void load() {
  }

  @Override
  public final void save() {
  }
}
