/*
 * Accepts only paths that are directories, for File.listFiles calls.
 */
package SourceFile;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
  @Override
  public final boolean accept(File pathName) {
    return pathName.isDirectory();
  }
}
