/*
 * Background task that starts the built-in web server on the configured port and stores its base
 * URL under "portal.url" for the root subject, then refreshes the home panel's buttons. The host
 * name is looked up at most once and kept in HomePanel.lastSelected. On any failure the current
 * evaluation is set offline, and for ports below 1024 the user is asked whether to see the
 * details.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JOptionPane;

final class StartWebServerTask extends BackgroundTask {
  private HomePanel owner;

  StartWebServerTask(HomePanel owner_) {
    owner=owner_;
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }

  @Override
  public final String getName() {
    return "Webserver starten";
  }

  @Override
  public final void execute() {
    try {
      String address;
      // Adresse nur einmal pro Session suchen
      if (HomePanel.lastSelected==null) {
        // The progress values 60 and 78 mark the name lookup and the server start.
        fireProgress(60, "Webserver", "Namensauflösung...");
        HomePanel.lastSelected= Stuff.getLocalHostName();
      }
      fireProgress(78, "Webserver", "Starte Server...");
      // Webserver starten
      WebServer.startServer(HomePanel.getWebserverPort());
      int ws_port= HomePanel.getWebserverPort();
      // Port 80 is left out of the URL; any other port is added after a colon, as in ":8080".
      if (ws_port!=80) {
        address= "http://"+HomePanel.lastSelected+":"+ws_port+"/";
      } else {
        address= "http://"+HomePanel.lastSelected+"/";
      }
      // Adresse in Konfig speichern
      DefaultProperty url_config= DefaultProperty.get("portal.url", Subject.getRoot());
      url_config.setValue(address);
      url_config.writeChanges();

      // GUI noch mal updaten
      owner.updateWebserverButtons();
    } catch (Exception e) {
      org.apache.log4j.Logger.getLogger(StartWebServerTask.class).error("Could not start web server", e);

      Evaluation ev= AppContext.getCurrentEvaluation();
      // The offline status is written before the error is shown.
      ev.setOnlineStatus(OnlineStatus.OFFLINE);
      ev.writeChanges();

      // For ports below 1024 the user picks whether to see the detailed error, and any answer but
      // yes ends here; higher ports go straight to ErrorDispatcher.
      if (HomePanel.getWebserverPort()<1024) {
        int ret= JOptionPane.showConfirmDialog(owner, "Der Webserver konnte nicht auf Port "+HomePanel.getWebserverPort()+" gestartet werden. \n" +
            "Stellen Sie bitte ggf. im Menü \"Datei\" im Punkt \"Einstellungen\"\nim Reiter \"Sonstiges\" einen anderen Port ein.\n" +
            "Möchten Sie die detaillierte Fehlermeldung sehen?", "Fehler beim Start des Webserver",
            JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        if (ret!=JOptionPane.YES_OPTION) {
          return;
        }
      }
      ErrorDispatcher.notifyError("Konnte den Webserver nicht starten.", e, false, null, getClass());
    }
  }
}
