/*
 * Base of the main screens. It lays out a single-column MigLayout panel and rebuilds it through
 * reset3. It also builds grids of icon tiles for the NavigationItems the AppContext provides, and
 * clicking a tile shows its item. A subclass fills the panel in buildContent, using addHeader, the
 * section builders and the absolute-position helpers as it needs. Refreshing cuts the info text to
 * fit its area and initializes the header.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Basis fuer _alle_ Plugins
 */
public abstract class BasePluginPanel extends ImagePanel implements NavigationItem
{
    static final Logger log = Logger.getLogger(BasePluginPanel.class);

    /**
     * Tile size for the main grid sections; list and item sections use the smaller itemSize.
     */
    private static Dimension tileSize = new Dimension(183, 117);
    private static final Dimension itemSize = new Dimension(96, 76);

    /**
     * Null until addHeader runs; activate checks for that.
     */
    DeferredPanel header;
    /**
     * updateInfoText skips its work while this field or its label is null.
     */
    LabeledEntry infoArea;
    /**
     * Supplies the items for the sections and shows an item when its tile is clicked.
     */
    AppContext screen;

    /**
     * Builds absolute-position constraints. A coordinate of zero or more is used as is, and a
     * negative one counts back from the container's far edge. For example, x = 20 and y = -15 give
     * pos("20", "container.y2-15"), which is 15 above the bottom edge. A null cc is replaced by a
     * new CC, and a null cid sets no id.
     */
    protected static CC withPosition(int x, int y, String cid, CC cc)
    {
        if (cc == null) cc = new CC();

        String xs = null;
        String ys = null;

        if (x >= 0) xs = String.valueOf(x);
        else xs = "container.x2-" + (-x);

        if (y >= 0) ys = String.valueOf(y);
        else ys = "container.y2-" + (-y);

        cc.pos(xs, ys);

        if (cid != null) cc.setId(cid);

        return cc;
    }


    /**
     * @sideeffect Ruft indirekt reset() auf
     * @param _screen Screen hierfuer
     */
    protected BasePluginPanel(AppContext _screen)
    {
        image = getBackgroundImage();

        screen = _screen;

        // Width may range from 300 to the theme's content width, and height from 300 to the
        // content height minus 30. wrapAfter(1) stacks every added component in one column.
        setLayout(new MigLayout(new LC().insetsAll("0").fill().width("300" + ":" + (AppContext.getTheme().getContentSize().width)).
                height("300" + ":" + (AppContext.getTheme().getContentSize().height - 30)).wrapAfter(1)));

        setOpaque(true);

        // reset3 runs during construction, so a subclass's buildContent, reset and
        // getBackgroundImage run before that subclass's field initializers and constructor body.
        reset3();
    }

    protected Image getBackgroundImage()
    {
        return null;
    }

    public final String getHeader()
    {
        return getClass().getName();
    }

    public final String getTitle()
    {
        return Messages.getDefaultMessage("mainscreen.ti");
    }

    /**
     * removeAll comes first so a rebuild replaces the content rather than duplicating it; reset
     * then refreshes the info text and the header.
     */
    public final void reset3()
    {
        removeAll();
        buildContent();
        reset();
    }

    public final void resetLayout()
    {
        reset3();
    }

    /**
     * Hier muss der komplette Content dieses
     * Panels mit GUI Komponenten aufgebaut werden
     */
    abstract void buildContent();

    /**
     * Fuegt einen Bereich fuer den Header einer View
     * an
     * <p/>
     * Dies gilt nur fuer den ganz oberen Header
     */
    final void addHeader()
    {
        // Kept in the field so activate can initialize the header later.
        header = AppContext.getMainDeferredPanel();

        add(header.createComponent(), new CC().growX().pushX());
    }

    /**
     * Erzeugt einen Bereich, in dem in einem
     * Grid NavigationItems liegen
     *
     * @param title Auszugebender Text
     * @return Panel der Tabgruppe
     */
    final MigPanel createGridSection(String title)
    {
        return buildTileGrid(title, screen.getMainItems(),
            tileSize, false, "10");
    }

    /**
     * Erzeugt einen Bereich, in dem untereinander schmale
     * Eintraege liegen
     *
     * @param title Auszugebender Text
     * @return Panel des abgeschlossenen Bereichs
     */
    final MigPanel createListSection(String title)
    {
        // Returns null when there are no items, so callers must check before adding the result.
        final Vector<NavigationItem> items = screen.getListItems();

        if(items.isEmpty())
        {
            return null;
        }

        // List tiles carry their titles and use a gap of 5. The grid gets the section background
        // and is wrapped in a ChoicePanel with the title.
        final MigPanel grid = buildTileGrid(null, items,
            itemSize, true, "5");
        grid.setBackground(AppContext.getTheme().getSectionBackground());

        final ChoicePanel choice;
        choice = new ChoicePanel(title, grid);
        return choice.panel;
    }

    /**
     * Erzeugt einen Bereich, in dem untereinander schmale
     * Eintraege liegen
     *
     * @param title Auszugebender Text
     * @return Panel des abgeschlossenen Bereichs
     */
    final MigPanel createItemSection(String title)
    {
        // Works like createListSection but takes the screen's section items; returns null when
        // there are none.
        final Vector<NavigationItem> items = screen.getSectionItems();

        if(items.isEmpty())
        {
            return null;
        }

        final MigPanel grid = buildTileGrid(null, items,
            itemSize, true, "5");
        grid.setBackground(AppContext.getTheme().getSectionBackground());

        final ChoicePanel choice;
        choice = new ChoicePanel(title, grid);
        return choice.panel;
    }

    /**
     * Makes one IconPanel per item from its ModuleInfo icons, wraps each with its title if asked,
     * adds them centered, and binds clicks and tooltips. Each row has nine cells; with a header,
     * the label takes the first cell and leaves eight tiles in that row. The buttons array keeps
     * the items' order, which bindActions relies on to pair button i with item i.
     */
    private MigPanel buildTileGrid(String header, Vector items, Dimension tileSize,
        boolean renderTitle, String gap)
    {
        final MigPanel grid = new MigPanel(new LC().wrapAfter(9).gridGap(gap, gap));

        if (header != null)
        {
            final JLabel label = new JLabel(header);
            label.setFont(UiConstants.BOLD_ITALIC_HEADING_FONT);
            grid.add(label, new CC().gapBottom("5"));
        }

        final ColoredIconButton[] buttons = new ColoredIconButton[items.size()];

        for (int i = 0; i < items.size(); i++)
        {
            final NavigationItem item = (NavigationItem) items.get(i);
            final ModuleInfo icons = item.getIcons();
            buttons[i] = new IconPanel(icons.focusIcon, icons.selectedIcon,
                icons.hoverIcon, tileSize, showIcons());
        }

        final Component[] components = new Component[buttons.length];

        for (int i = 0; i < buttons.length; i++)
        {
            final ColoredIconButton button = buttons[i];

            if (renderTitle)
            {
                components[i] = wrapWithTitle(button, ((NavigationItem) items.get(i)).getTitle());
            }
            else
            {
                components[i] = button;
            }
        }

        for (Component component : components)
        {
            grid.add(component, new CC().alignX("center"));
        }

        bindActions(buttons, items);
        return grid;
    }

    protected boolean showIcons()
    {
        return true;
    }

    protected Component wrapWithTitle(ColoredIconButton button, String title)
    {
        final Box box = Box.createVerticalBox();
        box.add(UiFactory.createLabel(title, UiConstants.BOLD_LARGE_FONT));
        box.add(Box.createVerticalStrut(3));
        box.add(button);
        // Caps the width at the preferred width but leaves the height almost unbounded, so a
        // layout can stretch the box vertically but not horizontally.
        box.setMaximumSize(new Dimension(box.getPreferredSize().width, 10000));
        return box;
    }

    /**
     * An item with a subtitle gets a disabled button with the subtitle as its tooltip, and any
     * other item's button gets the description as its tooltip. Every button gets a
     * PluginItemListener either way, and a null entry in buttons is skipped.
     */
    final void bindActions(ColoredIconButton buttons[], final Vector items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            final NavigationItem item = (NavigationItem) items.elementAt(i);

            if (buttons[i] != null)
            {
                buttons[i].addActionListener(new PluginItemListener(this, item));

                final String subTitle = item.getSubtitle();

                if (subTitle != null)
                {
                    buttons[i].setEnabled(false);
                    buttons[i].setToolTipText(subTitle);
                }
                else
                {
                    buttons[i].setToolTipText(item.getDescription());
                }
            }
        }
    }

    public final String getDescription()
    {
        return null;
    }

    public final String getTooltip()
    {
        return Messages.getDefaultMessage("mainscreen.ti");
    }

    public void reset()
    {
        refreshAll();
    }

    /** The scan input directory the panel works on: the current project's input folder, or null. */
    public java.io.File getTargetFile()
    {
        ScanFolders folders = AppContext.getScanFolders();
        return folders == null ? null : folders.getFolder(FolderType.INPUT);
    }

    public final void refresh()
    {
    }

    /** The icon of the screen in the navigation; as for module pages, the subtitle names it. */
    public String getIconName()
    {
        return getSubtitle();
    }

    /** Whether the screen may be left now; the main screens always may. */
    public boolean isEnabled4()
    {
        return true;
    }

    /** Reads the shown data again: the info text and the items' states. */
    public void reload()
    {
        refreshAll();
    }

    /** The main screen describes itself by its tooltip. */
    public String describe()
    {
        return getTooltip();
    }

    public final void close()
    {
    }

    public final BackgroundTask createAction()
    {
        return null;
    }

    public String getSubtitle()
    {
        return null;
    }

    public final ModuleInfo getIcons()
    {
        return null;
    }

    /**
     * Only initializes the header, and only once addHeader has set it.
     */
    public void activate()
    {
        if (header != null)
        {
            header.ensureInitialized();
        }
    }

    /**
     * Erhaelt den Informationstext des Hauptfensters
     * und maßt zurecht, wie viel Zeichen in das Feld passen
     */
    private void updateInfoText()
    {
        // Estimates how many characters fit as (rows + 1) times characters per row, using the
        // width of "s" as the character width. For example, a 40×200 area with a 16 px line height
        // and an 8 px "s" gives (2 + 1) × 25 = 75 characters. Longer text is cut to 75 characters
        // before the HTML wrapping.
        if (infoArea != null && infoArea.label != null)
        {
            String text = infoArea.getTitle();
            final Dimension disDim = infoArea.getPreferredSize();
            final Font f = infoArea.label.getFont();
            final FontMetrics fm = infoArea.label.getFontMetrics(f);
            final int h = fm.getHeight();
            final int w = fm.stringWidth("s");
            final int fit = (disDim.height / h + 1) * (disDim.width / w);
            final int tLen = text.length();

            if (tLen > fit)
            {
                text = text.substring(0, fit);
            }

            infoArea.label.setText("<html>" + text + "</html>");
        }
    }

    /**
     * Called by reset and reload, so both refresh the info text and the header together.
     */
    public final void refreshAll()
    {
        updateInfoText();
        activate();
    }

    protected final void addAt(JComponent component, int x, int y, String s)
    {
        addAtWithConstraints(component, x, y, s, null);
    }

    private void addAtWithConstraints(JComponent component, int x, int y, String s, CC cc)
    {
        add(component, withPosition(x, y, s, cc));
        // Z-order 0 brings the component to the front, so an absolutely placed item draws over any
        // components it overlaps.
        setComponentZOrder(component, 0);
    }

    protected final JLabel addIconLabel(int x, int y, @NonNls String icon)
    {
        CC cc = null;
        String id = null;

        final ImageIcon ic = IconLoader.loadIcon(icon);
        final JLabel label = new JLabel(ic);
        
        // Sizes the label to its icon; it is placed at x, y with no id.
        label.setSize(new Dimension(ic.getIconWidth(), ic.getIconHeight()));
        
        addAtWithConstraints(label, x, y, id, cc);

        return label;
    }

    /**
     * Wird ggf. von aussen aufgerufen, um ein zwangsweises
     * "Aufwachen" zu implementieren
     */
    public final void update()
    {
        // Only wakes the header; it neither rebuilds the panel nor refreshes the info text.
        activate();
    }
}
