/*
 * Mass-change action that assigns languages to courses. Radio buttons pick an add, remove or set
 * mode, a two-sided list picks the languages, and a checkbox widens the offered languages from the
 * current evaluation's to all available ones. createComponent builds everything once and routes
 * button and list changes to the refresh callback, while AllLanguagesItemListener refills the list
 * on a checkbox toggle. apply merges each course's languages with the chosen ones by mode.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class LanguageAssignment implements MassChangeAction {
  private static final Logger LOG = Logger
      .getLogger(LanguageAssignment.class);

  private JRadioButton addRadioButton = UiFactory.createRadioButton(
      "Hinzuf\u00fcgen", null, false);
  private JRadioButton removeRadioButton = UiFactory.createRadioButton(
      "Abw\u00e4hlen", null, false);
  private JRadioButton setRadioButton = UiFactory.createRadioButton("Setzen",
      null, false);
  /**
   * Both fields are package-visible because AllLanguagesItemListener reads the list and the
   * checkbox and refills the list.
   */
  LanguageList languageList;
  private ScrollableMigPanel panel;
  JCheckBox showAllLanguages;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    if (panel == null) {
      addRadioButton = UiFactory.createRadioButton("Hinzuf\u00fcgen", null, true);
      removeRadioButton = UiFactory.createRadioButton("Abw\u00e4hlen", null, false);
      setRadioButton = UiFactory.createRadioButton("Setzen", null, false);
      final ButtonGroup bg = new ButtonGroup();
      bg.add(addRadioButton);
      bg.add(removeRadioButton);
      bg.add(setRadioButton);
      final LanguageActionListener assignmentListener =
          new LanguageActionListener(this, callback);
      addRadioButton.addActionListener(assignmentListener);
      removeRadioButton.addActionListener(assignmentListener);
      setRadioButton.addActionListener(assignmentListener);

      // The left side starts with the languages of the evaluation that is current when the panel
      // is first built.
      languageList = new LanguageList(getAllLanguages(), true, true, false);
      languageList.addChangeListener(new LanguageAssignmentChangeListener(
          this, callback));

      panel = new ScrollableMigPanel();
      panel.add(addRadioButton, new CC().split(3));
      panel.add(removeRadioButton);
      panel.add(setRadioButton, new CC().wrap());

      panel.add(languageList, new CC().wrap());

      // The checkbox reports to the refresh callback through createSelector and also has the item
      // listener that swaps the offered languages.
      showAllLanguages =
          UiFactory.createSelector("Alle Sprachen anzeigen", callback);
      showAllLanguages.addItemListener(new AllLanguagesItemListener(this));
      panel.add(showAllLanguages);
    }
    return panel;
  }

  private static List getAllLanguages() {
    return AppContext.getCurrentEvaluation().getLanguages();
  }

  @Override
  public final String getProgressTitle() {
    return "Weise Sprachen zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise Sprachen zu";
  }

  @Override
  public final String getLabelText() {
    return "Sprachen";
  }

  @Override
  public final void reset() {
    // Unchecking fires AllLanguagesItemListener, which restores the evaluation's languages. When
    // the box is already unchecked, the list and its selection are left as they are.
    if (showAllLanguages.isSelected()) {
      showAllLanguages.setSelected(false);
    }
  }

  @Override
  public final String validate(List targets) {
    return null;
  }

  @Override
  public final boolean isApplicable(List targets) {
    return true;
  }

  @Override
  public final void apply(Object obj) {
    final Course2 c = (Course2) obj;

    // combine from list and radio buttons
    final List languages = new ArrayList<>();
    // Add mode appends chosen languages not already present: a course with en and chosen en, de
    // ends with en, de.
    if (addRadioButton.isSelected()) {
      languages.addAll(c.getLanguagesList());
      for (Iterator i = languageList.getRightItems().iterator(); i.hasNext();) {
        final Language d = (Language) i.next();
        if (!languages.contains(d)) {
          languages.add(d);
        }
      }
    } else if (removeRadioButton.isSelected()) {
      // Remove mode deletes a chosen language only from non-global courses that report having it.
      languages.addAll(c.getLanguagesList());
      for (Iterator i = languageList.getRightItems().iterator(); i.hasNext();) {
        final Language d = (Language) i.next();
        if (!c.isGlobal() && c.hasLanguage(d)) {
          languages.remove(d);
        }
      }
    } else {
      // Set mode puts the chosen languages first, then appends the course's own languages for
      // which hasLanguage holds: chosen de with a course holding en gives de, en.
      languages.addAll(languageList.getRightItems());
      for (Iterator i = c.getLanguagesList().iterator(); i.hasNext();) {
        final Language d = (Language) i.next();
        if (c.hasLanguage(d) && !languages.contains(d)) {
          languages.add(d);
        }
      }
    }

    c.setLanguages(languages);
  }
}
