/*
 * Holds title, description and file for one PlainResource under one Evaluation key, read from the
 * resource at construction. writeChanges writes all three back in one setBinaryValueDefault call.
 * The accessors pair crosswise: setName and getPath use description, while setPath and getName use
 * title.
 */
package SourceFile;

import java.io.File;

public final class EditableFileEntry implements FileLocation {
    PlainResource source;
    Evaluation key;
    String title;
    String description;
    File file;

    public EditableFileEntry(PlainResource source, Evaluation key) {
        this.source = source;
        this.key = key;
        title = source.getValue2(key);
        description = source.getDefaultText(key);
        file = source.getDefaultFile(key);
    }

    @Override
    public final void setFile(File newFile) {
        file = newFile;
    }

    @Override
    public final void setName(String name) {
        description = name;
    }

    @Override
    public final void setPath(String path) {
        title = path;
    }

    @Override
    public final boolean writeChanges() {
        // Returns whatever setBinaryValueDefault reports; the fields keep their values in either
        // case.
        boolean changed = source.setBinaryValueDefault(key,
                file, description, title);
        return changed;
    }

    @Override
    public final String getPath() {
        return description;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final String getExtension() {
        return null;
    }

    @Override
    public final File getFile() {
        return file;
    }
}
