/*
 * Accepts files ending in ttf, otf or ttc, and afm or pfm metric files only beside a matching
 * .pfb.
 */
package SourceFile;

import java.io.File;
import java.io.FilenameFilter;

final class FontFileFilter implements FilenameFilter {
  @Override
  public final boolean accept(File dir, String name) {
    String ext;
    if ((ext = FileChooserField.extractExtension(name)) == null) {
      return false;
    } else {
      // Type 1 metrics only count when the matching .pfb file is present
      if (ext.equals("afm") || ext.equals("pfm")) {
        // Cuts four characters for the dot and extension, so "Foo.afm" looks for "Foo.pfb".
        File pfbFile = new File(dir, name.substring(0, name.length() - 4) + ".pfb");
        if (pfbFile.exists()) {
          return true;
        }
      }

      return ext.equals("ttf") || ext.equals("otf") || ext.equals("ttc");
    }
  }
}
