package SourceFile;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * An expandable text view. Used for visualising multi-line text that might be
 * too long to fit on a single line but should still be possible to be read.
 */
public final class ExpandableTextView {

    public CommentTextArea textPane;
    private JScrollPane wrapper;
    public TooltipButton maximizeButton;
    JTextArea dialogTextArea;
    JScrollPane dialogScrollPane;
    private boolean hasMaximizeButton;

    /**
     * IMAGE_SIZE is not read anywhere in this class.
     */
    private static final Dimension IMAGE_SIZE = new Dimension(550, 100);

    /**
     * Creates a new expandable text view.
     */
    public ExpandableTextView(Refreshable alignment) {
        // This constructor leaves hasMaximizeButton false, so the wrapper built later has no
        // corner button.
        textPane = new CommentTextArea(alignment);
        initComponents();
    }

    /**
     * Creates a new expandable text view.
     *
     * @param numLines
     *            The number of lines the text view should display.
     *
     */
    public ExpandableTextView(int numLines, int docWidth,
            boolean hasMaximizeButton, Refreshable alignment) {
        this.hasMaximizeButton = hasMaximizeButton;
        textPane = new CommentTextArea(numLines, 40, alignment);
        initComponents();
    }

    /**
     * Creates the wrapper for the text pane.
     *
     * @return The wrapper.
     */
    private JComponent createWrapper() {
        wrapper = UiFactory.createScrollPane(textPane);
        // maximizeButton already exists here, because both constructors run initComponents before
        // getComponent can build the wrapper.
        if (hasMaximizeButton) {
            wrapper.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER,
                    maximizeButton);
        }
        return wrapper;
    }

    private void initComponents() {
        // Init separate dialog
        textPane.setMaximumSize(UiConstants.MAX_SIZE);
        // One dialog text area and scroll pane are created per view and reused every time the
        // maximize button is pressed.
        dialogTextArea = new JTextArea();
        dialogScrollPane = new JScrollPane(dialogTextArea);
        dialogScrollPane.setPreferredSize(UiConstants.XLARGE_DIALOG_SIZE);

        // Set icon and listener
        ImageIcon icon = IconLoader.loadIcon("tb_maximize.png");
        maximizeButton = new TooltipButton(icon, true);
        maximizeButton.setToolTipText(
                "In größerem Fenster öffnen");
        maximizeButton.setSize(icon.getIconWidth(), icon.getIconHeight());
        // The listener copies the text into the dialog and writes the dialog's text back when the
        // dialog closes.
        maximizeButton.addActionListener(new ExpandActionListener(this));
    }

    /**
     * Sets the text for the text view.
     *
     * @param text
     *            the text to set
     */
    public final void setText(String text) {
        textPane.setText(text);
    }

    /**
     * Gets the component for adding it to the UI
     *
     * @return the component containing text pane and maximize button
     */
    public final JComponent getComponent() {
        // The wrapper is built lazily on the first call; later calls return the same instance.
        if (wrapper == null) {
            createWrapper();
        }
        return wrapper;

    }

    public final void setEditable(boolean editable) {
        textPane.setEditable(editable);
    }

    public final String getText() {
        return textPane.getText();
    }

    /**
     * Tells the listener if the text was changed since it was last set or checked.
     */
    public final void checkChanged() {
        textPane.fireIfChanged();
    }
}
