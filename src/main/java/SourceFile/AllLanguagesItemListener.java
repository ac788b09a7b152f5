/*
 * Refills the language assignment's two-sided list whenever the show-all checkbox changes. Checked
 * offers every available language, unchecked only the current evaluation's languages. Any chosen
 * language that is still offered stays chosen.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

final class AllLanguagesItemListener implements ItemListener {
  private LanguageAssignment parent;

  AllLanguagesItemListener(LanguageAssignment languageAssignment) {
    parent = languageAssignment;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
    // The chosen items are copied before the right side is cleared, so the selection survives the
    // swap of the left items. retainAll then drops chosen languages missing from the new set.
    List selectedLanguages =
        new ArrayList<>(parent.languageList.getRightItems());
    parent.languageList.setRightItems(new LinkedList());

    final List languages;
    if (parent.showAllLanguages.isSelected()) {
      languages = Language.getAllAvailable();
    } else {
      languages = AppContext.getCurrentEvaluation().getLanguages();
    }

    parent.languageList.setLeftItems(languages);
    selectedLanguages.retainAll(languages);
    parent.languageList.setSelectedItems(selectedLanguages);
  }
}
