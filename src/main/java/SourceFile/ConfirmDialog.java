/*
 * Yes/no dialog with an HTML message and, when a setting key is given, a "don't ask again"
 * checkbox. After showing it, the caller reads confirmed, which is true only after OK. With a key,
 * both OK and closing write the checkbox state to AppPreferences under that key.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class ConfirmDialog extends ZensusDialog {
  private String title;
  private String message;
  private String settingKey;
  private JCheckBox dontAskAgain;
  boolean confirmed;
  private AbstractDesignerView owner;

  ConfirmDialog(final AbstractDesignerView owner, final String title, final String message,
      final String settingKey) {
    super(title);
    this.owner = owner;
    this.title = title;
    this.message = message;
    this.settingKey = settingKey;

    initDialog();
  }

  @Override
  public final String getDialogTitle() {
    return this.title;
  }

  @Override
  public final boolean validate3() {
    // OK always accepts and marks the answer as yes.
    this.confirmed = true;

    if (this.settingKey != null) {
      AppPreferences.setBoolean(settingKey, dontAskAgain.isSelected());
    }

    return true;
  }

  @Override
  public final void closeDialog() {
    // Closing without OK leaves confirmed false.
    this.confirmed = false;

    if (this.settingKey != null) {
      AppPreferences.setBoolean(settingKey, dontAskAgain.isSelected());
    }

    super.closeDialog();
  }

  @Override
  public final JComponent createContent() {
    ScrollableMigPanel content;
    content = new ScrollableMigPanel(new LC().insets("0").minWidth("400").pack("400", "pref"));

    content.add(UiFactory.createHtmlLabel(this.message), new CC().width("400").growY().pushY().wrap());

    // The checkbox exists only with a setting key, which matches the null checks in validate3 and
    // closeDialog.
    if (this.settingKey != null) {
      this.dontAskAgain =
        new JCheckBox(Messages.getDefaultMessage("generic.cb.dont.ask.again"));

      content.add(dontAskAgain);
    }

    return content;
  }

  @Override
  public final String getOkText() {
    return Messages.getDefaultMessage("generic.yes");
  }

  @Override
  public final String getCancelText() {
    return Messages.getDefaultMessage("generic.no");
  }

  @Override
  public final void beforeShow() {
  }
}
