/*
 * Dialog for choosing an evaluation dialog's default languages, sharing that dialog's languages
 * list. beforeShow preselects the current list in the language panel that createContent builds. On
 * confirm, validate3 replaces the list with the panel's right-hand items, refreshes the owner's
 * label and always accepts.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import javax.swing.JComponent;

final class DefaultLanguagesDialog extends AbstractDialog {
   private LanguageList languagePanel;
   private EvaluationDialog dialog;

   private DefaultLanguagesDialog(EvaluationDialog dialog) {
      super("Standardsprachen wählen", AppContext.getDefaultDialogSize(), true);
      this.dialog = dialog;
      this.buildLayout();
   }

   @Override
   public final boolean validate3() {
      this.dialog.languages = this.languagePanel.getRightItems();
      this.dialog.updateLanguagesLabel();
      return true;
   }

   @Override
   public final JComponent createContent() {
      this.languagePanel = LanguageListFactory.createNewPanel();
      return this.languagePanel;
   }

   @Override
   public final void beforeShow() {
      this.languagePanel.setSelectedItems(this.dialog.languages);
   }

   /**
    * Package-visible entry point used by the languages button; the byte argument is never read and
    * only sets this signature apart from the private constructor.
    */
   DefaultLanguagesDialog(EvaluationDialog dialog, byte ignored) {
      this(dialog);
   }
}
