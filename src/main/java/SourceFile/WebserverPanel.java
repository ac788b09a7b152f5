/*
 * View for setting the web server port and starting or stopping the server. createContent builds
 * the port field and help button, then wires one start task and one stop task. Both tasks share
 * the same finish, cancel and error listeners, and each of these calls updateButtonStates.
 * refresh7 stores the typed port and updates the buttons. reset and onEnter reload the stored
 * port, and updateButtonStates enables start only for a stopped server with a non-zero port.
 */
package SourceFile;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Webserver Verwaltung
 */
public class WebserverPanel extends AbstractView implements Refreshable
{
    /**
     * Package-visible so the start and stop tasks log through this logger.
     */
    final static Logger   LOGGER = Logger.getLogger(WebserverPanel.class);

    private NumericTextField portField;
    private TooltipButton startButton;
    private TooltipButton stopButton;

    // ----------------------------------------------------------------------
    @Override
    protected final String getTitle()
    {
        return "Webserver";
    }

    // ----------------------------------------------------------------------
    @Override
    protected final JComponent createContent()
    {
        // Two columns: labels right-aligned, fields left-aligned, with a gap between them.
        final ScrollableMigPanel panel = new ScrollableMigPanel(new LC(), new AC().align("right").gap().align("left"));

        portField = UiFactory.createSpacing(5, this, true);
        panel.add(UiFactory.createLabel("Port des Webservers"));
        panel.add(portField, new CC().split(2));
        // The second argument is the HTML help text shown for this button.
        panel.add(UiFactory.createNamedButton("Port des Webservers", "<html><h2>Port des Webservers</h2><p>Stellen Sie hier ein, welchen Netzwerkport an Ihrem Rechner der Webserver von Zensus verwenden soll. "
                + "Der Standardport ist 80. Wenn auf Ihrem Rechner dieser Port nicht benutzt werden kann, dann wählen Sie hier einen alternativen Port." + "<p>Gut geeignet sind Portnummern über 1024, "
                + "z.B. 8080.</p></html>"),
                new CC().wrap());

        final StartWebserverTask startTask = new StartWebserverTask();
        final StopWebserverTask stopTask = new StopWebserverTask();
        final WebserverRefreshListener refreshListener = new WebserverRefreshListener(this);
        final WebserverCancelListener cancelListener = new WebserverCancelListener(this);
        final WebserverErrorListener errorListener = new WebserverErrorListener(this);
        // Sharing the listeners means every finished, cancelled or failed run of either task ends
        // in updateButtonStates.
        startTask.setFinishedListener(refreshListener);
        stopTask.setFinishedListener(refreshListener);
        startTask.setCanceledListener(cancelListener);
        stopTask.setCanceledListener(cancelListener);
        startTask.setErrorListener(errorListener);
        stopTask.setErrorListener(errorListener);

        startButton = UiFactory.createButton("Webserver starten");
        startButton.addActionListener(new StartWebserverListener(this, startTask));
        stopButton = UiFactory.createButton("Webserver stoppen");
        stopButton.addActionListener(new StopWebserverListener(this, stopTask));
        // spanX and split(2) put both buttons into one centred cell across the row.
        panel.add(startButton, new CC().spanX().split(2).alignX("center"));
        panel.add(stopButton);

        return panel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getId()
    {
        return "Webserver";
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getCategory()
    {
        return "verwalten";
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getDescription()
    {
        return "Webserver";
    }

    /** No bold title of its own: the page's header already names the view. */
    @Override
    protected final String getHeading()
    {
        // Returns null instead of a title string.
        return null;
    }

    // ----------------------------------------------------------------------
    // ----------------------------------------------------------------------
    @Override
    public final void reset()
    {
        // Reads portField and the buttons, so createContent must have run first, or this throws
        // NullPointerException.
        portField.setText(String.valueOf(AppPreferences.getInt("webserver.port")));
        updateButtonStates();
    }

    // ----------------------------------------------------------------------
    @Override
    public final void refresh()
    {}

    /** Entering the view shows the stored port again, as after a restart. */
    @Override
    public final void onEnter()
    {
        // init runs before reset, so the field is set from the stored preference each time the
        // view is entered.
        init();
        reset();
    }

    // ----------------------------------------------------------------------
    final void updateButtonStates()
    {
        // Zero is the only port treated as invalid; refresh7 stores zero when the field holds no
        // usable number.
        final boolean validPort = AppPreferences.getInt("webserver.port") != 0;
        final boolean running = WebServer.isRunning();
        // For example, server stopped with port 8080: start is enabled and stop is disabled;
        // server running: start is disabled whatever the port.
        startButton.setEnabled(!running && validPort);

        // The hint is shown only when a stopped server cannot be started because the port is zero;
        // otherwise the tooltip is cleared.
        if (!running && !validPort)
        {
            startButton.setToolTipText("Bitte setzen Sie einen gültigen Port");
        }
        else
        {
            startButton.setToolTipText(null);
        }

        stopButton.setEnabled(running);
    }

    // ----------------------------------------------------------------------
    @Override
    public final void refresh7()
    {
        // Saves the field's value, or 0 if it has no number, so an empty field disables the start
        // button.
        AppPreferences.setInt("webserver.port", portField.getIntValue(0), true);
        updateButtonStates();
    }

}
