/*
 * A single shared, non-focusable window shows one button per character of CHARACTERS. A focus
 * listener registered once records the last text component outside the window that became the
 * permanent focus owner. A button click inserts that button's character into this recorded
 * component. createCharacterMapWindow must run before any text is recorded, because it starts the
 * tracking. showWindow creates the window on first use and places it below the clicked toolbar
 * button.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A small window with special characters (Greek letters, mathematical symbols, arrows). A click on
 * a character inserts it into the text field that had the focus last, in place of its selection.
 */
public final class CharacterMapDialog extends JDialog {

    /**
     * Each char becomes one button, in this order, filling rows of COLUMNS buttons.
     */
    private static final String CHARACTERS =
            "\u03B1\u03B2\u03B3\u03B4\u03B5\u03B6\u03B7\u03B8\u03B9\u03BA\u03BB\u03BC"
            + "\u03BD\u03BE\u03C0\u03C1\u03C3\u03C4\u03C5\u03C6\u03C7\u03C8\u03C9\u0393"
            + "\u0394\u0398\u039B\u039E\u03A0\u03A3\u03A6\u03A8\u03A9\u00B1\u00D7\u00F7"
            + "\u2212\u2260\u2248\u2261\u2264\u2265\u221E\u221A\u2211\u220F\u222B\u2202"
            + "\u2207\u2208\u2209\u2282\u2283\u2229\u222A\u2205\u2200\u2203\u00AC\u2227"
            + "\u2228\u2192\u2190\u2194\u21D2\u21D4\u00B0\u00B2\u00B3\u00BD\u00BC\u2030"
            + "\u00A7\u20AC\u00A9\u2022\u2026\u00AB\u00BB\u201E\u201C\u2018\u2019\u2013";

    private static final int COLUMNS = 12;

    /**
     * Created lazily by showWindow, so its owner window comes from the first component it is shown
     * near.
     */
    private static CharacterMapDialog instance;

    /** The text component that had the focus last, outside this window. */
    private static JTextComponent lastTextComponent;

    /**
     * Stops the focus listener from being registered a second time when several toolbar buttons
     * are created.
     */
    private static boolean tracking;

    private CharacterMapDialog(Window owner) {
        super(owner, "Sonderzeichen", ModalityType.MODELESS);
        // Makes the window unable to take focus, so the text field keeps the permanent focus and
        // stays the insert target.
        setFocusableWindowState(false);
        // Zero rows lets GridLayout add as many rows of COLUMNS as the buttons need.
        JPanel grid = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
        grid.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        Font font = new Font(Font.SERIF, Font.PLAIN, 16);
        ActionListener insert = new InsertListener();
        for (int i = 0; i < CHARACTERS.length(); i++) {
            String c = CHARACTERS.substring(i, i + 1);
            JButton button = new JButton(c);
            button.setFont(font);
            // Non-focusable buttons keep a click from pulling focus away from the target field.
            button.setFocusable(false);
            button.setMargin(new java.awt.Insets(2, 2, 2, 2));
            // Gives the char's hex value, e.g. a char of value 0xe9 gives "U+E9".
            button.setToolTipText("U+" + Integer.toHexString(c.charAt(0)).toUpperCase());
            button.addActionListener(insert);
            grid.add(button);
        }
        setContentPane(grid);
        // Hiding keeps the single instance for reuse, and showWindow then just makes it visible
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
    }

    /**
     * A toolbar button that opens the character window.
     */
    public static ToolbarButton createCharacterMapWindow() {
        // Focus changes are only recorded from this call on.
        startTracking();
        ToolbarButton button = new ToolbarButton(IconLoader.loadIcon("icon_keyboard.png"), "Sonderzeichen einfügen");
        button.addActionListener(new ShowListener());
        return button;
    }

    /** Shows the window next to the given component, creating it on first use. */
    public static void showWindow(Component near) {
        if (instance == null) {
            Window owner = near == null ? null : SwingUtilities.getWindowAncestor(near);
            instance = new CharacterMapDialog(owner);
        }
        if (!instance.isVisible()) {
            // Placed under the component's lower left corner; skipped when it is not showing,
            // because getLocationOnScreen would throw then.
            if (near != null && near.isShowing()) {
                java.awt.Point p = near.getLocationOnScreen();
                instance.setLocation(p.x, p.y + near.getHeight());
            }
            instance.setVisible(true);
        } else {
            instance.toFront();
        }
    }

    /** Inserts the text at the caret of the text field that had the focus last. */
    static void insert(String text) {
        JTextComponent target = lastTextComponent;
        // Nothing happens when no field has been recorded yet or the field is read-only or
        // disabled.
        if (target == null || !target.isEditable() || !target.isEnabled()) {
            return;
        }
        // With an empty selection this inserts the text at the caret.
        target.replaceSelection(text);
        // Gives focus back to the field so typing can go on there.
        target.requestFocusInWindow();
    }

    private static synchronized void startTracking() {
        if (tracking) {
            return;
        }
        tracking = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
                new FocusTracker());
    }

    private static final class FocusTracker implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            Object value = evt.getNewValue();
            // Text components inside this window are ignored, and focus moving to a non-text
            // component keeps the previous field recorded.
            if (value instanceof JTextComponent
                    && (instance == null || SwingUtilities.getWindowAncestor((Component) value) != instance)) {
                lastTextComponent = (JTextComponent) value;
            }
        }
    }

    private static final class ShowListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The source is the toolbar button, so the window appears below it.
            showWindow((Component) e.getSource());
        }
    }

    private static final class InsertListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Each button's text is its single character, which is what gets inserted.
            insert(((JButton) e.getSource()).getText());
        }
    }
}
