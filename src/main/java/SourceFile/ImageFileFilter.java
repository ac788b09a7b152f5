/*
 * File chooser filter that accepts directories, so users can browse into them, and files that
 * MimeTypes recognises as images.
 */
package SourceFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ImageFileFilter extends FileFilter {

	public final String getDescription() {
		return Messages.getDefaultMessage("filechooser.image.file", new Object[0]);
	}

	public final boolean accept(File f) {
		if (f.isDirectory() || MimeTypes.isImageFile(f)) {
			return true;
		} else {
			return false;
		}
	}
}
