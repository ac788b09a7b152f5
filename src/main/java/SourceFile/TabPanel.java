/*
 * Deferred info panel for a Tab that shows up to three caption lines from getInfoLines, hiding
 * lines that are not supplied.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class TabPanel extends DeferredPanel {
  private JComponent content;
  private JLabel line1;
  private JLabel line2;
  private JLabel line3;
  private Tab view;

  TabPanel(final Tab view) {
    // hideMode 3 makes hidden labels take no space and no gaps, so fewer lines shrink the panel.
    content = new ScrollableMigPanel(new LC().wrapAfter(1).insetsAll("0").gridGap("0", "0")
        .hideMode(3));
    line1 = UiFactory.createLabel("", UiConstants.CAPTION_FONT);
    line2 = UiFactory.createLabel("", UiConstants.CAPTION_FONT);
    line3 = UiFactory.createLabel("", UiConstants.CAPTION_FONT);
    this.view = view;

    content.add(line1, new CC().alignY("center").gapY("0", "2").growX());
    content.add(line2, new CC().alignY("center").gapY("0", "2").growX());
    content.add(line3, new CC().alignY("center").growX());
  }

  @Override
  public final JComponent createComponent() {
    return content;
  }

  @Override
  public final void initContent() {
    String [] lines;
    lines = view.getInfoLines();

    // The array needs at least one entry; with two lines, line3 is hidden, and with one line, both
    // line2 and line3 are.
    line1.setText(lines[0]);

    if (lines.length > 1) {
      line2.setText(lines[1]);
      line2.setVisible(true);
    } else {
      line2.setVisible(false);
    }

    if (lines.length > 2) {
      line3.setText(lines[2]);
      line3.setVisible(true);
    } else {
      line3.setVisible(false);
    }

    content.validate();
    content.repaint();
  }
}
