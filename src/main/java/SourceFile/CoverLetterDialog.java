/*
 * Wraps a SectionPanel built from the given text-field sections as a dialog that also serves as a
 * PageSection, so the page shows only a heading and a settings button while the fields live in the
 * dialog content. The constructor builds the button, heading and panel before calling buildLayout,
 * and every method that reaches sectionPanel first calls checkInitialized. beforeShow reloads the
 * fields and packs the dialog, and validate3 saves the fields only when validate2 finds no error.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class CoverLetterDialog extends ZensusDialog
    implements PageSection {
  private String title;
  private TooltipButton settingsButton;
  private SectionPanel sectionPanel;
  private JLabel headingLabel;

  public CoverLetterDialog(String headingText, String settingsText, List textfieldPanels) {
    super(headingText);
    title = headingText;
    settingsButton = UiFactory.createDialogButton(settingsText, this);
    headingLabel = UiFactory.createStyledLabel(headingText, UiConstants.BOLD_LARGE_FONT);
    sectionPanel = new SectionPanel();
    sectionPanel.buildPanel(textfieldPanels);
    buildLayout();
  }

  /**
   * Throws IllegalStateException while sectionPanel is still unset, which can only happen before
   * the constructor assigns it, since nothing resets it to null.
   */
  private void checkInitialized() {
    if (sectionPanel == null)
      throw new IllegalStateException("not initialized");
    else
      return;
  }

  @Override
  public final String getDialogTitle() {
    return title;
  }

  @Override
  public final boolean validate3() {
    // A null result from validate2 means every field passed, and only then are the fields written
    // back; otherwise the message is shown and false is returned.
    String error = validate2();
    if (error == null) {
      sectionPanel.saveAll();
      return true;
    } else {
      DialogUtils.showMessage(error);
      return false;
    }
  }

  @Override
  public final JComponent createContent() {
    checkInitialized();
    return sectionPanel.getPanel();
  }

  @Override
  public final void beforeShow() {
    load();
    pack();
  }

  @Override
  public final void addTo(JPanel panel) {
    // Heading and button share one row: the heading spans the row and splits it into two cells,
    // and the button is tagged right so it sits at the far end.
    panel.add(headingLabel, (new CC()).spanX().split(2));
    panel.add(settingsButton, (new CC()).tag("right"));
  }

  @Override
  public final String validate2() {
    checkInitialized();
    return sectionPanel.getFirstError();
  }

  @Override
  public final void load() {
    checkInitialized();
    sectionPanel.loadAll();
  }

  @Override
  public final void save() {
  }

  public final void setHeadingVisible(boolean visible) {
    headingLabel.setVisible(visible);
    settingsButton.setVisible(visible);
  }

  public final void setSettingsEnabled(boolean enabled) {
    settingsButton.setEnabled(enabled);
  }
}
