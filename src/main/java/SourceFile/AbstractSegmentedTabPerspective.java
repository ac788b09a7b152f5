/*
 * Shows a page group as one row of toggle buttons at the top, under a header panel, with one
 * button selected at a time through a shared ButtonGroup. The base class calls createPageButton
 * once for each page, in order. buttonIndex counts those calls: it picks the icon, the Mac segment
 * position and the slot in buttons. reset3 and createComponent each clear the index, group and
 * array before the base class builds the buttons, so a rebuild starts at slot 0. Subclasses supply
 * the button count, the header label and the icon base names.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.MatteBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public abstract class AbstractSegmentedTabPerspective extends GroupedPage {
  protected abstract int getButtonCount();
  protected JToggleButton[] buttons;

  private ButtonGroup buttonGroup= new ButtonGroup();
  private int buttonIndex= 0;

  @Override
  public final AbstractView[][] getEmptyRows() {
    return new AbstractView[0][];
  }

  @Override
  protected final String getSidePosition() {
    return BorderLayout.NORTH;
  }

  @Override
  protected JPanel createPageLayoutPanel() {
    LC lc= new LC().insetsAll("0");
    // On Mac the gaps are zero, so the segmented buttons touch; elsewhere they are 10 by 5.
    if (AppPaths.isMac()) {
      lc= lc.gridGap("0", "0");
    } else {
      lc= lc.gridGap("10", "5");
    }
    JPanel panel= new ScrollableMigPanel(lc);

    String label= getLabel();
    // A non-blank label is shown in bold blue; otherwise an empty label grows to take up the
    // space.
    if (!Stuff.isEmpty(label, true)) {
      panel.add(UiFactory.createStyledLabel(label, UiConstants.BOLD_LARGE_FONT, UiConstants.DARK_BLUE_COLOR, null),
                new CC().gapX("rel", "rel").alignY("center"));
    } else {
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX());
    }

    panel.setBackground(Theme.BACKGROUND_COLOR);
    // Rahmen oben und unten
    panel.setBorder(new MatteBorder(1, 0, 1, 0, UiConstants.DARK_BLUE_COLOR));

    return panel;
  }

  @Override
  public final CC createButtonConstraints(boolean top, int position) {
    // sizeGroupX("bt") gives every button the same width; the top and position arguments are not
    // used.
    return new CC().alignX("center").gapX("0", "0").gapY("0", "0").sizeGroupX("bt");
  }

  public abstract String getLabel();

  @Override
  public final void reset3() {
    buttonIndex= 0;
    buttonGroup= new ButtonGroup();
    // The array is sized before super.reset3 builds the buttons, because each button is stored at
    // buttonIndex; getButtonCount must therefore cover every page built.
    buttons= new JToggleButton[getButtonCount()];
    super.reset3();
  }

  /** The content may also be built without reset3 (e.g. inside a dialog): start a fresh row of buttons too. */
  @Override
  protected javax.swing.JComponent createComponent() {
    buttonIndex= 0;
    buttonGroup= new ButtonGroup();
    buttons= new JToggleButton[getButtonCount()];
    return super.createComponent();
  }

  @Override
  public final void addFiller(JPanel panel) {
    panel.add(new JLabel(), new CC().growX().spanX().pushX());
  }

  @Override
  public final AbstractButton createPageButton(AbstractView p) {
    String iconBase= getIconBaseName(buttonIndex);
    final JToggleButton button= new JToggleButton(IconLoader.loadIcon(iconBase + ".png"));
    if (AppPaths.isMac()) {
      button.putClientProperty("JButton.buttonType", "segmented");
      // Index 0 is always "first", so with a single button it never becomes "last".
      if (buttonIndex==0) {
        button.putClientProperty("JButton.segmentPosition", "first");
      } else if (buttonIndex==getButtonCount()-1) {
        button.putClientProperty("JButton.segmentPosition", "last");
      } else {
        button.putClientProperty("JButton.segmentPosition", "middle");
      }
    } else {
      // Off Mac, each button gets a "_disabled.png" variant of its icon and shows its text centred
      // below the icon.
      button.setDisabledIcon(IconLoader.loadIcon(iconBase + "_disabled.png"));
      button.setHorizontalTextPosition(AbstractButton.CENTER);
      button.setVerticalTextPosition(AbstractButton.BOTTOM);
      button.setIconTextGap(2);
    }
    button.setText(p.getId());
    button.setFont(UiConstants.BOLD_TEXT_FONT);
    button.setToolTipText(p.getName6());
    buttonGroup.add(button);

    buttons[buttonIndex]= button;

    // The index is advanced after the button is stored, so the next page fills the next slot.
    buttonIndex++;

    return button;
  }

  protected abstract String getIconBaseName(int idx);

  @Override
  public final boolean showGroupLabels() {
    return false;
  }
}
