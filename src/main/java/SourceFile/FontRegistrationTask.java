/*
 * Scans the platform's font directories and registers each font file with FontFamily's shared
 * registry as a background task, reporting progress along the way. findFontFiles picks the
 * directory list for the detected operating system, and collectFontFiles walks each tree. execute
 * reads FontFamily.fontImp, so registerSystemFonts must have installed it, and sets
 * FontFamily.registered once the loop ends.
 */
package SourceFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FontRegistrationTask extends BackgroundTask {
  private static final FileFilter directoryFilter = new DirectoryFilter();
  private static final FilenameFilter fontFileFilter = new FontFileFilter();

  @Override
  public final void execute() {
    this.fireProgress(5, Messages.getDefaultMessage("initfontfactory.pr.title", new Object[0]), Messages.getDefaultMessage("initfontfactory.pr.search", new Object[0]));
    long s = System.currentTimeMillis();
    List fonts = findFontFiles();
    this.fireProgress(15, Messages.getDefaultMessage("initfontfactory.pr.title", new Object[0]), Messages.getDefaultMessage("initfontfactory.pr.register", new Object[0]));
    int total = fonts.size();
    int progress = 0;
    // the progress message shows the name of the font handled in the previous step
    String fontName = "";
    Iterator fontIterator = fonts.iterator();

    while (fontIterator.hasNext()) {
      File fontFile;
      String fontFilePath = (fontFile = (File) fontIterator.next()).getAbsolutePath();
      // Reported before each file, with the step index, the file count and the bounds 15 and 99.
      this.fireProgress(progress++, total, 15, 99, Messages.getDefaultMessage("initfontfactory.pr.title", new Object[0]), Messages.getDefaultMessage("initfontfactory.pr.register.font", new Object[]{fontName}));
      // An already registered file is skipped and leaves fontName unchanged, so the next message
      // repeats the earlier name.
      if (!FontFamily.fontImp.isFontFileRegistered(fontFilePath)) {
        try {
          // Cleared first so that a null result or an exception falls back to the file name below.
          fontName = null;
          String fn;
          if ((fn = FontFamily.fontImp.registerFont(fontFilePath, null)) != null) {
            fontName = FontFamily.fontImp.getFontName(fn);
          }
        } catch (Exception e) {
          // Any failure is logged with the file, and the loop goes on to the next file.
          FontFamily.log.error(new StringBuilder().append(fontFile).append(": ").append(e.getMessage()).toString());
        }

        if (fontName == null) {
          fontName = fontFile.getName();
        }
      }
    }

    long e = System.currentTimeMillis();
    FontFamily.registered = true;
    FontFamily.log.info(new StringBuilder("initFontFac took ").append(e - s).append("ms").toString());
  }

  static List findFontFiles() {
    ArrayList fontFiles = new ArrayList();
    String[] dirs;
    int length;
    int i;
    // Linux is checked before Windows and Mac; on any other system the list stays empty.
    if (AppPaths.isLinux()) {
      length = (dirs = FontFamily.unixFontDirs).length;

      for (i = 0; i < length; ++i) {
        collectFontFiles(new File(dirs[i]), fontFiles);
      }
    } else if (AppPaths.isWindows()) {
      // Candidate directories that do not exist are skipped by collectFontFiles.
      length = (dirs = FontFamily.windowsFontDirs).length;

      for (i = 0; i < length; ++i) {
        collectFontFiles(new File(dirs[i]), fontFiles);
      }
    } else if (AppPaths.isMac()) {
      length = (dirs = FontFamily.macFontDirs).length;

      for (i = 0; i < length; ++i) {
        collectFontFiles(new File(dirs[i]), fontFiles);
      }
    }

    return fontFiles;
  }

  @Override
  public final String getName() {
    return Messages.getDefaultMessage("initfontfactory.title", new Object[0]);
  }

  @Override
  public final int progressDialogLevel() {
    return PROGRESS_DIALOG_LEVEL_SINGLE;
  }

  private static void collectFontFiles(File pathName, List fontFiles) {
    // A path that is not an existing directory adds nothing.
    if (!pathName.isDirectory()) {
      return;
    } else {
      File[] files;
      // Subdirectories are walked first, so files deeper in the tree come before this directory's
      // own files; a null listing on an I/O error is skipped.
      if ((files = pathName.listFiles(directoryFilter)) != null) {
        File[] subDirs = files;
        int length = files.length;

        for (int i = 0; i < length; ++i) {
          File file = subDirs[i];
          // Skips an entry equal to the directory itself so it is not walked again.
          if (!pathName.equals(file)) {
            collectFontFiles(file, fontFiles);
          }
        }
      }

      if ((files = pathName.listFiles(fontFileFilter)) != null) {
        Collections.addAll(fontFiles, files);
      }

    }
  }
}
