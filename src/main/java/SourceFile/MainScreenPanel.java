/*
 * Builds the application's start screen: one image button per main and subordinate perspective at
 * fixed grid positions, arrows between neighbouring buttons of a row, an info panel with slogan,
 * version and licence state, licence-specific text images, the shared header component and
 * background pieces. buildContent places everything with absolute MigLayout positions and brings
 * each component to the front; bindActions connects buttons and perspectives. The header is kept
 * in the inherited header field, and activate queues a RefreshRunnable on the event thread to
 * refresh it.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class MainScreenPanel extends BasePluginPanel
{
    /**
     * Top-left positions of up to eight buttons: two rows of four, columns 151 apart. Index i
     * pairs with buttonNames[i] and with the i-th perspective, so more than eight perspectives
     * would run past both arrays.
     */
    private static final int[][] buttonPositions = {
            {192, 272},
            {343, 272},
            {494, 272},
            {645, 272},
            {192, 397},
            {343, 397},
            {494, 397},
            {645, 397}
    };
    /**
     * Name parts for the icon files; index 0, for example, loads klaus_button_entwurf_normal.png,
     * _focus.png and _clicked.png.
     */
    private static final String[] buttonNames = {
            "entwurf",
            "notenstufen",
            "teilnehmer",
            "ausdruck",
            "boegenverarbeitung",
            "ergebnistabelle",
            "auswertung",
            "export"
    };
    /**
     * Created once per panel and reused by every activate call.
     */
    private Runnable refreshTask = new RefreshRunnable(this);

    public MainScreenPanel(Application screen)
    {
        super(screen);
    }

    @Override
    final void buildContent()
    {
        final Vector interfaces = new Vector();
        // Main perspectives first, then subordinate ones; this order decides which slot and icon
        // each perspective gets.
        interfaces.addAll(((Application) screen).getMainPerspectives());
        interfaces.addAll(((Application) screen).getSubordinatePerspectives());

        // Create the buttons
        final ColoredIconButton[] buttons = new ColoredIconButton[interfaces.size()];
        final JLabel[] arrows = new JLabel[interfaces.size()];
        int oldY = -1;
        // Shifts the whole grid right to center it in a wide container: the grid spans 151*4 = 604
        // and already starts at 192. Example: container.x2 = 1000 gives (1000-604)/2 - 192 = 6, so
        // every button moves 6 right; narrower containers clamp to 0.
        String correction = " + max(0, (container.x2-151*4)/2 - 192)";
        for (int i = 0; i < interfaces.size(); i++)
        {
            // Load images
            final ImageIcon normalIcon = IconLoader.loadIcon("klaus_button_" + buttonNames[i] + "_normal.png");
            final ImageIcon focusIcon = IconLoader.loadIcon("klaus_button_" + buttonNames[i] + "_focus.png");
            final ImageIcon clickedIcon = IconLoader.loadIcon("klaus_button_" + buttonNames[i] + "_clicked.png");

            // Create button
            final String name = ((NavigationItem) interfaces.elementAt(i)).getTitle();
            buttons[i] = new ImageTextButton(normalIcon, focusIcon, clickedIcon, name);
            int x = buttonPositions[i][0];
            int y = buttonPositions[i][1];
            add(buttons[i], new CC().pos(x + correction, String.valueOf(y)));
            // Z-order 0 puts each newly added component in front of those added before.
            setComponentZOrder(buttons[i], 0);

            // Put arrow label between buttons of the same row
            if (oldY == y)
            {
                // Only a button whose row matches the previous button's gets an arrow, so the
                // first of each row (indices 0 and 4) has none; the arrow sits 13 left of the
                // button's x and 31 below its y.
                final ImageIcon arrowIcon = IconLoader.loadIcon("klaus_main_midpanel_arrow.png");
                arrows[i] = new JLabel(arrowIcon);
                arrows[i].setOpaque(true);
                arrows[i].setSize(new Dimension(arrowIcon.getIconWidth(), arrowIcon.getIconHeight()));
                add(arrows[i], new CC().pos(x - 13 + correction, String.valueOf(y + 31)));
                setComponentZOrder(arrows[i], 0);
            }
            else
            {
                arrows[i] = null;
            }
            oldY = y;
        }
        bindActions(buttons, interfaces);

        // Create the informational panels
        ScrollableMigPanel infoPanel = new ScrollableMigPanel(new LC().insetsAll("0").gridGapY("3").wrapAfter(1));
        infoPanel.setOpaque(false);

        // Slogan
        JLabel lblHeadline = UiFactory.createLabel(
                Messages.getDefaultMessage("klausmain.slogan"),
                null,
                UiConstants.BOLD_LARGE_FONT,
                SwingConstants.RIGHT);
        lblHeadline.setForeground(Color.WHITE);
        infoPanel.add(lblHeadline, new CC().alignX("right"));

        // Version
        JLabel lblVersion = UiFactory.createLabel(
                Messages.getDefaultMessage(
                        "klausmain.version",
                        Initializer.getReleaseName()),
                null,
                UiConstants.DEFAULT_FONT,
                SwingConstants.RIGHT);
        lblVersion.setForeground(Color.WHITE);
        infoPanel.add(lblVersion, new CC().alignX("right"));

        // Licence
        if (Initializer.isLicensed())
        {
            if (Initializer.isDemoMode())
            {
                JLabel lblDemoMode = UiFactory.createLabel(
                        Messages.getDefaultMessage("klausmain.in.demoversion"),
                        null,
                        UiConstants.DEFAULT_FONT);
                lblDemoMode.setForeground(Color.WHITE);

                final LicenceDialog licenceDialog = new LicenceDialog();
                JLabel lblRegister = UiFactory.createLabel(
                        "<html><u>" + Messages.getDefaultMessage("klausmain.li.register.product") + "</u></html>",
                        null,
                        UiConstants.DEFAULT_FONT,
                        4);
                // Size, minimum and maximum are pinned to the preferred size, so the layout cannot
                // stretch the link label beyond its text.
                Dimension dim = lblRegister.getPreferredSize();
                lblRegister.setForeground(Color.WHITE);
                lblRegister.setSize(dim);
                lblRegister.setMinimumSize(dim);
                lblRegister.setMaximumSize(dim);
                // Hovering shows a hand cursor on the whole panel, and a click runs the licence
                // dialog.
                lblRegister.addMouseListener(new LinkMouseListener(this, licenceDialog));

                // split(2) keeps the demo notice and the register link on one right-aligned row.
                infoPanel.add(lblDemoMode, new CC().split(2).alignX("right"));
                infoPanel.add(lblRegister, new CC().alignX("right"));
            }
            else
            {
                JLabel lblLicensed = UiFactory.createLabel(
                        Initializer.getLicence().owner,
                        UiConstants.DEFAULT_FONT);
                lblLicensed.setForeground(Color.WHITE);
                infoPanel.add(lblLicensed, new CC().alignX("right"));
            }
        }

        // Add the panel to the main panel
        infoPanel.setSize(new Dimension(350, 60));
        add(infoPanel, new CC().pos("container.x2-pref-53", "565"));
        setComponentZOrder(infoPanel, 0);

        // Add the klaus logo
        addIconLabel(70, 53, "klaus_logo.png");
        // The IMS check comes first, so it wins over the professional and advanced checks if more
        // than one is true; with none, the basic text image is used.
        if (KlausMain.isImsLicence())
        {
            addIconLabel(145, 103, "mainscreen-text-klaus_ims.png");
        }
        else if (KlausMain.isProfessionalLicence())
        {
            addIconLabel(145, 103, "mainscreen-text-klaus_impp.png");
        }
        else if (KlausMain.isAdvancedLicence())
        {
            addIconLabel(145, 103, "mainscreen-text-klaus_profi.png");
        }
        else
        {
            addIconLabel(145, 103, "mainscreen-text-klaus_basis.png");
        }
        addIconLabel(0, 201, "klaus_main_midpanel_left.png");

        // Stored in the field so RefreshRunnable can refresh it later.
        this.header = AppContext.getMainDeferredPanel();
        final JComponent header = this.header.getComponent();
        add(header, new CC().pos("container.x2-pref-53", "68"));
        setComponentZOrder(header, 0);

        // Create the right part of the middle panel
        final ImageIcon bgIcon = IconLoader.loadIcon("klaus_main_midpanel_right.png");
        JLabel bg = new JLabel(bgIcon);
        bg.setSize(new Dimension(bgIcon.getIconWidth(), bgIcon.getIconHeight()));
        // Right-aligned: x is the container's right edge minus the image's preferred width.
        add(bg, new CC().pos("container.x2-pref", "201"));
        setComponentZOrder(bg, 0);
    }

    @Override
    public final boolean isEnabled4()
    {
        return true;
    }

    @Override
    public final String getIconName()
    {
        return null;
    }

    /**
     * Main screen buttons are returned without a title wrapper; the button already shows its name.
     */
    @Override
    protected final Component wrapWithTitle(final ColoredIconButton button, String titleText)
    {
        return button;
    }

    @Override
    public final void activate()
    {
        if (refreshTask != null)
        {
            // Deferred to the event queue, so the header refresh runs on the Swing event thread
            // after the current event.
            EventQueue.invokeLater(refreshTask);
        }
    }

    @Override
    public final String describe()
    {
        return Messages.getDefaultMessage("klausmain.he.usage.instruction");
    }

    @Override
    protected final Image getBackgroundImage()
    {
        return IconLoader.loadImage("main_bg_klaus.png");
    }
}
