package SourceFile;

import java.io.File;

import org.jetbrains.annotations.NonNls;

/**
 * Remembers the last chosen path in the config under the key prefix + dirName, for the current
 * subject, and offers it as the preset path next time.
 */
public final class DirectoryItem extends FileSettingField {
  public String dirName;

  private Labeled pathProvider;

  public DirectoryItem(final FileChooserMode m, @NonNls final String dirName) {
    super(m, null);
    this.dirName = dirName;
    initialize(m, null, null, null);
  }

  public DirectoryItem(final FileChooserMode m, final String prefix,
          @NonNls final String dirName, final String presetPath, final Labeled pathProvider) {
    super(m, prefix, null, presetPath);
    this.dirName = dirName;
    this.pathProvider = pathProvider;
    initialize(m, prefix, null, presetPath);
  }

  @Override
  public final String getPresetPath() {
    // look in config

    final Subject subject = AppContext.getSubject();
    // A config key needs both prefix and dirName. Without an existing entry there is no preset.
    if (prefix == null || dirName == null
            || !DefaultProperty.exists(prefix + dirName, subject)) {
      return null;
    }

    final String path =
            DefaultProperty.get(prefix + dirName, subject).getValue();

    File presetPath =
            new File(path);
    // Unless the chooser picks directories, the stored path names a file. The checks then apply to
    // its parent directory, while the stored path itself is still returned.
    if (!isDirectoryMode()) {
      presetPath = presetPath.getParentFile();
    }
    // getParentFile gives null for a path without a parent, such as a bare file name.
    if (presetPath == null) {
      return null;
    }
    // A stored location that no longer exists or is not writable yields no preset.
    return presetPath.exists() && presetPath.canWrite() ? path
            : null;
  }

  /**
   * saves the path of the choosen file in the config
   */
  @Override
  public final void onFileSelected(final File selectedFile) {
    super.onFileSelected(selectedFile);
    // Without dirName there is no key to save the selection under.
    if (dirName == null) {
      return;
    }

    if (selectedPath != null) {
      // The entry is created empty first so that the following get always finds one to update.
      DefaultProperty.insertIfAbsent(prefix + dirName, AppContext.getSubject(), "");

      final DefaultProperty cfg;
      (cfg = DefaultProperty.get(prefix + dirName, AppContext.getSubject())).setValue(selectedPath);
      cfg.writeChanges();
    }
  }

  @Override
  public final String getDefaultName() {

    // A label provider, when given and naming something, takes precedence over the inherited
    // default name. Without an open file it gives null, which must not end up as "null" in the name.
    if (pathProvider != null && pathProvider.getLabel() != null) {
      return pathProvider.getLabel();
    }

    return super.getDefaultName();
  }

  /**
   * Deletes every entry starting with "file." or "dir." for the current subject.
   */
  public static void resetDirectories() {
    // remove the stored file and directory entries
    DefaultProperty.deleteByPrefix(AppContext.getSubject(), "file.", "dir.");
    // setInputDir keeps "dir.tifdir" under the current subject, which after the caches were
    // cleared is another object than the exam's subject: it reads its property names again too.
    AppContext.getCurrentSubject().clearProperties();
  }
}
