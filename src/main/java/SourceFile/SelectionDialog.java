/*
 * Startup window that offers up to three options as image buttons over a background image,
 * together with a list of recently opened files. Subclasses supply the texts, icons, tooltips,
 * colours and background; option arrays are indexed 0 to 2. An option button, or a double-click on
 * the list for option 0, calls finish, which records selectedOption, disposes the frame and wakes
 * the threads waiting on its monitor. getSelectedFile then maps the list row back to a path.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NonNls;

public abstract class SelectionDialog extends JFrame
{

    /**
     * The option chosen by the user, -1 until an option has been chosen.
     */
    public int selectedOption = -1;


    /**
     * The size of the buttons
     */
    private static final Dimension buttonSize = new Dimension(60, 50);

    /**
     * Constructor. Setup the GUI here.
     */
    protected SelectionDialog(@NonNls String iconName)
    {
        super();
        setIconImage(IconLoader.loadImage(iconName));
        // These overridable getters run inside the superclass constructor, before a subclass's own
        // field initializers run, so overrides must not depend on subclass instance fields.
        String[] l = getLabels();
        Point[] lb = getLabelPoints();
        Point[] b = getButtonPoints();
        String[] sn = getIconNames();
        String[] hn = getRolloverIconNames();
        String[] pn = getPressedIconNames();
        String[] tt = getTooltips();
        setUndecorated(false);

        // A null layout positions nothing, so each child below gets an explicit size and location.
        final JPanel panel = new JPanel(null);
        panel.setOpaque(true);
        panel.setBackground(Color.WHITE);

        JLabel heading = UiFactory.createEmptyLabel();
        heading.setText(Messages.getDefaultMessage("filestartup.what.would.you.like.to.do"));
        heading.setFont(UiConstants.HEADING_FONT);
        heading.setForeground(getTitleColor());
        heading.setSize(heading.getPreferredSize());
        heading.setLocation(getTitlePoint());
        panel.add(heading);

        createLabel(panel, l[0], lb[0], UiConstants.DEFAULT_FONT);
        // Without a second option, label 1 and button 1 are skipped, but entries 0 and 2 of every
        // array are still read.
        if (hasSecondButton())
        {
            createLabel(panel, l[1], lb[1], UiConstants.DEFAULT_FONT);
        }
        createLabel(panel, l[2], lb[2], UiConstants.DEFAULT_FONT);

        JComponent button1 = createButton(sn[0], hn[0], pn[0], tt[0], new
                FirstOptionListener(this), b[0]);
        JComponent button2 = null;
        if (hasSecondButton())
        {
            button2 = createButton(sn[1], hn[1], pn[1], tt[1],
                    new SecondOptionListener(this), b[1]);
        }
        JComponent button3 = createButton(sn[2], hn[2], pn[2], tt[2],
                new ThirdOptionListener(this), b[2]);

        // The returned Vector is used directly and may get a backup path inserted into it, so it
        // must not be null.
        recentFiles = Initializer.getLastOpenFiles(getDefaultChoice());
        String lastFile = null;
        if (!recentFiles.isEmpty())
        {
            lastFile = (String) recentFiles.firstElement();
        }
        // Only the first recent entry is checked, and it alone decides whether option 0 starts
        // enabled.
        boolean hasRecentFile = lastFile != null && Stuff.fileExists(new File(
                lastFile));
        boolean hasBackupFile = false;
        // The last backup file is consulted only when there is no usable recent file. It is
        // inserted at index 0, so the preselected row is the backup.
        if (!hasRecentFile)
        {
            lastBackupFile = AppPreferences.getProperty("last.backup.file");
            hasBackupFile = lastBackupFile != null && Stuff.fileExists(new File(
                    lastBackupFile));
            if (hasBackupFile)
            {
                recentFiles.insertElementAt(lastBackupFile, 0);
            }
        }
        Vector<String> fileListValues = new Vector<String>();
        // Each path becomes a display string at the same index. When a recent file exists,
        // lastBackupFile stays null and every row shows only the file name; the backup row shows
        // the backup message with its modification date.
        for (String path : (Vector<String>) recentFiles)
        {
            String value = "";
            if (!path.equals(lastBackupFile))
            {
                value = new File(path).getName();
            }
            else if (hasBackupFile)
            {
                String dateString = " (" + Stuff.formatDate(new Date(new File(
                        lastBackupFile).lastModified())) + ")";
                value = Messages.getDefaultMessage("filestartup.backup.file", path,
                        dateString);
            }
            // For example, a 55-character name keeps only its first 40 characters.
            if (value.length() > 40)
            {
                value = value.substring(0, 40);
            }
            fileListValues.addElement(value);
        }
        Rectangle bounds = getListBounds();
        // The list shows display strings while recentFiles keeps the full paths at the same
        // indexes; getSelectedFile relies on that alignment.
        fileList = new JList(fileListValues);
        fileList.setCellRenderer(new FileListCellRenderer(1, Color.WHITE));
        fileList.setFixedCellHeight(20);
        fileList.setBounds(bounds);
        fileList.setForeground(getListForeground());
        fileList.setBackground(getListBackground());
        fileList.setSelectionForeground(getListSelectionForeground());
        fileList.setSelectionBackground(getListSelectionBackground());
        // The list itself is transparent while the renderer paints each cell opaque, so only the
        // area below the last row shows the image.
        fileList.setOpaque(false);
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!recentFiles.isEmpty())
        {
            fileList.setSelectedIndex(0);
        }
        fileList.addMouseListener(new FileListClickListener(this));
        panel.add(fileList);

        // With only a backup file, option 0 stays disabled, but a double-click on the list still
        // calls finish(0).
        button1.setEnabled(hasRecentFile);
        panel.add(button1);
        if (button2 != null)
        {
            panel.add(button2);
        }
        panel.add(button3);

        // escape key exits the application
        JFrame d = this;
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. Escape and the close
        // box both go to AppContext.exit(0), never to finish.
        final InputMap inputMap = d.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(UiConstants.ESCAPE_KEYSTROKE, "ESCAPE");
        d.getRootPane().getActionMap().put("ESCAPE", new SelectionDialogEscapeAction
                (this));
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new SelectionDialogExitListener(this));

        ImageIcon icon = IconLoader.loadIcon(getBackgroundImage());
        JLabel labelImage = new JLabel(icon);

        labelImage.setLocation(0, 0);
        setSize(icon.getIconWidth(), icon.getIconHeight() + 20);
        labelImage.setSize(icon.getIconWidth(), icon.getIconHeight());
        // Swing paints later children of a panel beneath earlier ones, so adding the image last
        // keeps it behind the buttons, labels and list.
        panel.add(labelImage);
        setResizable(false);
        setTitle(UiConstants.APP_TITLE);
        setContentPane(panel);
        DialogUtils.clampToScreen((Component)this);
        DialogUtils.centerOnOwner(this);
        // The trigger listens on the frame itself and uses the icon width to place its right-hand
        // target zone.
        addMouseListener(new ExpertModeTrigger(this, icon));
    }

    abstract String[] getLabels();

    @NonNls
    abstract String[] getIconNames();

    @NonNls
    abstract String[] getRolloverIconNames();

    @NonNls
    String[] getPressedIconNames()
    {
        return getRolloverIconNames();
    }

    abstract String[] getTooltips();

    @NonNls
    abstract String getBackgroundImage();

    protected abstract Color getListForeground();

    protected abstract Color getListBackground();

    protected abstract Color getListSelectionForeground();

    protected abstract Color getListSelectionBackground();

    protected boolean hasSecondButton()
    {
        return true;
    }

    /**
     * At the fixed 20 px cell height, a list 79 px high shows three whole rows and most of a
     * fourth; it has no scroll pane, so any further rows stay hidden.
     */
    protected Rectangle getListBounds()
    {
        return new Rectangle(163, 371, 226, 79);
    }

    /**
     * Points are indexed by option: option 0 sits lowest at y 327, option 1 highest at y 202 and
     * option 2 between them at y 265. The label points keep the same order, 67 px to the right.
     */
    protected Point[] getButtonPoints()
    {
        return new Point[] {
        new Point(97, 327), new Point(97, 202), new Point(97, 265),
        };
    }

    protected Point[] getLabelPoints()
    {
        return new Point[] {
                new Point(164, 344), new Point(164, 218), new Point(164, 280), };
    }

    protected Point getTitlePoint()
    {
        return new Point(126, 150);
    }

    protected Color getTitleColor()
    {
        return Color.WHITE;
    }

    /**
     * With a rollover icon, the button is drawn as its image alone: no border, no filled content
     * area, not focusable, and sized to the normal icon. Without one, it is a standard focusable
     * 60 by 50 button.
     */
    private JComponent createButton(String shadowlessIconName, String
            hilightedIconName, String pressedIconName, String toolTip,
            ActionListener
            actionListener,
            Point point)
    {
        ImageIcon bgIcon = IconLoader.loadIcon(shadowlessIconName);
        ImageIcon fgIcon = null;
        JButton b = new JButton(bgIcon);
        if (hilightedIconName != null)
        {
            fgIcon = IconLoader.loadIcon(hilightedIconName);
            b.setRolloverIcon(fgIcon);
        }
        if (pressedIconName != null)
        {
            b.setPressedIcon(IconLoader.loadIcon(pressedIconName));
        }
        b.setHorizontalAlignment(SwingConstants.CENTER);
        b.addActionListener(actionListener);

        b.setRolloverEnabled(true);
        b.setToolTipText(toolTip);
        b
                .setFocusable(fgIcon == null);
        b
                .setBorderPainted(fgIcon == null);
        b
                .setContentAreaFilled(fgIcon == null);
        if (fgIcon == null)
        {
            b.setSize(buttonSize);
        }
        else
        {
            b
                    .setSize(bgIcon.getIconWidth(), bgIcon.getIconHeight());
        }
        b.setLocation(point);
        b.addMouseListener(new ButtonHoverCursor(this, b));
        return b;
    }

    /**
     * Creates a label setting the font and setting its size.
     *
     * @param panel
     *         The panel that will contain the label
     * @param labelString
     *         The text to display
     * @param location
     *         The location, which will be the leftmost bound of the
     *         label's
     *         text position.
     */
    private JLabel createLabel(JComponent panel, String labelString, Point
            location,
            Font font)
    {
        JLabel label = UiFactory.createLabel(labelString, font);
        Color c = getCustomLabelColor();
        if (c != null)
        {
            label.setForeground(c);
        }
        label.setSize(label.getPreferredSize());
        label.setLocation(location.x, location.y);
        panel.add(label);
        return label;
    }

    protected Color getCustomLabelColor()
    {
        return null;
    }

    /**
     * Stores the option the user has chosen, closes the dialog and wakes up
     * the threads waiting on it.
     *
     * @param mode
     *         The mode, as an integer.
     */
    protected final void finish(int mode)
    {
        // selectedOption is written before notifyAll so that a woken waiter reads the choice.
        // notifyAll must run while the monitor is held, or it throws IllegalMonitorStateException.
        selectedOption = mode;
        dispose();
        synchronized (this)
        {
            notifyAll();
        }
    }

    /**
     * The file list, which shows the names of the files last opened
     */
    JList fileList;

    /**
     * Full paths, index-aligned with the rows of fileList, with the backup path at index 0 when
     * one was inserted.
     */
    private Vector recentFiles;

    /**
     * Null unless the constructor reads it, which happens only when there is no usable recent
     * file.
     */
    public String lastBackupFile;

    /**
     * Set by ExpertModeTrigger; nothing in this class reads it.
     */
    public boolean expertMode;

    /**
     * Returns the selected file. Call this method after the dialog has been
     * closed.
     *
     * @return The path of the selected file from the list.
     */
    public final String getSelectedFile()
    {
        // A row must be selected: with no selection the index is -1 and elementAt throws
        // ArrayIndexOutOfBoundsException.
        return (String) recentFiles.elementAt(fileList.getSelectedIndex());
    }

    public abstract int getDefaultChoice();
}
