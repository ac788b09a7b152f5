/*
 * Runs when the right language list changes. It refills the left list with an unmodifiable view of
 * the right list's languages and restores the previous left selection when there was one.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Collections;

final class TranslateLanguageChangeListener implements Executable {
   private TranslateSettingsDialog owner;

   TranslateLanguageChangeListener(TranslateSettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      Language leftLanguage = this.owner.leftList.getSelectedLanguage();
      this.owner.leftList.setLanguages(Collections.unmodifiableList(this.owner.rightList.languages), (Callback2) null);
      if(leftLanguage != null) {
         this.owner.leftList.setSelectedItem(leftLanguage);
      }

   }
}
