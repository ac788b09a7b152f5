/*
 * Background task that starts the web server on the port stored in the preferences and stores the
 * resulting portal URL. The host name is resolved only on the first run and reused after that. On
 * failure it logs the error, may mark the current evaluation offline, may ask the user first about
 * low ports, and then reports the error through ErrorDispatcher.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import javax.swing.JOptionPane;

/**
 * Thread-Task zum Start des Webservers
 */
final class StartWebserverTask extends BackgroundTask
{
    /**
     * Cached across runs of the same task instance; null means it has not been resolved yet.
     */
    private String hostName;

    // ----------------------------------------------------------------------
    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getName()
    {
        return "Webserver starten";
    }

    // ----------------------------------------------------------------------
    @Override
    public final void execute()
    {
        try
        {
            if (hostName == null)
            {
                // Progress is reported before each slow step so the dialog shows which step is
                // running.
                fireProgress(60, "Webserver", "Namensauflösung...");
                hostName = Stuff.getHostName();
            }

            fireProgress(78, "Webserver", "Starte Server...");
            WebServer.start(AppPreferences.getInt("webserver.port"));

            final int portNumber = AppPreferences.getInt("webserver.port");
            String portalUrl;
            if (portNumber != 80)
            {
                portalUrl = "http://" + hostName + ":" + portNumber + "/app";
            }
            else
            {
                portalUrl = "http://" + hostName + "/app";
            }

            // Stored on the root subject and written right away, so the new URL is saved for the
            // whole application.
            final DefaultProperty prop = DefaultProperty.get("portal.url", Subject.getRoot());
            prop.setValue(portalUrl);
            prop.writeChanges();
        }
        catch (final Exception e1)
        {
            WebserverPanel.LOGGER.error("Could not start web server", e1);
            // The evaluation is set offline only outside the Questor distributions.
            if (!Initializer.isQuestorAnyDistribution())
            {
                final Evaluation eval = AppContext.getCurrentEvaluation();
                eval.setOnlineStatus(OnlineStatus.OFFLINE);
                eval.writeChanges();
            }

            // Ports below 1024 can need elevated rights on many systems; for them the user is
            // asked first whether to see the detailed error.
            if (AppPreferences.getInt("webserver.port") < 1024)
            {
                final int option = JOptionPane.showConfirmDialog(AppContext.getMainWindow(), "Der Webserver konnte nicht auf Port " + AppPreferences.getInt("webserver.port")
                        + " gestartet werden. \n"
                        + "Stellen Sie bitte ggf. einen anderen Port ein.\n" + "Möchten Sie die detaillierte Fehlermeldung sehen?", "Fehler beim Start des Webserver",
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

                // YES_OPTION and OK_OPTION share the value 0, so only Yes goes on to the detailed
                // report; No or closing the dialog ends here.
                if (option != JOptionPane.OK_OPTION)
                {
                    return;
                }
            }

            ErrorDispatcher.notifyError("Konnte den Webserver nicht starten.", e1, false, null, this.getClass());
        }
    }

}
