/*
 * Home screen with a null layout. Navigation tiles for the tabs from createTabs sit at fixed
 * coordinates, each with a centered caption, alongside section headings and a live status area. In
 * AA clause mode it also holds webserver on/off buttons, a browser link and three evaluation-phase
 * buttons. Listener classes call back into switchWebserverMode and changeEvaluationState, which
 * persist the evaluation's status and then either queue a background start/stop task or refresh
 * the phase buttons. updateWebserverButtons derives the on/off selection, the link state and the
 * webserverRunning flag from WebServer.isRunning, then calls updateTokenButtons, which ends in
 * refreshAll.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Kachelmenü.
 */
@SuppressWarnings({ "unchecked", "serial" })
public final class HomePanel extends BasePluginPanel {

    /**
     * Host name of this computer for the web server address; looked up once per session by
     * StartWebServerTask, null until then.
     */
    static String lastSelected;

    // Icon file per tile, indexed in parallel with the tabs from createTabs and with
    // buttonPositions, so tab i gets iconNames[i] at position i. The highlighted variant of each
    // name comes from getFocusIconName.
    private static final String[] iconNames = { "ziab_import.png", "ziab_datenpflege.png", "ziab_designer.png", "ziab_boegen_erzeugen.png", "ziab_portal.png", "ziab_boegen_erfassen.png",
            "ziab_tokens_versenden.png", "ziab_pdf_erzeugen.png", "ziab_export.png", "ziab_ausw_web.png" };

    // Tile size in pixels. The height puts each caption directly under its tile, and half the
    // width (42) is the tile center used to center the caption.
    private static Dimension buttonSize = new Dimension(84, 72);

    static String statusText = null;

    // The screen coordinates of all buttons
    private static final int[][] buttonPositions = { { 255, 12 }, { 454, 12 }, { 656, 12 }, { 255, 162 }, { 651, 162 }, { 255, 276 }, { 651, 276 +  0 }, { 255, 276 + 114 }, { 454, 276 + 114 },
            { 651, 276 + 114 } };

    /** Turns on the Webserver. */
    private RoundedLabel webserverOnButton;

    /** Turns off the Webserver. */
    private RoundedLabel webserverOffButton;

    /** Opens the webserver in a browser. */
    private JLabel openBrowserLabel;
    private static final Font labelFont = UiConstants.DEFAULT_FONT;

    /** The panel background color. */
    private static final Color backgroundColor = new Color(200, 234, 245);
    // Read by BrowserLinkMouseListener to decide whether to show the hand cursor and whether a
    // click opens the browser page; setOpenBrowserLinkActive writes it together with the link
    // color.
    boolean webserverRunning = false; // used for the webserver link.

    /* Online. Deactivated in the paper version. */
    private RoundedLabel previewButton;
    // Together with previewButton, these phase buttons are enabled only while the webserver runs,
    // and updateTokenButtons selects exactly one of them according to the evaluation type.
    private RoundedLabel questionnaireButton;
    private RoundedLabel evaluationButton;

    /**
     * Constructor.
     * @param owner
     */
    public HomePanel(EvaluationDocument owner) {
        super(owner);

		// Reset evaluation status in online mode
		if (EvaluationDocument.isAAClauseEnabled()
				&& AppContext.getEvaluation().getOnlineStatus() == OnlineStatus.ONLINE) {
			// Only in AA clause mode with a stored ONLINE status. The status is set offline here,
			// then switchWebserverMode sets it back to online, writes it and queues
			// StartWebServerTask, so a session saved as online restarts the webserver when the
			// panel is created.
			AppContext.getEvaluation().setOnlineStatus(OnlineStatus.OFFLINE);
			switchWebserverMode(OnlineStatus.ONLINE);
			this.refreshAll();
		}

    }

    /**
     * Builds the tiles, labels and webserver controls.
     */
    @Override
    final void buildContent() {
        // With no layout manager, every child below needs an explicit setLocation and setSize, or
        // it is not displayed.
        setLayout(null);

        // Läuft in Online- und Papermode
        // several buttons
        final Vector tabs = ((EvaluationDocument) screen).createTabs();
        // One slot per tab. A null NavigationItem leaves its slot null, and bindActions receives
        // the array with those gaps.
        final ArmedIconButton[] buttons = new ArmedIconButton[tabs.size()];
        final ImageIcon bgNormal = IconLoader.loadIcon("ziab_button-bg_normal.png");
        final ImageIcon bgFocus = IconLoader.loadIcon("ziab_button-bg_focus.png");
        // Write buttons
        for (int i = 0; i < tabs.size(); i++) {
            final NavigationItem item = (NavigationItem) tabs.elementAt(i);
            if (item != null) {
                // createTabs must return at most ten entries, because iconNames and
                // buttonPositions both have ten; an eleventh tab would throw
                // ArrayIndexOutOfBoundsException here.
                final ImageIcon icon = IconLoader.loadIcon(iconNames[i]);
                final ImageIcon iconFocus = IconLoader.loadIcon(HomePanel.getFocusIconName(iconNames[i]));
                // append buttons
                buttons[i] = new ArmedIconButton(icon, iconFocus, icon, HomePanel.buttonSize, bgNormal);
                this.add(buttons[i]);
                buttons[i].setSize(buttonSize);
                // Place them
                buttons[i].setLocation(buttonPositions[i][0], buttonPositions[i][1]);

                // The caption first starts at the tile's left edge, one tile height below the
                // tile's top.
                final JLabel label = this.createLabel(item.getTitle(), labelFont, buttonPositions[i][0], buttonPositions[i][1] + buttonSize.height);
                final int width = label.getFontMetrics(labelFont).stringWidth(item.getTitle());
                // Centers the caption: x = tileX + (84/2 - textWidth/2), using integer division.
                // For a tile at 255 and text 60 px wide this gives 255 + (42 - 30) = 267. Text
                // wider than 84 px starts left of the tile.
                label.setLocation(buttonPositions[i][0] + (buttonSize.width / 2 - width / 2), label.getLocation().y);
            }
        }

        // Runs after the loop because it needs the filled button array, matched index by index
        // with the tabs.
        this.bindActions(buttons, tabs);
        // The row headings sit at y 18, 277 and 388, inside the first three background bands drawn
        // by paintComponent.
        this.createLabel("Erfassung", UiConstants.BOLD_LARGE_FONT, 37, 18);
        this.createLabel("Erhebung", UiConstants.BOLD_LARGE_FONT, 37, 277);
        this.createLabel("Ergebnis", UiConstants.BOLD_LARGE_FONT, 37, 388);

        this.createLabel("Papier", UiConstants.BOLD_LARGE_FONT, 212, 130, Color.WHITE);

        // The Online heading and the webserver labels appear only in AA clause mode.
        if (EvaluationDocument.isAAClauseEnabled()) {
            this.createLabel("Online", UiConstants.BOLD_LARGE_FONT, 604, 130, Color.WHITE);

            // Webserver Stuff
            this.createLabel("Webserver", labelFont, 818, 296, Color.WHITE);
            this.createLabel("Derzeit online:", UiConstants.TEXT_FONT, 852, 361, new Color(100, 100, 100));
        }

        // Status Begin
        this.createLabel("Status", UiConstants.BOLD_LARGE_FONT, 45, 544, Color.WHITE);
        this.createLabel("Veranstaltungen", UiConstants.DEFAULT_FONT, 205, 544, Color.WHITE);
        this.createLabel("Bewertungen", UiConstants.DEFAULT_FONT, 340, 544, Color.WHITE);
        this.createLabel("Nächster Schritt", UiConstants.DEFAULT_FONT, 460, 544, Color.WHITE);
        // Live Update
        this.infoArea = new EvaluationSetupStatus();

        // Live status component, placed under the "Nächster Schritt" heading at the same x of 460.
        final JComponent label = this.infoArea.getUIComponent();
        label.setLocation(460, 568);
        label.setSize(label.getPreferredSize());
        this.add(label);

        this.addHeader();
        final JComponent headerComponent = this.header.createComponent();

        // The counts panel sits under the Veranstaltungen and Bewertungen headings.
        headerComponent.setLocation(43, 560);
        headerComponent.setSize(EvaluationCountsPanel.SIZE);

        // Clause AA relevant begin

        // Onlinemode on
        this.webserverOnButton = new RoundedLabel("ein", "Webserver einschalten", 
                EvaluationDocument.BACKGROUND, EvaluationDocument.DARK_BLUE, EvaluationDocument.HIGHLIGHT,
                EvaluationDocument.TEXT_BLACK, EvaluationDocument.WHITE_TEXT, EvaluationDocument.BLACK_TEXT, EvaluationDocument.GRAY);
        // The click does not flip the selection; updateWebserverButtons sets it from
        // WebServer.isRunning.
        this.webserverOnButton.setToggleOnClick(false);
        this.webserverOnButton.setSize(this.webserverOnButton.getPreferredSize());
        this.webserverOnButton.setLocation(832, 326);
        // The click goes through switchWebserverMode, which stores ONLINE and queues the start
        // task.
        this.webserverOnButton.setClickListener(new WebserverStartListener(this));

        // Shows in browser.
        this.openBrowserLabel = new JLabel("<html><u>Im Browser öffnen</u></html>");
        this.openBrowserLabel.setSize(this.openBrowserLabel.getPreferredSize());
        this.openBrowserLabel.setLocation(828, 468);
        // The listener checks webserverRunning on enter and on click, so the link does nothing
        // while the server is off.
        this.openBrowserLabel.addMouseListener(new BrowserLinkMouseListener(this));

        // Offline mode
        this.webserverOffButton = new RoundedLabel("aus", "Webserver ausschalten", 
                EvaluationDocument.BACKGROUND, EvaluationDocument.DARK_BLUE, EvaluationDocument.HIGHLIGHT,
                EvaluationDocument.TEXT_BLACK, EvaluationDocument.WHITE_TEXT, EvaluationDocument.BLACK_TEXT, EvaluationDocument.GRAY);
        this.webserverOffButton.setToggleOnClick(false);
        this.webserverOffButton.setSize(this.webserverOffButton.getPreferredSize());
        this.webserverOffButton.setLocation(892, 326);
        this.webserverOffButton.setClickListener(new WebserverStopListener(this));

        // Preview window open.
        this.previewButton = new RoundedLabel("Voransicht", "Voransicht anzeigen", 
                EvaluationDocument.BACKGROUND, EvaluationDocument.DARK_BLUE, EvaluationDocument.HIGHLIGHT,
                EvaluationDocument.TEXT_BLACK, EvaluationDocument.WHITE_TEXT, EvaluationDocument.BLACK_TEXT, EvaluationDocument.GRAY);
        // All three phase buttons get the fixed width 102 so they line up in one column at x 837,
        // 30 px apart.
        this.previewButton.setSize(new Dimension(102, this.previewButton.getPreferredSize().height));
        this.previewButton.setLocation(837, 381);
        this.previewButton.setClickListener(new TokenPrepareListener(this));

        this.questionnaireButton = new RoundedLabel("Fragebogen", "Fragebögen anzeigen", 
                EvaluationDocument.BACKGROUND, EvaluationDocument.DARK_BLUE, EvaluationDocument.HIGHLIGHT,
                EvaluationDocument.TEXT_BLACK, EvaluationDocument.WHITE_TEXT, EvaluationDocument.BLACK_TEXT, EvaluationDocument.GRAY);
        this.questionnaireButton.setSize(new Dimension(102, this.questionnaireButton.getPreferredSize().height));
        this.questionnaireButton.setLocation(837, 411);
        this.questionnaireButton.setClickListener(new TokenRunListener(this));

        this.evaluationButton = new RoundedLabel("Auswertungen", "Auswertungen anzeigen", 
                EvaluationDocument.BACKGROUND, EvaluationDocument.DARK_BLUE, EvaluationDocument.HIGHLIGHT,
                EvaluationDocument.TEXT_BLACK, EvaluationDocument.WHITE_TEXT, EvaluationDocument.BLACK_TEXT, EvaluationDocument.GRAY);
        this.evaluationButton.setSize(new Dimension(102, this.evaluationButton.getPreferredSize().height));
        this.evaluationButton.setLocation(837, 441);
        this.evaluationButton.setClickListener(new TokenFinishedListener(this));

        // The webserver controls are created in both modes but added only here. In paper mode they
        // stay unattached, and updateWebserverButtons returns before touching them.
        if (EvaluationDocument.isAAClauseEnabled()) {
            this.add(this.webserverOnButton);
            this.add(this.openBrowserLabel);
            this.add(this.webserverOffButton);

            this.add(this.previewButton);
            this.add(this.questionnaireButton);
            this.add(this.evaluationButton);

            this.backgroundImage =  IconLoader.loadImage("ziab_bg.png");
        } else // Paper
        {
            this.backgroundImage = IconLoader.loadImage("ziab_bg_paper.png");
        }

        // Sets the initial selection and enabled states from the current server status; it must
        // follow the creation of every button it touches.
        this.updateWebserverButtons();

        this.setBackground(HomePanel.backgroundColor);
    }

    // Icon names for highlighting the focussed menu buttons
    private static String getFocusIconName(final String name) {
        // Splits at the first dot, so "ziab_import.png" becomes "ziab_import_focus.png". A name
        // without a dot gives index -1, and substring throws StringIndexOutOfBoundsException.
        final int dot = name.indexOf(".");
        return name.substring(0, dot) + "_focus" + name.substring(dot);
    }

    // The background gradient for the tiles
    private static final Color[] panelColors = { new Color(217, 236, 249), new Color(189, 223, 244), new Color(161, 209, 240), new Color(127, 192, 234) };

    // Chosen in buildContent according to the mode and null until then, which is why
    // paintComponent checks it.
    private Image backgroundImage;

    @Override
    public final void paintComponent(final Graphics g) {
        super.paintComponent(g);

        final Color oldColor = g.getColor();

        // Tiles background
        g.setColor(HomePanel.panelColors[0]);
        // Four horizontal bands from the top: rows 0–257, 259–369, 370–517, and 518 to the bottom
        // edge. They match the Erfassung, Erhebung and Ergebnis heading rows and the status area.
        g.fillRect(0, 0, this.getWidth(), 258);
        g.setColor(HomePanel.panelColors[1]);
        g.fillRect(0, 259, this.getWidth(), 111);
        g.setColor(HomePanel.panelColors[2]);
        g.fillRect(0, 370, this.getWidth(), 148);
        g.setColor(HomePanel.panelColors[3]);
        g.fillRect(0, 518, this.getWidth(), this.getHeight() - 518);

        if (this.backgroundImage != null) {
            // The image is drawn over the bands at the origin. Swing paints child components after
            // paintComponent, so the tiles and labels stay on top.
            g.drawImage(this.backgroundImage, 0, 0, this);
        }
        // Restores the color so the Graphics object is handed back as it was received.
        g.setColor(oldColor);
    }

    private JLabel createLabel(final String text, final Font font, final int x, final int y) {
        // Defaults the text color to black.
        return this.createLabel(text, font, x, y, Color.BLACK);
    }

    private JLabel createLabel(final String text, final Font font, final int x, final int y, final Color color) {
        final JLabel label = UiFactory.createLabel(text, font);
        label.setLocation(x, y);
        // Required under the null layout; the preferred size fits the text in the given font.
        label.setSize(label.getPreferredSize());
        label.setForeground(color);

        this.add(label);
        return label;
    }

    @Override
    public final boolean isEnabled4() {
        return true;
    }

    @Override
    public final String getIconName() {
        return null;
    }

    @Override
    public final String describe() {
        return null;
    }

    /**
     * Updates the webserver on/off buttons and the browser link.
     */
    final void updateWebserverButtons() {
        // In paper mode the controls are not on the panel. This return also skips
        // updateTokenButtons and its refreshAll.
        if (!EvaluationDocument.isAAClauseEnabled())
            return;

        // On and off are always selected opposite to each other, so exactly one shows as active.
        if (WebServer.isRunning()) {
            this.webserverOnButton.setSelectedState(true);
            this.webserverOffButton.setSelectedState(false);
            this.setOpenBrowserLinkActive(true);
        } else {
            this.webserverOnButton.setSelectedState(false);
            this.webserverOffButton.setSelectedState(true);
            this.webserverRunning = false;
            this.setOpenBrowserLinkActive(false);
        }
        this.updateTokenButtons();
    }

    /**
     * Sets the "Open in browser" link active for brighter color and clickable.
     * @param active
     */
    private void setOpenBrowserLinkActive(final boolean active) {
        // The flag and the link color change together, so the listener's behavior matches the
        // link's look.
        this.webserverRunning = active;
        if (active)
            this.openBrowserLabel.setForeground(SystemColor.controlText);
        else
            this.openBrowserLabel.setForeground(SystemColor.LIGHT_GRAY);
    }

    /**
     * Updates the three activated/deactivated token buttons.
     */
    final void updateTokenButtons() {
        // The enabled state follows the server. While it is stopped, the buttons are only
        // disabled, and their last selection is kept.
        if (WebServer.isRunning()) {
            this.previewButton.setEnabled(true);
            this.questionnaireButton.setEnabled(true);
            this.evaluationButton.setEnabled(true);
            final EvaluationType state = AppContext.getEvaluation().getEvaluationType();

            // PREPARE selects preview, RUN selects questionnaire, and any other type, FINISHED
            // included, selects evaluation.
            if (state == EvaluationType.PREPARE)
            {
                this.previewButton.setSelectedState(true);
                this.questionnaireButton.setSelectedState(false);
                this.evaluationButton.setSelectedState(false);
            } else if (state == EvaluationType.RUN) {
                this.previewButton.setSelectedState(false);
                this.questionnaireButton.setSelectedState(true);
                this.evaluationButton.setSelectedState(false);
            } else {
                this.previewButton.setSelectedState(false);
                this.questionnaireButton.setSelectedState(false);
                this.evaluationButton.setSelectedState(true);
            }
        } else {
            this.previewButton.setEnabled(false);
            this.questionnaireButton.setEnabled(false);
            this.evaluationButton.setEnabled(false);
        }

        // Every button update ends with a full refresh of the panel.
        this.refreshAll();
    }

    /**
     * Set webserver mode to online or offline.
     * @param status
     */
    void switchWebserverMode(final OnlineStatus status) {
        final Evaluation eval = AppContext.getEvaluation();
        eval.setOnlineStatus(status);
        // The status is written before the task is queued, so the stored value reflects the
        // request even if the start or stop fails later.
        eval.writeChanges();

        if (status == OnlineStatus.OFFLINE) {
            try {
                // Only the queuing is guarded, and its errors go to ErrorDispatcher. Exceptions
                // from WebserverStopTask.execute arise later, when the queued task runs, outside
                // this try.
                ActionRunner.queueAction(new WebserverStopTask(this));
            }
            catch (final Exception e) {
                ErrorDispatcher.notifyError("Konnte den Webserver nicht anhalten.", e, false, null, this.getClass());
            }
        } else {
            // Queued without a try, so an exception while queuing propagates to the caller, such
            // as WebserverStartListener.
            ActionRunner.queueAction(new StartWebServerTask(this));
        }
    }

    // Called by the three token listeners. It persists the new type and then reselects the phase
    // buttons through updateTokenButtons.
    void changeEvaluationState(final EvaluationType newState) {
        final Evaluation eval = AppContext.getEvaluation();
        eval.setEvaluationType(newState);
        eval.writeChanges();
        this.updateTokenButtons();
    }

    static int getWebserverPort() {
        // Reads the port from the "webserver.port" preference.
        return AppPreferences.getInt("webserver.port");
    }
}
