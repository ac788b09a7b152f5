/*
 * Saves the given MoodleSettings to the default properties on every action event it receives.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MoodleSaveListener implements ActionListener {
  private MoodleSettings settings;

  public MoodleSaveListener(MoodleSettings moodleSettings) {
    settings = moodleSettings;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    settings.save();
  }
}
