package SourceFile;

import java.awt.Color;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * A file or folder chooser field that remembers the last folder used under a key of its own, so
 * the next chooser (also in a later session) opens there.
 * <p>
 * mandatory decides whether an empty selection is allowed; changeListener hears each run of the
 * chooser, after the folder was remembered.
 */
public class FileNames extends FileChooserField {
    public static final String SEPARATOR = File.separator;

    private static final String PREFERENCE_PREFIX = "filechooser.lastdir.";

    /** Whether a selection is required. */
    public boolean mandatory = true;

    public Refreshable2 changeListener;

    private final String key;
    private JLabel statusLabel;

    /** A folder chooser (mode OPEN_DIR or SAVE_DIR) remembering its folder under key. */
    public FileNames(FileChooserMode mode, String key) {
        super(mode);
        this.key = key;
        listen();
    }

    /** A file chooser for files with the extension, remembering its folder under key. */
    public FileNames(FileChooserMode mode, String extension, String key) {
        super(mode, extension, null);
        this.key = key;
        listen();
    }

    /**
     * A file chooser for files with the extension (as the file steps give it: their dialog title,
     * e.g. txt), proposing defaultFileName, remembering its folder under key (their file filter).
     */
    public FileNames(FileChooserMode mode, String extension, String key, String defaultFileName) {
        super(mode, extension, defaultFileName);
        this.key = key != null ? key : extension;
        listen();
    }

    private void listen() {
        completionListener = new Refreshable2() {
            @Override
            public void refresh() {
                rememberFolder();
                updateStatus();
                if (changeListener != null) {
                    changeListener.refresh();
                }
            }
        };
    }

    /** The extension of the file, without the dot; null for a name without one. */
    public static String getFileName(File file) {
        return getExtension(file);
    }

    public static String getFileNameOf(File file) {
        return getExtension(file);
    }

    private void rememberFolder() {
        File dir = getSelectedDirectory();
        if (key != null && dir != null) {
            AppPreferences.setProperty(PREFERENCE_PREFIX + key, dir.getAbsolutePath(), true);
        }
    }

    /** The folder remembered under the key, else the user's data folder. */
    @Override
    protected File getDefaultFile() {
        String remembered = key == null ? null : AppPreferences.getProperty(PREFERENCE_PREFIX + key);
        if (remembered != null) {
            File dir = new File(remembered);
            if (dir.isDirectory()) return dir;
        }
        return AppPaths.getDataDirectory();
    }

    @Override
    protected boolean allowsEmptySelection() {
        return !mandatory;
    }

    /** The selected path, or "" when nothing is selected. */
    public String getPath() {
        String path = getSelectedPath();
        return path == null ? "" : path;
    }

    /** The selected folder: the selection itself for folder choosers, else its parent; or null. */
    public File getSelectedDirectory() {
        String path = getSelectedPath();
        if (path == null) return null;
        File f = new File(path);
        return f.isDirectory() ? f : f.getAbsoluteFile().getParentFile();
    }

    /** Selects the file as if chosen; with clear set, null clears the selection. */
    public void setFile(File file, boolean clear) {
        updateLabel(file, clear);
        updateStatus();
    }

    /** The label that tells whether the selection can be used; updated after each choice. */
    public JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel();
            updateStatus();
        }
        return statusLabel;
    }

    private void updateStatus() {
        if (statusLabel == null) return;
        String path = getSelectedPath();
        if (path == null) {
            statusLabel.setText(mandatory ? Messages.getDefaultMessage("filelocator.not.choosen") : "");
            statusLabel.setForeground(mandatory ? Color.RED.darker() : statusLabel.getForeground());
        } else if (!new File(path).exists()) {
            statusLabel.setText("Nicht vorhanden: " + path);
            statusLabel.setForeground(Color.RED.darker());
        } else {
            statusLabel.setText("");
        }
    }

    /** The path label and the button to choose, side by side. */
    public JComponent createField() {
        MigPanel panel = new MigPanel(new LC().insetsAll("0").fillX());
        panel.add(getLabel(), new CC().growX().pushX());
        panel.add(button);
        return panel;
    }

    public JComponent createPathField() {
        return createField();
    }

    public JComponent getInputPanel() {
        return createField();
    }
}
