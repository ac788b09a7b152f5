/*
 * Offers to make the evaluation's current PDF-name pattern the default for new evaluations. The
 * content is one label built by describeDefaultSetting, which shows the evaluation's value and the
 * subject's stored default. execute stores the owner's settings editor into the evaluation and
 * then rebuilds that text. getPanel supplies a SaveDefaultSettingsAction, which reads the editor
 * again through the owner field and writes it as the default.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

final class DefaultSettingsDialog extends ActionDialog {

   private JLabel infoLabel;
   /**
    * Package-level so SaveDefaultSettingsAction can reach the panel's settings editor.
    */
   final PaperQuestSettingsPanel owner;

   private DefaultSettingsDialog(PaperQuestSettingsPanel owner) {
      super("Voreinstellung");
      this.owner = owner;
      initDialog();
   }

   @Override
   public final String getActionCommand() {
      return null;
   }

   @Override
   public final BackgroundTask getPanel() {
      return new SaveDefaultSettingsAction(this);
   }

   @Override
   public final String getName() {
      return "Voreinstellung";
   }

   @Override
   public final void execute() {
      // Storing first means the evaluation value read by describeDefaultSetting matches the
      // editor, so the label shows the value that would be saved.
      owner.settingsBox.store(AppContext.getEvaluation());
      infoLabel.setText(describeDefaultSetting());
   }

   private static String describeDefaultSetting() {
      String currentValue;
      Subject subject = AppContext.getSubject();
      // Without a stored default for the subject, a placeholder text is shown. Otherwise the
      // default language's translation is used, which is null if the map has no entry for that
      // language.
      if (DefaultSetting.pdfNamePattern.isSet(subject)) {
         Map translations = DefaultSetting.pdfNamePattern.getTranslations(subject);
         currentValue = (String) translations.get(Language.getDefaultLanguage());
      } else {
         currentValue = "<nicht gesetzt>";
      }
      return FormatHelper.wrapHtml("Mit OK können Sie den aktuell eingestellten Wert:<br/>"
                                       + DefaultSetting.pdfNamePattern.getValue2(AppContext.getEvaluation())
                                       + "<br/>als Voreinstellung für neue Evaluationen setzen."
                                       + " Aktuelle Vorgabe ist:"
                                       + "<br/>" + currentValue + "<br/>Mit Abbrechen bleibt der alte Wert als Vorgabe."
      );
   }

   @Override
   public final String getErrorTitle() {
      return getName();
   }

   @Override
   public final JComponent createContent() {
      MigPanel content = new MigPanel();
      // The label is kept in a field so execute can replace its text later.
      infoLabel = UiFactory.createLabel(describeDefaultSetting());
      content.add(infoLabel);
      return content;
   }

   /**
    * Used by PaperQuestSettingsPanel; the byte argument is ignored.
    */
   DefaultSettingsDialog(PaperQuestSettingsPanel owner, byte b) {
      this(owner);
   }

}
