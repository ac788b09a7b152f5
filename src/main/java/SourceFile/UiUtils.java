package SourceFile;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Small helpers for the review screens.
 */
final class UiUtils {

    private UiUtils() {
    }

    /** A button that shows the text in a popup with the given title. */
    static JButton createInfoButton(String title, String text) {
        return DialogUtils.createHelpButtonForTopic(title, text);
    }

    /** Frames the component with a titled border. */
    static void setTitledBorder(JComponent component, String title) {
        component.setBorder(UiFactory.createTitledBorder(title));
    }

    /** The colour as an HTML colour value, e.g. "#ff0010". */
    static String toHtmlColor(Color color) {
        return "#" + DialogUtils.toHexString(color);
    }
}
