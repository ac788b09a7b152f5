/*
 * Handles the start button. In direct mode it hides the host's control panel and shows a freshly
 * reset preview panel. In distributed mode it either asks for a new password and shows it with the
 * URL, or it blanks the password and releases the comment locks, and then it refreshes the view.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class StartTranscriptionListener implements ActionListener {
  private ManualTranscriptionView view;

  StartTranscriptionListener(ManualTranscriptionView view) {
    this.view = view;

  }

  @Override
  public final void actionPerformed(ActionEvent e2) {

    if (view.directRadio.isSelected()) {
      
      AnonymizeView host2 = view.host;
      host2.controlPanel.setVisible(false);
      host2.controlPanel.refresh();

      host2.previewPanel.reset();
      host2.previewPanel.setVisible(true);

      host2.showingPreview = true;
    } else {

      // By operator precedence, this proceeds when neither distribution flag is set or when the
      // web server is running. For example, a questor distribution with the server stopped shows
      // the error.
      if (!Initializer.isZiabDistribution() && !Initializer.isQuestorDistribution() || WebServer.isRunning()) {
        Evaluation e = AppContext.getCurrentEvaluation();

        // When isAnonymizerDisabled is false a new password is requested. Otherwise the password
        // is blanked, which refreshControls reads as not started.
        if (!DefaultSetting.isAnonymizerDisabled(e)) {
          String s = null;

          // Loops until an accepted password or a cancel. A null from the dialog means cancel and
          // leaves every setting unchanged.
          while (s == null) {
            s = JOptionPane.showInputDialog(view, "Neues Passwort festlegen:");
            if (s == null)
              return; // user cancelled

            // Blank input is rejected first, then any character outside the allowed set. For
            // example, "abc" passes, while "a b" fails on the space.
            if (Stuff.isEmpty(s, true)) {
              UiFactory.showHtmlDialog("Ungültiges Passwort",
                  "Das von Ihnen gewählte Passwort ist zu kurz. Das Passwort muss mindestens 1 Zeichen lang sein und darf nur aus den folgenden Zeichen bestehen:\n"
                  + "a-z A-Z 0-9 $ % & / ( ) - _ ? . ; :");
              s = null;
            } else if (!s.matches("[a-zA-Z0-9!\\$%&/\\(\\)\\-_\\?,\\.;:]*")) {
              UiFactory.showHtmlDialog("Ungültiges Passwort",
                  "Im gewählten Passwort befinden sich ungültige Zeichen. Das Passwort muss mindestens 1 Zeichen lang sein und darf nur aus den folgenden Zeichen bestehen:\n"
                      + "a-z A-Z 0-9 $ % & / ( ) - _ ? . ; :");
              s = null;
            }
          }

          // The two fields are filled directly, and refreshControls below recomputes everything
          // else.
          DefaultSetting.anonymizerPassword.setPassword(e, s);
          view.passwordField.setText(s);
          view.urlField.setText(DefaultSetting.buildAnonymizeUrl(e));
        } else {
          DefaultSetting.anonymizerPassword.setPassword(e, "");
          ChoiceAnswerStore.releaseLocksForEvaluation(e);
        }

        view.refreshControls();
        // Lets the layout adjust to the changed texts and states.
        view.revalidate();
      } else {
        UiFactory.showErrorMessage("Der Webserver läuft nicht. Starten Sie zunächst den Webserver, damit das verteilte Abtippen benutzt werden kann.");
      }
    }
  }
}
