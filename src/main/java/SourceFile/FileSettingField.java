package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NonNls;

/**
 * A file chooser field, which stores its value in the "file." or "dir."
 * preferences entry of its key.
 */
public class FileSettingField extends FileChooserField {
    /**
     * The preference name suffix. When it is null, no preference is read or written and the
     * superclass preset applies.
     */
    private String key;

    /**
     * "dir." in directory mode, "file." otherwise. Prepended to key to form the preference name.
     */
    String prefix;

    public boolean mandatory = true;

    /**
     * Set only by validateSelection. When it is not null, it takes precedence in getDefaultFile.
     */
    private File cachedDirectory;

    /**
     * The button that opens the chooser and the label showing the chosen path, for layouts that
     * place them separately.
     */
    public JButton browseButton;
    public JLabel infoLabel;

    /**
     * Told after a file or directory was chosen.
     */
    public Refreshable2 changeListener;

    /**
     * @param mode      Selects the mode of this FileLocator
     * @param key       The key of this field's entry in the preferences. May be
     *                  <code>null</code>.
     */
    public FileSettingField(FileChooserMode mode, @NonNls String key) {

        super(mode);
        this.key = key;
        defaultSelection();
    }

    public FileSettingField(FileChooserMode mode, String dialogTitle, @NonNls String key)
    {
        this(mode, dialogTitle, key, "", null);
        // Directory mode is rejected only after the delegated constructor has already run
        // defaultSelection.
        if (isDirectoryMode())
        {
            throw new IllegalArgumentException("Cannot be a DIR");
        }
    }

    public FileSettingField(FileChooserMode mode, String dialogTitle, @NonNls String key, String defaultFileName) {
        this(mode, dialogTitle, key, defaultFileName, null);
    }

    public FileSettingField(FileChooserMode mode, String dialogTitle, @NonNls String key, String defaultFileName, Component component) {
        this(mode, dialogTitle, key, defaultFileName, null, component);
    }

    /**
     * @param mode            Selects the mode of this FileLocator
     * @param dialogTitle     the title to show for the file dialog
     * @param key             The key of this field's entry in the preferences.
     * @param defaultFileName the filename which is shown in the file chooser, if no recurrent
     *                        file is set
     */
    public FileSettingField(FileChooserMode mode, String dialogTitle, @NonNls String key, String defaultFileName, String hint, Component component) {
        super(mode, dialogTitle, defaultFileName, component, null);

        this.key = key;
        defaultSelection();
    }

    private void defaultSelection() {
        if (isDirectoryMode()) {
            prefix = "dir.";
        } else {
            prefix = "file.";
        }
        // prefix is assigned first because getPresetPath builds the preference name from it.
        updateSelectionFromPreset();
        browseButton = button;
        infoLabel = getLabel();
    }

    /**
     * Returns a recurrent full path for this location, if there is any.
     *
     * @return the full path to the recurrent file as a string, or
     *         <code>null</code> if no recurrent file exists
     */
    @Override
    public String getPresetPath() {
        if (key == null) {
            return super.getPresetPath();
        }
        String s;
        if ((s = AppPreferences.getProperty(prefix + key)) == null) {
            return null;
        }
        // With a fileName set, only the directory of the stored path is reused: a stored
        // "/data/a.txt" with fileName "b.txt" gives "/data/b.txt".
        if (Stuff.isEmpty(fileName)) {
            return s;
        }
        File dir = new File(s).getParentFile();
        File file = new File(dir, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Callback from FileLocator, which notifies that a file has been selected.
     * Updates the
     * preferences store.
     *
     * @param newFile the absolute path to the file which has just been selected
     * @see FileChooserField#onFileSelected onFileSelected
     */
    @Override
    public void onFileSelected(File newFile) {
        super.onFileSelected(newFile);

        if (key == null) {
            if (changeListener != null) {
                changeListener.refresh();
            }
            return;
        }

        // Only a non-null selection is stored, so the previous preference value otherwise stays.
        if (selectedPath != null) {
            AppPreferences.set(prefix + key, selectedPath);
        }
        if (changeListener != null) {
            changeListener.refresh();
        }
    }

    /**
     * Creates the button for choosing a file.
     *
     * @return a button with a selection-like label
     */
    @Override
    public final JButton createButton() {
        final String text = Messages.getDefaultMessage("filelocator.bt.choose");
        return UiFactory.createButton(text);
    }

    /**
     * Creates an empty label.
     *
     * @return an empty label
     */
    @Override
    public final JLabel createLabel() {
        return UiFactory.createEmptyLabel();
    }

    /**
     * @return the cached directory, else the directory of the current file,
     *         else the data directory
     */
    @Override
    public final File getDefaultFile() {
        // Order of precedence: the cached directory, then the current file's directory, then the
        // data directory.
        if (cachedDirectory != null) {
            return cachedDirectory;
        }
        File r = AppContext.getCurrentFile();
        File dir;
        if (r != null) {
            dir = r.getParentFile();
        } else {
            dir = AppPaths.getDataDirectory();
        }
        return dir;
    }

    /**
     * @return the parent frame for this file location
     */
    @Override
    public final Frame getParentFrame() {
        return AppContext.getMainWindow();
    }

    /**
     * @return this component's button
     */
    public final TooltipButton getDialogTitle() {
        return (TooltipButton) button;
    }

    @Override
    public final boolean allowsEmptySelection() {
        return !mandatory;
    }



    /**
     * Checks the preset's parent directory, or backupDirPath when there is no preset. It caches
     * that directory only if it exists and is a directory; otherwise it clears the cache.
     */
    public final void validateSelection(String backupDirPath) {
        File dir;
        if (getPresetPath() != null) {
            File f = new File(getPresetPath());
            dir = f.getParentFile();
        } else {
            dir = new File(backupDirPath);
        }
        if (!dir.exists() || !dir.isDirectory()) {
            cachedDirectory = null;
        } else {
            cachedDirectory = dir;
        }
    }

    /**
     * The chosen path, or null when nothing valid is chosen.
     */
    public final String getPath() {
        return getSelectedPath();
    }

    public final File getFile() {
        return getValidFile();
    }

    public final File getDirectory() {
        return getValidFile();
    }

    public final String getSelectedFileName() {
        return getSelectedPath();
    }

    /**
     * True when the chosen directory holds no entries.
     */
    public final boolean isEmptyDirectory() {
        File dir = getValidFile();
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        String[] entries = dir.list();
        return entries == null || entries.length == 0;
    }

    public final void chooseFile() {
        showChooser();
    }

    public final void showFileDialog() {
        showChooser();
    }

    /**
     * Asks for the file again: the chooser opens on the current selection.
     */
    public final void refresh() {
        showChooser();
    }

    public final void resolveSelection() {
        showChooser();
    }

    /**
     * The label that shows the chosen path.
     */
    public final JLabel getPathField() {
        return getLabel();
    }

    public final JLabel createPathField() {
        return getLabel();
    }

    public final JLabel getTextField() {
        return getLabel();
    }

    public final JLabel getField() {
        return getLabel();
    }

    /**
     * The button that opens the chooser.
     */
    public final JButton getInputComponent() {
        return button;
    }

    /**
     * The button and the path label in one row.
     */
    public final JComponent createPanel() {
        return UiFactory.createRow(button, getLabel());
    }

    public final JComponent createField() {
        return createPanel();
    }

    public final JComponent getContent() {
        return createPanel();
    }

    /**
     * The file name without its last extension, for example "scan" for "scan.pdf".
     */
    public static String baseName(File file) {
        return getNameWithoutExtension(file);
    }

    public static String getBaseName(File file) {
        return getNameWithoutExtension(file);
    }

    public static String getFileName(File file) {
        return getNameWithoutExtension(file);
    }

    public static String displayName(File file) {
        return file.getName();
    }

    /**
     * The extension of the name in lower case and without the dot, or null when it has none.
     */
    public static String getFileExtension(String name) {
        return extractExtension(name);
    }
}
