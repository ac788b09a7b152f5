package SourceFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class BackupFileFilter extends FileFilter {

    private boolean backupOnly = false;

    public BackupFileFilter(boolean backupOnly) {
        this.backupOnly = backupOnly;
    }

    /**
     * Akzeptiere alle Dateien im Verzeichnis, deren Endungen Frageboegen anzeigt.
     * Ist backupOnly gesetzt, so werden nur die *.xx.bak Dateien angezeigt.
     */
    @Override
    public boolean accept(File f) {
        // Directories always pass, so the chooser can still navigate into them.
        if (f.isDirectory()) {
            return true;
        }

        // Backup mode matches names ending in the suffix plus ".bak". Otherwise the extension must
        // equal the suffix exactly.
        if (backupOnly) {
            return (f.getName().endsWith(Messages.getDefaultMessage("klaus.xx.filesuffix") + ".bak"));
        } else {
            String ending = FileNames.getExtension(f);
            return Messages.getDefaultMessage("klaus.xx.filesuffix").equals(ending);
        }

    }

    /**
     * Beschreibung gemaess backupOnly
     */
    @Override
    public String getDescription() {
        if (backupOnly) {
            return Messages.getDefaultMessage("klaus.backup.files");
        } else {
            return Messages.getDefaultMessage("klaus.files");
        }
    }

}
