/*
 * JFileChooser that allows picking a directory by confirming the current one, and on Windows
 * rejects over-long paths or names containing characters the sanitizer removes. In directory mode
 * every directory change puts "." into the name field, and getSelectedFile strips a trailing
 * separator plus dot, so approving selects the current directory itself. The checks run in
 * approveSelection before the base approval; a failed check shows an error dialog and keeps the
 * chooser open.
 */
package SourceFile;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

public final class ValidatingFileChooser extends JFileChooser {

    private boolean directoryMode;
    private boolean validateNames;

    public ValidatingFileChooser(boolean directoryMode, boolean validateNames) {
        this.directoryMode = directoryMode;
        this.validateNames = validateNames;
    }

    public ValidatingFileChooser(String dir, boolean directoryMode, boolean validateNames) {
        super(dir);
        this.directoryMode = directoryMode;
        this.validateNames = validateNames;
    }

    @Override
    public final File getSelectedFile() {
        final File file = super.getSelectedFile();
        if (file == null) {
            return null;
        }
        final String absolutePath = file.getAbsolutePath();
        // Removes the separator and the dot, e.g. "/home/u/." becomes "/home/u".
        if (absolutePath.endsWith(FileChooserField.fileSeparator + ".")) {
            return new File(absolutePath.substring(0, absolutePath.length() - 2));
        }
        return file;
    }

    @Override
    public final void setCurrentDirectory(File file) {
        super.setCurrentDirectory(file);
        if (!directoryMode) {
            return;
        }
        // Only BasicFileChooserUI offers setFileName; other look-and-feels keep their name field
        // unchanged.
        final FileChooserUI ui = getUI();
        if (ui instanceof BasicFileChooserUI) {
            ((BasicFileChooserUI) ui).setFileName(".");
        }
    }

    @Override
    public final void approveSelection() {
        // Validation runs only when enabled and on Windows; everywhere else the selection is
        // approved directly.
        if (validateNames && AppPaths.isWindows()) {
            final File file = getSelectedFile();
            if (file != null) {
                int maxlen;
                String title;
                String message;
                if (directoryMode) {
                    // Directories are limited to 160 characters and files to 260, and the dialog
                    // text receives the same number.
                    maxlen = 160;
                    title = Messages.getDefaultMessage("filelocator.er.ti.pathtoolong", new Object[0]);
                    message = Messages.getDefaultMessage("filelocator.er.pathtoolong", new Object[]{ 160 });
                } else {
                    maxlen = 260;
                    title = Messages.getDefaultMessage("filelocator.er.ti.filenametoolong", new Object[0]);
                    message = Messages.getDefaultMessage("filelocator.er.filenametoolong", new Object[]{ 260 });
                }
                // The limit applies to the whole absolute path, not just the name.
                if (file.getAbsolutePath().length() > maxlen) {
                    JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String name = getSelectedFile().getName();
                final String sanitized = FileChooserField.sanitizeName(name);
                // A name counts as illegal when sanitizing changes its length.
                if (sanitized.length() != name.length()) {
                    title = Messages.getDefaultMessage("filelocator.er.ti.illegalchars", new Object[0]);
                    message = Messages.getDefaultMessage("filelocator.er.illegalchars", new Object[0]);
                    JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        super.approveSelection();
    }
}
