package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The address of the web portal (getUrl), and a scrollable text area for a longer text such as
 * an introduction, whose editor is reached through getEditor.
 */
public final class BaseUrl {
    private final JTextArea editor;
    private final JScrollPane component;

    /**
     * @param text     the text shown at first
     * @param wrapping whether long lines are wrapped at word boundaries
     */
    public BaseUrl(String text, boolean wrapping) {
        editor = new JTextArea(text, 5, 40);
        editor.setLineWrap(wrapping);
        editor.setWrapStyleWord(wrapping);
        component = new JScrollPane(editor);
    }

    /** The base address of the web portal, ending in "/". */
    public static String getUrl() {
        return AccessPanel.getPortalUrl();
    }

    public JComponent getComponent() {
        return component;
    }

    public JTextArea getEditor() {
        return editor;
    }
}
