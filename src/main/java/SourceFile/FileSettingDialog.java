/*
 * A file chooser field whose default location is the data directory, or, when saving, the path
 * last stored under its preference key. Each selection made through a keyed instance is written
 * back to the preferences.
 */
package SourceFile;

import java.io.File;

import javax.swing.JDialog;

import org.jetbrains.annotations.NonNls;

/** remembers the selected file in Preferences */
public final class FileSettingDialog extends FileChooserField {

    private static File defaultFile = AppPaths.getDataDirectory();

    private String settingKey;

    public FileSettingDialog(FileChooserMode mode, String message,
                             @NonNls String settingKey, String extensionList) {
        super(mode, message, extensionList);
        this.settingKey = settingKey;
        updateSelectionFromPreset();
    }


    public FileSettingDialog(FileChooserMode mode, String message,
                             String extensionList, JDialog parent, String defaultPath) {
        super(mode, message, extensionList, null, defaultPath);
        updateSelectionFromPreset();
    }

    @Override
    public final File getDefaultFile() {

        // get last file chosen
        if (mode == FileChooserMode.SAVE_FILE) {
            String filePath = AppPreferences.getProperty(settingKey);
            if (filePath != null)
                return new File(filePath);

        }

        return defaultFile;
    }

    @Override
    public final void onFileSelected(File file) {
        super.onFileSelected(file);

        // Instances built with the second constructor have no key, so their selections are never
        // remembered.
        if (settingKey == null)
            return;
        // The stored value is selectedPath, not the file argument, and it is stored only when not
        // null.
        if (selectedPath != null)
            AppPreferences.set(settingKey, selectedPath);
    }

}
