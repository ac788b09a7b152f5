/*
 * Bordered box showing one ResultItem as a title line and a wrapped text line, with an "anzeigen"
 * button on the right that runs the given action. The button is disabled until setQuestion
 * receives a non-null item, and a null item clears both labels and disables the button again.
 */
package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ShowResultPanel extends JPanel {
  private JLabel titleLabel;
  private JLabel textLabel;
  private JButton showButton;
  public ResultItem resultItem;

  
  public ShowResultPanel(Action action) {
    super(new GridBagLayout());
    setOpaque(true);
    setBackground(ChartStyles.getColor("schlauberger.text.bg"));
    setBorder(BorderFactory.createLineBorder(ChartStyles.getColor("schlauberger.border"), 1));
    GridBagConstraints gbc;

    // title
    gbc = new GridBagConstraints();
    // The same constraints object is reused for all three children; GridBagLayout copies it on
    // add, and fields set for one child carry over to the next unless reset.
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    titleLabel = ComponentFactory2.getInstance().createLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets (2, 5, 2, 5);
    add(titleLabel, gbc);

    // label part
    textLabel = ComponentFactory2.getInstance().createPlainLabel();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets (0, 5, 5, 5);
    add(textLabel, gbc);
    // button part
    showButton = ComponentFactory2.getInstance().createButton(action);

    showButton.setIcon(IconLoader.loadIcon("dd_pfeil_weiter.png"));
    showButton.setRolloverEnabled(true);
    showButton.setRolloverIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
    showButton.setPressedIcon(IconLoader.loadIcon("dd_pfeil_weiter_filled.png"));
    // The text is set after the button is made from the action, so it replaces any name the action
    // supplies.
    showButton.setText("anzeigen");
    showButton.setHorizontalTextPosition(SwingConstants.LEADING);
    showButton.setEnabled(false);

    gbc.gridx = 1;
    gbc.gridy = 0;
    // Column 1, spanning both rows, puts the button right of title and text; weightx and fill are
    // reset from the text label's values.
    gbc.gridheight = 2;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.LAST_LINE_START;
    gbc.insets = new Insets(0, 5, 5, 5);
    add(showButton, gbc);

  }

  public final void setQuestion(ResultItem item) {
    this.resultItem = item;
    if(item != null) {
        titleLabel.setText(item.label);
        
        JLabel textLabel = this.textLabel;
        // The item's title is wrapped at 420px.
        StringBuilder stringBuilder = new StringBuilder("<html><div width='420px'>");
        textLabel.setText(stringBuilder.append(item.title).append("</div></html>").toString());
    } else {
        titleLabel.setText("");
        textLabel.setText("");
    }

    showButton.setEnabled(item != null);
}
}
